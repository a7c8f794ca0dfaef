/*
 * Holds preview media for a topic, an image or a video with its original size, thumbnail and an
 * optional topic id, read from JSON by parse. Custom readObject and writeObject replace default
 * serialization and write the fields in one fixed order.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.JsonReader;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class TopicPreviewInfoBean implements Serializable{
	
	/**
	 * type video or image
	 */
	public static final String TYPE_VIDEO = "video";
	public static final String TYPE_IMAGE = "image";
	
	private static final long serialVersionUID = -655949006901935864L;
	private String originUrl;
	/**
	 * Original dimensions, read from the "width" and "height" keys.
	 */
	private int originImgWidth;
	private int originImgHeight;
	private String type;
	private String videoType;
	private String videoUrl;
	private String topicId;
	private String thumbUrl;
	private boolean showThumb = false;

	/**
	 * Leaves topicId unset, so it stays null.
	 */
	public static TopicPreviewInfoBean parse(JSONObject jobject) {
		return parse(jobject, null);
	}
	/**
	 * Returns null for null input. Missing string keys default to "", and topicId is set only when
	 * the given id is non-empty; otherwise it stays null.
	 */
	public static TopicPreviewInfoBean parse(JSONObject jobject, String topicId) {
		
		if(jobject == null) {
			return null;
		}
		JsonReader reader = new JsonReader(jobject);
		TopicPreviewInfoBean yourMentionsTopicBean = new TopicPreviewInfoBean();
		
		yourMentionsTopicBean.setOriginUrl(reader.getString("orig_url", ""));
		yourMentionsTopicBean.setOriginImgWidth(reader.getInt("width"));
		yourMentionsTopicBean.setOriginImgHeight(reader.getInt("height"));
		yourMentionsTopicBean.setType(reader.getString("type", ""));
		yourMentionsTopicBean.setVideoType(reader.getString("video_type", ""));
		yourMentionsTopicBean.setVideoUrl(reader.getString("video_url", ""));
		if(!StringUtils.isEmpty(topicId))yourMentionsTopicBean.setTopicId(topicId);
		yourMentionsTopicBean.setShowThumb(reader.getBoolean("is_thumb"));
		yourMentionsTopicBean.setThumbUrl(reader.getString("thumb", ""));
		return yourMentionsTopicBean;
	}
	
	/**
	 * Reads fields in exactly the order writeObject writes them, so any change to one must be
	 * mirrored in the other. Every exception is swallowed: a truncated stream leaves the unread
	 * fields at null, 0 or false instead of failing.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		try {
			originUrl = (String) in.readObject();
			originImgWidth = in.readInt();
			originImgHeight = in.readInt();
			type = (String) in.readObject();
			videoType = (String) in.readObject();
			videoUrl = (String) in.readObject();
			topicId = (String) in.readObject();
			// showThumb comes before thumbUrl here, unlike the declaration order; the stream
			// order, not the declaration order, must be kept.
			showThumb = in.readBoolean();
			thumbUrl = (String) in.readObject();
		} catch (Exception e) {
		}
	}

	/**
	 * An IOException partway through stops writing silently, leaving a partial record whose
	 * missing fields readObject then leaves at their defaults.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			out.writeObject(originUrl);
			out.writeInt(originImgWidth);
			out.writeInt(originImgHeight);
			out.writeObject(type);
			out.writeObject(videoType);
			out.writeObject(videoUrl);
			out.writeObject(topicId);
			out.writeBoolean(showThumb);
			out.writeObject(thumbUrl);
		} catch (IOException e) {
		}
	}

	public int getOriginImgHeight() {
		return originImgHeight;
	}
	public int getOriginImgWidth() {
		return originImgWidth;
	}
	public String getOriginUrl() {
		return originUrl;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public String getTopicId() {
		return topicId;
	}
	public String getType() {
		return type;
	}
	public String getVideoType() {
		return videoType;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public boolean isShowThumb() {
		return showThumb;
	}
	public void setOriginImgHeight(int originImgHeight) {
		this.originImgHeight = originImgHeight;
	}
	public void setOriginImgWidth(int originImgWidth) {
		this.originImgWidth = originImgWidth;
	}
	public void setOriginUrl(String originUrl) {
		this.originUrl = originUrl;
	}
	public void setShowThumb(boolean showThumb) {
		this.showThumb = showThumb;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

}
