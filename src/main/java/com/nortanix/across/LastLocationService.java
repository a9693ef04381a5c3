/*
 * Obtains one current device location, broadcasts it locally and then stops itself. onStartCommand
 * builds and connects a GoogleApiClient once. When it connects, startFetchingLocation either
 * reuses a GPS fix under five minutes old or requests fused updates every second while a 30-second
 * timer waits. The first non-null update or the timer ends the search, and onDestroy sends a
 * broadcast without a location when none was found. The hasDestroyed flag makes callbacks that
 * arrive after destruction do nothing.
 */
package com.nortanix.across;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LastLocationService extends BaseService {
    /**
     * One second between requested updates.
     */
    private static final long FETCH_INTERVAL = 1 * 1000;
    /**
     * 30 seconds, used both as the timer delay and as the request's own expiration.
     */
    private static final long FETCH_DURATION = 30 * 1000;
    /**
     * Five minutes in nanoseconds, compared against elapsed-realtime timestamps.
     */
    private static final long FRESH_DURATION_NANOS = 5 * 60 * 1000000000L;

    private static final String TAG = "LastLocationService";

    /**
     * Set only by notifyFoundLocation; onDestroy reads it to decide whether to send the not-found
     * broadcast.
     */
    private boolean locationFound;
    private boolean hasDestroyed;
    private GoogleApiClient googleApiClient;
    private Handler expirationHandler;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (hasDestroyed) {
                return;
            }

            if (location == null) {
                Log.d(TAG, "location is null");
                return;
            }

            Log.d(TAG, "location found");

            // Cancels the timeout and removes updates before broadcasting, so neither the timer
            // nor a later update can end the search a second time.
            expirationHandler.removeCallbacks(expirationRunnable);
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);

            notifyFoundLocation(location);
            stopSelf();
        }
    };

    private Runnable expirationRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasDestroyed) {
                return;
            }

            Log.d(TAG, "location not found");
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);

            showToast(R.string.error_location);

            stopSelf();
        }
    };

    @Override
    public void onDestroy() {
        // One check covers every stop without a location (timeout, failed or suspended connection,
        // missing permission) with a single broadcast that has no EXTRA_LOCATION.
        if (!locationFound) {
            notifyNotFound();
        }

        if (expirationHandler != null) {
            expirationHandler.removeCallbacks(expirationRunnable);
        }

        if (googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
            googleApiClient.disconnect();
        }

        super.onDestroy();

        hasDestroyed = true;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Further start commands while the service is alive reuse the existing client, so only one
        // search runs at a time.
        if (googleApiClient == null) {
            createGoogleApiClient();
        }

        // The system does not recreate the service after killing it, so an interrupted search is
        // not restarted.
        return START_NOT_STICKY;
    }

    private void createGoogleApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                // The connection may complete after stopSelf has already destroyed the service;
                // the flag skips starting updates then.
                if (!hasDestroyed) {
                    startFetchingLocation();
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
                if (!hasDestroyed) {
                    Log.e(TAG, "GoogleApiClient.ConnectionCallbacks.onConnectionSuspended");

                    showToast(R.string.error_location);

                    stopSelf();
                }
            }
        });

        builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                if (!hasDestroyed) {
                    Log.e(TAG, String.valueOf(connectionResult.getErrorMessage()));

                    showToast(R.string.error_location);

                    stopSelf();
                }
            }
        });

        googleApiClient = builder.build();
        googleApiClient.connect();
    }

    private void startFetchingLocation() {
        // Both the last-known read and the fused request need fine location permission; without it
        // the service stops and onDestroy sends the not-found broadcast.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            showToast(R.string.error_location);

            stopSelf();

        } else {
            LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

            if (lm != null) {
                Location lastKnownLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                // A fix counts as fresh when its age on the elapsed-realtime clock is under five
                // minutes: a 2-minute-old fix is used at once, a 6-minute-old one falls through to
                // live updates.
                if (lastKnownLocation != null && SystemClock.elapsedRealtimeNanos() - lastKnownLocation.getElapsedRealtimeNanos() < FRESH_DURATION_NANOS) {
                    Log.d(TAG, "fresh lastKnownLocation found");

                    notifyFoundLocation(lastKnownLocation);
                    stopSelf();
                    return;
                }
            }

            // The timer is posted before requesting updates, so the search still ends if no update
            // ever arrives.
            expirationHandler = new Handler();
            expirationHandler.postDelayed(expirationRunnable, FETCH_DURATION);

            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setExpirationDuration(FETCH_DURATION)
                    .setInterval(FETCH_INTERVAL)
                    .setFastestInterval(FETCH_INTERVAL);

            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
        }
    }

    private void notifyNotFound() {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        // Same action as a found location but without EXTRA_LOCATION; receivers tell the two cases
        // apart by whether the extra is present.
        Intent intent = new Intent(Constants.ACTION_LOCATION_FOUND);
        bm.sendBroadcast(intent);
    }

    private void notifyFoundLocation(Location location) {
        // Set before broadcasting so the later onDestroy skips notifyNotFound.
        locationFound = true;

        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent(Constants.ACTION_LOCATION_FOUND);
        intent.putExtra(Constants.EXTRA_LOCATION, location);
        bm.sendBroadcast(intent);
    }
}
