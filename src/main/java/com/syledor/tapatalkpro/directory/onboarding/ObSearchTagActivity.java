package com.syledor.tapatalkpro.directory.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.TagFilter;
import com.syledor.tapatalkpro.action.search.InterestTagLoader;
import com.syledor.tapatalkpro.action.search.TagCallback;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Searches the onboarding interests (tags and sub-tags) by name; what is typed can also be picked
 * as a new interest. Starts with the selection of extra "interest_tags" and returns the selection
 * as extra "tags" (an InterestTag.Wrapper) when Done is tapped.
 */
public class ObSearchTagActivity extends BaseActivity {

    private static final int MENU_DONE = 0x1101;

    private final ArrayList<InterestTag> allTags = new ArrayList<InterestTag>();
    private final ArrayList<InterestTag> shownTags = new ArrayList<InterestTag>();
    ArrayList<InterestTag> selectedTags = new ArrayList<InterestTag>();
    private ArrayAdapter<String> listAdapter;
    EditText searchInput;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_search_tag_layout);
        setToolbar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.ob_choose_title);
        }
        ArrayList<InterestTag> given = (ArrayList<InterestTag>) getIntent().getSerializableExtra("interest_tags");
        if (given != null) {
            selectedTags.addAll(given);
        }
        searchInput = (EditText) findViewById(R.id.ob_search_tag_input);
        listView = (ListView) findViewById(R.id.ob_search_tag_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(position);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMatches(s.toString());
            }
        });
        new InterestTagLoader(this).loadTags(null, new TagCallback() {
            @Override
            public void onTagsLoaded(ArrayList<InterestTag> tags) {
                allTags.clear();
                if (tags != null) {
                    for (InterestTag tag : tags) {
                        TagFilter.addWithChildren(tag, allTags);
                    }
                }
                showMatches(searchInput.getText().toString());
            }
        });
    }

    /** The interests whose name holds the query, plus the query itself when no name equals it. */
    final void showMatches(String query) {
        String text = query.trim();
        String lower = text.toLowerCase(Locale.US);
        shownTags.clear();
        boolean exact = false;
        for (InterestTag tag : allTags) {
            if (tag.getTagDisplay().toLowerCase(Locale.US).contains(lower)
                    || tag.getTag().toLowerCase(Locale.US).contains(lower)) {
                if (!shownTags.contains(tag)) {
                    shownTags.add(tag);
                }
                exact |= tag.getTag().equalsIgnoreCase(text) || tag.getTagDisplay().equalsIgnoreCase(text);
            }
        }
        if (text.length() > 0 && !exact) {
            shownTags.add(0, InterestTag.getTag(text));
        }
        listAdapter.clear();
        for (InterestTag tag : shownTags) {
            listAdapter.add(tag.getTagDisplay());
        }
        listAdapter.notifyDataSetChanged();
        listView.clearChoices();
        for (int i = 0; i < shownTags.size(); i++) {
            listView.setItemChecked(i, selectedTags.contains(shownTags.get(i)));
        }
    }

    final void toggle(int position) {
        InterestTag tag = shownTags.get(position);
        if (!selectedTags.remove(tag)) {
            selectedTags.add(tag);
        }
        listView.setItemChecked(position, selectedTags.contains(tag));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_DONE, 0, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DONE) {
            Intent data = new Intent();
            data.putExtra("tags", new InterestTag.Wrapper(new ArrayList<InterestTag>(selectedTags)));
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
