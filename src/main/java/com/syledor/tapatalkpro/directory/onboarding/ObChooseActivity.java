/*
 * Shows onboarding interest tags in a grid, lets the user pick some, then searches forums for the
 * picked tags and opens the forum list. onCreate wires the Next button and the tag listeners, then
 * calls fetchTags. fetchTags loads suggested tags asynchronously, builds the grid and fills the
 * adapter. Tags chosen on ObSearchTagActivity come back through onActivityResult and are merged
 * into the same adapter. The adapter's selection drives Next. selectedTags and suggestedTags are
 * shared by both paths, so search picks are kept apart from suggestions.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.TagFilter;
import com.syledor.tapatalkpro.action.TagFilterCallback;
import com.syledor.tapatalkpro.action.search.ForumSearcher;
import com.syledor.tapatalkpro.action.search.InterestTagLoader;
import com.syledor.tapatalkpro.action.search.SearchCallback;
import com.syledor.tapatalkpro.action.search.TagCallback;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignUtil;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.GridSpacingDecoration;
import com.syledor.tools.LoadingDialogHelper;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public class ObChooseActivity extends BaseActivity {

    View progressLayout;
    RecyclerView recyclerView;
    ObTagAdapter adapter;
    /**
     * Tags returned from the search screen that were neither suggested nor already held; fetchTags
     * places them ahead of the suggestions when it fills the grid.
     */
    ArrayList<InterestTag> selectedTags = new ArrayList<>();
    /**
     * Replaced as a whole by each non-empty load in fetchTags; onActivityResult checks it so a
     * suggested tag is not added to selectedTags a second time.
     */
    ArrayList<InterestTag> suggestedTags = new ArrayList<>();
    ObNextBtnView nextButton;
    /**
     * Created on the first Next press and reused after that; the search callback, onPause and
     * onResume hide it.
     */
    TapatalkIdSignUtil progressDialog2;

    /**
     * Started for a result with request code 2006; CLEAR_TOP reuses an existing instance in the
     * task and removes the activities above it instead of stacking another copy.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, ObChooseActivity.class);
        intent.putExtra("should_clear_select", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, 2006);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // pick it up.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_choose_layout);
        setToolbar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.ob_choose_title);
            setBackIcon(R.drawable.app_back);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.all_white)));
        }

        TapatalkTracker.getInstance().trackSimpleEvent("OB_Viewed Category Search");
        LoadingDialogHelper.init(this);
        ObActivityManager.getInstance().addActivity(this);
        progressLayout = findViewById(R.id.ob_choose_progress_layout);
        recyclerView = (RecyclerView) findViewById(R.id.ob_choose_recyclerview);
        nextButton = (ObNextBtnView) findViewById(R.id.ob_choose_next_btn);
        // Next stays disabled and the grid stays hidden until tags load; the enabled state is then
        // recomputed from the adapter's selection after each tap or search return.
        nextButton.setEnabled(false);
        recyclerView.setVisibility(View.GONE);
        KeyboardUtils.attach(this, recyclerView);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button may still get clicks while nothing is selected, so this guard stops
                // an empty search.
                if (adapter.getSelectedTags().size() == 0) {
                    return;
                }
                ArrayList<String> ids = new ArrayList<>();
                for (InterestTag tag : adapter.getSelectedTags()) {
                    ids.add(tag.getTag());
                    if (!selectedTags.contains(tag)) {
                        //新选中的
                    }
                }

                TapatalkTracker.getInstance().trackEventWithValue("ob_pick_int_lv2_next", "sub_category_number", ids.size());
                // The tag ids are saved before the search starts, so the choice is stored even
                // when no forums are found.
                OnboardingHelper.saveSelectedTags(ids);
                if (progressDialog2 == null) {
                    progressDialog2 = new TapatalkIdSignUtil(ObChooseActivity.this);
                }
                progressDialog2.showProgress();
                final String keywordsStr = StringUtils.join(ids);
                ForumSearcher searcher = new ForumSearcher(ObChooseActivity.this);
                searcher.searchForums(keywordsStr, 1, 1, "all", 1, new SearchCallback() {
                    @Override
                    public void onResults(ArrayList<?> results, ArrayList<TapatalkForum> tapatalkForums) {
                        // Forums come from two lists; objects in results that are not
                        // TapatalkForum are dropped, and the second list is appended after them.
                        ArrayList<TapatalkForum> data = new ArrayList<>();
                        if (results != null) {
                            for (Object o: results) {
                                if (o instanceof TapatalkForum) {
                                    data.add((TapatalkForum) o);
                                }
                            }
                        }
                        if (tapatalkForums != null) {
                            data.addAll(tapatalkForums);
                        }
                        // The progress is hidden before branching so both the success path and the
                        // no-result path close it.
                        if (progressDialog2 != null) {
                            progressDialog2.hideProgress();
                        }

                        try {
                            // A non-empty result is cached and ObForumListActivity opens with the
                            // keywords and the selected tags; an empty one shows a dialog whose OK
                            // button only dismisses it, and the user stays here.
                            if (!StringUtils.isEmptyCollection(data)) {
                                Intent intent = new Intent(ObChooseActivity.this, ObForumListActivity.class);
                                intent.putStringArrayListExtra("keyword", ids);
                                intent.putExtra("interest_tags", adapter.getSelectedTags());
                                OnboardingHelper.saveCachedForums(ObChooseActivity.this, data);
                                startActivity(intent);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ObChooseActivity.this);
                                builder.setTitle(R.string.sorry_exmark).setMessage(R.string.ob_find_group_fail).setPositiveButton(R.string.ok, null);
                                builder.create().show();
                                TapatalkTracker.getInstance().trackSimpleEvent("ob_search_forum_failed");
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });

        adapter = new ObTagAdapter(this);
        adapter.setTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                int itemViewType = adapter.getItemViewType(position);
                // View type 1002 is the reload item: the progress shows and the tags are fetched
                // again; any other tap only re-evaluates whether Next is enabled.
                if (itemViewType == 1002) {
                    //reload tags
                    progressLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    fetchTags();
                } else {
                    nextButton.setEnabled(adapter.getSelectedTags().size() > 0);
                }
            }

            @Override
            public void onViewClick(View v) {
                // A TextView sender counts as the bottom search entry and any other view as the
                // top one; this only changes the tracked position value.
                boolean isFooter = v instanceof TextView;
                TapatalkTracker.getInstance().trackEventWithValue("OB_Category Search: Clicked Search Bar", "Position", isFooter ?
                        "Bottom" : "Top");
                Intent intent = new Intent(ObChooseActivity.this, ObSearchTagActivity.class);
                intent.putExtra("interest_tags", adapter.getSelectedTags());
                // Request code 43 is the one that onActivityResult matches to merge the returned
                // tags.
                startActivityForResult(intent, 43);
            }
        });
        fetchTags();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 43 && resultCode == RESULT_OK) {
            // A null Intent is ignored; when data is present, the "tags" extra is expected to hold
            // an InterestTag.Wrapper.
            if (data == null) return;
            InterestTag.Wrapper wrapper = (InterestTag.Wrapper) data.getSerializableExtra("tags");
            ArrayList<InterestTag> tags = wrapper.getItems();
            final ArrayList<InterestTag> needRefreshTags = new ArrayList<>();
            if (tags != null) {
                for (InterestTag tag : tags) {
                    // For example, a returned tag that is not among the suggestions is recorded
                    // once in selectedTags and queued for an image refresh if it has no image URL;
                    // a returned suggested tag is only marked selected in the adapter.
                    if (!suggestedTags.contains(tag) && !selectedTags.contains(tag)) {
                        selectedTags.add(tag);
                        if (StringUtils.isEmpty(tag.getImgUrl())) {
                            needRefreshTags.add(tag);
                        }
                    }
                    if (!adapter.getSelectedTags().contains(tag)) {
                        adapter.addTag(tag, true);
                    }
                    adapter.setLoading(false);
                }
                //需要更新图片
                TagFilter tagFilter = new TagFilter(this);
                // filterTags is called even when nothing needs refreshing; each tag it hands back
                // replaces its entry in the adapter, so the missing images can appear.
                tagFilter.filterTags(needRefreshTags, new TagFilterCallback() {
                    @Override
                    public void onTagsFiltered(ArrayList<InterestTag> origin) {
                        if (!StringUtils.isEmptyCollection(origin)) {
                            for (InterestTag tag : origin) {
                                adapter.refreshTag(tag);
                            }
                        }
                    }
                });
            }
            if (recyclerView != null) {
                // After the merge, the grid scrolls back to the first position.
                recyclerView.scrollToPosition(0);
            }
            nextButton.setEnabled(adapter.getSelectedTags().size() > 0);
        }
    }

    /**
     * Runs from onCreate and again from the reload item; it rebuilds the layout manager and
     * adapter binding on every load.
     */
    final void fetchTags() {
        InterestTagLoader loader = new InterestTagLoader(this);
        loader.loadTags(null, new TagCallback() {
            @Override
            public void onTagsLoaded(ArrayList<InterestTag> data) {
                //figure out how many columns
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                int width = screenWidth > screenHeight ? screenHeight : screenWidth;
                float padding = getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
                float contentWidth = width;
                // The column count comes from resources, so it can vary with screen configuration.
                final int columnCount = getResources().getInteger(R.integer.favforum_columns);

                int pad = StringUtils.dpToPx(ObChooseActivity.this, 12);
                GridLayoutManager layoutManager = new GridLayoutManager(ObChooseActivity.this , columnCount);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Header, section (0, 1) and reload (1002) rows span the whole width; with
                        // 3 columns they return 3, while each tag cell returns 1 and shares a row
                        // with two others.
                        int type = adapter.getItemViewType(position);
                        // these view types take the whole row
                        if (type == 0 ||
                                type == 1 ||
                                type == 1002) {
                            return columnCount;
                        } else {
                            return 1;
                        }
                    }
                });
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                StringUtils.configureRecyclerView(recyclerView);
                GridSpacingDecoration decoration = new GridSpacingDecoration();
                decoration.setColumnCount(columnCount);
                // The 12dp spacing between cells comes from the decoration, which is why the
                // RecyclerView padding is zeroed below.
                decoration.setSpacing(pad);
                decoration.setMode(1);
                recyclerView.addItemDecoration(decoration);
                recyclerView.setPaddingRelative(0 , 0 , 0 , 0);

                //reset views
                progressLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                //resolve data
                if (StringUtils.isEmptyCollection(data)) {
                    // An empty or missing list switches the adapter to its loading state but still
                    // reveals the grid, so the user is not left on the progress view.
                    adapter.setLoading(true);
                } else {
                    adapter.setLoading(false);
                    // Tags picked through search come first, then the new suggestions, so earlier
                    // picks stay visible at the top.
                    suggestedTags = data;
                    ArrayList<InterestTag> initData = new ArrayList<>();
                    initData.addAll(selectedTags);
                    initData.addAll(suggestedTags);
                    adapter.setTags(initData);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // onPause and onResume both hide the progress, so a spinner from an earlier search is not
        // showing when the screen returns.
        if (progressDialog2 != null) {
            progressDialog2.hideProgress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (progressDialog2 != null) {
            progressDialog2.hideProgress();
        }
    }
}
