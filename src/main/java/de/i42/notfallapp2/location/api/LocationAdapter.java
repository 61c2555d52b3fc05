package de.i42.notfallapp2.location.api;

import de.i42.notfallapp2.core.api.type.Device;
import de.i42.notfallapp2.location.model.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns stored fixes into the devices a ping reports, one "gps" device per fix.
 */
public class LocationAdapter {

    private final List<Location> locations;

    public LocationAdapter(List<Location> locations) {
        this.locations = locations;
    }

    public List<Device> getDevices() {
        List<Device> devices = new ArrayList<>();
        for (Location location : locations) {
            devices.add(new Device("gps", location.getTimestamp(), location.getLatitude(), location.getLongitude()));
        }
        return devices;
    }
}
