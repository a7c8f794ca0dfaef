package com.syledor.tapatalkpro.ui.base;

/**
 * Base of the sign-in and onboarding pages: a lifecycle-aware fragment (see BaseLifecycleFragment).
 */
public class BaseFragment extends BaseLifecycleFragment {
}
