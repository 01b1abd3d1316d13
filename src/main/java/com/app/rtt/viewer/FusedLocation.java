/*
 * A single started flag ties the pieces together: start sets it, stop clears it, and deliver
 * ignores any fix while it is false. All providers share one LocationListener, so one
 * removeUpdates call stops them all. Listeners can only be added, and they stay registered across
 * stop and start.
 */
package com.app.rtt.viewer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.lib.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Location source of the my-location overlay: between start() and stop() it hands every fix from
 * the device's GPS and network providers (Android's LocationManager) to its listeners, beginning
 * with the providers' last known fix. Without the location permission or an enabled provider no
 * fix arrives.
 */
public class FusedLocation {
    private static final String Tag = "RTTViewer_FusedLocation";

    public interface OnFusedLocationListener {
        void onLocation(Location location);
    }

    private final Context context;
    private final LocationManager locationManager;
    private final List<OnFusedLocationListener> listeners = new ArrayList<>();
    /**
     * Gates delivery, so fixes that arrive after stop are dropped.
     */
    private boolean started = false;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public FusedLocation(Context context) {
        // Keeps the application context rather than the caller's.
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void addFusedLocationListener(OnFusedLocationListener listener) {
        listeners.add(listener);
    }

    private void deliver(Location location) {
        if (!started || location == null) return;
        // A copy, because a listener may stop this source while it is called.
        for (OnFusedLocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocation(location);
        }
    }

    @SuppressWarnings("MissingPermission")
    public void start() {
        // A second start does nothing; without a LocationManager it never starts.
        if (started || locationManager == null) return;
        // Either the fine or the coarse permission is enough.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logger.v(Tag, "No location permission, no fix.", false);
            return;
        }
        // Set before registering, so the last-known fix delivered below passes deliver's check.
        started = true;
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // A missing or disabled provider is skipped. If both are skipped, started still stays
            // true and no fix arrives until stop and a later start.
            if (!locationManager.getAllProviders().contains(provider) || !locationManager.isProviderEnabled(provider)) continue;
            // At most one fix per second with no minimum distance; callbacks run on the main
            // looper, so listeners are called on the UI thread.
            locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
            Location known = locationManager.getLastKnownLocation(provider);
            // Keeps the newest last-known fix by its time, from whichever provider has it.
            if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
        }
        if (last != null) deliver(last);
    }

    public void stop() {
        if (!started) return;
        started = false;
        locationManager.removeUpdates(locationListener);
    }
}
