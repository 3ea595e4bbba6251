/*
 * Keeps the device's account settings in a one-row SQLite table and converts that row to and from
 * an Account. Reads, writes and deletes each take DB_LOCK_OBJ and wrap their work in an
 * openDatabase/closeDatabase pair on the shared MDMDBHelper. Clearing the table leaves a single
 * default row, and setAccount relies on that row being there. Schema upgrades are built as ALTER
 * TABLE statements chosen by the old database version. The same upgrade pass also raises two flags
 * that callers read through getters and clear through reset methods.
 */
package net.rendador.zenworks.db.account;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import net.rendador.zenworks.db.BaseTableHelper;
import net.rendador.zenworks.db.MDMDBHelper;

/**
 * Table helper for the account table; all SQL runs through the MDMDBHelper passed to the base
 * class.
 */
public class AccountTableHelper extends BaseTableHelper {

    // Table name
    public static final String TABLE_NAME = "AccountTable";

    // Columns
    private static final String REGISTERED_COLUMN = "registered";
    /**
     * getAccount looks up each column by name. If a name here is not in the table, getColumnIndex
     * returns -1 and the read throws. That exception is caught, so the Account holds only the
     * fields read before it.
     */
    private static final String SSL_COLUMN = "useSSL";
    private static final String ACCEPT_CERTS_COLUMN = "acceptAllSSLCertificates";
    private static final String OWNERSHIP_COLUMN = "deviceOwnership";
    private static final String LAST_SYNC_COLUMN = "lastSyncTime";
    private static final String LAST_SYNC_STATUS_COLUMN = "lastSyncStatus";
    private static final String LAST_SYNC_RESULT_COLUMN = "lastSyncResult";
    private static final String USERNAME_COLUMN = "username";
    private static final String DOMAIN_COLUMN = "domain";
    private static final String PASSWORD_COLUMN = "password";
    private static final String ADDRESS_COLUMN = "serverAddress";
    private static final String PORT_COLUMN = "serverPort";
    private static final String PROTOCOL_VERSION_COLUMN = "protocolVersion";
    private static final String DEVICE_ID_COLUMN = "deviceId";
    private static final String LAST_FILE_LIST_DATE_COLUMN = "lastFileListDate";
    private static final String EMAIL_COLUMN = "emailAddress";
    private static final String TD_ALLOW_ANY_CERT_COLUMN = "TD_AllowAnyCert";
    private static final String TD_CLIENT_CERT_COLUMN = "TD_ClientCert";
    private static final String TD_CLIENT_CERT_PWD_COLUMN = "TD_ClientCert_Password";
    private static final String FIRST_TD_SYNC_COLUMN = "FirstTDSync";
    private static final String SERVER_SUPPORTS_TD_COLUMN = "ServerSupportsTD";

    /**
     * Added by the upgrade for databases older than version 10, with default 0.
     */
    private static final String POLICY_SYNED_TD_COLUMN = "PolicySyncedToTD";
    
    private static final String LAST_SECURITY_CHECK_COLUMN = "lastSecurityCheckTime";
    private static final String PASSWORD_CHECK_STATUS_COLUMN = "passwordCheckStatus";
    private static final String DEVICE_SA_KEY = "DeviceSAKey";
    private static final String PROMPT_FOR_CHANGE_PWD = "promptForChangePwd";
    
    /**
     * Set while building upgrade statements from a version below 7. No SQL goes with it; it is
     * only read through getUpgraded and cleared by resetUpgraded.
     */
    private boolean _upgraded = false;
    /**
     * Set for any old version below 14, since the below-8 and below-14 blocks both raise it. Read
     * and cleared through getPoliciesUpgraded and resetPoliciesUpgraded.
     */
    private boolean _policiesUpgraded = false;

    public AccountTableHelper(MDMDBHelper dbHelper) {
	super(dbHelper);
    }

