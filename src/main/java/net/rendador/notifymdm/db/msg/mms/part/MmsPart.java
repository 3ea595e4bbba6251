/*
 * Wraps one MMS part row as a ContentValues map keyed by the column-name constants, so the table
 * helper can insert it directly and rebuild parts from cursor rows. Each getter and setter reads
 * or writes that one map, and getFormattedData turns the byte payload into Base64 text.
 */
package net.rendador.notifymdm.db.msg.mms.part;

import android.content.ContentValues;

import java.io.IOException;

import net.rendador.notifymdm.db.BaseWrapper;
import net.rendador.notifymdm.lib.crypto.EncodingUtilities;

public class MmsPart extends BaseWrapper
  {
    public static final String TEXT = "text";
    public static final String CL = "cl";
    public static final String ID = "_id";
    public static final String DATA = "_data";
    private ContentValues _mmsPartCV = null;
    /**
     * Puts every column key in the map, so an insert of a new part writes all four columns: id and
     * data as null, and text and cl as empty strings.
     */
    public MmsPart()
      {
        _mmsPartCV = new ContentValues();
        _mmsPartCV.put(ID, (String)null);
        _mmsPartCV.put(DATA,  (byte[])null);
        _mmsPartCV.put(TEXT, "");
        _mmsPartCV.put(CL, "");
      }

    public MmsPart(ContentValues mmsPartCV)
      {
        // Copies the given values, e.g. a row read from a cursor
        // with DatabaseUtils.cursorRowToContentValues.
        _mmsPartCV = new ContentValues(mmsPartCV);
      }

    public ContentValues getContentValues()
      {
        return _mmsPartCV;
      }

    /**
     * Keeps the given object itself rather than a copy, so later changes to that object also
     * change this part.
     */
    public void setContentValues(ContentValues mmsPartCV)
      {
        _mmsPartCV = mmsPartCV;
      }

    /**
     * Returns null when the id key is absent or its value cannot be converted to an Integer.
     */
    public Integer getId()
      {
        return _mmsPartCV.getAsInteger(ID);
      }

    public void setID(Integer id)
      {
        _mmsPartCV.put(ID, id);
      }

    public byte[] getData()
      {
        return _mmsPartCV.getAsByteArray(DATA);
      }

    public void setData(byte[] data)
      {
        _mmsPartCV.put(DATA, data);
      }

    public String getText()
      {
        return _mmsPartCV.getAsString(TEXT);
      }

    public void setText(String text)
      {
        _mmsPartCV.put(TEXT, text);
      }

    public String getCL()
      {
        return _mmsPartCV.getAsString(CL);
      }

    public void setCL(String cl)
      {
        _mmsPartCV.put(CL, cl);
      }

    /**
     * Encodes the bytes from the data column with EncodingUtilities.encodeBase64, passing false.
     * It then builds a String from the result using the platform default charset.
     */
    public String getFormattedData() throws IOException
      {
        return new String(EncodingUtilities.encodeBase64(getData(), false));
      }

  }
