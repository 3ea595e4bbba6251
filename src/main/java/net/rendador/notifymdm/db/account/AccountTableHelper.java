/*
 * Stores one account record in a SQLite table and converts it to and from an Account object
 * through ContentValues. getAccount copies every known column of the first row, by name, into a
 * ContentValues and wraps it in an Account. setAccount writes an Account's values back, and
 * deleteAccount resets the table to a default row through clearTable. Table creation and schema
 * upgrades are given to the base helper as SQL strings: a CREATE TABLE IF NOT EXISTS for new
 * databases, and a list of ALTER TABLE ADD COLUMN statements chosen by the old schema version.
 * Building that list also raises three in-memory flags, which stay set until their reset methods
 * are called, while reads, writes and resets synchronize on the inherited DB_LOCK_OBJ.
 */
package net.rendador.notifymdm.db.account;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;

/**
 * Holds no account data of its own: the only instance state is the three upgrade flags, and all
 * row access goes through the inherited _dbHelper.
 */
public class AccountTableHelper extends BaseTableHelper {

    /**
     * Used as the table name in every SQL string built here and in every call into _dbHelper, so
     * renaming it changes which table both creation and upgrades touch.
     */
    public static final String TABLE_NAME = "AccountTable";

    /**
     * Set to true by getUpdateStatementList when the old schema version is below 7. That branch
     * adds no SQL, so this flag is its only effect. Cleared only by resetUpgraded.
     */
    private boolean _upgraded = false;
    /**
     * Set when the old version is below 8 and again when it is below 14, so any old version under
     * 14 raises it. Cleared only by resetPoliciesUpgraded.
     */
    private boolean _policiesUpgraded = false;
    /**
     * Set when the old version is below 30, alongside the three columns added in that branch, and
     * cleared only by resetUpgradedToFipsVersion. None of the three flags is stored in the
     * database, so a new instance starts with all of them false.
     */
    private boolean _upgradedToFipsVersion = false;

