package com.syledor.actionmenu;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Neutral button of the rebranding prompt: sets the disable flag that showRebrandingRateDialog
 * checks first.
 */
final class DisableRateClickListener
  implements DialogInterface.OnClickListener
{
  final RateUsPrompt outer;
  final SharedPreferences preferences;
  
  DisableRateClickListener(RateUsPrompt paramRateUsPrompt, SharedPreferences paramSharedPreferences)
  {
    this.outer = paramRateUsPrompt;
    this.preferences = paramSharedPreferences;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.preferences.edit().putBoolean("byo.rateus_disable", true).apply();
  }
}
