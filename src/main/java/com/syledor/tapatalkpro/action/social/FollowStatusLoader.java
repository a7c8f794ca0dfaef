/*
 * Looks up, in one request, how the signed-in account stands with many forum members, using the
 * multi_check endpoint. postMultiCheck posts the parameters and extracts data.users.
 * fetchFollowStatus turns those users into ProfilesCheckFollowBeans for a FollowCallbackAdapter
 * and needs a success status. observeFollowStatus merges them into a caller's UserBean list as an
 * Observable and reads users whatever the status. The adapter callback lives in an instance field
 * that the response reads, so one loader serves one fetch at a time.
 */
package com.syledor.tapatalkpro.action.social;

import android.content.Context;

import com.syledor.tapatalkpro.action.user.CheckFollowAction;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public final class FollowStatusLoader {

    private static final String MULTI_CHECK_URL = "https://api.example/api/user/follow/multi_check";

    Context context;

    public FollowStatusLoader(Context context) {
        Context c = context.getApplicationContext();
        this.context = c != null ? c : context;
    }

    /**
     * Set by every fetchFollowStatus call and read when the answer arrives, so a second fetch on
     * the same loader before the first answers sends both results to the second callback.
     */
    private FollowCallbackAdapter callback;

    /**
     * Posts params to user/follow/multi_check and hands back the answer's data.users, or null when
     * there is none; with successOnly also null when the answer's status is not success.
     */
    public static void postMultiCheck(Context context, HashMap<String, Object> params, final boolean successOnly,
                                      final MultiCheckListener listener) {
        new HttpRequest(context).post(MULTI_CHECK_URL, params, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                JsonResponse response = JsonResponse.parse(result);
                JSONArray users = null;
                // users stays null when the answer cannot be parsed, has no data, or, with
                // successOnly, is not a success; e.g. a failure status with data gives null here
                // for fetchFollowStatus but the users array for observeFollowStatus.
                if (response != null && (response.isSuccess() || !successOnly) && response.getData() != null) {
                    users = response.getData().optJSONArray("users");
                }
                // The listener runs once per response, with null where no users were read.
                listener.onUsers(users);
            }
        });
    }

    public interface MultiCheckListener {
        void onUsers(JSONArray users);
    }

    private void reportFailure() {
        if (callback != null) {
            // A failure reports both results, no follow list and no interest tags, and does
            // nothing when no callback was given.
            callback.onFollowStatus(false, "", null);
            callback.onInterestTags(null);
        }
    }

    /**
     * Asks the backend how the signed-in account stands with each forum member of fidUids
     * ("fid-uid" joined by commas): one bean each, or a failure when it could not tell.
     */
    public void fetchFollowStatus(String fidUids, boolean doInterest, FollowCallbackAdapter callback) {
        this.callback = callback;
        // An empty fid_uids string or a failed account check fails at once, without sending a
        // request.
        if (StringUtils.isEmpty(fidUids) || !StringUtils.hasTapatalkAccount()) {
            reportFailure();
            return;
        }
        // Account and token parameters come from RequestParams; fid_uids is added as given.
        HashMap<String, Object> map = RequestParams.create(context).withAccountAndToken().buildWithKey();
        map.put("fid_uids", fidUids);
        postMultiCheck(context, map, true, new MultiCheckListener() {
            @Override
            public void onUsers(JSONArray users) {
                if (users == null) {
                    reportFailure();
                    return;
                }
                List<ProfilesCheckFollowBean> list = new ArrayList<ProfilesCheckFollowBean>();
                for (int i = 0; i < users.length(); i++) {
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the users array.
                    if (users.optJSONObject(i) != null) {
                        list.add(CheckFollowAction.toBean(users.optJSONObject(i), ""));
                    }
                }
                if (FollowStatusLoader.this.callback != null) {
                    FollowStatusLoader.this.callback.onFollowStatus(true, "", list);
                    // Interest tags are always reported as null after the follow list.
                    FollowStatusLoader.this.callback.onInterestTags(null);
                }
            }
        });
    }

    public Observable<List<UserBean>> observeFollowStatus(final List<UserBean> list, final String forumId) {
        // An empty list is emitted unchanged with no request.
        if (StringUtils.isEmptyList(list)) return Observable.just(list);
        return Observable.create(
                new Action1<Emitter<List<UserBean>>>() {
                    @Override
                    public void call(final Emitter<List<UserBean>> listEmitter) {
                        HashMap<String, Object> map = RequestParams.create(context)
                                .withAccountAndToken()
                                .buildWithKey();
                        final StringBuilder builder = new StringBuilder();
                        for (UserBean bean : list) {
                            // Every user is paired with the forumId argument and the trailing
                            // comma is then dropped; e.g. forumId "7" with fuids 3 and 5 gives
                            // "7-3,7-5".
                            builder.append(forumId).append("-").append(bean.getFuid()).append(",");
                        }
                        if (builder.length() > 0) {
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        map.put("fid_uids", builder.toString());
                        // The users are read whatever the answer's status.
                        postMultiCheck(context, map, false, new MultiCheckListener() {
                            @Override
                            public void onUsers(JSONArray array) {
                                Map<String, UserBean> userBeanMap = new HashMap<>();
                                if (array != null && array.length() > 0) {
                                    UserBean bean;
                                    for (int i = 0; i < array.length(); i++) {
                                        bean = UserBean.getFollowUser(array.optJSONObject(i), true);
                                        if (bean != null) {
                                            // Answers are keyed as fid-fuid from each parsed bean;
                                            // a later entry with the same key replaces an earlier
                                            // one.
                                            userBeanMap.put(bean.getFid() + "-" + bean.getFuid(), bean);
                                        }
                                    }

                                    for (UserBean u : list) {
                                        // The lookup uses each list user's own fid and fuid; a
                                        // user with no matching answer passes null to
                                        // copyProperty.
                                        u.copyProperty(userBeanMap.get(u.getFid() + "-" + u.getFuid()));
                                    }
                                }
                                // The same list is always emitted and the stream completed, even
                                // when the answer held no users, so on failure subscribers get the
                                // list unchanged.
                                listEmitter.onNext(list);
                                listEmitter.onCompleted();
                            }
                        });
                    }
                }, Emitter.BackpressureMode.BUFFER
        );
    }
}
