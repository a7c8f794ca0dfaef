/*
 * Callback that receives the adapter position of a person row after its selection toggles.
 */
package com.syledor.tapatalkpro.directory.onboarding;

public interface OnPersonClickListener {
    void onPersonClick(int position);
}
