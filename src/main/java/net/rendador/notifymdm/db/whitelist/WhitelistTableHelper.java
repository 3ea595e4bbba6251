/*
 * Reads and writes WhitelistTable through the shared MDMDBHelper, turning each cursor row into a
 * Whitelist that wraps the row's ContentValues. Apart from clearTable(), each method that touches
 * the database holds DB_LOCK_OBJ and wraps its work in openDatabase/closeDatabase. The two queries
 * and the bulk insert also pair addOpenCursor with subtractOpenCursor. createWhitelist replaces
 * the whole table, setWhitelist updates rows found by list ID, type and item, and the getters
 * return list-name rows or one list's items.
 */
package net.rendador.notifymdm.db.whitelist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.Vector;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

public class WhitelistTableHelper extends BaseTableHelper {

    public static final String TABLE_NAME = "WhitelistTable";
    
    /**
     * Returns null for every oldVersion, so this class supplies no upgrade statements.
     */
    protected ArrayList<String> getUpdateStatementList(int oldVersion) {
        return null;
    }
    
    public WhitelistTableHelper(MDMDBHelper dbHelper) {
        super(dbHelper);
        
    }
    
    /**
     * The result is an empty array when no row matches, and null when getRecords gives no cursor
     * or the read throws.
     */
    public Whitelist[] getWhitelists() {
        Cursor cursor = null;
        
        ContentValues [] cvs = null;
        Whitelist [] wls = null;
        synchronized (DB_LOCK_OBJ) {
            _dbHelper.openDatabase();
            _dbHelper.addOpenCursor();
            
            try {
                // The int constant is concatenated straight into the SQL, giving "type = 0", so no
                // selection arguments are passed.
                String selection = Whitelist.TYPE+" = "+Whitelist.TYPE_LIST_NAME;
                cursor = _dbHelper.getRecords(true, TABLE_NAME, null, selection, null, null, null, null, null);
                
                if (cursor != null) {
                    // Rows are copied into their own ContentValues while the cursor is open,
                    // because the finally block closes it before the wrappers are built.
                    cvs = new ContentValues[cursor.getCount()];
                    
                    int count = cursor.getCount();
                    
                    for (int i=0; i<count; i++) {
                        cursor.moveToPosition(i);
                        
                        cvs[i] = new ContentValues();
                        
                        DatabaseUtils.cursorRowToContentValues(cursor, cvs[i]);
                    }
                }
             
            } catch (Exception e) {
                NotifyMDMService.getInstance().getLogUtilities().logException(e, "WhitelistTableHelper", "getWhitelists Exception");
                // A failure midway would leave null slots in cvs, so dropping the array makes the
                // caller get null instead of a partly filled result.
                cvs = null;
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            
            // This runs after the finally block on both the normal and the caught-exception path,
            // keeping it paired with addOpenCursor above.
            _dbHelper.subtractOpenCursor();
            _dbHelper.closeDatabase(); 
        } 
        
        if (cvs != null) {
            int size = cvs.length;
            
            wls = new Whitelist[size];
            
            for (int i=0; i<size; i++) {
                wls[i] = new Whitelist(cvs[i]);
            }
        }
        
        return wls;
    }    
     
    public Whitelist[] getWhitelistItemsByListIDType(int listID, int type) {
        Cursor cursor = null;
        
        ContentValues [] cvs = null;
        Whitelist [] wls = null;
        
        synchronized (DB_LOCK_OBJ) {
            _dbHelper.openDatabase();
            _dbHelper.addOpenCursor();
            
            try {
                // Example: listID 3 and type 2 give "listID = 3 AND type = 2". Both values are
                // ints, so they are concatenated rather than bound.
                String selection = Whitelist.LIST_ID+" = "+String.valueOf(listID)+" AND "+Whitelist.TYPE+" = "+String.valueOf(type);
                
                // NOCASE sorts items ignoring ASCII letter case, so "apple" comes before "Banana".
                String orderBy = Whitelist.ITEM+" COLLATE NOCASE ";
                
                cursor = _dbHelper.getRecords(true, TABLE_NAME, null, selection, null, null, null, orderBy, null);
                
                if (cursor != null) {
                    cvs = new ContentValues[cursor.getCount()];
                    
                    int count = cursor.getCount();
                    
                    for (int i=0; i<count; i++) {
                        cursor.moveToPosition(i);
                        
                        cvs[i] = new ContentValues();
                        
                        DatabaseUtils.cursorRowToContentValues(cursor, cvs[i]);
                    }
                }
            } catch (Exception e) {
                NotifyMDMService.getInstance().getLogUtilities().logException(e, "WhitelistTableHelper", "getWhitelistItemsByListIDType Exception");
                cvs = null;
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            
            _dbHelper.subtractOpenCursor();
            _dbHelper.closeDatabase(); 
        }
        
        if (cvs != null) {
            int size = cvs.length;
            
            wls = new Whitelist[size];
            
            for (int i=0; i<size; i++) {
                wls[i] = new Whitelist(cvs[i]);
            }
        }
        
        return wls;
    }    
    
    public void deleteWhitelist() {
        
        synchronized (DB_LOCK_OBJ) {
            _dbHelper.openDatabase();
            
            _dbHelper.clearTable(TABLE_NAME);
            
            _dbHelper.closeDatabase(); 
        } 
    }
    
    public void setWhitelist(Whitelist wl) {
        synchronized (DB_LOCK_OBJ) {
            _dbHelper.openDatabase();
            ContentValues cv = wl.getWhitelistCV();
            // Rows are matched on the wrapper's own listID, type and item, and every value in its
            // map is passed to updateRecord for them.
            String selection = Whitelist.LIST_ID + " = ? AND " + Whitelist.TYPE + " = ? AND " + Whitelist.ITEM + " = ?";
            // String.valueOf turns a null Integer or item into the text "null", not an SQL NULL
            // test.
            String[] args = { String.valueOf(cv.getAsInteger(Whitelist.LIST_ID)), String.valueOf(cv.getAsInteger(Whitelist.TYPE)), String.valueOf(cv.getAsString(Whitelist.ITEM)) };
            _dbHelper.updateRecord(cv, TABLE_NAME, selection, args);

            _dbHelper.closeDatabase(); 
        } 
    }
    
    public String getTableName() {
        return TABLE_NAME;
    }
    
    public String getCreateStatement() {
        return getWhitelistDatabaseString();
    }
    
    /**
     * There is no primary key or unique constraint, so identical rows can coexist.
     */
    public static String getWhitelistDatabaseString() {
        return new StringBuffer().
            append("CREATE TABLE ").
            append(TABLE_NAME).
            append(" ( ").
            append(Whitelist.ITEM).
            append(" TEXT, ").
            append(Whitelist.APP_ID).
            append(" TEXT, ").
            append(Whitelist.LIST_ID).
            append(" INTEGER, ").
            append(Whitelist.TYPE).
            append(" INTEGER ); ").
            toString();
    }
    
    /**
     * Unlike deleteWhitelist, this calls clearTable without DB_LOCK_OBJ and without opening or
     * closing the database.
     */
    public void clearTable() {
        _dbHelper.clearTable(TABLE_NAME);
    }

    /**
     * Clears the table and then inserts each wrapper's ContentValues in Vector order. An empty
     * Vector leaves the table empty.
     */
    public void createWhitelist(Vector<Whitelist> wls) {
        // toArray makes a new array before locking, so later additions to the Vector do not change
        // which rows are inserted.
        Object[] whitelists = wls.toArray();
        synchronized (DB_LOCK_OBJ) {
            _dbHelper.openDatabase();
            _dbHelper.clearTable(TABLE_NAME);
            
            if (!wls.isEmpty()) {
                _dbHelper.addOpenCursor();
                for (int i = 0; i < whitelists.length; i++) {
                    _dbHelper.insertRecord(((Whitelist)whitelists[i]).getWhitelistCV(), TABLE_NAME);
                }
                
                _dbHelper.subtractOpenCursor();
            }

            _dbHelper.closeDatabase(); 
        } 
    }

}
