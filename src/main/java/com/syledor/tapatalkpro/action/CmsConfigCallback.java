/*
 * A single abstract method, so callers can pass a lambda.
 */
package com.syledor.tapatalkpro.action;

/**
 * Result of {@link CmsConfigChecker#checkCmsSupport}: true when the forum's CMS URL answers the
 * config request.
 */
public interface CmsConfigCallback {

    void onResult(boolean supported);
}
