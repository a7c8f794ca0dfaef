/*
 * Plain bean with one raw-typed list per kind of suggestion. Setters store the given list and
 * getters return that same field, with no copy or check, so callers must test each list for null.
 */
package com.syledor.tapatalkpro.forum.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the search screen suggests before a search: trending topics and blog posts, subforums,
 * new articles and people to follow. A list the backend did not send stays null.
 */
public class ForumSearchRecommendModel implements Serializable {
    /**
     * The model can only be serialized if every element put in these lists is serializable too,
     * since the lists are written with it.
     */
    private ArrayList trendingList;
    private List subforumList;
    private List newArticleList;
    private List kolList;

    public ForumSearchRecommendModel() {
    }

    public ArrayList getTrendingList() {
        return trendingList;
    }

    public void setTrendingList(ArrayList trendingList) {
        this.trendingList = trendingList;
    }

    public List getSubforumList() {
        return subforumList;
    }

    public void setSubforumList(List subforumList) {
        this.subforumList = subforumList;
    }

    public List getNewArticleList() {
        return newArticleList;
    }

    public void setNewArticleList(List newArticleList) {
        this.newArticleList = newArticleList;
    }

    public List getKolList() {
        return kolList;
    }

    public void setKolList(List kolList) {
        this.kolList = kolList;
    }
}
