/*
 * Callbacks for an authentication attempt: success, or failure with its exception.
 */
package de.i42.notfallapp2.core.authenticator.definition;

public interface AuthenticatorListener {

    void onAuthenticationSuccess();

    void onAuthenticationFail(Exception e);
}
