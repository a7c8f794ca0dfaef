/*
 * Turns a server response, already decoded into HashMaps and Object arrays, into a Topic with its
 * PostData list and optional Poll. parseTopic reads the topic-level fields first. It then passes
 * each entry of "posts" to parsePost, along with one shared BBcodeUtil and the Topic being built.
 * parsePost reads per-post fields and collects attachments. It decodes the raw post_content bytes
 * as UTF-8 and runs them through BBcodeUtil, then uses isUserInList to decide whether the current
 * user is among the thankers. Absent keys mostly resolve to the defaults passed to the ResponseMap
 * getters.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Poll;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.VoteOption;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.BBcodeUtil.BBElement;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ResponseMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static methods and keeps no state, so each call builds fresh objects.
 */
public final class TopicDataParser
{
    /**
     * Builds one post from its response map. topic must be non-null whenever "can_report" is
     * absent, because its value is then used as the fallback. A null status is tolerated: the
     * BBCode step fails inside its try block, and isUserInList returns false.
     */
    @SuppressWarnings("unchecked")
    public static PostData parsePost(HashMap map, Context con, ForumStatus status, BBcodeUtil bbCodeUtil, Topic topic)
    {
        PostData mPostData = new PostData();
        ResponseMap rm = new ResponseMap(map);
        mPostData.postId = rm.getString("post_id", "");
        // This plain string read is replaced further down whenever the "post_content" key exists,
        // since that value is expected as raw bytes.
        mPostData.post_content = rm.getString("post_content", "");

        mPostData.setAuthorId(rm.getString("post_author_id", ""));
        mPostData.authorName = rm.getString("post_author_name", "");
        mPostData.authorDisplayName = rm.getString("post_author_display_name", "");
        // If the date cast or formatting throws, replyTime and timeStamp both stay unset, because
        // the timestamp is read after the date. Either failure is swallowed.
        try
        {
            mPostData.replyTime = StringUtils.formatDate((Date) map.get("post_time"), con);
            mPostData.timeStamp = rm.getInt("timestamp");
        }
        catch (Exception e)
        {

        }

        // A missing is_approved counts as approved, unlike the other flags below, which take
        // getBoolean without a default.
        mPostData.isApprove = rm.getBoolean("is_approved", true);
        mPostData.isDeleted = rm.getBoolean("is_deleted");
        mPostData.allowSmilies = rm.getBoolean("allow_smilie");

        Object[] attachments = null;
        // Entries that are not HashMaps are skipped silently. When the key is absent, the setter
        // is never called and the post keeps whatever PostData starts with.
        if (map.get("attachments") != null)
        {
            attachments = (Object[]) map.get("attachments");
            ArrayList<Attachment> mAttachments = new ArrayList<Attachment>();
            for (Object userMap : attachments)
            {
                if (userMap instanceof HashMap)
                {
                    Attachment attach = new Attachment((HashMap<String, Object>) userMap);
                    mAttachments.add(attach);
                }

            }
            mPostData.setBottomAttachments(mAttachments);
        }

        Object[] inlineattachments = null;

        // Inline attachments are collected the same way, into a separate list from the bottom
        // attachments.
        if (map.get("inlineattachments") != null)
        {
            inlineattachments = (Object[]) map.get("inlineattachments");
            ArrayList<Attachment> inlineAttachments = new ArrayList<Attachment>();
            for (Object userMap : inlineattachments)
            {
                if (userMap instanceof HashMap)
                {
                    Attachment attach = new Attachment((HashMap<String, Object>) userMap);
                    inlineAttachments.add(attach);
                }

            }
            mPostData.setInlineAttachments(inlineAttachments);
        }

        List<BBElement> posts = new ArrayList<BBElement>();

        // When the key exists but its value is null or empty, buff stays "" and the BBCode
        // processor still runs on the empty string.
        if (map.containsKey("post_content"))
        {
            String buff = "";
            try
            {
                // The value must be a byte array. If it is not, the cast throws, buff remains "",
                // posts stays an empty list, and post_content is then set to "" below.
                byte[] byteMessage = (byte[]) map.get("post_content");

                if (byteMessage != null && byteMessage.length > 0)
                {
                    // The bytes pass through StringUtils.filterBytes before being decoded as
                    // UTF-8.
                    byteMessage = StringUtils.filterBytes(byteMessage);
                    buff = new String(byteMessage, "UTF-8");
                }
                else
                    buff = "";

                // Smilie use comes from this post's allow_smilie flag, and BBCode support from the
                // forum status. If process throws, buff still holds the decoded text, but posts
                // stays empty.
                posts = bbCodeUtil.process(buff, status, mPostData.allowSmilies, status.isSupportBBCode(), false, 0, mPostData);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Runs whether or not the try block succeeded, so post_content always ends up as the
            // decoded text or "".
            mPostData.post_content = buff;
            mPostData.posts = posts;

        }

        mPostData.setIcon_url(rm.getString("icon_url", ""));
        mPostData.canEdit = rm.getBoolean("can_edit");
        mPostData.canApprove = rm.getBoolean("can_approve");
        mPostData.canDelete = rm.getBoolean("can_delete");
        mPostData.isOnline = rm.getBoolean("is_online");
        mPostData.canBan = rm.getBoolean("can_ban");

        mPostData.isBan = rm.getBoolean("is_ban");
        mPostData.postCount = rm.getInt("post_count");

        mPostData.canMove = rm.getBoolean("can_move");

        mPostData.canMerge = rm.getBoolean("can_merge");

        mPostData.canMergePost = rm.getBoolean("can_merge_post");
        mPostData.canLike = rm.getBoolean("can_like");

        mPostData.canThank = rm.getBoolean("can_thank");

        mPostData.isLike = rm.getBoolean("is_liked");

        // A post-level "can_report" wins. Otherwise the topic's value applies, which parseTopic
        // sets before it parses any post.
        mPostData.setCanReport(rm.has("can_report") ? rm.getBoolean("can_report") : topic.isCanReport());
        Object[] thanksInfos = null;
        if (map.containsKey("thanks_info"))
        {
            // Each entry is cast to HashMap without a check, and the cast is not inside a try. The
            // list is only assigned when the array has entries.
            thanksInfos = (Object[]) map.get("thanks_info");
            if (thanksInfos.length > 0)
            {
                mPostData.thanksUsers = new ArrayList<HashMap>();
                for (int i = 0; i < thanksInfos.length; i++)
                {
                    HashMap hash = (HashMap) thanksInfos[i];
                    mPostData.thanksUsers.add(hash);
                }
            }
        }

        Object[] likesInfos = null;
        if (map.containsKey("likes_info"))
        {
            // Likers are gathered the same way as thankers, with the same unchecked cast.
            likesInfos = (Object[]) map.get("likes_info");
            if (likesInfos.length > 0)
            {
                mPostData.likeUsers = new ArrayList<HashMap>();
                for (int i = 0; i < likesInfos.length; i++)
                {
                    HashMap hash = (HashMap) likesInfos[i];
                    mPostData.likeUsers.add(hash);
                }
            }
        }

        mPostData.edit_id = rm.getString("editor_id", "");
        mPostData.edit_name = rm.getString("editor_name", "");
        mPostData.edit_reason = rm.getString("edit_reason", "");
        mPostData.edit_time = rm.getInt("edit_time");

        mPostData.clientType = rm.getString("client_type", "");
        mPostData.isDisableUnlike = rm.getBoolean("disable_unlike");

        // Must come after thanksUsers is filled, because it scans that list for the signed-in
        // user's id.
        mPostData.isThank = isUserInList(status, mPostData.thanksUsers);
        mPostData.setAttachment_authority(rm.getInteger("attachment_authority", 0));

        // Falls back to "normal" when the author type is absent.
        mPostData.setUserIndentity(rm.getString("post_author_user_type", "normal"));

        // Having thanked or liked overrides the server's permission flag. For example, with
        // can_thank false and the user's id in thanks_info, canThank becomes true.
        if (mPostData.isThank)
        {
            mPostData.canThank = true;
        }
        if (mPostData.isLike)
            mPostData.canLike = true;
        return mPostData;

    }

    /**
     * Builds a topic from the response map. Posts are parsed against this same Topic, so any topic
     * field a post reads must be set before the posts loop.
     */
    @SuppressWarnings("unchecked")
    public static Topic parseTopic(HashMap map, Context con, ForumStatus status)
    {
        Topic mTopic = new Topic();
        ResponseMap responseMap = new ResponseMap(map);

        mTopic.setForumId(responseMap.getString("forum_id", ""));
        mTopic.setId(responseMap.getString("topic_id", ""));
        mTopic.setTitle(responseMap.getString("topic_title", ""));
        mTopic.setReplyCount(responseMap.getInt("total_post_num"));

        mTopic.setSubscribe(responseMap.getBoolean("is_subscribed"));
        mTopic.setCanSubscribe(responseMap.getBoolean("can_subscribe", true));

        mTopic.setCanStick(responseMap.getBoolean("can_sticky"));
        mTopic.setCanDelete(responseMap.getBoolean("can_delete"));

        mTopic.setCanApprove(responseMap.getBoolean("can_approve"));
        mTopic.setCanRename(responseMap.getBoolean("can_rename"));

        mTopic.setCanClose(responseMap.getBoolean("can_close"));
        mTopic.setCanBan(responseMap.getBoolean("can_ban"));

        mTopic.setCanMove(responseMap.getBoolean("can_move"));
        mTopic.setCanMerge(responseMap.getBoolean("can_merge"));
        mTopic.setJumpToposition(responseMap.getInt("position"));
        mTopic.setCanReply(responseMap.getBoolean("can_reply"));
        mTopic.setCanUpload(responseMap.getBoolean("can_upload", true));
        mTopic.setCanStick(responseMap.getBoolean("can_stick"));
        mTopic.setDeleted(responseMap.getBoolean("is_deleted"));
        // Prefers topic_author_name and falls back to post_author_name only when the former is
        // empty. For example, topic_author_name "" with post_author_name "bob" stores "bob".
        mTopic.setAuthorName(responseMap.getString(StringUtils.isNotEmpty(responseMap.getString("topic_author_name", "")) ? "topic_author_name" : "post_author_name", ""));
        mTopic.setAuthorDisplayName(responseMap.getString("topic_author_display_name", ""));
        mTopic.setLastPosterDisplayName(responseMap.getString("post_author_display_name", ""));
        mTopic.setLastPosterName(responseMap.getString("last_reply_author_name", ""));

        // When both keys are present, is_approved is applied second and so wins. When neither is
        // present, setApproved is not called at all.
        if (map.containsKey("is_approve"))
            mTopic.setApproved(responseMap.getBoolean("is_approve"));
        if (map.containsKey("is_approved"))
            mTopic.setApproved(responseMap.getBoolean("is_approved"));

        mTopic.setBan(responseMap.getBoolean("is_ban"));
        mTopic.setMoved(responseMap.getBoolean("is_moved"));
        mTopic.setMerged(responseMap.getBoolean("is_merged"));
        mTopic.setClosed(responseMap.getBoolean("is_closed"));
        mTopic.setSticked(responseMap.getBoolean("is_sticky"));
        // Must stay above the posts loop, because parsePost falls back to topic.isCanReport() for
        // posts without "can_report".
        mTopic.setCanReport(responseMap.getBoolean("can_report", false));

        mTopic.setPrefix(responseMap.getString("prefix", ""));
        mTopic.setCreateTimestamp(responseMap.getString("timestamp", ""));

        Object[] postList = null;
        if (map.containsKey("posts"))
        {
            postList = (Object[]) map.get("posts");
            ArrayList<PostData> mPostData = new ArrayList<PostData>();

            // One BBcodeUtil instance is reused for every post of this topic.
            BBcodeUtil bbCodeUtil = new BBcodeUtil();

            for (int i = 0; i < postList.length; i++)
            {
                // Every entry of "posts" must be a HashMap, or the cast throws out of parseTopic.
                HashMap<String, Object> hash = (HashMap<String, Object>) postList[i];
                new StringBuilder("Begin to process ").append(i).append(" post");
                mPostData.add(parsePost(hash, con, status, bbCodeUtil, mTopic));
                new StringBuilder("End to process ").append(i).append(" post");
            }

            mTopic.setPostDatas(mPostData);
        }

        // has_poll is read on its own and does not depend on whether a "poll" map was sent.
        mTopic.setHasPoll(responseMap.getBoolean("has_poll"));
        if (map.containsKey("poll"))
        {
            HashMap<String, Object> pollMap = (HashMap<String, Object>) map.get("poll");
            ResponseMap responseMapPoll = new ResponseMap(pollMap);
            Poll mPoll = new Poll();
            mPoll.setTitle(StringUtils.formatText(responseMapPoll.getString("title", "")));
            mPoll.setLength(responseMapPoll.getInt("length"));
            mPoll.setMaxOptions(responseMapPoll.getInt("max_options"));
            mPoll.setCanPublic(responseMapPoll.getBoolean("can_public"));
            mPoll.setCanVoting(responseMapPoll.getBoolean("can_voting", true));
            mPoll.setCanRevoting(responseMapPoll.getBoolean("can_revoting", false));
            mPoll.setCanViewBeforeVote(responseMapPoll.getBoolean("can_view_before_vote"));

            if (pollMap.containsKey("my_votes"))
            {
                // Vote ids are cast to String. An empty array leaves the list unset, so no option
                // gets its selected flag touched.
                Object[] myVotes = (Object[]) pollMap.get("my_votes");
                if (myVotes.length > 0)
                {
                    ArrayList<String> myVotesList = new ArrayList<String>();
                    for (int i = 0; i < myVotes.length; i++)
                    {
                        String id = (String) myVotes[i];
                        myVotesList.add(id);
                    }
                    mPoll.setMyVotesList(myVotesList);
                }
            }

            // Once a poll map exists, "options" must be present, since its length is read without
            // a null check.
            Object[] options = (Object[]) pollMap.get("options");
            ArrayList<VoteOption> mOptionList = new ArrayList<VoteOption>();
            for (int i = 0; i < options.length; i++)
            {
                HashMap<String, Object> hash = (HashMap<String, Object>) options[i];
                VoteOption mVoteOption = new VoteOption();
                ResponseMap responseMapmVoteOption = new ResponseMap(hash);
                mVoteOption.setId(responseMapmVoteOption.getString("id", ""));
                mVoteOption.setText(StringUtils.formatText(responseMapmVoteOption.getString("text", "")));
                mVoteOption.setVoteCount(responseMapmVoteOption.getInt("vote_count"));

                // Selection is only set when the user's vote list exists. For example, with
                // my_votes ["2"] and options with ids "1" and "2", only the second option is
                // marked selected.
                List<String> myvotelist = mPoll.getMyVotesList();
                if (myvotelist != null)
                {
                    if (myvotelist.contains(mVoteOption.getId()))
                        mVoteOption.setSelected(true);
                    else
                        mVoteOption.setSelected(false);
                }
                mOptionList.add(mVoteOption);

            }
            mPoll.setOptionList(mOptionList);
            mTopic.setPoll(mPoll);
        }

        return mTopic;
    }

    /**
     * Reports whether any entry's "userid" equals the signed-in user's id. It returns false when
     * there is no status, no tapatalkForum, or an empty or null list.
     */
    private static boolean isUserInList(ForumStatus status, ArrayList<HashMap> list)
    {
        if (status == null || status.tapatalkForum == null)
        {
            return false;
        }
        else if (list == null || list.size() == 0)
        {
            return false;
        }

        for (int i = 0; list != null && i < list.size(); i++)
        {
            ResponseMap responseMap = new ResponseMap(list.get(i));
            String thankUserId = responseMap.getString("userid", "");

            // Must be non-null here, because equals is called on it for each entry.
            String userId = status.getUserId();

            if (userId.equals(thankUserId))
                return true;
        }

        return false;
    }

}
