/*
 * Holder for a plain text profile row; it keeps the content container and the text view for
 * binding code in this package.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class PlainTextHolder extends RecyclerView.ViewHolder {

    View contentView;
    TextView plainText;

    public PlainTextHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.fl_content);
        plainText = (TextView) itemView.findViewById(R.id.profile_item_plain_text);
    }
}
