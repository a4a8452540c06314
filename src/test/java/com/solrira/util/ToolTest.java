package com.solrira.util;

import static org.junit.Assert.*;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolTest {
	private final TimeZone zone = TimeZone.getDefault();

	/**
	 * Date formatting follows the default zone, so it is pinned to UTC+8 and restored after each
	 * test.
	 */
	@Before public void china() { TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); }
	@After public void restore() { TimeZone.setDefault(zone); }

	// device seconds (since 2000-01-01 08:00 local) shown as date and chart label
	@Test public void deviceTimeFormats() {
		assertEquals("2000年01月01日 08:00", Tool.getDataTime(0));
		assertEquals("2026年12月08日 07:06", Tool.getDataTime(850000000));
		assertEquals("12/08 07:06", Tool.getChartDataTime(850000000));
		// 86400 + 3600 + 119 is one day, one hour, one minute and 59 seconds; the seconds are
		// dropped, not rounded.
		assertEquals("01/02 09:01", Tool.getChartDataTime(86400 + 3600 + 119));
	}

	// chart range: a reading counts when within compTime minutes of now (device clock set as GMT seconds since 2000)
	@Test public void compTimeKeepsOnlyRecentReadings() {
		// 946684800000 ms is 2000-01-01 00:00 UTC.
		int now = (int) ((System.currentTimeMillis() - 946684800000L) / 1000);
		// 29 and 31 minutes sit on either side of the 30-minute edge; 480 minutes is 8 hours.
		assertTrue(Tool.getCompTime(now - 29 * 60, 30));
		assertFalse(Tool.getCompTime(now - 31 * 60, 30));
		assertTrue(Tool.getCompTime(now - 7 * 3600, 480));
		assertFalse(Tool.getCompTime(now - 9 * 3600, 480));
	}

	// C->F rounded half up to the scale, F->C rounded to int
	@Test public void conversionsRound() {
		// 37.5 * 1.8 + 32 = 99.5, rounded half up to 100.
		assertEquals(100.0, Tool.centigrade2Fahrenheit(37.5, 0), 0);
		assertEquals(99.1, Tool.centigrade2Fahrenheit(37.3, 1), 0);
		// 36.25 * 1.8 + 32 = 97.25 gives 97.3, so half rounds up.
		assertEquals(97.3, Tool.centigrade2Fahrenheit(36.25, 1), 0);
		// (100 - 32) / 1.8 = 37.78 gives 38, and 99 gives 37.22, so 37.
		assertEquals(38, Tool.f2c(100));
		assertEquals(37, Tool.f2c(99));
		assertEquals(100, Tool.f2c(212));
	}
}
