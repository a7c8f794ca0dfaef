/*
 * A feed row that promotes VIP: the type picks the title, with 2 the forum title and anything else
 * the general one. A tap on the row opens the purchase screen, and the close button hides the row
 * in place.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.vip.PurchaseVipActivity;
import com.tapatalk.fiatforumcom.R;

/**
 * The VIP upsell row of a feed (type 1 the home feed, 2 a forum's feed): a tap opens the VIP
 * purchase screen, the close button folds the row away.
 */
public class VipBannerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Request code for startActivityForResult, so the hosting activity can tell the purchase
     * result apart from its other results.
     */
    static final int REQUEST_PURCHASE_VIP = 11;

    public VipBannerViewHolder(View itemView, int type) {
        super(itemView);
        TextView title = (TextView) itemView.findViewById(R.id.title);
        title.setText(type == 2 ? R.string.vip_banner_forum_title : R.string.vip_banner_title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, PurchaseVipActivity.class);
                // Only an Activity can start for a result. Any other context must add
                // FLAG_ACTIVITY_NEW_TASK to start an activity at all.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, REQUEST_PURCHASE_VIP);
                } else {
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
        itemView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Height 0 together with GONE keeps the closed row from taking any space. Layout
                // params are null when the row is not yet attached to a parent, and then only the
                // visibility changes.
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                if (params != null) {
                    params.height = 0;
                    itemView.setLayoutParams(params);
                }
                itemView.setVisibility(View.GONE);
            }
        });
    }
}
