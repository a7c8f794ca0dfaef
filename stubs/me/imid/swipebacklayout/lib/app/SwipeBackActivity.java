// Stand-in for swipebacklayout's SwipeBackActivity (not served by any registry): the app's activity base, an AppCompatActivity.
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;

/**
 * The app calls no swipe-back member; its screens only need the AppCompatActivity behaviour.
 */
public abstract class SwipeBackActivity extends AppCompatActivity {
}
