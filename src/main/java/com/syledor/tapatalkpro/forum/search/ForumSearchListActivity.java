/*
 * Keeps two lists: chosen, the names ticked so far, and names, what the list shows, with chosen
 * always first. Typing three or more trimmed letters sends a member search. Each answer rebuilds
 * names from chosen plus the found names, and showNames then ticks every shown name that is in
 * chosen. Tapping a row adds or removes that name in chosen, and the menu's OK returns chosen.
 */
package com.syledor.tapatalkpro.forum.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.forumpm.PmSearchCallback;
import com.syledor.tapatalkpro.action.forumpm.PmSearchTask;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the recipients of a message (extras tapatalk_forum_id, recipients): the user types three
 * or more letters of a name, ticks members of the forum found (names already chosen stay ticked),
 * and confirms. The result carries the ticked names (extra recipients).
 */
public class ForumSearchListActivity extends BaseForumActivity {
    private static final int MENU_DONE = 1;

    /**
     * Ticked names, in the order they were ticked. They are kept apart from names so that a new
     * search, which replaces the shown rows, does not lose earlier picks.
     */
    private final ArrayList<String> chosen = new ArrayList<String>();
    /**
     * Backing list of the adapter, changed in place, so notifyDataSetChanged must follow every
     * change.
     */
    private final ArrayList<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    /**
     * Trimmed text of the search box, matched against the tag of each search answer.
     */
    String query = "";

    public static void start(Activity activity, Integer forumId, ArrayList<String> recipients, int requestCode) {
        Intent intent = new Intent(activity, ForumSearchListActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId);
        // A copy goes into the intent, and null becomes an empty list, so the caller's list is not
        // changed here.
        intent.putExtra("recipients", recipients == null ? new ArrayList<String>() : new ArrayList<String>(recipients));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a loaded forum no member search can be sent, so the screen closes at once.
        if (forumStatus == null) {
            finish();
            return;
        }
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.search_people);
        }
        // Names the caller already chose start both ticked and shown, before any search.
        ArrayList<String> preset = getIntent().getStringArrayListExtra("recipients");
        if (preset != null) {
            chosen.addAll(preset);
            names.addAll(preset);
        }
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        EditText searchEdit = new EditText(this);
        searchEdit.setHint(R.string.search_a_user);
        searchEdit.setSingleLine();
        content.addView(searchEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names);
        listView.setAdapter(adapter);
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        ((FrameLayout) findViewById(R.id.content_frame)).addView(content);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                String name = names.get(position);
                // The ListView has already flipped the row's check when this runs, so its state
                // tells which way the tap went. The contains check keeps a name from being added
                // twice.
                if (listView.isItemChecked(position)) {
                    if (!chosen.contains(name)) {
                        chosen.add(name);
                    }
                } else {
                    chosen.remove(name);
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                query = editable.toString().trim();
                // Shorter text sends nothing and leaves the last results shown, so clearing the
                // box does not empty the list.
                if (query.length() >= 3) {
                    search(query);
                }
            }
        });
        showNames();
    }

    void search(String text) {
        new PmSearchTask(forumStatus, this, new PmSearchCallback() {
            @Override
            public void onSearchLoaded(List<UserBean> users, String tag, String message) {
                // Answers can come back out of order. One whose tag is not the current query, or
                // that arrives while the screen is closing, is dropped.
                if (isFinishing() || !query.equals(tag)) {
                    return;
                }
                names.clear();
                // Chosen names go first, and a found name already in the list is skipped, as is an
                // empty one. With ann chosen and an answer of bob, ann and an empty name, the rows
                // are ann, bob.
                names.addAll(chosen);
                for (UserBean user : users) {
                    String name = user.getForumUsername();
                    if (!StringUtils.isEmpty(name) && !names.contains(name)) {
                        names.add(name);
                    }
                }
                showNames();
            }
        }).search(text, 1, 20, text);
    }

    void showNames() {
        // Row checks are kept by position, not by name, so after the rows change every position is
        // checked again from chosen.
        adapter.notifyDataSetChanged();
        for (int i = 0; i < names.size(); i++) {
            listView.setItemChecked(i, chosen.contains(names.get(i)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_DONE, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DONE) {
            Intent data = new Intent();
            // The result is the ticked names in the order they were ticked; preset names the user
            // left ticked stay first.
            data.putStringArrayListExtra("recipients", chosen);
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
