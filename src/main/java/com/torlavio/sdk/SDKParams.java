/*
 * Untyped string-keyed map used both for config loaded from the properties asset and for tracking
 * event parameters; typed getters convert on read. Values put by loadConfig are always Strings, so
 * getInt parses them and getBoolean accepts "true" in any letter case.
 */
package com.torlavio.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 参数集合：既是 MARSDK 的配置(marsdk_config.properties)，也是上报事件的参数
 */
public class SDKParams {

    private Map<String, Object> configs = new HashMap<String, Object>();

    public SDKParams() {
    }

    /**
     * A null value is stored; the getters then treat the key like an absent one, though contains
     * still returns true.
     */
    public void put(String key, Object value) {
        configs.put(key, value);
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * 非字符串的值返回其文本形式，没有该参数时返回 null
     */
    public String getString(String key) {
        Object value = configs.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * 没有该参数时返回 null
     */
    public Integer getInt(String key) {
        Object value = configs.get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Example: " 42 " gives 42, while "4.2" or "abc" throws NumberFormatException, which this
        // method does not catch.
        return Integer.valueOf(value.toString().trim());
    }

    /**
     * Absent keys, null values and any text other than "true" (ignoring case and surrounding
     * spaces) give false.
     */
    public boolean getBoolean(String key) {
        Object value = configs.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }

    /**
     * Builds a fresh map of text values, so changes to it do not affect this object.
     */
    public Map<String, String> getConfings() {
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : configs.entrySet()) {
            map.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
        return map;
    }
}
