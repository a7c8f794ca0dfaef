/*
 * Forwards getInstance, so code that uses this name gets whatever ObActivityManager.getInstance
 * returns.
 */
package com.syledor.tapatalkpro.directory.onboarding;

/**
 * The name some onboarding and group-creation screens use for ObActivityManager.
 */
public final class OnboardingActivityManager {

    private OnboardingActivityManager() {
    }

    public static ObActivityManager getInstance() {
        return ObActivityManager.getInstance();
    }
}
