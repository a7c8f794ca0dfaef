package com.syledor.actionmenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.syledor.tapatalkpro.TapatalkApp;

/**
 * Positive button of the rebranding prompt: disables further prompts and opens the store page.
 */
final class OpenStoreClickListener
  implements DialogInterface.OnClickListener
{
  final RateUsPrompt outer;
  final SharedPreferences preferences;
  
  OpenStoreClickListener(RateUsPrompt paramRateUsPrompt, SharedPreferences paramSharedPreferences)
  {
    this.outer = paramRateUsPrompt;
    this.preferences = paramSharedPreferences;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    try
    {
      // Written before the launch, so a failed startActivity still leaves the prompt disabled.
      this.preferences.edit().putBoolean("byo.rateus_disable", true).apply();
      Intent localIntent = new Intent("android.intent.action.VIEW");
      localIntent.setData(Uri.parse(TapatalkApp.MARKET_URL));
      this.outer.activity.startActivity(localIntent);
    }
    catch (Exception localException)
    {
      // no app available to open the store link
    }
  }
}
