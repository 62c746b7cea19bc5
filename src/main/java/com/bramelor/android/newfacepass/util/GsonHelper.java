package com.bramelor.android.newfacepass.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Date;

import bramelor.android.newfacepass.api.adapter.GsonUTCDateAdapter;

/**
 * The Gson of the older API layer: the back end's dates are ISO 8601 text.
 */
public class GsonHelper {
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new GsonUTCDateAdapter())
            .create();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
