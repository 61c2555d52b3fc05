package de.i42.notfallapp2.core.authenticator.definition;

/**
 * How the device proves its membership; its name is sent as the "method" of the request.
 */
public enum AuthenticatorMethod {
    CUSTOMER_GROUP_KEY
}
