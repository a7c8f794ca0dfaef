/*
 * Drives a list that mixes InterestTag items with a marker string, CHOOSE_TAG_KEY, which renders
 * as a row of fixed brand-name chips. Tag rows show an image and a title, and switch to a
 * highlighted, checked look when subscribed. Tapping a tag marks the tags sharing its name as
 * subscribed and clears the rest, reports the position to the ChooseTagListener and redraws.
 * moveChooseTag places the marker at the start of the next group of three positions after a given
 * tag.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.directory.feed.FeedAdapter;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class ChooseTagAdapter extends FeedAdapter {

    public static int TAG_VIEW_TYPE = 0;
    public static int CHOOSE_TAG_VIEW_TYPE = 1;
    public static String CHOOSE_TAG_KEY = "choose_tag";

    /**
     * Holds InterestTag objects plus the marker string; moveChooseTag keeps a single marker by
     * removing the existing one before it adds one.
     */
    ArrayList<Object> items3 = new ArrayList<>();
    ChooseTagListener listener;
    /**
     * Fixed names shown as chips in every marker row; nothing changes them after construction.
     */
    private ArrayList<String> brandNames = new ArrayList<>();

    public ChooseTagAdapter(Activity activity, ChooseTagListener listener) {
        super(activity);
        this.listener = listener;
        brandNames.add("Chrysler&Dodge");
        brandNames.add("GM");
        brandNames.add("Mustang");
        brandNames.add("Jeep");
        brandNames.add("Other");
        brandNames.add("All Other European Marks");
        brandNames.add("Tesal");
        brandNames.add("Ford & Lincoln");
    }

    // Marks only the tag with the same name as subscribed
    private void selectTag(InterestTag selectedTag) {
        for (int i = 0; i < items3.size(); i++) {
            if (items3.get(i) instanceof InterestTag) {
                InterestTag tag = (InterestTag) items3.get(i);
                tag.isSubscribed = tag.getTag().equals(selectedTag.getTag());
            }
        }
    }

    /** Takes the tag out of the list and redraws it. */
    public final void removeTag(InterestTag tag) {
        // Relies on InterestTag equality; nothing is redrawn when the tag is not in the list.
        if (items3.remove(tag)) notifyDataSetChanged();
    }

    public final void setItems(ArrayList<Object> items) {
        // Keeps the caller's list object itself and does not notify, so the caller must trigger a
        // redraw.
        items3 = items;
    }

    public final void moveChooseTag(int position) {
        if (items3.contains(CHOOSE_TAG_KEY)) {
            int curPosition = items3.indexOf(CHOOSE_TAG_KEY);
            // Nothing moves when the tapped tag is one or two positions before the marker, already
            // in the group just above it; with the marker at 6, taps at 4 or 5 leave it in place.
            if (position >= curPosition || position + 3 <= curPosition) {
                int tempPosition;
                // Marker sits after the tapped tag, so position is unchanged by the removal:
                // position 1 gives (1/3+1)*3 = 3.
                if (position < curPosition) {
                    items3.remove(CHOOSE_TAG_KEY);
                    // Since position + 3 <= curPosition here, the result never exceeds the
                    // shortened list size, so no clamp is needed.
                    tempPosition = (position / 3 + 1) * 3;
                } else {
                    items3.remove(CHOOSE_TAG_KEY);
                    // The marker sat before the tag, so removing it shifts the tag down one and
                    // position - 1 is its new index; marker at 3, tap at 5 gives (4/3+1)*3 = 6.
                    tempPosition = (position - 1) / 3;
                    tempPosition = (tempPosition + 1) * 3;
                    // A tag in the last group pushes the target past the end, and the marker is
                    // then appended.
                    if (tempPosition >= items3.size()) {
                        tempPosition = items3.size();
                    }
                }
                items3.add(tempPosition, CHOOSE_TAG_KEY);
            }
        }else
        {
            // With no marker yet and 7 tags, tapping 5 gives 6, while tapping 6 gives 9, which is
            // clamped to 7 so the marker is appended.
            int tempPosition = (position / 3 + 1) * 3;
            if (tempPosition >= items3.size()) {
                tempPosition = items3.size();
            }
            items3.add(tempPosition, CHOOSE_TAG_KEY);
        }
        notifyDataSetChanged();
    }

    @Override
    
    public int getItemCount() {
        return items3.size();
    }

    @Override
    
    public int getItemViewType(int position) {
        // Anything other than an InterestTag, in practice the marker string, is drawn as the
        // brand-chip row.
        if (items3.get(position) instanceof InterestTag) {
            return TAG_VIEW_TYPE;
        } else {
            return CHOOSE_TAG_VIEW_TYPE;
        }
    }

    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == TAG_VIEW_TYPE) {
            TagItemHolder tagItemHolder = (TagItemHolder) holder;
            InterestTag interestTag = (InterestTag) items3.get(position);
            tagItemHolder.titleView.setText(interestTag.getTagDisplay());
            tagItemHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImage(interestTag.getImgUrl(), tagItemHolder.imageView, 0);
            if (interestTag.isSubscribed) {
                tagItemHolder.titleView.setTextColor(tagItemHolder.context.getResources().getColor(R.color.all_white));
                tagItemHolder.titleView.setBackgroundResource(R.color.trendingtopic_logocolor_blue);
                tagItemHolder.maskView.setVisibility(View.VISIBLE);
                tagItemHolder.checkMarkView.setVisibility(View.VISIBLE);
            } else {
                tagItemHolder.titleView.setTextColor(tagItemHolder.context.getResources().getColor(R.color.text_black_222222));
                tagItemHolder.titleView.setBackgroundResource(R.color.background_gray_f0);
                tagItemHolder.maskView.setVisibility(View.GONE);
                tagItemHolder.checkMarkView.setVisibility(View.GONE);
            }
            tagItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time; the notifyDataSetChanged that
                    // follows makes rows bind again with current positions.
                    selectTag((InterestTag) items3.get(position));
                    if (listener != null) {
                        listener.onChooseTagMoved(position);
                    }
                    notifyDataSetChanged();
                }
            });

        } else {
            BrandTagsHolder brandTagsHolder = (BrandTagsHolder) holder;
            brandTagsHolder.setBrandNames(brandNames);
        }

    }

    @Override
    
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TAG_VIEW_TYPE) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.ob_choose_tag_item, parent, false);
            TagItemHolder tagItemHolder = new TagItemHolder(root);
            return tagItemHolder;
        } else {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_category_lay, parent, false);
            BrandTagsHolder brandTagHolder = new BrandTagsHolder(root);
            return brandTagHolder;
        }
    }
}
