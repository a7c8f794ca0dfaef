/*
 * Opens the owner's BB element value as a link when the underlined attachment name of an image
 * link is tapped.
 */
package com.syledor.tools.image.imagedownload;

import android.view.View;

import com.syledor.tapatalkpro.link.LinkifyHelper;

final class OpenLinkListener implements View.OnClickListener {
    final PostImageView owner;

    OpenLinkListener(PostImageView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        LinkifyHelper.openLink(owner.activity, owner.bbElement.getValue());
    }
}