    /**
     * Returns null only when no cursor was obtained, either because getAllRecords gave null or
     * because it threw. An empty table still gives an Account, built from empty ContentValues.
     */
    public Account getAccount() {
	Account retVal = null;
	synchronized (DB_LOCK_OBJ) {
	    _dbHelper.openDatabase();
	    // Paired with subtractOpenCursor in the finally block, so the open-cursor count stays
	    // balanced even when a read throws.
	    _dbHelper.addOpenCursor();
	    Cursor accountCursor = null;
	    ContentValues accountCV = null;
	    try {
		accountCursor = _dbHelper.getAllRecords(TABLE_NAME);
		if (accountCursor != null) {
		    accountCV = new ContentValues();
		    // Only the first row is read; clearTable keeps the table at one row.
		    if (accountCursor.moveToFirst()) {
			int registered = accountCursor.getInt(accountCursor.getColumnIndex(REGISTERED_COLUMN));
			accountCV.put(REGISTERED_COLUMN, registered);
			int useSSL = accountCursor.getInt(accountCursor.getColumnIndex(SSL_COLUMN));
			accountCV.put(SSL_COLUMN, useSSL);
			int ownership = accountCursor.getInt(accountCursor.getColumnIndex(OWNERSHIP_COLUMN));
			accountCV.put(OWNERSHIP_COLUMN, ownership);
			long lastSync = accountCursor.getLong(accountCursor.getColumnIndex(LAST_SYNC_COLUMN));
			accountCV.put(LAST_SYNC_COLUMN, lastSync);
			String lastSyncStatus = accountCursor.getString(accountCursor.getColumnIndex(LAST_SYNC_STATUS_COLUMN));
			accountCV.put(LAST_SYNC_STATUS_COLUMN, lastSyncStatus);
			int lastSyncResult = accountCursor.getInt(accountCursor.getColumnIndex(LAST_SYNC_RESULT_COLUMN));
			accountCV.put(LAST_SYNC_RESULT_COLUMN, lastSyncResult);
			String username = accountCursor.getString(accountCursor.getColumnIndex(USERNAME_COLUMN));
			accountCV.put(USERNAME_COLUMN, username);
			String domain = accountCursor.getString(accountCursor.getColumnIndex(DOMAIN_COLUMN));
			accountCV.put(DOMAIN_COLUMN, domain);
			String password = accountCursor.getString(accountCursor.getColumnIndex(PASSWORD_COLUMN));
			accountCV.put(PASSWORD_COLUMN, password);
			String serverAddress = accountCursor.getString(accountCursor.getColumnIndex(ADDRESS_COLUMN));
			accountCV.put(ADDRESS_COLUMN, serverAddress);
			String serverPort = accountCursor.getString(accountCursor.getColumnIndex(PORT_COLUMN));
			accountCV.put(PORT_COLUMN, serverPort);
			String protocolVersion = accountCursor.getString(accountCursor.getColumnIndex(PROTOCOL_VERSION_COLUMN));
			accountCV.put(PROTOCOL_VERSION_COLUMN, protocolVersion);
			int acceptAllCerts = accountCursor.getInt(accountCursor.getColumnIndex(ACCEPT_CERTS_COLUMN));
			accountCV.put(ACCEPT_CERTS_COLUMN, acceptAllCerts);
			String deviceId = accountCursor.getString(accountCursor.getColumnIndex(DEVICE_ID_COLUMN));
			accountCV.put(DEVICE_ID_COLUMN, deviceId);
			long lastFileListDate = accountCursor.getLong(accountCursor.getColumnIndex(LAST_FILE_LIST_DATE_COLUMN));
			accountCV.put(LAST_FILE_LIST_DATE_COLUMN, lastFileListDate);
			
			String emailAddress = accountCursor.getString(accountCursor.getColumnIndex(EMAIL_COLUMN));
			accountCV.put(EMAIL_COLUMN, emailAddress);
			// Read as a string because this column is TEXT, unlike the integer ACCEPT_CERTS_COLUMN
			// above.
			String tdAnyCert = accountCursor.getString(accountCursor.getColumnIndex(TD_ALLOW_ANY_CERT_COLUMN));
			accountCV.put(TD_ALLOW_ANY_CERT_COLUMN, tdAnyCert);
			String tdClientCert = accountCursor.getString(accountCursor.getColumnIndex(TD_CLIENT_CERT_COLUMN));
			accountCV.put(TD_CLIENT_CERT_COLUMN, tdClientCert);
			String tdClientCertPwd = accountCursor.getString(accountCursor.getColumnIndex(TD_CLIENT_CERT_PWD_COLUMN));
			accountCV.put(TD_CLIENT_CERT_PWD_COLUMN, tdClientCertPwd);
			int firstTDSync = accountCursor.getInt(accountCursor.getColumnIndex(FIRST_TD_SYNC_COLUMN));
			accountCV.put(FIRST_TD_SYNC_COLUMN, firstTDSync);
			int serverSupportsTD = accountCursor.getInt(accountCursor.getColumnIndex(SERVER_SUPPORTS_TD_COLUMN));
			accountCV.put(SERVER_SUPPORTS_TD_COLUMN, serverSupportsTD);
			
			// The column name is used exactly as the constant spells it, in reads, upgrades and
			// the create statement alike.
			int policySyncedToTD = accountCursor.getInt(accountCursor.getColumnIndex(POLICY_SYNED_TD_COLUMN));
			accountCV.put(POLICY_SYNED_TD_COLUMN, policySyncedToTD);

			long lastSecurityCheckTime = accountCursor.getLong(accountCursor.getColumnIndex(LAST_SECURITY_CHECK_COLUMN));
			accountCV.put(LAST_SECURITY_CHECK_COLUMN, lastSecurityCheckTime);
			int passwordCheckStatus = accountCursor.getInt(accountCursor.getColumnIndex(PASSWORD_CHECK_STATUS_COLUMN));
			accountCV.put(PASSWORD_CHECK_STATUS_COLUMN, passwordCheckStatus);
			int deviceSAKey = accountCursor.getInt(accountCursor.getColumnIndex(DEVICE_SA_KEY));
			accountCV.put(DEVICE_SA_KEY, deviceSAKey);
			
			int promptForChangePwd = accountCursor.getInt(accountCursor.getColumnIndex(PROMPT_FOR_CHANGE_PWD));
			accountCV.put(PROMPT_FOR_CHANGE_PWD, promptForChangePwd);
		    }
		}
	    } catch (Exception e) {
	    } finally {
	    	if (accountCursor != null) {
	    		accountCursor.close();
	    		// The Account is built from the ContentValues copy, so the cursor can be closed
	    		// first.
	    		retVal = new Account(accountCV, _dbHelper.getService());
	    	}	    	
	    	_dbHelper.subtractOpenCursor();
	    }
	    _dbHelper.closeDatabase();
	}
	return retVal;
    }

