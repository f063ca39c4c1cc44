/*
 * Round-trips the tagged binary records through DataWriter and DataReader: a record writes its
 * fields under numbered tags, and reading the bytes into a fresh record restores them. The tests
 * check that a missing required tag fails with its number, and that an absent optional tag leaves
 * the value already held. List and map element types come from a prototype value, nested records
 * are read or skipped as a whole, and display indents the records of a list.
 */
package com.dataeye.codec;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.dataeye.model.*;

public class RecordCodecTest {

	/**
	 * Serialises one record to its bytes.
	 */
	static byte[] bytes(DownloadConfig r) {
		DataWriter w = new DataWriter();
		r.writeTo(w);
		return w.toByteArray();
	}

	/**
	 * Reads r's bytes into fresh and returns it. fresh may be of another record type, which is how
	 * the mismatch tests provoke a failure.
	 */
	static <T extends DownloadConfig> T back(DownloadConfig r, T fresh) {
		fresh.readFrom(new DataReader(bytes(r)));
		return fresh;
	}

	/**
	 * Runs r and returns the IllegalStateException message, or null when nothing is thrown; any
	 * other exception propagates.
	 */
	static String failure(Runnable r) {
		try {
			r.run();
		} catch (IllegalStateException e) {
			return e.getMessage();
		}
		return null;
	}

	@Test
	public void recordsRoundTripFieldForField() {
		EventRecord e = new EventRecord();
		e.setAppId("app");
		// Non-ASCII text, negative numbers, a null string and a value above 32 bits (2^40) must
		// all survive the trip.
		e.setChannel("渠道");
		e.setStatus(-3);
		e.setCode(404);
		e.setMessage(null);
		e.setTimestamp(1L << 40);
		e.setDuration(-7L);
		EventRecord e2 = back(e, new EventRecord());
		assertEquals("渠道", e2.channel);
		assertEquals(-3, e2.status);
		assertEquals(404, e2.code);
		assertNull(e2.message);
		assertEquals(1L << 40, e2.timestamp);
		assertEquals(-7L, e2.duration);

		ConfigRecord c = new ConfigRecord();
		c.setVersion(2);
		c.setItems(new ArrayList<>(Arrays.asList("a", "b")));
		c.setTags(new ArrayList<>());
		c.setNames(new ArrayList<>(Arrays.asList("n")));
		c.setEnabled(true);
		c.setEndTime(99);
		ConfigRecord c2 = back(c, new ConfigRecord());
		assertEquals(Arrays.asList("a", "b"), c2.items);
		assertEquals(new ArrayList<>(), c2.tags);
		assertEquals(Arrays.asList("n"), c2.names);
		assertNull(c2.urls);
		// batchSize was never set on either record, so 1500 is its default value.
		assertEquals(1500, c2.batchSize);
		assertEquals(99, c2.endTime);
		assertTrue(c2.enabled);

		KeyValueRecord k = new KeyValueRecord();
		Map<String, String> params = new HashMap<>();
		params.put("level", "3");
		params.put("coin", "");
		k.setParams(params);
		assertEquals(params, back(k, new KeyValueRecord()).params);

		DeviceInfo d = new DeviceInfo();
		d.setDeviceId("dev");
		d.setPlatform((byte) -2);
		d.setBrand(null);
		DeviceInfo d2 = back(d, new DeviceInfo());
		assertEquals("dev", d2.deviceId);
		assertEquals(-2, d2.platform);
		assertNull(d2.brand);

		// The write-only records write without a reader.
		for (DownloadConfig r : new DownloadConfig[] { new BinaryPacket(), new LocationRecord(),
				new ReportRecord(), new SessionRecord(), new StatusRecord(), new TimedMapRecord() })
			assertTrue(bytes(r).length > 0);
	}

	@Test
	public void requiredTagsFailByNumberAndAbsentOptionalsKeepTheCurrentValue() {
		AuthInfo a = new AuthInfo();
		a.setUserId("u");
		a.setToken(null);
		AuthInfo a2 = back(a, new AuthInfo());
		assertEquals("u", a2.userId);
		assertNull(a2.token);
		assertEquals("", a2.nonce);

		// Reading AuthInfo bytes as an EventRecord fails, and the message names the number of the
		// missing required tag.
		assertEquals("required tag 1 is missing", failure(() -> back(a, new EventRecord())));

		// Only tags 0 to 4 and 11 are written. The tag for code is among the absent ones, so the 9
		// set before reading survives, while status takes the 3 written under tag 4.
		DataWriter w = new DataWriter();
		w.write("app", 0);
		w.write("ch", 1);
		w.write(1, 2);
		w.write(2, 3);
		w.write(3, 4);
		w.write(8L, 11);
		EventRecord e = new EventRecord();
		e.code = 9;
		e.readFrom(new DataReader(w.toByteArray()));
		assertEquals(9, e.code);
		assertEquals(3, e.status);
		assertEquals(8L, e.duration);
		assertNull(e.message);
	}

