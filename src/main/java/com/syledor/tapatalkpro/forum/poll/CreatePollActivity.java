/*
 * Collects a poll subject, a list of option texts and a run length in days, and hands a finished
 * poll back by storing it through PollDraftStore with submit set and finishing with RESULT_OK.
 * onCreate first makes sure a forum status exists, then updateToolbarTheme binds the views, wires
 * the listeners, adds two empty option rows and offers or restores a stored draft. The options
 * list and the children of optionsContainer are kept index-aligned: addOption appends to both,
 * deletion removes the same index from both, and each row's text watcher writes into the list at
 * its row's current position. Back, Up and the save menu item all pass through validation or
 * confirmDiscard before the screen finishes.
 */
package com.syledor.tapatalkpro.forum.poll;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.syledor.actionmenu.ExpirationChoiceListener;
import com.syledor.actionmenu.ModerationDialogs;
import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.forum.ForumColors;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tapatalkpro.util.tk.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.tapatalk.fiatforumcom.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreatePollActivity extends BaseForumActivity {

    /**
     * Set to this in onCreate; the inner listeners use it as their Context.
     */
    CreatePollActivity self;

    EditText subjectInput;

    PollDraftStore draftStore;

    /**
     * Labels from the expiration_time array; the index chosen in the dialog selects both the label
     * shown and the length computed in onConfirm.
     */
    String[] expirationTimes;
    int expirationIndex;

    /**
     * Poll length in whole days. -1 means no length has been chosen and blocks saving; 0 comes
     * from the first expiration choice, which adds nothing to today.
     */
    int timeLength = -1;

    TextView timeForText;
    private View addOptionButton;
    private View runPollForButton;
    private TextView tipText;
    LinearLayout optionsContainer;
    /**
     * Text of each option row, in the same order as the children of optionsContainer; every insert
     * and removal touches both, so indexOfChild on a row gives its slot here.
     */
    List<String> options = new ArrayList<>();

    /**
     * Starts the screen for a result, passing the forum id in the "tapatalk_forum_id" extra.
     */
    public static void start(Activity activity, Integer forumId, int requestCode) {
        Intent intent = new Intent(activity, CreatePollActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Writes the subject, options and timeLength to the draft store; submit true marks a finished
     * poll and false a plain draft. Does nothing until updateToolbarTheme has bound subjectInput.
     */
    private void saveDraft(boolean submit) {
        if (subjectInput == null) {
            return;
        }
        String subjectText = subjectInput.getText().toString();
        draftStore.saveDraft(subjectText, options, timeLength, submit);
    }

    /**
     * Inflates one option row, appends it to the end of the container and appends text to options
     * at the same index, then gives its field focus.
     */
    private void addOption(String text) {
        final View rootView = LayoutInflater.from(CreatePollActivity.this).inflate(R.layout.layout_poll_option_item, null);
        final EditText editText = (EditText) rootView.findViewById(R.id.poll_option_text);
        ImageView delete = (ImageView) rootView.findViewById(R.id.poll_option_delete);
        // A touch anywhere on the row is replayed as a touch on the text field and the cursor is
        // moved to the end, so the whole row acts as the input; if the field is hidden the touch
        // is not handled here.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (editText.getVisibility() == View.GONE) {
                    return false;
                }
                editText.setFocusable(true);
                editText.requestFocus();

                // Forward the touch on the row to the option's text field
                MotionEvent event = MotionEvent.obtain(
                        0,
                        0,
                        motionEvent.getAction(),
                        editText.getX(),
                        editText.getY(),
                        0);
                editText.dispatchTouchEvent(event);
                editText.setSelection(editText.getEditableText().length());
                event.recycle();
                return true;
            }
        });
        delete.setImageDrawable(ThemeUtil.getDrawableByTheme(self, R.drawable.more_action_icon, R.drawable.more_action_icon_dark));
        // This check runs before the new row is added, so the first two rows get no delete action
        // and every later row does. For example, with two rows present the third row sees size 2
        // and becomes deletable.
        if (options.size() < 2) {
            delete.setVisibility(View.INVISIBLE);
        } else {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder b = new AlertDialog.Builder(CreatePollActivity.this)
                            .setMessage("Delete this option item?");
                    b.setPositiveButton(getString(R.string.yes).toUpperCase(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The row's position is looked up at click time because earlier
                            // deletions shift it; the same index is then removed from options to
                            // keep both in step, and a row already gone gives -1 and is ignored.
                            int index = optionsContainer.indexOfChild(rootView);
                            if (index >= 0) {
                                optionsContainer.removeView(rootView);
                                options.remove(index);
                            }
                        }
                    })
                            .setNegativeButton(getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .create().show();
                }
            });
        }
        editText.setText(text);
        // The hint number is the row count before this row is added, plus one, so the first row
        // reads as option 1.
        editText.setHint(getString(R.string.option_num, options.size() + 1));
        // RxTextView emits the current text on subscribe, while the row is not yet in the
        // container; indexOfChild then returns -1 and that emission is skipped, and options.add
        // below supplies the initial value instead.
        RxTextView.textChanges(editText).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence s) {
                int index = optionsContainer.indexOfChild(rootView);
                if (index >= 0) {
                    options.set(index, s.toString());
                }
            }
        });

        // Inserting at options.size() places the view at the end, matching the list append on the
        // next line.
        optionsContainer.addView(rootView, options.size());
        options.add(text);

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.requestFocusFromTouch();
    }


    /**
     * Performs the whole screen setup and needs getForumStatus() to be non-null, so onCreate calls
     * it only once a forum status exists.
     */
    final void updateToolbarTheme() {
        subjectInput = (EditText) findViewById(R.id.poll_subject);
        addOptionButton = findViewById(R.id.add_option);
        runPollForButton = findViewById(R.id.run_poll_for);
        timeForText = (TextView) findViewById(R.id.poll_time_for);
        tipText = (TextView) findViewById(R.id.poll_tip);
        optionsContainer = (LinearLayout) findViewById(R.id.options_container);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.poll));
        }
        // The draft store is bound to the current forum's id, which its readers compare against
        // the stored draft.
        draftStore = new PollDraftStore(this, getForumStatus().getId());
        expirationTimes = getResources().getStringArray(R.array.expiration_time);
        RxTextView.textChanges(subjectInput).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence text) {
                String string = text.toString();
                // Cuts the subject back to 100 characters and shows a toast. setText fires this
                // watcher again, but the second call sees exactly 100 characters and stops there.
                if (string.length() > 100) {
                    StringUtils.showToast(getString(R.string.poll_text_input_max, 100));
                    String text2 = string.substring(0, 100);
                    subjectInput.setText(text2);
                    subjectInput.setSelection(text2.length());
                }
            }
        });

        tipText.setText(String.format(getString(R.string.poll_disc), forumStatus.getMaxPollOptions()));

        addOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int max = forumStatus.getMaxPollOptions();
                // The limit is the forum's maximum number of poll options, counted over all rows,
                // including the two default ones.
                if (options.size() >= max) {
                    StringUtils.showToast(getString(R.string.poll_option_max));
                    return;
                }
                addOption("");
            }
        });
        runPollForButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModerationDialogs.showExpirationDialog(self,
                        self.getResources().getString(R.string.run_poll_for),
                        expirationIndex, new ExpirationChoiceListener() {
                            @Override
                            public void onItemSelected(int position) {
                                // Only records the highlighted choice; the label and the length
                                // are applied in onConfirm.
                                expirationIndex = position;

                            }

                            @Override
                            public void onConfirm() {
                                timeForText.setVisibility(View.VISIBLE);
                                timeForText.setText(expirationTimes[expirationIndex]);
                                try {
                                    int days = 0;
                                    int months = 0;
                                    int years = 0;

                                    Date now = new Date();
                                    // Maps the choice to an offset: indexes 1 to 7 are that many
                                    // days, 8 and 9 are 14 and 21 days, 10 to 15 are 1 to 6
                                    // months, and 16 and 17 are 1 and 2 years. Index 0 and any
                                    // other index leave all three at zero.
                                    switch (expirationIndex) {
                                        case 1:
                                            days = 1;
                                            break;
                                        case 2:
                                            days = 2;
                                            break;
                                        case 3:
                                            days = 3;
                                            break;
                                        case 4:
                                            days = 4;
                                            break;
                                        case 5:
                                            days = 5;
                                            break;
                                        case 6:
                                            days = 6;
                                            break;
                                        case 7:
                                            days = 7;
                                            break;
                                        case 8:
                                            days = 14;
                                            break;
                                        case 9:
                                            days = 21;
                                            break;
                                        case 10:
                                            months = 1;
                                            break;
                                        case 11:
                                            months = 2;
                                            break;
                                        case 12:
                                            months = 3;
                                            break;
                                        case 13:
                                            months = 4;
                                            break;
                                        case 14:
                                            months = 5;
                                            break;
                                        case 15:
                                            months = 6;
                                            break;
                                        case 16:
                                            years = 1;
                                            break;
                                        case 17:
                                            years = 2;
                                            break;

                                    }
                                    Calendar calendar = Calendar.getInstance();
                                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                                    int Month = calendar.get(Calendar.MONTH);
                                    int Year = calendar.get(Calendar.YEAR);
                                    // Calendar is lenient by default, so an overflowing month or
                                    // day rolls into the next month or year. For example, month 11
                                    // plus 2 months becomes month 1 of the following year.
                                    calendar.set(Year + years, Month + months, day + days);
                                    long c = calendar.getTimeInMillis();
                                    Date endDate = new Date(c);
                                    // Whole days between today and the chosen end date
                                    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    // Formatting to yyyy-MM-dd and parsing the text back drops the
                                    // time of day, so both values become local midnights.
                                    String old = mSimpleDateFormat.format(now);
                                    String end = mSimpleDateFormat.format(endDate);
                                    Date after = mSimpleDateFormat.parse(old);
                                    Date before = mSimpleDateFormat.parse(end);
                                    Calendar beforecalendar = Calendar.getInstance();
                                    beforecalendar.setTime(after);
                                    long tmpafter = beforecalendar.getTimeInMillis();
                                    beforecalendar.setTime(before);
                                    long tmpbefore = beforecalendar.getTimeInMillis();
                                    long mTemp = tmpbefore - tmpafter;
                                    // Adding half a day before dividing by one day rounds to the
                                    // nearest whole day, which absorbs a one-hour daylight-saving
                                    // shift. For example, 14 days apart with a lost hour gives
                                    // (1209600000 - 3600000 + 43200000) / 86400000 = 14.
                                    timeLength = Integer.parseInt(String.valueOf((mTemp + 1000 * 60 * 60 * 12) / (1000 * 60 * 60 * 24)));

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });

        // Every poll starts with two empty rows, and by the rule in addOption neither of them can
        // be deleted.
        for (int i = 0; i < 2; i++) {
            addOption("");
        }

        // A draft saved with submit set is restored without asking. An unsubmitted draft is
        // offered in a dialog, and declining it clears the stored draft.
        if (draftStore.isSubmitted()) {
            loadDraft();
        } else if (draftStore.hasDraft()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(CreatePollActivity.this)
                    .setMessage(getString(R.string.darft_message))
                    .setPositiveButton(getString(R.string.draft_confirm_dialog), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            loadDraft();
                        }
                    })
                    .setNegativeButton(getString(R.string.draft_not_use_dialog), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            draftStore.clearDraft();
                        }
                    });
            builder.create().show();
        }

    }

    final void loadDraft() {
        // Removes the two default rows and their entries first, so the restored items replace them
        // rather than follow them.
        optionsContainer.removeAllViews();
        options.clear();
        int forumId = getForumStatus().getId();
        subjectInput.setText(draftStore.getSubject(forumId));
        subjectInput.setSelection(draftStore.getSubject(forumId).length());
        for (String item : draftStore.getItems(forumId)) {
            addOption(item);
        }
        // A negative length hides the label, zero shows the fixed ban_user_ban_times text, and a
        // positive length shows the day count.
        timeLength = draftStore.getTimeLength(forumId);
        if (timeLength < 0) {
            timeForText.setVisibility(View.GONE);
        } else if (timeLength == 0) {
            timeForText.setVisibility(View.VISIBLE);
            timeForText.setText(getString(R.string.ban_user_ban_times));
        } else if (timeLength > 0) {
            timeForText.setVisibility(View.VISIBLE);
            timeForText.setText(getString(R.string.time_style_day, timeLength));
        }
    }

    private void confirmDiscard() {
        // The poll counts as empty when the trimmed subject is empty and every option is empty; in
        // that case the screen finishes as cancelled with no dialog.
        boolean isDiscard = true;
        isDiscard = isDiscard && (subjectInput == null || StringUtils.isEmpty(subjectInput.getText().toString().trim()));
        for (String op : options) {
            isDiscard = isDiscard && StringUtils.isEmpty(op);
        }
        if (isDiscard) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        // Discard clears the stored draft and Save draft stores it with submit false; both finish
        // as cancelled, while the negative button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(CreatePollActivity.this)
                .setTitle(getString(R.string.discard_poll_message))
                .setPositiveButton(getString(R.string.new_post_discard), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        draftStore.clearDraft();
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                })
                .setNegativeButton(self.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setNeutralButton(getString(R.string.save_draft), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        saveDraft(false);
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                });

        builder.create().show();
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before every finish, which covers cancel, discard and submit.
        KeyboardUtils.hideKeyboard(self);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newpoll);
        self = this;
        setToolbar(findViewById(R.id.toolbar));
        // Without a forum status, the screen switches to the stored forum on an io thread and runs
        // setup on the main thread when a value arrives; with no forum at all it cancels at once.
        if (getForumStatus() == null) {
            if (forum != null) {
                switchToForum(forum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // Only a TkRxException shows its message and closes the screen; any
                            // other error leaves the screen open without setup.
                            if (e instanceof TkRxException) {
                                Toast.makeText(self, ((TkRxException) e).getMsg(), Toast.LENGTH_SHORT).show();
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        } catch (Exception ignore) {

                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        updateToolbarTheme();
                    }
                });

            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        } else {
            forum = getForumStatus().tapatalkForum;
            updateToolbarTheme();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the one that onOptionsItemSelected treats as save.
        final MenuItem item =  menu.add(0, 0, 0, getString(R.string.dlg_save_button));
        TextView savePost = new TextView(self);
        savePost.setText(getString(R.string.dlg_save_button));
        savePost.setTextColor(ForumColors.getInstance().getTitleColor(activity));
        savePost.setTextSize(18);
        savePost.setPadding(50, 0, 50, 0);
        savePost.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A menu item with a custom action view does not report clicks through
        // onOptionsItemSelected, so the view's own click forwards the item there.
        savePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(item);
            }
        });
        item.setActionView(savePost)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handed to confirmDiscard, which decides whether to ask before
        // leaving.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            confirmDiscard();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            confirmDiscard();
            return true;
        } else if (item.getItemId() == 0) {
            int text = 0;
            // The do/while(false) is a block that break can leave; the first failed check sets the
            // message shown after it. Checks run in this order: empty subject (untrimmed here,
            // unlike confirmDiscard), any empty option, fewer than two options, no length chosen.
            do {
                if (subjectInput == null || StringUtils.isEmpty(subjectInput.getText().toString())) {
                    text = R.string.poll_subject_empty;
                    break;
                }
                for (String op : options) {
                    if (StringUtils.isEmpty(op)) {
                        text = R.string.poll_option_text_empty;
                        // This break leaves only the for loop; the check below carries it out of
                        // the do block.
                        break;
                    }
                }
                if (text != 0) {
                    break;
                }
                if (options.size() < 2) {
                    text = R.string.poll_option_min;
                    break;
                }
                if (timeLength == -1) {
                    text = R.string.poll_option_length;
                    break;
                }
                // A valid poll is stored with submit set and the screen finishes with RESULT_OK;
                // the next time this screen opens, isSubmitted is true and the poll is restored
                // without asking.
                saveDraft(true);
                setResult(Activity.RESULT_OK);
                finish();
                return super.onOptionsItemSelected(item);
            } while (false);
            StringUtils.showToast(getString(text));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
