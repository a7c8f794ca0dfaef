/*
 * Adds no state or behaviour to EventMessage; only the type differs.
 */
package com.syledor.tapatalkpro.bean;

/**
 * An app event posted on the EventBus; it is an EventMessage, so every EventMessage subscriber
 * receives it.
 */
public class BusEvent extends EventMessage {

    public BusEvent(String eventName) {
        super(eventName);
    }
}
