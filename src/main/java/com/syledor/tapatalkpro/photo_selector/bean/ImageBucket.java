/*
 * Groups images under a bucket name and id, with one cover image. Equality compares bucketId
 * alone, so two buckets with the same id but different names or image lists are equal.
 */
package com.syledor.tapatalkpro.photo_selector.bean;

import android.text.TextUtils;

import java.util.List;

public final class ImageBucket {
    public  String bucketName;
    public  String bucketId;
    public  Image  coverImage;
    public List<Image> images;

    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        try {
            ImageBucket other = (ImageBucket) object;
            return TextUtils.equals(other.bucketId, this.bucketId);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(object);
    }
}
