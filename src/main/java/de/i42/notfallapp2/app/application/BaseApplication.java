/*
 * Process-wide Android Application that ties push notifications, country-change handling,
 * location-service triggers and re-authentication to app and activity lifecycle events. Its
 * activity callbacks track the resumed activity in activeActivity, which dialogs, workflow
 * redirects and push-note handling use as their host, and count started activities to gate two
 * local receivers. The process lifecycle observer creates and binds the shared static push client
 * on ON_CREATE and pushes settings and starts authentication on each ON_RESUME. A changed country
 * ISO is stored in DefaultConfig and starts ChangeCountryAlarmService; an upload-result broadcast
 * then either marks the ISO as sent or schedules another alarm.
 */
package de.i42.notfallapp2.app.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.i42.notfallapp.pushnotification.PushNotificationClientListener;
import de.i42.notfallapp.pushnotification.data.ParcelableRemoteMessageData;
import de.i42.notfallapp2.R;
import de.i42.notfallapp2.app.activity.AppActivity;
import de.i42.notfallapp2.app.activity.RegistrationActivity;
import de.i42.notfallapp2.app.activity.WorkflowActivity;
import de.i42.notfallapp2.changecountry.ChangeCountryAlarmBroadcastReceiver;
import de.i42.notfallapp2.changecountry.ChangeCountryAlarmScheduler;
import de.i42.notfallapp2.changecountry.ChangeCountryAlarmService;
import de.i42.notfallapp2.core.authenticator.AuthenticationProcess;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.ConnectivityHelper;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.DialogHelper;
import de.i42.notfallapp2.core.utils.NotificationHelper;
import de.i42.notfallapp2.core.userdocuments.sync.UserDocumentsImporter;
import de.i42.notfallapp2.core.utils.service.ServiceHelper;
import de.i42.notfallapp2.countryinfo.model.Country;
import de.i42.notfallapp2.countryinfo.repository.CountryRepository;
import de.i42.notfallapp2.heartbeat.HeartBeatWorker;
import de.i42.notfallapp2.location.service.LocationService;
import de.i42.notfallapp2.pushnotification.DefaultPushNotificationClient;
import de.i42.notfallapp2.pushnotification.PushNotificationOnClickHandler;
import de.i42.notfallapp2.tracking.model.DefaultTrackingConfiguration;

/**
 * A base class for this app.
 */
