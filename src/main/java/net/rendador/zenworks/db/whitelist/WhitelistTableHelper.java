/*
 * Stores and reads Whitelist rows in WhitelistTable through the shared MDMDBHelper. Every
 * operation except clearTable runs under DB_LOCK_OBJ and opens and closes the database around its
 * work. The two queries also bracket their cursor with addOpenCursor and subtractOpenCursor.
 * Queries copy each row into its own ContentValues while locked, then wrap those maps in Whitelist
 * objects after the lock is released. createWhitelist replaces the whole table with a new set, and
 * setWhitelist updates rows that match the given list id, type and item.
 */
package net.rendador.zenworks.db.whitelist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Vector;

import net.rendador.zenworks.db.BaseTableHelper;
import net.rendador.zenworks.db.MDMDBHelper;

public class WhitelistTableHelper extends BaseTableHelper
  {
    public static final String TABLE_NAME = "WhitelistTable";

    public WhitelistTableHelper(MDMDBHelper dbHelper)
      {
        super(dbHelper);
      }

    /**
     * Returns the rows whose type equals TYPE_LIST_NAME, giving the selection "type = 0". It
     * returns an empty array when none exist, and null when the cursor is null or the query or a
     * row read throws.
     */
    public Whitelist[] getWhitelists()
      {
        ContentValues[] cv = null;
        synchronized (DB_LOCK_OBJ)
          {
            _dbHelper.openDatabase();
            _dbHelper.addOpenCursor();

            Cursor cursor = null;

            try
              {
                String selection = Whitelist.TYPE + " = " + Whitelist.TYPE_LIST_NAME;
                cursor = _dbHelper.getRecords(true, TABLE_NAME, null, selection, null, null, null, null, null);

                if (cursor != null)
                  {
                    int count = cursor.getCount();
                    cv = new ContentValues[count];
                    for (int i = 0; i < count; i++)
                      {
                        cursor.moveToPosition(i);
                        // Each row gets a fresh map because Whitelist keeps the map it is given
                        // without copying, so a shared map would leave every entry holding the
                        // last row.
                        cv[i] = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cursor, cv[i]);
                      }
                  }
              }
            catch (Exception e)
              {
                Log.v("WhitelistTableHelper", String.valueOf(e.getMessage()));
                // Discards a partly filled array so the caller receives null instead of trailing
                // null entries.
                cv = null;
              }
            finally
              {
                if (cursor != null) cursor.close();
              }

            _dbHelper.subtractOpenCursor();
            _dbHelper.closeDatabase();
          }

        // Builds the Whitelist objects outside the lock, because only plain maps are needed once
        // the cursor is closed.
        Whitelist [] retVal = null;
        if (cv != null)
            {
              int count = cv.length;
              retVal = new Whitelist[count];
              for (int i = 0; i < count; i++)
                {
                  retVal[i] = new Whitelist(cv[i]);
                }
            }
        return retVal;
      }

    /**
     * Returns the entries of one list with one type code. For example, id 5 and type 2 give the
     * selection "listID = 5 AND type = 2". The result is null under the same conditions as
     * getWhitelists.
     */
    public Whitelist[] getWhitelistItemsByListIDType(int id, int type)
      {
        ContentValues[] cv = null;
        synchronized (DB_LOCK_OBJ)
          {
            _dbHelper.openDatabase();
            _dbHelper.addOpenCursor();

            Cursor cursor = null;

            try
              {
                String selection = Whitelist.LIST_ID + " = " + String.valueOf(id) + " AND " + Whitelist.TYPE + " = " + String.valueOf(type);
                cursor = _dbHelper.getRecords(true, TABLE_NAME, null, selection, null, null, null, Whitelist.ITEM+" COLLATE NOCASE "  , null);

                if (cursor != null)
                  {
                    int count = cursor.getCount();
                    cv = new ContentValues[count];
                    for (int i = 0; i < count; i++)
                      {
                        cursor.moveToPosition(i);
                        cv[i] = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cursor, cv[i]);
                      }
                  }
              }
            catch (Exception e)
              {
                Log.v("WhitelistTableHelper", String.valueOf(e.getMessage()));
                cv = null;
              }
            finally
              {
                if (cursor != null) cursor.close();
              }

            _dbHelper.subtractOpenCursor();
            _dbHelper.closeDatabase();
          }

        Whitelist[] retVal = null;
        if (cv != null)
          {
            int count = cv.length;
            retVal = new Whitelist[count];
            for (int i = 0; i < count; i++)
              {
                retVal[i] = new Whitelist(cv[i]);
              }
          }
        return retVal;
      }
    
    
    /**
     * Empties the whole table, not a single list. Unlike clearTable, it does this under the lock
     * with the database opened around the call.
     */
    public void deleteWhitelist()
      {
        synchronized (DB_LOCK_OBJ)
          {
            _dbHelper.openDatabase();
            _dbHelper.clearTable(TABLE_NAME);
            _dbHelper.closeDatabase();
          }
      }

    /**
     * Overwrites, with this object's values, each row whose listID, type and item equal this
     * object's. The values are passed as bound arguments, and String.valueOf turns a missing value
     * into the text "null".
     */
    public void setWhitelist(Whitelist whitelist)
      {
        synchronized (DB_LOCK_OBJ)
          {
            _dbHelper.openDatabase();
            ContentValues cv = whitelist.getWhitelistCV();
            String selection = Whitelist.LIST_ID + " = ? AND " + Whitelist.TYPE + " = ? AND " + Whitelist.ITEM + " = ?";
            String[] args = { String.valueOf(cv.getAsInteger(Whitelist.LIST_ID)), String.valueOf(cv.getAsInteger(Whitelist.TYPE)), String.valueOf(cv.getAsString(Whitelist.ITEM)) };
            _dbHelper.updateRecord(cv, TABLE_NAME, selection, args);
            _dbHelper.closeDatabase();
          }
      }

    public String getCreateStatement()
      {
        String createStatement = getWhitelistDatabaseString();
        return createStatement;
      }

    /**
     * Static so the create statement can be built without a helper instance. Its columns match the
     * keys used by Whitelist.
     */
    public static String getWhitelistDatabaseString()
      {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE ");
        buffer.append(TABLE_NAME);
        buffer.append(" ( ");
        buffer.append(Whitelist.ITEM);
        buffer.append(" TEXT, ");
        buffer.append(Whitelist.APP_ID);
        buffer.append(" TEXT, ");
        buffer.append(Whitelist.LIST_ID);
        buffer.append(" INTEGER, ");
        buffer.append(Whitelist.TYPE);
        buffer.append(" INTEGER ); ");
        return buffer.toString();
      }

    /**
     * Returns null for every oldVersion, so this helper supplies no upgrade statements.
     */
    protected ArrayList<String> getUpdateStatementList(int oldVersion)
      {
        return null;
      }

    public String getTableName()
      {
        return TABLE_NAME;
      }

    /**
     * Clears the table without taking DB_LOCK_OBJ or opening and closing the database, unlike
     * deleteWhitelist.
     */
    public void clearTable()
      {
        _dbHelper.clearTable(TABLE_NAME);
      }

    /**
     * Takes the array snapshot before locking, then clears the table and inserts each entry in
     * vector order within one lock. An empty vector therefore leaves the table empty.
     */
    public void createWhitelist(Vector<Whitelist> whitelists)
      {
        Object[] newConfigs = whitelists.toArray();
        synchronized (DB_LOCK_OBJ)
          {
            _dbHelper.openDatabase();
            _dbHelper.clearTable(TABLE_NAME);

            if (!whitelists.isEmpty())
              {
                _dbHelper.addOpenCursor();
                for (int i = 0; i < newConfigs.length; i++)
                  {
                    _dbHelper.insertRecord(((Whitelist)newConfigs[i]).getWhitelistCV(), TABLE_NAME);
                  }
                _dbHelper.subtractOpenCursor();
              }
            _dbHelper.closeDatabase();
          }
      }
  }
