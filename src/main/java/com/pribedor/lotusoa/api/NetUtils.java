package com.pribedor.lotusoa.api;

import android.content.Context;

import com.pribedor.basetools.utils.ACache;

import java.util.HashMap;
import java.util.Map;

public class NetUtils {

    /** The headers every request carries: the token that the app holds, empty before a login. */
    public static HashMap<String, String> getConsoleHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        String token = ACache.get(context).getAsString("token");
        headers.put("token", token == null ? "" : token);
        return headers;
    }

    public static Map<String, String> getPowerOAHeaders(Context context) {
        return getConsoleHeaders(context);
    }
}
