/*
 * Gives access to the app account, which is the shared UserSession instance; the class cannot be
 * instantiated and only forwards that one call.
 */
package com.syledor.tapatalkpro.bean;

/**
 * The app account ("Tapatalk ID"); the same account as UserSession.
 */
public final class TapatalkIdAccount {

    private TapatalkIdAccount() {
    }

    public static UserSession getInstance() {
        return UserSession.getInstance();
    }
}
