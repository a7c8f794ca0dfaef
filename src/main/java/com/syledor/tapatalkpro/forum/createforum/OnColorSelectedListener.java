/*
 * ColorAdapter reports a tapped swatch position here before updating its selection.
 */
package com.syledor.tapatalkpro.forum.createforum;

interface OnColorSelectedListener {
    void onColorSelected(int position);
}
