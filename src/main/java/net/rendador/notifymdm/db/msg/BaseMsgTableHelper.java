package net.rendador.notifymdm.db.msg;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.db.msg.sms.Sms;

/**
 * Queries shared by the message tables. Each table has an "_id" column (the message id) and a
 * "date" column (milliseconds since the epoch); the table name is passed in by the subclass.
 */
public abstract class BaseMsgTableHelper extends BaseTableHelper
  {
    public static final String ID = "_id";
    public static final String DATE = "date";

    public BaseMsgTableHelper(MDMDBHelper dbHelper)
      {
        super(dbHelper);
      }

    /**
     * Returns the rows dated after sinceDate, oldest first. Returns null if the query fails
     * before the array is made.
     */
    protected ContentValues[] getMessages(long sinceDate, String tableName)
      {
        ContentValues[] retVal = null;
        synchronized (DB_LOCK_OBJ)
          {
            _dbHelper.openDatabase();
            _dbHelper.addOpenCursor();
            Cursor cursor = null;
            try
              {
                cursor = _dbHelper.getRecords(false, tableName, null, DATE + " > ?",
                        new String[] {String.valueOf(sinceDate)}, null, null, DATE, null);
                if (cursor != null)
                  {
                    int count = cursor.getCount();
                    retVal = new ContentValues[count];
                    for (int i = 0; i < count; i++)
                      {
                        cursor.moveToPosition(i);
                        retVal[i] = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cursor, retVal[i]);
                      }
                  }
              }
            catch (Exception e)
              {
                Log.v(tableName, e.toString());
              }
            finally
              {
                if (cursor != null) cursor.close();
              }
            _dbHelper.subtractOpenCursor();
            _dbHelper.closeDatabase();
          }
        return retVal;
      }

    /**
     * The number of rows dated after sinceDate; 0 if the query fails.
     */
    protected int getTotalCount(long sinceDate, String tableName)
      {
        int retVal = 0;
        synchronized (DB_LOCK_OBJ)
          {
            _dbHelper.openDatabase();
            _dbHelper.addOpenCursor();
            Cursor cursor = null;
            try
              {
                cursor = _dbHelper.getRecords(false, tableName, new String[] {"COUNT(*)"}, DATE + " > ?",
                        new String[] {String.valueOf(sinceDate)}, null, null, null, null);
                if (cursor != null && cursor.moveToFirst())
                  {
                    retVal = cursor.getInt(0);
                  }
              }
            catch (Exception e)
              {
                Log.v(tableName, e.toString());
              }
            finally
              {
                if (cursor != null) cursor.close();
              }
            _dbHelper.subtractOpenCursor();
            _dbHelper.closeDatabase();
          }
        return retVal;
      }

    /**
     * True if a row with this message id is stored.
     */
    protected boolean isMessageExists(int id, String tableName)
      {
        boolean retVal = false;
        synchronized (DB_LOCK_OBJ)
          {
            _dbHelper.openDatabase();
            _dbHelper.addOpenCursor();
            Cursor cursor = null;
            try
              {
                cursor = _dbHelper.getRecords(false, tableName, new String[] {ID}, ID + " = ?",
                        new String[] {String.valueOf(id)}, null, null, null, "1");
                retVal = (cursor != null && cursor.getCount() > 0);
              }
            catch (Exception e)
              {
                Log.v(tableName, e.toString());
              }
            finally
              {
                if (cursor != null) cursor.close();
              }
            _dbHelper.subtractOpenCursor();
            _dbHelper.closeDatabase();
          }
        return retVal;
      }

    protected void addMessage(Sms message, String tableName)
      {
        synchronized (DB_LOCK_OBJ)
          {
            _dbHelper.openDatabase();
            _dbHelper.insertRecord(message.getContentValues(), tableName);
            _dbHelper.closeDatabase();
          }
      }
  }
