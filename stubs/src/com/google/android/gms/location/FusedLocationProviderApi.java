// Stand-in for Play services' FusedLocationProviderApi (not on Maven Central): asks
// android.location.LocationManager's GPS and network providers for fixes and hands them to the
// listener on the looper of the thread that asked (the main looper if it has none).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, Forwarder> forwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /** A new request for the same listener replaces the earlier one. Needs the location permission. */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                    LocationListener listener) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        removeLocationUpdates(client, listener);

        LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Forwarder forwarder = new Forwarder(lm, request, listener, new Handler(looper));
        forwarders.put(listener, forwarder);
        forwarder.start();
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Forwarder forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            forwarder.stop();
        }
    }

    private synchronized boolean isActive(Forwarder forwarder) {
        return forwarders.get(forwarder.listener) == forwarder;
    }

    private synchronized void expire(Forwarder forwarder) {
        if (isActive(forwarder)) {
            forwarders.remove(forwarder.listener);
            forwarder.stop();
        }
    }

    private class Forwarder implements android.location.LocationListener {
        private final LocationManager lm;
        private final LocationRequest request;
        private final LocationListener listener;
        private final Handler handler;
        private final Runnable expiration = () -> expire(this);
        private long lastDeliveredAt = -1;

        Forwarder(LocationManager lm, LocationRequest request, LocationListener listener, Handler handler) {
            this.lm = lm;
            this.request = request;
            this.listener = listener;
            this.handler = handler;
        }

        void start() {
            for (String provider : PROVIDERS) {
                if (lm.getAllProviders().contains(provider)) {
                    // Each provider that is present is asked on its own, with no minimum distance.
                    // Fixes from GPS and from the network therefore reach the listener one by one,
                    // instead of being fused into one estimate as Play services does.
                    lm.requestLocationUpdates(provider, request.interval, 0, this, handler.getLooper());
                }
            }
            if (request.expirationDuration != Long.MAX_VALUE) {
                handler.postDelayed(expiration, request.expirationDuration);
            }
        }

        void stop() {
            handler.removeCallbacks(expiration);
            lm.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            // A fix already queued when the updates were removed is dropped.
            if (!isActive(this)) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            if (lastDeliveredAt >= 0 && now - lastDeliveredAt < request.fastestInterval) {
                return;
            }
            lastDeliveredAt = now;
            listener.onLocationChanged(location);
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
    }
}
