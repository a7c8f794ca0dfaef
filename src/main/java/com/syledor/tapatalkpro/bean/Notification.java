/*
 * Collects one page of notification rows together with the counters returned alongside them. The
 * row list is created once and filled through its getter. The counters are written by setters, and
 * the total badge number is the only one read back here.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * One page of the notification tab: the entries and the unread counters and badge numbers the
 * backend sends with them.
 */
public class Notification {
    /**
     * Final and handed out directly, so callers add to this same list instead of replacing it.
     */
    private final ArrayList<NotificationData> notificationDatas = new ArrayList<NotificationData>();
    private int unreadSubCount;
    private int unreadMeCount;
    private int unreadMsgCount;
    private int unreadTotalCount;
    private int countSinceLastvisit;
    /**
     * All counters stay 0 until their setters are called.
     */
    private int totalBadgeNumber;
    private int subBadgeNumber;
    private int youBadgeNumber;

    public ArrayList<NotificationData> getNotificationDatas() {
        return notificationDatas;
    }

    public void setUnreadSubCount(int unreadSubCount) {
        this.unreadSubCount = unreadSubCount;
    }

    public void setUnreadMeCount(int unreadMeCount) {
        this.unreadMeCount = unreadMeCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public void setUnreadTotalCount(int unreadTotalCount) {
        this.unreadTotalCount = unreadTotalCount;
    }

    public void setCountSinceLastvisit(int countSinceLastvisit) {
        this.countSinceLastvisit = countSinceLastvisit;
    }

    public int getTotalBadgeNumber() {
        return totalBadgeNumber;
    }

    public void setTotalBadgeNumber(int totalBadgeNumber) {
        this.totalBadgeNumber = totalBadgeNumber;
    }

    public void setSubBadgeNumber(int subBadgeNumber) {
        this.subBadgeNumber = subBadgeNumber;
    }

    public void setYouBadgeNumber(int youBadgeNumber) {
        this.youBadgeNumber = youBadgeNumber;
    }
}
