/*
 * Turns the home feed response into four AsyncResult sections in a fixed order: notifications,
 * gallery, new articles and trending discussions. It emits that list once through the Rx emitter
 * and then completes. Every result carries the loader's forum id and a localized title. A response
 * that is not a JSONObject yields the same four sections, each marked as failed with a network
 * error message, so subscribers always receive one list of four items.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.action.HomeFeedFetcher;
import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HttpCallback;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Emitter;

final class HomeFeedCallback extends HttpCallback {
    final HomeFeedRequest owner;
    final Emitter emitter;

    HomeFeedCallback(HomeFeedRequest owner, Emitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onResult(Object o) {
        List<AsyncResult> list = new ArrayList<>();
        // The feed request's owner is the HomeFeedLoader, which supplies the context, forum and
        // gallery card size used below.
        HomeFeedLoader loader=owner.owner;
        AsyncResult notificationResult;
        AsyncResult galleryResult;
        AsyncResult blogResult;
        AsyncResult topicResult;
        if (o instanceof JSONObject) {
            JSONObject object = (JSONObject) o;
            // The first constructor arguments (13, 15, 3, 2) are used unchanged on both branches,
            // so subscribers see the same values in success and failure.
            notificationResult = new AsyncResult(13, loader.forum.getId(),
                    loader.context.getString(R.string.upper_notifications),
                    HomeFeedFetcher.parseNotifications(loader.context, object));

            galleryResult = new AsyncResult(15, loader.forum.getId(), loader.context.getString(R.string.upper_gallery),
                    null);
            // An empty response object gives the gallery section null data instead of an empty
            // list. Otherwise the gallery array is parsed using the loader's card width and
            // height.
            List<FeedGalleryVM> gallerys = StringUtils.isEmptyJson(object)?null:new ArrayList<>(FeedGalleryVM.optFeedGalleryVMListInForumFeed(object.optJSONArray("gallery"),
                    loader.screenWidth, loader.screenHeight, loader.forum.getId()));
            galleryResult.setData(gallerys);

            blogResult = new AsyncResult(3, loader.forum.getId(),
                    loader.context.getString(R.string.new_articles).toLowerCase(), null);
            blogResult.setData(HomeFeedFetcher.parseBlogs(object));

            topicResult = new AsyncResult(2, loader.forum.getId(), loader.context.getString(R.string.trending_discussion_upper),
                    null);
            topicResult.setData(HomeFeedFetcher.parseTrendingTopics(loader.context, object));
            // The add order fixes the section order seen by subscribers; the failure branch
            // repeats it so positions match.
            list.add(notificationResult);
            list.add(galleryResult);
            list.add(blogResult);
            list.add(topicResult);
        } else {
            notificationResult = new AsyncResult(13, loader.forum.getId(), null);
            notificationResult.setTitle(loader.context.getString(R.string.upper_notifications));

            galleryResult = new AsyncResult(15, loader.forum.getId(), null);
            galleryResult.setTitle(loader.context.getString(R.string.upper_gallery));

            blogResult = new AsyncResult(3, loader.forum.getId(), null);
            blogResult.setTitle(loader.context.getString(R.string.new_articles).toLowerCase());

            topicResult = new AsyncResult(2, loader.forum.getId(), null);
            topicResult.setTitle(loader.context.getString(R.string.trending_discussion_upper));

            list.add(notificationResult);
            list.add(galleryResult);
            list.add(blogResult);
            list.add(topicResult);

            // Success is set to false only on this branch; sections on the parsed branch keep
            // whatever AsyncResult defaults to.
            for (AsyncResult r : list) {
                r.setSuccess(false);
                r.setErrorMessage(loader.context.getString(R.string.network_error));
            }
        }

        // Exactly one onNext is followed by onCompleted, so the Observable emits a single list per
        // subscription.
        emitter.onNext(list);
        emitter.onCompleted();
    }
}
