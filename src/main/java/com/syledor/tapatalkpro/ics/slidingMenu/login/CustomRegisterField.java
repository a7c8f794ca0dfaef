/*
 * Describes one custom field of a registration form, built from a server map by parse and kept in
 * serializable form. Predicate methods classify the field case-insensitively: by name for gender,
 * birthday, country and location, and by type for cbox, radio, drop, input and textarea. Each
 * predicate returns false when the string it compares is null. Serialization is written by hand:
 * writeObject and readObject handle the same fields in the same order, and the two must stay in
 * step for stored objects to read back.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import com.syledor.tools.net.net.ResponseMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class CustomRegisterField implements Serializable {

    /**
     * Fixed so that stored instances still match this class. The stream layout itself is set by
     * writeObject.
     */
    private static final long serialVersionUID = 3943869052456254272L;
    public String name;
    public String description;
    public String key;
    public String type;
    public String options;
    public String format;
    public String defaultValue;
    public boolean require;
    public String value;
    /**
     * parse never sets this field. Initializers do not run when an object is deserialized, so
     * after readObject it holds whatever value was read.
     */
    public String prefetchValue = "";
    private boolean isBirthday = false;

    public boolean isGender() {

        if (name != null && name.equalsIgnoreCase("gender")) {
            return true;
        }
        return false;

    }

    public boolean isBirthday() {

        // && binds tighter than ||, so the is_birthday flag alone makes this true. For example, a
        // field named "DOB" with is_birthday set returns true.
        if (name != null && name.equalsIgnoreCase("Birthday") || isBirthday) {
            return true;
        }
        return false;

    }

    public boolean isCountry() {

        if (name != null && name.equalsIgnoreCase("Country")) {
            return true;
        }
        return false;

    }

    public boolean isLocation() {

        if (name != null && name.equalsIgnoreCase("location")) {
            return true;
        }
        return false;

    }

    public boolean isCheckBoxType() {

        if (type != null && type.equalsIgnoreCase("cbox")) {
            return true;
        }
        return false;

    }

    public boolean isRadioType() {

        if (type != null && type.equalsIgnoreCase("radio")) {
            return true;
        }
        return false;

    }

    public boolean isDropType() {

        if (type != null && type.equalsIgnoreCase("drop")) {
            return true;
        }
        return false;

    }

    public boolean isInputType() {

        if (type != null && type.equalsIgnoreCase("input")) {
            return true;
        }
        return false;
    }

    public boolean isTextAreaType() {

        if (type != null && type.equalsIgnoreCase("textarea")) {
            return true;
        }
        return false;

    }

    /**
     * A null map yields a bean whose strings are all null except prefetchValue, which stays empty,
     * and whose flags are both false. Otherwise each string key is read with an empty-string
     * fallback, and the "default" key fills defaultValue.
     */
    public static CustomRegisterField parse(HashMap map) {
        CustomRegisterField bean = new CustomRegisterField();
        if (map == null)
            return bean;
        ResponseMap m = new ResponseMap(map);
        bean.name = m.getString("name", "");
        bean.description = m.getString("description", "");
        bean.key = m.getString("key", "");
        bean.type = m.getString("type", "");
        bean.options = m.getString("options", "");
        bean.format = m.getString("format", "");
        bean.defaultValue = m.getString("default", "");
        bean.isBirthday = m.getBoolean("is_birthday");
        bean.value = m.getString("value", "");
        bean.require = m.getBoolean("require");
        return bean;
    }

    /**
     * Reads in writeObject's order. Any exception ends reading and is swallowed, leaving the later
     * fields at their Java defaults, including a null prefetchValue, because initializers are
     * skipped.
     */
    private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
        try {
            name = (String) aInputStream.readObject();
            description = (String) aInputStream.readObject();
            key = (String) aInputStream.readObject();
            type = (String) aInputStream.readObject();
            options = (String) aInputStream.readObject();
            format = (String) aInputStream.readObject();
            defaultValue = (String) aInputStream.readObject();
            prefetchValue = (String) aInputStream.readObject();
            isBirthday = (Boolean) aInputStream.readObject();
            // A failure reading value is caught on its own, so reading still goes on to require.
            try {
                value = (String) aInputStream.readObject();
            } catch (Exception e) {
            }
            require = (Boolean) aInputStream.readObject();
        } catch (Exception e) {

        }

    }

    /**
     * The order must match readObject. The booleans are written as boxed Boolean objects, which
     * readObject casts back. Exceptions are swallowed.
     */
    private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
        try {
            aOutputStream.writeObject(name);
            aOutputStream.writeObject(description);
            aOutputStream.writeObject(key);
            aOutputStream.writeObject(type);
            aOutputStream.writeObject(options);
            aOutputStream.writeObject(format);
            aOutputStream.writeObject(defaultValue);
            aOutputStream.writeObject(prefetchValue);
            aOutputStream.writeObject(isBirthday);
            try {
                aOutputStream.writeObject(value);
            } catch (Exception e) {
            }
            aOutputStream.writeObject(require);
        } catch (Exception e) {

        }
    }
}
