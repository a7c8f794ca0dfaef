// Stand-in for the image-loader fork's FailReason (not served by any registry): why a load failed.
package com.nostra13.universalimageloader.core.assist;

public class FailReason {
    private final FailType type;

    public FailReason(FailType type) {
        this.type = type;
    }

    public FailType a() {
        return type;
    }

    public enum FailType {
        IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
    }
}