	@Test
	public void elementTypesComeFromThePrototype() {
		ConfigRecord c = new ConfigRecord();
		c.setItems(new ArrayList<>(Arrays.asList(1, 2)));
		// Reading uses the element type of the record's own prototype, so a list of integers under
		// tag 0 fails with the written and expected type codes.
		assertEquals("tag 0 holds type 3, not 6", failure(() -> back(c, new ConfigRecord())));

		KeyValueRecord k = new KeyValueRecord();
		Map<String, Object> params = new HashMap<>();
		params.put("n", 5L);
		k.setParams(params);
		assertEquals("tag 1 holds type 4, not 6", failure(() -> back(k, new KeyValueRecord())));

		// With a Long prototype element, the same kind of list reads back exactly as it was
		// written.
		ArrayList<Object> proto = new ArrayList<>(Arrays.asList(0L));
		DataWriter w = new DataWriter();
		w.write(new ArrayList<>(Arrays.asList(4L, 5L)), 0);
		assertEquals(Arrays.asList(4L, 5L), new DataReader(w.toByteArray()).read(proto, 0, true));
	}

	@Test
	public void nestedRecordsAreReadOrSkippedWhole() {
		EventRecord e = new EventRecord();
		e.setAppId("in");
		e.setCount(6);
		ReportRecord r = new ReportRecord();
		r.setPayload(new Payload());
		r.setListA(new ArrayList<>(Arrays.asList(e)));
		r.setTimestamp(12345L);
		DataReader in = new DataReader(bytes(r));
		// Tags are read in rising order from one reader, and each read passes over any tags before
		// it. The list at tag 14 brings back its nested EventRecord whole, with appId and count
		// intact.
		assertEquals(7, in.read((byte) 0, 0, true));
		assertTrue(in.read(new Payload(), 13, true) instanceof Payload);
		EventRecord e2 = (EventRecord) ((ArrayList) in.read(new ArrayList<>(Arrays.asList(new EventRecord())), 14, true)).get(0);
		assertEquals("in", e2.appId);
		assertEquals(6, e2.count);
		assertEquals(12345L, in.read(0L, 26, true));
	}

	@Test
	public void configSkipsTag6AndDevicePlatformIsAByte() {
		ConfigRecord c = new ConfigRecord();
		c.setIntervalMillis(250);
		DataReader in = new DataReader(bytes(c));
		// Tag 6 is not in ConfigRecord's bytes, so the optional read returns the -1 given as
		// default, and tag 7 is still found after it.
		assertEquals(-1, in.read(-1, 6, false));
		assertEquals(250, in.read(0, 7, true));

		DeviceInfo d = new DeviceInfo();
		d.setPlatform((byte) 1);
		// The platform field is written as a byte, so reading it as an int fails with a type
		// mismatch on tag 3.
		assertEquals("tag 3 holds type 1, not 3", failure(() -> new DataReader(bytes(d)).read(0, 3, true)));
	}

	@Test
	public void displayNestsTheRecordsOfAListOneTabIn() {
		DeviceInfo d = new DeviceInfo();
		d.setDeviceId("dev");
		ReportRecord r = new ReportRecord();
		r.setListB(new ArrayList<>(Arrays.asList(d, d)));
		r.setListC(new ArrayList<>(Arrays.asList("x")));
		StringBuilder sb = new StringBuilder();
		r.display(sb, 0);
		String shown = sb.toString();
		assertTrue(shown, shown.contains("\nlistB: \n\tdeviceId: dev\n"));
		// Splitting on the nested line gives three parts, so the device is shown exactly twice,
		// once for each list element, one tab in.
		assertEquals(shown, 3, shown.split("\n\tdeviceId: dev\n", -1).length);
		// A list of plain strings is shown inline in brackets rather than nested.
		assertTrue(shown, shown.contains("\nlistC: [x]\n"));
	}
}
