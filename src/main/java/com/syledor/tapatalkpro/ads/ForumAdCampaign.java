/*
 * Holds one ad campaign's id, body, type, location, size and forum id. parse fills these from JSON
 * with empty-string defaults, and hand-written serialisation stores them. The last-failed time is
 * kept only in memory, since writeObject does not store it and it is 0 after deserialisation. Two
 * campaigns are equal when they share forum id and id.
 */
package com.syledor.tapatalkpro.ads;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import com.syledor.tools.net.net.JsonReader;

import org.json.JSONObject;

@Deprecated
public class ForumAdCampaign implements Serializable {

    private static final long serialVersionUID = 8547815843921321559L;

    private String mId;           // campaign id
    private String mBody;
    private String mType;
    private String mLocation;
    private String mSize;
    private int mForumId;                     // forum id
    /**
     * Not serialised, so it resets to 0 whenever the object is read back from a stream.
     */
    private long mLastFailedTime = 0;         // the time which last failed request tried

    public long getLastFailedTime() {
        return mLastFailedTime;
    }

    public void setLastFailedTime(long mLastFailedTime) {
        this.mLastFailedTime = mLastFailedTime;
    }

    public int getForumId() {
        return mForumId;
    }

    public void setForumId(int mForumId) {
        this.mForumId = mForumId;
    }

    /**
     * Returns "" for a null body; getLocation, getSize and getId return the field as is, which may
     * be null.
     */
    public String getBody() {
        if (mBody == null)
            return "";
        return mBody;
    }

    public void setBody(String mBody) {
        this.mBody = mBody;
    }

    public String getType() {
        if (mType == null)
            return "";
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String mSize) {
        this.mSize = mSize;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    /**
     * Missing keys become empty strings, so a campaign parsed from {} has id "" rather than null.
     */
    public static ForumAdCampaign parse(JSONObject json, int forumId) {
        if (json == null)
            return null;

        ForumAdCampaign campaign = new ForumAdCampaign();

        JsonReader jsReader = new JsonReader(json);

        campaign.setId(jsReader.optString("cid", ""));
        campaign.setBody(jsReader.optString("body", ""));
        campaign.setType(jsReader.optString("type", ""));
        campaign.setLocation(jsReader.optString("location", ""));
        campaign.setSize(jsReader.optString("size", ""));
        campaign.setForumId(forumId);

        return campaign;
    }

    /**
     * Field order must match writeObject; an exception leaves the remaining fields unset instead
     * of failing the read.
     */
    private void readObject(java.io.ObjectInputStream stream) throws IOException, ClassNotFoundException {

        try {
            mId = (String) stream.readObject();
            mBody = (String) stream.readObject();
            mType = (String) stream.readObject();
            mLocation = (String) stream.readObject();
            mSize = (String) stream.readObject();
            mForumId = stream.readInt();
        } catch (Exception ignored) {

        }
    }

    private void writeObject(java.io.ObjectOutputStream stream) throws IOException {

        try {
            stream.writeObject(mId);
            stream.writeObject(mBody);
            stream.writeObject(mType);
            stream.writeObject(mLocation);
            stream.writeObject(mSize);
            stream.writeInt(mForumId);
        } catch (Exception ignored) {
        }
    }

    @Override
    public String toString() {
        // Example: type "html", id "7", location "top" and body "x" give "html - 7 - top - x".
        return mType + " - " + mId + " - " + mLocation + " - " + mBody;
    }

    @Override
    public boolean equals(Object that) {
        // Matches on forum id and campaign id. When those differ, it falls back to Object
        // identity, so an object still equals itself.
        if (!(that instanceof ForumAdCampaign)) {
            return false;
        }
        if (getForumId() == ((ForumAdCampaign) that).getForumId() && getId().equals(((ForumAdCampaign) that).getId())) {
            return true;
        }
        return super.equals(that);
    }

}
