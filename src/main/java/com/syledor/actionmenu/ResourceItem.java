/*
 * Menu entry data holding a drawable id and either a literal label or a string resource id. The
 * constructor used decides which text field is set; the other stays null or 0.
 */
package com.syledor.actionmenu;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public final class ResourceItem {
    @StringRes public int stringRes;
    public String label;
    @DrawableRes public int drawableRes;
    
    public ResourceItem(String label, int drawableRes) {
        this.label = label;
        // This constructor stores the given drawable id.
        this.drawableRes = drawableRes;
    }
    
    public ResourceItem(@StringRes int stringRes, @DrawableRes int drawableRes) {
        this.stringRes = stringRes;
        this.drawableRes = drawableRes;
    }
}
