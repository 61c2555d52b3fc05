/*
 * Supplies the user documents client with two tokens and a server address. The user token is an
 * MD5 hash built from the user's data, the account token comes from the customization config, and
 * the base URL comes from the app's default config.
 */
package de.i42.notfallapp2.userdocuments;

import android.content.Context;

import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.core.userdocuments.api.UserDocumentsClient;
import de.i42.notfallapp2.core.utils.Algorithm;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.customization.Config;

public class UserDocumentsClientConfiguration implements UserDocumentsClient.Configuration {
    private User user;
    private Context context;

    public UserDocumentsClientConfiguration(User user, Context context) {
        this.user = user;
        this.context = context;
    }

    @Override
    public String getUserToken() {
        // getEKVNr() and getEMail() are joined with no separator before hashing, so the same user
        // data always gives the same token.
        return Algorithm.getMd5(user.getEKVNr() + user.getEMail());
    }

    @Override
    public String getAccountToken() {
        return Config.UserDocuments.accountToken;
    }

    @Override
    public String getBaseUrlString() {
        // Read from config on every call instead of once in the constructor.
        return DefaultConfig.getInstance(context).getUrlDocumentsImport();
    }
}
