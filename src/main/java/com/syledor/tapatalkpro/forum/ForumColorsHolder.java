/*
 * Holds the ForumColors singleton, built when ForumColors.getInstance first loads this class.
 */
package com.syledor.tapatalkpro.forum;

final class ForumColorsHolder {

    static final ForumColors instance = new ForumColors();
}