public class BaseApplication extends Application implements
        Application.ActivityLifecycleCallbacks,
        PushNotificationClientListener,
        LifecycleObserver,
        AuthenticationProcess.AuthenticationProcessListener {

    /**
     * Workflow ID given to the registration workflow that onAuthenticateFail launches.
     */
    private static final String INVALID_REGISTRATION_WORKFLOW_ID = "invalid_registration";
    /**
     * Notification channel shared by both branches of showWelcomeNotification.
     */
    private final String WELCOME_MESSAGE_NOTIFICATION_CHANNEL_ID = "change_location_channel_id";
    public static final String APP_CLASS_NAME = BaseApplication.class.getName();
    /**
     * Local broadcast actions built from the class name, e.g.
     * "de.i42.notfallapp2.app.application.BaseApplication.NOTIFICATION_KEY_START_LOCATION";
     * senders must use these exact strings to reach the receivers below.
     */
    public static final String NOTIFICATION_KEY_START_LOCATION = APP_CLASS_NAME + ".NOTIFICATION_KEY_START_LOCATION";
    public static final String NOTIFICATION_KEY_STOP_LOCATION = APP_CLASS_NAME + ".NOTIFICATION_KEY_STOP_LOCATION";

    /**
     * Set on resume and cleared on pause, so it is non-null only while an activity is in the
     * foreground; dialogs, redirects and note handling use it as their host.
     */
    protected Activity activeActivity;
    /**
     * Number of activities started but not yet stopped; its 0 to 1 and 1 to 0 transitions register
     * and unregister the location receivers.
     */
    private int startedActivities;

    /**
     * Client for push notifications
     */
    public static DefaultPushNotificationClient pushNotificaitonClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // The heartbeat worker starts only when the customization flag enables it.
        if (de.i42.notfallapp2.customization.Config.isHeartBeatEnabled) {
            HeartBeatWorker.startWorker(this);
        }

        // Registered at process start, so upload results arrive even while no activity is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(changeCountryUpdate, new IntentFilter("intent_filter_iso_uploaded"));

        // Registers this object twice: for per-activity callbacks, and as a process lifecycle
        // observer that receives the @OnLifecycleEvent methods below.
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    /**
     * Starts LocationService only if it is not already running, so repeated broadcasts do not
     * issue duplicate starts.
     */
    BroadcastReceiver startLocationServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ServiceHelper.isServiceRunning(LocationService.class, context)) {
                Intent launchIntent = new Intent(BaseApplication.this, LocationService.class);
                startService(launchIntent);
            }
        }
    };

    /**
     * On receipt it only writes a debug log and does not touch LocationService.
     */
    BroadcastReceiver stopLocationServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ProfBrandt", "STOP STOP STOP");
        }
    };

    /**
     * Handles the ISO upload result; intents without the "is_iso_uploaded_successfully" extra are
     * ignored.
     */
    BroadcastReceiver changeCountryUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.hasExtra("is_iso_uploaded_successfully")) {
                boolean isIsoUploadedSuccessfully = intent.getBooleanExtra("is_iso_uploaded_successfully", false);
                Log.d("CountryChange", "changeCountryUpdateReceiver");

                Config defaultConfig = DefaultConfig.getInstance(BaseApplication.this);

                // On failure the retry interval comes from ChangeCountryAlarmBroadcastReceiver and
                // the next alarm is scheduled with it, so retries continue until an upload
                // succeeds.
                if(!isIsoUploadedSuccessfully) {
                    Log.d("CountryChange", "unsuccessful update of countryChange " + defaultConfig.getCountryNamesIso() + " : try: " + Integer.toString(ChangeCountryAlarmBroadcastReceiver.getRepeatedTimes(getApplicationContext())));
                    ChangeCountryAlarmBroadcastReceiver.getRepeatedTimes(getApplicationContext());
                    long interval = ChangeCountryAlarmBroadcastReceiver.getInterval(getApplicationContext());
                    ChangeCountryAlarmScheduler alarmScheduler = new ChangeCountryAlarmScheduler();
                    alarmScheduler.scheduleNextAlarm(getApplicationContext(), interval);
                } else {
                    // Counterpart of the false set when a new ISO is detected; marks that ISO as
                    // delivered.
                    defaultConfig.setIsNewIsoSentToServer(true);
                    Log.d("CountryChange", "successful update of countryChange");
                }

            }
        }

        // Uses the country's name when it is non-blank; otherwise it looks the ISO up in the raw
        // resource.
        private void showWelcomeNotificationForCountry(CountryRepository countryRepository, String countryIso, Context context, Country country) {
            String countryName = "";
            if(country != null && !country.name.trim().isEmpty()) {
                countryName = country.name;
            } else {
                countryName = countryRepository.getCountryByIsoFromRawResource(countryIso);
            }
            showWelcomeNotification(countryName, context);
        }
    };

    /**
     * Both branches share the body and the AppActivity tap target and differ only in title: a
     * non-empty name gives "<welcome_message_when_no_internet_title> <name>", and an empty name
     * gives the plain welcome string.
     */
    void showWelcomeNotification(String countryName, Context context) {
        Intent appIntent = new Intent(context, AppActivity.class);

        if(!countryName.isEmpty()) {
            String welcomeReadableMessage = context.getResources().getString(R.string.welcome_message_when_no_internet_title) + " " + countryName;
            String welcomeReadableBody = context.getResources().getString(R.string.welcome_message_when_no_internet_body);
            NotificationHelper.startNotification(context,
                    welcomeReadableMessage,
                    welcomeReadableBody, 0,
                    appIntent, WELCOME_MESSAGE_NOTIFICATION_CHANNEL_ID, R.drawable.ic_pn_service_notification);
        } else {
            String welcomeReadableMessage = context.getResources().getString(R.string.welcome);
            String welcomeReadableBody = context.getResources().getString(R.string.welcome_message_when_no_internet_body);

            NotificationHelper.startNotification(context,
                    welcomeReadableMessage,
                    welcomeReadableBody,0,
                    appIntent, WELCOME_MESSAGE_NOTIFICATION_CHANNEL_ID, R.drawable.ic_pn_service_notification);
        }
    }

    /**
     * Reacts only when the location service reports an ISO different from the stored one; a null
     * or empty ISO is ignored.
     */
    BroadcastReceiver onCountryIsoRetrievedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.hasExtra("lcoation_service.extra_country_iso")) {
                Log.d("CountryChange", "onCountryIsoRetrievedReceiver");
                String countryIso = intent.getStringExtra("lcoation_service.extra_country_iso");
                if(countryIso == null || countryIso.isEmpty()) {
                    return;
                }

                Config defaultConfig = DefaultConfig.getInstance(BaseApplication.this);

                // The new ISO is stored and marked unsent, and the push settings are refreshed
                // before the tracking check, so these updates happen even when the alarm service
                // is skipped.
                if(!defaultConfig.getCountryNamesIso().equals(countryIso)) {
                    defaultConfig.setCountryNamesIso(countryIso);
                    defaultConfig.setIsNewIsoSentToServer(false);
                    pushNotificaitonClient.updateSettings();

                    DefaultTrackingConfiguration defaultTrackingConfiguration = new DefaultTrackingConfiguration();
                    boolean isAlarmActive = defaultTrackingConfiguration.isAlarmActive(context);
                    boolean isLiveTrackingActive = defaultTrackingConfiguration.isLiveTrackingActive(context);
                    boolean isTrackingActive = defaultTrackingConfiguration.isTrackingActive(context);

                    // While an alarm, live tracking or tracking is active, the change-country
                    // service is not started.
                    if(isAlarmActive || isLiveTrackingActive || isTrackingActive) {
                        return;
                    }

                    // Resets the retry counter to 0 so that this change starts a fresh series of
                    // upload attempts.
                    ChangeCountryAlarmBroadcastReceiver.setRepeatedTimes(0, BaseApplication.this.getApplicationContext());
                    startChangeCountryAlarmService();
                }
            }
        }
    };


    private void startChangeCountryAlarmService() {
        Intent changeCountryAlarmIntent = new Intent(this, ChangeCountryAlarmService.class);
        startService(changeCountryAlarmIntent);
    }

    /**
     * Locks every activity in the app to portrait as it is created.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Lock orientation to portrait
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d("ProfBrandt", "onActivityStarted");

        // The same receivers are also registered in onCreated.
        // LocalBroadcastManager.unregisterReceiver removes every registration of a receiver, so
        // they are removed only when the last started activity stops, and stay silent until the
        // next activity starts.
        if (startedActivities++ == 0) {
            // The post-increment compares the old value, so only the first start registers.
            // Example: A starts (0 to 1, registers), B starts (1 to 2, nothing).
            LocalBroadcastManager.getInstance(this).registerReceiver(startLocationServiceReceiver, new IntentFilter(NOTIFICATION_KEY_START_LOCATION));
            LocalBroadcastManager.getInstance(this).registerReceiver(stopLocationServiceReceiver, new IntentFilter(NOTIFICATION_KEY_STOP_LOCATION));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Records the foreground activity that the push dialogs and workflow redirects use as
        // their host.
        this.activeActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared so that no dialog or redirect targets an activity that has left the foreground.
        activeActivity = null;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d("ProfBrandt", "onActivityStopped");
        // The pre-decrement compares the new value. Continuing the example: B stops (2 to 1,
        // nothing), A stops (1 to 0, unregisters both receivers).
        if (--startedActivities == 0) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(startLocationServiceReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stopLocationServiceReceiver);
        }
    }

    /**
     * No-op; required by ActivityLifecycleCallbacks.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    /**
     * No-op; a new push token triggers nothing here.
     */
    @Override
    public void onRegisteredNewToken() { }

    /**
     * Shows an native dialog above the current activity if available and an use clicks on the
     * notification action button it will handle the notification click. Description above
     * {@link #handlePushNotificationClick(int)}.
     * @param title
     * @param body
     * @param data
     */
    @Override
    public void onMessageReceived(String title, String body, ParcelableRemoteMessageData data) {
        // Messages that arrive with no foreground activity or no "noteId" are not shown here.
        if(activeActivity != null && data.getMap().containsKey("noteId")) {
            final String noteIdString = data.getMap().get("noteId");
            if (noteIdString != null) {
                // noteId must be a decimal integer string such as "42"; the click listener
                // captures the parsed value.
                final int noteId = Integer.valueOf(noteIdString);

                DialogHelper.showAlertWithTitleMessageAndActionButton(
                        title,
                        body,
                        getString(R.string.open),
                        activeActivity,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handlePushNotificationClick(noteId);
                            }
                        }
                );
            }
        }
    }

    /**
     * Register to the app lifecylce and bind the {@link #pushNotificaitonClient}
     * if the app got started!
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreated() {
        // The static client is created and given this listener once per process; bind runs on each
        // ON_CREATE event.
        if(pushNotificaitonClient == null) {
            pushNotificaitonClient = new DefaultPushNotificationClient(this);
            pushNotificaitonClient.setListener(this);
        }
        pushNotificaitonClient.bind();

        try {
            // The ISO receiver is registered only here and is unregistered in onDestroyed.
            LocalBroadcastManager.getInstance(this).registerReceiver(onCountryIsoRetrievedReceiver, new IntentFilter("location_service.intent_filter_did_retreive_country_iso"));
            LocalBroadcastManager.getInstance(this).registerReceiver(startLocationServiceReceiver, new IntentFilter(NOTIFICATION_KEY_START_LOCATION));
            LocalBroadcastManager.getInstance(this).registerReceiver(stopLocationServiceReceiver, new IntentFilter(NOTIFICATION_KEY_STOP_LOCATION));
        } catch (Exception e) {

        }

    }

    /**
     * Update the device settings for the device and start a new authentication process.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResumed() {
        // update settings for the backend on app resume
        pushNotificaitonClient.updateSettings();

        // authenticate if user already finised the registration
        if (!DefaultConfig.getInstance(this).isFirstRun() && ConnectivityHelper.isConnected(this)) {
            // Authentication runs off the main thread through AsyncTask. Its outcome returns
            // through onAuthenticateSuccess or onAuthenticateFail, because this object is passed
            // as the listener. It runs only after registration is finished and while the device is
            // online.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    new AuthenticationProcess(BaseApplication.this, BaseApplication.this).execute();
                }
            });
        }

        /*
         * A "noteId" intent extra on the active activity is checked here to open the correct
         * workflow.
         */
        if (activeActivity.getIntent().hasExtra("noteId")) {
            // The extra is removed before handling, so a later resume with the same intent does
            // not reopen the workflow.
            Intent intent = activeActivity.getIntent();
            String noteId = intent.getStringExtra("noteId");
            intent.removeExtra("noteId");

            if (noteId != null && !noteId.isEmpty()) {
                // Like onMessageReceived, this expects a decimal note id.
                handlePushNotificationClick(Integer.valueOf(noteId));
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyed() {
        // Unbinds the shared client and removes the ISO receiver registered in onCreated.
        pushNotificaitonClient.unbind();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onCountryIsoRetrievedReceiver);
    }

    @Override
    public void onAuthenticateSuccess() {
        // User-document sync is scheduled only for builds whose customization enables user
        // documents.
        if (de.i42.notfallapp2.customization.Config.HasUserDocuments) {
            new UserDocumentsImporter(this).scheduleUserDocumentWork();
        }
    }

    @Override
    public void onAuthenticateFail(Exception exception) {
        // The redirect happens only while an activity is in the foreground.
        if (activeActivity != null) {

            // Builds a one-step workflow made of RegistrationActivity that returns to AppActivity
            // and resets on finish.
            Class[] activityClasses = {RegistrationActivity.class};
            WorkflowActivity.Builder builder = new WorkflowActivity.Builder();
            builder.setActivityClasses(activityClasses)
                    .setHomeActivtyClass(AppActivity.class)
                    .setWorkflowID(INVALID_REGISTRATION_WORKFLOW_ID)
                    .setResetOnFinish(true);

            // Redirect to the registration workflow
            Intent intent = builder.build(this);
            // CLEAR_TOP removes the activities above an existing instance of the target.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Starting from an activity rather than the application context means no
            // FLAG_ACTIVITY_NEW_TASK is needed.
            activeActivity.startActivity(intent);
        }
    }

    /**
     * Starts the workflow that belongs to the given push note id.
     *
     * @param id
     */
    public void handlePushNotificationClick(final int id) {
        // Creates a new handler for each click, using the currently resumed activity and the
        // shared config.
        new PushNotificationOnClickHandler(activeActivity, DefaultConfig.getInstance(this), id).handle();
    }

}
