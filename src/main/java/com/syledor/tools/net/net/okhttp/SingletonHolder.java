/*
 * Holds the one ForumHttpUtilsCache, built when this class is first initialized, which the
 * language makes thread-safe.
 */
package com.syledor.tools.net.net.okhttp;

final class SingletonHolder {
    static final ForumHttpUtilsCache instance = new ForumHttpUtilsCache();
}
