package com.syledor.tapatalkpro.forum.moderator.sections;

/**
 * An action that needed the moderator login: told when the login succeeded so it can be retried.
 */
public interface ModeratorActions {
    void onLoginSuccess();
}
