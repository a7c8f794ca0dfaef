package com.syledor.actionmenu;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Negative button of the rebranding prompt: restarts the count, so it asks again after 50 more
 * calls.
 */
final class ResetCountClickListener
  implements DialogInterface.OnClickListener
{
  final RateUsPrompt outer;
  final SharedPreferences preferences;
  
  ResetCountClickListener(RateUsPrompt paramRateUsPrompt, SharedPreferences paramSharedPreferences)
  {
    this.outer = paramRateUsPrompt;
    this.preferences = paramSharedPreferences;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.preferences.edit().putInt("byo.rateus_count", 0).apply();
  }
}
