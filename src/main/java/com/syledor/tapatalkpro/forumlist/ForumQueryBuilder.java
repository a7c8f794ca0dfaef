/*
 * Builds the raw SQL used to list forums and runs it through ForumRepository.queryForums.
 * Conditions are added to the base join query with WHERE or AND, followed by an ORDER BY and an
 * optional LIMIT. Each setter returns the builder so that calls chain. A builder suits a single
 * execute call: whereAdded stays set afterwards, so a second call would start its first condition
 * with AND.
 */
package com.syledor.tapatalkpro.forumlist;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;

public final class ForumQueryBuilder {


    /**
     * Starts true, so every query filters to favorite forums.
     */
    private boolean favoritesOnly = true;
    private boolean loggedInOnly = false;
    private long visitedSince = 0;
    private String orderBy = "";
    private int limit = 0;

    private StringBuilder appendCondition(StringBuilder query, String condition) {
        // The first call writes "WHERE " and later calls write "AND ". Each condition ends with a
        // space so the next clause stays separate.
        query.append(whereAdded ? "AND " : "WHERE ");
        query.append(condition);
        query.append(" ");
        whereAdded = true;
        // Change this for the next call to this method
        return query;
    }

    private boolean whereAdded = false;

    final ArrayList<TapatalkForum> execute() {
        StringBuilder query = new StringBuilder();
        query.append(ForumRepository.baseQuery);
        query.append(" ");

        if (favoritesOnly) {
            query = appendCondition(query, "TK_FORUM.IS_FAVORITE_FORUM = 1");
        }

        if (loggedInOnly) {
            query = appendCondition(query, "FORUM_ACCOUNT.USER_ID > 0");
        }

        // Zero leaves the visit filter out; only a positive timestamp adds it.
        if (visitedSince > 0) {
            query = appendCondition(query, "TK_FORUM.LAST_VISIT_TIMESTAMP > " + visitedSince);
        }

        final String orderByString;
        // orderBy must not be null, because a switch on a null String throws NullPointerException.
        // Unknown keys, including the default empty string, sort by list order just like
        // "list_order".
        switch (orderBy) {
            case "name":
                orderByString = "TK_FORUM.NAME COLLATE NOCASE ASC";
                break;
            case "visited":
                orderByString = "TK_FORUM.VISIT_COUNTS DESC";
                break;
            case "recent"://sort the list by latest visited
                orderByString = "TK_FORUM.LAST_VISIT_TIMESTAMP DESC";
                break;
            case "list_order":
                orderByString = "FORUM_ACCOUNT.LIST_ORDER DESC";
                break;
            default:
                orderByString = "FORUM_ACCOUNT.LIST_ORDER DESC";
                break;
        }

        // Every case sets a non-empty clause, so ORDER BY is always added. With the favorite and
        // logged-in filters and limit 1, the query becomes baseQuery + " WHERE
        // TK_FORUM.IS_FAVORITE_FORUM = 1 AND FORUM_ACCOUNT.USER_ID > 0  ORDER BY
        // FORUM_ACCOUNT.LIST_ORDER DESC LIMIT 1".
        if (!StringUtils.isEmpty(orderByString)) {
            query.append(" ORDER BY ");
            query.append(orderByString);
        }

        if (limit > 0) {
            query.append(" LIMIT ");
            query.append(limit);
        }

        return ForumRepository.queryForums(query.toString());
    }

    final ForumQueryBuilder setLoggedInOnly(boolean loggedInOnly) {
        this.loggedInOnly = true;
        return this;
    }

    final ForumQueryBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    final ForumQueryBuilder setOrderBy(String orderByString) {
        this.orderBy = orderByString;
        return this;
    }

    final ForumQueryBuilder setFavoritesOnly(boolean favoritesOnly) {
        this.favoritesOnly = true;
        return this;
    }

}
