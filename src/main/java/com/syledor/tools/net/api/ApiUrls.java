/*
 * Builds request URL strings for the app's web API, a search-log endpoint and an external
 * search-suggestion service. Each method starts from a fixed endpoint and adds session parameters,
 * either through UrlBuilder.appendAuthParams or appendLogParams, or by reading au_id and token
 * from the UserSession singleton. It then adds query parameters by string concatenation, leaving
 * out optional ones passed as -1, zero, empty or null. The follow add and remove builders also
 * update the local following-user cache through DaoManager before returning, so calling them
 * changes local data even if the URL is never requested. The methods at the end delegate to
 * earlier builders under other names.
 */
package com.syledor.tools.net.api;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.FollowingUserDao;
import com.syledor.tapatalkpro.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Has only static methods and no fields; the only state read comes from the Context passed in and
 * the UserSession singleton.
 */
public final class ApiUrls {
    public static String getAvatarUploadUrl(Context mContext) {
        // A null context yields an empty string; otherwise the context is not used, and the
        // endpoint gets no auth parameters.
        if (mContext == null) return "";
        String urlStr = "http://apis.forumapp.example/api/user/avatar/upload";
        return urlStr;
    }

    /**
     * Parameters follow the auth query with '&'. feed_score is sent only after the first page and
     * only when positive: page 1 with score 500 omits it, while page 2 with score 500 adds
     * &feed_score=500.
     */
    public static String getForumFeedUrl(Context mContext, int fid, int page, long feedScore) {
        String urlStr = UrlBuilder.appendAuthParams(mContext, "http://apis.forumapp.example/api/forum_feed");
        urlStr += "&fid=" + fid;
        urlStr += "&page=" + page;
        if (feedScore > 0 && page > 1) {
            urlStr += "&feed_score=" + feedScore;
        }
        return urlStr;
    }

    public static String getTopicInfoUrl(Context context, int fid, String tid) {
        // Uses UrlParamBuilder instead of concatenation; fid is added before tid.
        UrlParamBuilder builder = new UrlParamBuilder(context);
        builder.setUrl("http://apis.forumapp.example/api/topic_info");
        builder.addParam("fid", fid);
        builder.addParam("tid", tid);
        return builder.build();
    }

    public static String getSubForumAddUrl(Context mContext, int fid, String sfid, String name, boolean mutual, int follow) {
        String urlStr = UrlBuilder.appendAuthParams(mContext, "http://apis.forumapp.example/api/user/sub_forum/add");
        urlStr += "&fid=" + fid;
        urlStr += "&sfid=" + sfid;
        urlStr += "&name=" + name;
        // mutual becomes sub_only=1 or 0, while follow is sent unchanged as push.
        urlStr += "&sub_only=" + (mutual ? "1" : "0");
        urlStr += "&push=" + follow;
        return urlStr;
    }

    /**
     * Each flag adds its own block of parameters. config is honored only inside the isBasic block,
     * so isBasic=false with isConfig=true sends no config parameter.
     */
    public static String getUserInfoUrl(Context mContext, int uid, boolean isBasic, boolean isProfile, boolean isTags, boolean isSocial, boolean isConfig) {
        StringBuilder sb = new StringBuilder("");
        String urlStr = "http://apis.forumapp.example/api/user/info/" + uid;
        sb.append(UrlBuilder.appendAuthParams(mContext,urlStr));

        if (isBasic) {
            sb.append("&accounts=1");
            sb.append("&accounts_order=1");
            sb.append("&sub_forums=1");
            if (isConfig){
                sb.append("&config=1");
            }
        }

        if (isProfile) {
            sb.append("&profile=1");
            sb.append("&settings=1");
        }

        if (isTags) {
            sb.append("&tags=1");
        }

        if (isSocial) {
            sb.append("&social=1");
        }
        
        return sb.toString();
    }

    public static String getSearchSuggestUrl(Context context, String searchText) {
        // A null context or empty search text returns an empty string.
        if(context == null || StringUtils.isEmpty(searchText)){
            return "";
        }
        
        String language = StringUtils.getLanguage(context);
        // The user's text is percent-encoded with Uri.encode. The language code comes from
        // StringUtils.getLanguage and is passed as the hl value.
        String encodeWord = Uri.encode(searchText);
        
        return UrlBuilder.buildUrl(
                "http://suggestqueries.google.com/complete/search",
                "output=firefox",
                "hl=" + language,
                "q=" + encodeWord,
                "&oe=utf-8"); 
    }
    
