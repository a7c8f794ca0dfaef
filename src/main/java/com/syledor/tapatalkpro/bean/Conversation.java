/*
 * Carries one conversation between ConversationParser and the conversation screens, with its ids,
 * text, times, counts and permission flags. The parser fills it through setters, several of which
 * take boxed or Object values and normalize them. Null numbers become 0, a null content becomes
 * "", and a null canReply becomes true. An opened conversation also keeps the raw message array
 * and the raw participant map, next to typed participant collections. Since the object travels
 * inside an intent extra, everything it holds at that moment has to be serializable.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A forum conversation (filled by ConversationParser): a row of the conversation list, or an
 * opened conversation with its raw message list and participants. Passed to the conversation
 * screen in the "hashmap" extra under "conversation".
 */
public class Conversation implements Serializable {
    /**
     * Fixed so that serialized instances stay readable; changing it makes copies written under the
     * old value fail to deserialize.
     */
    private static final long serialVersionUID = 2274090839622745310L;

    private String conv_id = "";
    private String convTitle = "";
    private String conv_subject = "";
    private String content = "";
    private String result_text = "";
    private String last_user_id = "";
    private String reply_count = "";
    private String participant_count = "";
    private Date last_conv_time;
    private Date start_conv_time;
    /**
     * Stored as primitives; each boxed setter below maps null to 0.
     */
    private int timestamp;
    private int totalMessageNum;
    private int unread_num;
    private boolean result;
    private boolean new_post;
    private boolean is_delete;
    private boolean close;
    private boolean canInvite;
    private boolean canClose;
    private boolean canUpload;
    /**
     * Unlike the other permission flags, which default to false, replying is allowed until the
     * parser says otherwise, and setCanReply keeps a null answer as true.
     */
    private boolean canReply = true;
    /**
     * Null until setConvList runs; its elements are serialized with the conversation.
     */
    private Object[] convList;
    private HashMap hashMapPartciated;
    /**
     * Both collections start empty rather than null, but their setters store whatever they are
     * given, null included.
     */
    private HashMap<String, Participant> partcipated = new HashMap<String, Participant>();
    private ArrayList<Participant> participantList = new ArrayList<Participant>();

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }

    public String getConvTitle() {
        return convTitle;
    }

    public void setConvTitle(String convTitle) {
        this.convTitle = convTitle;
    }

    public String getConv_subject() {
        return conv_subject;
    }

    public void setConv_subject(String conv_subject) {
        this.conv_subject = conv_subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(Object content) {
        // Any value is stored as its toString text, so a number 7 becomes "7" and null becomes "".
        this.content = content == null ? "" : content.toString();
    }

    public void setResult_text(String result_text) {
        this.result_text = result_text;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setLast_user_id(String last_user_id) {
        this.last_user_id = last_user_id;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public void setParticipant_count(String participant_count) {
        this.participant_count = participant_count;
    }

    public void setLast_conv_time(Date last_conv_time) {
        this.last_conv_time = last_conv_time;
    }

    public void setStart_conv_time(Date start_conv_time) {
        this.start_conv_time = start_conv_time;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp == null ? 0 : timestamp;
    }

    public int getTotalMessageNum() {
        return totalMessageNum;
    }

    public void setTotalMessageNum(Integer totalMessageNum) {
        this.totalMessageNum = totalMessageNum == null ? 0 : totalMessageNum;
    }

    public void setUnread_num(Integer unread_num) {
        this.unread_num = unread_num == null ? 0 : unread_num;
    }

    public boolean isNew_post() {
        return new_post;
    }

    public void setNew_post(boolean new_post) {
        this.new_post = new_post;
    }

    public void setIs_delete(boolean is_delete) {
        this.is_delete = is_delete;
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public boolean isCanInvite() {
        return canInvite;
    }

    public void setCanInvite(boolean canInvite) {
        this.canInvite = canInvite;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public boolean isCanUpload() {
        return canUpload;
    }

    public void setCanUpload(boolean canUpload) {
        this.canUpload = canUpload;
    }

    public boolean isCanReply() {
        return canReply;
    }

    public void setCanReply(Boolean canReply) {
        // Only an explicit Boolean.FALSE turns replying off.
        this.canReply = canReply == null || canReply;
    }

    /** The raw message maps of an opened conversation (get_conversation "list"). */
    public Object[] getConvList() {
        // Returns the stored array itself, not a copy.
        return convList;
    }

    public void setConvList(Object[] convList) {
        this.convList = convList;
    }

    /** The raw participants map (user id to user map). */
    public void setHashMapPartciated(HashMap hashMapPartciated) {
        this.hashMapPartciated = hashMapPartciated;
    }

    /** Participants by user id. */
    public HashMap<String, Participant> getPartcipated() {
        return partcipated;
    }

    public void setPartcipated(HashMap<String, Participant> partcipated) {
        this.partcipated = partcipated;
    }

    public ArrayList<Participant> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(ArrayList<Participant> participantList) {
        this.participantList = participantList;
    }
}
