/*
 * The list is a raw ArrayList, so receivers must cast each element themselves.
 */
package com.syledor.tapatalkpro.action.forum;

import java.util.ArrayList;

/**
 * Receives the blog categories read by BlogApi.getBlogCategories, or null when none came back.
 */
public interface BlogCategoriesCallback {
    void onCategoriesLoaded(ArrayList categories);
}
