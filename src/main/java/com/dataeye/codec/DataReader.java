package com.dataeye.codec;

import static com.dataeye.codec.DataWriter.*;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what a DataWriter wrote. Tags are read in rising order, as they were written: fields
 * with lower tags that nobody asks for are skipped. An absent tag leaves the current value, or is
 * an error when it is required; a tag holding another type than the one asked for is an error.
 */
public class DataReader {
	/**
	 * The position only moves forward. Each read starts after the last field read or skipped.
	 */
	private final ByteBuffer in;

	public DataReader(byte[] data) {
		in = ByteBuffer.wrap(data);
	}

	/** The string under tag, null when it is absent. */
	public String readString(int tag, boolean required) {
		int type = find(tag, required, STRING);
		// A NULL head under tag also gives null.
		return type < 0 ? null : (String) value(type, null);
	}

	public boolean read(boolean current, int tag, boolean required) {
		// The boxed current picks the type asked for. An absent optional tag gives current back.
		return (Boolean) read((Object) current, tag, required);
	}

	public byte read(byte current, int tag, boolean required) {
		return (Byte) read((Object) current, tag, required);
	}

	public int read(int current, int tag, boolean required) {
		return (Integer) read((Object) current, tag, required);
	}

	public long read(long current, int tag, boolean required) {
		return (Long) read((Object) current, tag, required);
	}

	/**
	 * Reads the value of current's type. For a list, current's first element gives the type of
	 * the elements; for a map, its first entry gives the key and value types; for a record, a new
	 * record of current's class is filled.
	 */
	public Object read(Object current, int tag, boolean required) {
		int type = find(tag, required, typeOf(current));
		return type < 0 ? current : value(type, current);
	}

	private Object value(int type, Object proto) {
		switch (type) {
		case NULL:
			return null;
		case BYTE:
			return in.get();
		case BOOLEAN:
			return in.get() != 0;
		case INT:
			return in.getInt();
		case LONG:
			return in.getLong();
		case DOUBLE:
			return in.getDouble();
		case STRING:
			return new String(bytes(), StandardCharsets.UTF_8);
		case BYTES:
			return bytes();
		case LIST: {
			// The proto list must have an element to act as the element template; an empty one
			// throws IndexOutOfBoundsException.
			Object element = ((List) proto).get(0);
			ArrayList list = new ArrayList();
			for (int n = in.getInt(); n > 0; n--)
				list.add(read(element, 0, true));
			return list;
		}
		case MAP: {
			// The proto map must have an entry; its key and value give the types.
			Map.Entry entry = (Map.Entry) ((Map) proto).entrySet().iterator().next();
			HashMap map = new HashMap();
			for (int n = in.getInt(); n > 0; n--)
				map.put(read(entry.getKey(), 0, true), read(entry.getValue(), 1, true));
			return map;
		}
		default:
			DownloadConfig record;
			try {
				// The record's class needs a public no-argument constructor.
				record = (DownloadConfig) proto.getClass().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			record.readFrom(this);
			// Steps over the fields readFrom did not ask for, and over the END head.
			skip(STRUCT);
			return record;
		}
	}

	/**
	 * Moves to the head of tag and returns its type, or -1 when the tag is absent (a higher tag,
	 * the end of the record or of the data comes first).
	 */
	private int find(int tag, boolean required, int want) {
		while (in.hasRemaining()) {
			int at = in.position();
			// Masked, so tags 128 to 255 compare as positive.
			int t = in.get() & 0xff;
			int type = in.get();
			if (type == END || t > tag) {
				// The head is put back so that a read of a higher tag, or skip(STRUCT), finds it
				// again.
				in.position(at);
				break;
			}
			if (t < tag) {
				skip(type);
				continue;
			}
			// The writer writes a null string, byte array, list, map or record as a NULL head, so
			// NULL is accepted for every type from STRING up.
			if (type != want && !(type == NULL && want >= STRING))
				throw new IllegalStateException("tag " + tag + " holds type " + type + ", not " + want);
			return type;
		}
		if (required)
			throw new IllegalStateException("required tag " + tag + " is missing");
		return -1;
	}

	private void skip(int type) {
		switch (type) {
		case BYTE:
		case BOOLEAN:
			in.get();
			break;
		case INT:
			in.getInt();
			break;
		case LONG:
		case DOUBLE:
			in.getLong();
			break;
		case STRING:
		case BYTES:
			bytes();
			break;
		case LIST:
		case MAP:
			// Each map entry is a key and a value, each with its own head: 3 entries are 6 heads.
			for (int n = in.getInt() * (type == MAP ? 2 : 1); n > 0; n--) {
				in.get();
				skip(in.get());
			}
			break;
		case STRUCT:
			// Peeks at the type byte of the next head without moving.
			while (in.get(in.position() + 1) != END) {
				in.get();
				skip(in.get());
			}
			// Steps over the two bytes of the END head.
			in.position(in.position() + 2);
			break;
		}
	}

	private byte[] bytes() {
		// The length is a 4-byte signed int.
		byte[] b = new byte[in.getInt()];
		in.get(b);
		return b;
	}
}
