package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.forum.createforum.CreateForumHelper;

import java.util.ArrayList;

/**
 * Serializable cache holder for a list of CreateForumHelper.CreateForum entries.
 */
public class LocalCreateForumCache extends BaseCacheObject {

	private static final long serialVersionUID = -8391408574984392312L;

	public ArrayList<CreateForumHelper.CreateForum> forumList;

}
