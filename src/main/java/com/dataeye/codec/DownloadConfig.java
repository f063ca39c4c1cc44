package com.dataeye.codec;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/**
 * Base of every record: a record writes its fields under numeric tags with writeTo and fills
 * them back from a reader with readFrom, reading the tags in the order they were written.
 */
public abstract class DownloadConfig {

	/**
	 * Must ask for the tags in rising order, the order writeTo wrote them in.
	 */
	public abstract void readFrom(DataReader r);

	public abstract void writeTo(DataWriter w);

	/**
	 * Appends one "name: value" line per field of the record, nested records, alone or in a list,
	 * one tab further in.
	 */
	public void display(StringBuilder sb, int indent) {
		// Only fields declared by the record's own class are listed, not inherited ones.
		for (Field f : getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()))
				continue;
			// Needed to read private fields.
			f.setAccessible(true);
			Object value;
			try {
				value = f.get(this);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			for (int i = 0; i < indent; i++)
				sb.append('\t');
			sb.append(f.getName()).append(": ");
			if (value instanceof DownloadConfig) {
				sb.append('\n');
				((DownloadConfig) value).display(sb, indent + 1);
			} else if (value instanceof List && !((List<?>) value).isEmpty()
					&& ((List<?>) value).get(0) instanceof DownloadConfig) {
				sb.append('\n');
				for (Object record : (List<?>) value)
					((DownloadConfig) record).display(sb, indent + 1);
			} else if (value instanceof byte[]) {
				sb.append(Arrays.toString((byte[]) value)).append('\n');
			} else {
				sb.append(value).append('\n');
			}
		}
	}
}
