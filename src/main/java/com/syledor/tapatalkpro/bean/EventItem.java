/*
 * Holds an event name and a mutable map of parameters that callers fill with put and read back
 * with getInt. The name is final, while the parameters can change after construction.
 */
package com.syledor.tapatalkpro.bean;

import java.util.HashMap;

/**
 * An EventBus event: a name ("<package>|event" or a bare name) and its parameters. EventMessage
 * extends it, so subscribers of EventItem also receive every EventMessage.
 */
public class EventItem {
    private final String eventName;
    /**
     * Created once per event and handed out by getParams, so every reader and writer shares this
     * one map.
     */
    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public EventItem(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    /** Numbers and numeric text as int; anything else reads as 0. */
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
}
