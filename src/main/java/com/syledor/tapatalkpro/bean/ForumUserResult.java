package com.syledor.tapatalkpro.bean;

/**
 * Result of the recommended-users request of a forum (the request reports no users, as null).
 */
public class ForumUserResult {
}
