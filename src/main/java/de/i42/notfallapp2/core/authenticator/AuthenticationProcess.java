/*
 * Starts one authentication run and passes its outcome on to an optional listener. execute builds
 * a new DefaultAuthenticator on each call, configured from DefaultConfig and the method set in
 * Config.authenticatorMethod. This object is registered as the authenticator's listener, so
 * success or failure comes back through the two callbacks below. A null listener is accepted, and
 * the outcome is then dropped.
 */
package de.i42.notfallapp2.core.authenticator;

import android.content.Context;

import de.i42.notfallapp2.core.authenticator.definition.Authenticator;
import de.i42.notfallapp2.core.authenticator.definition.AuthenticatorListener;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.customization.Config;

public class AuthenticationProcess implements AuthenticatorListener {

    private Context context;
    private AuthenticationProcessListener listener;

    public AuthenticationProcess(Context context, AuthenticationProcessListener listenerAuth) {
        this.context = context;
        this.listener = listenerAuth;
    }

    public void execute() {
        getAuthenticator().authenticate();
    }

    /**
     * Nothing is cached: each run fetches DefaultConfig.getInstance again and builds a new
     * configuration and authenticator.
     */
    private Authenticator getAuthenticator() {
        DefaultConfig config = DefaultConfig.getInstance(context);
        DefaultAuthenticatorConfiguration configuration = new DefaultAuthenticatorConfiguration(context, config, Config.authenticatorMethod);
        return new DefaultAuthenticator(configuration, this, context);
    }

    @Override
    public void onAuthenticationSuccess() {
        if (listener!=null)
            listener.onAuthenticateSuccess();
    }

    @Override
    public void onAuthenticationFail(Exception e) {
        // A null listener is allowed on failure too.
        if (listener!=null)
            listener.onAuthenticateFail(e);
    }

    /**
     * Authenticator rejects a null listener. This class therefore passes itself to the
     * authenticator and does its own null check before forwarding.
     */
    public interface AuthenticationProcessListener {
        void onAuthenticateSuccess();
        void onAuthenticateFail(Exception ex);
    }
}
