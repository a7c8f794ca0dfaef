package com.syledor.tapatalkpro.action.forum;

/**
 * Plain holder for one option row: its text, index and enabled state.
 */
public  class OptionsBean {
	public  String subtitle;
	public  String title;
	public int index;
	public boolean enabled;
}
