/*
 * Hosts the onboarding join, login, welcome and bind screens as a stack of fragments. start()
 * records that the join screen was shown, maps the caller's data source to a function and launches
 * this activity for request code 37. onCreate reads that function and pushes the matching first
 * fragment. showFragment puts a given fragment into the single frame and remembers it as
 * currentFragment. The back key and the toolbar up button pop the stack and finish the activity
 * when they reach the last fragment. The activity also owns one progress dialog that its fragments
 * can show and hide, and it passes activity results on to the visible fragment.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingActivityManager;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.net.net.IntentExtras;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.Stack;

public class ObJoinActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    /**
     * Set in onCreate, and true only when function equals end_onboarding, ignoring case.
     */
    public boolean isFromOnboarding = false;
    public boolean isFromSignIn = false;
    private boolean saveProfile = false;
    /**
     * The values sign_up, login, end_onboarding and bind each select a first fragment. Any other
     * value pushes none and leaves the stack empty.
     */
    private String function = "";
    private String forgetPasswordEmail = "";
    /**
     * This is the fragment most recently passed to showFragment, and onActivityResult forwards
     * results to it.
     */
    private BaseLifecycleFragment currentFragment;
    /**
     * The top of the stack is the fragment shown in the frame. pushFragment, popFragment and the
     * back key keep the two in step.
     */
    private Stack<BaseLifecycleFragment> fragmentStack = new Stack<BaseLifecycleFragment>();

    public static void start(Activity activity, String dataFrom) {
        start(activity, dataFrom, null);
    }

    public static void start(Activity activity, String dataFrom, String forumName) {

        // A null activity returns before the preference is written, so nothing is recorded or
        // launched.
        if (activity == null) {
            return;
        }
        // The preference is marked as shown before the launch, and apply() writes it without
        // blocking the caller.
        SharedPreferences sp = PreferenceUtil.getPreferences(activity);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PreferenceUtil.KEY_HAS_SHOWN_JOIN, true);
        editor.apply();

        Intent loginIntent = new Intent();
        loginIntent.setClass(activity, ObJoinActivity.class);
        String function = "sign_up";
        // For example, data_from_chat maps to end_onboarding and data_from_entry_profile_login
        // maps to login. Any unlisted value, like data_from_join_forum, falls to sign_up. A null
        // dataFrom throws, because a switch on a String calls hashCode on it.
        switch (dataFrom) {
            case "data_from_entry_profile":
            case "data_from_join_forum":
            default:
                function = "sign_up";//Sign Up
                break;
            case "data_from_entry_profile_login":
                function = "login";//Login
                break;
            case "data_from_purchase_activity":
            case "data_from_30_days":
            case "data_from_chat":
            case "data_from_post_to_tapatalk":
            case "data_from_public_profile":
            case "data_from_upload_photo":
            case "data_from_upload_attch":
                function = "end_onboarding";//Onboarding Done
                break;
        }
        loginIntent.putExtra("function", function);
        // This entry point always asks to save the profile, and onCreate reads the flag back.
        loginIntent.putExtra("tag_bool_is_save_profile", true);
        loginIntent.putExtra("key_data_from", dataFrom);
        // The forum name is added only when it is non-empty, so fragments find no key_forum_name
        // extra otherwise.
        if (!StringUtils.isEmpty(forumName)) {
            loginIntent.putExtra("key_forum_name", forumName);
        }
        // Request code 37 is the same number that ObForgetPasswordActivity sets as its result
        // code.
        activity.startActivityForResult(loginIntent, 37);
    }

    /**
     * Adds the fragment when the frame is empty and replaces the current one otherwise, using the
     * fragment's hash code as its tag. commitAllowingStateLoss lets the swap happen even after
     * state is saved, but that change can be lost on restore. The options menu is rebuilt for the
     * new fragment.
     */
    private void showFragment(BaseLifecycleFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ts = fragmentManager.beginTransaction();
        Fragment old = fragmentManager.findFragmentById(R.id.fragmentframe);
        if (old == null) {
            ts.add(R.id.fragmentframe, fragment, String.valueOf(fragment.hashCode()));
        } else {
            ts.replace(R.id.fragmentframe, fragment, String.valueOf(fragment.hashCode()));
        }
        // currentFragment is set before the asynchronous commit runs, so it already names the new
        // fragment while the transaction is still pending.
        currentFragment = fragment;
        ts.commitAllowingStateLoss();
        invalidateOptionsMenu();
    }

    public final void pushFragment(BaseLifecycleFragment fragment) {
        fragmentStack.add(fragment);
        showFragment(fragment);
    }

    /**
     * For example, a stack [A, B] pops B and shows A again. A stack [A] pops to empty and the
     * activity finishes. An empty stack also finishes.
     */
    public final void popFragment() {
        if (!fragmentStack.isEmpty()) {
            fragmentStack.pop();
        }
        if (fragmentStack.isEmpty()) {
            finish();
        } else {
            showFragment(fragmentStack.peek());
        }
    }

    /**
     * One dialog is created on first use and reused after that. A call while it is showing returns
     * early, so repeated calls do not stack dialogs. Nothing is shown once the activity is
     * finishing, and any exception is ignored, so the flow continues without a spinner.
     */
    public final void showProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.tapatalkid_progressbar));
            }
            if (!isFinishing()) {
                progressDialog.setIndeterminate(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Cancels the dialog only when it is visible and keeps the object for the next showProgress
     * call.
     */
    public final void hideProgress2() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.cancel();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets the visible fragment react to activities it started through
        // this activity.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the layout inflated next uses it.
        setupWindowFeatures();
        ThemeUtil.applyTheme(this);
        if (getIntent().getBooleanExtra("is_onboarding_theme", false)) {
            StringUtils.applyOnboardingTheme(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_onboardingentry);
        setToolbar(findViewById(R.id.toolbar));

        // Missing extras fall back to an empty function and an empty forget-password email.
        IntentExtras extras = new IntentExtras(getIntent());
        function = extras.getString("function", "");
        isFromOnboarding = function.equalsIgnoreCase("end_onboarding");
        forgetPasswordEmail = extras.getString("forget_pwd_email", "");
        saveProfile = extras.getBoolean("tag_bool_is_save_profile");
        OnboardingActivityManager.getInstance().addActivity(this);
        switch (function) {
            case "sign_up":
                ObSignUpFragment fragment = ObSignUpFragment.newInstance();
                // Each first fragment receives the launching intent's extras as its arguments, so
                // key_data_from and key_forum_name from start() reach it.
                fragment.setArguments(getIntent().getExtras());
                pushFragment(fragment);
                break;
            case "login":
                OnboardingLoginFragment fragment2 = OnboardingLoginFragment.newInstance();
                fragment2.setArguments(getIntent().getExtras());
                pushFragment(fragment2);
                break;
            case "end_onboarding":
                GuidanceWelcomeFragment fragment4 = new GuidanceWelcomeFragment();
                fragment4.setArguments(getIntent().getExtras());
                pushFragment(fragment4);
                break;
            case "bind":
                // Binding a username and password to a silent account; the extras
                // bind_username, bind_email and bind_avatar_url prefill it.
                pushFragment(BindTidFragment.newInstance(getIntent()));
                break;
        }

        // The event is recorded on every creation while the session is bound, whichever fragment
        // was pushed.
        if (UserSession.getInstance().isBound()) {
            TapatalkTracker.getInstance().trackEvent("Viewed Bound TTID View");
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back pops one fragment, and finishes only when one or none is left; other keys go
            // to the default handling.
            if (fragmentStack.size() > 1) {
                fragmentStack.pop();
                showFragment(fragmentStack.peek());
            } else {
                // Unlike popFragment, this keeps the last fragment on the stack when the activity
                // finishes.
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button goes through popFragment, which finishes the activity once the
        // stack is empty.
        if (android.R.id.home == item.getItemId()) {
            popFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
