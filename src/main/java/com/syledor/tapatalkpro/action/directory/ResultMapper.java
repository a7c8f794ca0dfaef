/*
 * Final stage of a forum search: it wraps the topic list in a SearchResult of type 3 tagged with
 * the forum and the keyword.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.search.SearchResult;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;

import rx.functions.Func1;

final class ResultMapper implements Func1 {

    final ForumSearchTask outer;

    ResultMapper(ForumSearchTask outer) {
        this.outer = outer;
    }

    @Override
    public final Object call(Object topics) {
        ArrayList<Topic> list = (ArrayList<Topic>) topics;
        SearchResult<Object> result = new SearchResult<>();
        result.setType(3);
        result.setForum(outer.forum);
        // At most three topics are kept, plus a view_all marker when any topics exist. Five topics
        // give topics 0 to 2 and view_all, two give both topics and view_all, and none give no
        // items.
        result.getItems().addAll(!StringUtils.isEmpty(list) && list.size() > 3
                                  ? list.subList(0, 3)
                                  : list);
        if (StringUtils.isNotEmpty(list)) {
            result.getItems().add("view_all");
        }
        result.setKeyword(outer.query);
        return result;
    }
}
