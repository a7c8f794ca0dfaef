package com.syledor.tapatalkpro.ui;

/**
 * Listener that ResizeLayout keeps for its soft-keyboard state.
 */
public interface KbdStateListener {
}
