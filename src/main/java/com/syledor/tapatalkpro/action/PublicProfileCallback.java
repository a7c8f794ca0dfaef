/*
 * Callback contract that receives a public-profile lookup's status flag, description text and
 * parsed profile bean.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.PublicProfilesBean;

public interface PublicProfileCallback extends ActionListener {
    public void onPublicProfileResult(boolean status, String text,
                                      PublicProfilesBean bean);
}
