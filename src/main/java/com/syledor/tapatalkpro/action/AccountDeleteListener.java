package com.syledor.tapatalkpro.action;

/**
 * Listener handed to {@link ForumAccountDeleter#deleteAccount}; the deleter sends its requests
 * without reporting back, so no callback is declared.
 */
public interface AccountDeleteListener {
}
