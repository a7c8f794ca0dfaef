/*
 * Pairs an image kind, logo or cover, with the field name and the result key string that
 * ForumEditor sends with the upload.
 */
package com.syledor.tapatalkpro.forum.createforum;

public final class ImageType {
    int type;
    String key;// "forum_logo" : "header_photo";
    String resultKey;

    public static final int LOGO = 0;
    public static final int COVER = 1;

    private ImageType(int type, String key, String resultKey) {
        this.type = type;
        this.key = key;
        this.resultKey = resultKey;
    }

    //resultKey=forum_logo_s3_result,s3_src_90    and   forum_cover_s3_result,s3_src_cover

    public static ImageType forType(int type) {
        // Any code other than LOGO or COVER gets the logo settings.
        if (type == LOGO) {
            return new ImageType(LOGO, "forum_logo", "forum_logo_s3_result,s3_src_90");
        } else if (type == COVER) {
            return new ImageType(COVER, "header_photo", "forum_cover_s3_result,s3_src_cover");
        }
        return new ImageType(LOGO, "forum_logo", "forum_logo_s3_result,s3_src_90");
    }
}
