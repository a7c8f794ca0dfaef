/*
 * Holds one forum's feature flags and limits, filled from a server configuration response and
 * saved with hand-written Java serialization. Both parse overloads wrap their input in a
 * NetParamReader and pass it to buildConfig, which copies each response key through a setter and
 * derives a few flags: moderation support, SSO fallbacks, per-type push and poll support.
 * writeObject and readObject stream the fields as raw values in one fixed, grouped order that must
 * match on both sides. The other members are accessors, and copyPropertyToForum copies four values
 * onto a TapatalkForum.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.JsonReader;
import com.syledor.tools.net.net.NetParamReader;
import com.syledor.tools.net.net.ResponseMap;
import com.tapatalk.fiatforumcom.R;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Every field is private but has a public setter that stores whatever it is given without checks.
 * Instances come from two places. parse fills the feature fields from a reader. Java
 * deserialization skips this class's field initializers and restores fields only through
 * readObject.
 */
@SuppressWarnings({"InstanceVariableMayNotBeInitialized",
    "NestedTryStatement", "OverlyLongMethod", "OverlyCoupledMethod",
    "DuplicateStringLiteralInspection", "TypeMayBeWeakened", "ClassWithTooManyFields", "OverlyLongLambda",
    "MagicNumber", "OverlyComplexBooleanExpression", "MethodMayBeStatic"})
public class ForumConfig implements Serializable {

	// Kept fixed because Java serialization rejects a stream whose recorded identifier differs
	// from this one with InvalidClassException. Keeping it constant lets saved configs load after
	// new groups are added to readObject and writeObject.
	private static final long serialVersionUID = -6763723533078751684L;

	// Comes from the caller of parse, not from the response. It is the first value written to and
	// read from the stream.
	private int mFid = 0;

	// buildConfig never assigns this, so it stays 0 until setUpdateTimestamp is called. It is
	// still written and restored as the second stream value.
	private long mUpdateTimestamp = 0;

	private boolean mIsOpen = false;

	private boolean mIsGuestSearch = false;

	// Filled from the "goto_unread" key, and isSupportGoPost below from "goto_post", both through
	// getBoolean.
	private boolean isSupportUnread = false;

	private boolean isAdvancedSearch = false;

	private boolean isSupportGoPost = false;

	private boolean isSubscribeLoad = false;

	private boolean isPmLoad = false;

	private boolean isSupportGetLatest = false;

	private boolean isAdvancedOnlineUsers = false;

	private boolean mIsSupportAvatar = false;

    // Filled from the "mark_forum" response key.
    private boolean markSubForum = false;

	// Filled from the "searchid" response key.
	private boolean isSearchIDEnabled = false;

	private boolean isSupportAnonymous = false;

	private boolean noRefreshPost = false;

	private boolean advanceDelete = false;

	private boolean reportPost = false;

	private boolean reportPm = false;

	private boolean markPmUnread = false;

	private boolean markCsUnread = false;

	private boolean isSupportUserId = false;

	private boolean isMultiQuote = false;

    private boolean isAlert = false;

	// True only when "ban_delete_type" equalled "none". The field does not hold the type itself.
	private boolean banDeleteType = false;

	private boolean isSupportEmoji = false;
	private boolean isSupportGetContact = false;
	private boolean isMarkTopicRead = false;

	// These true defaults match the fallbacks buildConfig passes to optBoolean for the same keys.
	// A parsed config therefore agrees with a freshly constructed one when the server omits those
	// keys.
	private boolean guestOkay = true;
	private boolean defaultSmilies = true;
	private boolean isSubscribeForum = true;
	private boolean announcement = true;
	private boolean canUnread = true;
	// parse overwrites this with getInt("min_search_length"). The 3 survives only on instances
	// built with new and never parsed.
	private int minSearchLength = 3;
	private String regUrl = null;
	private boolean isRegister = false;

	// Filled from "sign_in". It also serves as the fallback for ssoLogin and ssoSign when the
	// response has neither SSO key.
	private boolean isSupportAppSignin = false;
	private boolean ssoLogin = false;
	private boolean ssoSign = false;
	private boolean ssoRegister = false;

	private boolean nativeRegister = false;
	private boolean loginWithEmail = true;

	// These three stay false unless isVersionSupportMod is true, because buildConfig reads them
	// only in that case.
	private boolean modReport = false;
	private boolean modApprove = false;
	private boolean modDelete = false;
	private boolean isVersionSupportMod = false;
	private boolean isSupportAdvanceMerge = false;
	private boolean isSupportAdvanceMove = false;
	private boolean deleteReason = false;

	private boolean isBanExpires = false;

	private boolean canEditPrefix = false;
	// Filled from the "support_md5" key. mVersion below comes from "version".
	private boolean isMd5 = false;
	private String mVersion = "";
	// Filled from the "conversation" key. It has no getter and is read directly by
	// copyPropertyToForum.
	private boolean isSupportConvation = false;
	// Defaults to true. buildConfig never assigns it, but both serialization methods stream it.
	private boolean isPmEnable = true;

	// Uses the same 3 as the optInt fallback for "api_level" in buildConfig.
	private int mApiLevel = 3;

	private boolean isPush = false;
	private boolean isPushSub = false;
	private boolean isPushPM = false;
	private boolean isPushConversation = false;
	private boolean isPushTag = false;
	private boolean isPushQuote = false;
	private boolean isPushLike = false;
	private boolean isPushNewTopic = false;
	private boolean isPushThank = false;

	private String adsDisabledGroup;
	private String guestGroupId;

	private boolean disableBBCode = false;
	private boolean disableSearch = false;
	private boolean isUnBan = false;
	private boolean disableLatest = false;
	// Stored raw. getLiteSubforumId turns "0" or an empty value into "", and isLiteMode is based
	// on that normalized value.
	private String liteSubforumId="";
	private boolean guestWhosOnline=false;

	private boolean isSupportIgnoreUser = false;
	private boolean isIdToRedirect = false;

	// Filled from the "get_forum" key.
	private boolean getForum = false;
    // Zero when "poll_options_max_count" is absent, because buildConfig reads it with optInt and a
    // fallback of 0.
    private int maxPollOptions;
    private boolean isSupportPoll = false;
    private boolean getUrlById = false;
    private boolean getIdByUrl = false;

