/*
 * Builds the branded app's settings once, from the branding info reply, and afterwards only
 * exposes them. Every field is written by parse alone and there are no setters. parse reads each
 * key with a fallback, so a reply missing any key still yields a complete object with empty
 * strings, false flags and an empty tab list.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.byo.RebrandingTab;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The branded app's configuration from the branding info reply (keys of the reply's data:
 * is_purchase, is_demo, color, tabs[] (RebrandingTab), ext, mobiquo_dir, cms_url, rate_us,
 * rate_us_msg). The licence check reads isPurchase and isDemo exactly as sent; a missing flag
 * reads as false.
 */
public class RebrandingConfig implements Serializable {
    private static final long serialVersionUID = 7419306725839115044L;

    private boolean purchase;
    private boolean demo;
    private String byoColor = "";
    private String ext = "";
    private String folder = "";
    private String cmsUrl = "";
    private boolean shouldShowRateUs;
    private String rateUsTipMsg = "";
    private ArrayList<RebrandingTab> tabList = new ArrayList<RebrandingTab>();

    /** Null for a null reply. */
    public static RebrandingConfig parse(JSONObject data) {
        // Only a null reply gives null; any non-null object, even an empty one, gives a config.
        if (data == null) {
            return null;
        }
        RebrandingConfig config = new RebrandingConfig();
        // JSONObject.optBoolean accepts a boolean or the strings "true" and "false"; any other
        // value, such as the number 1, falls back to false.
        config.purchase = data.optBoolean("is_purchase", false);
        config.demo = data.optBoolean("is_demo", false);
        config.byoColor = data.optString("color", "");
        config.ext = data.optString("ext", "");
        config.folder = data.optString("mobiquo_dir", "");
        config.cmsUrl = data.optString("cms_url", "");
        config.shouldShowRateUs = data.optBoolean("rate_us", false);
        config.rateUsTipMsg = data.optString("rate_us_msg", "");
        // A missing or non-array tabs key leaves the tab list empty. Entries for which
        // RebrandingTab.parse returns null are dropped, so tabs keep the array's order, but list
        // positions can shift against the array.
        JSONArray tabs = data.optJSONArray("tabs");
        if (tabs != null) {
            for (int i = 0; i < tabs.length(); i++) {
                RebrandingTab tab = RebrandingTab.parse(tabs.optJSONObject(i));
                if (tab != null) {
                    config.tabList.add(tab);
                }
            }
        }
        return config;
    }

    public boolean isPurchase() {
        return purchase;
    }

    public boolean isDemo() {
        return demo;
    }

    public String getByoColor() {
        return byoColor;
    }

    public String getExt() {
        return ext;
    }

    public String getFolder() {
        return folder;
    }

    public String getCmsUrl() {
        return cmsUrl;
    }

    public boolean isShouldShowRateUs() {
        return shouldShowRateUs;
    }

    public String getRateUsTipMsg() {
        return rateUsTipMsg;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this config.
     */
    public ArrayList<RebrandingTab> getTabList() {
        return tabList;
    }
}
