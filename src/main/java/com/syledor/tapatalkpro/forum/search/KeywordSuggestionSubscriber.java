/*
 * Receives keyword suggestions from an Rx stream and hands them to every tab of
 * ForumSearchActivity, reading the activity's search box and fragment list directly. Completion
 * and errors do nothing, so a failed lookup leaves the tabs as they were.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.directory.search.SearchResult;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

import rx.Subscriber;

final class KeywordSuggestionSubscriber extends Subscriber<SearchResult> {
    final ForumSearchActivity activity;

    KeywordSuggestionSubscriber(ForumSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * Shows at most five recommendations, and only when the result keyword still equals the text
     * in the search box, so a late answer for older text is dropped.
     */
    @Override
    public void onNext(SearchResult result) {
        // Stays empty unless the answer is current and non-empty. With eight results only the
        // first five are copied; with three, all three are.
        ArrayList res = new ArrayList();
        if (result != null && StringUtils.notEmpty(result.getResults())
                && activity.searchEditText.getText().toString().equals(result.getKeyword())) {
            if (result != null && result.getResults() != null) {
                if(result.getResults().size()>5){
                     res =  new ArrayList(result.getResults().subList(0,5));
                }else{
                    res = new ArrayList(result.getResults());
                }
            }
        }
        // Every fragment is updated; a result that is dropped or empty sends an empty list, which
        // clears old recommendations.
        if (StringUtils.notEmpty(activity.fragments)) {
            Iterator it = activity.fragments.iterator();

            while (it.hasNext()) {
                AbstractSearchFragment fragment = (AbstractSearchFragment) it.next();
                fragment.showRecommendations(res);
            }
        }

    }
}
