package com.syledor.tools.image.imagedownload;

import android.view.View;

import com.syledor.tapatalkpro.link.LinkHelper;

/**
 * Opens the BB element's value as a link. It is attached only when bbElement is an IMAGELINK, so
 * bbElement is not null.
 */
final class OpenLinkListener implements View.OnClickListener {
    final PostImageView owner;

    OpenLinkListener(PostImageView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        LinkHelper.openLink(owner.activity, owner.bbElement.getValue());
    }
}
