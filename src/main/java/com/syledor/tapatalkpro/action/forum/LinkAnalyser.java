/*
 * Collects the links that LinkSource objects report as needing parsing and posts them to a
 * URL-analysis endpoint in batches, one AnalyseUrlCallback per batch. The same UserMapCallback
 * goes to every batch, so it is called once per batch with that batch's map, not once overall.
 */
package com.syledor.tapatalkpro.action.forum;

import android.content.Context;

import com.syledor.tapatalkpro.bean.LinkSource;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public final class LinkAnalyser {
    private Context context;

    public LinkAnalyser(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sends the batch as a JSON array string in the urls form field; the callback gets the same
     * list so it can give unresolved URLs placeholders.
     */
    private void analyseBatch(ArrayList<String> list, final UserMapCallback callback) {
        HttpRequest request = new HttpRequest(this.context);
        HashMap params = new HashMap();
        params.put("urls", (new JSONArray(list)).toString());
        request.post(UrlBuilder.build(this.context, "https://apis.forumapp.example/api/analyse_url"), params, new AnalyseUrlCallback(this, callback, list));
    }

    public final void analyseLinks(UserMapCallback callback, LinkSource... sources) {
        this.analyseLinks(Arrays.asList(sources), callback);
    }

    public final void analyseLinks(List<? extends LinkSource> sources, UserMapCallback callback) {
        if (!StringUtils.isEmpty(sources)) {
            // The HashSet drops links shared by several sources, so batches follow set order, not
            // source order.
            HashSet links = new HashSet();
            Iterator iterator = sources.iterator();

            while (iterator.hasNext()) {
                LinkSource source = (LinkSource) iterator.next();
                if (!StringUtils.isEmpty(source.getNeedParsingLinkList())) {
                    links.addAll(source.getNeedParsingLinkList());
                }
            }

            ArrayList linkList = new ArrayList(links);
            if (!StringUtils.isEmpty(linkList)) {
                int start = 0;

                // Links are sent in batches of at most ten
                while (start < linkList.size()) {
                    // For 23 links start runs 0, 10, 20, giving batches of 10, 10 and 3, with the
                    // last cut at the list's size.
                    int end = 10 + start;
                    ArrayList batch = end > linkList.size() ? new ArrayList(linkList.subList(start, linkList.size())) : new ArrayList(linkList.subList(start, end));
                    this.analyseBatch(batch, callback);
                    start = end;
                }
            }
        }

    }
}