    /**
     * Same endpoint and parameters as getUserSettingStringUrl, but the value is an int.
     */
    public static String getUserSettingIntUrl(Context mContext, String optionName, int optionValue) {
        if (mContext == null) return "";
        String urlStr = "http://apis.forumapp.example/api/user/settings/add";
        urlStr = UrlBuilder.appendAuthParams(mContext, urlStr);
        urlStr += "&setting_name=" + optionName;
        urlStr += "&value=" + optionValue;
        return urlStr;
    }

    /**
     * -1 means "leave unchanged", so that switch is omitted: blog=1 with trending=-1 sends only
     * &blog=1 after fid.
     */
    public static String getAccountSwitchesUrl(Context mContext, String fid, int blog, int trending, int new_post, int develop) {
        String urlStr = "http://apis.forumapp.example/api/user/account/switches";
        urlStr = UrlBuilder.appendAuthParams(mContext, urlStr);
        urlStr += "&fid=" + fid;

        if (blog != -1) {
            urlStr += "&blog=" + blog;
        }

        if (trending != -1) {
            urlStr += "&trending=" + trending;
        }

        if (new_post != -1) {
            urlStr += "&new_post=" + new_post;
        }

        if (develop != -1) {
            urlStr += "&develop=" + develop;
        }

        return urlStr;
    }

    public static String getListRoomUsersUrl(Context mContext, String roomId, int page, int perPage, boolean modOnly) {
        String urlStr = "http://apis.forumapp.example/api/firebase/list_room_user";
        urlStr = UrlBuilder.appendAuthParams(mContext, urlStr);
        urlStr += "&room_id=" + roomId;

        // page and perPage are dropped at -1, and mod_only is sent only when true.
        if (page != -1) {
            urlStr += "&page=" + page;
        }

        if (perPage != -1) {
            urlStr += "&perpage=" + perPage;
        }

        if (modOnly) {
            urlStr += "&mod_only=1";
        }

        return urlStr;
    }

    public static String getPromoteUserUrl(Context mContext, String roomId, String targetAuId) {
        // au_id and token are read from UserSession and written straight into the query.
        // appendAuthParams runs last, on the full URL.
        String urlStr = "http://apis.forumapp.example/api/firebase/promote_user?au_id=" + UserSession.getInstance().getAuId() + "&token=" + UserSession.getInstance().getToken();
        urlStr += "&room_id=" + roomId;
        urlStr += "&target_au_id=" + targetAuId;
        return UrlBuilder.appendAuthParams(mContext, urlStr);
    }

    public static String getLogTopicUrl(Context mContext, String sfid, String topicid, int lastreadpost, int totalpost, String timestamp, boolean isDelete) {
        // A null context returns an empty string. Log URLs use appendLogParams rather than the
        // auth parameters.
        if (mContext == null) return "";

        String urlStr = "http://search-log.forumapp.example/LogTopic.php";
        urlStr = UrlBuilder.appendLogParams(mContext, urlStr);
        if (!StringUtils.isEmpty(sfid))
            urlStr += "&fid=" + sfid;
        if (!StringUtils.isEmpty(topicid)) {
            urlStr += "&tid=" + topicid;
        }

        // A negative read position is clamped, so -3 is sent as last_read=0; totalpost is sent as
        // given.
        urlStr += "&last_read=" + (lastreadpost < 0 ? 0 : lastreadpost);

        urlStr += "&total_post_num=" + totalpost;

        if (!StringUtils.isEmpty(timestamp)) {
            urlStr += "&time_stamp=" + timestamp;
        }

        if (isDelete) {
            urlStr += "&deleted=1";
        }

        // type is always 1 here.
        urlStr += "&type=" + 1;

        return urlStr;
    }

