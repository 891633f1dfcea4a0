/*
 * Serializes a request object with the shared Gson writer into an in-memory buffer. It then wraps
 * the bytes as a body typed HttpUtils.JSON.
 */
package com.zentazo.common.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import okhttp3.RequestBody;
import okio.Buffer;

import retrofit2.Converter;

/**
 * Writes a request object as a UTF-8 JSON body; the twin of DefaultResponseBodyConverter.
 */
public final class DefaultRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private final TypeAdapter<T> adapter;

    public DefaultRequestBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        // The OutputStreamWriter fixes the encoding to UTF-8, matching the charset named in
        // HttpUtils.JSON.
        JsonWriter jsonWriter = JsonUtils.getInstance().newJsonWriter(new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8));
        adapter.write(jsonWriter, value);
        // Closing flushes the writer's buffered characters into the buffer; without it the bytes
        // read below could be cut short.
        jsonWriter.close();
        return RequestBody.create(HttpUtils.JSON, buffer.readByteString());
    }
}
