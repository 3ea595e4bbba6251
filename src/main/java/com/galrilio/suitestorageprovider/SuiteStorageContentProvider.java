package com.galrilio.suitestorageprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

/** Provides shared suite storage.
 *
 * Settings are kept as key/value rows in a SQLCipher database. By default the
 * database key is derived from a random key stored in a file private to this
 * package; another key may be set with {@link #useEncryptionKey(String)} or
 * {@link #changeEncryptionKey(String)}.
 */
public class SuiteStorageContentProvider extends ContentProvider
{
    private final static String TAG = "com.galrilio.suitestorage";

    // file to store persistent encryption key
    private final static String KEY_FILENAME = "migrate.dat";

    /**
     * Querying settings with this key throws IllegalArgumentException instead of reading the
     * table.
     */
    private static final String TEST_EXCEPTION = "_testException";

    // expose versions via the version table
    private static final String TABLE_VERSION = "version";

    // current API version
    private static final String API_VERSION = "1";

    private SuiteStorageDatabaseHelper mDbHelper; // instance of db helper.

    // Open database connection, or null if not open.
    private SQLiteDatabase mDb = null;

    // the current database encryption key
    private String mDbKey = null;

    // Class constructor
    public SuiteStorageContentProvider() {}

    public boolean onCreate() {
        // The SQLCipher native libraries must be loaded before getDatabase opens anything, and
        // onCreate runs before any query or update call.
        SQLiteDatabase.loadLibs(getContext());
        mDbHelper = new SuiteStorageDatabaseHelper(getContext());
        return true;
    }

    
    // Key management

    /** Close the database connection and use the given key on the next open. */
    public void useEncryptionKey(String key) {
        // The open connection was keyed with the old key, so closing it makes the next getDatabase
        // open with this one. The key is not checked until that open.
        closeDb();
        mDbKey = key;
    }

    /** Change database encryption key to a different key. */
    public void changeEncryptionKey(String key) {
        // sqlEscapeString quotes the key as a SQL literal, so quotes inside it cannot end the
        // statement. mDbKey changes only after execSQL returns, so a failed rekey keeps the old
        // key for reopening.
        getDatabase().execSQL(String.format("PRAGMA rekey = %s;",
                    DatabaseUtils.sqlEscapeString(key)));
        mDbKey = key;
        
    }

    /** Revert to the default encryption key by deleting the stored key file. */
    public void resetDefaultEncryptionKey() {
        // Only the file is removed. The next getDefaultKey run then generates and stores a new
        // random key, which cannot open a database encrypted with the old default key.
        getContext().getFileStreamPath(KEY_FILENAME).delete();
    }
    

    // Maintenance

    /** Delete the database and the stored default key file. */
    public void deleteDb() {
        // Close first so the file is not deleted under an open connection.
        closeDb();
        File dbFile = mDbHelper.getDbPath(getContext());
        Log.i(TAG, "Deleting suite storage database " + dbFile.toString());
        dbFile.delete();
        // mDbKey is left as is when a key other than the default was set, and getDatabase keeps
        // using it for the next open while it is non-null.
        if (mDbKey != null && mDbKey.equals(getDefaultKey())) {
            mDbKey = null;
        }
        resetDefaultEncryptionKey();
    }


