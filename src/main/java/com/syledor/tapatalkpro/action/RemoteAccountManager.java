/*
 * Reconciles the server's followed forums and per-forum accounts with the forums stored on the
 * device, and starts background reloads of the saved list. handleRemoteAccounts keys local forums
 * and parsed accounts by forum id, keeps only remote forums that carry an account, copies local
 * visit and ordering state onto them, and applies legacy or cached ordering boosts. It then saves
 * the remote ids, re-registers or removes local forums the server no longer lists, and for
 * returning users sorts and reorders the result. loadAccountsAsync pairs LoadAccountTask with
 * CallbackHandler to report completion on the main thread.
 */
package com.syledor.tapatalkpro.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseIntArray;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumAccountBean;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.action.directory.AccountTracker;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.cache.ForumAccount;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPool;
import com.syledor.tapatalkpro.forum.createforum.CreateForumHelper;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.ListSortUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public final class RemoteAccountManager {

    private Context context;

    public RemoteAccountManager(Context context) {
        this.context = context;
    }

    /**
     * Merges the remote forums and accounts with the local ones
     *
     * @param remoteForumJsonArray
     * @param remoteAccountJsonArray
     * @param shouldCarryListOrder if true, local forums missing remotely are added as accounts again, otherwise they are removed
     * @param lastFid "fid:order" pairs separated by commas, used for the list order of a first user
     * @return the merged forums
     */
    public final ArrayList<TapatalkForum> handleRemoteAccounts(JSONArray remoteForumJsonArray,
                                                         JSONArray remoteAccountJsonArray,
                                                         boolean shouldCarryListOrder,
                                                         String lastFid) {

        Logger.debug("track_order", "---- Begin Manager Remote Account ----");
        // Only non-directory accounts take part. Entries are removed from the map as remote forums
        // match, so what remains afterwards is the set the server no longer lists.
        ArrayList<TapatalkForum> localFroums = new ForumManager().getNonDirectoryAccounts(context);
        //build a map with the local forums
        HashMap<Integer, TapatalkForum> localForumMap = new HashMap<>();
        for (TapatalkForum forum : localFroums) {
            localForumMap.put(forum.getId(), forum);
        }
        //build a map with the account data
        HashMap<Integer, ForumAccountBean> remoteAccountMap = parseForumAccounts(remoteAccountJsonArray);

        // Collects every remote forum id, including forums that come back without an account; this
        // list is what AccountCache stores.
        ArrayList<Integer> actualForumIdArrayList = new ArrayList<>(); //for updating AccountCache
        // Decided before any removal: a device with no local accounts counts as a first user,
        // which enables the lastFid migration and skips the final sort.
        boolean isFirstUser = StringUtils.isEmpty(localForumMap);

        /*Build differences*/
        ArrayList<TapatalkForum> newForums      = new ArrayList<>();
        ArrayList<String>        newForumUrls   = new ArrayList<>();
        for (int i = 0; i < remoteForumJsonArray.length(); i++) {
            JSONObject forumObject = remoteForumJsonArray.optJSONObject(i);
            if (forumObject != null) {
                TapatalkForum forum = TapatalkForum.getForum(forumObject);
                int id = forum.getId();
                actualForumIdArrayList.add(id);
                // The local entry is removed before the account check, so a forum listed remotely
                // without an account ends up neither in the result nor among the leftovers handled
                // below.
                TapatalkForum localForumTobe = localForumMap.remove(id);
                ForumAccountBean remoteAccountTobe = remoteAccountMap.get(id);
                // Only forums with a remote account are kept; the others contribute just their id.
                if (remoteAccountTobe != null) {
                    //carry over the local state
                    if (localForumTobe != null) {
                        /*Handle if the user identity of a specific forum has changed*/
                        ForumAccount localAccount = localForumTobe.getForumAccount();
                        forum.setForumAccount(localAccount);
                        // When the remote uid differs from the stored one, the raw password is
                        // cleared and the push, conversation, API level, PM and version values are
                        // left as the remote forum gave them.
                        if (checkIdIsChanged(localAccount, remoteAccountTobe)) {
                            forum.setRawPassword(null);
                        }else {
                            forum.setPush(localForumTobe.isPush());
                            forum.setSupportConve(localForumTobe.isSupportConve());
                            forum.setApiLevel(localForumTobe.getApiLevel());
                            forum.setPMEnable(localForumTobe.isPMEnable());
                            if (!StringUtils.isEmpty(localForumTobe.getVersion()))
                                forum.setVersion(localForumTobe.getVersion());
                        }

                        // Visit count, last visit time and list order are carried over in both
                        // cases, each only when the local value is non-empty.
                        if (!StringUtils.isEmpty(localForumTobe.getVisitCounts()))
                            forum.setVisitCounts(localForumTobe.getVisitCounts());
                        if(!StringUtils.isEmpty(localForumTobe.getLastVisitTimestamp().longValue()))
                            forum.setLastVisitTimestamp(localForumTobe.getLastVisitTimestamp());
                        if (!StringUtils.isEmpty(localForumTobe.getListOrder()))
                            forum.setListOrder(localForumTobe.getListOrder());

                    }
                    // Remote account fields are applied last, so they override anything copied
                    // from the local forum.
                    forum.setUserId(remoteAccountTobe.uid);
                    forum.setUserName(remoteAccountTobe.username);
                    forum.setDisplayName(remoteAccountTobe.displayName);
                    forum.setPostCount(remoteAccountTobe.postCount);
                    forum.setmUseEmail(remoteAccountTobe.use_au_email);
                    forum.setSsoStatus(remoteAccountTobe.status);
                    forum.setHide(remoteAccountTobe.hide);
                    ArrayList<Subforum> subforums = remoteAccountTobe.mSubscribeSubfora;
                    forum.setSubscribeSubForums(setSubforumForumInfo(subforums, forum));
                    newForums.add(forum);
                    // Urls are added in step with newForums, so an index into one list is valid in
                    // the other.
                    newForumUrls.add(forum.getUrl());
                }
            }
        }

        /* Migrate old list order data if required */
        if (isFirstUser && !StringUtils.isEmpty(lastFid)) {
            // Example: lastFid "12:0,34:1" with three kept forums gives forum 12 list order 3,
            // visit count 3 and time base-0, and forum 34 order 2, count 2 and time base-1, so
            // lower old orders rank higher. Pairs that fail to parse are skipped.
            SparseIntArray orderInfo = new SparseIntArray();
            String[] arr = lastFid.split(",");
            for (String order : arr) {
                try {
                    orderInfo.put(Integer.valueOf(order.split(":")[0]),
                            Integer.valueOf(order.split(":")[1]));
                }catch (Exception e){}
            }
            long baseValue = System.currentTimeMillis();
            // The base is one week and one millisecond before now, so migrated forums look as if
            // they were visited in the past; 24*60*60*1000*7 is 604,800,000 ms and fits in an int.
            baseValue = baseValue - 24*60*60*1000*7 - 1;

            int listSize = newForums.size();

            for (TapatalkForum forum : newForums) {
                int fid = forum.getId();
                // -1 marks a forum absent from lastFid, and such forums keep their values; a pair
                // whose order is -1 is treated the same way.
                int order = orderInfo.get(fid, -1);
                if (order != -1) {
                    forum.setListOrder(listSize - order);
                    forum.setLastVisitTimestamp(baseValue - order);
                    forum.setVisitCounts(listSize - order);
                }
            }
        }

        // Forums in the CreateForumHelper cache that also came back from the server are taken out
        // of that cache and moved to the top.
        ArrayList<TapatalkForum> cacheForums = CreateForumHelper.getForums(context);
        int len = cacheForums.size();
        for (int i = 0; i < len; i++) {
            TapatalkForum forum = cacheForums.get(i);
            String url = forum.getUrl();
            int index = newForumUrls.indexOf(url);
            if (index >= 0) {
                CreateForumHelper.removeForum(context, url);
                TapatalkForum actualForum = newForums.get(index);
                // Earlier cache entries rank higher: with 2 kept forums and 3 cached, a match at
                // i=0 gets visit count and list order 5, and one at i=2 gets 3; their timestamps
                // are now plus 3 ms and now plus 1 ms.
                actualForum.setLastVisitTimestamp(System.currentTimeMillis() + cacheForums.size() - i);
                actualForum.setVisitCounts(newForums.size() + cacheForums.size() - i);
                actualForum.setListOrder(newForums.size() + cacheForums.size() - i);
            }
        }

        //update the cached forum account ids
        SharedPreferences sharedPreferences = AccountCache.getPreferences(context);
        AccountCache.saveForumIds(sharedPreferences, actualForumIdArrayList);

        // These leftovers were missing from the remote list; shouldCarryListOrder decides whether
        // they are re-registered through AccountTracker or deleted locally.
        if (localForumMap.size() > 0) {
            ArrayList<TapatalkForum> oldOnes = new ArrayList<>(localForumMap.values());
            if (shouldCarryListOrder) {
                Logger.debug("track_order", "Sync :"+"\t"+StringUtils.toLogString(oldOnes));
                addAccountsToDirectory(oldOnes);
            }else {
                new ForumManager().removeAccounts(context, oldOnes);
            }
        }

        // First users keep the server's order plus any migrated values; all others are sorted by
        // recent use and then passed to InterestOrderUpdater.
        if (!isFirstUser) {
            ListSortUtil.sort(newForums, "recent");
            new InterestOrderUpdater(context).updateOrder(newForums);
        }
        Logger.debug("track_order", "---- End Manager Remote Account ----");
        return newForums;
    }

    /**
     * Stamps each subforum in place with the forum's id as a string and its icon url, and returns
     * a new list of the same objects; an empty list or a null forum yields null.
     */
    private static ArrayList<Subforum> setSubforumForumInfo(ArrayList<Subforum> subforums,
                                                    TapatalkForum forum) {
        if (StringUtils.isEmpty(subforums))
            return null;
        if (forum == null)
            return null;
        ArrayList<Subforum> al = new ArrayList<>();
        for (Subforum sub : subforums) {
            sub.setTapatalkForumId(String.valueOf(forum.getId()));
            sub.setTapatalkForumLogo(forum.getIconUrl());
            al.add(sub);
        }
        return al;
    }

    /**
     * Check if id is changed; an id that can't be compared counts as changed
     */
    private static boolean checkIdIsChanged(ForumAccount localAccount,
                                            ForumAccountBean accountBeanTobe) {
        // Any exception counts as changed; for example a uid of "abc" throws NumberFormatException
        // and returns true, which clears the password in handleRemoteAccounts.
        try {
            return !Integer.valueOf(accountBeanTobe.uid).equals(localAccount.getUserId());
        }catch (Exception e){
            return true;
        }
    }

    /**
     * Registers the accounts of the given forums with the account tracker
     *
     * @param forums
     */
    private static void addAccountsToDirectory(ArrayList<TapatalkForum> forums) {
        for (int i = 0; i < forums.size(); i++) {
            TapatalkForum forum = forums.get(i);
            String tu = forum.getUserNameOrDisplayName();
            String tuid = forum.getUserId();
            String channel = forum.getFromByoAccountChannel();
            // A user id of "0" is recorded under the name Guest, otherwise the user name or
            // display name is used; a missing BYO channel defaults to "account".
            String userName = tuid.equals("0") ? "Guest"
                    : tu;
            AccountTracker tracker = new AccountTracker(TapatalkApp.getInstance());
            tracker.addUserAccount(forum.getId() + "", forum.getUserId(), userName, "",
                    channel != null ? channel : "account");
        }
    }

    /**
     * Parse an array of account information remotely
     *
     * @param accountJsonArray
     *
     * @return A map of forum account
     */
    private static HashMap<Integer, ForumAccountBean> parseForumAccounts(JSONArray accountJsonArray) {

        HashMap<Integer, ForumAccountBean> map = new HashMap<>();

        // Entries that are not objects are skipped, and a failure on one entry is logged without
        // stopping the rest; a repeated fid keeps the later account.
        for (int i = 0; i < accountJsonArray.length(); i++) {

            try {
                JSONObject jsonObject = accountJsonArray.optJSONObject(i);

                if (jsonObject != null)  {
                    ForumAccountBean forumAccountBean = ForumAccountBean.getDataByJson(jsonObject);

                    int fid = forumAccountBean.fid;
                    map.put(fid, forumAccountBean);
                }
            }catch (Exception e){e.printStackTrace();}
        }

        return map;
    }

    /**
     * Reloads the existing accounts in the background and notifies the listener on the main thread
     * @param listener
     */
    public final void loadAccountsAsync(AccountLoadListener listener) {

        // The handler is bound to the main looper, so the listener runs on the UI thread; the
        // loaded list itself is not passed to it.
        CallbackHandler callbackHandler = new CallbackHandler(listener);

        // The task is wrapped with a null result and queued on the shared chat pool; if this
        // manager is collected before the task runs, the listener is never called.
        ChatThreadPool.getInstance().execute(ChatThreadPool.getInstance().getExecutor()
                .newTaskFor(new LoadAccountTask(5, this, callbackHandler), null));
    }
}
