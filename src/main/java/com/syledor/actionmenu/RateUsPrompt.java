package com.syledor.actionmenu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

/**
 * Two independent prompts share this class: the main one counts under PreferenceUtil.RATE_US_COUNT
 * and shows at 30, the rebranding one counts under "byo.rateus_count" and shows at 50.
 */
public final class RateUsPrompt
{
  private final int maxPromptCount = 50;
  Activity activity;
  private ForumManager helper = new ForumManager();
  
  public RateUsPrompt(Activity paramActivity)
  {
    this.activity = paramActivity;
  }
  
  // One-time head start of 10 for the rate-us counter, kept just below the prompt threshold of 30
  public static void adjustRateUsCounters(Context paramContext)
  {
    SharedPreferences localSharedPreferences = PreferenceUtil.getSharedPreferences(paramContext);
    // The pending flag defaults to true and is cleared in the same commit, so the boost runs once
    // per install; a missing count is treated as 1.
    if (localSharedPreferences.getBoolean(PreferenceUtil.RATE_US_BOOST_PENDING, true))
    {
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      localEditor.putBoolean(PreferenceUtil.RATE_US_BOOST_PENDING, false);
      int i = localSharedPreferences.getInt(PreferenceUtil.RATE_US_COUNT, 1);
      if (i < 30)
      {
        i += 10;
        // Capped at 29 so the boost alone never triggers the prompt; the next showRateUsIfNeeded
        // call reaches 30. Example: 25 + 10 = 35 is stored as 29.
        if (i >= 30) {
          localEditor.putInt(PreferenceUtil.RATE_US_COUNT, 29);
        } else {
          localEditor.putInt(PreferenceUtil.RATE_US_COUNT, i);
        }
      }
      localEditor.commit();
    }
  }
  
  public final void showRebrandingRateDialog(RebrandingConfig paramRebrandingConfig)
  {
    StringUtils.checkAppFlavor();
    SharedPreferences localSharedPreferences = PreferenceUtil.getSharedPreferences(this.activity);
    if (localSharedPreferences.getBoolean("byo.rateus_disable", false)) {
      return;
    }
    // The count is bumped and saved on every call, even when the config says not to show, so it
    // keeps growing past 50 until a button resets it or disables the prompt.
    int i = 1 + localSharedPreferences.getInt("byo.rateus_count", 0);
    localSharedPreferences.edit().putInt("byo.rateus_count", i).apply();
    if ((paramRebrandingConfig.isShouldShowRateUs()) && (i >= 50))
    {
      String str = paramRebrandingConfig.getRateUsTipMsg();
      // Falls back to the built-in message when the config gives no tip text.
      if (StringUtils.isEmpty(str)) {
        str = this.activity.getString(R.string.rate_message_rebranding);
      }
      new AlertDialog.Builder(this.activity).setTitle(R.string.rate_title).setMessage(str).setPositiveButton(R.string.rate_yes, new OpenStoreClickListener(this, localSharedPreferences)).setNegativeButton(R.string.rate_no, new ResetCountClickListener(this, localSharedPreferences)).setNeutralButton(R.string.donnot_ask_me_again, new DisableRateClickListener(this, localSharedPreferences)).create().show();
    }
  }
  
  public final boolean showRateUsIfNeeded()
  {
    SharedPreferences localSharedPreferences = PreferenceUtil.getSharedPreferences(this.activity);
    int j;
    if (localSharedPreferences.getBoolean(PreferenceUtil.RATE_US_ENABLED, true))
    {
      // Each call counts one visit; from 30 on, every call qualifies until a button resets or
      // disables the prompt.
      int n = 1 + localSharedPreferences.getInt(PreferenceUtil.RATE_US_COUNT, 0);
      localSharedPreferences.edit().putInt(PreferenceUtil.RATE_US_COUNT, n).apply();
      if (n >= 30) {
        j = 1;
      } else {
        j = 0;
      }
    }
    else
    {
      j = 0;
    }
    int k;
    // Showing also needs a logged-in session and at least two accounts; otherwise false is
    // returned and nothing is displayed.
    if ((j != 0) && (UserSession.getInstance().isLoggedIn()))
    {
      ForumManager.getAllAccounts(this.activity);
      if (ForumManager.getAllAccounts(this.activity).size() >= 2) {
        k = 1;
      } else {
        k = 0;
      }
    }
    else
    {
      k = 0;
    }
    if (k != 0)
    {
      TapatalkTracker localTapatalkTracker = TapatalkTracker.getInstance();
      TapatalkTracker.TrackerType localTrackerType = TapatalkTracker.TrackerType.ALL;
      localTapatalkTracker.logEventAsync("Viewed Rate_Us");
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity);
      localBuilder.setTitle(this.activity.getString(R.string.rate_us_title));
      localBuilder.setMessage(this.activity.getString(R.string.rateus_reviewmessage));
      localBuilder.setPositiveButton(this.activity.getString(R.string.yes), new ReviewClickListener(this));
      localBuilder.setNegativeButton(this.activity.getString(R.string.later), new NotNowClickListener(this));
      localBuilder.setNeutralButton(this.activity.getString(R.string.donnot_ask_me_again), new DismissClickListener(this));
      AlertDialog localAlertDialog = localBuilder.create();
      localAlertDialog.show();
      // Outside taps cannot close it, so a visit that reaches the dialog ends in one of the three
      // buttons or the back key.
      localAlertDialog.setCanceledOnTouchOutside(false);
      return true;
    }
    return false;
  }
}
