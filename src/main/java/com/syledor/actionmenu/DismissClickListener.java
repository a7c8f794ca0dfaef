package com.syledor.actionmenu;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.util.PreferenceUtil;

/**
 * "Don't ask again": turns the main prompt off for good, with no tracking event.
 */
final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  final RateUsPrompt outer;
  
  DismissClickListener(RateUsPrompt paramRateUsPrompt)
  {
    this.outer = paramRateUsPrompt;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    SharedPreferences.Editor localEditor = PreferenceUtil.getSharedPreferences(this.outer.activity).edit();
    localEditor.putBoolean(PreferenceUtil.RATE_US_ENABLED, false);
    localEditor.commit();
  }
}
