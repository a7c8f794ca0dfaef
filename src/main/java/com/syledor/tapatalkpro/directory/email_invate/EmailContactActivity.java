/*
 * Shows two pager tabs for finding friends: tab 0 lists device contacts with an email address to
 * invite, and tab 1 lists users that contactLoader.searchUsers returns for those contacts' emails.
 * startLoading reads the contacts once off the main thread, joins their emails into one
 * comma-separated string, and sends it to searchUsers. The emails of the users it returns go into
 * knownEmails, which hides those contacts from tab 0. Text typed in the action-bar search view
 * goes to one of two debounced subjects, chosen by the current page. refreshTab pushes each
 * resulting list into its fragment and updates one shared snackbar offering invite-all or
 * follow-all, which InviteClickListener carries out for the current page.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class EmailContactActivity extends BaseActivity {

    /**
     * Index 0 is the invite-by-email tab and index 1 the other tab. The pager adapter overwrites
     * these entries with the instances it actually attaches.
     */
    EmailInviteFragment[] tabs;
    ViewPager viewPager;
    private CoordinatorLayout coordinatorLayout;
    private TabLayout tabLayout;
    private Toolbar toolbar3;
    private SearchView searchView;
    private Snackbar snackbar;

    /**
     * Full contact list from startLoading. It is replaced only by a non-empty load, so an empty
     * load keeps the earlier list.
     */
    List<UserBean> emailContacts;
    /**
     * Users returned by searchUsers. The tab 1 search filters this list in memory.
     */
    List<UserBean> tapatalkFriends;
    /**
     * Emails of users found by searchUsers. It only grows, and tab 0 hides any contact whose email
     * is in it.
     */
    Set<String> knownEmails;

    /**
     * Maps account email to display name, seeded with the session email and then every account of
     * the type "com.google".
     */
    private HashMap<String, String> accountNames;

    /**
     * Session values, filled from the first device account when blank, then passed to both
     * fragments.
     */
    private String userName;
    private String userEmail;

    /**
     * Each subject receives raw search text for one tab and feeds that tab's debounced search
     * pipeline.
     */
    PublishSubject<String> inviteQuerySubject;
    PublishSubject<String> tapatalkQuerySubject;
    InviteService contactLoader;
    /**
     * Last debounced query from either tab, written off the main thread by both pipelines.
     * refreshTab hands it to the fragment and shows a snackbar only while it is empty.
     */
    String searchQuery;

    /**
     * Loads the list into the fragment and toggles its empty view. The snackbar is then chosen
     * from the page currently shown, not from the fragment passed in. So refreshing tab 0 while
     * page 1 is visible still sets the follow-all snackbar from tab 1's state. Any exception is
     * printed and swallowed, skipping the remaining steps.
     */
    final void refreshTab(final EmailInviteFragment fragment, final List<UserBean> userList) {
        if (fragment == null) return;
        try {
            fragment.hideLoading();
            fragment.onKeywordSubmit(searchQuery);
            fragment.onUsersLoaded(userList);
            if (StringUtils.isEmpty(userList)) {
                fragment.showEmptySearch();
            } else {
                fragment.hideEmptyView();
            }

            // Read after the fragment update, so the counts below already include the new list.
            final int currentPageNumber = viewPager.getCurrentItem();
            if (snackbar != null) {
                if (StringUtils.isEmpty(searchQuery)) {
                    if (currentPageNumber == 1) {
                        // request from Tapatalk tab
                        if (!tabs[1].isAllChecked()) {
                            // getUserCount() returns a user count. When it is 0, this branch
                            // falls through and the snackbar is dismissed.
                            final int userCount = tabs[1].getUserCount();
                            // With 1 user the singular string is used, and with 3 the plural
                            // string gets "3". Both offer follow-all and return early so the
                            // snackbar stays up.
                            if (userCount == 1) {
                                snackbar.setText(getString(R.string.friend_tapatalk, String.valueOf(userCount)));
                                snackbar.setAction(getString(R.string.follow_all_ask).toUpperCase(), new InviteClickListener());
                                if (!snackbar.isShown()) snackbar.show();
                                return;
                            } else if (userCount > 1) {
                                snackbar.setText(getString(R.string.friends_tapatalk, String.valueOf(userCount)));
                                snackbar.setAction(getString(R.string.follow_all_ask).toUpperCase(), new InviteClickListener());
                                if (!snackbar.isShown()) snackbar.show();
                                return;
                            }
                        }
                    } else if (currentPageNumber == 0) {
                        // request from Email tab
                        if (!tabs[0].isAllChecked()) {
                            final int userCount = tabs[0].getUserCount();
                            // For example, 12 unchecked contacts show the people_contacts text
                            // with "12" and an invite-all action. With 0 contacts it falls through
                            // to the dismiss.
                            if (userCount > 0) {
                                snackbar.setText(getString(R.string.people_contacts, String.valueOf(userCount)));
                                snackbar.setAction(getString(R.string.invite_all_ask).toUpperCase(), new InviteClickListener());
                                if (!snackbar.isShown()) snackbar.show();
                                return;
                            }
                        }
                    } else {
                        // A page other than 0 or 1 returns before the dismiss, leaving the
                        // snackbar as it was.
                        return;
                    }
                }

                // whenever search query is not empty or all items are clicked
                // make sure snackbar is dismissed
                dismissSnackbar();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_viewpager_activity);

        toolbar3 = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar3);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        toolbar3 = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // SCROLL with ENTER_ALWAYS lets the toolbar scroll away with the content and come back as
        // soon as scrolling reverses.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        toolbar.setLayoutParams(params);


        userName = UserSession.getInstance().getUsername();
        userEmail = UserSession.getInstance().getEmail();

        accountNames = new HashMap<>();

        // query all email accounts
        final String myEmail = UserSession.getInstance().getEmail();
        // The user's own session email is mapped to the session username, if there is one.
        if (!StringUtils.isEmpty(myEmail)) {
            accountNames.put(myEmail, UserSession.getInstance().getUsername());
        }

        // Without GET_ACCOUNTS no device accounts are read, and userName and userEmail keep the
        // session values, even if empty.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            AccountManager mAccountManager = AccountManager.get(this);
            Account[] accounts = mAccountManager.getAccountsByType("com.google");
            if (accounts.length > 0) {
                for (int i = 0; i < accounts.length; i++) {
                    String email = accounts[i].name;
                    // Runs one contacts-provider query per account on the main thread.
                    String displayName = findDisplayName(email);
                    accountNames.put(email, displayName);


                    // give priority to account 0
                    if (i == 0 && StringUtils.isEmpty(userName)) {
                        userName = displayName;
                    }
                    // give priority to account 0
                    if (i == 0 && StringUtils.isEmpty(userEmail)) {
                        userEmail = email;
                    }
                }
            }
        }

        // Used by startLoading to look up which contact emails belong to users.
        contactLoader = new InviteService(this);

        tabs = new EmailInviteFragment[2];
        // The fragments are built after the account fallback so they receive the resolved name and
        // email.
        tabs[0] = EmailInviteFragment.newInstance(EmailInviteFragment.TYPE_INVITE, userName, userEmail);
        tabs[1] = EmailInviteFragment.newInstance(EmailInviteFragment.TYPE_NORMAL, userName, userEmail);

        emailContacts = new ArrayList<>();
        tapatalkFriends = new ArrayList<>();
        knownEmails = new HashSet<>();
        inviteQuerySubject = PublishSubject.create();
        tapatalkQuerySubject = PublishSubject.create();

        // Tab 0 search waits until the text has been unchanged for 500 ms, then runs the contacts
        // query on the io scheduler. A failing query is swapped for an empty Observable, so the
        // subject keeps working and that query shows nothing. Results are then stripped of known
        // emails and shown on the main thread.
        inviteQuerySubject
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<UserBean>>>() {
                    @Override
                    public Observable<List<UserBean>> call(String s) {
                        searchQuery = s;
                        return loadContacts(s).onErrorResumeNext(Observable.<List<UserBean>>empty());
                    }
                })
                .map(new Func1<List<UserBean>, List<UserBean>>() {
                    @Override
                    public List<UserBean> call(List<UserBean> userBeansList) {
                        List<UserBean> filteredList = new ArrayList<>();
                        for (UserBean userBean : userBeansList) {
                            // filter out the known emails
                            if (!knownEmails.contains(userBean.getEmail())) {
                                filteredList.add(userBean);
                            }
                        }
                        return filteredList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<UserBean>>bindToLifecycle())
                .subscribe(new Action1<List<UserBean>>() {
                    @Override
                    public void call(List<UserBean> userBeans) {
                        refreshTab(tabs[0], userBeans);
                    }
                });

        // Tab 1 search runs no provider query: it filters the in-memory tapatalkFriends on the
        // debounce thread and hands the result to the main thread.
        tapatalkQuerySubject.debounce(500, TimeUnit.MILLISECONDS)
                .map(new Func1<String, List<UserBean>>() {
                    @Override
                    public List<UserBean> call(String key) {
                        searchQuery = key;
                        final List<UserBean> userBeans = new ArrayList<>();
                        for (UserBean user : tapatalkFriends) {
                            final String tapaUsername;
                            // Matches against the tapa username when set, or else the plain
                            // username.
                            if (!StringUtils.isEmpty(user.getTapaUsername())) {
                                tapaUsername = user.getTapaUsername();
                            } else {
                                tapaUsername = user.getUserName();
                            }
                            // The username must start with the key and the email need only contain
                            // it, both case-sensitive. For example, key "an" matches "anna" or
                            // "joan@x" but not "Anna". An empty key matches everyone with a
                            // non-null name or email.
                            if ((tapaUsername != null && tapaUsername.startsWith(key))
                                    || (user.getEmail() != null && user.getEmail().contains(key))) {
                                userBeans.add(user);
                            }
                        }
                        return userBeans;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<UserBean>>bindToLifecycle())
                .subscribe(new Action1<List<UserBean>>() {
                    @Override
                    public void call(List<UserBean> list) {
                        refreshTab(tabs[1], list);
                    }
                });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.find_friends));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }


        EmailContactPagerAdapter adapter = new EmailContactPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both fragments alive, so refreshTab on the hidden tab still reaches a
        // live fragment.
        viewPager.setOffscreenPageLimit(tabs.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Switching pages drops any filter: the keyword is reset and the full list is
                // shown again. For tab 0 that list is rebuilt from emailContacts minus
                // knownEmails.
                if (position == 0) {
                    // clear tab 0 search query
                    tabs[0].onKeywordSubmit("");
                    // clear tab 0 of email invites that are known
                    final List<UserBean> userBeansList = new ArrayList<>();
                    for (UserBean userBean : emailContacts) {
                        // filter out the known emails
                        if (!knownEmails.contains(userBean.getEmail())) {
                            userBeansList.add(userBean);
                        }
                    }
                    refreshTab(tabs[0], userBeansList);
                } else if (position == 1) {
                    // clear tab 1 of search query
                    tabs[1].onKeywordSubmit("");
                    // refresh tab
                    refreshTab(tabs[1], tapatalkFriends);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Created once with a placeholder count of "0" and no timeout, but not shown here.
        // refreshTab sets its text and action and shows or dismisses it.
        snackbar = Snackbar.make(coordinatorLayout, getString(R.string.people_contacts, "0"), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.invite_all_ask).toUpperCase(), new InviteClickListener());

    }


    /**
     * Queries email data rows whose address equals emailAccount. The loop keeps the last row's
     * display name, so when several contacts share the address the last one wins. Returns "" for a
     * null address, no match or a null cursor.
     */
    private String findDisplayName(String emailAccount) {
        String displayName = "";
        if (emailAccount != null) {
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.DATA1 + " = ?", new String[]{emailAccount}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                }
                cursor.close();
            }
        }
        return displayName;
    }


    /**
     * Each subscription runs its own contacts query on the subscribing thread and emits one list
     * when a cursor is returned. A null cursor emits nothing.
     */
    private Observable<List<UserBean>> loadContacts(final String query) {
        return Observable.create(new Action1<Emitter<List<UserBean>>>() {
            @Override
            public void call(Emitter<List<UserBean>> listEmitter) {
                List<UserBean> userBeansList = new ArrayList<>();

                final String[] projection = new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA1};

                String selection = null;
                String[] selectionArgs = null;

                // With no query every email row is read. Otherwise, for example, "jo" selects rows
                // whose name matches 'jo%' or whose email matches '%jo%'.
                if (!StringUtils.isEmpty(query)) {
                    selection = ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " LIKE ? OR " + ContactsContract.CommonDataKinds.Email.DATA1 + " LIKE ?";
                    selectionArgs = new String[]{query + "%", "%" + query + "%"};
                }

                final String myEmail = UserSession.getInstance().getEmail();

                final Cursor cursor = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection,
                        selection,
                        selectionArgs,
                        "display_name ASC");
                if (cursor != null) {
                    final int nameIndex = cursor.getColumnIndex(projection[1]);
                    final int emailIndex = cursor.getColumnIndex(projection[2]);
                    String name;
                    String email;
                    UserBean userBean;
                    while (cursor.moveToNext()) {
                        name = cursor.getString(nameIndex);
                        email = cursor.getString(emailIndex);

                        // Rows without both a name and an email are skipped.
                        if (!StringUtils.isEmpty(email) && !StringUtils.isEmpty(name)) {
                            userBean = new UserBean();
                            userBean.setUserName(name);
                            userBean.setEmail(email);

                            // The user's own session email is left out. If the session has no
                            // email, no row is excluded.
                            if (!userBean.getEmail().equals(myEmail)) {
                                userBeansList.add(userBean);
                            }
                        }

                        // limit the result size
                        if (userBeansList.size() >= 500) {
                            break;
                        }

                    }
                    listEmitter.onNext(userBeansList);
                    cursor.close();
                }
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Acts on whichever page is shown at click time. It marks every user on that tab, then follows
     * them for page 1, or sends email invites and shows a toast for page 0.
     */
    class InviteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final int currentPageNumber = viewPager.getCurrentItem();
            if (currentPageNumber == 1) {
                // request from Tapatalk tab
                tabs[currentPageNumber].markAllInvited();
                tabs[1].followUsers();
            } else if (currentPageNumber == 0) {
                // request from Email tab
                tabs[currentPageNumber].markAllInvited();
                tabs[0].inviteUsersByEmail();
                StringUtils.showToast(EmailContactActivity.this, getString(R.string.sending_email_to_friends));
            }
        }
    }

    /**
     * Does nothing when the snackbar is missing or already hidden, so callers can run it on every
     * keystroke.
     */
    final void dismissSnackbar() {
        if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
            }
        }
    }

    /**
     * Set once the load has been subscribed and never reset, so startLoading's chain runs at most
     * once per activity instance.
     */
    private boolean loadStarted;

    /**
     * Reads every contact off the main thread and shows them on tab 0. It then sends their emails
     * to searchUsers. Matching users go to tab 1 and their emails are removed from tab 0.
     */
    public final void startLoading() {
        if (!loadStarted) {
            loadContacts(null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<List<UserBean>>bindToLifecycle())
                    .doOnNext(new Action1<List<UserBean>>() {
                        @Override
                        public void call(List<UserBean> userBeans) {
                            // With no contacts, tab 1 is shown empty now, because no user search
                            // will find anyone. emailContacts keeps its previous value, which
                            // starts empty.
                            if (StringUtils.isEmpty(userBeans)) {
                                // if no contacts at the time show there is no contacts
                                refreshTab(tabs[1], userBeans);
                            } else {
                                emailContacts = userBeans;
                            }

                            refreshTab(tabs[0], emailContacts);
                        }
                    })
                    .map(new Func1<List<UserBean>, String>() {
                        @Override
                        public String call(List<UserBean> userBeans) {
                            // Joins only non-empty emails with commas. For example, [a@x, "", b@y]
                            // becomes "a@x,b@y", and an empty list becomes "".
                            if (StringUtils.isEmpty(userBeans)) {
                                return "";
                            } else {
                                final StringBuilder stringBuilder = new StringBuilder("");
                                boolean isFirstEmail = true;
                                for (UserBean userBean : userBeans) {
                                    if (!StringUtils.isEmpty(userBean.getEmail())) {
                                        if (isFirstEmail) {
                                            isFirstEmail = false;
                                        } else {
                                            stringBuilder.append(",");
                                        }
                                        stringBuilder.append(userBean.getEmail());
                                    }
                                }
                                return stringBuilder.toString();
                            }
                        }
                    })
                    .flatMap(new Func1<String, Observable<List<UserBean>>>() {
                        @Override
                        public Observable<List<UserBean>> call(String query) {
                            return contactLoader.searchUsers(query);
                        }
                    })
                    .compose(this.<List<UserBean>>bindToLifecycle())
                    .subscribe(new Subscriber<List<UserBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                if (tabs[1] != null && tabs[0] != null){
                                    if (!tabs[1].hasUsers()) {
                                        tabs[1].showEmptySearch();
                                    }

                                    if (!tabs[0].hasUsers()) {
                                        tabs[0].showEmptySearch();
                                    }
                                }
                            } catch (Exception e1) {
                                // ignored
                            }
                        }

                        @Override
                        public void onNext(List<UserBean> userBeans) {
                            // An empty or null result keeps the earlier tapatalkFriends and adds
                            // nothing to knownEmails.
                            if (!StringUtils.isEmpty(userBeans)) {
                                for (UserBean userBean : userBeans) {
                                    if (!StringUtils.isEmpty(userBean.getEmail())) {
                                        knownEmails.add(userBean.getEmail());
                                    }
                                }
                                tapatalkFriends = userBeans;
                            }

                            // refresh user
                            // it doesn't hurt if there is no user
                            refreshTab(tabs[1], tapatalkFriends);

                            // refresh user that is not known
                            final List<UserBean> unKnownUsers = new ArrayList<>();
                            for (UserBean userBean : emailContacts) {
                                if (!knownEmails.contains(userBean.getEmail())) {
                                    unKnownUsers.add(userBean);
                                }
                            }
                            refreshTab(tabs[0], unKnownUsers);
                        }
                    });

            loadStarted = true;
        }
    }

    /**
     * Any result, whatever its codes, refreshes tab 1 with the current list before the default
     * handling runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tabs.length == 2 && tabs[1] != null) {
            refreshTab(tabs[1], tapatalkFriends);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is prepared. Menu items with no group have group id 0, so
        // clearing group 0 before inflating keeps the search item from being added again.
        menu.removeGroup(0);
        getMenuInflater().inflate(R.menu.searchview_in_actionbar, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each keystroke goes to the current page's subject, and debouncing there
                    // turns typing into one search. The snackbar is hidden at once and stays
                    // hidden while the query is not empty.
                    final int currentPage = viewPager.getCurrentItem();
                    if (currentPage == 0) {
                        inviteQuerySubject.onNext(newText);
                    } else if (currentPage == 1) {
                        tapatalkQuerySubject.onNext(newText);
                    }
                    dismissSnackbar();
                    return false;
                }
            });

        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Serves the two fragments from tabs, so the page count always equals the array length.
     */
    private class EmailContactPagerAdapter extends FragmentStatePagerAdapter {

        public EmailContactPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabs[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The instance returned by the parent may be a fragment restored from saved state
            // rather than the one made in onCreate. Storing it keeps tabs pointing at the fragment
            // actually on screen.
            final Object item = super.instantiateItem(container, position);
            tabs[position] = (EmailInviteFragment) item;
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page 1 gets the friends title and page 0 the invite title. Any other position falls
            // back to the parent's title.
            if (position == 1) {
                return getString(R.string.friends_on_tk);
            } else {
                if (position == 0) {
                    return getString(R.string.friends_to_invite);
                } else {
                    return super.getPageTitle(position);
                }
            }
        }

        @Override
        public int getCount() {
            return tabs.length;
        }
    }

}
