package com.galrilio.suitestorageprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The suite storage provider as another suite app reaches it: through a ContentResolver and the
 * authority that the manifest registers.
 */
@RunWith(RobolectricTestRunner.class)
public class SuiteStorageProviderTest {
	private static final String AUTHORITY = "content://com.galrilio.suitestorage/";
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void versionQueryAnswersApiVersionOne() {
		try (Cursor cursor = resolver.query(Uri.parse(AUTHORITY + "version"), null, null, null, null)) {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			assertEquals("1", cursor.getString(0));
		}
	}

	@Test
	public void updateInsertsOrReplacesAndQueryReadsOneKeyOrAll() {
		assertEquals(1, put("server", "mdm.example"));
		assertEquals(1, put("user", "demo"));
		assertEquals(1, put("server", "other.example"));

		assertEquals(List.of("server=other.example"), read(AUTHORITY + "settings/server"));
		assertEquals(List.of("server=other.example", "user=demo"), read(AUTHORITY + "settings"));
	}

	@Test
	public void deleteOfOneKeyRemovesOnlyItAndNotifiesItsUri() {
		put("server", "mdm.example");
		put("user", "demo");
		Uri server = Uri.parse(AUTHORITY + "settings/server");

		assertEquals(1, resolver.delete(server, null, null));

		assertEquals(List.of("user=demo"), read(AUTHORITY + "settings"));
		assertTrue(shadowOf(resolver).getNotifiedUris().stream().anyMatch(n -> n.uri.equals(server)));
	}

	@Test
	public void insertIsRefusedAndStoresNothing() {
		ContentValues values = new ContentValues();
		values.put(SuiteStorageSettingsTable.COLUMN_KEY, "server");
		values.put(SuiteStorageSettingsTable.COLUMN_VALUE, "mdm.example");

		assertNull(resolver.insert(Uri.parse(AUTHORITY + "settings"), values));

		assertEquals(List.of(), read(AUTHORITY + "settings"));
	}

	private int put(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(SuiteStorageSettingsTable.COLUMN_KEY, key);
		values.put(SuiteStorageSettingsTable.COLUMN_VALUE, value);
		return resolver.update(Uri.parse(AUTHORITY + "settings/" + key), values, null, null);
	}

	private List<String> read(String uri) {
		List<String> rows = new ArrayList<String>();
		try (Cursor cursor = resolver.query(Uri.parse(uri), null, null, null, SuiteStorageSettingsTable.COLUMN_KEY)) {
			while (cursor.moveToNext()) {
				rows.add(cursor.getString(cursor.getColumnIndexOrThrow(SuiteStorageSettingsTable.COLUMN_KEY)) + "="
						+ cursor.getString(cursor.getColumnIndexOrThrow(SuiteStorageSettingsTable.COLUMN_VALUE)));
			}
		}
		return rows;
	}
}
