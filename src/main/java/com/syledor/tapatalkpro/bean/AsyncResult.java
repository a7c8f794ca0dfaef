/*
 * Carries one asynchronously loaded feed card: its numeric type, forum id, title and payload, plus
 * success, status, message and the card's two actions. Identity is type plus forum id only, so a
 * finished result can replace its placeholder in a list whatever its data.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import java.util.List;

/**
 * Result of one asynchronous card load of the forum feed. The type says which card it fills
 * (13 notifications, 15 gallery, 3 blogs, 2 trending topics, 10 feed page, ...); a result
 * placeholder in a list is found again by equals, which compares type and forum id.
 */
public class AsyncResult<T> {
    private int type;
    private Integer forumId;
    private String title;
    private T data;
    private List<?> dataList;
    /**
     * A result counts as successful until setSuccess(false) is called.
     */
    private boolean success = true;
    private int status;
    private String message;
    private int sourceType;
    private CardActionName moreAction;
    private CardActionName allAction;

    public AsyncResult(int type) {
        this.type = type;
    }

    /**
     * forumId may be null; equals and hashCode treat null as a value of its own.
     */
    public AsyncResult(int type, Integer forumId, T data) {
        this.type = type;
        this.forumId = forumId;
        this.data = data;
    }

    public AsyncResult(int type, Integer forumId, String title, T data) {
        this.type = type;
        this.forumId = forumId;
        this.title = title;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Integer getForumId() {
        return forumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** The list shown by a recommend card; falls back to the data when it is a list. */
    public List<?> getDataList() {
        // dataList wins when set; otherwise a List payload is returned itself, e.g. data [a, b]
        // with no dataList gives [a, b], and a non-list payload gives null.
        if (dataList == null && data instanceof List) {
            return (List<?>) data;
        }
        return dataList;
    }

    public void setDataList(List<?> dataList) {
        this.dataList = dataList;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setErrorMessage(String message) {
        // Stores the text that getMessage returns.
        this.message = message;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /** The card's "more" action; unless set, the one of its type (see defaultAction). */
    public CardActionName getMoreAction() {
        // An explicitly set action always wins over the type default.
        return moreAction != null ? moreAction : defaultAction(true);
    }

    public void setMoreAction(CardActionName moreAction) {
        this.moreAction = moreAction;
    }

    /** The card's "view all" action; unless set, the one of its type (see defaultAction). */
    public CardActionName getAllAction() {
        return allAction != null ? allAction : defaultAction(false);
    }

    /**
     * The forum feed's list cards act by their type: trending topics (2) and articles (3) open
     * their "see more" lists, unread (7), followed (8) and recent (9) topics the topics tab's page;
     * "more" offers to hide the card.
     */
    private CardActionName defaultAction(boolean more) {
        // Type 2 gives the same action for both buttons; type 3 splits them, e.g. "more" gives
        // TrendingCard_HomeFeed_NewArticles and view-all TrendingCard_Feed_NewArticles. Other
        // types, including 10, 13 and 15, give null unless an action was set.
        switch (type) {
            case 2:
                return CardActionName.TrendingCard_Feed_ForumTrending;
            case 3:
                return more ? CardActionName.TrendingCard_HomeFeed_NewArticles : CardActionName.TrendingCard_Feed_NewArticles;
            case 7:
                return more ? CardActionName.ForumFeedUnreadDiscussionsCard_MoreAction
                        : CardActionName.Forum_Feed_Unread_DiscussionCard_SeeMoreAction;
            case 8:
                return more ? CardActionName.ForumFeedSubscribedDiscussionsCard_MoreAction
                        : CardActionName.Forum_Feed_Subscribe_DiscussionCard_SeeMoreAction;
            case 9:
                return more ? CardActionName.ForumFeedMostRecentCard_MoreAction
                        : CardActionName.Forum_Feed_Most_RecentCard_SeeMoreAction;
            default:
                return null;
        }
    }

    public void setAllAction(CardActionName allAction) {
        this.allAction = allAction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AsyncResult)) {
            return false;
        }
        AsyncResult<?> other = (AsyncResult<?>) o;
        // Title, data, status and actions are ignored, so a loaded result equals its empty
        // placeholder of the same type and forum.
        if (type != other.type) {
            return false;
        }
        // Integer equals, not ==, so forum ids outside the small-integer cache still compare by
        // value.
        return forumId == null ? other.forumId == null : forumId.equals(other.forumId);
    }

    @Override
    public int hashCode() {
        // Matches equals: type 7 with forum 5 gives 31*7+5 = 222; type 10 with no forum gives 310.
        return 31 * type + (forumId == null ? 0 : forumId.hashCode());
    }
}
