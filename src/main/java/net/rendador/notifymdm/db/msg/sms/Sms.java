package net.rendador.notifymdm.db.msg.sms;

import android.content.ContentValues;

import net.rendador.notifymdm.db.BaseWrapper;

/**
 * Wraps one SmsTable row: _id, address, date, type and body.
 */
public class Sms extends BaseWrapper
  {
    private ContentValues _smsCV = null;

    /**
     * Copies the given values, e.g. a row read from a cursor.
     */
    public Sms(ContentValues smsCV)
      {
        _smsCV = new ContentValues(smsCV);
      }

    /**
     * Returns the live instance, so changes made to it change this message.
     */
    public ContentValues getContentValues()
      {
        return _smsCV;
      }
  }
