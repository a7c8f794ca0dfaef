/*
 * Holds one configurable tab of a rebranded app, read from JSON and mapped to a numeric menu id.
 * parse fills every field with a default when its key is missing, then computes the menu id from
 * the tab's name and value. getMenuId recomputes that id lazily whenever it is 0. The string
 * getters turn null into "", which writeObject relies on. Serialization is hand-written, and
 * readObject must read fields in exactly the order writeObject writes them.
 */
package com.syledor.tapatalkpro.byo;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

import com.syledor.tools.net.net.JsonReader;

public class RebrandingTab implements Serializable {

    /**
     * Changing this makes previously serialized tabs fail to deserialize with a class-version
     * mismatch.
     */
    private static final long serialVersionUID = -6826433037317940535L;

    private int mTabId;

    private int mRebrandingId;

    private String mName;

    private String mDisplayName;

    private String mValue;

    private int mOrder;

    private boolean mIsDefault;

    /**
     * 0 means no menu id is known. getMenuId then recomputes it from name and value.
     */
    private int mMenuId = 0;

    public RebrandingTab() {
    }

    /**
     * Leaves tab id and rebranding id at 0. The given menu id is stored as is, not derived from
     * the name.
     */
    public RebrandingTab(
            String name,
            String displayName,
            String objectValue,
            int order,
            boolean isDefault,
            int menuId) {
        super();
        this.mName = name;
        this.mDisplayName = displayName;
        this.mValue = objectValue;
        this.mOrder = order;
        this.mIsDefault = isDefault;
        this.mMenuId = menuId;
    }

    /**
     * Returns null for a null object. Missing keys yield 0, "" or false.
     */
    public static RebrandingTab parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JsonReader reader = new JsonReader(jsonObject);
        RebrandingTab obj = new RebrandingTab();
        obj.setTabId(reader.optInteger("id", Integer.valueOf(0)));
        obj.setRebrandingId(reader.optInteger("rid", Integer.valueOf(0)));
        obj.setName(reader.optString("name", ""));
        obj.setDisplayName(reader.optString("display_name", ""));
        obj.setValue(reader.optString("value", ""));
        obj.setOrder(reader.optInteger("ordering", Integer.valueOf(0)));
        obj.setIsDefault(reader.optBoolean("is_default", Boolean.valueOf(false)));

        // Names outside the known set map to 0.
        obj.setMenuId(getMenuIdForTabName(obj));

        return obj;
    }

    public static int getMenuIdForTabName(RebrandingTab t) {
        return getMenuIdForTabName(t.getName(), t.getValue());
    }

    /**
     * Matching ignores case, so both "profile" and "PROFILE" give 1010. A null name or an unknown
     * name gives 0.
     */
    public static int getMenuIdForTabName(String _name, String _value) {
        if (_name == null) {
            return 0;
        }

        int menuId = 0;
        if (_name.equalsIgnoreCase("PROFILE")) {
            menuId = 1010;
        } else if (_name.equalsIgnoreCase("TRENDING")) {
            menuId = 2002;
        } else if (_name.equalsIgnoreCase("SUBSCRIBED")) {
            menuId = 1019;
        } else if (_name.equalsIgnoreCase("PARTICIPATED")) {
            menuId = 1014;
        } else if (_name.equalsIgnoreCase("UNREAD")) {
            menuId = 1013;
        } else if (_name.equalsIgnoreCase("TIMELINE")) {
            menuId = 1016;
        } else if (_name.equalsIgnoreCase("BROWSE")) {
            menuId = 7003;
        } else if (_name.equalsIgnoreCase("PEOPLE")) {
            menuId = 1028;
        } else if (_name.equalsIgnoreCase("BLOG")) {
            menuId = 1201;
        } else if (_name.equalsIgnoreCase("LOGIN")) {
            menuId = 1027;
        } else if (_name.equalsIgnoreCase("ACCOUNT")) {
            menuId = 1026;
        } else if (_name.equalsIgnoreCase("SETTINGS")) {
            menuId = 1029;
        } else if (_name.equalsIgnoreCase("CHAT")) {
            menuId = 1091;
        } else if (_name.equalsIgnoreCase("WEB")) {
            // web and sub-forum tabs derive their menu id from the tab value
            if (_value != null) {
                // For example, "abc".hashCode() is 96354, which gives 98354. hashCode can be
                // negative and int addition wraps, so the result is not guaranteed to be at least
                // 2000.
                menuId = 2000 + _value.hashCode();
            }
        } else if (_name.equalsIgnoreCase("SUB-FORUM")) {
            if (_value != null) {
                menuId = 2000 + _value.hashCode();
            }
        }

        return menuId;
    }

    /**
     * Has no defaultReadObject call, so the stream holds only these raw values in this fixed
     * order. Because nulls were written as "", they read back as "" rather than null.
     */
    private void readObject(ObjectInputStream aInputStream)
            throws ClassNotFoundException, IOException {
        mTabId = aInputStream.readInt();
        mRebrandingId = aInputStream.readInt();
        mName = aInputStream.readUTF();
        mDisplayName = aInputStream.readUTF();
        mValue = aInputStream.readUTF();
        mOrder = aInputStream.readInt();
        mIsDefault = aInputStream.readBoolean();
        mMenuId = aInputStream.readInt();
    }

    private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
        aOutputStream.writeInt(mTabId);
        aOutputStream.writeInt(mRebrandingId);
        // writeUTF throws a NullPointerException on a null string, so null name, display name
        // and value are written as empty strings, as the getters report them.
        aOutputStream.writeUTF(getName());
        aOutputStream.writeUTF(getDisplayName());
        aOutputStream.writeUTF(getValue());
        aOutputStream.writeInt(mOrder);
        aOutputStream.writeBoolean(mIsDefault);
        aOutputStream.writeInt(mMenuId);
    }

    public String getDisplayName() {
        return mDisplayName == null ? "" : mDisplayName;
    }

    /**
     * A tab whose name maps to nothing stays at 0, so the lookup is repeated on every call.
     */
    public int getMenuId() {
        if (mMenuId == 0) {
            mMenuId = getMenuIdForTabName(this);
        }

        return mMenuId;
    }

    /**
     * Never returns null, so callers and writeObject can use the result directly.
     */
    @NonNull
    public String getName() {
        return mName == null ? "" : mName;
    }

    public int getOrder() {
        return mOrder;
    }

    public int getRebrandingId() {
        return mRebrandingId;
    }

    public int getTabId() {
        return mTabId;
    }

    public String getValue() {
        return mValue == null ? "" : mValue;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public void setIsDefault(boolean isDefault) {
        this.mIsDefault = isDefault;
    }

    public void setMenuId(int menuId) {
        this.mMenuId = menuId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    public void setRebrandingId(int rebrandingId) {
        this.mRebrandingId = rebrandingId;
    }

    public void setTabId(int tabId) {
        this.mTabId = tabId;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

}