	private boolean isSupportGetMemberList = false;
	private boolean isSupportGetInactiveUsers = false;
	private boolean isSupportApproveUser = false;

	//guest settings
	private int maxNumOfAttahGuestCanUpload;
	private int maxJpegSizeGuestCanUpload;
	private int maxPngSizeGuestCanUpload;
	private int maxSizeOfAttachGuestCanUpload;
	private boolean enableGuestNewTopic;
	private boolean enableGuestReplyPost;
	private boolean enableSearchUser;
	private boolean markPmRead;
	private boolean enableRemoveAvatar;

	// The last value in the stream. A stream that ends before it fails the final readUTF and
	// leaves this null.
	private String loginWebviewUrl;

        // Maps a response onto a new config through any NetParamReader, so map and JSON responses
        // share one key mapping. Keys read with opt* carry an explicit fallback. For get* calls, a
        // missing key gives whatever the reader implementation returns. Some flags are derived
        // rather than copied: moderation support from key presence, SSO from sign_in when SSO keys
        // are absent, push kinds from one push_type string, and poll support from the presence of
        // the max-option key. context may be null and only affects push.
        private static ForumConfig buildConfig(@Nullable Context context, int fid, NetParamReader reader) {
		ForumConfig config = new ForumConfig();
		config.setFid(fid);
		config.setIsOpen(reader.getBoolean("is_open"));
		config.setGuestOkay(reader.optBoolean("guest_okay", true));
		config.setIsGuestSearch(reader.getBoolean("guest_search"));
		// Boxing through Integer and unboxing again leaves the int from getInt unchanged.
		config.setMinSearchLength(Integer.valueOf(reader.getInt("min_search_length"))
				.intValue());
		config.setRegUrl(reader.getString("reg_url"));
		config.setDefaultSmilies(reader.optBoolean("default_smilies", true));
		config.setIsAdvancedSearch(reader.getBoolean("advanced_search"));
		config.setIsSubscribeForum(reader.optBoolean("subscribe_forum", true));
		config.setIsSubscribeLoad(reader.getBoolean("subscribe_load"));
		config.setIsPmLoad(reader.getBoolean("pm_load"));
		config.setIsSupportGetLatest(reader.getBoolean("get_latest_topic"));
		config.setIsAdvancedOnlineUsers(reader.getBoolean("advanced_online_users"));
		config.setIsSupportAvatar(reader.getBoolean("avatar"));
		config.setMarkSubForum(reader.getBoolean("mark_forum"));
		config.setIsSearchIDEnabled(reader.getBoolean("searchid"));
		config.setIsSupportAnonymous(reader.getBoolean("anonymous"));
		config.setNoRefreshPost(reader.getBoolean("no_refresh_on_post"));
		config.setAdvanceDelete(reader.getBoolean("advanced_delete"));
		config.setReportPost(reader.getBoolean("report_post"));
		config.setReportPm(reader.getBoolean("report_pm"));
		config.setMarkPmUnread(reader.optBoolean("mark_pm_unread", false));
		config.setMarkCsUnread(reader.optBoolean("mark_pm_unread", false));
		config.setIsSupportUserId(reader.getBoolean("user_id"));
		config.setAnnouncement(reader.optBoolean("announcement", true));
		config.setCanUnread(reader.optBoolean("can_unread", true));

		config.setIsMultiQuote(reader.optBoolean("multi_quote", false));
        config.setIsAlert(reader.optBoolean("alert", false));

		// Moderation support depends only on whether a key is present, not on its value. A
		// response holding only {"m_delete": false} still marks moderation as supported, with
		// modDelete false.
		if (reader.has("mod_delete") || reader.has("mod_approve") || reader.has("mod_report")
				|| reader.has("m_delete") || reader.has("m_approve") || reader.has("m_report"))
			config.setIsVersionSupportMod(true);
		else
			config.setIsVersionSupportMod(false);

		// Each mod flag accepts either the long or the short key. For example, {"m_report": true,
		// "mod_approve": true} gives modReport and modApprove true and modDelete false. With no
		// moderation key, all three keep their false initializers.
		if (config.isVersionSupportMod()) {
			config.setModReport(reader.optBoolean("mod_report", false) || reader.optBoolean("m_report", false));
			config.setModApprove(reader.optBoolean("mod_approve", false) || reader.optBoolean("m_approve", false));
			config.setModDelete(reader.optBoolean("mod_delete", false) || reader.optBoolean("m_delete", false));
		}

		config.setIsSupportAdvanceMerge(reader.optBoolean("advanced_merge", false));
		config.setIsSupportAdvanceMove(reader.optBoolean("advanced_move", false));
		config.setDeleteReason(reader.optBoolean("delete_reason", false));
		config.setIsRegister(reader.optBoolean("inappreg", false));
		config.setIsSupportAppSignin(reader.getBoolean("sign_in"));
		// If at least one SSO key exists, both flags are read from their own keys, so a response
		// with only "sso_login" leaves sso_signin to the reader's missing-key result. With neither
		// key, both mirror sign_in, which is why setIsSupportAppSignin must run before this block.
		if (reader.has("sso_login") || reader.has("sso_signin")) {
			config.setSsoLogin(reader.getBoolean("sso_login"));
			config.setSsoSign(reader.getBoolean("sso_signin"));
		} else {
			config.setSsoLogin(config.isSupportAppSignin());
			config.setSsoSign(config.isSupportAppSignin());
		}

		// sso_register is read only when present and is otherwise forced to false, independent of
		// sign_in.
		if (reader.has("sso_register"))
			config.setSsoRegister(reader.getBoolean("sso_register"));
		else config.setSsoRegister(false);

		config.setNativeRegister(reader.getBoolean("native_register"));

		// True only when the value equals "none", ignoring case. A missing key yields "" and so
		// false, as does any other value.
		config.setBanDeleteType(reader.optString("ban_delete_type", "").equalsIgnoreCase("none"));
		config.setIsMarkTopicRead(reader.optBoolean("mark_topic_read", false));
		config.setIsSupportEmoji(reader.optBoolean("emoji_support", false));
		config.setIsSupportGetContact(reader.getBoolean("get_contact"));

		config.setIsBanExpires(reader.optBoolean("ban_expires", false));
		config.setAdsDisabledGroup(reader.getString("ads_disabled_group"));
		config.setGuestGroupId(reader.getString("guest_group_id"));
		config.setCanEditPrefix(reader.optBoolean("prefix_edit", false));
		config.setIsSupportUnread(reader.getBoolean("goto_unread"));
		config.setIsSupportGoPost(reader.getBoolean("goto_post"));
		config.setIsMd5(reader.getBoolean("support_md5"));
		config.setVersion(reader.getString("version"));

		config.setIsSupportConvation(reader.getBoolean("conversation"));
		config.setApiLevel(reader.optInt("api_level", 3));

        // Push applies by default, including when no Context is given. With a Context, either the
        // is_amazon or the is_bb resource being true turns push off, and then every push flag
        // keeps its false initializer.
        boolean isPushForum = true;
        if(context != null){
            isPushForum = !(context.getResources().getBoolean(R.bool.is_amazon) || context.getResources().getBoolean(R.bool.is_bb));
        }
        if(isPushForum){
            config.setIsPush(reader.getBoolean("push"));
            // push_type is matched by substring. For example, "quote,pm,like" sets quote, PM and
            // like to true and the other five kinds to false. Because contains is used, a token
            // also matches inside a longer word, so any text containing "conv" enables
            // conversation pushes.
            if(reader.has("push_type")){
                String pushType = reader.optString("push_type", "");
                config.setIsPushQuote(pushType.contains("quote"));
                config.setIsPushPM(pushType.contains("pm"));
                config.setIsPushConversation(pushType.contains("conv"));
                config.setIsPushSub(pushType.contains("sub"));
                config.setIsPushTag(pushType.contains("tag"));
                config.setIsPushLike(pushType.contains("like"));
                config.setIsPushThank(pushType.contains("thank"));
                config.setIsPushNewTopic(pushType.contains("newtopic"));
            }else {
                config.setIsPushPM(config.isPush());
                config.setIsPushSub(config.isPush());
            }
        }
		config.setGetForum(reader.getBoolean("get_forum"));
		config.setDisableSearch(reader.getBoolean("disable_search"));
		config.setIsUnBan(reader.optBoolean("unban", false));
		config.setDisableLatest(reader.getBoolean("disable_latest"));
		config.setDisableBBCode(reader.getBoolean("disable_bbcode"));
		config.setGuestWhosOnline(reader.optBoolean("guest_whosonline", false));
		config.setSupportIgnoreUser(reader.optBoolean("ignore_user", false));
		config.setLoginWithEmail(reader.optBoolean("login_with_email", true));
		config.setIdToRedirect(reader.optBoolean("id_to_url_redirect", false));

        // Poll support means only that the key exists, so a count of 0 still reports polls as
        // supported.
        if(reader.has("poll_options_max_count")){
            config.setSupportPoll(true);
        }else {
            config.setSupportPoll(false);
        }
        config.setMaxPollOptions(reader.optInt("poll_options_max_count", 0));
		config.setSupportGetMemberList(reader.optBoolean("get_member_list", false));
		config.setSupportGetInactiveUsers(reader.optBoolean("m_get_inactive_users", false));
		config.setSupportApproveUser(reader.optBoolean("m_approve_user", false));

		config.setLiteSubforumId(reader.optString("lite_forum_id",""));
		config.setGetUrlById(reader.optBoolean("get_url_by_id", false));
		config.setGetIdByUrl(reader.optBoolean("get_id_by_url", false));

		//guest settings
		config.setMaxNumOfAttahGuestCanUpload(reader.optInt("guest_max_attachment", 0));
		config.setMaxJpegSizeGuestCanUpload(reader.optInt("guest_max_jpg_size", 0));
		config.setMaxPngSizeGuestCanUpload(reader.optInt("guest_max_png_size", 0));
		// The three limits above fall back to 0 through optInt. The total attachment size uses
		// getInt instead, so its missing-key result comes from the reader.
		config.setMaxSizeOfAttachGuestCanUpload(reader.getInt("guest_max_attachment_size"));
		config.setEnableGuestNewTopic(reader.optBoolean("guest_new_topic", false));
		config.setEnableGuestReplyPost(reader.optBoolean("guest_reply_post", false));
		config.setEnableSearchUser(reader.optBoolean("search_user", false));
		config.setMarkPmRead(reader.optBoolean("mark_pm_read", false));
		config.setEnableRemoveAvatar(reader.optBoolean("remove_avatar", false));
		config.setLoginWebviewUrl(reader.getString("login_webview_url"));
		return config;
	}

