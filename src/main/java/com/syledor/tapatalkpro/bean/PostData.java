/*
 * Holds one parsed post in two forms: the raw BB text in post_content and the element list in
 * posts. Most fields are public and written directly by the parser; a few go through setters that
 * map nulls to defaults. Through PostAttachments it hands out the inline and bottom attachments
 * and collects the images shown so far. It also pulls from the raw text the http and https links
 * that still need a preview.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.forum.PostAttachments;
import com.syledor.tapatalkpro.util.BBcodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One post of a topic (filled by TopicDataParser from get_thread): author, content (raw and as
 * BB elements), attachments, likes and thanks, and what the user may do with it. It also keeps
 * the images shown so far and the links waiting for a preview.
 */
public class PostData implements PostAttachments {
    /**
     * Matches either [url=address] (group 1) or [url]address[/url] (group 2), in any case. In the
     * first form only the opening tag is matched, so the link text after it is not read.
     */
    private static final Pattern URL_TAG = Pattern.compile("(?i)\\[url=([^\\]]+)\\]|\\[url\\]([^\\[]+)\\[/url\\]");

    public String postId = "";
    public String post_content = "";
    public List<BBcodeUtil.BBElement> posts = new ArrayList<BBcodeUtil.BBElement>();
    public String authorName = "";
    public String authorDisplayName = "";
    public String replyTime = "";
    public int timeStamp;
    public int postCount;
    public boolean allowSmilies;
    public boolean isApprove = true;
    public boolean isDeleted;
    public boolean isOnline;
    public boolean isBan;
    public boolean isLike;
    public boolean isThank;
    public boolean isDisableUnlike;
    public boolean canEdit;
    public boolean canApprove;
    public boolean canDelete;
    public boolean canBan;
    public boolean canMove;
    public boolean canMerge;
    public boolean canMergePost;
    public boolean canLike;
    public boolean canThank;
    public ArrayList<HashMap> thanksUsers = new ArrayList<HashMap>();
    public ArrayList<HashMap> likeUsers = new ArrayList<HashMap>();
    public String edit_id = "";
    public String edit_name = "";
    public String edit_reason = "";
    public int edit_time;
    public String clientType = "";

    private String authorId = "";
    private String iconUrl = "";
    /**
     * Stays "normal" unless setUserIndentity is called.
     */
    private String userIdentity = "normal";
    private int attachmentAuthority;
    private boolean canReport;
    private List<Attachment> inlineAttachments = new ArrayList<Attachment>();
    private List<Attachment> bottomAttachments = new ArrayList<Attachment>();
    private final List<CachedImage> imageBeansFinished = new ArrayList<CachedImage>();
    private final List<String> needParsingLinkList = new ArrayList<String>();

    public String getPostId() {
        return postId;
    }

    public String getPostContent() {
        return post_content;
    }

    /** The author's login name (moderation acts on it). */
    public String getRealName() {
        return authorName;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIcon_url(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /** The author's standing on the forum ("normal", "banned", ...). */
    public void setUserIndentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public void setAttachment_authority(Integer attachmentAuthority) {
        // A missing value becomes 0.
        this.attachmentAuthority = attachmentAuthority == null ? 0 : attachmentAuthority;
    }

    public boolean isCanReport() {
        return canReport;
    }

    public void setCanReport(boolean canReport) {
        this.canReport = canReport;
    }

    public void setInlineAttachments(ArrayList<Attachment> inlineAttachments) {
        // Stores the given list itself, replacing the empty default; the same holds for
        // setBottomAttachments.
        this.inlineAttachments = inlineAttachments;
    }

    public void setBottomAttachments(ArrayList<Attachment> bottomAttachments) {
        this.bottomAttachments = bottomAttachments;
    }

    @Override
    public List<Attachment> getInLineAttachments() {
        return inlineAttachments;
    }

    @Override
    public List<Attachment> getBottomAttachments() {
        return bottomAttachments;
    }

    @Override
    public List<CachedImage> getImageBeansFinished() {
        return imageBeansFinished;
    }

    @Override
    public void addImageBeanToFinished(CachedImage image) {
        imageBeansFinished.add(image);
    }

    /**
     * The addresses of the [url] links in the content, which still need a preview; the list is
     * built on first use and may be added to.
     */
    @Override
    public List<String> getNeedParsingLinkList() {
        // The scan runs whenever the list is empty, so content with no usable links is scanned
        // again on each call. Once the list holds anything, from a scan or added by a caller, the
        // content is not scanned again.
        if (needParsingLinkList.isEmpty() && post_content != null) {
            Matcher matcher = URL_TAG.matcher(post_content);
            while (matcher.find()) {
                // Exactly one group is set per match, depending on which form matched; trim drops
                // spaces around the address.
                String url = (matcher.group(1) != null ? matcher.group(1) : matcher.group(2)).trim();
                // A quoted address from the [url="..."] form has its surrounding quotes removed.
                // The length check keeps a lone quote character from counting as both ends.
                if (url.startsWith("\"") && url.endsWith("\"") && url.length() > 1) {
                    url = url.substring(1, url.length() - 1);
                }
                // Only http and https addresses are kept, each once, in order of first appearance.
                // The scheme check is case-sensitive, so relative links, other schemes and an
                // upper-case HTTP prefix are skipped.
                if ((url.startsWith("http://") || url.startsWith("https://")) && !needParsingLinkList.contains(url)) {
                    needParsingLinkList.add(url);
                }
            }
        }
        return needParsingLinkList;
    }
}
