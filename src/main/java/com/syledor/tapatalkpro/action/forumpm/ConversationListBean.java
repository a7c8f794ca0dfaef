/*
 * Plain serializable page bean whose setters replace missing values: a null Boolean becomes false,
 * a null Integer 0 and a null list an empty one. Its getters therefore never return null and need
 * no unboxing checks.
 */
package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a forum's conversation list (get_conversations), as ConversationParser reads it.
 */
public class ConversationListBean implements Serializable {
    private boolean result;
    private boolean canUpload;
    private int conversationCount;
    private int unreadCount;
    private int listsize;
    /**
     * Starts empty, and setList keeps it non-null, so getList can be iterated directly.
     */
    private List<Conversation> list = new ArrayList<Conversation>();

    public boolean isResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result != null && result;
    }

    public boolean isCan_upload() {
        return canUpload;
    }

    public void setCan_upload(Boolean canUpload) {
        this.canUpload = canUpload != null && canUpload;
    }

    public int getConversation_count() {
        return conversationCount;
    }

    public void setConversation_count(Integer conversationCount) {
        this.conversationCount = conversationCount == null ? 0 : conversationCount;
    }

    public int getUnread_count() {
        return unreadCount;
    }

    public void setUnread_count(Integer unreadCount) {
        this.unreadCount = unreadCount == null ? 0 : unreadCount;
    }

    public int getListsize() {
        return listsize;
    }

    /**
     * Takes a plain int, so unlike the counts it has no null case, and it is not checked against
     * list.size().
     */
    public void setListsize(int listsize) {
        this.listsize = listsize;
    }

    public List<Conversation> getList() {
        return list;
    }

    public void setList(List<Conversation> list) {
        this.list = list == null ? new ArrayList<Conversation>() : list;
    }
}
