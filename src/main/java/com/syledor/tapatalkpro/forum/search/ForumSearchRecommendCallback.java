/*
 * Converts the JSON response of the forum search recommendation request into a
 * ForumSearchRecommendModel and hands it to the ForumSearchRecommendListener. parse does the
 * conversion through parseRecommendModel. onResult casts its argument and passes it to the
 * listener. The loader supplies the context used for topic parsing and the shared empty-array
 * check.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tools.net.net.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class ForumSearchRecommendCallback extends HttpCallback {
    private ForumSearchRecommendListener callback;
    final ForumSearchRecommendLoader loader;
    private String forumId;

    ForumSearchRecommendCallback(ForumSearchRecommendLoader loader, ForumSearchRecommendListener callback, String forumId) {
        this.loader = loader;
        this.callback = callback;
        this.forumId = forumId;
    }

    /**
     * Any response that is not a JSONObject yields null. Each recognised key fills one model list,
     * and a key that is absent leaves its list unset.
     */
    private ForumSearchRecommendModel parseRecommendModel(Object response) {
        JSONObject json = null;
        if (response instanceof JSONObject) {
            json = (JSONObject) response;
        }

        if (json == null) {
            return null;
        }
        ForumSearchRecommendModel recommendModel = new ForumSearchRecommendModel();

        // parse trending list: trending topics and blogs, then subforums
        try {
            // Trending topics and then trending blogs go into one mixed list, which is set
            // whenever the trending object exists, even if it stays empty.
            JSONObject trending = json.optJSONObject("trending");
            if (trending != null) {
                ArrayList modelList = new ArrayList();
                JSONArray topics;
                int index;
                if (trending.has("topics")) {
                    topics = trending.optJSONArray("topics");
                   if (!this.loader.isEmptyArray(topics)) {
                        index = 0;
                        while (true) {
                            if (index >= topics.length()) break;
                            JSONObject topicJson = topics.optJSONObject(index);
                            modelList.add(TopicParser.parseTopic(this.loader.context, topicJson));
                            ++index;
                        }
                    }
                }

                if (trending.has("blogs")) {
                    topics = trending.optJSONArray("blogs");
                    if (!this.loader.isEmptyArray(topics)) {
                        index = 0;

                        while (true) {
                            if (index >= topics.length()) break;
                            JSONObject blogJson = topics.optJSONObject(index);
                            modelList.add(BlogParser.parseBlog(blogJson));
                            ++index;
                        }
                    }
                }

                recommendModel.setTrendingList(modelList);
                if (trending.has("forums")) {
                    topics = trending.optJSONArray("forums");
                    // Stays null for a missing or empty forums array; entries for which
                    // Subforum.getSubForum returns null are skipped.
                    ArrayList subforumList = null;
                    if (topics != null && topics.length() != 0) {
                        subforumList = new ArrayList();
                        for (index = 0; index < topics.length(); ++index) {
                            Subforum subForum = Subforum.getSubForum(topics.optJSONObject(index));
                            if (subForum != null) {
                                ((List) subforumList).add(subForum);
                            }
                        }
                    }

                    recommendModel.setSubforumList((List) subforumList);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }


        // parse recommended blogs
        if (json.has("blogs")) {
            JSONArray blogs = json.optJSONArray("blogs");
            // Null when the array is missing or empty; unlike people, entries are added without a
            // null check.
            List blogList = null;
            if (!this.loader.isEmptyArray(blogs)) {
                blogList = new ArrayList();

                for (int index = 0; index < blogs.length(); ++index) {
                    blogList.add(BlogParser.parseBlog(blogs.optJSONObject(index)));
                }
            }

            recommendModel.setNewArticleList(blogList);
        }
        // parse recommended people
        if (json.has("people")) {
            JSONArray people = json.optJSONArray("people");
            // Null for a missing or empty array; people for which UserBean.getFollowUser returns
            // null are left out.
            List userList = null;
            if (!this.loader.isEmptyArray(people)) {
                userList = new ArrayList();

                for (int index = 0; index < people.length(); ++index) {
                    UserBean followUser = UserBean.getFollowUser(people.optJSONObject(index));
                    if (followUser != null) {
                        userList.add(followUser);
                    }
                }
            }

            recommendModel.setKolList(userList);
        }

        return recommendModel;
    }

    @Override
    public void onResult(Object recommendModel) {
        // The argument is cast to ForumSearchRecommendModel and passed on unchanged, null
        // included.
        callback.onRecommendationsLoaded((ForumSearchRecommendModel) recommendModel);
    }

    @Override
    public Object parse(Object result) {
        return this.parseRecommendModel(result);
    }
}