	// Takes the map form of a response. A null map yields null rather than an empty config, so
	// callers must check the result.
	public static ForumConfig parse(@Nullable Context context, int fid, HashMap jsonM) {
        if (jsonM == null)
            return null;
        return buildConfig(context, fid, new ResponseMap(jsonM));
    }

	// The JSON counterpart of the map overload. Both end in buildConfig, so any key behaves the
	// same in either form.
	public static ForumConfig parse(@Nullable Context context, int fid, JSONObject json) {
        if (json == null)
            return null;
        return buildConfig(context, fid, new JsonReader(json));
	}

	// Reads values in exactly the order and grouping that writeObject writes them, one try block
	// per group. Changing the order on one side only shifts every later value into the wrong
	// field. When a stream runs out, the failing read throws, the catch swallows it, and the rest
	// of that group is left unassigned. Deserialization does not run this class's field
	// initializers, so an unreached field holds false, 0 or null, not the declared defaults. For
	// example, isPmEnable becomes false if its group is cut short.
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		try {
			this.mFid = in.readInt();
			this.mUpdateTimestamp = in.readLong();
			this.mIsOpen = in.readBoolean();
			this.mIsGuestSearch = in.readBoolean();
			this.isSupportUnread = in.readBoolean();
			this.isAdvancedSearch = in.readBoolean();
			this.isSupportGoPost = in.readBoolean();
			this.isSubscribeLoad = in.readBoolean();
			this.isPmLoad = in.readBoolean();
			this.isSupportGetLatest = in.readBoolean();
			this.isAdvancedOnlineUsers = in.readBoolean();
			this.mIsSupportAvatar = in.readBoolean();
			this.markSubForum = in.readBoolean();
			this.isSearchIDEnabled = in.readBoolean();
			this.isSupportAnonymous = in.readBoolean();
			this.noRefreshPost = in.readBoolean();
			this.advanceDelete = in.readBoolean();
			this.reportPost = in.readBoolean();
			this.reportPm = in.readBoolean();
			this.markPmUnread = in.readBoolean();
			this.markCsUnread = in.readBoolean();
			this.isSupportUserId = in.readBoolean();
			this.isMultiQuote = in.readBoolean();
            this.isAlert = in.readBoolean();
			this.banDeleteType = in.readBoolean();
			this.isSupportEmoji = in.readBoolean();
			this.isSupportGetContact = in.readBoolean();
			this.isMarkTopicRead = in.readBoolean();
			this.guestOkay = in.readBoolean();
			this.defaultSmilies = in.readBoolean();
			this.isSubscribeForum = in.readBoolean();
			this.announcement = in.readBoolean();
			this.canUnread = in.readBoolean();
			this.isRegister = in.readBoolean();
			this.isSupportAppSignin = in.readBoolean();
			this.ssoLogin = in.readBoolean();
			this.ssoSign = in.readBoolean();
			this.ssoRegister = in.readBoolean();
			this.nativeRegister = in.readBoolean();
			this.modReport = in.readBoolean();
			this.modApprove = in.readBoolean();
			this.modDelete = in.readBoolean();
			this.isVersionSupportMod = in.readBoolean();
			this.isSupportAdvanceMerge = in.readBoolean();
			this.isSupportAdvanceMove = in.readBoolean();
			this.deleteReason = in.readBoolean();
            this.isBanExpires = in.readBoolean();
            this.canEditPrefix = in.readBoolean();
            this.minSearchLength = in.readInt();
		} catch (Exception e) {
		}
		// These strings are read as modified UTF-8, matching writeUTF on the write side.
		try {
            regUrl = in.readUTF();
            this.adsDisabledGroup = in.readUTF();
			this.guestGroupId = in.readUTF();
		} catch (Exception e) {
		}

