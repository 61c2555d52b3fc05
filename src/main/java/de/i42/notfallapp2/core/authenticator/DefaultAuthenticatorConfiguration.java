/*
 * Adds the mandant id from the config and the app's package name (as appId) to the base
 * parameters, which already hold the stored PIN as groupId. These parameters appear under
 * "parameter" in the JSON that the authenticator posts.
 */
package de.i42.notfallapp2.core.authenticator;

import android.content.Context;

import de.i42.notfallapp2.core.authenticator.definition.AuthenticatorConfiguration;
import de.i42.notfallapp2.core.authenticator.definition.AuthenticatorMethod;
import de.i42.notfallapp2.core.utils.Config;

import java.util.Map;

public class DefaultAuthenticatorConfiguration extends AuthenticatorConfiguration {

    public DefaultAuthenticatorConfiguration(Context context, Config config, AuthenticatorMethod method) {
        super(context, config, method);
    }

    @Override
    public Map<String, Object> getParameters() {
        // Starts from the parent's new map so that groupId is kept; putting the same key here
        // would replace it.
        Map<String, Object> parametersMap = super.getParameters();

        String mandantId = config.getMandantId();
        String appId = context.getPackageName();

        parametersMap.put("mandantId", mandantId);
        parametersMap.put("appId", appId);

        return parametersMap;
    }

}
