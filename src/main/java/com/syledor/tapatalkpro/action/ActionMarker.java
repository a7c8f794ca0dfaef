/*
 * Empty marker interface with no methods, adding no behaviour.
 */
package com.syledor.tapatalkpro.action;

public abstract interface ActionMarker
{
}
