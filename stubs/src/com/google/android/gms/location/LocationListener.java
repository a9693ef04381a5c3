// Plain stand-in for Play services' location LocationListener (not on Maven Central).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
