// Stand-in for the Google Maps class of the same name (play-services-maps needs Google Play
// services on the device to hand over a map).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
