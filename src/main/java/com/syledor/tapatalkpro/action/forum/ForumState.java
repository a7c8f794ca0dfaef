/*
 * Holds a BaseActivity and a ForumStatus as public fields, which setup assigns together in one
 * call.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;

public class ForumState {
	public  BaseActivity adapter;
	public  ForumStatus forumStatus;
	

	public final void setup(BaseActivity adapter, ForumStatus forumStatus) {
		this.forumStatus = forumStatus;
		this.adapter = adapter;
	}
}
