/*
 * Checks the JSON that ExportJson builds for one member. The member's guid, name and age and a
 * "1.0" version go at the top level. The readings passed to the constructor appear in order under
 * "data", each with time, temperature marked ℃ and stamp.
 */
package com.solrira.util;

import static org.junit.Assert.*;

import com.solrira.bluetoothtemperaturemeasurement.TestSupport;
import com.solrira.bluetoothtemperaturemeasurement.greendao.HistoricalDataInfo;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.bluetoothtemperaturemeasurement.main.HowToUseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExportJsonTest {
	// member JSON: guid, name, age, app version and the readings in order
	@Test public void memberJsonHoldsMemberAndReadings() throws Exception {
		TestSupport.resetSingletons();
		MemberMessageInfo m = new MemberMessageInfo("g1");
		m.setMember_Name("Tom");
		m.setMember_Age("5");
		ArrayList<HistoricalDataInfo> r = new ArrayList<>(List.of(
				new HistoricalDataInfo("g1", "d", "2026年12月08日 07:06", "36.6", "850000000"),
				new HistoricalDataInfo("g1", "d", "2026年12月08日 07:07", "38.2", "850000060")));
		// A set-up HowToUseActivity is the first constructor argument. The two readings given here
		// are what saveMemberDataInJson writes under data.
		JSONObject jo = new ExportJson(Robolectric.buildActivity(HowToUseActivity.class).setup().get(), r).saveMemberDataInJson(m);
		assertEquals("g1|Tom|5|1.0", jo.getString("member_guid") + "|" + jo.getString("member_name") + "|"
				+ jo.getString("member_age") + "|" + jo.getString("version"));
		JSONArray d = jo.getJSONArray("data");
		assertEquals(2, d.length());
		// The exact string fixes the key order (time, temperature, stamp), the ℃ added to the
		// temperature, and that the stamp stays a string.
		assertEquals("{\"iFever_time\":\"2026年12月08日 07:06\",\"iFever_temperature\":\"36.6℃\",\"iFever_stamp\":\"850000000\"}", d.getString(0));
		assertEquals("38.2℃|850000060", d.getJSONObject(1).getString("iFever_temperature") + "|" + d.getJSONObject(1).getString("iFever_stamp"));
	}
}
