package com.syledor.tapatalkpro.action;

/**
 * Outcome of a login started on behalf of a forum call (see ForumLoginGuard): the sign-in result
 * without error details.
 */
public interface ForumLoginListener extends SignInCallback {
}
