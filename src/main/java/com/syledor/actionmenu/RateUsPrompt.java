/*
 * Decides when to ask the user to rate the app and shows the matching dialog, keeping its counters
 * in shared preferences so they survive restarts. showRateUsIfNeeded and showRebrandingRateDialog
 * each count their own calls under separate keys and show a dialog only past a threshold. The
 * button listeners in this package then reset, disable or act on those same keys, reaching the
 * host through the activity field.
 */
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

public final class RateUsPrompt
{
  private final int maxPromptCount = 50;
  Activity activity;
  private ForumManager helper = new ForumManager();
  
  public RateUsPrompt(Activity hostActivity)
  {
    this.activity = hostActivity;
  }
  
  // One-time head start of 10 for the rate-us counter, kept just below the prompt threshold of 30
  public static void adjustRateUsCounters(Context context)
  {
    SharedPreferences prefs = PreferenceUtil.getSharedPreferences(context);
    if (prefs.getBoolean(PreferenceUtil.RATE_US_BOOST_PENDING, true))
    {
      SharedPreferences.Editor editor = prefs.edit();
      // The pending flag is cleared in the same commit as the new count, so the boost runs once.
      editor.putBoolean(PreferenceUtil.RATE_US_BOOST_PENDING, false);
      // A missing count defaults to 1; 5 becomes 15, 25 becomes 35 and is clamped to 29, and a
      // count already at 30 or more is left unchanged.
      int count = prefs.getInt(PreferenceUtil.RATE_US_COUNT, 1);
      if (count < 30)
      {
        count += 10;
        if (count >= 30) {
          editor.putInt(PreferenceUtil.RATE_US_COUNT, 29);
        } else {
          editor.putInt(PreferenceUtil.RATE_US_COUNT, count);
        }
      }
      editor.commit();
    }
  }
  
  public final void showRebrandingRateDialog(RebrandingConfig config)
  {
    StringUtils.checkAppFlavor();
    SharedPreferences prefs = PreferenceUtil.getSharedPreferences(this.activity);
    // Once disabled by the store or "don't ask" button, the call returns before counting.
    if (prefs.getBoolean("byo.rateus_disable", false)) {
      return;
    }
    // Each enabled call adds one, even when the config disallows the prompt; with it allowed, the
    // dialog first shows on the 50th call and again on each later call until a button resets or
    // disables it.
    int count = 1 + prefs.getInt("byo.rateus_count", 0);
    prefs.edit().putInt("byo.rateus_count", count).apply();
    if ((config.isShouldShowRateUs()) && (count >= 50))
    {
      String message = config.getRateUsTipMsg();
      // Falls back to the built-in message when the config supplies none.
      if (StringUtils.isEmpty(message)) {
        message = this.activity.getString(R.string.rate_message_rebranding);
      }
      // Yes opens the store and disables, No zeroes the count, and the neutral button disables.
      new AlertDialog.Builder(this.activity).setTitle(R.string.rate_title).setMessage(message).setPositiveButton(R.string.rate_yes, new OpenStoreClickListener(this, prefs)).setNegativeButton(R.string.rate_no, new ResetCountClickListener(this, prefs)).setNeutralButton(R.string.donnot_ask_me_again, new DisableRateClickListener(this, prefs)).create().show();
    }
  }
  
  public final boolean showRateUsIfNeeded()
  {
    SharedPreferences prefs = PreferenceUtil.getSharedPreferences(this.activity);
    int reachedThreshold;
    // The counter advances only while the prompt is enabled; when disabled nothing is written and
    // no dialog shows.
    if (prefs.getBoolean(PreferenceUtil.RATE_US_ENABLED, true))
    {
      int count = 1 + prefs.getInt(PreferenceUtil.RATE_US_COUNT, 0);
      prefs.edit().putInt(PreferenceUtil.RATE_US_COUNT, count).apply();
      if (count >= 30) {
        reachedThreshold = 1;
      } else {
        reachedThreshold = 0;
      }
    }
    else
    {
      reachedThreshold = 0;
    }
    int shouldShow;
    // Showing also needs a logged-in session and at least two accounts; otherwise the raised count
    // stays, so the next qualifying call shows at once.
    if ((reachedThreshold != 0) && (UserSession.getInstance().isLoggedIn()))
    {
      ForumManager.getAllAccounts(this.activity);
      if (ForumManager.getAllAccounts(this.activity).size() >= 2) {
        shouldShow = 1;
      } else {
        shouldShow = 0;
      }
    }
    else
    {
      shouldShow = 0;
    }
    if (shouldShow != 0)
    {
      TapatalkTracker tracker = TapatalkTracker.getInstance();
      TapatalkTracker.TrackerType trackerType = TapatalkTracker.TrackerType.ALL;
      tracker.logEventAsync("Viewed Rate_Us");
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
      builder.setTitle(this.activity.getString(R.string.rate_us_title));
      builder.setMessage(this.activity.getString(R.string.rateus_reviewmessage));
      builder.setPositiveButton(this.activity.getString(R.string.yes), new ReviewClickListener(this));
      builder.setNegativeButton(this.activity.getString(R.string.later), new NotNowClickListener(this));
      builder.setNeutralButton(this.activity.getString(R.string.donnot_ask_me_again), new DismissClickListener(this));
      AlertDialog dialog = builder.create();
      dialog.show();
      // Touches outside the dialog do not dismiss it.
      dialog.setCanceledOnTouchOutside(false);
      // true tells the caller a dialog is now on screen.
      return true;
    }
    return false;
  }
}
