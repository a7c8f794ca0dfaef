package com.syledor.tapatalkpro.action.search;

/**
 * The answer to an email (and username) check: failed is true when the server refused (the email
 * is taken), null when it could not be asked; usernameExists tells whether the username is taken;
 * description is the server's text; suggestedUsername a free name it offers.
 *
 * EmailChecker reports through onResult. Its users implement the answer under the name onEmailChecked
 * or onCheckResult; each name passes the answer on to the next, so whichever one is implemented
 * receives it.
 */
public interface EmailCheckCallback {

    default void onResult(Boolean failed, boolean usernameExists, String description, String suggestedUsername) {
        onEmailChecked(failed, usernameExists, description, suggestedUsername);
    }

    default void onEmailChecked(Boolean failed, boolean usernameExists, String description, String suggestedUsername) {
        onCheckResult(failed, usernameExists, description, suggestedUsername);
    }

    default void onCheckResult(Boolean failed, boolean usernameExists, String description, String suggestedUsername) {
    }
}
