// Stand-in for the image-loader fork's ImageScaleType (not served by any registry): how a decoded image is scaled.
package com.nostra13.universalimageloader.core.assist;

public enum ImageScaleType {
    /** Sub-sampled by a whole factor so the image stays at least as large as the target. */
    IN_SAMPLE_INT,
    /** Sub-sampled, then scaled down to the target size exactly. */
    EXACTLY
}
