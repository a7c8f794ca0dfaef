/*
 * Groups the validation pieces as nested types behind a private constructor. Text flows from the
 * field's watcher into validateInput, which runs TextValidator.validate, stores the result and
 * reports it to the callback. A delayed runnable repeats the check with completed true once typing
 * stops. Results the local rules never produce, such as PROCESSING or the duplicate ones, can only
 * arrive through setResult.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;

/**
 * Input fields of the sign-up and profile screens that check what is typed: the rules
 * (TextValidator), the field (AutoValidateEditText) and its listener (ValidateCallback).
 */
public final class ValidateEditText {

    private ValidateEditText() {
    }

    /**
     * Told the result of each check. completed is false for the quick check made on every
     * keystroke and true for the check made once typing pauses, the field loses focus or
     * validateInput(true) is called: only that one is meant to show errors or ask the server.
     */
    public interface ValidateCallback {
        void onValidated(AutoValidateEditText editText, TextValidator.Result result, boolean completed);
    }

    /** The local rules: emails by pattern, passwords 6 to 32 characters, usernames 3 to 32. */
    public static final class TextValidator {

        public enum Type {
            EMAIL,
            PASSWORD,
            USERNAME_TID
        }

        public enum Result {
            /** Not checked (yet), or the check no longer applies. */
            NAN,
            EMPTY,
            /** Waiting for the server. */
            PROCESSING,
            SUCCESS,
            EMAIL_INVALIDATE,
            EMAIL_DUPLICATED,
            USERNAME_DUPLICATED,
            USERNAME_LENGTH_TOO_SHORT,
            USERNAME_LENGTH_TOO_LONG,
            PASSWORD_LENGTH_TOO_SHORT,
            PASSWORD_LENGTH_TOO_LONG;

            public boolean isSuccess() {
                return this == SUCCESS;
            }

            public boolean isLengthTooShort() {
                return this == PASSWORD_LENGTH_TOO_SHORT || this == USERNAME_LENGTH_TOO_SHORT;
            }
        }

        public static final int PASSWORD_MIN = 6;
        public static final int PASSWORD_MAX = 32;
        public static final int USERNAME_MIN = 3;
        public static final int USERNAME_MAX = 32;

        private TextValidator() {
        }

        /** Surrounding spaces do not count, as the screens trim what they send. */
        public static Result validate(Type type, String text) {
            // Null counts as empty, and trimming comes first: "  ab " has length 2, so as a
            // username it is USERNAME_LENGTH_TOO_SHORT.
            String value = text == null ? "" : text.trim();
            if (value.length() == 0) {
                return Result.EMPTY;
            }
            switch (type) {
                case EMAIL:
                    return Patterns.EMAIL_ADDRESS.matcher(value).matches() ? Result.SUCCESS : Result.EMAIL_INVALIDATE;
                case PASSWORD:
                    // Both bounds are inclusive: 6 and 32 characters pass, 5 is too short and 33
                    // is too long.
                    if (value.length() < PASSWORD_MIN) {
                        return Result.PASSWORD_LENGTH_TOO_SHORT;
                    }
                    return value.length() > PASSWORD_MAX ? Result.PASSWORD_LENGTH_TOO_LONG : Result.SUCCESS;
                // USERNAME_TID is handled here, as would be any other type not listed above.
                default:
                    if (value.length() < USERNAME_MIN) {
                        return Result.USERNAME_LENGTH_TOO_SHORT;
                    }
                    return value.length() > USERNAME_MAX ? Result.USERNAME_LENGTH_TOO_LONG : Result.SUCCESS;
            }
        }
    }

    /**
     * A text field (with optional suggestions) that keeps the result of its last check. With a
     * validator type and checking while editing on, every change is checked at once (completed
     * false) and again when typing pauses for a moment (completed true); losing focus after a
     * change also runs the completed check. Without a type nothing is checked.
     */
    public static class AutoValidateEditText extends AppCompatAutoCompleteTextView {

        /** A ValidateCallback written as a class. */
        public abstract static class Callback implements ValidateCallback {
        }

        /**
         * The typing pause, in milliseconds, before the completed check runs.
         */
        private static final long PAUSE_MILLIS = 800L;

        private TextValidator.Type validatorType;
        /**
         * Stays NAN until the first check or setResult.
         */
        private TextValidator.Result result = TextValidator.Result.NAN;
        private ValidateCallback callback;
        private boolean checkInEditing;
        private boolean moveCursorToEnd;
        /**
         * Set by every checked edit and cleared by each completed check, so leaving the field
         * re-runs the completed check only when something changed since the last one.
         */
        private boolean changedSinceCompleted;

        private final Runnable completedCheck = new CompletedCheck();

        public AutoValidateEditText(Context context) {
            super(context);
            // Each constructor installs its own Watcher, which stays idle until both a validator
            // type and checkInEditing are set.
            addTextChangedListener(new Watcher());
        }

        public AutoValidateEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
            addTextChangedListener(new Watcher());
        }

        public AutoValidateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            addTextChangedListener(new Watcher());
        }

        public void setValidatorType(TextValidator.Type type) {
            this.validatorType = type;
        }

        public void setCallback(ValidateCallback callback) {
            this.callback = callback;
        }

        public void setCheckInEditing(boolean checkInEditing) {
            this.checkInEditing = checkInEditing;
        }

        public void setMoveCursorToEnd(boolean moveCursorToEnd) {
            this.moveCursorToEnd = moveCursorToEnd;
            if (moveCursorToEnd) {
                // Moves the cursor to the end now, and again on every later focus gain.
                setSelection(length());
            }
        }

        public TextValidator.Result getResult() {
            return result;
        }

        public void setResult(TextValidator.Result result) {
            // A null result is stored as NAN, so getResult never returns null.
            this.result = result == null ? TextValidator.Result.NAN : result;
        }

        /** Checks the text now and reports it; does nothing without a validator type. */
        public void validateInput(boolean completed) {
            // Cancelling first makes the delayed check a debounce: each keystroke drops the
            // pending check before afterTextChanged posts a new one. Typing at 0 ms and again at
            // 300 ms leaves a single completed check at 1100 ms. An explicit call also cancels any
            // pending check, even with no validator type.
            removeCallbacks(completedCheck);
            if (validatorType == null) {
                return;
            }
            if (completed) {
                changedSinceCompleted = false;
            }
            // The check runs even when the text has not changed.
            result = TextValidator.validate(validatorType, getText().toString());
            if (callback != null) {
                callback.onValidated(this, result, completed);
            }
        }

        @Override
        protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            if (focused && moveCursorToEnd) {
                setSelection(length());
            }
            // Only losing focus triggers a check; gaining focus never validates.
            if (!focused && checkInEditing && changedSinceCompleted) {
                validateInput(true);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // Drops a pending check so it does not run on a view that has left the window.
            removeCallbacks(completedCheck);
            super.onDetachedFromWindow();
        }

        private final class CompletedCheck implements Runnable {
            @Override
            public void run() {
                validateInput(true);
            }
        }

        private final class Watcher implements TextWatcher {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!checkInEditing || validatorType == null) {
                    return;
                }
                // Order matters here: the flag is set before the quick check, and the delayed
                // check is posted only after validateInput has removed the old one.
                changedSinceCompleted = true;
                validateInput(false);
                postDelayed(completedCheck, PAUSE_MILLIS);
            }
        }
    }
}
