/*
 * Loads interest tags and shows them in a grid from which the user picks categories. The list
 * stays hidden behind a progress layout until InterestTagLoader calls back. That callback builds
 * the grid layout manager, the adapter and the spacing decoration, swaps the two views' visibility
 * and hands the tags to the adapter. Moving a chosen tag enables the next button, which starts
 * disabled, and its click handler does nothing.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.search.InterestTagLoader;
import com.syledor.tapatalkpro.action.search.TagCallback;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tapatalkpro.view.GridSpacingDecoration;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public class ChooseCategoryActivity extends BaseForumActivity {

    RecyclerView recyclerView;
    ChooseTagAdapter categoryAdapter;
    ObNextBtnView nextButton;
    private ArrayList<InterestTag> selectedTags = new ArrayList<>();
    ArrayList<InterestTag> interestTags = new ArrayList<>();
    private View contentView;
    View progressLayout;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (contentView != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            contentView.setPadding(padding, 0, padding, 0);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_category_lay);
        contentView = findViewById(R.id.create_content);
        progressLayout = findViewById(R.id.ob_choose_progress_layout);
        recyclerView = (RecyclerView) findViewById(R.id.ob_choose_recyclerview);
        nextButton = (ObNextBtnView) findViewById(R.id.ob_choose_next_btn);
        // The button stays disabled until the first tag move reported by the adapter listener.
        nextButton.setEnabled(false);

        recyclerView.setVisibility(View.GONE);
        // Touching the list hides the soft keyboard.
        KeyboardUtils.hideSoftKeyboardOnTouch(this, recyclerView);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

            }
        });


        // Every grid object is created inside this callback, so categoryAdapter stays null until
        // the tags arrive.
        new InterestTagLoader(this).loadTags(null, new TagCallback() {
            @Override
            public void onTagsLoaded(ArrayList<InterestTag> tags) {
                int width;
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int screenHeight = getResources().getDisplayMetrics().heightPixels;

                // The shorter screen side is used, so the value is the same in both orientations.
                // For example, 1080x1920 pixels gives 1080.
                if (screenWidth > screenHeight) {
                    width = screenHeight;
                } else {
                    width = screenWidth;
                }
                float dervedWidth = width - 2 * getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
                int columns = getResources().getInteger(R.integer.favforum_columns);
                // A 12dp gap is converted to pixels for the spacing decoration.
                int dimension = StringUtils.dpToPx(ChooseCategoryActivity.this, 12);
                final GridLayoutManager layoutManager = new GridLayoutManager(
                        ChooseCategoryActivity.this, columns);
                layoutManager
                        .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                            @Override
                            public int getSpanSize(int position) {
                                // Items of CHOOSE_TAG_VIEW_TYPE take 3 spans and all others take
                                // 1. With 3 columns, such an item fills a whole row.
                                return categoryAdapter.getItemViewType(position) == ChooseTagAdapter.CHOOSE_TAG_VIEW_TYPE ? 3 : 1;
                            }
                        });

                // The listener reads categoryAdapter from the field, which is assigned here before
                // the adapter can report any move.
                categoryAdapter = new ChooseTagAdapter(ChooseCategoryActivity.this, new ChooseTagListener() {
                    @Override
                    public void onChooseTagMoved(int index) {
                        categoryAdapter.moveChooseTag(index);
                        nextButton.setEnabled(true);
                    }
                });
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(categoryAdapter);
                GridSpacingDecoration itemDecoration = new GridSpacingDecoration();
                // The decoration gets the same column count as the layout manager, so gaps line up
                // with the columns.
                itemDecoration.setSpanCount(columns);
                itemDecoration.setSpacing(dimension);
                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setPaddingRelative(0, 0, 0, 0);

                progressLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The loaded list replaces the empty initial list.
                interestTags = tags;

                // The tags are copied into a list of Object, the type passed to setItems.
                ArrayList<Object> list = new ArrayList<>();
                list.addAll(interestTags);
                categoryAdapter.setItems(list);
            }
        });
    }

}
