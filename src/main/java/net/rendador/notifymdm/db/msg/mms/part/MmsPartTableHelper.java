/*
 * Reads and writes MMS parts in MmsPartTable through the shared MDMDBHelper, holding DB_LOCK_OBJ
 * while the database is opened, used and closed for reads and inserts. The text and data lookups
 * share one query path. That path filters on the _id column plus a column-specific condition and
 * turns each cursor row into an MmsPart. Inserts store a part's ContentValues as given, and the
 * create statement defines columns that match MmsPart's keys.
 */
package net.rendador.notifymdm.db.msg.mms.part;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.ArrayList;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;

public class MmsPartTableHelper extends BaseTableHelper
  {
    public static final String TABLE_NAME = "MmsPartTable";

    public MmsPartTableHelper(MDMDBHelper dbHelper)
      {
        super(dbHelper);
      }

    /**
     * Returns the parts of message id whose text is neither null nor empty. Returns null if the
     * database helper is missing or the query or reading a row fails.
     */
    public MmsPart[] getTextPartsForID(int id)
      {
        String selection = MmsPart.TEXT + " IS NOT NULL AND " + MmsPart.TEXT + " <> ''";
        return getPartsForID(id, selection);
      }
    
    /**
     * Returns the parts of id whose _data column is not null. It returns null in the same cases as
     * the text lookup.
     */
    public MmsPart[] getDataPartsForID(int id)
      {
        String selection = MmsPart.DATA + " IS NOT NULL";
        return getPartsForID(id, selection);
      }
    
    /**
     * Appends the int id straight into the WHERE text, so it needs no quoting. For example, id 7
     * with the text condition gives "_id = 7 AND text IS NOT NULL AND text <> ''". The result has
     * one entry per matching row and is empty when nothing matches. It stays null if the cursor is
     * null.
     */
    private MmsPart[] getPartsForID(int id, String selection){
        MmsPart [] retVal = null;
        synchronized (DB_LOCK_OBJ) {
        if (_dbHelper == null)
          {
            Log.v("MmsPartTableHelper", "_dbHelper null");
          }
        else
          {
            _dbHelper.openDatabase();
            // Paired with subtractOpenCursor below. The catch block logs and absorbs query errors, so that
            // call and closeDatabase still run.
            _dbHelper.addOpenCursor();
            Cursor cursor = null;
            try
              {
                String[] columns = new String[] {"*"};
                String s = MmsPart.ID + " = " + id + " AND " + selection;
                cursor = _dbHelper.getRecords(true, TABLE_NAME, columns, s, null, null, null, null, null);
                if(cursor!=null){
                    int count = cursor.getCount();
                    retVal = new MmsPart[count];
                    MmsPart tempPart;
                    // One map is reused for every row. This works only because MmsPart copies the
                    // values it is given, and clear() empties the map before the next row is read
                    // into it.
                    ContentValues tempCV = new ContentValues();
                    for(int i = 0; i < count; i++){
                        cursor.moveToPosition(i);
                        DatabaseUtils.cursorRowToContentValues(cursor, tempCV);
                        tempPart = new MmsPart(tempCV);
                        retVal[i] = tempPart;
                        tempCV.clear();
                    }
                }
              }
            catch (Exception e)
              {
                Log.e("MmsPartTableHelper", "Failed to read parts for id " + id, e);
                // Drops any partly filled array so callers see null rather than a mix of parts and
                // empty slots.
                retVal = null;
              }
            finally {if (cursor != null) cursor.close();}
            _dbHelper.subtractOpenCursor();
            _dbHelper.closeDatabase();
          }
        }
        return retVal;
      }
    
    /**
     * Inserts the part's map as it stands, so its keys must match the column names in the create
     * statement.
     */
    public void addMmsPart(MmsPart part)
      {
        
        synchronized (DB_LOCK_OBJ)
          {
            _dbHelper.openDatabase();
            _dbHelper.insertRecord(part.getContentValues(), TABLE_NAME);
            _dbHelper.closeDatabase();
          }
      }

    public void clearTable()
      {
        _dbHelper.clearTable(TABLE_NAME);
      }

    public String getTableName()
      {
        return TABLE_NAME;
      }

    /**
     * Declares _id as a plain INTEGER with no key constraint, so several part rows can share one
     * _id, which is what the id lookups return.
     */
    public String getCreateStatement()
      {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE ");
        buffer.append(TABLE_NAME);
        buffer.append(" ( ");
        buffer.append(MmsPart.ID);
        buffer.append(" INTEGER, ");
        buffer.append(MmsPart.CL);
        buffer.append(" TEXT, "); 
        buffer.append(MmsPart.TEXT);
        buffer.append(" TEXT, ");
        buffer.append(MmsPart.DATA);
        buffer.append(" BLOB ); ");
        return buffer.toString();
      }

    /**
     * For example, oldVersion 1 yields a list holding the create statement, while oldVersion 2 or
     * later yields an empty list.
     */
    protected ArrayList<String> getUpdateStatementList(int oldVersion)
      {
        ArrayList<String> retVal = new ArrayList<String>();

        if (oldVersion < 2)
          {
            retVal.add(getCreateStatement());
          }

        return retVal;
      }
  }
