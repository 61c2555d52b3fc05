/*
 * Implements Config by reading fixed values from string resources on the held Context and mutable
 * state from Preferences. getInstance keeps one lazily created instance, so the context from the
 * first call serves every later caller, while the public constructor still allows separate
 * instances. The device id is generated as a random UUID on first read and persisted. Chat URLs
 * combine a text chat base URL, stored in preferences or taken from a resource fallback, with
 * endpoint paths. Some preference keys come from resources, others are literals in this class.
 */
package de.i42.notfallapp2.core.utils;

import android.content.Context;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.videochat.api.AppointmentState;

import java.util.UUID;

public class DefaultConfig implements Config {

    /**
     * Created on the first getInstance call and then returned unchanged.
     */
    private static DefaultConfig ourInstance;
    /**
     * Used for every resource lookup and Preferences call. getTag alone goes through
     * getApplicationContext.
     */
    private final Context context;

    public static DefaultConfig getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new DefaultConfig(context);
        }
        return ourInstance;
    }

    public Context getContext() {
        return context;
    }

    public DefaultConfig(Context context) {
        this.context = context;
    }

    @Override
    public String getTag(){
        return context.getApplicationContext().getPackageName();
    }

    @Override
    public String getDBName() {
        return context.getString(R.string.config_db_name);
    }

    @Override
    public String getMandantId() {
        return context.getString(R.string.config_mandant_id);
    }

    @Override
    public String getUrlAuth() {
        return context.getString(R.string.config_url_auth);
    }

    @Override
    public String getUrlData() {
        return context.getString(R.string.config_url_data);
    }

    @Override
    public String getTrackingUrl() {
        return context.getString(R.string.config_tracking_url);
    }

    @Override
    public String getWakeUpUrl() {
        return context.getString(R.string.config_wakeup_url);
    }

    /**
     * Not declared in Config, so callers need a DefaultConfig reference to reach it.
     */
    public String getUrlFileUpload(){
        return context.getString(R.string.config_url_file_upload);
    }

    @Override
    public String getPreferencesFileName(){
        return context.getString(R.string.config_prefs_file_name);
    }

    @Override
    public String getPrimaryFont(){
        return context.getString(R.string.config_primary_font);
    }

    @Override
    public String getSecondaryFont(){
        return context.getString(R.string.config_secondary_font);
    }

    @Override
    public String getPrefApiTimestamp() {
        return context.getString(R.string.config_pref_api_timestamp);
    }

    @Override
    public String getDeviceId() {
        // An empty stored value counts as unset. The first call stores a new random UUID, and
        // later calls return that same value as long as the preference keeps it.
        String prefID = context.getString(R.string.config_pref_device_id);
        String deviceId = Preferences.get(prefID, "", context);
        if (deviceId.length() == 0) {
            deviceId = UUID.randomUUID().toString();
            Preferences.set(prefID, deviceId, context);
        }
        return deviceId;
    }

    @Override
    public int getUserState() {
        // Missing values read as 0.
        return Preferences.get("pref_user_state", 0, context);
    }

    @Override
    public void setUserState(int state) {
        Preferences.set("pref_user_state", state, context);
    }

    @Override
    public int getEmergencyState() {
        return Preferences.get("pref_emergency_state", 0, context);
    }

    @Override
    public void setEmergencyState(int state) {
        Preferences.set("pref_emergency_state", state, context);
    }

    @Override
    public String getPrefPinCodeKey(){
        return context.getString(R.string.config_pref_pincode_id);
    }

    @Override
    public String getPrefCustomerKey(){
        return context.getString(R.string.config_pref_customer_id);
    }

    @Override
    public String getPrefCustomerGroupNameKey(){
        return context.getString(R.string.config_pref_custoemr_group_name);
    }

    @Override
    public String getPrefOverviewDEKey(){
        return context.getString(R.string.config_pref_overview_de);
    }

    @Override
    public String getPrefOverviewENKey(){
        return context.getString(R.string.config_pref_overview_en);
    }

    @Override
    public String getPrefTrackingKey() {
        return context.getString(R.string.config_pref_tracking_id);
    }

    @Override
    public String getPrefEmergencyPhoneKey() {
        return context.getString(R.string.config_pref_phone);
    }

    @Override
    public String getPrefEmergencyPhoneUSAKey() {
        return context.getString(R.string.config_pref_phone_USA);
    }

    @Override
    public String getPrefEmergencyPhoneCanadaKey() {
        return context.getString(R.string.config_pref_phone_Canada);
    }

    @Override
    public String getPrefClaimNumberKey() {
        return context.getString(R.string.config_pref_claim_number);
    }

    @Override
    public String getPrefContractNumberKey() {
        return context.getString(R.string.config_pref_contract_number);
    }

    @Override
    public String getPrefTermsOfUseKey(){return context.getString(R.string.config_pref_terms_of_use);}

    @Override
    public String getPrefOnBoardingKey(){return context.getString(R.string.config_pref_onboarding);}

    @Override
    public String getPrefBackendVideoChatApiKey() {
        return context.getString(R.string.config_pref_backend_url_video_chat_api);
    }

    @Override
    public String getPrefBackendTextChatApiKey(){
        return context.getString(R.string.config_pref_backend_url_text_chat_api);
    }

    @Override
    public String getVideoChatApiUrl(){
        // Empty string when no video chat backend URL has been stored under the resource key.
        return Preferences.get(getPrefBackendVideoChatApiKey(), "", context);
    }

    @Override
    public String getUrlCountryInfoNote(){
        return context.getString(R.string.config_url_country_info_note);
    }

    @Override
    public String getUrlCountryInfoList(){
        return context.getString(R.string.config_url_country_info_list);
    }

    @Override
    public String getUrlCountryInfoData(){
        return context.getString(R.string.config_url_country_info_data);
    }

    @Override
    public String getUrlChatUserGet() {
        String url = context.getString(R.string.config_url_chat_endpoint_user_get);
        // getUrlTextChat returns a stored empty string as is, since only null triggers its
        // fallback. Of the chat URL getters, only this one maps that case to an empty result. For
        // example, base "" gives "", while base B gives B followed by the endpoint.
        if(getUrlTextChat().equals(""))
            return "";
        else
            return getUrlTextChat() + url;
    }

    @Override
    public String getUrlChatJoin(){
        String url = context.getString(R.string.config_url_chat_endpoint_join);
        return getUrlTextChat() + url;
    }

    @Override
    public String getUrlChatSend(){
        // These two paths are literals, unlike the user-get and join endpoints, which come from
        // resources.
        return getUrlTextChat() + "/message/new";
    }

    @Override
    public String getUrlChatLoadMessages(){
        return getUrlTextChat() + "/messages/load";
    }

    @Override
    public String getUrlDocumentsImport() {
        String restEndPoint = context.getString(R.string.config_url_documents_endpoint_import);
        // getString with a format argument inserts restEndPoint into the config_url_documents
        // format string.
        return context.getString(R.string.config_url_documents, restEndPoint);
    }

    private String getPrefCountryNamesIso(){
        return context.getString(R.string.config_pref_country_names_iso);
    }

    private String getPrefStartScreenIndex(){
        return context.getString(R.string.config_pref_start_screen_index);
    }

    @Override
    public String getCountryNamesIso(){
        return Preferences.get(getPrefCountryNamesIso(), "", context);
    }

    @Override
    public void setCountryNamesIso(String countryNamesIso){
        Preferences.set(getPrefCountryNamesIso(), countryNamesIso, context);
    }

    @Override
    public int getStartScreenIndex(){
        // Stored as a string. Integer.valueOf throws NumberFormatException if the stored text is
        // not an integer, and "0" is used when nothing is stored.
        return Integer.valueOf(Preferences.get(getPrefStartScreenIndex(), "0", context));
    }

    @Override
    public void setStartScreenIndex(int startScreenIndex){
        // Written as a string so that getStartScreenIndex can parse it back.
        Preferences.set(getPrefStartScreenIndex(), String.valueOf(startScreenIndex), context);
    }

    /**
     * Get the text chat URL from shared preferences,
     * falling back to the configured default
     * @return Chat URL
     */
    private String getUrlTextChat(){
        // The same resource key as getPrefBackendTextChatApiKey. A null default tells "never
        // stored" apart from a stored empty string.
        String textChat = Preferences.get(context.getString(R.string.config_pref_backend_url_text_chat_api), null, context);
        if(textChat == null){
            return context.getString(R.string.config_url_chat);
        }
        else {
            return textChat;
        }
    }

    @Override
    public boolean isFirstRun(){
        // Reads true until setFirstRunDone stores false.
        return Preferences.get("pref_is_first_run", true, context);
    }

    @Override
    public void setFirstRunDone(){
        Preferences.set("pref_is_first_run", false, context);
    }

    @Override
    public boolean arePushNotificationsEnabled(){
        // Disabled when never set.
        return Preferences.get("pref_push_notfifications_enabled", false, context);
    }

    @Override
    public void setPushNotificationsEnabled(boolean pushNotificationsEnabled){
        Preferences.set("pref_push_notfifications_enabled", pushNotificationsEnabled, context);
    }

    @Override
    public int getVideoAppointmentState(){
        // Falls back to the STATE_NOT_REGISTERED value when nothing is stored.
        return Preferences.get(getPrefVideoAppointmentState(), AppointmentState.STATE_NOT_REGISTERED.getStateValue(), context);
    }

    @Override
    public void setVideoAppointmentState(int videoAppointmentState){
        Preferences.set(getPrefVideoAppointmentState(), videoAppointmentState, context);
    }

    @Override
    public boolean getIsNewIsoSentToServer(){
        return Preferences.get(getPrefIsNewIsoSentToServer(), false, context);
    }

    @Override
    public void setIsNewIsoSentToServer(boolean isNewIsoSentToServer){
        Preferences.set(getPrefIsNewIsoSentToServer(), isNewIsoSentToServer, context);
    }

    /**
     * These keys are literals rather than resources. Changing one moves where the value is stored,
     * and values saved under the old key are no longer read.
     */
    @Override
    public String getPrefGpsOnKey(){return "gps_on";}

    @Override
    public String getPrefIsNewIsoSentToServer() { return "is_new_iso_sent_to_server";}

    @Override
    public String getPrefLastCountrySelectedInCountryInfo() {
        return "LastCountrySelectedInCountryInfo";
    }

    @Override
    public String getPrefLoginTokenKey() {
        return "pref_login_token";
    }

    @Override
    public String getPrefLoginUserDataUrlKey() {
        return "pref_login_user_data";
    }

    @Override
    public String getPrefRegistrationKey() {
        return "registration";
    }

    @Override
    public String getPrefVideoAppointmentState() {
        return "pref_video_appointment_state";
    }
}
