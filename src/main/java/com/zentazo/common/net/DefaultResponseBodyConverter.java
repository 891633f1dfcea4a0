/*
 * Decodes a Retrofit response body into T by streaming its characters through a JsonReader from
 * JsonUtils into the given TypeAdapter. The body is closed in the finally block, so it is released
 * even when parsing throws.
 */
package com.zentazo.common.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class DefaultResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final String LOG_TAG = "DefaultResponseBodyConverter";
    private final TypeAdapter<T> adapter;

    public DefaultResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        JsonReader jsonReader = JsonUtils.getInstance().newJsonReader(value.charStream());

        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
