package com.syledor.tapatalkpro.action;

/**
 * A ForumCallback for a forum login (ForumLogin.login), written inline by its callers: onSuccess
 * gets the ready ForumStatus, onError the error code and message.
 */
public abstract class ForumLoginCallback implements ForumCallback {
}