    /**
     * Removes a follow by account id and/or by forum-plus-user pair, deleting the matching rows
     * from the local cache as it goes.
     */
    public static String getFollowRemoveUrl(Context mContext, String target_au_id, String fid,
            String fuid) {
        String urlStr = "http://apis.forumapp.example/api/user/follow/remove";
        urlStr = UrlBuilder.appendAuthParams(mContext, urlStr);

        if (!StringUtils.isEmpty(target_au_id)) {
            // The id joins the URL whenever it is non-empty, even if it is not numeric. The cache
            // update below is only attempted for numeric, non-zero ids; a NumberFormatException
            // from a value such as "abc" is swallowed.
            urlStr += "&target_au_id=" + target_au_id;
            // Mirror the change in the local following-user cache
            try {
                int memId = Integer.valueOf(target_au_id);
                if (memId != 0) {
                    DaoManager.getFollowingUserDao().deleteByAuid(Integer.valueOf(target_au_id));
                }
            } catch (NumberFormatException e) {

            }
        }

        // fid and uid are sent only as a pair, both non-empty.
        if (!StringUtils.isEmpty(fid)
                && !StringUtils.isEmpty(fuid)) {

            urlStr += "&fid=" + fid;
            urlStr += "&uid=" + fuid;

            try {
                // The cached row is matched by fid and fuid and is deleted only when fid parses to
                // a non-zero number.
                int iFid = Integer.valueOf(fid);
                Integer iFuid = Integer.valueOf(fuid);
                if (iFid != 0 && iFuid != null) {
                    UserBean user = new UserBean();
                    user.setFid(iFid);
                    user.setFuid(iFuid);
                    DaoManager.getFollowingUserDao().deleteUser(user);
                }
            } catch (NumberFormatException e) {

            }
        }

        return urlStr;
    }

    /**
     * Adds a follow and inserts or replaces the matching row in the local cache, the counterpart
     * of getFollowRemoveUrl.
     */
    public static String getFollowAddUrl(Context mContext, String target_au_id, String fid, String fuid,
            String displayName, int myId, String myName, boolean isPush) {

        String urlStr = "http://apis.forumapp.example/api/user/follow/add";
        urlStr = UrlBuilder.appendAuthParams(mContext, urlStr);
        // Unlike removal, the literal "0" is treated as no account id and is not sent.
        if (!StringUtils.isEmpty(target_au_id)
                && !"0".equals(target_au_id)) {
            urlStr += "&target_au_id=" + target_au_id;

            // Mirror the change in the local following-user cache
            try {
                int memId = Integer.valueOf(target_au_id);
                if (memId != 0) {
                    FollowingUserDao dao = DaoManager.getFollowingUserDao();
                    Integer iTarget_au_id = Integer.valueOf(target_au_id);
                    UserBean user = new UserBean();
                    user.setAuid(iTarget_au_id);
                    dao.insertOrReplaceUser(user);
                }
            } catch (NumberFormatException e) {

            }
        }

        // The pair is sent unless both values are "0". fid="0" with fuid="5" is still sent, but
        // the cache insert below is skipped because fid parses to 0.
        if (!StringUtils.isEmpty(fid)
                && !StringUtils.isEmpty(fuid) && (!"0".equals(fid) || !"0".equals(fuid))) {
            urlStr += "&fid=" + fid;
            urlStr += "&uid=" + fuid;

            try {
                int iFid = Integer.valueOf(fid);
                Integer iFuid = Integer.valueOf(fuid);
                if (iFid != 0 && iFuid != null) {
                    UserBean user = new UserBean();
                    user.setFid(iFid);
                    user.setFuid(iFuid);
                    DaoManager.getFollowingUserDao().insertOrReplaceUser(user);
                }

            } catch (NumberFormatException e) {

            }
        }
        // Display names are sent only when they are non-blank after trimming, but the untrimmed
        // value is appended.
        if (displayName != null)
            if (displayName.trim().length() > 0)
                urlStr += "&display_name=" + displayName;
        if (myId != 0)
            urlStr += "&my_uid=" + myId;
        if (myName != null) {
            if (myName.trim().length() > 0) {
                urlStr += "&my_display_name=" + myName;
            }
        }
        // channel is always present, as 1 for push and 0 otherwise.
        urlStr += "&channel=" + (isPush ? "1" : "0");

        return urlStr;
    }

    @Deprecated
    public static String getBanUserUrl(Context mContext, String roomId, String targetAuId, boolean ban, boolean isMsg) {
        // Follows the same session-in-query pattern as getPromoteUserUrl, with the room and target
        // ids.
        String urlStr = "http://apis.forumapp.example/api/firebase/ban_user?au_id=" + UserSession.getInstance().getAuId() + "&token=" + UserSession.getInstance().getToken();
        urlStr += "&room_id=" + roomId;
        urlStr += "&target_au_id=" + targetAuId;
        if (StringUtils.isNotEmpty((String) null))
            urlStr += "&message_id=" + (String) null;
        return UrlBuilder.appendAuthParams(mContext, urlStr);
    }

