// Stand-in for the chat SDK (not served by any registry): the stored chat user (greenDAO entity, table BUSER).
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** A chat user: the entity id is the user's account id on the chat service. */
public class BUser extends Entity implements ChatRow {
    private Long id;
    private String entityID;
    private String name;
    private String pictureThumbnail;
    private String messageColor;
    private Integer role;
    private Boolean isVip;
    private Integer fuid;
    private String forumUserName;
    private Integer messageCount;
    private String userRoomsUpdated;

    public BUser() {
    }

    public BUser(Long id) {
        this.id = id;
    }

    /** A user not stored yet, with its name and thumbnail from meta, {"name": .., "imageThumbnail": ..}. */
    public BUser(String entityID, String meta) {
        this.entityID = entityID;
        try {
            JSONObject json = new JSONObject(meta);
            this.name = json.optString("name", null);
            this.pictureThumbnail = json.optString("imageThumbnail", null);
        } catch (JSONException e) {
            // Meta that is not JSON leaves the name and thumbnail unset.
        }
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureThumbnail() {
        return pictureThumbnail;
    }

    public void setPictureThumbnail(String pictureThumbnail) {
        this.pictureThumbnail = pictureThumbnail;
    }

    public String getMessageColor() {
        return messageColor;
    }

    public int getRole() {
        return role == null ? 0 : role.intValue();
    }

    public void setRole(int role) {
        this.role = Integer.valueOf(role);
    }

    public boolean isVip() {
        return isVip != null && isVip.booleanValue();
    }

    public void setIsVip(boolean isVip) {
        this.isVip = Boolean.valueOf(isVip);
    }

    public int getFuid() {
        return fuid == null ? 0 : fuid.intValue();
    }

    public void setFuid(int fuid) {
        this.fuid = Integer.valueOf(fuid);
    }

    public String getForumUserName() {
        return forumUserName;
    }

    public void setForumUserName(String forumUserName) {
        this.forumUserName = forumUserName;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = Integer.valueOf(messageCount);
    }

    /** The rooms-updated mark last seen for this user ("" when none was seen). */
    public String getUserRoomsUpdated() {
        return userRoomsUpdated == null ? "" : userRoomsUpdated;
    }

    public void setUserRoomsUpdated(String userRoomsUpdated) {
        this.userRoomsUpdated = userRoomsUpdated;
    }

    /** The push channel of this user: "user_" and the entity id, with characters other than letters, digits, '_' and '-' made '_'. */
    public String pushChannel() {
        return entityID == null ? null : "user_" + entityID.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    /** The threads this user is linked to (BLinkData rows). */
    public List<BThread> getThreads() {
        List<BThread> threads = new ArrayList<BThread>();
        if (id == null) {
            return threads;
        }
        for (BLinkData link : DaoCore.a(BLinkData.class, BLinkDataDao.Properties.UserId, id)) {
            BThread thread = DaoCore.b().load(BThread.class, link.getThreadId());
            if (thread != null) {
                threads.add(thread);
            }
        }
        return threads;
    }

    /** Stores a connection of the given type from this user to the other one, unless there is one. */
    public void connectUser(BUser user, int type) {
        if (user == null || user.getEntityID() == null || id == null || findConnection(user, type) != null) {
            return;
        }
        DaoCore.b().insert(new BUserConnection(id, user.getEntityID(), type));
    }

    /** Deletes the connection of the given type from this user to the other one. */
    public void disconnectUser(BUser user, int type) {
        if (user == null || id == null) {
            return;
        }
        BUserConnection connection = findConnection(user, type);
        if (connection != null) {
            DaoCore.b(connection);
        }
    }

    private BUserConnection findConnection(BUser user, int type) {
        return DaoCore.a(BUserConnection.class, new Property[]{BUserConnectionDao.Properties.OwnerId,
                BUserConnectionDao.Properties.EntityID, BUserConnectionDao.Properties.Type},
                id, user.getEntityID(), Integer.valueOf(type));
    }

    public Object[] row() {
        return new Object[]{id, entityID, name, pictureThumbnail, messageColor, role, isVip, fuid,
                forumUserName, messageCount, userRoomsUpdated};
    }

    public void fill(Object[] row) {
        id = (Long) row[0];
        entityID = (String) row[1];
        name = (String) row[2];
        pictureThumbnail = (String) row[3];
        messageColor = (String) row[4];
        role = (Integer) row[5];
        isVip = (Boolean) row[6];
        fuid = (Integer) row[7];
        forumUserName = (String) row[8];
        messageCount = (Integer) row[9];
        userRoomsUpdated = (String) row[10];
    }
}
