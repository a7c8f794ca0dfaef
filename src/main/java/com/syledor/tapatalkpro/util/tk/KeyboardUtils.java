/*
 * Every call goes through the InputMethodManager system service. Hiding needs a window token,
 * taken from the given view or, for an activity, from its focused view or its decor view. Showing
 * focuses the edit text first, and the delayed variant posts a ShowKeyboard runnable to the view,
 * so the request runs later on the UI thread. HideOnTouch hides the keyboard as a touch on the
 * list begins, without consuming the touch. Null arguments make every public method return without
 * effect.
 */
package com.syledor.tapatalkpro.util.tk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Hides the keyboard opened for the view's window.
     */
    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, hence the check.
        if (imm != null) {
            // Flags 0 hide the keyboard even when the user opened it explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard of the focused view of the activity, or of its window.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's token still names the activity window, so the
        // keyboard can still be hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, view);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    /**
     * Focuses the edit text and shows the keyboard for it.
     */
    public static void showKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        // Focus comes first, because the manager shows input only for the view that has focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a soft request, which the system may decline, for example when a
            // hardware keyboard is attached.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shows the keyboard for the edit text after the delay, once its window can take input.
     */
    public static void showKeyboard(final EditText editText, long delayMillis) {
        if (editText == null) {
            return;
        }
        // postDelayed runs the runnable on the view's UI thread, and the view holds the runnable
        // until then.
        editText.postDelayed(new ShowKeyboard(editText), delayMillis);
    }

    /**
     * Hides the keyboard when the user starts touching the list.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void hideSoftKeyboardOnTouch(Activity activity, RecyclerView recyclerView) {
        if (recyclerView != null) {
            // A view holds only one touch listener, so this replaces any listener the list already
            // has.
            recyclerView.setOnTouchListener(new HideOnTouch(activity));
        }
    }

    public static void attach(Activity activity, RecyclerView recyclerView) {
        hideSoftKeyboardOnTouch(activity, recyclerView);
    }

    private static final class ShowKeyboard implements Runnable {
        private final EditText editText;

        ShowKeyboard(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void run() {
            // Takes the context from the edit text, so the runnable holds no activity reference of
            // its own.
            showKeyboard(editText.getContext(), editText);
        }
    }

    private static final class HideOnTouch implements View.OnTouchListener {
        private final Activity activity;

        HideOnTouch(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only ACTION_DOWN acts, so a drag hides the keyboard once rather than on every move
            // event.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                hideKeyboard(activity, view);
            }
            // the list still handles the touch
            return false;
        }
    }
}
