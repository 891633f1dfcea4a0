package com.zentazo.common.net;

import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

/**
 * Builds the Retrofit instances of the e-signature server and the request parts that go with them.
 * The server is Api.BASE_URL unless the system property "elec.server" names another one.
 */
public class HttpUtils {
    public static final String SERVER_PROPERTY = "elec.server";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * Shared by every Retrofit instance, so that cancelling its dispatcher cancels every call.
     */
    public static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    public static Retrofit buildHttpRetrofit() {
        String server = System.getProperty(SERVER_PROPERTY);
        return new Retrofit.Builder()
                .baseUrl(server != null ? server : Api.BASE_URL)
                .client(client)
                .addConverterFactory(new DefaultConverterFactory())
                .build();
    }

    /**
     * Points a URL of another host that the server's pages name at the configured server: replaces
     * its scheme and host by the "elec.server" setting when it is set, else returns it unchanged.
     */
    public static String hostUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || url == null) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", java.util.regex.Matcher.quoteReplacement(server));
    }

    /**
     * Each value as a text part, keyed by its name.
     */
    public static Map<String, RequestBody> getRequestBodys(Map<String, String> params) {
        Map<String, RequestBody> parts = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            parts.put(entry.getKey(), RequestBody.create(TEXT, entry.getValue() == null ? "" : entry.getValue()));
        }
        return parts;
    }

    /**
     * The file as a multipart form part, typed by its name's extension.
     */
    public static MultipartBody.Part getUploadFilePart(String partName, File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
        return MultipartBody.Part.createFormData(partName, file.getName(), RequestBody.create(mediaType, file));
    }
}
