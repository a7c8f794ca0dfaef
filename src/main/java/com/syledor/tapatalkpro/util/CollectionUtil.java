/*
 * Thin wrappers over StringUtils, plus a null-aware map check, used by the onboarding screens.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * List helpers of the onboarding screens.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return StringUtils.isEmptyCollection(collection);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        // A null map counts as empty, so callers need no separate null check.
        return map == null || map.isEmpty();
    }

    /** The forums' ids joined by commas. */
    public static String getForumIds(List<TapatalkForum> forums) {
        return StringUtils.joinForumIds(forums);
    }

    /** The search keywords as one string, joined the same way the tag screen joins them. */
    public static String joinKeywords(Collection<String> keywords) {
        // Delegates to StringUtils.join, so the keyword string matches the tag screen's format
        // exactly.
        return StringUtils.join(keywords);
    }
}
