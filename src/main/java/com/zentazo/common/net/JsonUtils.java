package com.zentazo.common.net;

import com.google.gson.Gson;

/**
 * The one Gson instance that the converters share.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }
}
