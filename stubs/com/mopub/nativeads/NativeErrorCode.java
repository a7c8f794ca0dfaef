// Stand-in for MoPub's native ad error codes (not served by any registry): requests here only ever end in no fill.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
