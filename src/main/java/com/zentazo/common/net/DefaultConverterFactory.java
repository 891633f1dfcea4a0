/*
 * Plugs JSON encoding and decoding into Retrofit: for any request or response type it asks the
 * shared JsonUtils instance for a TypeAdapter and wraps it in the matching converter. It never
 * returns null, so it accepts every type Retrofit offers it.
 */
package com.zentazo.common.net;

import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class DefaultConverterFactory extends Converter.Factory {
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = JsonUtils.getInstance().getAdapter(TypeToken.get(type));
        return new DefaultRequestBodyConverter<>(adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = JsonUtils.getInstance().getAdapter(TypeToken.get(type));
        return new DefaultResponseBodyConverter<>(adapter);
    }
}
