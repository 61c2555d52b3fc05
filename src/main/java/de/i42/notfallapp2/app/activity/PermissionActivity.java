/*
 * Shows switches for location permission, push notifications and battery optimization, and
 * forwards straight to AppActivity when fine location is already granted. A tap on the location
 * switch requests fine location; onRequestPermissionsResult then syncs the switch to the outcome,
 * enables GPS through LocationHelper and, on Android 10 and later, chains a background-location
 * request. The push switch writes its state straight into DefaultConfig, and the battery switch
 * asks to ignore optimization only when it is not yet ignored. onLetsGoClick ends the screen with
 * the workflow result code.
 */
package de.i42.notfallapp2.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.app.fragment.PermissionsInfoFragment;
import de.i42.notfallapp2.core.utils.BatteryOptimizationHelper;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.DialogHelper;
import de.i42.notfallapp2.core.view.AppButton;
import de.i42.notfallapp2.location.utils.LocationHelper;

/**
 * Activity used to request needed permissions (ie. location, background location, push notifications)
 */
public class PermissionActivity extends AppCompatActivity {
    /**
     * Request codes tag each requestPermissions call so onRequestPermissionsResult can tell them
     * apart; only the location code has a case there, so a background-location result passes
     * through the switch with no action.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    private static final int REQUEST_ACCESS_BACKGROUND_LOCATION = 2;

    Switch switchLocation;
    Switch switchPushNotificaions;
    Switch switchBatteryOpt;

    AppButton infoButton;

    /**
     * Kept so the anonymous listeners below can pass this activity where an Activity or Context is
     * needed, since inside them this refers to the listener.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permissions);

        switchLocation = findViewById(R.id.switch_location);
        switchPushNotificaions = findViewById(R.id.switch_push_notifications);
        switchBatteryOpt = findViewById(R.id.switch_battery);
        infoButton = findViewById(R.id.permissions_info_button);

        activity = this;

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(activity, PopupActivity.class);
                intent.putExtra(PopupActivity.EXTRA_FRAGMENT_NAME, PermissionsInfoFragment.class.getName());
                startActivity(intent);
            }
        });

        // Only the fine location check decides this, so once it is granted this screen hands over
        // to AppActivity and finishes, whatever the push or battery settings are.
        if (areAllPermissionsGranted()) {
            final Intent intent = new Intent(this, AppActivity.class);
            startActivity(intent);
            finish();
        }

        if (isLocationPermissionGranted()) {
            switchLocation.setChecked(true);
        } else {
            switchLocation.setChecked(false);
        }

        Config config = DefaultConfig.getInstance(this);
        // The stored value is applied before the change listener is attached further down, so this
        // initial setChecked does not write back into the config.
        switchPushNotificaions.setChecked(config.arePushNotificationsEnabled());

        switchBatteryOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click toggles the switch; when optimization is already ignored it is forced
                // back on so it keeps showing the real state.
                if (BatteryOptimizationHelper.isIgnoringBatteryOptimization(activity) == false) {
                    Log.d("EmergencyApp", "Requesting Battery Optimization permission...");
                    BatteryOptimizationHelper.askIgnoreOptimization(activity);
                } else {
                    switchBatteryOpt.setChecked(true);
                }
            }
        });

        switchLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permission is missing the switch keeps its toggled look until the
                // permission result sets it; when already granted the click would uncheck it, so
                // it is set back on and a dialog offers the app settings page, where the
                // permission can be revoked.
                if (isLocationPermissionGranted() == false) {
                    Log.d("EmergencyApp", "Requesting location permission...");
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_LOCATION_PERMISSION);
                } else {
                    showLocationPermissionIsAlreadyActivatedDialog();
                    switchLocation.setChecked(true);
                }
            }
        });

        switchPushNotificaions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                DefaultConfig.getInstance(activity).setPushNotificationsEnabled(isChecked);
            }
        });
    }

    /**
     * Handle permission result, ie. retrieving background location
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION: {
                // results is checked for length first because Android delivers an empty array when
                // the request is interrupted, and a denial unchecks the switch.
                if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                    switchLocation.setChecked(true);
                    LocationHelper.enableGPS(this);
                    // Background location is a separate permission from Android 10 (API 29, Q)
                    // onwards, and it is asked for only after fine location has been granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                REQUEST_ACCESS_BACKGROUND_LOCATION);
                    }
                } else {
                    switchLocation.setChecked(false);
                }
                break;
            }
        }
    }

    /**
     * Gate for skipping this screen; it is currently the fine location check alone.
     */
    Boolean areAllPermissionsGranted() {
        return isLocationPermissionGranted();
    }

    boolean isLocationPermissionGranted() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Public with a single View parameter, the signature an android:onClick attribute in a layout
     * needs.
     */
    public void onLetsGoClick(View v) {
        // Same result code that PagerActivity returns.
        setResult(WorkflowActivity.WORKFLOW_RESULT_CODE);
        finish();
    }

    private void showLocationPermissionIsAlreadyActivatedDialog() {
        DialogHelper.showAlertWithTitleMessageAndActionButton(
                getString(R.string.permission_activity_dialog_title),
                getString(R.string.permission_activity_dialog_text),
                getString(R.string.permission_activity_dialog_open_settigns_button_text),
                PermissionActivity.this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package URI built from this app's package name opens this app's own
                        // details screen, and FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
    }
}
