/*
 * Holds per-forum startup state as a Serializable bean filled through setters: unread notification
 * count, chat room list, chat settings, welcome message, and owner and adult-content flags.
 * Default field handling is bypassed. writeObject emits the fields in a fixed order and readObject
 * reads them back in that same order. Each group sits in its own try block, so a failed or missing
 * group still lets the later groups be attempted. Any change to one method's sequence must be
 * mirrored in the other.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ForumInitiateData implements Serializable{

    private static final long serialVersionUID = 5710101127764452997L;
    /**
     * Field initializers here do not run when an instance is deserialized, so a field whose read
     * fails in readObject keeps its type default (0, null, false) instead. For example,
     * chatUserStatus becomes null rather than GUEST, and isRLinkEnabled becomes false.
     */
    private int unreadNotificationCount = 0;

    private ChatRoomListBean chatRoomListBean;
    private int mChatOption = 0;
    private boolean ttInvite;
    private ChatUserStatus chatUserStatus = ChatUserStatus.GUEST; // 默认游客
    private boolean isRLinkEnabled = true;
    private String welcomeMessage;
    private boolean enableWelcomeMessage = true;
    private boolean isOwner = false;
    private boolean isAdultForum = false;//18+

    public int getUnreadNotificationCount() {
        return unreadNotificationCount;
    }

    public void setUnreadNotificationCount(int unreadNotificationCount) {
        this.unreadNotificationCount = unreadNotificationCount;
    }


    public ChatRoomListBean getChatRoomListBean() {
        return chatRoomListBean;
    }

    public void setChatRoomListBean(ChatRoomListBean chatRoomListBean) {
        this.chatRoomListBean = chatRoomListBean;
    }

    public boolean isTtInvite() {
        return ttInvite;
    }

    public void setTtInvite(boolean ttInvite) {
        this.ttInvite = ttInvite;
    }

    @Deprecated
    public ChatUserStatus getChatUserStatus() {
        return chatUserStatus;
    }

    public void setChatUserStatus(ChatUserStatus chatUserStatus) {
        this.chatUserStatus = chatUserStatus;
    }

    public boolean isRLinkEnabled() {
        return isRLinkEnabled;
    }

    public void setRLinkEnabled(boolean isRLinkEnabled) {
        this.isRLinkEnabled = isRLinkEnabled;
    }

    public int getChatOption() {
        return mChatOption;
    }

    public void setChatOption(int mChatOption) {
        this.mChatOption = mChatOption;
    }
    
    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public boolean isEnableWelcomeMessage() {
        return enableWelcomeMessage;
    }

    public void setEnableWelcomeMessage(boolean enableWelcomeMessage) {
        this.enableWelcomeMessage = enableWelcomeMessage;
    }
    
    
    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public boolean isAdultForum() {
        return isAdultForum;
    }

    public void setAdultForum(boolean isAdultForum) {
        this.isAdultForum = isAdultForum;
    }

    /**
     * Reads in exactly the order writeObject writes. A failure inside a try block skips only the
     * rest of that block: if ttInvite cannot be read, mChatOption is not read either, but
     * isRLinkEnabled is still tried. Exceptions are discarded, so a stream that ends early still
     * yields an object, with its trailing fields left at their defaults.
     */
    private void readObject(ObjectInputStream input) {
        try {
            unreadNotificationCount=(Integer) input.readObject();
            chatRoomListBean=(ChatRoomListBean)input.readObject();
            chatUserStatus=(ChatUserStatus)input.readObject();      
        } catch (Exception e) {

        }
       
        try {
			// ttInvite and mChatOption were written with writeObject, so they come back as boxed
			// Boolean and Integer and must be read with readObject. isRLinkEnabled below is a
			// primitive written with writeBoolean.
			ttInvite=(Boolean)input.readObject();
			mChatOption=(Integer) input.readObject();
		} catch (Exception e1) {
			
		}
		try {
			isRLinkEnabled=input.readBoolean();
		} catch (Exception e) {
			
		}
		try {
			  welcomeMessage=(String)input.readObject();
		} catch (Exception e) {
		
		}
		try {
			enableWelcomeMessage=input.readBoolean();
		} catch (Exception e) {
			
		}
		try {
		    isOwner=input.readBoolean();
		    isAdultForum=input.readBoolean();
		}catch (Exception e){
		    
		}
    }

    /**
     * The counter and flags in the first two blocks are autoboxed by writeObject, while the later
     * flags use writeBoolean. readObject has to use the matching call for each value, in the same
     * position.
     */
    private void writeObject(ObjectOutputStream output) {
        try {
            output.writeObject(unreadNotificationCount);
            output.writeObject(chatRoomListBean);
            output.writeObject(chatUserStatus);
        } catch (Exception e) {
        
        }
       
		try {
			output.writeObject(ttInvite);
			output.writeObject(mChatOption);
		} catch (Exception e) {
			
		}
		try {
			output.writeBoolean(isRLinkEnabled);
		} catch (Exception e) {
			
		}
		try {
			output.writeObject(welcomeMessage);
		} catch (IOException e) {
			
		}
		try {
			output.writeBoolean(enableWelcomeMessage);
		} catch (Exception e) {
			
		}
		try {
		    output.writeBoolean(isOwner);
		    output.writeBoolean(isAdultForum);
		} catch (IOException e) {
		    
		}
    }

}
