/*
 * Gson adapter for doubles: reads a JSON number as a Double, returning null for JSON null, and
 * writes any Number after passing its double value to JsonMapper.validateNumber with the mapper
 * given at construction.
 */
package com.cyledor.android.stats;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class DoubleTypeAdapter
        extends TypeAdapter {
    private JsonMapper mapper;

    DoubleTypeAdapter(JsonMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public final Object read(JsonReader reader)
            throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return reader.nextDouble();
    }

    @Override
    public final void write(JsonWriter writer, Object object)
            throws IOException {
        // Casting null succeeds, so a null value reaches the check below, while a non-Number
        // throws ClassCastException.
        Number number = (Number) object;
        if (number == null) {
            writer.nullValue();
            return;
        }
        JsonMapper.validateNumber(this.mapper, number.doubleValue());
        writer.value(number);
    }
}