    // Content Provider interface

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        UriPathParts uriParts = new UriPathParts(uri);
        String table = uriParts.first();
        // The database is opened, creating the default key if needed, before the table name is
        // checked.
        SQLiteDatabase db = getDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table);

        Cursor cursor;
        if (TABLE_VERSION.equals(table)) {
            // The version table does not exist in the database. A one-row cursor carries
            // API_VERSION, and projection, selection and sortOrder are ignored.
            cursor = new ListCursor(Arrays.asList(API_VERSION));
        }
        else if ("settings".equals(table)) {
            String key = uriParts.rest();
            if (key.equals(TEST_EXCEPTION)) {
                throw new IllegalArgumentException("exception test requested");
            }
            // Match exact key, if given
            if (!TextUtils.isEmpty(key)) {
                // appendWhere ANDs the key condition with any selection the caller passes to
                // query.
                qb.appendWhere(whereKeyEquals(key));
            }
            cursor = qb.query(db, projection, selection, selectionArgs, null,
                    null, sortOrder);
            // delete notifies this same URI, so cursors registered here see changes made through
            // it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // Insert is not supported on the key/value table; use update instead.
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        UriPathParts uriParts = new UriPathParts(uri);
        String table = uriParts.first();
        if (!"settings".equals(table)) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        Log.e(TAG, "insert semantics not supported on global table - use update");
        // Nothing is written for settings URIs, and null is returned.
        return null;
    }

    @Override
    public int delete(Uri uri, String whereClause, String[] selectionArgs) {
        UriPathParts uriParts = new UriPathParts(uri);
        String table = uriParts.first();
        if (!"settings".equals(table)) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        SQLiteDatabase db = getDatabase();

        int rowsDeleted;
        String key = uriParts.rest();
        if (TextUtils.isEmpty(key)) {
            // Without a key, the caller's whereClause picks the rows, and a null clause deletes
            // every setting.
            rowsDeleted = db.delete(table, whereClause, selectionArgs);
        }
        else {
            // A key and a selection together are rejected rather than combined.
            if (!TextUtils.isEmpty(whereClause)) {
                throw new IllegalArgumentException(
                        "No selection on delete: " + uri);
            }
            rowsDeleted = db.delete(table, whereKeyEquals(key), null);
            assert rowsDeleted <= 1; // unique key
        }

        // The notification is sent even when no rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String whereClause,
            String[] selectionArgs) {
        UriPathParts uriParts = new UriPathParts(uri);
        String table = uriParts.first();
        if (!"settings".equals(table)) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        SQLiteDatabase db = getDatabase();
        String key = uriParts.rest();
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Key required for update: " + uri);
        }
        else if (!TextUtils.isEmpty(whereClause)) {
            throw new IllegalArgumentException(
                    "No selection on delete: " + uri);
        }
        // try update, if no row was changed, insert
        int rowsUpdated = db.update(table, values, whereKeyEquals(key), null);
        if (rowsUpdated == 0) {
            rowsUpdated = db.insert(table, null, values) == -1 ? 0 : 1;
        }
        if (rowsUpdated > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    // Database connection management

    private SQLiteDatabase getDatabase() {
        // The connection is opened lazily, and its key stays fixed until closeDb.
        if (mDb == null) {
            if (mDbKey == null) {
                // use default key
                mDbKey = getDefaultKey();
            }
            // mDbKey stays set whether or not this open succeeds.
            mDb = mDbHelper.getWritableDatabase(mDbKey);
            if (mDb == null) {
                Log.e(TAG, "Unable to get writable database");
            }
        }
        return mDb;
    }

    /**
     * Setting mDb to null makes the next getDatabase reopen. With no connection open, this does
     * nothing.
     */
    private void closeDb() {
        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
    }

    // relative Uri parts manager
    private class UriPathParts {
        private List<String> segments;
        private int pos = 0;

        public UriPathParts(Uri uri) {
            segments = uri.getPathSegments();
        }

        /**
         * Resets to segment 0 so that a later rest() returns everything after the table name.
         */
        public String first() {
            pos = 0;
            return next();
        }

        public String next() {
            // Returns null once past the last segment, including for a URI with no path.
            return pos < segments.size() ? segments.get(pos++) : null;
        }

        /** Return the remaining segments as a single path string. */
        public String rest() {
            // Consumes all remaining segments and returns "" when none remain. For example,
            // [settings, a, b] after first() gives "a/b".
            StringBuilder sb = new StringBuilder();
            String delim = "";
            while (pos < segments.size()) {
                sb.append(delim);
                sb.append(segments.get(pos++));
                delim = "/";
            }
            return sb.toString();
        }
    }

    // SQL query helpers

    private String whereKeyEquals(String key) {
        // The key is quoted as a SQL string literal, so keys containing quotes match literally.
        return "key=" + DatabaseUtils.sqlEscapeString(key);
    }


    // Initial encryption key
    // The initial key is derived from a pre-generated key stored in a file readable only by this package.
    private String getDefaultKey() {
        // A single read takes at most 1024 bytes, and any file content beyond that is ignored.
        byte[] fileKey = new byte[1024];
        int fileKeyLength = 0;
        try {
            // read the stored key, if present
            FileInputStream in = getContext().openFileInput(KEY_FILENAME);
            fileKeyLength = in.read(fileKey);
            in.close();
        }
        catch (FileNotFoundException e) {}
        catch (IOException e) {
            throw new Error("Failed to initialize suite storage", e);
        }

        // A length of zero or less means no key was read because the file is missing or empty, so
        // a new key is made and stored.
        if (fileKeyLength <= 0) {
            // generate a key, 256bit
            SecureRandom sr = new SecureRandom();
            try {
                KeyGenerator kgen = KeyGenerator.getInstance("AES");
                // A 256-bit AES key encodes to 32 bytes.
                kgen.init(256, sr);
                SecretKey skey = kgen.generateKey();
                fileKey = skey.getEncoded();
                fileKeyLength = fileKey.length;
            }
            catch (NoSuchAlgorithmException e) {
                // If the key cannot be made or stored, an Error is thrown, so no database is
                // opened without a persisted key.
                throw new Error("Failed to initialize suite storage", e);
            }

            try {
                // MODE_PRIVATE keeps the file readable only by this app.
                FileOutputStream out = getContext().openFileOutput(KEY_FILENAME,
                        Context.MODE_PRIVATE);
                out.write(fileKey, 0, fileKeyLength);
                out.close();
            }
            catch (FileNotFoundException e) {
                throw new Error("Failed to initialize suite storage", e);
            }
            catch (IOException e) {
                throw new Error("Failed to initialize suite storage", e);
            }
        }

        // Compose key data
        ByteArrayOutputStream keyBytesOut = new ByteArrayOutputStream();
        try {
            // stored key bytes followed by the key file name
            keyBytesOut.write(fileKey, 0, fileKeyLength);
            keyBytesOut.write(KEY_FILENAME.getBytes());

            // SHA-1 of the key data, Base64-encoded, is the database passphrase
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(keyBytesOut.toByteArray());
            // SHA-1 gives 20 bytes, which is 28 Base64 characters. Base64.DEFAULT adds a trailing
            // newline, and that newline is part of the passphrase.
            String dbKey = Base64.encodeToString(digest.digest(), Base64.DEFAULT);
            return dbKey;
        }
        catch (IOException e) {
            throw new Error("Failed to initialize suite storage", e);
        }
        catch (NoSuchAlgorithmException e) {
            throw new Error("Failed to initialize suite storage", e);
        }
    }
}
