package com.syledor.tapatalkpro.action;

/**
 * The CMS check callback as {@link ForumEntryLoader} creates it.
 */
public interface CmsCheckCallback extends CmsConfigCallback {
}