		try {
			this.isMd5 = in.readBoolean();
			this.mVersion = in.readUTF();
			this.isSupportConvation = in.readBoolean();
            this.isPmEnable = in.readBoolean();
            this.mApiLevel = in.readInt();
            this.isPush = in.readBoolean();
            this.isPushSub = in.readBoolean();
            this.isPushPM = in.readBoolean();
            this.isPushConversation = in.readBoolean();
            this.isPushTag = in.readBoolean();
            this.isPushQuote = in.readBoolean();
            this.isPushLike = in.readBoolean();
            this.isPushNewTopic = in.readBoolean();
            this.isPushThank = in.readBoolean();

            this.disableBBCode = in.readBoolean();
            this.disableSearch = in.readBoolean();
		    this.isUnBan = in.readBoolean();
            this.disableLatest = in.readBoolean();
        this.guestWhosOnline = in.readBoolean();
        this.isSupportIgnoreUser = in.readBoolean();
        this.loginWithEmail = in.readBoolean();
		} catch (Exception e) {
		}
        // Each later feature sits in its own group after the older ones. A stream that ends at a
        // group boundary still restores every group before it.
        try {
            isIdToRedirect = in.readBoolean();
        } catch (IOException e) {
        }
		try {
			getForum = in.readBoolean();
		} catch (IOException e) {
		}
        try {
            isSupportPoll = in.readBoolean();
            this.maxPollOptions = in.readInt();
            liteSubforumId=in.readUTF();
        } catch (IOException e) {
        }

        try {
			getUrlById = in.readBoolean();
			getIdByUrl = in.readBoolean();
		} catch (IOException e) {
		}

		try {
			isSupportGetMemberList = in.readBoolean();
			isSupportGetInactiveUsers = in.readBoolean();
			isSupportApproveUser = in.readBoolean();
		} catch(IOException e) {

		}

		try {
			maxNumOfAttahGuestCanUpload = in.readInt();
			maxJpegSizeGuestCanUpload = in.readInt();
			maxPngSizeGuestCanUpload = in.readInt();
			maxSizeOfAttachGuestCanUpload = in.readInt();
		} catch (IOException e) {
		}

		try {
			enableGuestNewTopic = in.readBoolean();
			enableGuestReplyPost = in.readBoolean();
		} catch (IOException e) {
		}

		// Unlike the other groups, this one prints the stack trace on failure before continuing.
		try {
			enableSearchUser = in.readBoolean();
			markPmRead = in.readBoolean();
			enableRemoveAvatar = in.readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This is the final stream value. New fields go after this point, in both methods, so
		// existing streams keep their layout.
		try {
			loginWebviewUrl = in.readUTF();
		} catch (Exception e) {
		}
	}

