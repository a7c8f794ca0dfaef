/*
 * Holds one conversation message as filled from a server response, with setters that accept loose
 * types. Ids and text arrive as any Object and are kept as strings; flags arrive as Boolean and
 * the time as Integer. Null inputs become "", false or 0, so those getters never return null. The
 * participant, attachments and parsed BBCode pieces are kept as given; posts is transient, so a
 * copy read back by Java serialization has posts null until setPosts is called.
 */
package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.util.BBcodeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One message of a conversation (get_conversation list[] entry), with its author among the
 * participants, its attachments and its content split into BBCode pieces.
 */
public class ConversationData implements Serializable {
    /**
     * String fields start as "", so their getters return non-null values even before any setter
     * runs.
     */
    private String conv_id = "";
    private boolean has_left;
    private boolean can_edit;
    private boolean can_delete;
    private boolean can_report;
    private String msg_id = "";
    private String msg_content = "";
    private boolean is_online;
    /**
     * timestamp and post_time are set separately; neither is derived from the other here.
     */
    private int timestamp;
    private Date post_time;
    private String msg_author_id = "";
    private Participant participant;
    private ArrayList<Attachment> inlineAttachments;
    /**
     * Kept as the raw array that was set; nothing here turns it into the Attachment lists.
     */
    private Object[] obj_attachment;
    private List<Attachment> bottomAttachments;
    private transient List<BBcodeUtil.BBElement> posts;
    /**
     * Starts as "normal", but setUserIdentity(null) leaves "" instead.
     */
    private String userIdentity = "normal";

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(Object conv_id) {
        // String.valueOf keeps a numeric id as its text; for example, 42 becomes "42".
        this.conv_id = conv_id == null ? "" : String.valueOf(conv_id);
    }

    public boolean isHas_left() {
        return has_left;
    }

    public void setHas_left(Boolean has_left) {
        // A null Boolean counts as false; the other flag setters keep the same rule.
        this.has_left = has_left != null && has_left;
    }

    public boolean isCan_edit() {
        return can_edit;
    }

    public void setCan_edit(Boolean can_edit) {
        this.can_edit = can_edit != null && can_edit;
    }

    public boolean isCan_delete() {
        return can_delete;
    }

    public void setCan_delete(Boolean can_delete) {
        this.can_delete = can_delete != null && can_delete;
    }

    public boolean isCan_report() {
        return can_report;
    }

    public void setCan_report(Boolean can_report) {
        this.can_report = can_report != null && can_report;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(Object msg_id) {
        this.msg_id = msg_id == null ? "" : String.valueOf(msg_id);
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(Object msg_content) {
        this.msg_content = msg_content == null ? "" : String.valueOf(msg_content);
    }

    public boolean isOnline() {
        return is_online;
    }

    public void setIs_online(Boolean is_online) {
        this.is_online = is_online != null && is_online;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Integer timestamp) {
        // A missing timestamp becomes 0.
        this.timestamp = timestamp == null ? 0 : timestamp;
    }

    public Date getPost_time() {
        return post_time;
    }

    public void setPost_time(Date post_time) {
        this.post_time = post_time;
    }

    public String getMsg_author_id() {
        return msg_author_id;
    }

    public void setMsg_author_id(Object msg_author_id) {
        this.msg_author_id = msg_author_id == null ? "" : String.valueOf(msg_author_id);
    }

    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    public ArrayList<Attachment> getInlineAttachments() {
        return inlineAttachments;
    }

    public void setInlineAttachments(ArrayList<Attachment> inlineAttachments) {
        this.inlineAttachments = inlineAttachments;
    }

    public Object[] getObj_attachment() {
        return obj_attachment;
    }

    public void setObj_attachment(Object[] obj_attachment) {
        this.obj_attachment = obj_attachment;
    }

    public List<Attachment> getBottomAttachments() {
        return bottomAttachments;
    }

    public void setBottomAttachments(List<Attachment> bottomAttachments) {
        this.bottomAttachments = bottomAttachments;
    }

    public List<BBcodeUtil.BBElement> getPosts() {
        return posts;
    }

    public void setPosts(List<BBcodeUtil.BBElement> posts) {
        this.posts = posts;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(Object userIdentity) {
        this.userIdentity = userIdentity == null ? "" : String.valueOf(userIdentity);
    }
}
