/*
 * Two methods split the ban outcome, and only the failure call carries text.
 */
package com.syledor.tapatalkpro.action.forum;

/**
 * Outcome of a BanUserAction (m_ban_user): onFailure gets the forum's reason text.
 */
public interface BanUserListener {
    void onSuccess();

    void onFailure(String errorText);
}
