/*
 * Maps integer codes 0 to 2 onto follow statuses and decides whether to sign in automatically or
 * delay.
 */
package com.syledor.tapatalkpro.bean;

public enum ForumFollowStatus {
    UNDEFINED(0),
    AUTO_SSO(1),
    DELAY(2);

    private int value = 0;

    ForumFollowStatus(int value) {
        this.value = value;
    }


    /**
     * Any unlisted code falls back to UNDEFINED, so 7 gives UNDEFINED.
     */
    public static ForumFollowStatus valueOf(int value) {
        switch (value) {
            case 0:
                return UNDEFINED;
            case 1:
                return AUTO_SSO;
            case 2:
                return DELAY;
            default:
                return UNDEFINED;
        }
    }

    /**
     * 1 是 AutoSSO，0 时由参数决定
     */
    public final boolean shouldAutoSso(boolean mIsSeo) {
        // Traced through shouldDelay: AUTO_SSO gives true, DELAY gives false, and UNDEFINED gives
        // !(!mIsSeo), which is mIsSeo. So UNDEFINED.shouldAutoSso(true) is true.
        return !shouldDelay(!mIsSeo);
    }

    /**
     * 2 延时跳转
     */
    public final boolean shouldDelay(boolean mIsSeo) {
        return (this == ForumFollowStatus.DELAY) ? true : ((this == AUTO_SSO) ? false : mIsSeo);
    }

    public final int value() {
        return value;
    }

}
