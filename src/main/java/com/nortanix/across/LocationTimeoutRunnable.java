package com.nortanix.across;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.location.LocationServices;

/**
 * Location Timeout Runnable
 * - Check ACCESS_FINE_LOCATION permission
 * - Load location from LocationManager
 * - Show toast message if error
 */

class LocationTimeoutRunnable implements Runnable {
    /**
     * Runs when no fix arrived in time and falls back to the last known GPS fix.
     */
    final MatchService service;

    LocationTimeoutRunnable(MatchService service) {
        this.service = service;
    }

    public void run() {
        if (!MatchService.isRunning) return;
        Log.d("MatchService", "location not found");
        // Fused updates are removed first, so a late fix cannot call initMatch a second time.
        LocationServices.FusedLocationApi.removeLocationUpdates(MatchService.getGoogleApiClient(service),
                MatchService.getLocationListener(service));
        int permissionCheck = ContextCompat.checkSelfPermission(service,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // getLastKnownLocation needs this permission. Without it the service stops with a message.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            service.showErrorAndStop(R.string.error_facebook);
            return;
        }
        LocationManager lm = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
        Location lastLocation = lm != null ?
                lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        // If there is no cached GPS fix, matching stops.
        if (lastLocation == null) {
            service.showErrorAndStop(R.string.error_facebook);
            return;
        }
        MatchService.initMatch(service, lastLocation);
    }
}
