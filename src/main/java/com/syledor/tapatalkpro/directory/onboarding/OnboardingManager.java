/*
 * Holds no state and cannot be instantiated; getInstance only forwards to
 * ObActivityManager.getInstance.
 */
package com.syledor.tapatalkpro.directory.onboarding;

/**
 * The name the group settings screen uses for ObActivityManager (attach = addActivity,
 * reset = finishActivities).
 */
public final class OnboardingManager {

    private OnboardingManager() {
    }

    public static ObActivityManager getInstance() {
        return ObActivityManager.getInstance();
    }
}
