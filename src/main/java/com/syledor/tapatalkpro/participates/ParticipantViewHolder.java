/*
 * Caches one participant row's name, avatar and two badge views as the row's tag, so
 * ParticipatesAdapter finds them once per inflated row.
 */
package com.syledor.tapatalkpro.participates;

import android.view.View;
import android.widget.TextView;

import com.syledor.tools.image.roundedimageview.RoundedImageView;

public final class ParticipantViewHolder {
    TextView nameView;
    RoundedImageView avatarView;
    View ttIconView;
    View vipIconView;

    final ParticipatesAdapter owner;

    public ParticipantViewHolder(ParticipatesAdapter adapter) {
        owner = adapter;
    }
}
