/*
 * onColorPicked fires on each swatch tap, onColorConfirmed on OK.
 */
package com.syledor.tapatalkpro.forum.createforum;

public interface ColorPickListener {
    void onColorPicked(Integer color, String colorHex);

    void onColorConfirmed(Integer color, String colorHex);
}
