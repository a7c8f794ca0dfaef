// Stand-in for Flurry's gender codes (not served by any registry).
package com.flurry.android.ads;

public enum FlurryGender {
    FEMALE((byte) 0),
    MALE((byte) 1),
    UNKNOWN((byte) -1);

    private final byte code;

    FlurryGender(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
