package com.syledor.tapatalkpro.action;

/**
 * Common type of the listeners a forum user request reports to (profile, topics); the requester
 * casts to the listener kind it was given.
 */
public interface ActionListener {
}
