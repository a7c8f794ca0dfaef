/*
 * Holds one gallery image card parsed from feed JSON: its image URL, title, post and topic ids,
 * timestamp, forum id, and card sizes precomputed for portrait and landscape. Both static list
 * builders pass each JSON element to createFromJson. It reads the image size from the URL text and
 * derives each card height from the given column width using that aspect ratio. The height getters
 * cap the result at twice the width, and custom writeObject and readObject methods store the
 * fields in a fixed order.
 */
package com.syledor.tapatalkpro.directory.feed.view.vm;

import com.syledor.tapatalkpro.action.directory.FeedLoader;
import com.syledor.tools.net.net.JsonReader;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedGalleryVM implements Serializable{

    /**
     * Number of gallery columns; it also multiplies the page size for a forum feed that is not
     * old.
     */
    public static final int GALLERY_CARD_COLUMN_COUNT = 2;

    /**
     * Both patterns must match the whole URL; the max pattern is tried first, and the plain w/h
     * pattern only when that leaves a non-positive size.
     */
    private static final Pattern
        maxSizePattern = Pattern.compile(".*maxw=(\\d+)&maxh=(\\d+).*", Pattern.CASE_INSENSITIVE),
        sizePattern = Pattern.compile(".*w=(\\d+)&h=(\\d+).*", Pattern.CASE_INSENSITIVE);

    private String imageUrl, title;

    private String postId, topicId, timestamp;

    /**
     * Source image size parsed from the URL; it stays 0 when the URL carries no size.
     */
    private float width, height;

    /**
     * Card sizes in pixels: widths exactly as the caller passed them, heights derived from the
     * aspect ratio.
     */
    private int portraitWidth, portraitHeight, landscapeWidth, landscapeHeight;

    private int tapatalkForumId;

    /**
     * Returns null only for a null object; missing keys become empty strings, so an element
     * without image_url still yields a card with a random aspect ratio.
     */
    private static FeedGalleryVM createFromJson(JSONObject jb, int portraitW, int landscapeW,
                                                int forumId) {
        if (jb == null) return null;
        FeedGalleryVM vm = new FeedGalleryVM();
        JsonReader r = new JsonReader(jb);

        String imgUrl = r.optString("image_url", "");
        vm.setPostId(r.optString("post_id", ""));
        vm.setTopicId(r.optString("topic_id", ""));
        vm.setTimestamp(r.optString("timestamp", ""));
        vm.setImageUrl(imgUrl);
        vm.setTitle(r.optString("topic_title", ""));

        try {
            Matcher m2 = maxSizePattern.matcher(imgUrl);
            if (m2.matches()) {
                vm.setWidth(Integer.parseInt(m2.group(1)));
                vm.setHeight(Integer.parseInt(m2.group(2)));
            }

            // Example: a URL containing w=400&h=300 fails the max pattern, leaves both sizes at 0,
            // and this fallback then sets 400 by 300.
            if (vm.getWidth()<=0 || vm.getHeight()<=0) {
                Matcher matcher = sizePattern.matcher(imgUrl);
                if (matcher.matches()) {
                    vm.setWidth(Integer.parseInt(matcher.group(1)));
                    vm.setHeight(Integer.parseInt(matcher.group(2)));
                }
            }
        } catch (Exception e) {
            // A digit run too long for int makes parseInt throw, which lands here and zeroes both
            // sizes, so the random ratio below applies.
            vm.setWidth(0);
            vm.setHeight(0);
        }

        float scale;
        if (vm.getWidth()<=0 || vm.getHeight()<=0) {
            // Unknown size: picks a random height-to-width ratio in [0.5, 1.5).
            scale = (float) (0.5 + Math.random());
        } else {
            // Float division, so 300/400 gives 0.75; with portraitW 500 the portrait height
            // becomes 375 after truncation.
            scale = vm.getHeight()/vm.getWidth();
        }
        vm.setPortraitWidth(portraitW);
        vm.setPortraitHeight((int) (scale*portraitW));
        vm.setLandscapeWidth(landscapeW);
        vm.setLandscapeHeight((int) (scale*landscapeW));

        vm.setTapatalkForumId(forumId);

        return vm;
    }

    /**
     * Create a list of {@link FeedGalleryVM} from source JSONArray
     * for old feed, we assume it as oldFeed while the item is older than 1 week(included)
     * if the feeds are old, the max row is {@code FeedLoader.feedPageSize}, otherwise is
     * {@code GALLERY_CARD_COLUMN_COUNT * FeedLoader.feedPageSize = 2* FeedLoader.feedPageSize}
     * @param json   source json data
     * @param portraitW     portrait width
     * @param landscapeW    landscape width, the height is calculated according the image scale
     * @return the list of {@link FeedGalleryVM}
     */
    public static List<FeedGalleryVM> optFeedGalleryVMListInForumFeed(JSONArray json,
            int portraitW, int landscapeW, int forumId) {

        List<FeedGalleryVM> vmList = new ArrayList<>();

        if (json != null && json.length() > 0) {
            // Set only from the first item added; later items never change it.
            boolean isOldFeed = false;
            for (int i = 0; i < json.length(); i++) {
                FeedGalleryVM vm = createFromJson(json.optJSONObject(i), portraitW, landscapeW, forumId);
                if (vm != null) {
                    // An empty or non-numeric timestamp is treated as the current time, so
                    // such an item counts as new.
                    long timeStamp;
                    try {
                        // Timestamps are in seconds, hence the multiplication by 1000 before
                        // comparing against milliseconds below.
                        timeStamp = Long.parseLong(vm.getTimestamp());
                    } catch (NumberFormatException e) {
                        timeStamp = System.currentTimeMillis() / 1000;
                    }
                    if (vmList.size() == 0) {
                        long now = System.currentTimeMillis();
                        // One week is 604,800,000 ms, which still fits in int arithmetic; a first
                        // item stamped eight days ago marks the whole list old and halves the cap.
                        if (now - timeStamp*1000 >= 1000*60*60*24*7) {
                            isOldFeed = true;
                        }
                    }
                    vmList.add(vm);
                }

                // Checked after every index, even when that element gave no item; if feedPageSize
                // were 10, the loop would stop at 10 entries for an old feed and 20 otherwise.
                if (vmList.size() >= (isOldFeed ? FeedLoader.feedPageSize : GALLERY_CARD_COLUMN_COUNT*FeedLoader.feedPageSize)) {
                    break;
                }
            }
        }

        return vmList;
    }

    /**
     * Create a list of {@link FeedGalleryVM} from source JSONArray,
     * for the TK feed or the gallery activity
     * the max size of list is equal to {@code FeedLoader.feedPageSize}
     * @param json   source json data
     * @param portraitW     portrait width
     * @param landscapeW    landscape width, the height is calculated according the image scale
     * @return the list of {@link FeedGalleryVM}
     */
    public static List<FeedGalleryVM> optFeedGalleryVMListInTKFeedOrGalleryActivity(JSONArray json,
            int portraitW, int landscapeW, int forumId) {

        List<FeedGalleryVM> vmList = new ArrayList<>();
        // json must be non-null here; the bound counts indices rather than items, so null elements
        // make the list shorter than feedPageSize.
        for (int i=0; i<json.length() && i<FeedLoader.feedPageSize; i++) {
            FeedGalleryVM vm = createFromJson(json.optJSONObject(i), portraitW, landscapeW, forumId);
            if (vm != null) {
                vmList.add(vm);
            }
        }

        return vmList;
    }

    // overwrite the deserialize method
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // Reads must mirror writeObject's order and types exactly; a new field has to be appended
        // to both methods in the same position.
        try {
            postId = (String) in.readObject();
            topicId = (String) in.readObject();
            imageUrl = (String) in.readObject();
            title = (String) in.readObject();
            timestamp = (String) in.readObject();
            width = in.readFloat();
            height = in.readFloat();
            portraitWidth=in.readInt();
            portraitHeight=in.readInt();
            landscapeWidth=in.readInt();
            landscapeHeight=in.readInt();
            tapatalkForumId = in.readInt();
        } catch (Exception e) { }
    }

    // overwrite the serialize method
    private void writeObject(ObjectOutputStream out)
        throws IOException {
        try {
            // Strings go out as objects, so null ids survive the round trip; the sizes follow as
            // raw floats and ints.
            out.writeObject(postId);
            out.writeObject(topicId);
            out.writeObject(imageUrl);
            out.writeObject(title);
            out.writeObject(timestamp);
            out.writeFloat(width);
            out.writeFloat(height);
            out.writeInt(portraitWidth);
            out.writeInt(portraitHeight);
            out.writeInt(landscapeWidth);
            out.writeInt(landscapeHeight);
            out.writeInt(tapatalkForumId);
        } catch (Exception e) {}
    }

    public float getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLandscapeHeight() {
        // Caps the card at twice its width, so a stored 300 by 900 card returns 600; the float
        // cast keeps the ratio fractional.
        if ((float)landscapeHeight/landscapeWidth > 2) {
            return 2*landscapeWidth;
        }
        return landscapeHeight;
    }

    public int getLandscapeWidth() {
        return landscapeWidth;
    }

    public int getPortraitHeight() {
        // Same cap as the landscape getter, applied to the portrait pair.
        if ((float)portraitHeight/portraitWidth > 2) {
            return 2*portraitWidth;
        }
        return portraitHeight;
    }

    public int getPortraitWidth() {
        return portraitWidth;
    }

    public String getPostId() {
        return postId;
    }

    public int getTapatalkForumId() {
        return tapatalkForumId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicId() {
        return topicId;
    }

    public float getWidth() {
        return width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLandscapeHeight(int landscapeHeight) {
        this.landscapeHeight = landscapeHeight;
    }

    public void setLandscapeWidth(int landscapeWidth) {
        this.landscapeWidth = landscapeWidth;
    }

    public void setPortraitHeight(int portraitHeight) {
        this.portraitHeight = portraitHeight;
    }

    public void setPortraitWidth(int portraitWidth) {
        this.portraitWidth = portraitWidth;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setTapatalkForumId(int tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
