package com.nortanix.across;

import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

/**
 * Found Location Listener
 * - Stop location timeout runnable
 * - Remove location listener
 * - Init match
 */

class FoundLocationListener implements LocationListener {
    final MatchService service;

    FoundLocationListener(MatchService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!MatchService.isRunning) return;
        // A null fix is only logged. The pending timeout still handles that case.
        if (location == null) {
            Log.d("MatchService", "location is null");
        } else {
            Log.d("MatchService", "location found");
            // The timeout is cancelled and updates are removed before initMatch, so each search
            // starts match init only once.
            Handler locationHandler = MatchService.getLocationHandler(service);
            locationHandler.removeCallbacks(MatchService.getLocationTimeout(service));
            LocationServices.FusedLocationApi.removeLocationUpdates(MatchService.getGoogleApiClient(service), this);
            MatchService.initMatch(service, location);
        }
    }
}
