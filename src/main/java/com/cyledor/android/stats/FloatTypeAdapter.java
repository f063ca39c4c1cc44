/*
 * Gson adapter for floats: reads a JSON number as a double narrowed to a Float, returning null for
 * JSON null, and writes any Number after passing its float value to JsonMapper.validateNumber with
 * the given mapper.
 */
package com.cyledor.android.stats;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class FloatTypeAdapter
        extends TypeAdapter {
    private JsonMapper mapper;

    FloatTypeAdapter(JsonMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public final Object read(JsonReader reader)
            throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // Narrowing rounds to float precision, so a JSON 0.1 comes back as 0.1f rather than the
        // double 0.1.
        return Float.valueOf((float) reader.nextDouble());
    }

    @Override
    public final void write(JsonWriter writer, Object object)
            throws IOException {
        Number number = (Number) object;
        if (number == null) {
            writer.nullValue();
            return;
        }
        JsonMapper.validateNumber(this.mapper, number.floatValue());
        // The Number is written as given, so a Double argument keeps its full precision.
        writer.value(number);
    }
}
