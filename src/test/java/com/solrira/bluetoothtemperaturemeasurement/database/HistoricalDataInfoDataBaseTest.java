/*
 * Checks HistoricalDataInfoDataBase's queries for one member's readings against a Robolectric
 * application. Rows for two members go in out of time order. The ascending and descending selects,
 * the member-and-timestamp lookup and the delete by member are then checked against the same rows.
 * resetSingletons runs before getInstance is first called.
 */
package com.solrira.bluetoothtemperaturemeasurement.database;

import static com.solrira.bluetoothtemperaturemeasurement.database.HistoricalDataInfoDataBase.*;
import static org.junit.Assert.*;

import com.solrira.bluetoothtemperaturemeasurement.TestSupport;
import com.solrira.bluetoothtemperaturemeasurement.greendao.HistoricalDataInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoricalDataInfoDataBaseTest {
	/**
	 * Maps rows to their timestamps in list order, so each assertion compares an ordering of plain
	 * strings.
	 */
	private static List<String> stamps(List<HistoricalDataInfo> l) {
		List<String> s = new ArrayList<>();
		for (HistoricalDataInfo i : l) s.add(i.getTimestamp());
		return s;
	}

	// member's readings by time both ways, the same member and time seen, delete by member
	@Test public void queriesByMemberAndTime() throws Exception {
		TestSupport.resetSingletons();
		HistoricalDataInfoDataBase db = getInstance(RuntimeEnvironment.getApplication());
		// Member a's rows are added as 300, 100, 200, so the selects have to sort rather than keep
		// insertion order. Member b's 150 falls between them and shows that the selects filter by
		// member.
		for (String t : new String[]{"850000300", "850000100", "850000200"})
			db.add(new HistoricalDataInfo("a", "dev", "x", "36.6", t));
		db.add(new HistoricalDataInfo("b", "dev", "x", "37.0", "850000150"));
		assertEquals(List.of("850000100", "850000200", "850000300"), stamps(selectDataWithUserGuidAsc("a")));
		assertEquals(List.of("850000300", "850000200", "850000100"), stamps(selectDataWithUserGuidDesc("a")));
		assertTrue(db.hasWithUserGuidAndTimestamp("a", "850000200"));
		// b has no row at 200 and a has none at 150, so the lookup matches only when both the
		// member and the time agree.
		assertFalse(db.hasWithUserGuidAndTimestamp("b", "850000200"));
		assertFalse(db.hasWithUserGuidAndTimestamp("a", "850000150"));
		db.deleteWithUserGuid("a");
		assertTrue(selectDataWithUserGuidAsc("a").isEmpty());
		// Deleting a's rows leaves b's row in place.
		assertEquals(List.of("850000150"), stamps(selectDataWithUserGuidDesc("b")));
	}
}
