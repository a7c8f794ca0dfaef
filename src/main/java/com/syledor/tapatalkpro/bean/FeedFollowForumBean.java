/*
 * Holds one followed-forum feed entry: a forum plus user, feed and subforum fields. parseData
 * builds it from a single JSON object, which supplies both the forum (through
 * TapatalkForum.getForum) and the other fields, with "" fallbacks for the strings. Custom
 * writeObject and readObject fix the stream layout field by field, and the two must stay in step.
 * feedScore sits in its own trailing block so that streams without it can still be read. equals
 * treats two entries as the same when they share a forum id and a subforum id.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tools.net.net.JsonReader;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class FeedFollowForumBean implements Serializable {

	private static final long serialVersionUID = -4797421034771775660L;
	private int auid = 0;
	private String ttUserName = "";
	private String ttUserAvatar = "";
	private String feedType;
	private String subforumId = "";
	private String subforumName = "";
	private String feedId = "";
	private int feedScore;
	private TapatalkForum tapatalkForum;

	public int getAuid() {
		return auid;
	}

	public String getTtUserName() {
		return ttUserName;
	}

	public String getTtUserAvatar() {
		return ttUserAvatar;
	}

	public String getFeedType() {
		return feedType;
	}

	public String getSubforumName() {
		return subforumName;
	}

	public String getSubforumId() {
		return subforumId;
	}

	public int getFeedScore() {
		return feedScore;
	}

	public String getFeedId() {
		return feedId;
	}

	public TapatalkForum getTapatalkForum() {
		return tapatalkForum;
	}

	public void setAuid(int auid) {
		this.auid = auid;
	}

	public void setTtUserName(String ttUserName) {
		this.ttUserName = ttUserName;
	}

	public void setTtUserAvatar(String ttUserAvatar) {
		this.ttUserAvatar = ttUserAvatar;
	}

	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}

	public void setSubforumName(String subforumName) {
		this.subforumName = subforumName;
	}

	public void setSubforumId(String subforumId) {
		this.subforumId = subforumId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public void setFeedScore(int feedScore) {
		this.feedScore = feedScore;
	}

	public void setTapatalkForum(TapatalkForum tapatalkForum) {
		this.tapatalkForum = tapatalkForum;
	}

	/**
	 * Null input gives null. Otherwise the forum and every field are read from the same object.
	 */
	public static FeedFollowForumBean parseData(JSONObject feedDataObject) {
		if (null == feedDataObject)
			return null;
		FeedFollowForumBean feedFollowForum = new FeedFollowForumBean();
		feedFollowForum.setTapatalkForum(TapatalkForum.getForum(feedDataObject));

		JsonReader jsonReader = new JsonReader(feedDataObject);

		feedFollowForum.setAuid(jsonReader.optInt("au_id"));
		feedFollowForum.setTtUserName(jsonReader.optString("tt_username", ""));
		feedFollowForum.setTtUserAvatar(jsonReader.optString("tt_avatar", ""));
		feedFollowForum.setFeedType(jsonReader.optString("feed_type", ""));
		feedFollowForum.setSubforumName(jsonReader.optString("subforum_name", ""));
		feedFollowForum.setSubforumId(jsonReader.optString("subforum_id", ""));
		feedFollowForum.setFeedId(jsonReader.optString("feed_id", ""));
		feedFollowForum.setFeedScore(jsonReader.optInt("feed_score"));
		return feedFollowForum;
	}

	/**
	 * Two beans are equal when both forums are non-null, their ids match and their subforumIds are
	 * equal. If the argument has no forum, the result is false, even when an object is compared
	 * with itself. intValue() is compared because == on two boxed Integers tests identity, not
	 * value.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof FeedFollowForumBean) {
			FeedFollowForumBean item = (FeedFollowForumBean) o;
			TapatalkForum forum = item.getTapatalkForum();
			if (null != forum) {
				if (null == this.tapatalkForum) {
					return false;
				} else if (this.tapatalkForum.getId().intValue() == forum.getId().intValue()
						&& subforumId.equals(item.getSubforumId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The reads must mirror writeObject slot for slot. Field initializers do not run during
	 * deserialization, so if the first block fails partway, every field after the failure stays
	 * null or 0.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		try {
			tapatalkForum = (TapatalkForum) in.readObject();
			auid = in.readInt();
			ttUserName = (String) in.readObject();
			ttUserAvatar = (String) in.readObject();
			feedType = (String) in.readObject();
			subforumId = (String) in.readObject();
			subforumName = (String) in.readObject();
			feedId = (String) in.readObject();
		} catch (Exception e) {

		}
		// feedScore is read in its own block so that a stream ending after feedId still yields the
		// other fields, with feedScore left at 0.
		try {
			feedScore = in.readInt();
		} catch (Exception e) {

		}

	}

	/**
	 * The write order must match readObject exactly. feedScore goes last and separately, matching
	 * the separate read.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			out.writeObject(tapatalkForum);
			out.writeInt(auid);
			out.writeObject(ttUserName);
			out.writeObject(ttUserAvatar);
			out.writeObject(feedType);
			out.writeObject(subforumId);
			out.writeObject(subforumName);
			out.writeObject(feedId);
		} catch (Exception e) {

		}

		try {
			out.writeInt(feedScore);
		} catch (Exception e) {

		}

	}
}
