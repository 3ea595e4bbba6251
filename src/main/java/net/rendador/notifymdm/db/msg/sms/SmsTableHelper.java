/*
 * Keeps SMS rows in one table by passing TABLE_NAME to each BaseMsgTableHelper query, count,
 * existence check and insert, and wraps rows read back as Sms objects. It also builds the table's
 * create statement and the statements run on a version upgrade.
 */
package net.rendador.notifymdm.db.msg.sms;

import android.content.ContentValues;

import java.util.ArrayList;

import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.db.msg.BaseMsgTableHelper;

public class SmsTableHelper extends BaseMsgTableHelper
  {
    public static final String TABLE_NAME = "SmsTable";

    public SmsTableHelper(MDMDBHelper dbHelper)
      {
        super(dbHelper);
      }

    /**
     * Wraps each row from the base query in an Sms, in the order returned. Returns null when the
     * base query returns null.
     */
    public Sms[] getMessages(long sinceDate)
      {
        Sms[] retVal = null;
        ContentValues[] cv = super.getMessages(sinceDate, TABLE_NAME);
        if (cv != null)
          {
            // An empty array from the base query gives an empty Sms array, not null.
            int count = cv.length;
            retVal = new Sms[count];
            for (int i = 0; i < count; i++)
              {
                retVal[i] = new Sms(cv[i]);
              }
          }
        return retVal;
      }
    /**
     * Passing TABLE_NAME makes the shared base logic count rows in this table only.
     */
    public int getTotalCount(long sinceDate){
        return super.getTotalCount(sinceDate, TABLE_NAME);
    }
    public boolean isMessageExists(int id){
        return super.isMessageExists(id, TABLE_NAME);
    }
    /**
     * The Sms is handed to the base insert together with this table's name.
     */
    public void addMessage(Sms message){
       super.addMessage(message, TABLE_NAME);
    }
    @Override
    public void clearTable()
      {
        _dbHelper.clearTable(TABLE_NAME);
      }

    @Override
    public String getTableName()
      {
        return TABLE_NAME;
      }

    @Override
    public String getCreateStatement()
      {
        // The built string is "CREATE TABLE SmsTable ( _id INTEGER, address TEXT, date INTEGER,
        // type INTEGER, body TEXT ); ", with the column names written here as literals.
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE ");
        buffer.append(TABLE_NAME);
        buffer.append(" ( ");
        buffer.append("_id");
        buffer.append(" INTEGER, ");
        buffer.append("address");
        buffer.append(" TEXT, ");
        buffer.append("date");
        buffer.append(" INTEGER, ");
        buffer.append("type");
        buffer.append(" INTEGER, ");
        buffer.append("body");
        buffer.append(" TEXT ); ");
        return buffer.toString();
      }

    @Override
    protected ArrayList<String> getUpdateStatementList(int oldVersion)
      {
        ArrayList<String> retVal = new ArrayList<String>();
        StringBuffer buffer = new StringBuffer();

        // Upgrading from below version 2 drops and recreates the table, so every stored message is
        // discarded. Databases at version 2 or later get no statements.
        if(oldVersion < 2)
          {
            buffer.append("DROP TABLE IF EXISTS ");
            buffer.append(TABLE_NAME);
            buffer.append(";");
            // The drop must come before the create: without it, CREATE TABLE would fail when an
            // older SmsTable still exists.
            retVal.add(buffer.toString());
            retVal.add(getCreateStatement());
          }

        return retVal;
      }
  }
