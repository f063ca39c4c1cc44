package com.dataeye.codec;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Writes record fields as tagged binary. Each field is a head of two bytes, the tag (0 to 255)
 * and the type, then the value, big-endian: a byte or boolean in 1 byte, an int in 4, a long or
 * double in 8; a string (UTF-8) or byte array as a 4-byte length and the bytes; a list as a
 * 4-byte count and its elements under tag 0; a map as a 4-byte count and its entries, key under
 * tag 0 and value under tag 1; a nested record as its fields closed by an END head. A null is a
 * head of type NULL with no value.
 */
public class DataWriter {
	/**
	 * These codes are the second byte of each head, and DataReader uses the same ones. Types from
	 * STRING up may be written as NULL, so the order matters.
	 */
	static final int NULL = 0;
	static final int BYTE = 1;
	static final int BOOLEAN = 2;
	static final int INT = 3;
	static final int LONG = 4;
	static final int DOUBLE = 5;
	static final int STRING = 6;
	static final int BYTES = 7;
	static final int LIST = 8;
	static final int MAP = 9;
	static final int STRUCT = 10;
	static final int END = 11;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** The bytes written so far. */
	public byte[] toByteArray() {
		return out.toByteArray();
	}

	public void writeByte(byte v, int tag) {
		head(BYTE, tag);
		// ByteArrayOutputStream.write(int) keeps only the low 8 bits.
		out.write(v);
	}

	public void write(boolean v, int tag) {
		head(BOOLEAN, tag);
		// DataReader takes any nonzero byte as true.
		out.write(v ? 1 : 0);
	}

	public void write(int v, int tag) {
		head(INT, tag);
		put(v, 4);
	}

	public void write(long v, int tag) {
		head(LONG, tag);
		put(v, 8);
	}

	public void write(double v, int tag) {
		head(DOUBLE, tag);
		// The raw bits are written, so getDouble reads back the same value, NaN included.
		put(Double.doubleToLongBits(v), 8);
	}

	public void write(String v, int tag) {
		// A null string is written as a NULL head.
		write(v == null ? null : v.getBytes(StandardCharsets.UTF_8), tag, STRING);
	}

	public void write(byte[] v, int tag) {
		write(v, tag, BYTES);
	}

	public void write(Collection v, int tag) {
		if (v == null) {
			head(NULL, tag);
			return;
		}
		head(LIST, tag);
		put(v.size(), 4);
		// Each element is written under tag 0 with its own head.
		for (Object o : v)
			writeObject(o, 0);
	}

	public void write(Map v, int tag) {
		if (v == null) {
			head(NULL, tag);
			return;
		}
		head(MAP, tag);
		put(v.size(), 4);
		for (Object o : v.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			writeObject(e.getKey(), 0);
			writeObject(e.getValue(), 1);
		}
	}

	public void write(DownloadConfig v, int tag) {
		if (v == null) {
			head(NULL, tag);
			return;
		}
		head(STRUCT, tag);
		v.writeTo(this);
		// The END head, with tag 0, closes the record's fields.
		head(END, 0);
	}

	/** The type code of a value, as its head carries it. */
	static int typeOf(Object o) {
		if (o == null)
			return NULL;
		if (o instanceof Byte)
			return BYTE;
		if (o instanceof Boolean)
			return BOOLEAN;
		if (o instanceof Integer)
			return INT;
		if (o instanceof Long)
			return LONG;
		if (o instanceof Double)
			return DOUBLE;
		if (o instanceof String)
			return STRING;
		if (o instanceof byte[])
			return BYTES;
		if (o instanceof Collection)
			return LIST;
		if (o instanceof Map)
			return MAP;
		if (o instanceof DownloadConfig)
			return STRUCT;
		// Float, Short, Character and other types have no encoding.
		throw new IllegalArgumentException("no encoding for " + o.getClass().getName());
	}

	private void writeObject(Object o, int tag) {
		switch (typeOf(o)) {
		case NULL:
			head(NULL, tag);
			break;
		case BYTE:
			writeByte((Byte) o, tag);
			break;
		case BOOLEAN:
			write((Boolean) o, tag);
			break;
		case INT:
			write((Integer) o, tag);
			break;
		case LONG:
			write((Long) o, tag);
			break;
		case DOUBLE:
			write((Double) o, tag);
			break;
		case STRING:
			write((String) o, tag);
			break;
		case BYTES:
			write((byte[]) o, tag);
			break;
		case LIST:
			write((Collection) o, tag);
			break;
		case MAP:
			write((Map) o, tag);
			break;
		default:
			write((DownloadConfig) o, tag);
		}
	}

	private void write(byte[] v, int tag, int type) {
		if (v == null) {
			head(NULL, tag);
			return;
		}
		head(type, tag);
		put(v.length, 4);
		out.write(v, 0, v.length);
	}

	private void head(int type, int tag) {
		// Only the low 8 bits of tag are kept: tag 256 is written as 0.
		out.write(tag);
		out.write(type);
	}

	private void put(long v, int n) {
		while (n-- > 0)
			out.write((int) (v >>> (8 * n)));
	}
}
