package com.syledor.tapatalkpro.action;

/**
 * The SsoCallback of registering with email and password (SsoRegistrar), written as a class.
 */
public abstract class SignUpCallback implements SsoCallback {
}
