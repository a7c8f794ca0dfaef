/*
 * Abstract serializable user record whose subclasses supply a username, user id, avatar URL and
 * auid.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * What any user record shown with a name and an avatar offers.
 */
public abstract class BaseUserInfo implements Serializable {

    public abstract String getUsername();

    public abstract String getUserid();

    public abstract String getUserAvatarUrl();

    public abstract int getUserAuid();
}
