/*
 * Build-time settings, all static final constants, so changing one needs a rebuild. They pick the
 * authenticator method and the chat version, switch user documents, tracking, push notifications
 * and heartbeat on or off, and give the values for a user documents category. They are grouped in
 * one holder class plus a nested one.
 */
package de.i42.notfallapp2.customization;

import de.i42.notfallapp2.core.authenticator.definition.AuthenticatorMethod;

public class Config {

    /**
     * The chat version used is chosen by the chatVersion constant below.
     */
    public enum ChatVersionType {
        V1, // Chat v1
        V2  // Chat v2
    }

    public static final AuthenticatorMethod authenticatorMethod         = AuthenticatorMethod.CUSTOMER_GROUP_KEY;

    public static final boolean HasUserDocuments                        = false;
    public static final boolean welcomeMessageForCountryChangeIfNoInternet = false;
    public static final boolean isTrackingEnabled                       = false;
    public static final boolean isPushNotificationEnabled               = true;
    public static final boolean isHeartBeatEnabled                      = true;

    public static final ChatVersionType chatVersion                      = ChatVersionType.V2;

    public static class UserDocuments {
        public static final String accountToken                         = "";
        public static final String salt                                 = "";
        /**
         * Resource identifier for the category's display name, kept as a string name instead of a
         * compiled resource id.
         */
        public static final String categoryNameResourceIdentifier       = "documents_category_user_documents";
        public static final int categorySort                            = 100;
    }

}
