/*
 * Serializable holder for explore data whose custom readObject and writeObject store only the
 * category list and the search history list. The three deprecated lists keep their getters and
 * setters but are never written, so they are null after a round trip through serialization.
 */
package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.UserBean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class ExploreModel implements Serializable {
    /**
     * A fixed id keeps earlier streams matching this class even after its fields change.
     */
    private static final long serialVersionUID = 4246435127986531705L;
    @Deprecated
    private List<Object> trendingList;
    private List<InterestTag> categoriesList;
    @Deprecated
    private List<UserBean> kolList;
    @Deprecated
    private List<Object> recommendedGroupList;
    private List<String> searchHistoryList;

    /**
     * Reads the two lists in the order writeObject wrote them; any exception stops the read and is
     * not rethrown, so an unread list stays null.
     */
    private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
        try {
            categoriesList = (List<InterestTag>) aInputStream.readObject();
            searchHistoryList = (List<String>) aInputStream.readObject();
        } catch (Exception e) {
        }
    }

    /**
     * Only these two lists are written, categories first, which matches readObject; an IOException
     * here is not rethrown.
     */
    private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
        try {
            aOutputStream.writeObject(categoriesList);
            aOutputStream.writeObject(searchHistoryList);
        } catch (IOException e) {
        }
    }

    public List<InterestTag> getCategoriesList() {
        return categoriesList;
    }

    public List<UserBean> getKolList() {
        return kolList;
    }

    public List<Object> getRecommendedGroupList() {
        return recommendedGroupList;
    }

    public List<String> getSearchHistoryList() {
        return searchHistoryList;
    }

    public List<Object> getTrendingList() {
        return trendingList;
    }

    public void setCategoriesList(List<InterestTag> categoriesList) {
        this.categoriesList = categoriesList;
    }

    public void setKolList(List<UserBean> kolList) {
        this.kolList = kolList;
    }

    public void setRecommendedGroupList(List<Object> recommendedGroupList) {
        this.recommendedGroupList = recommendedGroupList;
    }

    public void setSearchHistoryList(List<String> searchHistoryList) {
        this.searchHistoryList = searchHistoryList;
    }

    public void setTrendingList(List<Object> trendingList) {
        this.trendingList = trendingList;
    }
}
