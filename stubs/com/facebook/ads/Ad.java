// Stand-in for an Audience Network ad (not served by any registry).
package com.facebook.ads;

public interface Ad {
}
