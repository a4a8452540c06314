package com.solrira.bluetoothtemperaturemeasurement.service;

import static com.solrira.bluetoothtemperaturemeasurement.service.BluetoothService.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceBytesTest {
	// readings and counts: little-endian short at an index, high byte signed, low byte unsigned
	@Test public void getShortReadsLittleEndian() {
		// High byte 0x01, low byte 0x6E: 1 * 256 + 110 = 366.
		assertEquals(366, getShort(new byte[]{0x6E, 0x01}, 0));
		assertEquals(384, getShort(new byte[]{1, 2, 3, 4, (byte) 0x80, 0x01}, 4));
		assertEquals(-1, getShort(new byte[]{(byte) 0xFF, (byte) 0xFF}, 0));
		// Index 1 skips the 9; high byte 0x80 makes the result negative.
		assertEquals(Short.MIN_VALUE, getShort(new byte[]{9, 0x00, (byte) 0x80}, 1));
	}

	// time command: type byte then little-endian int, read back by bytesToInt
	@Test public void int2byteAndBytesToIntRoundTrip() {
		assertArrayEquals(new byte[]{1, 0x78, 0x56, 0x34, 0x12}, int2byte((byte) 1, 0x12345678));
		// Low bytes above 0x7F must not sign-extend into the higher bytes.
		assertEquals(0x80FF7F81, bytesToInt(new byte[]{(byte) 0x81, 0x7F, (byte) 0xFF, (byte) 0x80}, 0));
		for (int v : new int[]{850000000, -2, 0x80FF7F81, 0x7F})
			assertEquals(v, bytesToInt(int2byte((byte) 0x0B, v), 1));
	}
}
