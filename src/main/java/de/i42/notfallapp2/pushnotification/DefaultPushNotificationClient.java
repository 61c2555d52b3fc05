/*
 * Supplies the registration values the push notification base client asks for: device id, push
 * flag and country from DefaultConfig, language from the default locale, and module name from a
 * string resource. Each getter queries its source at call time instead of keeping values in
 * fields.
 */
package de.i42.notfallapp2.pushnotification;

import android.content.Context;

import de.i42.notfallapp.pushnotification.PushNotificationClient;
import de.i42.notfallapp.pushnotification.config.ModuleDescription;
import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.utils.DefaultConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DefaultPushNotificationClient extends PushNotificationClient {

    public DefaultPushNotificationClient(Context context) {
        super(context);
    }

    @Override
    public List<ModuleDescription> getModulesDescription() {
        List<ModuleDescription> list = new ArrayList<>();
        // The client is itself a ModuleDescription, so it is the list's only element.
        list.add(this);
        return list;
    }


    @Override
    public String getDeviceId() {
        return DefaultConfig.getInstance(context).getDeviceId();
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getModuleName() {
        return context.getString(R.string.config_pn_module_name);
    }

    @Override
    public String[] getCountries() {
        // toUpperCase without a locale uses the default locale's case rules.
        return new String[]{ DefaultConfig.getInstance(context).getCountryNamesIso().toUpperCase()};
    }

    @Override
    public int pushit() {
        boolean isEnabled = DefaultConfig.getInstance(context).arePushNotificationsEnabled();
        // The enabled flag is reported as an int, 1 for on and 0 for off.
        return isEnabled ? 1 : 0;
    }

    @Override
    public String getAppId() {
        return "YOUR_PUSH_APP_ID";
    }

    @Override
    public int isMedicineOnly() {
        return 0;
    }


}