    /**
     * Needs no context or session. The target URL is form-encoded as UTF-8 into the url parameter.
     */
    public static String getRedirectUrl(String url, int fid) {
        String redirectUrl = null;
        if (!StringUtils.isEmpty(url)) {
            try {
                redirectUrl = "http://apis.forumapp.example/api/redirect?url=" + URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, or the url is empty, the bare redirect endpoint is used.
                redirectUrl = "http://apis.forumapp.example/api/redirect";
                e.printStackTrace();
            }
        } else {
            redirectUrl = "http://apis.forumapp.example/api/redirect";
        }
        // fid is added only when non-zero.
        if (fid != 0) {
            redirectUrl +=  "&fid=" + fid;
        }
        return redirectUrl;
    }

    /**
     * Adds exactly one room property chosen by typeId, after room_id. An unknown typeId leaves
     * only room_id, for example typeId 0 with "Lobby" gives &name=Lobby.
     */
    public static String getUpdateRoomUrl(String roomId, int typeId, Object typeValue) {
        String urlStr = "https://apis.forumapp.example/api/firebase/update_room?au_id=" + UserSession.getInstance().getAuId() + "&token=" + UserSession.getInstance().getToken();
        urlStr += "&room_id=" + roomId;
        switch (typeId) {
            case 0:
                urlStr += "&name=" + typeValue;
                break;
            case 1:
                urlStr += "&logo=" + typeValue;
                break;
            case 2:
                urlStr += "&description=" + typeValue;
                break;
            case 3:
                urlStr += "&public=" + typeValue;
                break;
            case 4:
                // typeValue must be a non-null Boolean here; any other type throws
                // ClassCastException, and null throws NullPointerException when unboxed. true is
                // sent as 1, false as 0.
                urlStr += "&clear_room=" + (((Boolean) typeValue) ? 1 : 0);
                break;
            case 5:
                urlStr += "&disable_room=" + typeValue;
                break;
            case 6:
                urlStr += "&disassociate_room=" + typeValue;
                break;
            case 7:
                urlStr += "&hide=" + typeValue;
                break;
            case 8:
                urlStr += "&invite=" + typeValue;
                break;
            case 9:
                // Cases 9 and 10 ignore typeValue and send a fixed private flag.
                urlStr += "&private=1";
                break;
            case 10:
                urlStr += "&private=0";
                break;
            case 11:
                urlStr += "&chat_option=" + typeValue;
        }

        return urlStr;
    }

    public static String getMuteSubForumUrl(Context context, int fid, String sfid) {
        String urlStr = UrlBuilder.appendAuthParams(context, "http://apis.forumapp.example/api/user/mute_subforum");

        // The validity test comes from StringUtils.isInvalidId. sfid is sent only when fid is
        // valid and sfid is non-empty.
        if (!StringUtils.isInvalidId(fid)) {
            if (!StringUtils.isInvalidId(fid)) {
                urlStr += "&fid=" + fid;
            }

            if (!StringUtils.isEmpty(sfid)) {
                urlStr += "&sfid=" + sfid;
            }
        }
        return urlStr;
    }

    public static String getMarkRoomReadUrl(Context mContext, String roomId) {
        // Follows the same session-first pattern as getPromoteUserUrl.
        String urlStr = "http://apis.forumapp.example/api/firebase/mark_room_read?au_id=" + UserSession.getInstance().getAuId() + "&token=" + UserSession.getInstance().getToken();
        urlStr += "&room_id=" + roomId;
        return UrlBuilder.appendAuthParams(mContext, urlStr);
    }

    public static String getReportUrl(Context mContext, String targetAuId, String option) {
        String authId = String.valueOf(UserSession.getInstance().getAuId());
        String authToken = UserSession.getInstance().getToken();
        // option is added only when it is non-empty; targetAuId is always added.
        String urlStr = "http://apis.forumapp.example/api/feedback/report?au_id=" + authId + "&token=" + authToken + "&target_au_id=" + targetAuId + (StringUtils.isEmpty(option) ? "" : "&option=" + option);

        return UrlBuilder.appendAuthParams(mContext, urlStr);
    }

