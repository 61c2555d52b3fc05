/*
 * Builds a ready Pinger by collecting the devices from the stored locations, creating a
 * DefaultPinger and attaching the given listener.
 */
package de.i42.notfallapp2.core.sync;

import android.content.Context;

import de.i42.notfallapp2.core.api.type.Device;
import de.i42.notfallapp2.location.utils.LocationHelper;

import java.util.List;

public class PingerBuilder {

    public static Pinger create(Context context, Pinger.PingerListener listener) {
        // The devices are collected once, here, so later ping calls send this list as it was at
        // creation time.
        List<Device> devices = LocationHelper.getDevicesFromLocations(context);
        Pinger pinger = new DefaultPinger(context);
        pinger.setPingerListener(listener);
        pinger.setDevices(devices);
        return pinger;
    }
}
