/*
 * Defines the pinging contract: a ping, a user-config upload, setters for devices and for two
 * separate listeners, one for each kind of request.
 */
package de.i42.notfallapp2.core.sync;

import de.i42.notfallapp2.core.api.type.Device;

import java.util.List;

public interface Pinger {

    void ping(String messageCode);
    void sendUserConfig();
    void setPingerListener(PingerListener pingerListener);
    void setUserConfigListener(UserConfigListener userConfigListener);
    void setDevices(List<Device> devices);

    /**
     * Reports the outcome of ping; UserConfigListener does the same for sendUserConfig.
     */
    interface PingerListener{
        void onPingSuccess();
        void onPingFail(Exception e);
    }

    interface UserConfigListener{
        void onUserConfigSuccess();
        void onUserConfigFail(Exception e);
    }
}