    public static String getUnmuteSubForumUrl(Context context, int fid, String sfid) {
        String urlStr = UrlBuilder.appendAuthParams(context, "http://apis.forumapp.example/api/user/unmute_subforum");

        // Mirrors getMuteSubForumUrl on the unmute endpoint.
        if (!StringUtils.isInvalidId(fid)) {
            if (!StringUtils.isInvalidId(fid)) {
                urlStr += "&fid=" + fid;
            }

            if (!StringUtils.isEmpty(sfid)) {
                urlStr += "&sfid=" + sfid;
            }
        }
        return urlStr;
    }

    public static String getListRoomUrl(Context mContext, String roomId) {
        String urlStr = "http://apis.forumapp.example/api/firebase/list_room";
        urlStr = UrlBuilder.appendAuthParams(mContext, urlStr);
        // An empty roomId leaves out room_id.
        if (!StringUtils.isEmpty(roomId))
            urlStr += "&room_id=" + roomId;
        return urlStr;
    }

    public static String getInviteUsersUrl(Context mContext, String roomId, String inviteeAuIds) {
        String urlStr = "http://apis.forumapp.example/api/firebase/invite_users?au_id=" + UserSession.getInstance().getAuId() + "&token=" + UserSession.getInstance().getToken();
        urlStr += "&room_id=" + roomId;
        // inviteeAuIds is sent exactly as given.
        urlStr += "&invitee_ids=" + inviteeAuIds;

        return UrlBuilder.appendAuthParams(mContext, urlStr);
    }

    public static String getUsersInfoUrl(Context mContext, String target_au_ids) {
        String AuthId = String.valueOf(UserSession.getInstance().getAuId());
        if (target_au_ids != null) {
            // Strips one leading and one trailing comma, so ",12,34," becomes "12,34"; ",,12"
            // keeps one leading comma.
            target_au_ids = target_au_ids.replaceAll("^,", "").replaceAll(",$", "");
        }
        String urlStr = "http://apis.forumapp.example/api/users/info?au_id=" + AuthId + "&token=" + UserSession.getInstance().getToken() + "&target_au_ids=" + target_au_ids;
        return UrlBuilder.appendAuthParams(mContext, urlStr);
    }
    
    public static String getUserSettingStringUrl(Context mContext, String optionName, String optionValue) {
        if (mContext == null) return "";
        String urlStr = "http://apis.forumapp.example/api/user/settings/add";
        urlStr = UrlBuilder.appendAuthParams(mContext, urlStr);
        urlStr += "&setting_name=" + optionName;
        // The value is appended as given, unlike the int variant.
        urlStr += "&value=" + optionValue;
        return urlStr;
    }
    
    public static String getNotificationReadUrl(Context context, String unreadTime){
        String urlStr = "http://apis.forumapp.example/api/notification/tabs/read";
        urlStr = UrlBuilder.appendAuthParams(context, urlStr);
        // The caller's value is sent under the name feed_id.
        urlStr += "&feed_id=" + unreadTime;
        return urlStr;
    }

    // Called forms: each delegates to the builder above that makes the same URL.

    public static String getMuteSubforumUrl(Context context, Integer fid, String sfid) {
        // The Integer fid is unboxed to int, so a null fid throws NullPointerException.
        return getMuteSubForumUrl(context, fid, sfid);
    }

    public static String getUnmuteSubforumUrl(Context context, Integer fid, String sfid) {
        // Unboxes fid the same way, so a null fid also throws NullPointerException.
        return getUnmuteSubForumUrl(context, fid, sfid);
    }

    /**
     * The feed switches of one forum; -1 leaves a switch unchanged.
     */
    public static String getFeedSettingUrl(Context context, String fid, int blog, int trending, int newPost, int develop) {
        // Arguments pass through in the same order, keeping the -1 omission rule of
        // getAccountSwitchesUrl.
        return getAccountSwitchesUrl(context, fid, blog, trending, newPost, develop);
    }

    public static String getFeedUrl(Context context, String feedId) {
        // feedId ends up as the feed_id parameter of the notification-read endpoint.
        return getNotificationReadUrl(context, feedId);
    }

    /**
     * One on/off user setting, such as "auto_follow_reply_pm".
     */
    public static String recommendTopicSettingUrl(Context context, String settingName, int flag) {
        // flag is sent unchanged as the value parameter, with settingName as setting_name.
        return getUserSettingIntUrl(context, settingName, flag);
    }
}
