// Stand-in for MoPub's ad renderer type (not served by any registry): what MoPubNative.registerAdRenderer takes.
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
