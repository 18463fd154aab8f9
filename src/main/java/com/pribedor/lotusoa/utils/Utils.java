package com.pribedor.lotusoa.utils;

import com.pribedor.lotusoa.model.JsCallBack;

import java.util.HashMap;

public class Utils {

    /**
     * Builds a success result with status "success" and code "0".
     */
    public static JsCallBack getSuccessfulJsCallBack(HashMap<String, String> params) {
        return new JsCallBack("success", "成功", "0", params);
    }

}
