/*
 * Loads one page of users for a chosen kind of follow or like list and hands it to a
 * FollowListCallback. For LIKES_LIST, pages are cut from an in-memory list that setUsersFromMaps
 * must fill first, and each non-empty page then gets follow status from a second request. Every
 * other list type is fetched through a new FollowListLoader. Following lists fetched for the
 * signed-in account are also written to the local following table. The exclusion list from
 * setFilterList is handed to each loader at creation, so it must be set before loadFollowList to
 * take effect.
 */
package com.syledor.tapatalkpro.directory.follow;

import android.content.Context;

import com.syledor.tapatalkpro.action.FollowListLoader;
import com.syledor.tapatalkpro.action.UserListCallback;
import com.syledor.tapatalkpro.action.social.FollowCallbackAdapter;
import com.syledor.tapatalkpro.action.social.FollowStatusLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.util.StatisticsHelper;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.AvatarLoader;
import com.syledor.tools.net.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FollowListManager {

    /**
     * Built by setUsersFromMaps; null until then, or after it was given null input, which makes
     * LIKES_LIST report null.
     */
    private ArrayList<UserBean> cachedUsers;

    /**
     * Passed to every FollowListLoader this class creates; stays null when the one-argument
     * constructor is used.
     */
    private String userName;
    /**
     * Application context taken from the caller's context, so no short-lived context is retained.
     */
    Context appContext;
    private List<String> filterList;


    public FollowListManager(Context context, String userName) {
        appContext = context.getApplicationContext();
        this.userName = userName;
    }

    public FollowListManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Builds one comma-separated fid-fuid pair per user, using the first user's fid for every
     * pair, and asks FollowStatusLoader for their follow status. For example, fid 7 with fuids 11
     * and 12 gives "7-11,7-12". The same list object reaches the callback whether the list was
     * empty, the result was null, or beans were updated.
     */
    private void checkFollowStatus(final ArrayList<UserBean> users, final FollowListCallback callback) {
        if (users.size() == 0) {
            if (callback != null) {
                callback.onLoaded(users);
            }
            return;
        }

        int fid = users.get(0).getFid();

        boolean isFirst = true;
        StringBuilder pairs = new StringBuilder("");
        for (UserBean user : users) {
            if (isFirst) {
                isFirst = false;
            } else {
                pairs.append(",");
            }
            pairs.append(fid);
            pairs.append("-");
            pairs.append(user.getFuid());
        }

        new FollowStatusLoader(appContext).fetchFollowStatus(pairs.toString(),
                true, new FollowCallbackAdapter() {
                    @Override
                    public void onFollowStatus(boolean isSuccess, String errMsg, List<ProfilesCheckFollowBean> result) {
                        if (result == null) {
                            if (callback != null) {
                                callback.onLoaded(users);
                            }
                            return;
                        }
                        for (UserBean bean : users) {
                            for (ProfilesCheckFollowBean profilesCheckFollowBean : result) {
                                // The returned uid is a string, so it is converted before
                                // comparing; a result that matches several users is copied onto
                                // each of them.
                                if (StringUtils.toInt(profilesCheckFollowBean.getUid()) == bean.getFuid()) {
                                    profilesCheckFollowBean.copyProperties(bean);
                                }
                            }
                        }

                        if (callback != null) {
                            callback.onLoaded(users);
                        }
                    }
                });
    }

    /**
     * Dispatches on listType, and each case reports through callback. Parameters a case does not
     * use are ignored: blogId only matters for BLOG_LIKER_LIST, textId only for
     * CHAT_TEXT_LIKER_LIST, and followBackType only for FORUM_PROFILE_FOLLOWERS.
     */
    public void loadFollowList(FollowListType listType, final int userId, final int forumId, final int followBackType, final int page,
                               final int pageSize, String blogId, String textId, final FollowListCallback callback) {
        FollowListLoader loader = new FollowListLoader(appContext, userName);
        loader.setExcludedAuids(filterList);
        switch (listType) {
            case LIKES_LIST:
                // With no list built by setUsersFromMaps there is nothing to page, so the callback
                // gets null rather than an empty list.
                if (cachedUsers == null) {
                    if (callback != null) {
                        callback.onLoaded(null);
                    }
                    break;
                }

                // Pages start at 1: page 2 with pageSize 20 covers indexes 20 to 39, which is
                // subList(20, 40).
                int fromIndex = (page - 1) * pageSize;
                int toIndex = pageSize * page;


                int size = cachedUsers.size();
                ArrayList<UserBean> users;
                // A page past the end gives an empty list, and a partial last page is clipped to
                // size. For example, size 45 with page 3 of 20 gives subList(40, 45). The slice is
                // copied, so the page does not change if cachedUsers is replaced later.
                if (fromIndex >= size) {
                    users = new ArrayList<UserBean>();
                } else if (toIndex > size) {
                    users = new ArrayList<UserBean>(cachedUsers.subList(fromIndex, size));
                } else {
                    users = new ArrayList<UserBean>(cachedUsers.subList(fromIndex, toIndex));
                }
                if (users.size() == 0) {
                    if (callback != null) {
                        callback.onLoaded(users);
                    }
                } else {
                    checkFollowStatus(users, callback);
                }
                break;
            case BLOG_LIKER_LIST:
                loader.getBlogLikers(String.valueOf(forumId), blogId, new UserListCallback() {
                    @Override
                    public void onUsersLoaded(ArrayList<UserBean> userBeans) {
                        if (callback != null) {
                            callback.onLoaded(userBeans);
                        }
                    }
                });
                break;
            case CHAT_TEXT_LIKER_LIST:
                loader.loadFollowingStatus(textId, new UserListCallback() {
                    @Override
                    public void onUsersLoaded(ArrayList<UserBean> userBeans) {
                        new StatisticsHelper(appContext, null);
                        if (callback != null) {
                            callback.onLoaded(userBeans);
                        }
                    }
                });
                break;
            case AUID_PROFILE_FOLLOWING:
                loader.getFollowing(userId, page, pageSize, new UserListCallback() {
                    @Override
                    public void onUsersLoaded(ArrayList<UserBean> userBeans) {
                        // Only the signed-in account's own non-empty following list is saved to
                        // the local following table; another user's list is only passed on.
                        if ((!StringUtils.isEmpty(userBeans)) && userId == UserSession.getInstance().getAuid()) {
                            DaoManager.getFollowingDao().insertOrReplaceUsers(userBeans);
                        }

                        if (callback != null) {
                            callback.onLoaded(userBeans);
                        }
                    }
                });
                break;
            case AUID_PROFILE_FOLLOWERS:
                loader.getFollowersOfUser(userId, page, pageSize, new UserListCallback() {
                    @Override
                    public void onUsersLoaded(ArrayList<UserBean> userBeans) {
                        if (callback != null) {
                            callback.onLoaded(userBeans);
                        }
                    }
                });
                break;
            case FORUM_PROFILE_FOLLOWERS:
                loader.getFollowers(forumId, followBackType, page, pageSize, new UserListCallback() {
                    @Override
                    public void onUsersLoaded(ArrayList<UserBean> userBeans) {
                        if (callback != null) {
                            callback.onLoaded(userBeans);
                        }
                    }
                });
                break;
            case FORUM_PROFILE_FOLLOWING:
                loader.requestFollowingList(userId, false, forumId, page, pageSize, new
                        UserListCallback() {
                            @Override
                            public void onUsersLoaded(ArrayList<UserBean> userBeans) {
                                // Same rule as AUID_PROFILE_FOLLOWING: only the signed-in
                                // account's own non-empty list is stored locally.
                                if ((!StringUtils.isEmpty(userBeans)) && userId == UserSession.getInstance().getAuid
                                        ()) {
                                    DaoManager.getFollowingDao().insertOrReplaceUsers(userBeans);
                                }

                                if (callback != null) {
                                    callback.onLoaded(userBeans);
                                }
                            }
                        });
                break;
            // Unhandled list types return without ever calling callback.
            default:
                break;
        }
    }


  
    /**
     * Replaces the LIKES_LIST source with beans built from raw user maps. Each bean takes username
     * (empty string if missing) and userid from its map, plus the forum's id and name and an
     * avatar URL from AvatarLoader. Null maps or a null forumStatus clear the list, so a later
     * LIKES_LIST load reports null.
     */
    public void setUsersFromMaps(ArrayList<HashMap> maps, ForumStatus forumStatus) {
        if (maps == null || forumStatus == null) {
            cachedUsers = null;
            return;
        }
        String baseAvatarUrl = forumStatus.getPrefectUrl() + "mobiquo/avatar.php?user_id=";
        int fid = forumStatus.tapatalkForum.getId();
        String forumName = forumStatus.tapatalkForum.getName();
        ArrayList<UserBean> users = new ArrayList<UserBean>();
        for (HashMap userMap : maps) {
            UserBean bean = new UserBean();
            ResponseMap responseMap = new ResponseMap(userMap);
            bean.setForumUsername(responseMap.getString("username", ""));
            int fuid = responseMap.getInt("userid");
            bean.setFuid(fuid);
            bean.setForumAvatarUrl(AvatarLoader.getAvatarUrl(forumStatus, String.valueOf(fuid)));
            bean.setFid(fid);
            bean.setForumName(forumName);
            users.add(bean);
        }
        cachedUsers = users;
    }

    /**
     * The stored reference is handed to each loader that loadFollowList creates afterwards.
     */
    public void setFilterList(List<String> filterList) {
        this.filterList = filterList;
    }
}
