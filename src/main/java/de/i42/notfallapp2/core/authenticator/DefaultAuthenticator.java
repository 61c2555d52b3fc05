/*
 * Authenticator built from a DefaultAuthenticatorConfiguration; it adds nothing of its own, so all
 * its behaviour comes from Authenticator.
 */
package de.i42.notfallapp2.core.authenticator;

import android.content.Context;

import de.i42.notfallapp2.core.authenticator.definition.Authenticator;
import de.i42.notfallapp2.core.authenticator.definition.AuthenticatorListener;

public class DefaultAuthenticator extends Authenticator {

    public DefaultAuthenticator(DefaultAuthenticatorConfiguration configuration,
                                AuthenticatorListener listener, Context context) {
        super(configuration, listener, context);
    }
}