    /**
     * Does not drop the table; the account becomes the default Account row written by clearTable.
     */
    public void deleteAccount() {
	synchronized (DB_LOCK_OBJ) {
	    _dbHelper.openDatabase();
	    // Refills the table with a default row through clearTable(), so a later setAccount()
	    // has a row to update.
	    clearTable();
	    _dbHelper.closeDatabase();
	}
    }

    /**
     * A null where clause updates every row, which here means the single row left by clearTable or
     * the initial insert. The account must be non-null, because getAccountCV is called on it
     * directly.
     */
    public void setAccount(Account account) {
	synchronized (DB_LOCK_OBJ) {
	    _dbHelper.openDatabase();
	    _dbHelper.updateRecord(account.getAccountCV(), TABLE_NAME, null, null);
	    _dbHelper.closeDatabase();
	}
    }

    @Override
    public String getCreateStatement() {
	String createStatement = getAccountCreateStatement();
	return createStatement;
    }

    @Override
    protected ArrayList<String> getUpdateStatementList(int oldVersion) {
	ArrayList<String> retVal = new ArrayList<String>();
	// One buffer is reused and emptied before each statement. The first block skips the delete
	// because the buffer starts empty.
	StringBuffer buffer = new StringBuffer();
	// DB version 3 did not have a "lastSyncResult" column in the account table
	if (oldVersion < 4) {
	    buffer.append("ALTER TABLE ");
	    buffer.append(TABLE_NAME);
	    buffer.append(" ADD COLUMN ");
	    buffer.append(LAST_SYNC_RESULT_COLUMN);
	    // Rows already in the table take this default when the column is added. Because of INTEGER
	    // affinity, SQLite stores the quoted '2' as the integer 2.
	    buffer.append(" INTEGER DEFAULT '2';");
	    retVal.add(buffer.toString());
	}
	// DB version 6 adds the e-mail address and certificate columns
	if (oldVersion < 6) {
	    // Every column added here defaults to an empty string, so older rows read '' rather than
	    // null for them.
	    buffer.delete(0, buffer.length());
	    buffer.append("ALTER TABLE ");
	    buffer.append(TABLE_NAME);
	    buffer.append(" ADD COLUMN ");
	    buffer.append(EMAIL_COLUMN);
	    buffer.append(" TEXT DEFAULT '';");
	    retVal.add(buffer.toString());
	    buffer.delete(0, buffer.length());
	    buffer.append("ALTER TABLE ");
	    buffer.append(TABLE_NAME);
	    buffer.append(" ADD COLUMN ");
	    buffer.append(TD_ALLOW_ANY_CERT_COLUMN);
	    buffer.append(" TEXT DEFAULT '';");
	    retVal.add(buffer.toString());
	    buffer.delete(0, buffer.length());
	    buffer.append("ALTER TABLE ");
	    buffer.append(TABLE_NAME);
	    buffer.append(" ADD COLUMN ");
	    buffer.append(TD_CLIENT_CERT_COLUMN);
	    buffer.append(" TEXT DEFAULT '';");
	    retVal.add(buffer.toString());
	    buffer.delete(0, buffer.length());
	    buffer.append("ALTER TABLE ");
	    buffer.append(TABLE_NAME);
	    buffer.append(" ADD COLUMN ");
	    buffer.append(TD_CLIENT_CERT_PWD_COLUMN);
	    buffer.append(" TEXT DEFAULT '';");
	    retVal.add(buffer.toString());
	    buffer.delete(0, buffer.length());
	    buffer.append("ALTER TABLE ");
	    buffer.append(TABLE_NAME);
	    buffer.append(" ADD COLUMN ");
	    buffer.append(FIRST_TD_SYNC_COLUMN);
	    buffer.append(" INTEGER DEFAULT '0';");
	    retVal.add(buffer.toString());
	    buffer.delete(0, buffer.length());
	    buffer.append("ALTER TABLE ");
	    buffer.append(TABLE_NAME);
	    buffer.append(" ADD COLUMN ");
	    buffer.append(SERVER_SUPPORTS_TD_COLUMN);
	    buffer.append(" INTEGER DEFAULT '0';");
	    retVal.add(buffer.toString());
	}
	// Flag the upgrade so callers can check for it later.
	if (oldVersion < 7) {
	    _upgraded = true;
	}
	// This flag is set again in the below-14 block, so versions 8 through 13 also raise it.
	if (oldVersion < 8) {
	    _policiesUpgraded = true;
	}
	if (oldVersion < 10) {
	    buffer.delete(0, buffer.length());
	    buffer.append("ALTER TABLE ");
	    buffer.append(TABLE_NAME);
	    buffer.append(" ADD COLUMN ");
	    buffer.append(POLICY_SYNED_TD_COLUMN);
	    buffer.append(" INTEGER DEFAULT '0';");
	    retVal.add(buffer.toString());
	}
	// The two integer columns read back as 0 in existing rows.
	if (oldVersion < 14) {
	    _policiesUpgraded = true;
	    buffer.delete(0, buffer.length());
	    buffer.append("ALTER TABLE ");
	    buffer.append(TABLE_NAME);
	    buffer.append(" ADD COLUMN ");
	    buffer.append(LAST_SECURITY_CHECK_COLUMN);
	    buffer.append(" INTEGER DEFAULT '0';");
	    retVal.add(buffer.toString());
	    buffer.delete(0, buffer.length());
	    buffer.append("ALTER TABLE ");
	    buffer.append(TABLE_NAME);
	    buffer.append(" ADD COLUMN ");
	    buffer.append(PASSWORD_CHECK_STATUS_COLUMN);
	    buffer.append(" INTEGER DEFAULT '0';");
	    retVal.add(buffer.toString());
	}

	// Existing rows get 0 for both the DeviceSAKey and prompt columns, which getAccount reads as
	// ints.
	if (oldVersion < 20) {
		buffer.delete(0, buffer.length());
		buffer.append("ALTER TABLE ");
		buffer.append(TABLE_NAME);
		buffer.append(" ADD COLUMN ");
		buffer.append(DEVICE_SA_KEY);
		buffer.append(" INTEGER DEFAULT '0';");
		retVal.add(buffer.toString());
		buffer.delete(0, buffer.length());
		buffer.append("ALTER TABLE ");
		buffer.append(TABLE_NAME);
		buffer.append(" ADD COLUMN ");
		buffer.append(PROMPT_FOR_CHANGE_PWD);
		buffer.append(" INTEGER DEFAULT '0';");
		retVal.add(buffer.toString());
	}


	return retVal;
    }

