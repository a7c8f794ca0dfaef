// Stand-in for the chat SDK (not served by any registry): the stored chat message (greenDAO entity, table BMESSAGE).
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;

import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message: the entity id is its key under the room's messages. Type 0 text, 1 other, 2 image
 * (text = the image URL), 10 to 12 system; delivered 0 sent, 1 sending, 2 failed; status 1 deleted.
 * ThreadId is the thread's row id and ThreadEntryId its room id; SenderId the sender's row id.
 */
public class BMessage extends Entity implements ChatRow {
    private static final Random RANDOM = new Random();

    private Long id;
    private String entityID;
    private Date date;
    private Boolean isRead;
    private String resourcesPath;
    private String imageThumbnail;
    private String text;
    private Integer type;
    private Integer status;
    private Integer delivered;
    private String senderName;
    private Integer imageAdultScore;
    private String likeList;
    private String forumUid;
    private String forumUserName;
    private String metadata;
    private String threadEntryId;
    private Long senderId;
    private Long threadId;

    private transient BUser sender;
    private transient BThread thread;

    public BMessage() {
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getEntityID() {
        return entityID;
    }

    @Override
    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = Boolean.valueOf(isRead);
    }

    public String getResourcesPath() {
        return resourcesPath;
    }

    public void setResourcesPath(String resourcesPath) {
        this.resourcesPath = resourcesPath;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public void setImageThumbnail(String imageThumbnail) {
        this.imageThumbnail = imageThumbnail;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getType() {
        return type;
    }

    /** The type, 0 (text) when there is none. */
    public int getTypeSafely() {
        return type == null ? 0 : type.intValue();
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status == null ? Integer.valueOf(0) : status;
    }

    public void setStatus(int status) {
        this.status = Integer.valueOf(status);
    }

    /** The delivery state: 0 sent, 1 sending, 2 failed. */
    public int wasDelivered() {
        return delivered == null ? 0 : delivered.intValue();
    }

    public void setDelivered(int delivered) {
        this.delivered = Integer.valueOf(delivered);
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Integer getImageAdultScore() {
        return imageAdultScore;
    }

    public void setImageAdultScore(Integer imageAdultScore) {
        this.imageAdultScore = imageAdultScore;
    }

    public String getLikeList() {
        return likeList;
    }

    public void setLikeList(String likeList) {
        this.likeList = likeList;
    }

    public String getForumUid() {
        return forumUid;
    }

    public void setForumUid(String forumUid) {
        this.forumUid = forumUid;
    }

    public String getForumUserName() {
        return forumUserName;
    }

    public void setForumUserName(String forumUserName) {
        this.forumUserName = forumUserName;
    }

    /** Sets one entry of the message's metadata (a JSON object). */
    public void setMetadataString(String key, String value) {
        JSONObject json;
        try {
            json = metadata == null ? new JSONObject() : new JSONObject(metadata);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            return;
        }
        metadata = json.toString();
    }

    /** For an image message, the full image URL: the first comma field of the text if it is a web address, else "". */
    public String getOriginImageUrl() {
        if (text == null) {
            return "";
        }
        String first = text.split(",")[0];
        return first.startsWith("http") ? first : "";
    }

    public void setThreadEntryId(String threadEntryId) {
        this.threadEntryId = threadEntryId;
    }

    public void setThreadId(Long threadId) {
        this.threadId = threadId;
    }

    /**
     * A generated greenDAO entity throws a DaoException when it resolves this relation while
     * detached from a DAO session; this stub never checks for a session and always loads the
     * sender through DaoCore.b() when senderId is set.
     */
    public BUser getSender() {
        if (senderId == null) {
            return null;
        }
        if (sender == null || !senderId.equals(sender.getId())) {
            sender = DaoCore.b().load(BUser.class, senderId);
        }
        return sender;
    }

    public void setSender(BUser sender) {
        this.sender = sender;
        this.senderId = sender == null ? null : sender.getId();
    }

    /**
     * As with getSender, a generated greenDAO entity throws when detached from a session; this
     * stub never checks and loads the thread through DaoCore.b() whenever threadId is set and the
     * cached thread's id differs.
     */
    public BThread getThread() {
        if (threadId == null) {
            return null;
        }
        if (thread == null || !threadId.equals(thread.getId())) {
            thread = DaoCore.b().load(BThread.class, threadId);
        }
        return thread;
    }

    /** Puts the message in the thread: its row id and its room id. */
    public void setThread(BThread thread) {
        this.thread = thread;
        this.threadId = thread == null ? null : thread.getId();
        this.threadEntryId = thread == null ? null : thread.getEntityID();
    }

    /** An opaque random color. */
    public static int randomColor() {
        return 0xFF000000 | RANDOM.nextInt(0x1000000);
    }

    public Object[] row() {
        return new Object[]{id, entityID, date, isRead, resourcesPath, imageThumbnail, text, type, status,
                delivered, senderName, imageAdultScore, likeList, forumUid, forumUserName, metadata,
                threadEntryId, senderId, threadId};
    }

    public void fill(Object[] row) {
        id = (Long) row[0];
        entityID = (String) row[1];
        date = (Date) row[2];
        isRead = (Boolean) row[3];
        resourcesPath = (String) row[4];
        imageThumbnail = (String) row[5];
        text = (String) row[6];
        type = (Integer) row[7];
        status = (Integer) row[8];
        delivered = (Integer) row[9];
        senderName = (String) row[10];
        imageAdultScore = (Integer) row[11];
        likeList = (String) row[12];
        forumUid = (String) row[13];
        forumUserName = (String) row[14];
        metadata = (String) row[15];
        threadEntryId = (String) row[16];
        senderId = (Long) row[17];
        threadId = (Long) row[18];
    }
}