	// Writes every persisted field as raw primitives and modified UTF-8 strings, in the grouped
	// order readObject expects. No default field data is written because defaultWriteObject is
	// never called. Each group catches its own exception, so a failure in one group does not stop
	// later groups from being attempted. Adding a value means adding a group at the end here and
	// the matching group at the end of readObject.
	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			out.writeInt(this.mFid);
			out.writeLong(this.mUpdateTimestamp);
			out.writeBoolean(this.mIsOpen);
			out.writeBoolean(this.mIsGuestSearch);
			out.writeBoolean(this.isSupportUnread);
			out.writeBoolean(this.isAdvancedSearch);
			out.writeBoolean(this.isSupportGoPost);
			out.writeBoolean(this.isSubscribeLoad);
			out.writeBoolean(this.isPmLoad);
			out.writeBoolean(this.isSupportGetLatest);
			out.writeBoolean(this.isAdvancedOnlineUsers);
			out.writeBoolean(this.mIsSupportAvatar);
			out.writeBoolean(this.markSubForum);
			out.writeBoolean(this.isSearchIDEnabled);
			out.writeBoolean(this.isSupportAnonymous);
			out.writeBoolean(this.noRefreshPost);
			out.writeBoolean(this.advanceDelete);
			out.writeBoolean(this.reportPost);
			out.writeBoolean(this.reportPm);
			out.writeBoolean(this.markPmUnread);
			out.writeBoolean(this.markCsUnread);
			out.writeBoolean(this.isSupportUserId);
			out.writeBoolean(this.isMultiQuote);
            out.writeBoolean(this.isAlert);
			out.writeBoolean(this.banDeleteType);
			out.writeBoolean(this.isSupportEmoji);
			out.writeBoolean(this.isSupportGetContact);
			out.writeBoolean(this.isMarkTopicRead);
			out.writeBoolean(this.guestOkay);
			out.writeBoolean(this.defaultSmilies);
			out.writeBoolean(this.isSubscribeForum);
			out.writeBoolean(this.announcement);
			out.writeBoolean(this.canUnread);
			out.writeBoolean(this.isRegister);
			out.writeBoolean(this.isSupportAppSignin);
			out.writeBoolean(this.ssoLogin);
			out.writeBoolean(this.ssoSign);
			out.writeBoolean(this.ssoRegister);
			out.writeBoolean(this.nativeRegister);
			out.writeBoolean(this.modReport);
			out.writeBoolean(this.modApprove);
			out.writeBoolean(this.modDelete);
			out.writeBoolean(this.isVersionSupportMod);
			out.writeBoolean(this.isSupportAdvanceMerge);
			out.writeBoolean(this.isSupportAdvanceMove);
			out.writeBoolean(this.deleteReason);
			out.writeBoolean(this.isBanExpires);
			out.writeBoolean(this.canEditPrefix);
			out.writeInt(this.minSearchLength);
		} catch (Exception e) {
		}

		try {
			// writeUTF limits each string to 65535 encoded bytes and throws UTFDataFormatException
			// for longer text.
			out.writeUTF(regUrl);
			out.writeUTF(this.adsDisabledGroup);
			out.writeUTF(this.guestGroupId);
		} catch (Exception e) {
		}

		try {
			out.writeBoolean(this.isMd5);
			out.writeUTF(this.mVersion);
			out.writeBoolean(this.isSupportConvation);
			out.writeBoolean(this.isPmEnable);
			out.writeInt(this.mApiLevel);
            out.writeBoolean(this.isPush);
            out.writeBoolean(this.isPushSub);
            out.writeBoolean(this.isPushPM);
            out.writeBoolean(this.isPushConversation);
            out.writeBoolean(this.isPushTag);
            out.writeBoolean(this.isPushQuote);
            out.writeBoolean(this.isPushLike);
            out.writeBoolean(this.isPushNewTopic);
            out.writeBoolean(this.isPushThank);

            out.writeBoolean(this.disableBBCode);
            out.writeBoolean(this.disableSearch);
            out.writeBoolean(this.isUnBan);
            out.writeBoolean(this.disableLatest);
			out.writeBoolean(this.guestWhosOnline);
			out.writeBoolean(this.isSupportIgnoreUser);
			out.writeBoolean(this.loginWithEmail);
		} catch (Exception e) {
		}

        try {
            out.writeBoolean(this.isIdToRedirect);
        } catch (IOException e) {
        }
		try {
			out.writeBoolean(this.getForum);
		} catch (IOException e) {
		}
        try {
            out.writeBoolean(this.isSupportPoll);
            out.writeInt(this.maxPollOptions);
            out.writeUTF(this.liteSubforumId);
        } catch (IOException e) {
        }
		try {
			// Goes through the getters, which return the same two fields.
			out.writeBoolean(this.isGetUrlById());
			out.writeBoolean(this.isGetIdByUrl());
		} catch (IOException e) {

		}

		try {
			out.writeBoolean(this.isSupportGetMemberList);
			out.writeBoolean(this.isSupportGetInactiveUsers);
			out.writeBoolean(this.isSupportApproveUser);
		} catch (IOException e) {
		}

		try {
			out.writeInt(maxNumOfAttahGuestCanUpload);
			out.writeInt(maxJpegSizeGuestCanUpload);
			out.writeInt(maxPngSizeGuestCanUpload);
			out.writeInt(maxSizeOfAttachGuestCanUpload);
		} catch (IOException e) {
		}

		try {
			out.writeBoolean(enableGuestNewTopic);
			out.writeBoolean(enableGuestReplyPost);
		} catch (IOException e) {
		}

		try {
			out.writeBoolean(enableSearchUser);
			out.writeBoolean(markPmRead);
			out.writeBoolean(enableRemoveAvatar);
		} catch (IOException e) {
		}

		try {
			// A null URL makes writeUTF throw NullPointerException, which catch (Exception)
			// absorbs, leaving the value off the stream. readObject then reaches the end of data
			// and keeps null.
			out.writeUTF(loginWebviewUrl);
		} catch (Exception e) {
		}
	}

	public int getFid() {

		return this.mFid;
	}

	public long getUpdateTimestamp() {
		return this.mUpdateTimestamp;
	}

	public boolean isOpen() {
		return this.mIsOpen;
	}

	public boolean isGuestSearch() {
		return this.mIsGuestSearch;
	}

	public boolean isSupportUnread() {
		return isSupportUnread;
	}

	public boolean isAdvancedSearch() {
		return isAdvancedSearch;
	}

	public boolean isSupportGoPost() {
		return isSupportGoPost;
	}

	public boolean isSubscribeLoad() {
		return isSubscribeLoad;
	}

	public boolean isPmLoad() {
		return isPmLoad;
	}

	public boolean isSupportGetLatest() {
		return isSupportGetLatest;
	}

	public boolean isAdvancedOnlineUsers() {
		return isAdvancedOnlineUsers;
	}

	public boolean isSupportAvatar() {
		return this.mIsSupportAvatar;
	}

	public boolean isMarkSubForum() {
		return this.markSubForum;
	}

	public boolean isSearchIDEnabled() {
		return this.isSearchIDEnabled;
	}

	public boolean isSupportAnonymous() {
		return this.isSupportAnonymous;
	}

	public boolean isNoRefreshPost() {
		return noRefreshPost;
	}

	public boolean isAdvanceDelete() {
		return advanceDelete;
	}

	public boolean isReportPost() {
		return reportPost;
	}

	public boolean isReportPm() {
		return reportPm;
	}

	public boolean isMarkPmUnread() {
		return markPmUnread;
	}

	public boolean isMarkCsUnread() {
		return markCsUnread;
	}

	public boolean isSupportUserId() {
		return isSupportUserId;
	}

	// True means the response gave "none" as ban_delete_type.
	public boolean isBanDeleteType() {
		return banDeleteType;
	}

	public boolean isSupportEmoji() {
		return isSupportEmoji;
	}

	public boolean isSupportGetContact() {
		return isSupportGetContact;
	}

	public boolean isMarkTopicRead() {
		return isMarkTopicRead;
	}

	public boolean isGuestOkay() {
		return guestOkay;
	}

	public boolean isDefaultSmilies() {
		return defaultSmilies;
	}

	public boolean isSubscribeForum() {
		return isSubscribeForum;
	}

	public boolean isAnnouncement() {
		return announcement;
	}

	public boolean isCanUnread() {
		return canUnread;
	}

	public boolean isRegister() {
		return isRegister;
	}

	public String getRegUrl() {
		return regUrl;
	}

	public int getMinSearchLength() {
		return minSearchLength;
	}

	// Falls back to sign_in when the response had neither SSO key, so it can be true without any
	// "sso_login" entry.
	public boolean isSsoLogin() {
		return ssoLogin;
	}

	public boolean isSsoSign() {
		return ssoSign;
	}

	public boolean isSupportAppSignin() {
		return isSupportAppSignin;
	}

	public boolean isSsoRegister() {
		return ssoRegister;
	}

	public boolean isNativeRegister() {
		return nativeRegister;
	}

	public boolean isModReport() {
		return modReport;
	}

	public boolean isModApprove() {
		return modApprove;
	}

	public boolean isModDelete() {
		return modDelete;
	}

	// True when the response carried any of the six moderation keys. The three mod flags are read
	// from the response only when this is true.
	public boolean isVersionSupportMod() {
		return isVersionSupportMod;
	}

	public boolean isSupportAdvanceMerge() {
		return isSupportAdvanceMerge;
	}

	public boolean isDeleteReason() {
		return deleteReason;
	}

	public boolean isSupportAdvanceMove() {
		return isSupportAdvanceMove;
	}

	public boolean isMarkPmRead() {
		return markPmRead;
	}

	public boolean isBanExpires() {
		return isBanExpires;
	}

	public boolean isMd5() {
		return isMd5;
	}

	public String getVersion() {
		return mVersion;
	}

	// Returns 3 for a parsed response without api_level, and 0 for a restored stream that ended
	// before this value.
	public int getApiLevel() {
		return mApiLevel;
	}

	public boolean isPush() {
		return isPush;
	}

	public boolean isPushSub() {
		return isPushSub;
	}

	// True when push_type contains "pm", or when push_type is absent and push is on. Always false
	// when the device resources turned push off.
	public boolean isPushPM() {
		return isPushPM;
	}

	public boolean isPushConversation() {
		return isPushConversation;
	}

	public boolean isPushTag() {
		return isPushTag;
	}

	public boolean isPushQuote() {
		return isPushQuote;
	}

	public boolean isPushLike() {
		return isPushLike;
	}

	public boolean isPushNewTopic() {
		return isPushNewTopic;
	}

	public boolean isPushThank() {
		return isPushThank;
	}

	public boolean isMultiQuote() {
		return isMultiQuote;
	}

    public boolean isAlert(){
        return isAlert;
    }
	public String getAdsDisabledGroup() {
		return adsDisabledGroup;
	}

	public boolean isCanEditPrefix() {
		return canEditPrefix;
	}

	public String getGuestGroupId() {
		return guestGroupId;
	}

	public boolean isDisableBBCode() {
		return disableBBCode;
	}

	public boolean isDisableSearch() {
		return disableSearch;
	}

	public boolean isUnBan() {
		return isUnBan;
	}

	public boolean isDisableLatest() {
		return disableLatest;
	}

	// Normalizes the stored id: an empty value or the text "0" becomes "". For example, "0" gives
	// "" and "12" gives "12".
	public String getLiteSubforumId() {
		return StringUtils.isEmpty(liteSubforumId)||liteSubforumId.equals("0")?"":liteSubforumId;
	}
	// Lite mode holds exactly when the normalized id is non-empty, so a stored "0" does not count
	// as lite mode.
	public boolean isLiteMode() {return !StringUtils.isEmpty(getLiteSubforumId());}

	public boolean isGuestWhosOnline(){
		return guestWhosOnline;
	}

	public boolean isSupportPoll() {
		return isSupportPoll;
	}

	// Set independently of isSupportPoll. buildConfig sets both, but calling this alone does not
	// turn poll support on.
	public void setMaxPollOptions(int maxPollOptions) {
		this.maxPollOptions = maxPollOptions;
	}

	// Returns 0 when the key was absent or when a restored stream ended before the poll group.
	public int getMaxPollOptions() {
		return maxPollOptions;
	}

	public boolean isIdToRedirect() {
		return isIdToRedirect;
	}

	public boolean isSupportIgnoreUser() {
		return isSupportIgnoreUser;
	}

	public boolean isLoginWithEmail() {
        return loginWithEmail;
    }

	public boolean isGetForum() {
		return getForum;
	}

	public boolean isGetUrlById() {
		return getUrlById;
	}

	public boolean isGetIdByUrl() {
		return getIdByUrl;
	}

	public boolean isSupportGetMemberList() {
		return isSupportGetMemberList;
	}

	public boolean isSupportGetInactiveUsers() {
		return isSupportGetInactiveUsers;
	}

	public boolean isSupportApproveUser() {
		return isSupportApproveUser;
	}

	public int getMaxNumOfAttahGuestCanUpload() {
		return maxNumOfAttahGuestCanUpload;
	}

	public int getMaxJpegSizeGuestCanUpload() {
		return maxJpegSizeGuestCanUpload;
	}

	public int getMaxPngSizeGuestCanUpload() {
		return maxPngSizeGuestCanUpload;
	}

	// Comes from getInt rather than optInt, unlike its three neighbours, so a missing key gives
	// the reader's own result.
	public int getMaxSizeOfAttachGuestCanUpload() {
		return maxSizeOfAttachGuestCanUpload;
	}

	public boolean isEnableGuestNewTopic() {
		return enableGuestNewTopic;
	}

	public boolean isEnableGuestReplyPost() {
		return enableGuestReplyPost;
	}

	public boolean isEnableSearchUser() {
		return enableSearchUser;
	}

	public boolean isEnableRemoveAvatar() {
		return enableRemoveAvatar;
	}

	// Null when nothing set it or when a restored stream ended before this last value.
	public String getLoginWebviewUrl() {
		return loginWebviewUrl;
	}

	public void setFid(int fid) {
		this.mFid = fid;
	}

	// The only way the timestamp becomes non-zero. The value then survives a serialization round
	// trip.
	public void setUpdateTimestamp(long updateTimestamp) {
		this.mUpdateTimestamp = updateTimestamp;
	}

	public void setIsOpen(boolean mIsOpen) {
		this.mIsOpen = mIsOpen;
	}

	public void setAnnouncement(boolean announcement) {
		this.announcement = announcement;
	}

	public void setIsGuestSearch(boolean mIsGuestSearch) {
		this.mIsGuestSearch = mIsGuestSearch;
	}

	public void setIsSupportUnread(boolean isSupportUnread) {
		this.isSupportUnread = isSupportUnread;
	}


	public void setIsAdvancedSearch(boolean isAdvancedSearch) {
		this.isAdvancedSearch = isAdvancedSearch;
	}

	public void setIsSupportGoPost(boolean isSupportGoPost) {
		this.isSupportGoPost = isSupportGoPost;
	}

	public void setIsSubscribeLoad(boolean isSubscribeLoad) {
		this.isSubscribeLoad = isSubscribeLoad;
	}

	public void setIsSubscribeForum(boolean isSubscribeForum) {
		this.isSubscribeForum = isSubscribeForum;
	}

	public void setIsPmLoad(boolean isPmLoad) {
		this.isPmLoad = isPmLoad;
	}

	public void setIsSupportGetLatest(boolean isSupportGetLatest) {
		this.isSupportGetLatest = isSupportGetLatest;
	}

	public void setIsAdvancedOnlineUsers(boolean isAdvancedOnlineUsers) {
		this.isAdvancedOnlineUsers = isAdvancedOnlineUsers;
	}

	public void setIsSupportAvatar(boolean mIsSupportAvatar) {
		this.mIsSupportAvatar = mIsSupportAvatar;
	}

	public void setMarkSubForum(boolean markSubForum) {
		this.markSubForum = markSubForum;
	}

	public void setIsSearchIDEnabled(boolean isSearchIDEnabled) {
		this.isSearchIDEnabled = isSearchIDEnabled;
	}

	public void setIsSupportAnonymous(boolean isSupportAnonymous) {
		this.isSupportAnonymous = isSupportAnonymous;
	}

	public void setNoRefreshPost(boolean noRefreshPost) {
		this.noRefreshPost = noRefreshPost;
	}

	public void setAdvanceDelete(boolean advanceDelete) {
		this.advanceDelete = advanceDelete;
	}

	public void setReportPost(boolean reportPost) {
		this.reportPost = reportPost;
	}

	public void setReportPm(boolean reportPm) {
		this.reportPm = reportPm;
	}

	public void setMarkPmUnread(boolean markPmUnread) {
		this.markPmUnread = markPmUnread;
	}

	public void setMarkCsUnread(boolean markCsUnread) {
		this.markCsUnread = markCsUnread;
	}

    public void setIsAlert(boolean isalert){
        this.isAlert = isalert;
    }
	public void setIsSupportUserId(boolean isSupportUserId) {
		this.isSupportUserId = isSupportUserId;
	}

	public void setBanDeleteType(boolean banDeleteType) {
		this.banDeleteType = banDeleteType;
	}

	public void setIsSupportEmoji(boolean isSupportEmoji) {
		this.isSupportEmoji = isSupportEmoji;
	}

	public void setIsSupportGetContact(boolean isSupportGetContact) {
		this.isSupportGetContact = isSupportGetContact;
	}

	public void setIsMarkTopicRead(boolean isMarkTopicRead) {
		this.isMarkTopicRead = isMarkTopicRead;
	}

	public void setGuestOkay(boolean guestOkay) {
		this.guestOkay = guestOkay;
	}

	public void setDefaultSmilies(boolean defaultSmilies) {
		this.defaultSmilies = defaultSmilies;
	}

	public void setCanUnread(boolean canUnread) {
		this.canUnread = canUnread;
	}

	public void setRegUrl(String regUrl) {
		this.regUrl = regUrl;
	}

	public void setMinSearchLength(int minSearchLength) {
		this.minSearchLength = minSearchLength;
	}

	public void setIsRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}

	public void setSsoLogin(boolean ssoLogin) {
		this.ssoLogin = ssoLogin;
	}

	public void setSsoSign(boolean ssoSign) {
		this.ssoSign = ssoSign;
	}

	public void setIsSupportAppSignin(boolean supportAppSignin) {
		this.isSupportAppSignin = supportAppSignin;
	}

	public void setSsoRegister(boolean ssoRegister) {
		this.ssoRegister = ssoRegister;
	}

	public void setNativeRegister(boolean nativeRegister) {
		this.nativeRegister = nativeRegister;
	}

	public void setModReport(boolean modreport) {
		this.modReport = modreport;
	}

	public void setModApprove(boolean modapprove) {
		this.modApprove = modapprove;
	}

	public void setModDelete(boolean moddelete) {
		this.modDelete = moddelete;
	}

	// Only records the flag and leaves the three mod flags untouched. buildConfig fills those only
	// when this flag is true.
	public void setIsVersionSupportMod(boolean isVersionSupportMod) {
		this.isVersionSupportMod = isVersionSupportMod;
	}

	public void setIsSupportAdvanceMerge(boolean isSupportAdvanceMerge) {
		this.isSupportAdvanceMerge = isSupportAdvanceMerge;
	}

	public void setIsSupportAdvanceMove(boolean isSupportAdvanceMove) {
		this.isSupportAdvanceMove = isSupportAdvanceMove;
	}

	public void setDeleteReason(boolean deletereason) {
		this.deleteReason = deletereason;
	}

	public void setIsBanExpires(boolean isBanExpires) {
		this.isBanExpires = isBanExpires;
	}

	public void setCanEditPrefix(boolean canEditPrefix) {
		this.canEditPrefix = canEditPrefix;
	}

	public void setIsMd5(boolean isMd5) {
		this.isMd5 = isMd5;
	}

	public void setVersion(String version) {
		this.mVersion = version;
	}

	public void setIsSupportConvation(boolean isSupportConvation) {
		this.isSupportConvation = isSupportConvation;
	}

	public void setApiLevel(int apiLevel) {
		this.mApiLevel = apiLevel;
	}

	// Changing the general push flag here does not update the per-type push flags, which
	// buildConfig derives once at parse time.
	public void setIsPush(boolean isPush) {
		this.isPush = isPush;
	}

	public void setIsPushSub(boolean isPushSub) {
		this.isPushSub = isPushSub;
	}

	public void setIsPushPM(boolean isPushPM) {
		this.isPushPM = isPushPM;
	}

	public void setIsPushConversation(boolean isPushConversation) {
		this.isPushConversation = isPushConversation;
	}

	public void setIsPushTag(boolean isPushTag) {
		this.isPushTag = isPushTag;
	}

	public void setIsPushQuote(boolean isPushQuote) {
		this.isPushQuote = isPushQuote;
	}

	public void setIsPushLike(boolean isPushLike) {
		this.isPushLike = isPushLike;
	}

	public void setIsPushNewTopic(boolean isPushNewTopic) {
		this.isPushNewTopic = isPushNewTopic;
	}

	public void setIsPushThank(boolean isPushThank) {
		this.isPushThank = isPushThank;
	}

	public void setIsMultiQuote(boolean isMultiQuote) {
		this.isMultiQuote = isMultiQuote;
	}

	public void setAdsDisabledGroup(String adsDisabledGroup) {
		this.adsDisabledGroup = adsDisabledGroup;
	}

	public void setGuestGroupId(String guestGroupId) {
		this.guestGroupId = guestGroupId;
	}

	public void setDisableBBCode(boolean disableBBCode) {
		this.disableBBCode = disableBBCode;
	}

	public void setDisableSearch(boolean disableSearch) {
		this.disableSearch = disableSearch;
	}

	public void setIsUnBan(boolean isUnBan) {
		this.isUnBan = isUnBan;
	}

	public void setDisableLatest(boolean disableLatest) {
		this.disableLatest = disableLatest;
	}

	// Stores the value unchanged. Normalizing "0" and empty values happens in getLiteSubforumId.
	public void setLiteSubforumId(String liteSubforumId) {
		this.liteSubforumId = liteSubforumId;
	}

	public void setGuestWhosOnline(boolean guestWhosOnline){
		this.guestWhosOnline=guestWhosOnline;
	}

	// Not linked to maxPollOptions. Each is set separately.
	public void setSupportPoll(boolean supportPoll) {
		isSupportPoll = supportPoll;
	}

	public void setIdToRedirect(boolean idToRedirect) {
		isIdToRedirect = idToRedirect;
	}

	public void setSupportIgnoreUser(boolean supportIgnoreUser) {
		isSupportIgnoreUser = supportIgnoreUser;
	}

	public void setLoginWithEmail(boolean loginWithEmail) {
		this.loginWithEmail = loginWithEmail;
	}

	public void setGetForum(boolean getForum) {
		this.getForum = getForum;
	}

	public void setGetUrlById(boolean getUrlById) {
		this.getUrlById = getUrlById;
	}

	public void setGetIdByUrl(boolean getIdByUrl) {
		this.getIdByUrl = getIdByUrl;
	}

	public void setSupportGetMemberList(boolean supportGetMemberList) {
		isSupportGetMemberList = supportGetMemberList;
	}

	public void setSupportGetInactiveUsers(boolean supportGetInactiveUsers) {
		isSupportGetInactiveUsers = supportGetInactiveUsers;
	}

	public void setSupportApproveUser(boolean supportApproveUser) {
		isSupportApproveUser = supportApproveUser;
	}

	public void setMaxNumOfAttahGuestCanUpload(int maxNumOfAttahGuestCanUpload) {
		this.maxNumOfAttahGuestCanUpload = maxNumOfAttahGuestCanUpload;
	}

	public void setMaxJpegSizeGuestCanUpload(int maxJpegSizeGuestCanUpload) {
		this.maxJpegSizeGuestCanUpload = maxJpegSizeGuestCanUpload;
	}

	public void setMaxPngSizeGuestCanUpload(int maxPngSizeGuestCanUpload) {
		this.maxPngSizeGuestCanUpload = maxPngSizeGuestCanUpload;
	}

	public void setMaxSizeOfAttachGuestCanUpload(int maxSizeOfAttachGuestCanUpload) {
		this.maxSizeOfAttachGuestCanUpload = maxSizeOfAttachGuestCanUpload;
	}

	public void setEnableGuestNewTopic(boolean enableGuestNewTopic) {
		this.enableGuestNewTopic = enableGuestNewTopic;
	}

	public void setEnableGuestReplyPost(boolean enableGuestReplyPost) {
		this.enableGuestReplyPost = enableGuestReplyPost;
	}

	public void setEnableSearchUser(boolean enableSearchUser) {
		this.enableSearchUser = enableSearchUser;
	}

	public void setMarkPmRead(boolean markPmRead) {
		this.markPmRead = markPmRead;
	}

	public void setEnableRemoveAvatar(boolean enableRemoveAvatar) {
		this.enableRemoveAvatar = enableRemoveAvatar;
	}

	public void setLoginWebviewUrl(String loginWebviewUrl) {
		this.loginWebviewUrl = loginWebviewUrl;
	}

	// Copies the version, API level, conversation support and general push flag onto the given
	// forum. The per-type push flags and the other fields are not copied.
	public void copyPropertyToForum(TapatalkForum forum) {
        forum.setVersion(this.getVersion());
        forum.setApiLevel(this.getApiLevel());
        forum.setSupportConve(this.isSupportConvation);
        forum.setPush(this.isPush());
    }

}
