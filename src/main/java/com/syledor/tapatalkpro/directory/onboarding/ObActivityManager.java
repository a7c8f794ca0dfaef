package com.syledor.tapatalkpro.directory.onboarding;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The screens of one multi-screen flow (onboarding, sign-in, creating a group), closed together
 * when the flow ends. Screens are held weakly, so a screen the system destroyed is simply skipped.
 * OnboardingActivityManager and OnboardingManager are names for this same object.
 */
public final class ObActivityManager {

    private static final ObActivityManager INSTANCE = new ObActivityManager();

    private final ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    private ObActivityManager() {
    }

    public static ObActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity held = activities.get(i).get();
            if (held == null || held == activity) {
                activities.remove(i);
            }
        }
        activities.add(new WeakReference<Activity>(activity));
    }

    /** Finishes every registered screen still open and forgets them all. */
    public synchronized void finishActivities() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void attach(Activity activity) {
        addActivity(activity);
    }

    public void reset() {
        finishActivities();
    }
}
