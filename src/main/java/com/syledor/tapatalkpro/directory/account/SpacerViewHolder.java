/*
 * Turns an inflated view into a fixed 12dp spacer whose background color follows the theme; taps
 * on it do nothing.
 */
package com.syledor.tapatalkpro.directory.account;

import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.tapatalk.fiatforumcom.R;

final class SpacerViewHolder extends BaseExpandableViewHolder implements View.OnClickListener {

    View spacerView;

    public SpacerViewHolder(View itemView) {
        super(itemView);
        spacerView = itemView;
        // The view must already carry layout params, as views inflated against a parent do. The
        // height is then overridden whatever the layout itself specified.
        ViewGroup.LayoutParams lp = spacerView.getLayoutParams();
        lp.height = DisplayUtils.dpToPx(itemView.getContext(), 12.0F);
        spacerView.setLayoutParams(lp);
        spacerView.setBackgroundResource(ThemeUtil.getColorRes(
                spacerView.getContext(),
                Integer.valueOf(R.color.background_gray_l),
                Integer.valueOf(R.color.dark_bg_color)
        ).intValue());
    }

    @Override
    public void onClick(View v) {
    }

}
