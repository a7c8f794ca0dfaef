/*
 * Turns a stored chat message and its sender into the data one chat row needs. fromMessage formats
 * a time label, chooses a bubble layout code from the message type and from whether the current
 * user sent it, and takes a view status from the BLinkData that DaoCore.a returns for the thread
 * and sender ids. It passes everything to the private constructor, which converts the sender
 * colour and, for types 1 and 2, pulls an image reference out of the text. The display name and
 * the forum avatar URL are built on first request and then kept in fields. Setters replace single
 * fields after construction, and the one-line methods at the end expose existing getters under
 * other names.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Color;
import android.text.Spannable;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BLinkDataDao;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.AvatarLoader;
import com.tapatalk.fiatforumcom.R;

import de.greenrobot.dao.Property;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ChatMessageItem {
    /**
     * Shared by every fromMessage call that passes a null formatter; each such call rewrites its
     * pattern just before formatting, so the pattern always reflects the message handled most
     * recently.
     */
    private static SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    private int[]     colorRange = null;
    private Spannable spannable;
    private ChatEntry linkInfo;
    private int       delivered  = 1;
    private String    likeList   = "";

    /**
     * Holds the value from the BLinkData found for this thread and sender, or 0 when DaoCore.a
     * returned none.
     */
    private int   viewStatus = 0;
    private int   color;
    private String imageThumbnail;
    private long  senderId;
    private String entityId;       // entity id of the message
    private long  messageId;
    private long  timeMillis;
    /**
     * Starts at -1; collapse sets it to 0.
     */
    private int     expandState = -1;
    private String  text;
    private int     messageType;
    private String  displayName;
    private String  senderEntityId;
    private String  username;
    private String  avatarThumbnail;
    private String  timeText;
    private String  resourcesPath;
    private String  imageUrl;
    private String  forumUsername;
    private String  forumUid;
    private String  cachedForumAvatarUrl;
    private int     bubbleType;
    private Integer imageAdultScore;


    private ChatMessageItem() {
        // Do nothing.
    }

    private ChatMessageItem(
            long messageId,
            String entityId,
            int messageType,
            int bubbleType,
            long senderId,
            String avatarThumbnail,
            String timeText,
            String text,
            String messageColor,
            String senderEntityId,
            String username,
            long timeMillis,
            int delivered,
            String resourcesPath,
            String imageThumbnail,
            int viewStatus,
            String likeList,
            String forumUsername,
            String forumUid,
            Integer imageAdultScore
                       ) {
        // Stores the values as given except the colour string, which parseColor turns into an int;
        // imageUrl stays null unless the type is 1 or 2 or setImageUrl is called later.
        this.messageType = messageType;
        this.messageId = messageId;
        this.timeMillis = timeMillis;
        this.username = username;
        this.senderId = senderId;
        this.entityId = entityId;
        this.avatarThumbnail = avatarThumbnail;
        this.timeText = timeText;
        this.text = text;
        this.color = parseColor(messageColor);
        this.senderEntityId = senderEntityId;
        this.bubbleType = bubbleType;
        this.delivered = delivered;
        this.resourcesPath = resourcesPath;
        this.imageThumbnail = imageThumbnail;
        this.viewStatus = viewStatus;
        this.likeList = likeList;
        this.forumUsername = forumUsername;
        this.forumUid = forumUid;
        this.imageAdultScore = imageAdultScore;

        if (messageType == 2 || messageType == 1) {
            imageUrl = parseName(text, messageType);
        }
    }

    /**
     * Returns null when the message has no sender, so callers must check the result. A null
     * timeFormat makes the label depend on the message's age; a non-null one is used unchanged.
     */
    public static ChatMessageItem fromMessage(
            BMessage message,
            Long userId,
            Long threadId,
            SimpleDateFormat timeFormat) {

        if (timeFormat == null) {
            // Age in whole seconds; 86400 is one day and 31536000 is 365 days. A message 2 hours
            // old (7200) gets HH:mm, one 3 days old gets MMM dd, one 400 days old gets MM/yy.
            long diff = (new Date().getTime() - message.getDate().getTime()) / 1000;
            if (diff > 86400L) {
                if (diff > 31536000L) {
                    timeFormatter.applyPattern("MM/yy");
                } else {
                    timeFormatter.applyPattern("MMM dd");
                }
            } else {
                timeFormatter.applyPattern("HH:mm");
            }
            timeFormat = timeFormatter;
        }

        BUser sender = message.getSender();

        if (sender == null)
            return null;

        // Every branch of the switch below assigns bubbleType, so this starting value never
        // reaches the constructor.
        int bubbleType = 2;
        // When this returns null the view status passed on is 0; otherwise it comes from
        // linkData.c().
        BLinkData linkData = (BLinkData) DaoCore.a(BLinkData.class,
                new Property[]{BLinkDataDao.Properties.ThreadId, BLinkDataDao.Properties.UserId},
                threadId, sender.getId());

        long senderId = sender.getId();
        // Bubble layout depends on the message type and on whether the current user sent it.
        switch (message.getTypeSafely()) {
            // Type 0 gives 0 for own and 1 for others' messages, type 1 gives 4 or 5, type 2 gives
            // 2 or 3, types 10 to 12 all give 6, and any other type gives -1. For example a type 1
            // message from someone else gets 5.
            case 2:
                if (senderId == userId)
                    bubbleType = 2;
                else
                    bubbleType = 3;
                break;
            case 0:
                if (senderId == userId)
                    bubbleType = 0;
                else
                    bubbleType = 1;
                break;
            case 1:
                if (senderId == userId)
                    bubbleType = 4;
                else
                    bubbleType = 5;
                break;
            case 10:
            case 11:
            case 12:
                bubbleType = 6;
                break;
            default:
                bubbleType = -1;
                break;
        }

        return new ChatMessageItem(message.getId(),
                                   message.getEntityID(),
                                   message.getTypeSafely(),
                                   bubbleType,
                                   sender.getId(),
                                   sender.getPictureThumbnail(),
                                   String.valueOf(timeFormat.format(message.getDate())),
                                   message.getText(),
                                   sender.getMessageColor(),
                                   message.getSender().getEntityID(),
                                   message.getSender().getName(),
                                   message.getDate().getTime(),
                                   message.wasDelivered(),
                                   message.getResourcesPath(),
                                   message.getImageThumbnail(),
                                   linkData != null ? linkData.c() : 0,
                                   message.getLikeList(),
                                   message.getForumUserName(),
                                   message.getForumUid(),
                                   message.getImageAdultScore());
    }

    /**
     * Picks the image reference out of a message text. Type 2 splits on commas and returns the
     * second field, or the only field when there is no comma: "thumb,full" gives "full". Type 1
     * splits on commas, or on "&" when no comma is present, and returns the fourth field, else the
     * third: "a&b&c" gives "c", "a,b,c,d" gives "d". A type 1 text with fewer than three fields
     * throws inside the try and yields ""; any other type also yields "".
     */
    private static String parseName(final String text, int messageType) {
        if (com.braunster.chatsdk.a_2.a(text))
            return "";
        String[] data = text.split(",");
        if(messageType == 2)
            return data.length > 1 ? data[1] : data[0];
        else  if(messageType == 1) {
            if(data.length==1)
                data=text.split("&");
            try{
                return data.length > 3 ? data[3] : data[2];
            }catch (Exception e){
            }
        }
        return "";
    }

    /**
     * Converts the sender's colour string to an ARGB int: null or "Red" gives
     * BMessage.randomColor(); otherwise Color.parseColor is tried, and when it throws, the
     * space-separated fallback below is used.
     */
    private static  int parseColor(String colorString) {
        int color = -1;
        if (colorString == null || colorString.equals("Red")) {
            color = BMessage.randomColor();
        } else {
            try {
                color = Color.parseColor(colorString);
            } catch (Exception e) {
            }
            if (color == -1) {
                // Fall back to a space-separated "r g b a" value with float channels.
                String[] arrays = colorString.split(" ");
                // Exactly four parts are required; any other count gives a random colour.
                if (arrays.length == 4) {
                    // Alpha is read as an integer as it stands, while the RGB fractions are scaled
                    // by 255 and truncated: "0.5 0 1 255" gives argb(255, 127, 0, 255).
                    color = Color.argb(Integer.parseInt(arrays[3]), (int) (Float.parseFloat(arrays[0]) * 255), (int) (Float.parseFloat(arrays[1]) * 255), (int) (Float.parseFloat(arrays[2]) * 255));
                } else {
                    color = BMessage.randomColor();
                }
            }
        }
        return color;
    }

    public String getEntityId() {
        return entityId;
    }

    public void collapse(int expandState) {
        this.expandState = 0;
    }

    public void setSpannable(Spannable spannable) {
        this.spannable = spannable;
    }

    public ChatEntry getLinkInfo() {
        return this.linkInfo;
    }

    public void setLinkInfo(ChatEntry linkInfo) {
        this.linkInfo = linkInfo;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setImageAdultScore(Integer imageAdultScore) {
        this.imageAdultScore = imageAdultScore;
    }

    public void setDelivered(int delivered) {
        this.delivered = delivered;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getText() {
        return text;
    }

    /**
     * Built once and cached, so a later setUsername does not change the result. An empty username
     * gives the anonymous-user string and ignores forumUsername; a username starting with
     * "tapasr_" is shown as the unregistered string. A forum username is added in brackets: "sam"
     * with forum name "samf" gives "sam (samf)".
     */
    public String getDisplayName() {
        if (displayName == null) {
            StringBuilder displayName = new StringBuilder();
            if(StringUtils.notEmpty(username)){
                displayName.append(username.startsWith("tapasr_") ? TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered) : username);
                if (StringUtils.notEmpty(forumUsername)) {
                    displayName.append(" (");
                    displayName.append(forumUsername);
                    displayName.append(")");
                }
            }else {
                String anonymous = TapatalkApp.getInstance().getApplicationContext().getString(R.string.anonymous_user);
                displayName.append(anonymous);
            }
            this.displayName = displayName.toString();
        }
        // Outside the if block this name refers to the field again, because the StringBuilder of
        // the same name is local to that block.
        return displayName;
    }

    public String getForumUsername() {
        return forumUsername;
    }

    public String getForumUid () {
        return forumUid;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getUsername() {
        return username;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getAvatarThumbnail() {
        return avatarThumbnail;
    }

    public String getTimeText() {
        return timeText;
    }

    public String getSenderEntityId() {
        return senderEntityId;
    }

    public int getDelivered() {
        return delivered;
    }

    public String getResourcesPath() {
        return resourcesPath;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    /**
     * Calls DaoCore.a with entityId on every call; the result is not kept in this item.
     */
    public BMessage getMessage() {
        return DaoCore.a(BMessage.class, (Object) entityId);
    }

    public Spannable getSpannable() {
        return this.spannable;
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public Integer getImageAdultScore() {
        return imageAdultScore;
    }

    public String getImageSource() {
        String imageSource = "";
        try {
            if (!StringUtils.notEmpty(text)) {
                if (resourcesPath.startsWith("content://com.google")) {
                    imageSource = resourcesPath.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");

                } else if (resourcesPath.startsWith("file://")) {
                    imageSource = resourcesPath;
                } else {
                    imageSource = "file://" + resourcesPath;
                }
            } else if (text.split(",")[0] != null && text.split(",")[0].startsWith("http")) {
                imageSource = text.split(",")[0];
            } else {
                imageSource = text;
            }
        } catch (Exception e) {
        }
        return imageSource;
    }

    public int getBubbleType () {
        return bubbleType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The sender's avatar on the given forum. The result is cached after the first call, so a
     * later call with a different forumId returns the first forum's URL. An unknown forum caches "".
     */
    public String getForumAvatarUrl(int forumId) {
        if (cachedForumAvatarUrl == null) {
            ForumStatus forumStatus = ConversationManager.getInstance().getForumStatus(forumId);
            cachedForumAvatarUrl = forumStatus == null ? "" : AvatarLoader.getAvatarUrl(forumStatus, forumUid);
        }
        return cachedForumAvatarUrl;
    }

    /**
     * These one-line methods forward to the getters above under other names and add no logic of
     * their own.
     */
    public long getTime() { return getTimeMillis(); }

    public String getUserId() { return getSenderEntityId(); }

    public String getAvatarUrl() { return getAvatarThumbnail(); }

    public String getForumUserId() { return getForumUid(); }

    /** The sender's role in the thread, kept as the view status of the thread-user link. */
    public int getRole() { return getViewStatus(); }

    public Spannable getSpannedText() { return getSpannable(); }

    public void setSpannedText(Spannable spannable) { setSpannable(spannable); }

}
