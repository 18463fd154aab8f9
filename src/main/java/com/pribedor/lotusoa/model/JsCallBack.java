/*
 * Carries a status, message, code and parameter map back to a page's script. The fields are final,
 * but params is the caller's own map, so later changes to that map show through.
 */
package com.pribedor.lotusoa.model;

import java.util.HashMap;

/** The result handed back to a page's JavaScript. */
public class JsCallBack {
    public final String status;
    public final String message;
    public final String code;
    public final HashMap<String, String> params;

    public JsCallBack(String status, String message, String code, HashMap<String, String> params) {
        this.status = status;
        this.message = message;
        this.code = code;
        this.params = params;
    }
}
