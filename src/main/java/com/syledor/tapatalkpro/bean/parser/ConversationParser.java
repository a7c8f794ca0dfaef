/*
 * Converts conversation responses, given as HashMaps of server fields, into app beans.
 * parseConversation builds one Conversation with its raw message list and a participant map keyed
 * by user id. buildConversationDataList then expands that list into ConversationData items with
 * BBCode-processed content and records author names in a per-account cache. cacheConversationList
 * turns a list response into ChatMessage rows with serialized participants and saves an
 * unread-count summary through DaoManager. parseConversationListBean builds a ConversationListBean
 * from the same kind of list response.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.content.Context;

import com.syledor.tapatalkpro.action.forumpm.ConversationListBean;
import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.CachedConversationSummary;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.BBcodeUtil.BBElement;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ContentFormatter;
import com.syledor.tools.net.net.ResponseMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class ConversationParser {
    /**
     * Flags and counts are read through ResponseMap. Only can_reply gets an explicit default,
     * true, so a server that omits it still allows replying.
     */
    public static Conversation parseConversation(HashMap responsemapresult) {
        Conversation cov = new Conversation();
        ResponseMap response = new ResponseMap(responsemapresult);
        cov.setConv_id(response.getString("conv_id", ""));
        cov.setCanInvite(response.getBoolean("can_invite"));
        cov.setCanClose(response.getBoolean("can_close"));
        cov.setCanUpload(response.getBoolean("can_upload"));
        cov.setClose(response.getBoolean("is_closed"));
        cov.setConvTitle(response.getString("conv_title", ""));
        cov.setTotalMessageNum(response.getInteger("total_message_num"));
        cov.setResult_text(response.getString("result_text", ""));
        cov.setResult(response.getBoolean("result"));
        cov.setCanReply(response.getBooleanOrDefault("can_reply", Boolean.valueOf(true)));
        // The message list is stored raw, as an Object[]; buildConversationDataList parses it
        // later, one HashMap per message.
        if (responsemapresult.containsKey("list")) {
            cov.setConvList((Object[]) responsemapresult.get("list"));
        }
        if (responsemapresult.containsKey("participants")) {
            // The raw map is stored before any check. A present but empty participants map
            // therefore leaves the parsed map and list unset, and buildConversationDataList
            // dereferences that parsed map.
            HashMap participants = (HashMap) responsemapresult.get("participants");
            cov.setHashMapPartciated(participants);
            if (participants != null && participants.size() > 0) {
                ArrayList<Participant> participantList = new ArrayList();
                HashMap<String, Participant> partciated = new HashMap();
                // The map is attached before it is filled and again after the loop; both calls
                // pass the same object.
                cov.setPartcipated(partciated);
                // Keys are user ids. Each value must be a HashMap whose username is a byte array,
                // decoded with the platform default charset, and whose icon_url is a String.
                // Otherwise the casts, or new String on a missing username, throw out of this
                // method.
                for (String name : (Set<String>) participants.keySet()) {
                    HashMap value = (HashMap) participants.get(name);
                    Participant participant = new Participant();
                    participant.setUserId(name);
                    participant.setUserName(new String((byte[]) value.get("username")));
                    participant.setIcon_url((String) value.get("icon_url"));
                    partciated.put(name, participant);
                    participantList.add(participant);
                }
                cov.setPartcipated(partciated);
                cov.setParticipantList(participantList);
            }
        }
        return cov;
    }

    /**
     * Builds one ConversationData per entry of cde's message list, in the same order. The
     * collected author names are then written back to the account cache. cde must come from
     * parseConversation with both its list and its parsed participant map set, since both are
     * dereferenced without null checks.
     */
    public static ArrayList<ConversationData> buildConversationDataList(Conversation cde, ForumStatus forumstatus, Context activity) {
        // The key combines the context, forum URL and lower-case user name, so each account on
        // each forum keeps its own author-name map.
        String cacheId = AccountCache.getConversationAuthorsCacheKey(activity, forumstatus.getUrl(), forumstatus.tapatalkForum.getLowerUserName());
        Object conversationsAuthor = AccountCache.readCache(cacheId);
        // A cached value that is null or not a HashMap is replaced by a fresh empty map, so a
        // missing or odd entry just restarts the name set.
        HashMap<String, String> savedConversationAuthorNames = conversationsAuthor == null ? new HashMap() : conversationsAuthor instanceof HashMap ? (HashMap) conversationsAuthor : new HashMap();
        Object[] list = cde.getConvList();
        ArrayList<ConversationData> conversationDataList = new ArrayList();
        for (int i = 0; i < list.length; i++) {
            ConversationData conversationData = new ConversationData();
            HashMap result = (HashMap) list[i];
            // Every item takes the parent conversation's id; items do not carry their own conv_id
            // here.
            conversationData.setConv_id(cde.getConv_id());
            ResponseMap responseMap = new ResponseMap(result);
            conversationData.setHas_left(responseMap.getBoolean("has_left"));
            conversationData.setCan_edit(responseMap.getBoolean("can_edit"));
            conversationData.setCan_delete(responseMap.getBoolean("can_delete"));
            conversationData.setCan_report(responseMap.getBoolean("can_report"));
            conversationData.setMsg_id(responseMap.getString("msg_id", ""));
            conversationData.setMsg_content(responseMap.getString("msg_content", ""));
            conversationData.setIs_online(responseMap.getBoolean("is_online"));
            // Timestamp and post_time sit in separate try blocks. A bad value for one is printed
            // and skipped, while the other and all later fields are still set.
            try {
                conversationData.setTimestamp(responseMap.getInteger("timestamp"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                conversationData.setPost_time((Date) result.get("post_time"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            conversationData.setMsg_author_id(responseMap.getString("msg_author_id", ""));
            // The author is looked up by msg_author_id among the parsed participants. An id that
            // is not in the map gives a null participant, which also skips the name recording
            // below.
            conversationData.setParticipant(cde.getPartcipated().get(conversationData.getMsg_author_id()));
            // Only HashMap entries become inline attachments; other entries are skipped. A missing
            // key leaves the inline list unset rather than empty.
            if (result.get("inlineattachments") != null) {
                Object[] userList = (Object[]) result.get("inlineattachments");
                ArrayList<Attachment> attachmentList = new ArrayList();
                for (Object attachmentMap : userList) {
                    if (attachmentMap instanceof HashMap) {
                        Attachment attachment = new Attachment((HashMap) attachmentMap);
                        attachmentList.add(attachment);
                    }
                }
                conversationData.setInlineAttachments(attachmentList);
            }
            // The raw attachments array is kept alongside the parsed list. A missing key still
            // yields an empty bottom list, not null.
            Object[] array = (Object[]) result.get("attachments");
            conversationData.setObj_attachment(array);
            List<Attachment> bottomAttachments = new ArrayList();
            if (array != null) {
                for (int j = 0; j < array.length; j++) {
                    bottomAttachments.add(new Attachment((HashMap) array[j]));
                }
            }
            conversationData.setBottomAttachments(bottomAttachments);
            conversationDataList.add(conversationData);
            // The message content is processed with this forum's status and BBCode support flag,
            // and the item itself is passed in. The resulting element list is stored as the item's
            // posts below.
            List<BBcodeUtil.BBElement> mBBConversation = new BBcodeUtil().process(conversationData.getMsg_content(), forumstatus, true, forumstatus.isSupportBBCode(), false, 0, conversationData);
            // Only non-empty participant names are recorded, stored as both key and value, so an
            // author appearing in many messages collapses to one entry.
            if (!(conversationData.getParticipant() == null || conversationData.getParticipant().getUserName() == null || conversationData.getParticipant().getUserName().length() <= 0)) {
                savedConversationAuthorNames.put(conversationData.getParticipant().getUserName(), conversationData.getParticipant().getUserName());
            }
            conversationData.setPosts(mBBConversation);
            String userType = responseMap.getString("msg_author_user_type", "");
            // typeIndex starts at a value neither case of the second switch matches.
            // msg_author_user_type "mod" gives identity mod and "admin" gives admin. Any other
            // value, including a missing one read as "", gives normal. Each hash case is confirmed
            // with equals, so another string sharing the hash is not mistaken for either role.
            char typeIndex = 65535;
            switch (userType.hashCode()) {
                case 108290:
                    if (userType.equals("mod")) {
                        typeIndex = 1;
                        break;
                    }
                    break;
                case 92668751:
                    if (userType.equals("admin")) {
                        typeIndex = 0;
                        break;
                    }
                    break;
            }
            String identity = "normal";
            switch (typeIndex) {
                case 0:
                    identity = "admin";
                    break;
                case 1:
                    identity = "mod";
                    break;
            }
            conversationData.setUserIdentity(identity);
        }
        // The cache is written once, after the loop. If any item throws, no names from this call
        // are saved, and names from earlier calls stay as they were.
        AccountCache.writeCache(cacheId, savedConversationAuthorNames);
        return conversationDataList;
    }

    /**
     * Returns an empty list when the response is null or has no list key. Any Exception inside,
     * such as a bad cast, is printed and the rows built so far are returned.
     */
    public static ArrayList<ChatMessage> cacheConversationList(EngineResponse result, TapatalkForum tapatalkForum) {
        ArrayList<ChatMessage> conversationList = new ArrayList<>();
        try {
            HashMap responseObject = (HashMap) result.getResponse();
            ResponseMap response = new ResponseMap(responseObject);
            if (responseObject == null) {
                return conversationList;
            }
            if (!responseObject.containsKey("list")) {
                return conversationList;
            }
            Object[] items = (Object[]) responseObject.get("list");
            // The summary row, keyed by forum, forum user and app user, is written with
            // insert-or-replace before any item is built. The unread count is therefore saved even
            // if a later item fails.
            CachedConversationSummary summary = new CachedConversationSummary();
            summary.setForumId(tapatalkForum.getId() + "");
            summary.setForumUserId(tapatalkForum.getUserId());
            summary.setTapatalkUserId(UserSession.getInstance().getTapatalkUserId() + "");
            summary.setUnreadCount(response.getIntegerOrDefault("unread_count", Integer.valueOf(0)));
            DaoManager.getConversationSummaryDao().insertOrReplaceInTx(summary);
            for (Object item : items) {
                ChatMessage conversation = new ChatMessage();
                HashMap conversationResult = (HashMap) item;
                ResponseMap conversationResponse = new ResponseMap(conversationResult);
                // Numeric ids are turned into strings by concatenating them with an empty string.
                conversation.setTapatalkUserId(UserSession.getInstance().getTapatalkUserId() + "");
                conversation.setForumId(tapatalkForum.getId() + "");
                conversation.setForumName(tapatalkForum.getName());
                conversation.setForumUserId(tapatalkForum.getUserId());
                // The title prefers conv_subject and falls back to conv_title when the subject is
                // empty or missing.
                conversation.setTitle(StringUtils.isEmpty(conversationResponse.getString("conv_subject", "")) ? conversationResponse.getString("conv_title", "") : conversationResponse.getString("conv_subject", ""));
                conversation.setShortContent(conversationResponse.getString("short_content", ""));
                conversation.setConversationId(conversationResponse.getString("conv_id", ""));
                // Every cached row starts with status 0.
                conversation.setStatus(Integer.valueOf(0));
                conversation.setCanInvite(conversationResponse.getBoolean("can_invite"));
                conversation.setCanClose(conversationResponse.getBoolean("can_close"));
                conversation.setCanUpload(conversationResponse.getBoolean("can_upload"));
                conversation.setClosed(conversationResponse.getBoolean("is_closed"));
                conversation.setNewPost(conversationResponse.getBoolean("new_post"));
                conversation.setDeleted(conversationResponse.getBoolean("is_deleted"));
                conversation.setLastUserId(conversationResponse.getString("last_user_id", ""));
                conversation.setUnreadNum(conversationResponse.getInteger("unread_num"));
                conversation.setReplyCount(conversationResponse.getInteger("reply_count"));
                conversation.setParticipantCount(conversationResponse.getInteger("participant_count"));
                // A zero timestamp means the server sent a Date in last_conv_time; otherwise the
                // integer is Unix seconds and is converted to Date millis, for example 1 gives one
                // second after the epoch.
                if (conversationResponse.getInteger("timestamp").intValue() == 0) {
                    conversation.setLastConvTime((Date) conversationResult.get("last_conv_time"));
                } else {
                    conversation.setLastConvTime(new Date(((long) conversationResponse.getInteger("timestamp").intValue()) * 1000L));
                }
                // Both streams are declared outside the try so that every exit path below can
                // close them.
                ByteArrayOutputStream byteArrayOutputStream = null;
                ObjectOutputStream out = null;
                // The participants value is serialized as it comes from the response. A missing
                // value is written as a serialized null reference, not skipped.
                HashMap participated = (HashMap) conversationResult.get("participants");
                // participants are stored as a serialized HashMap
                try {
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    out = new ObjectOutputStream(byteArrayOutputStream);
                    out.writeObject(participated);
                    // ByteArrayOutputStream.close has no effect, so closing out after it still
                    // flushes out's buffered bytes into the array before toByteArray reads it.
                    if (byteArrayOutputStream != null) {
                        try {
                            byteArrayOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (byteArrayOutputStream != null) {
                        try {
                            byteArrayOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                } catch (Throwable throwable) {
                    if (byteArrayOutputStream != null) {
                        try {
                            byteArrayOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    throw throwable;
                }
                // toByteArray returns a copy of the bytes written, so the row holds its own array.
                conversation.setParticipants(byteArrayOutputStream.toByteArray());
                conversationList.add(conversation);
            }
            return conversationList;
        } catch (Exception e) {
            e.printStackTrace();
            return conversationList;
        }
    }

    /**
     * The response must contain a list key holding an Object[] of HashMaps, since its length is
     * read without a null check. conversation_count and unread_count default to 0 when absent.
     */
    public static ConversationListBean parseConversationListBean(HashMap responsemapresult) {
        ConversationListBean conversionlist = new ConversationListBean();
        ResponseMap response = new ResponseMap(responsemapresult);
        conversionlist.setCan_upload(response.getBoolean("can_upload"));
        conversionlist.setConversation_count(response.getIntegerOrDefault("conversation_count", Integer.valueOf(0)));
        conversionlist.setResult(response.getBoolean("result"));
        conversionlist.setUnread_count(response.getIntegerOrDefault("unread_count", Integer.valueOf(0)));
        Object[] list = (Object[]) responsemapresult.get("list");
        List<Conversation> conversations = new ArrayList();
        for (int i = 0; i < list.length; i++) {
            Conversation conversation = new Conversation();
            HashMap result = (HashMap) list[i];
            ResponseMap responseMap = new ResponseMap(result);
            conversation.setConv_subject(responseMap.getString("conv_subject", ""));
            conversation.setConv_id(responseMap.getString("conv_id", ""));
            conversation.setCanInvite(responseMap.getBoolean("can_invite"));
            conversation.setCanClose(responseMap.getBoolean("can_close"));
            conversation.setCanUpload(responseMap.getBoolean("can_upload"));
            conversation.setClose(responseMap.getBoolean("is_closed"));
            // The title and short content pass through ContentFormatter.format. Reply and
            // participant counts are kept as strings here, whereas cacheConversationList reads
            // them as integers.
            conversation.setConvTitle(ContentFormatter.format(responseMap.getString("conv_title", "")));
            conversation.setNew_post(responseMap.getBoolean("new_post"));
            conversation.setIs_delete(responseMap.getBoolean("is_deleted"));
            conversation.setLast_user_id(responseMap.getString("last_user_id", ""));
            conversation.setUnread_num(responseMap.getInteger("unread_num"));
            conversation.setReply_count(responseMap.getString("reply_count", ""));
            conversation.setParticipant_count(responseMap.getString("participant_count", ""));
            conversation.setContent(ContentFormatter.format(responseMap.getString("short_content", "")));
            // Each date gets its own try, so a value that is not a Date is printed and leaves only
            // that field unset.
            try {
                conversation.setLast_conv_time((Date) result.get("last_conv_time"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                conversation.setStart_conv_time((Date) result.get("start_conv_time"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            conversation.setTimestamp(responseMap.getInteger("timestamp"));
            // Participants are used only when the value is a HashMap, and each entry only when its
            // value is a HashMap. Entries failing these checks are skipped instead of throwing,
            // unlike in parseConversation.
            if (result.get("participants") instanceof HashMap) {
                HashMap participants = (HashMap) result.get("participants");
                conversation.setHashMapPartciated(participants);
                if (participants != null && participants.size() > 0) {
                    List<Participant> participantList = new ArrayList();
                    HashMap<String, Participant> partciated = new HashMap();
                    for (String name : (Set<String>) participants.keySet()) {
                        if (participants.get(name) instanceof HashMap) {
                            HashMap value = (HashMap) participants.get(name);
                            Participant participant = new Participant();
                            participant.setUserId(name);
                            participant.setUserName(new String((byte[]) value.get("username")));
                            participant.setIcon_url((String) value.get("icon_url"));
                            participantList.add(participant);
                            partciated.put(name, participant);
                        }
                    }
                    conversation.setPartcipated(partciated);
                }
            }
            conversations.add(conversation);
        }
        // listsize is the number of parsed conversations, so it matches the list even when the
        // server's conversation_count differs.
        conversionlist.setList(conversations);
        conversionlist.setListsize(conversations.size());
        return conversionlist;
    }
}
