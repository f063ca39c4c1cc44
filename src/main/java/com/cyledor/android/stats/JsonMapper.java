package com.cyledor.android.stats;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

/**
 * JSON for the statistics SDK, over Gson. Doubles and floats are written by DoubleTypeAdapter and
 * FloatTypeAdapter, which refuse NaN and infinite values. Numbers read into untyped maps and lists
 * stay whole numbers where they are (timestamps keep their digits in the history report).
 */
final class JsonMapper {
    private final Gson gson;

    JsonMapper() {
        DoubleTypeAdapter doubleAdapter = new DoubleTypeAdapter(this);
        FloatTypeAdapter floatAdapter = new FloatTypeAdapter(this);
        // Both the boxed and the primitive types are registered; otherwise double and float fields
        // would skip the adapters.
        gson = new GsonBuilder()
                .registerTypeAdapter(Double.class, doubleAdapter)
                .registerTypeAdapter(double.class, doubleAdapter)
                .registerTypeAdapter(Float.class, floatAdapter)
                .registerTypeAdapter(float.class, floatAdapter)
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .create();
    }

    <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * JSON has no NaN or infinity: such a value is refused before it is written.
     */
    static void validateNumber(JsonMapper mapper, double value) {
        // Thrown while writing, so toJson of an object holding NaN fails as a whole.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new IllegalArgumentException(value + " is not a valid double value as per JSON specification.");
        }
    }
}
