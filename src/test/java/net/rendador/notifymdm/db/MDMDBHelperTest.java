package net.rendador.notifymdm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.TimeZone;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.rendador.notifymdm.db.blacklist.Blacklist;
import net.rendador.notifymdm.db.blacklist.BlacklistTableHelper;
import net.rendador.notifymdm.lib.TimeFormat;
import net.rendador.notifymdm.services.NotifyMDMService;

@RunWith(RobolectricTestRunner.class)
public class MDMDBHelperTest {

	private TimeZone _defaultTimeZone;

	@Before
	public void setUp() {
		_defaultTimeZone = TimeZone.getDefault();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(_defaultTimeZone);
	}

	/**
	 * The blacklist as BlacklistThread stores it and BlacklistActivity reads it back.
	 */
	@Test
	public void blacklistIsWrittenAndReadThroughMDMDBHelper() {
		// Attached to a context, not started: the database needs only the service's context.
		NotifyMDMService service = Robolectric.buildService(NotifyMDMService.class).get();
		MDMDBHelper dbHelper = new MDMDBHelper(service);

		BlacklistTableHelper blacklistTable = (BlacklistTableHelper) dbHelper.getTableHelper("BlacklistTable");
		assertNotNull(blacklistTable);

		Blacklist listName = new Blacklist();
		listName.setItem("Games");
		listName.setListId(7);
		listName.setType(Blacklist.TYPE_LIST_NAME);

		Blacklist item = new Blacklist();
		item.setItem("com.example.game");
		item.setAppID("com.example.game");
		item.setListId(7);
		item.setType(Blacklist.TYPE_LIST_APPID_EXACT_MATCH);

		Vector<Blacklist> rows = new Vector<Blacklist>();
		rows.add(listName);
		rows.add(item);
		blacklistTable.createBlacklist(rows);

		Blacklist[] lists = blacklistTable.getBlacklists();
		assertEquals(1, lists.length);
		assertEquals("Games", lists[0].getItem());
		assertEquals(7, lists[0].getListId());

		Blacklist[] items = blacklistTable.getBlacklistItemsByListIDType(7, Blacklist.TYPE_LIST_APPID_EXACT_MATCH);
		assertEquals(1, items.length);
		assertEquals("com.example.game", items[0].getAppID());

		// A second open sees the same rows.
		MDMDBHelper reopened = new MDMDBHelper(service);
		assertEquals(1, ((BlacklistTableHelper) reopened.getTableHelper("BlacklistTable")).getBlacklists().length);
	}

	@Test
	public void timeFormatParsesAndFormatsZonedValues() {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		long time = 1705314600250L; // 2024-01-15 10:30:00.250 UTC

		assertEquals("20240115T103000Z", TimeFormat.formatDate(time, false));
		assertEquals("2024-01-15T10:30:00.250Z", TimeFormat.formatDate(time, true));
		assertEquals(time, TimeFormat.parseDate("20240115T103000Z", 250));

		// The time of day is local (12:30 at GMT+2) and ends with the zone.
		String localTime = TimeFormat.formatTime(time);
		assertEquals("12:30:00 PM +0200", localTime);
		assertEquals(12 * 3600000L + 30 * 60000L, TimeFormat.parseTime(localTime.substring(0, 11)));

		// A time given in another zone is moved to the device's zone: 08:30 UTC is 10:30 here.
		assertEquals(10 * 3600000L + 30 * 60000L, TimeFormat.parseTime("08:30:00 AM +0000"));
		assertEquals(10 * 3600000L + 30 * 60000L, TimeFormat.parseTime("08:30Z"));
		assertEquals(20 * 3600000L + 30 * 60000L, TimeFormat.parseTime("20:30"));

		assertEquals("+02:00", TimeFormat.getGMTOffset());
	}
}
