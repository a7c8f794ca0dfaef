/*
 * Extends UserBean with a follow relation, an account type, and the current user's uid and
 * username on the forum. The relation constants are 1 and 2, and the type constants are 3 and 4,
 * so the two ranges do not overlap.
 */
package com.syledor.tapatalkpro.bean;

public class FollowUser extends UserBean {
	public final static int RELATION_FOLLOWING = 1;
	public final static int RELATION_FOLLOWER = 2;
	public final static int TYPE_TAPATALK = 3;
	public final static int TYPE_FORUM = 4;
	
	/**
	 * These are boxed Integers, so null means the value was never set.
	 */
	private Integer relation;
	private Integer type;
	private Integer myForumUid;
	private String myForumUserName;
	public Integer getRelation() {
		return relation;
	}
	public void setRelation(Integer relation) {
		this.relation = relation;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	
	public Integer getMyForumUid() {
		return myForumUid;
	}
	
	public void setMyForumUid(Integer myForumUid) {
		this.myForumUid = myForumUid;
	}
	
	public String getMyForumUserName() {
		return myForumUserName;
	}
	
	public void setMyForumUserName(String myForumUserName) {
		this.myForumUserName = myForumUserName;
	}
	
}