    public AccountTableHelper(MDMDBHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Builds an Account from the first row of the table. It returns null only when no cursor is
     * obtained. An empty table yields an Account built from an empty ContentValues, and a failure
     * partway through the reads yields one built from the values copied up to that point.
     */
    public Account getAccount() {
        // Uses the same lock as deleteAccount and setAccount, so a read through this helper never
        // interleaves with a reset or an update made through it.
        synchronized (DB_LOCK_OBJ) {
            Cursor accountCursor = null;
            Account acct = null;
            ContentValues accountCV = null;

            // openDatabase here pairs with the closeDatabase after the finally block, and
            // addOpenCursor pairs with the subtractOpenCursor inside finally.
            _dbHelper.openDatabase();
            _dbHelper.addOpenCursor();

            try {
                accountCursor = _dbHelper.getAllRecords(TABLE_NAME);

                // A null cursor skips all reads and also skips building an Account in finally,
                // which is the one path on which the method returns null.
                if (accountCursor != null) {
                    //TODO: maybe this can be all retrieved at once somehow
                    accountCV = new ContentValues();

                    // Only the first row is read, and further rows are ignored. On an empty table
                    // moveToFirst is false, which leaves accountCV empty but non-null. Each column
                    // is located by name, so the physical column order does not matter, and that
                    // order differs between a freshly created table and an upgraded one.
                    if (accountCursor.moveToFirst()) {
                        // Each value enters accountCV as the Java type of the getter used: getInt
                        // gives an Integer, getLong a Long and getString a String. The keys are
                        // the column names themselves, so a column added to the schema must also
                        // be read here under the same name to reach the Account.
                        accountCV.put("registered",
                                accountCursor.getInt(accountCursor
                                        .getColumnIndex("registered")));
                        accountCV.put("useSSL",
                                accountCursor.getInt(accountCursor
                                        .getColumnIndex("useSSL")));

                        accountCV
                                .put("deviceOwnership",
                                        accountCursor
                                                .getInt(accountCursor
                                                        .getColumnIndex("deviceOwnership")));

                        // Columns read with getLong keep the full 64-bit SQLite integer, whereas
                        // getInt would keep only the low 32 bits.
                        accountCV.put("lastSyncTime",
                                accountCursor.getLong(accountCursor
                                        .getColumnIndex("lastSyncTime")));

                        accountCV.put("lastSyncStatus",
                                accountCursor.getString(accountCursor
                                        .getColumnIndex("lastSyncStatus")));

                        accountCV.put("lastSyncResult",
                                accountCursor.getInt(accountCursor
                                        .getColumnIndex("lastSyncResult")));

                        accountCV.put("username",
                                accountCursor.getString(accountCursor
                                        .getColumnIndex("username")));

                        accountCV.put("domain",
                                accountCursor.getString(accountCursor
                                        .getColumnIndex("domain")));
                        accountCV.put("password",
                                accountCursor.getString(accountCursor
                                        .getColumnIndex("password")));
                        accountCV.put("serverAddress",
                                accountCursor.getString(accountCursor
                                        .getColumnIndex("serverAddress")));
                        accountCV.put("TDServerAddress",
                                accountCursor.getString(accountCursor
                                        .getColumnIndex("TDServerAddress")));
                        // serverPort is a TEXT column, so it reaches the Account as a String, not
                        // as a number.
                        accountCV.put("serverPort",
                                accountCursor.getString(accountCursor
                                        .getColumnIndex("serverPort")));

                        accountCV.put("protocolVersion",
                                accountCursor.getString(accountCursor
                                        .getColumnIndex("protocolVersion")));

                        accountCV
                                .put("acceptAllSSLCertificates",
                                        accountCursor
                                                .getInt(accountCursor
                                                        .getColumnIndex("acceptAllSSLCertificates")));

                        accountCV.put("deviceId",
                                accountCursor.getString(accountCursor
                                        .getColumnIndex("deviceId")));
                        accountCV.put("lastFileListDate",
                                accountCursor.getLong(accountCursor
                                        .getColumnIndex("lastFileListDate")));

                        // Every column read from here on is added by an upgrade branch. On a table
                        // upgraded from an older version, each one holds the DEFAULT from its
                        // ALTER TABLE statement until it is written. For example, emailAddress
                        // reads as an empty string.
                        accountCV.put("emailAddress",
                                accountCursor.getString(accountCursor
                                        .getColumnIndex("emailAddress")));

                        // TD_AllowAnyCert is TEXT and read with getString, unlike
                        // acceptAllSSLCertificates above, which is an INTEGER read with getInt.
                        accountCV.put("TD_AllowAnyCert",
                                accountCursor.getString(accountCursor
                                        .getColumnIndex("TD_AllowAnyCert")));
                        accountCV.put("TD_ClientCert",
                                accountCursor.getString(accountCursor
                                        .getColumnIndex("TD_ClientCert")));
                        accountCV.put("TD_ClientCert_Password",
                                accountCursor.getString(accountCursor
                                        .getColumnIndex("TD_ClientCert_Password")));
                        accountCV.put("FirstTDSync",
                                accountCursor.getInt(accountCursor
                                        .getColumnIndex("FirstTDSync")));
                        accountCV.put("ServerSupportsTD",
                                accountCursor.getInt(accountCursor
                                        .getColumnIndex("ServerSupportsTD")));

                        // Policy syncing to TD
                        accountCV
                                .put("PolicySyncedToTD",
                                        accountCursor
                                                .getInt(accountCursor
                                                        .getColumnIndex("PolicySyncedToTD")));

                        accountCV
                                .put("lastSecurityCheckTime",
                                        accountCursor
                                                .getLong(accountCursor
                                                        .getColumnIndex("lastSecurityCheckTime")));
                        accountCV
                                .put("passwordCheckStatus",
                                        accountCursor
                                                .getInt(accountCursor
                                                        .getColumnIndex("passwordCheckStatus")));
                        accountCV.put("DeviceSAKey",
                                accountCursor.getInt(accountCursor
                                        .getColumnIndex("DeviceSAKey")));
                        accountCV
                                .put("promptForChangePwd",
                                        accountCursor
                                                .getInt(accountCursor
                                                        .getColumnIndex("promptForChangePwd")));

                        // SuppressApplicationPIN and KnoxStandardLicenseCode are TEXT columns
                        // whose upgrade defaults are '0' and '1'. On an upgraded table they
                        // therefore arrive here as the strings "0" and "1", not as integers.
                        accountCV
                                .put("SuppressApplicationPIN",
                                        accountCursor
                                                .getString(accountCursor
                                                        .getColumnIndex("SuppressApplicationPIN")));

                        accountCV
                                .put("KnoxStandardLicenseCode",
                                        accountCursor
                                                .getString(accountCursor
                                                        .getColumnIndex("KnoxStandardLicenseCode")));

                        accountCV
                                .put("KnoxPremiumLicenseStatus",
                                        accountCursor
                                                .getString(accountCursor
                                                        .getColumnIndex("KnoxPremiumLicenseStatus")));

                        // On upgraded tables this column defaults to -1. The create statement
                        // declares no default, so on a fresh table it holds whatever the inserted
                        // row supplied.
                        accountCV
                                .put("KnoxPremiumLicenseErrorCode",
                                        accountCursor
                                                .getLong(accountCursor
                                                        .getColumnIndex("KnoxPremiumLicenseErrorCode")));

                        accountCV
                                .put("KnoxPremiumContainerID",
                                        accountCursor
                                                .getLong(accountCursor
                                                        .getColumnIndex("KnoxPremiumContainerID")));

                        accountCV
                                .put("KnoxASAccountDevicePending",
                                        accountCursor
                                                .getInt(accountCursor
                                                        .getColumnIndex("KnoxASAccountDevicePending")));

                        accountCV
                                .put("KnoxASAccountContainerPending",
                                        accountCursor
                                                .getInt(accountCursor
                                                        .getColumnIndex("KnoxASAccountContainerPending")));

                        accountCV
                                .put("ServerSupportsAppsWebView",
                                        accountCursor
                                                .getInt(accountCursor
                                                        .getColumnIndex("ServerSupportsAppsWebView")));

                        accountCV.put("KnoxASServerAddress",
                                accountCursor.getString(accountCursor
                                        .getColumnIndex("KnoxASServerAddress")));

                        // LastSyncInstalledAppsListTime is a TEXT column read as a String, while
                        // LastInstallAppsPromptTime next to it is an INTEGER read as a long. The
                        // two therefore reach accountCV as a String and a Long.
                        accountCV
                                .put("LastSyncInstalledAppsListTime",
                                        accountCursor
                                                .getString(accountCursor
                                                        .getColumnIndex("LastSyncInstalledAppsListTime")));

                        accountCV
                                .put("LastInstallAppsPromptTime",
                                        accountCursor
                                                .getLong(accountCursor
                                                        .getColumnIndex("LastInstallAppsPromptTime")));

                        accountCV.put("SharedUser",
                                accountCursor.getInt(accountCursor
                                        .getColumnIndex("SharedUser")));

                        accountCV.put("ClientCert",
                                accountCursor.getString(accountCursor
                                        .getColumnIndex("ClientCert")));
                        accountCV.put("ClientCertPassword",
                                accountCursor.getString(accountCursor
                                        .getColumnIndex("ClientCertPassword")));

                        accountCV.put("PlanLimit",
                                accountCursor.getLong(accountCursor
                                        .getColumnIndex("PlanLimit")));
                        accountCV.put("DeviceLimit",
                                accountCursor.getLong(accountCursor
                                        .getColumnIndex("DeviceLimit")));
                        accountCV.put("TotalPlanUsage",
                                accountCursor.getLong(accountCursor
                                        .getColumnIndex("TotalPlanUsage")));
                        accountCV.put("DeviceUsage",
                                accountCursor.getLong(accountCursor
                                        .getColumnIndex("DeviceUsage")));
                        accountCV.put("QuotaResetDate",
                                accountCursor.getLong(accountCursor
                                        .getColumnIndex("QuotaResetDate")));
                        // IsOnPlan and the flag-like columns after it are INTEGER columns read
                        // with getInt, and they default to 0 on an upgraded table.
                        accountCV.put("IsOnPlan",
                                accountCursor.getInt(accountCursor
                                        .getColumnIndex("IsOnPlan")));
                        accountCV.put("IsSharedPlan",
                                accountCursor.getInt(accountCursor
                                        .getColumnIndex("IsSharedPlan")));
                        accountCV.put("GoogleCorpAccPrompted",
                                accountCursor.getInt(accountCursor
                                        .getColumnIndex("GoogleCorpAccPrompted")));
                        accountCV.put("AndroidForWorkPromptStatus",
                                accountCursor.getInt(accountCursor
                                        .getColumnIndex("AndroidForWorkPromptStatus")));
                        accountCV.put("LastAndroidforWorkPromptTime",
                                accountCursor.getLong(accountCursor
                                        .getColumnIndex("LastAndroidforWorkPromptTime")));
                        accountCV.put("DisablePersonalDPC",
                                accountCursor.getInt(accountCursor
                                        .getColumnIndex("DisablePersonalDPC")));
                        accountCV.put("AndroidForWorkAccountSignedIn",
                                accountCursor.getInt(accountCursor
                                        .getColumnIndex("AndroidForWorkAccountSignedIn")));
                        // This is the last column read. It matches the last column of the create
                        // statement and the last upgrade branch, for old versions below 35.
                        accountCV.put("AndroidForWorkAccountStatusUpdatePending",
                                accountCursor.getInt(accountCursor
                                        .getColumnIndex("AndroidForWorkAccountStatusUpdatePending")));
                    }
                }
            } catch (Exception e) {
                // Ignore
            } finally {
                // Runs whether or not a read failed. The catch absorbs every Exception, so a
                // failure during the column reads still ends here, and an Account is still built
                // from the partly filled accountCV.
                if (accountCursor != null) {
                    // The cursor is closed before the Account is built. Every value has already
                    // been copied into accountCV, so nothing after this point reads the cursor.
                    accountCursor.close();
                    // Built whenever a cursor was obtained, so an empty table gives an Account
                    // over an empty ContentValues rather than null. The Account also receives the
                    // service object returned by _dbHelper.
                    acct = new Account(accountCV, _dbHelper.getService());
                }

                // Balances the addOpenCursor before the try. Because it sits in finally, it runs
                // even if getAllRecords itself throws.
                _dbHelper.subtractOpenCursor();
            }

            // Reached after both a successful read and a failed one, because the catch above
            // absorbs any Exception. It balances the openDatabase at the top.
            _dbHelper.closeDatabase();

            // Null only on the null-cursor path, so callers must still handle that case.
            return acct;
        }
    }

    /**
     * Refills the table with a default row through clearTable, so a later setAccount has a row
     * to update.
     */
    public void deleteAccount() {
        // Holding DB_LOCK_OBJ across the whole reset keeps getAccount from seeing the table
        // between the clear and the insert of the default row.
        synchronized (DB_LOCK_OBJ) {
            _dbHelper.openDatabase();
            // clearTable neither opens the database nor takes the lock, so both are done here
            // around it.
            clearTable();
            _dbHelper.closeDatabase();
        }
    }

    /**
     * acct must be non-null, because getAccountCV is called on it.
     */
    public void setAccount(Account acct) {
        synchronized (DB_LOCK_OBJ) {
            _dbHelper.openDatabase();
            // Both trailing arguments are null, so no row filter is passed to updateRecord. The
            // lock is held across the open, the update and the close.
            _dbHelper.updateRecord(acct.getAccountCV(), TABLE_NAME, null, null);
            _dbHelper.closeDatabase();
        }
    }

    /**
     * Delegates to the static builder, which can also be called without an instance.
     */
    @Override
    public String getCreateStatement() {
        return getAccountCreateStatement();
    }

    /**
     * Returns the ALTER TABLE statements for a table at schema version intOldVersion, in ascending
     * version order, and raises the upgrade flags as a side effect. Each branch tests
     * intOldVersion < N on its own, so an old version runs every branch above it. From version 25,
     * the list holds 5 + 3 + 10 + 1 + 2 = 21 statements and only _upgradedToFipsVersion is raised.
     * From 35 or higher, the list is empty and no flag changes.
     */
    @Override
    protected ArrayList<String> getUpdateStatementList(int intOldVersion) {
        ArrayList<String> ret = new ArrayList<String>();
        // One builder is reused for every statement. Each branch after the first empties it with
        // delete before appending; without that, each new statement would carry the text of the
        // previous one.
        StringBuilder strBuilder = new StringBuilder();

        // The first branch needs no delete because the builder is still empty at this point. Rows
        // that exist when the column is added take its DEFAULT.
        if (intOldVersion < 4) {
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("lastSyncResult");
            strBuilder.append(" INTEGER DEFAULT '2';");
            ret.add(strBuilder.toString());
        }

        // Old versions below 6 gain six columns in this branch: emailAddress and the TD columns,
        // all with empty-string or '0' defaults.
        if (intOldVersion < 6) {
            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("emailAddress");
            strBuilder.append(" TEXT DEFAULT '';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("TD_AllowAnyCert");
            strBuilder.append(" TEXT DEFAULT '';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("TD_ClientCert");
            strBuilder.append(" TEXT DEFAULT '';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("TD_ClientCert_Password");
            strBuilder.append(" TEXT DEFAULT '';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("FirstTDSync");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("ServerSupportsTD");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());
        }

        // Adds no column. It only raises _upgraded, for any old version below 7.
        if (intOldVersion < 7) {
            _upgraded = true;
        }

        // Overlaps with the below-14 branch, which raises the same flag. Versions 8 through 13
        // raise it only there, and versions below 8 raise it in both places.
        if (intOldVersion < 8) {
            _policiesUpgraded = true;
        }

        if (intOldVersion < 10) {
            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("PolicySyncedToTD");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());
        }

        // Raises _policiesUpgraded again, so any old version up to 13 sets it. With old version
        // 10, this is the only branch that sets it, and the list gets 2 + 2 + 1 + 1 + 5 + 5 + 3 +
        // 10 + 1 + 2 = 32 statements.
        if (intOldVersion < 14) {
            _policiesUpgraded = true;

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("lastSecurityCheckTime");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("passwordCheckStatus");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());
        }

        if (intOldVersion < 20) {
            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("DeviceSAKey");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("promptForChangePwd");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());
        }

        // SuppressApplicationPIN is TEXT with the default '0', so existing rows hold a string,
        // which matches the getString read in getAccount.
        if (intOldVersion < 22) {
            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("SuppressApplicationPIN");
            strBuilder.append(" TEXT DEFAULT '0';");
            ret.add(strBuilder.toString());
        }

        // The default '1' is stored as text and read back with getString in getAccount.
        if (intOldVersion < 23) {
            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("KnoxStandardLicenseCode");
            strBuilder.append(" TEXT DEFAULT '1';");
            ret.add(strBuilder.toString());
        }

        // KnoxPremiumLicenseErrorCode gets -1, the only negative default among all the added
        // columns. The others in this branch default to an empty string or 0.
        if (intOldVersion < 25) {
            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("KnoxPremiumLicenseStatus");
            strBuilder.append(" TEXT DEFAULT '';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("KnoxPremiumLicenseErrorCode");
            strBuilder.append(" INTEGER DEFAULT '-1';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("KnoxPremiumContainerID");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("KnoxASAccountDevicePending");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("KnoxASAccountContainerPending");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());
        }

        // TDServerAddress is added in this branch, while getAccountCreateStatement lists it after
        // SharedUser. Column order therefore differs between fresh and upgraded tables, which
        // getAccount tolerates by reading every column by name.
        if (intOldVersion < 26) {
            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("ServerSupportsAppsWebView");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("KnoxASServerAddress");
            strBuilder.append(" TEXT DEFAULT '';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("LastSyncInstalledAppsListTime");
            strBuilder.append(" TEXT DEFAULT '';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("LastInstallAppsPromptTime");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("TDServerAddress");
            strBuilder.append(" TEXT DEFAULT '';");
            ret.add(strBuilder.toString());
        }

        // Any old version below 30 also raises _upgradedToFipsVersion, besides adding the
        // SharedUser and client certificate columns.
        if (intOldVersion < 30) {
            _upgradedToFipsVersion = true;

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("SharedUser");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("ClientCert");
            strBuilder.append(" TEXT DEFAULT '';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("ClientCertPassword");
            strBuilder.append(" TEXT DEFAULT '';");
            ret.add(strBuilder.toString());
        }

        // Adds ten columns at once. From old version 32, this branch and the two after it yield 13
        // statements.
        if (intOldVersion < 33) {
            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("PlanLimit");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("DeviceLimit");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("TotalPlanUsage");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("DeviceUsage");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("QuotaResetDate");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("IsOnPlan");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("IsSharedPlan");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("GoogleCorpAccPrompted");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("AndroidForWorkPromptStatus");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("LastAndroidforWorkPromptTime");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());
        }

        // An old version of exactly 33 gets only this statement and the two from the next branch.
        if (intOldVersion < 34) {
            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("DisablePersonalDPC");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());
        }

        // This is the highest threshold. Adding a column takes a new branch with the next version,
        // a matching column in getAccountCreateStatement and a matching read in getAccount.
        if (intOldVersion < 35) {
            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("AndroidForWorkAccountSignedIn");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());

            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("ALTER TABLE ");
            strBuilder.append(TABLE_NAME);
            strBuilder.append(" ADD COLUMN ");
            strBuilder.append("AndroidForWorkAccountStatusUpdatePending");
            strBuilder.append(" INTEGER DEFAULT '0';");
            ret.add(strBuilder.toString());
        }

        // The flags are already set by the time the list is returned, whether or not the caller
        // ever runs the statements.
        return ret;
    }

    /**
     * True once this instance has built an upgrade list for an old version below 14, and not reset
     * since.
     */
    public boolean getPoliciesUpgraded() {
        return _policiesUpgraded;
    }

    /**
     * Clearing has to be explicit, because getUpdateStatementList only ever sets the flags to true
     * and never back to false.
     */
    public void resetPoliciesUpgraded() {
        _policiesUpgraded = false;
    }

    /**
     * True once this instance has seen an old version below 7, until resetUpgraded.
     */
    public boolean getUpgraded() {
        return _upgraded;
    }

    public void resetUpgraded() {
        _upgraded = false;
    }

    /**
     * True once this instance has seen an old version below 30, until resetUpgradedToFipsVersion.
     */
    public boolean getUpgradedToFipsVersion() {
        return _upgradedToFipsVersion;
    }

    public void resetUpgradedToFipsVersion() {
        _upgradedToFipsVersion = false;
    }

    /**
     * Not synchronized, and does not open the database, so callers such as deleteAccount supply
     * both. After the clear, it inserts one row holding the values of a freshly constructed
     * Account.
     */
    @Override
    public void clearTable() {
        _dbHelper.clearTable(TABLE_NAME);

        // The default row comes from new Account(). The values a reset table starts with are
        // therefore set by that class, not by this schema, whose create statement declares no
        // DEFAULT values.
        Account account = new Account();
        _dbHelper.insertRecord(account.getAccountCV(), TABLE_NAME);
    }

    /**
     * Column names here must match the keys read in getAccount and the names used in the upgrade
     * branches. None of them carries a DEFAULT, unlike the ALTER TABLE statements.
     */
    public static String getAccountCreateStatement() {
        // IF NOT EXISTS makes this a no-op on a table that already exists, so it never adds
        // missing columns to an old table; adding them is left to the upgrade list.
        String strStatement = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( ";

        strStatement += "registered" + " INTEGER, ";
        strStatement += "useSSL" + " INTEGER, ";
        strStatement += "acceptAllSSLCertificates" + " INTEGER, ";
        strStatement += "deviceOwnership" + " INTEGER, ";
        strStatement += "lastSyncTime" + " INTEGER, ";
        strStatement += "lastSyncResult" + " INTEGER, ";

        strStatement += "lastSyncStatus" + " TEXT, ";

        strStatement += "username" + " TEXT, ";
        strStatement += "domain" + " TEXT, ";
        strStatement += "password" + " TEXT, ";
        strStatement += "serverAddress" + " TEXT, ";
        strStatement += "serverPort" + " TEXT, ";
        strStatement += "protocolVersion" + " TEXT, ";
        strStatement += "deviceId" + " TEXT, ";
        strStatement += "lastFileListDate" + " INTEGER, ";
        strStatement += "emailAddress" + " TEXT, ";

        strStatement += "TD_AllowAnyCert" + " TEXT, ";
        strStatement += "TD_ClientCert" + " TEXT, ";
        strStatement += "TD_ClientCert_Password" + " TEXT, ";
        strStatement += "FirstTDSync" + " INTEGER, ";
        strStatement += "ServerSupportsTD" + " INTEGER, ";

        // Policy syncing to TD
        strStatement += "PolicySyncedToTD" + " INTEGER, ";

        // Security Check
        strStatement += "lastSecurityCheckTime" + " INTEGER, ";
        strStatement += "passwordCheckStatus" + " INTEGER, ";
        strStatement += "DeviceSAKey" + " INTEGER, ";
        strStatement += "promptForChangePwd" + " INTEGER, ";

        strStatement += "SuppressApplicationPIN" + " TEXT, ";
        strStatement += "KnoxStandardLicenseCode" + " TEXT, ";
        strStatement += "KnoxPremiumLicenseStatus" + " TEXT, ";
        strStatement += "KnoxPremiumLicenseErrorCode" + " INTEGER, ";
        strStatement += "KnoxPremiumContainerID" + " INTEGER, ";
        strStatement += "KnoxASAccountDevicePending" + " INTEGER, ";
        strStatement += "KnoxASAccountContainerPending" + " INTEGER, ";

        strStatement += "ServerSupportsAppsWebView" + " INTEGER , ";
        strStatement += "KnoxASServerAddress" + " TEXT, ";
        strStatement += "LastSyncInstalledAppsListTime" + " TEXT, ";
        strStatement += "LastInstallAppsPromptTime" + " INTEGER, ";
        strStatement += "SharedUser" + " INTEGER, ";
        strStatement += "TDServerAddress" + " TEXT, ";

        strStatement += "ClientCert" + " TEXT, ";
        strStatement += "ClientCertPassword" + " TEXT, ";

        strStatement += "PlanLimit" + " INTEGER, ";
        strStatement += "DeviceLimit" + " INTEGER, ";
        strStatement += "TotalPlanUsage" + " INTEGER, ";
        strStatement += "DeviceUsage" + " INTEGER, ";
        strStatement += "QuotaResetDate" + " INTEGER, ";
        strStatement += "IsOnPlan" + " INTEGER, ";
        strStatement += "IsSharedPlan" + " INTEGER, ";
        strStatement += "GoogleCorpAccPrompted" + " INTEGER, ";
        strStatement += "AndroidForWorkPromptStatus" + " INTEGER, ";
        strStatement += "LastAndroidforWorkPromptTime" + " INTEGER, ";
        strStatement += "DisablePersonalDPC" + " INTEGER, ";
        strStatement += "AndroidForWorkAccountSignedIn" + " INTEGER, ";
        // The last column has no trailing comma, so a column appended after it needs a comma added
        // here first.
        strStatement += "AndroidForWorkAccountStatusUpdatePending" + " INTEGER";

        strStatement += " ); ";

        return strStatement;
    }

    /**
     * Returns the same constant used in every statement and helper call in this class.
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