    @Override
    public String getTableName() {
	return TABLE_NAME;
    }

    @Override
    public void clearTable() {
	_dbHelper.clearTable(TABLE_NAME);
	_dbHelper.insertRecord(new Account().getAccountCV(), TABLE_NAME);
    }

    /**
     * Static, so the statement can be built without an instance. It lists every column the
     * upgrades add, so a new install and a fully upgraded table have the same column set. Column
     * order does not matter to getAccount, which finds columns by name.
     */
    public static String getAccountCreateStatement() {
	StringBuffer buffer = new StringBuffer();
	buffer.append("CREATE TABLE IF NOT EXISTS ");
	buffer.append(TABLE_NAME);
	buffer.append(" ( ");
	buffer.append(REGISTERED_COLUMN);
	buffer.append(" INTEGER, ");
	buffer.append(SSL_COLUMN);
	buffer.append(" INTEGER, ");
	buffer.append(ACCEPT_CERTS_COLUMN);
	buffer.append(" INTEGER, ");
	buffer.append(OWNERSHIP_COLUMN);
	buffer.append(" INTEGER, ");
	buffer.append(LAST_SYNC_COLUMN);
	buffer.append(" INTEGER, ");
	buffer.append(LAST_SYNC_RESULT_COLUMN);
	buffer.append(" INTEGER, ");
	buffer.append(LAST_SYNC_STATUS_COLUMN);
	buffer.append(" TEXT, ");
	buffer.append(USERNAME_COLUMN);
	buffer.append(" TEXT, ");
	buffer.append(DOMAIN_COLUMN);
	buffer.append(" TEXT, ");
	buffer.append(PASSWORD_COLUMN);
	buffer.append(" TEXT, ");
	buffer.append(ADDRESS_COLUMN);
	buffer.append(" TEXT, ");
	buffer.append(PORT_COLUMN);
	buffer.append(" TEXT, ");
	buffer.append(PROTOCOL_VERSION_COLUMN);
	buffer.append(" TEXT, ");
	buffer.append(DEVICE_ID_COLUMN);
	buffer.append(" TEXT, ");
	buffer.append(LAST_FILE_LIST_DATE_COLUMN);
	buffer.append(" INTEGER, ");
	buffer.append(EMAIL_COLUMN);
	buffer.append(" TEXT, ");
	buffer.append(TD_ALLOW_ANY_CERT_COLUMN);
	buffer.append(" TEXT, ");
	buffer.append(TD_CLIENT_CERT_COLUMN);
	buffer.append(" TEXT, ");
	buffer.append(TD_CLIENT_CERT_PWD_COLUMN);
	buffer.append(" TEXT, ");
	buffer.append(FIRST_TD_SYNC_COLUMN);
	buffer.append(" INTEGER, ");
	buffer.append(SERVER_SUPPORTS_TD_COLUMN);
	buffer.append(" INTEGER, ");
	buffer.append(POLICY_SYNED_TD_COLUMN);
	buffer.append(" INTEGER, ");
	buffer.append(LAST_SECURITY_CHECK_COLUMN);
	buffer.append(" INTEGER, ");
	buffer.append(PASSWORD_CHECK_STATUS_COLUMN);
	buffer.append(" INTEGER, ");
	buffer.append(DEVICE_SA_KEY);
	buffer.append(" INTEGER, ");
	buffer.append(PROMPT_FOR_CHANGE_PWD);
	buffer.append(" INTEGER );");
	return buffer.toString();
    }

    /**
     * True after an upgrade from below version 14 until resetPoliciesUpgraded is called. The flag
     * lives only in this helper instance.
     */
    public boolean getPoliciesUpgraded() {
	return _policiesUpgraded;
    }
    
    /**
     * Only clears the in-memory flag; nothing in the database changes.
     */
    public void resetPoliciesUpgraded() {
	_policiesUpgraded = false;
    }
    
    /**
     * True after an upgrade from below version 7, until resetUpgraded is called.
     */
    public boolean getUpgraded() {
	return _upgraded;
    }
    
    public void resetUpgraded() {
	_upgraded = false;
    }
}
