/*
 * Declares the app-wide configuration contract. It has getters for fixed values such as database
 * name, fonts and endpoint URLs, and getters for the keys under which preferences are stored. It
 * also has getter and setter pairs for persisted state, such as user state, emergency state, start
 * screen index, first-run flag, push setting and video appointment state. DefaultConfig implements
 * it from string resources and stored preferences.
 */
package de.i42.notfallapp2.core.utils;

public interface Config {

    String getTag();
    String getDBName();
    String getMandantId();
    String getDeviceId();
    String getUrlAuth();
    String getUrlData();
    String getTrackingUrl();
    String getWakeUpUrl();

    /**
     * DefaultConfig builds this URL by inserting the import endpoint resource into the documents
     * URL format resource.
     */
    String getUrlDocumentsImport();

    String getPreferencesFileName();
    String getPrimaryFont();
    String getSecondaryFont();
    String getPrefApiTimestamp();
    String getPrefPinCodeKey();
    String getPrefCustomerGroupNameKey();
    String getPrefCustomerKey();
    String getPrefTrackingKey();
    String getPrefEmergencyPhoneKey();
    String getPrefEmergencyPhoneUSAKey();
    String getPrefEmergencyPhoneCanadaKey();
    String getPrefClaimNumberKey();
    String getPrefContractNumberKey();
    String getPrefOverviewDEKey();
    String getPrefOverviewENKey();
    String getPrefTermsOfUseKey();
    String getPrefOnBoardingKey();

    /**
     * DefaultConfig keeps user state and emergency state in preferences, each defaulting to 0 when
     * never set.
     */
    int getUserState();

    void setUserState(int state);
    int getEmergencyState();

    void setEmergencyState(int state);

    String getPrefBackendVideoChatApiKey();

    String getPrefBackendTextChatApiKey();

    String getVideoChatApiUrl();

    String getUrlCountryInfoNote();

    String getUrlCountryInfoList();

    String getUrlCountryInfoData();

    /**
     * In DefaultConfig these four URLs are the text chat base URL followed by an endpoint path.
     */
    String getUrlChatUserGet();
    String getUrlChatJoin();
    String getUrlChatSend();
    String getUrlChatLoadMessages();

    String getCountryNamesIso();

    void setCountryNamesIso(String namesIso);

    int getStartScreenIndex();

    void setStartScreenIndex(int startScreenIndex);

    /**
     * DefaultConfig reports true until setFirstRunDone has stored false.
     */
    boolean isFirstRun();

    void setFirstRunDone();

    boolean arePushNotificationsEnabled();

    void setPushNotificationsEnabled(boolean pushNotificationsEnabled);

    int getVideoAppointmentState();

    void setVideoAppointmentState(int videoAppointmentState);

    boolean getIsNewIsoSentToServer();

    void setIsNewIsoSentToServer(boolean isNewIsoSentToServer);

    String getPrefGpsOnKey();

    /**
     * Key names under which getIsNewIsoSentToServer and getVideoAppointmentState store their
     * values.
     */
    String getPrefIsNewIsoSentToServer();

    String getPrefLastCountrySelectedInCountryInfo();

    String getPrefLoginTokenKey();

    String getPrefLoginUserDataUrlKey();

    String getPrefRegistrationKey();

    String getPrefVideoAppointmentState();

}
