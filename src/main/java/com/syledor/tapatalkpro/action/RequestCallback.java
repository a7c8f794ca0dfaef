package com.syledor.tapatalkpro.action;

/**
 * Type of the (optional) receiver of a fire-and-forget backend request.
 */
public interface RequestCallback {
}
