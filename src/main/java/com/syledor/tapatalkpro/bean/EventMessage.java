/*
 * Wraps EventItem with alias accessors, for the name and for the parameter map, and with typed
 * reads. Every read goes to the single map inherited from EventItem, so values put through put or
 * putParam show up in every getter.
 */
package com.syledor.tapatalkpro.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's EventBus event (see EventItem) with typed getters: numbers and text are converted as
 * needed; a missing key reads as 0, false or null.
 */
public class EventMessage extends EventItem {

    public EventMessage(String eventName) {
        super(eventName);
    }

    /**
     * getAction and getName are two names for the same event name.
     */
    public String getAction() {
        return getEventName();
    }

    public String getName() {
        return getEventName();
    }

    public void putParam(String key, String value) {
        put(key, value);
    }

    /**
     * Both map getters return the live parameter map itself, so changes through either one show up
     * in the event.
     */
    public HashMap<String, Object> getData() {
        return getParams();
    }

    public Map<String, Object> getDataMap() {
        return getParams();
    }

    public Object getData(String key) {
        return getParams().get(key);
    }

    public Object getObject(String key) {
        return getParams().get(key);
    }

    /** Text of the value (numbers included), or null when absent. */
    public String getString(String key) {
        Object value = getParams().get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Never null, because a missing or unparsable value already reads as 0 in getInt.
     */
    public Integer getInteger(String key) {
        return getInt(key);
    }

    public Integer getValue(String key) {
        return getInteger(key);
    }

    /**
     * A Boolean is used as is, and any other value counts as true only if its text is "true" in
     * any case, so "TRUE" gives true while 1 or "yes" give false.
     */
    public boolean getBoolean(String key) {
        Object value = getParams().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && "true".equalsIgnoreCase(value.toString());
    }
}
