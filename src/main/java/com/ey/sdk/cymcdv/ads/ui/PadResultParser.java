/*
 * Turns a JS callback string into a PadResult. The outer JSON supplies code and a data string, and
 * parseParams splits that data into key/value pairs from which packName, msg, isComplete and
 * status are copied. Every failure path returns the same partly filled object instead of throwing,
 * and sends the cause to ErrorLogger.
 */
package com.ey.sdk.cymcdv.ads.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * PadResult解析工具类
 * 将 js 回调的信息解析为PadResult
 */
public abstract class PadResultParser {

    /**
     * 从 js 回调内容中解析 PadResult
     */
    public static PadResult parseResult(String jsCall) {
        // Fields default to empty strings, so callers get a non-null result even for null or blank
        // input.
        PadResult padResultObj = new PadResult();
        if (null == jsCall || jsCall.trim().isEmpty()) return padResultObj;

        try {
            JSONObject json = new JSONObject(jsCall);

            // 获取外层 code
            padResultObj.code = json.optString("code", "");

            // 获取 data 字符串
            String dataStr = json.optString("data", "");
            // code is already set at this point, so a result rejected later still carries the
            // outer code.
            if (dataStr.isEmpty()) {
                ErrorLogger.report("PadManager", "getPadResultObj", "Empty data field in jsCall: " + jsCall);
                return padResultObj;
            }

            // 解析data字段
            Map<String, String> params = parseParams(dataStr);
            if (params.isEmpty()) {
                ErrorLogger.report("PadManager", "getPadResultObj", "Failed to parse data: " + dataStr);
                return padResultObj;
            }

            // 提取字段
            String packName = params.get("packName");
            // A missing packName stops parsing before msg, isComplete and status are read, so
            // those stay empty.
            if (packName == null || packName.isEmpty()) {
                ErrorLogger.report("PadManager", "getPadResultObj", "Missing packName in data: " + dataStr);
                return padResultObj;
            }
            padResultObj.packName = packName;
            padResultObj.msg = optValue(params, "msg");
            padResultObj.isComplete = optValue(params, "isComplete");
            padResultObj.status = optValue(params, "status");

        } catch (Exception e) {
            ErrorLogger.report("PadManager", "reportPadEvent:", e.getMessage() + "\njsCall:" + jsCall);
        }
        return padResultObj;

    }

    /**
     * 参数解析，格式如 {packName=pack_1, msg=..., isComplete=0, status=2}
     */
    public static Map<String, String> parseParams(String dataStr) {
        // 去除首尾字符（花括号），并分割成键值对
        String[]          keyValues = dataStr.substring(1, dataStr.length() - 1).trim().split(", ");
        Map<String, String> dataObj   = new LinkedHashMap<>(); // 保持顺序
        // Example: "{packName=pack_1, msg=ok, isComplete=1}" becomes packName→pack_1, msg→ok and
        // isComplete→1. Pieces without '=' are skipped, and a repeated key keeps its last value.
        for (String keyValue : keyValues) {
            // Only the first '=' separates key from value, so "msg=a=b" keeps "a=b" as the value.
            int idx = keyValue.indexOf('=');
            if (idx != -1) {
                String key   = keyValue.substring(0, idx).trim();
                String value = keyValue.substring(idx + 1).trim();
                dataObj.put(key, value);
            }
        }
        return dataObj;
    }

    private static String optValue(Map<String, String> params, String key) {
        // An absent key gives an empty string rather than null.
        return params.containsKey(key) ? params.get(key) : "";
    }
}
