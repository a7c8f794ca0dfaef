/*
 * Fetches a user's public profile over HTTP, and a user's topics or reply posts through the forum
 * engine, passing each result to a caller-supplied listener. Each request method stores its
 * callback in the shared listener field. The response path later casts that field to the interface
 * it expects, so one instance should have only one request outstanding at a time. Profile
 * responses are parsed by hand from JSON into a PublicProfilesBean. Topic results arrive in
 * onResponse, because this class is the engine's ForumCallback. Only the ForumStatus constructor
 * creates the engine, so the topic methods need an instance built with it.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.PublicProfilesForum;
import com.syledor.tapatalkpro.bean.PublicProfilesForumAccount;
import com.syledor.tapatalkpro.bean.SearchResultBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;
import com.syledor.tools.net.net.NetworkConfig;
import com.syledor.tools.net.net.forum.TapatalkEngine;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.tapatalk.fiatforumcom.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public final class UserInfoRequester
        implements ForumCallback {
    /**
     * Holds the application context when one exists, otherwise the Context that was passed in. It
     * is used for URLs, requests, the network check, toasts and string resources.
     */
    Context context;
    /**
     * Callback of the latest request, overwritten by every request method. loadPublicProfile
     * expects a PublicProfileCallback here, and onResponse expects a UserTopicsCallback.
     */
    ActionListener listener;
    private String userId;
    /**
     * Null when the instance is built with the Activity-only constructor.
     */
    private TapatalkEngine engine;
    /**
     * Passed to the engine and to TopicParser for each parsed topic.
     */
    private ForumStatus forumStatus;
    // Kind of the pending request; decides how the response is parsed
    int requestType = 0;

    /** Gets the loaded public profile, or null when the request failed. */
    public abstract static class OnPublicProfileListener implements PublicProfileCallback {
        /**
         * Receives the bean on success and null otherwise; the description text is not passed on.
         */
        public abstract void getInfo(PublicProfilesBean bean);

        /**
         * A false status maps to null even when a fully parsed bean exists, so a profile the
         * service reports as failed never reaches getInfo.
         */
        @Override
        public final void onPublicProfileResult(boolean status, String text, PublicProfilesBean bean) { getInfo(status ? bean : null); }
    }

    /** Gets the loaded public profile, or null when the request failed. */
    public abstract static class UserInfoCallback implements PublicProfileCallback {
        public abstract void onComplete(PublicProfilesBean bean);

        /**
         * Same mapping as OnPublicProfileListener, under another name: the description is dropped
         * and any false status becomes null.
         */
        @Override
        public final void onPublicProfileResult(boolean status, String text, PublicProfilesBean bean) { onComplete(status ? bean : null); }
    }

    /**
     * Keeps the application context rather than the Activity when one exists, so this object does
     * not hold the Activity alive. No engine is created here, so getUserTopics and
     * getUserReplyPosts cannot be used with this constructor.
     */
    public UserInfoRequester(Activity activity) {
        Context appContext = activity.getApplicationContext();
        if (appContext != null) {
            this.context = appContext;
        } else {
            this.context = activity;
        }
    }

    public UserInfoRequester(Context context, ForumStatus forumStatus) {
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            this.context = appContext;
        } else {
            this.context = context;
        }
        this.forumStatus = forumStatus;
        // Registers this instance as the engine's callback, so engine results arrive in
        // onResponse.
        this.engine = new TapatalkEngine(this, this.forumStatus, this.context);

    }

    /**
     * Requests a profile by account id and parses it into a PublicProfilesBean. The callback is
     * stored and requestType is set before the network check. When no network is available, only a
     * toast is shown and the callback is never invoked. A null response, a missing status,
     * description or data key, or any other JSONException ends in onPublicProfileResult(false, "",
     * null).
     */
    public final void loadPublicProfile(int userId, PublicProfileCallback callback) {
        this.listener = callback;

        this.requestType = 5;

        String params = "&target_au_id=" + userId;
        String url = UrlBuilder.buildUrl(context, "http://service.forumhub.example/api/user/public_profile");
        url += params;

        if (!NetworkConfig.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.not_connection_error_string),
                    Toast.LENGTH_LONG).show();
            return;
        }
        HttpRequest httpRequest = new HttpRequest(context);
        httpRequest.setTimeout(10);
        httpRequest.request(url, new HttpCallback() {

            @Override
            public void onResult(Object result) {

                // The result is expected to be a JSONObject or null; null takes the failure branch
                // below.
                JSONObject resultObject = (JSONObject) result;
                try {
                    if (resultObject != null) {
                        // getBoolean and getString throw JSONException when status or description
                        // is absent, which leads to the catch block's failure callback.
                        boolean status = resultObject.getBoolean("status");
                        String description = resultObject.getString("description");
                        // A blank description such as "   " is normalized to the empty string.
                        if (description == null || description.trim().length() == 0)

                            description = "";
                        if (requestType == 1 || requestType == 2 || requestType == 3) {

                        } else {
                            if (requestType == 4) {

                                JSONObject object = resultObject.getJSONObject("data");
                                ProfilesCheckFollowBean pcb = new ProfilesCheckFollowBean();
                                if (object != null) {
                                    JsonReader reader = new JsonReader(object);
                                    if (object.has("is_following")) {
                                        pcb.setIs_following(reader.optBoolean("is_following"));
                                    }
                                    if (object.has("target_au_id")) {
                                        String tid = reader.optString("target_au_id", "");
                                        if (tid != null && !tid.equals("0") && tid.trim().length() > 0) {
                                            pcb.setTid(true);
                                            pcb.setTarget_au_id(tid);
                                        }
                                    }
                                    if (object.has("avatar")) {
                                        pcb.setAvatar(reader.optString("avatar", ""));
                                    }
                                    if (object.has("display_name")) {
                                        pcb.setDisplay_name(reader.optString("display_name", ""));
                                    }
                                    if (object.has("following_count")) {
                                        pcb.setFollowings(reader.optInt("following_count"));
                                    }
                                    if (object.has("follower_count")) {
                                        pcb.setFollowers(reader.optInt("follower_count"));
                                    }
                                }

                            }
                            // The listener is called with the service's own status even when that
                            // status is false, after the whole bean has been built.
                            if (requestType == 5) {
                                // getJSONObject throws when data is missing or is not an object,
                                // which also ends in the failure callback.
                                JSONObject object = resultObject.getJSONObject("data");
                                JsonReader reader = new JsonReader(object);
                                if (object != null) {
                                    PublicProfilesBean bean = new PublicProfilesBean();

                                    if (object.has("avatar")) {
                                        bean.setAvatar(reader.optString("avatar", ""));
                                    }
                                    if (object.has("display_name")) {
                                        bean.setDisplayName(reader.optString("display_name", ""));
                                    }
                                    if (object.has("following_count")) {
                                        bean.setFollowingCount(reader.optInt("following_count"));
                                    }
                                    if (object.has("follower_count")) {
                                        bean.setFollowerCount(reader.optInt("follower_count"));
                                    }
                                    if (object.has("post_count")) {
                                        bean.setPostCount(reader.optInt("post_count"));
                                    }
                                    if (object.has("username")) {
                                        bean.setUserName(reader.optString("username", ""));
                                    }
                                    // Defaults differ by key: public_profile_enabled is true when
                                    // absent, vip is "0", and blocked and blocking are false. The
                                    // earlier fields keep the bean's own defaults when absent.
                                    if (object.has("public_profile_enabled")) {
                                        bean.setPublicProfilesEnable(reader.optBoolean("public_profile_enabled"));
                                    } else {
                                        bean.setPublicProfilesEnable(true);
                                    }
                                    String is_vip = "0";
                                    if (object.has("vip")) {
                                        is_vip = reader.optString("vip", "");
                                    }
                                    bean.setVip(is_vip);

                                    if(object.has("blocked")){
                                        bean.setIsBlocked(reader.optBoolean("blocked"));
                                    }else{
                                        bean.setIsBlocked(false);
                                    }

                                    if(object.has("blocking")){
                                        bean.setIsBlocking(reader.optBoolean("blocking"));
                                    }else{
                                        bean.setIsBlocking(false);
                                    }

                                    // These three are read without a has() check, so when their
                                    // keys are absent their values come from JsonReader's
                                    // defaults.
                                    bean.setIsFollowing(reader.optBoolean("is_following"));
                                    bean.chatStatus = reader.optBoolean("chat_status");
                                    bean.isChatable = reader.optBoolean("is_chatable");
                                    // The forums array is parsed twice: first into
                                    // PublicProfilesForum items, whose id and name later label the
                                    // accounts, then into TapatalkForum objects.
                                    if (object.has("forums")) {
                                        JSONArray array = reader.optJSONArray("forums");
                                        if (array != null) {
                                            List<PublicProfilesForum> list = new ArrayList<PublicProfilesForum>();
                                            PublicProfilesForum pf;
                                            for (int i = 0; i < array.length(); i++) {
                                                pf = new PublicProfilesForum();
                                                JSONObject subObject = array.getJSONObject(i);
                                                JsonReader subReader = new JsonReader(subObject);
                                                if (subObject.has("id")) {
                                                    pf.setId(subReader.optString("id", ""));
                                                }
                                                if (subObject.has("logo")) {
                                                    pf.setLogo(subReader.optString("logo", ""));
                                                }
                                                if (subObject.has("url")) {
                                                    pf.setUrl(subReader.optString("url", ""));
                                                }
                                                if (subObject.has("name")) {
                                                    pf.setName(subReader.optString("name", ""));
                                                }
                                                if (subObject.has("description")) {
                                                    pf.setDescription(subReader.optString("description", ""));
                                                }
                                                if (subObject.has("followers")) {
                                                    pf.setFollowers(subReader.optInt("followers"));
                                                }

                                                if (subObject.has("site_type")) {
                                                    pf.setSiteType((subReader.optInt("site_type")));
                                                }
                                                // Items are added even when they carry none of the
                                                // known keys, so the list stays aligned with the
                                                // array.
                                                list.add(pf);
                                            }
                                            bean.setPublicProfilesForumses(list);
                                        }
                                    }
                                    if (object.has("forums")) {
                                        JSONArray array = reader.optJSONArray("forums");
                                        if (array != null) {
                                            List<TapatalkForum> list = new ArrayList<TapatalkForum>();

                                            for (int i = 0; i < array.length(); i++) {
                                                list.add(TapatalkForum.getForum(array
                                                        .getJSONObject(i)));
                                            }
                                            bean.setTapatalkForums(list);
                                        }
                                    }
                                    // Each tag entry goes through InterestTag.getTag in array
                                    // order.
                                    if (object.has("tags")) {
                                        JSONArray array = reader.optJSONArray("tags");
                                        if (array != null) {
                                            List<InterestTag> interestList = new ArrayList<InterestTag>();

                                            for (int i = 0; i < array.length(); i++) {
                                                interestList.add(InterestTag.getTag(array
                                                        .getJSONObject(i)));
                                            }
                                            bean.setInterestTags(interestList);
                                        }
                                    }
                                    // Builds one account per entry and skips entries whose uid is
                                    // "0" or blank. The forum name comes from matching the
                                    // account's fid against the ids parsed from forums: the first
                                    // match wins, and "" is used when nothing matches. This lookup
                                    // uses the list built from forums above, so it relies on that
                                    // list being present.
                                    if (object.has("accounts")) {
                                        JSONArray array = reader.optJSONArray("accounts");
                                        if (array != null) {
                                            List<PublicProfilesForumAccount> listAccount = new ArrayList<PublicProfilesForumAccount>();
                                            PublicProfilesForumAccount pfa;
                                            List<PublicProfilesForum> forumList = bean
                                                    .getPublicProfilesForumses();
                                            for (int i = 0; i < array.length(); i++) {
                                                pfa = new PublicProfilesForumAccount();
                                                JSONObject subObject = array.getJSONObject(i);
                                                JsonReader subReader = new JsonReader(subObject);
                                                if (subObject.has("fid")) {
                                                    pfa.setFid(subReader.optString("fid", ""));
                                                }
                                                if (subObject.has("uid")) {
                                                    String uid = subReader.optString("uid","");
                                                    if(uid!=null){
                                                     // For example, a uid of "0" or "  " drops the entry
                                                     // through continue, so it is never added to
                                                     // listAccount.
                                                     if("0".equals(uid)||uid.trim().length()==0){
                                                         continue;
                                                     }else{
                                                         pfa.setUid(subReader.optString("uid", ""));
                                                    }
                                                    }else{
                                                        continue;
                                                    }

                                                }
                                                if (subObject.has("display_name")) {
                                                    pfa.setDisplayName(subReader.optString("display_name", ""));
                                                }
                                                // For example, an fid of "7" takes the name of the
                                                // first forums item whose id is "7".
                                                if (subObject.has("fid")) {
                                                    String fid = subReader.optString("fid", "");
                                                    pfa.setFid(fid);
                                                    String name = "";
                                                    for (int x = 0; x < forumList.size(); x++) {
                                                        if (fid.equals(forumList.get(x).getId())) {
                                                            name = forumList.get(x).getName();
                                                            break;
                                                        }
                                                    }
                                                    pfa.setForumName(name);
                                                }
                                                if (subObject.has("au_id")) {
                                                    pfa.setAuid(subReader.optString("au_id", ""));
                                                }
                                                if (subObject.has("username")) {
                                                    pfa.setUsername(subReader.optString("username", ""));
                                                }
                                                if (subObject.has("avatar")) {
                                                    pfa.setAvatar(subReader.optString("avatar", ""));
                                                }
                                                // Runs after username has been read, so an account
                                                // whose uid getter returns null or "0" shows the
                                                // guest label instead of any username it carried.
                                                // Since blank and "0" uids were skipped above, this
                                                // reaches entries that had no uid key, when the
                                                // bean's uid starts out null.
                                                if(pfa.getUid()==null||"0".equals(pfa.getUid())){
                                                    pfa.setUsername(UserInfoRequester.this.context.getString(R.string.fav_guest_label));
                                                }
                                                // Status defaults to 1 when absent. Both 1 and
                                                // unknown values leave the identity unset; 2 marks
                                                // "mod" and 3 marks "admin".
                                                switch (subReader.optInteger("status",
                                                        Integer.valueOf("1"))) {
                                                    case 1:
                                                        break;
                                                    case 2:
                                                        pfa.setUserIdentity("mod");
                                                        break;
                                                    case 3:
                                                        pfa.setUserIdentity("admin");
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                listAccount.add(pfa);
                                            }

                                            bean.setPublicProfilesForumAccounts(listAccount);
                                        }
                                    }

                                    ((PublicProfileCallback) listener).onPublicProfileResult(
                                            status, description, bean);
                                }

                            }
                        }

                    } else {
                        if (requestType == 4) {

                            ProfilesCheckFollowBean pcb = new ProfilesCheckFollowBean();
                            pcb.setTarget_au_id("");
                            pcb.setAvatar("");
                            pcb.setIs_following(false);
                            pcb.setTid(false);
                            pcb.setDisplay_name("");

                        }
                        // A null response reports failure with an empty description and no bean.
                        if (requestType == 5) {
                            ((PublicProfileCallback) listener).onPublicProfileResult(false,
                                    "", null);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only the profile request reports a JSON failure to the listener; the stack
                    // trace is printed for every request type.
                    if (requestType == 5) {
                        ((PublicProfileCallback) listener).onPublicProfileResult(false,
                                "", null);
                    }
                }
            }
        });
    }


    /**
     * The engine's flag is ignored: setFlag does nothing and getFlag always returns false.
     */
    @Override
    public final void setFlag(boolean flag) {

    }

    @Override
    public final boolean getFlag() {
        return false;
    }

    /**
     * Always false, so the engine never sees this requester as cancelled.
     */
    @Override
    public final boolean isCancelled() {
        return false;
    }

    /**
     * Dispatches on the engine method name. Both branches build a SearchResultBean that carries
     * the engine's success flag and one parsed Topic per array element. A response that is not an
     * Object[] still reaches the callback, with an empty topic list. Other method names are
     * ignored and the listener is not called. The listener must be the UserTopicsCallback stored
     * by getUserTopics or getUserReplyPosts.
     */
    @Override
    public final void onResponse(EngineResponse response) {
        if (response.getMethod().equals("get_user_topic")) {
            List<Topic> topics = new ArrayList<Topic>();
            SearchResultBean bean = new SearchResultBean();
            bean.setSuccess(response.isSuccess());
            if (response.getResponse(true) instanceof Object[]) {
                Object[] responseArr = (Object[]) response.getResponse(true);
                for (int i = 0; i < responseArr.length; i++) {
                    // Each element is cast to a HashMap and parsed with this instance's context
                    // and forum status.
                    topics.add(TopicParser.parse((HashMap<?, ?>) responseArr[i], null,
                            context, forumStatus));
                }
            }
            bean.setTopics(topics);
            ((UserTopicsCallback) listener).onUserTopicsResult(bean);
        } else if (response.getMethod().equals("get_user_reply_post")) {
            List<Topic> topics = new ArrayList<Topic>();
            SearchResultBean bean = new SearchResultBean();
            bean.setSuccess(response.isSuccess());
            if (response.getResponse(true) instanceof Object[]) {
                Object[] responseArr = (Object[]) response.getResponse(true);
                for (int i = 0; i < responseArr.length; i++) {
                    topics.add(TopicParser.parse((HashMap<?, ?>) responseArr[i], null,
                            context, forumStatus));
                }
            }
            bean.setTopics(topics);
            ((UserTopicsCallback) listener).onUserTopicsResult(bean);

        }
    }

    /**
     * Asks the engine for a user's reply posts; the result arrives later in onResponse. searchId
     * goes first as UTF-8 bytes and userName second, and each is left out when null or empty, so
     * argument positions shift. For example, with only a user name, params is just [userName].
     * This needs the engine from the ForumStatus constructor.
     */
    public final void getUserReplyPosts(String searchId, String userName, UserTopicsCallback callback) {
        this.userId = searchId;
        listener = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        if (searchId != null && !searchId.equals("")) {
            try {
                params.add(searchId.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (userName != null && !userName.equals("")) {
            params.add(userName);
        }
        engine.call("get_user_reply_post", params);

    }

    /**
     * Follows the same parameter rules as getUserReplyPosts but calls get_user_topic, and it
     * leaves userId unchanged.
     */
    public final void getUserTopics(String searchId, String userName, UserTopicsCallback callback) {
        listener = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        if (searchId != null && !searchId.equals("")) {
            try {
                params.add(searchId.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (userName != null && !userName.equals("")) {
            params.add(userName);
        }
        engine.call("get_user_topic", params);

    }


}
