/*
 * Turns a raw post search response into a TopicSearchResult for the topic list, and on the way
 * updates the fragment's paging footer and reacts to a forum wait message. Each found post becomes
 * a TopicWithReplies that pairs its topic with a reply bean built from the same object.
 */
package com.syledor.tapatalkpro.forum.search;

import android.widget.Toast;

import com.syledor.tapatalkpro.bean.SearchResultBean;
import com.syledor.tapatalkpro.bean.TopicSearchResult;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

final class TopicResultMapper implements Func1 {
    final SearchTopicFragment fragment;

    TopicResultMapper(SearchTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call(Object param) {
        SearchResultBean resultBean = (SearchResultBean) param;
        // 20 results per page
        int totalPage = resultBean.getTotalNum();
        int totalNumber = totalPage / 20;
        if (resultBean.getTotalNum() % 20 != 0) {
            totalNumber = totalNumber + 1;
        }

        // Fewer than 20 results, none included, count as one page, so 0 results give 1 page, not
        // 0.
        if (resultBean.getTotalNum() < 20) {
            totalNumber = 1;
        }

        // Reaching the last page marks the list as having no more to load.
        if (fragment.page == totalNumber) {
            fragment.recyclerView.setNoMore(true);
        }

        if (!resultBean.isSuccess() && resultBean.getMessage().toString().startsWith("This forum requires that you wait")) {
            // Clearing lastKeyword lets the same keyword be searched again after the wait, since
            // an equal lastKeyword blocks a repeat request.
            fragment.lastKeyword = "";
            Toast.makeText(fragment.activity, resultBean.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }

        List<TopicWithReplies> items = new ArrayList<>();
        // A post search answers with the posts found; each is shown under its topic.
        List<Topic> tapatalkTopics = StringUtils.isEmpty(resultBean.getSecondaryTopics()) ? resultBean.getTopics() : resultBean.getSecondaryTopics();
        if (!StringUtils.isEmpty(tapatalkTopics)) {
            for (Topic topic : tapatalkTopics) {
                TopicReplyInfoBean reply = new TopicReplyInfoBean();
                reply.setPostId(topic.getPostId());
                reply.setUserIconUrl(topic.getIconUrl());
                reply.setUserName(topic.getAuthorName());
                reply.setShortContent(topic.getShortContent());
                reply.setUserId(topic.getAuthorId());
                reply.setReplyTime(topic.getTimeStamp());
                items.add(new TopicWithReplies(topic, reply));
            }
        }

        TopicSearchResult result = new TopicSearchResult();
        result.setSuccess(resultBean.isSuccess());
        result.setMessage(resultBean.getMessage());
        result.setData(items);
        return result;
    }
}
