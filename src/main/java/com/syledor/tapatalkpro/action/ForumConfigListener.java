/*
 * Receives either an error message or the finished RedirectBean from a forum config lookup.
 */
package com.syledor.tapatalkpro.action;

public interface ForumConfigListener
{
    void onConfigError(String message);

    void onConfigLoaded(RedirectBean finalBean);
}
