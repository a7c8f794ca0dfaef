/*
 * Holds the single ForumCacheManager, created when getInstance first loads this class.
 */
package com.syledor.tapatalkpro.directory.onboarding;

final class InstanceHolder {
    static ForumCacheManager INSTANCE = new ForumCacheManager();
}
