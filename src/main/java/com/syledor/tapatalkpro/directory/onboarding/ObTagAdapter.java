package com.syledor.tapatalkpro.directory.onboarding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * The interest grid of onboarding: a search bar (view type 0), the tags (2), a search link at the
 * end (1), or, while loading failed, a reload row (1002) instead of the tags. Tapping a tag toggles
 * its selection; the selection outlives setTags.
 */
public final class ObTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int TYPE_SEARCH_BAR = 0;
    static final int TYPE_SEARCH_LINK = 1;
    static final int TYPE_TAG = 2;
    static final int TYPE_RELOAD = 1002;

    private final Context context;
    private final ArrayList<InterestTag> tags = new ArrayList<InterestTag>();
    private final ArrayList<InterestTag> selectedTags = new ArrayList<InterestTag>();
    private boolean loading;
    OnTagClickListener listener;

    public ObTagAdapter(Context context) {
        this.context = context;
    }

    public void setTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(ArrayList<InterestTag> newTags) {
        tags.clear();
        if (newTags != null) {
            for (InterestTag tag : newTags) {
                if (tag != null && !tags.contains(tag)) {
                    tags.add(tag);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** Puts the tag first (unless it is already listed) and selects or deselects it. */
    public void addTag(InterestTag tag, boolean selected) {
        if (tag == null) {
            return;
        }
        if (!tags.contains(tag)) {
            tags.add(0, tag);
        }
        selectedTags.remove(tag);
        if (selected) {
            selectedTags.add(tag);
        }
        notifyDataSetChanged();
    }

    /** Replaces the listed tag of the same name, e.g. by one that has its image. */
    public void refreshTag(InterestTag tag) {
        int index = tags.indexOf(tag);
        if (index >= 0) {
            tags.set(index, tag);
            int selectedIndex = selectedTags.indexOf(tag);
            if (selectedIndex >= 0) {
                selectedTags.set(selectedIndex, tag);
            }
            notifyItemChanged(index + 1);
        }
    }

    /** True shows the reload row while there are no tags. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public ArrayList<InterestTag> getSelectedTags() {
        return new ArrayList<InterestTag>(selectedTags);
    }

    private boolean showsReload() {
        return loading && tags.isEmpty();
    }

    @Override
    public int getItemCount() {
        return showsReload() ? 2 : tags.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_SEARCH_BAR;
        }
        if (showsReload()) {
            return TYPE_RELOAD;
        }
        return position <= tags.size() ? TYPE_TAG : TYPE_SEARCH_LINK;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TAG) {
            return new TagHolder(LayoutInflater.from(context).inflate(R.layout.ob_choose_tag_item, parent, false));
        }
        int padding = StringUtils.dpToPx(context, 16);
        View view;
        if (viewType == TYPE_SEARCH_BAR) {
            // Not a TextView, which tells the listener the bar at the top was tapped.
            LinearLayout bar = new LinearLayout(context);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(context);
            icon.setImageResource(R.drawable.abc_ic_search_api_material);
            bar.addView(icon);
            TextView hint = new TextView(context);
            hint.setText(R.string.ob_search_interests_hint);
            hint.setPadding(padding, 0, 0, 0);
            bar.addView(hint);
            view = bar;
        } else {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setText(viewType == TYPE_RELOAD ? R.string.try_again : R.string.ob_search_more_interests);
            view = text;
        }
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TagHolder) {
            InterestTag tag = tags.get(position - 1);
            TagHolder tagHolder = (TagHolder) holder;
            boolean selected = selectedTags.contains(tag);
            tagHolder.titleView.setText(tag.getTagDisplay());
            ImageLoader.loadImage(tag.getImgUrl(), tagHolder.imageView, 0);
            tagHolder.maskView.setVisibility(selected ? View.VISIBLE : View.GONE);
            tagHolder.checkMarkView.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    final void onRowClick(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int type = getItemViewType(position);
        if (type == TYPE_TAG) {
            InterestTag tag = tags.get(position - 1);
            if (!selectedTags.remove(tag)) {
                selectedTags.add(tag);
            }
            notifyItemChanged(position);
        }
        if (listener == null) {
            return;
        }
        if (type == TYPE_TAG || type == TYPE_RELOAD) {
            listener.onTagClick(position);
        } else {
            listener.onViewClick(holder.itemView);
        }
    }

    final class TagHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleView;
        final ImageView imageView;
        final View maskView;
        final View checkMarkView;

        TagHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.ob_tag_item_text);
            imageView = (ImageView) itemView.findViewById(R.id.ob_tag_item_sharp);
            maskView = itemView.findViewById(R.id.ob_tag_item_mask);
            checkMarkView = itemView.findViewById(R.id.ob_tag_item_check_mark);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onRowClick(this);
        }
    }

    final class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RowHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onRowClick(this);
        }
    }
}
