package com.syledor.tapatalkpro.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * An EventBus event: a name ("<package>|event" or a bare name) and a map of parameters. The
 * typed getters convert numbers and text as needed; a missing key reads as 0, false or null.
 */
public class EventMessage {
    private final String eventName;
    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public EventMessage(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getAction() {
        return eventName;
    }

    public String getName() {
        return eventName;
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public void putParam(String key, String value) {
        put(key, value);
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public HashMap<String, Object> getData() {
        return params;
    }

    public Map<String, Object> getDataMap() {
        return params;
    }

    public Object getData(String key) {
        return params.get(key);
    }

    public Object getObject(String key) {
        return params.get(key);
    }

    /** Text of the value (numbers included), or null when absent. */
    public String getString(String key) {
        Object value = params.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(String key) {
        Object value = params.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public Integer getInteger(String key) {
        return getInt(key);
    }

    public Integer getValue(String key) {
        return getInteger(key);
    }

    public boolean getBoolean(String key) {
        Object value = params.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && "true".equalsIgnoreCase(value.toString());
    }
}
