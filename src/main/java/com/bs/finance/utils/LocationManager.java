package com.bs.finance.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import org.xutils.x;

/**
 * The device's position, from the platform's network and GPS providers. startLocation asks for
 * updates (and takes any last known fix); until a fix has arrived the coordinates are NaN, which
 * the request JSON sends as null, so no made-up position is ever reported.
 */
public class LocationManager {
    private static final String TAG = "LocationManager";
    private static LocationManager instance;

    private android.location.LocationManager systemManager;
    private Location location;
    private boolean started;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            location = newLocation;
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

    private LocationManager() {
    }

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * Starts listening on every enabled provider. Without the location permission nothing is
     * started and the coordinates stay unknown.
     */
    public void startLocation() {
        if (systemManager == null) {
            systemManager = (android.location.LocationManager) x.app().getSystemService(Context.LOCATION_SERVICE);
        }
        if (systemManager == null || started) {
            return;
        }
        String[] providers = {android.location.LocationManager.NETWORK_PROVIDER,
                android.location.LocationManager.GPS_PROVIDER};
        for (String provider : providers) {
            try {
                if (!systemManager.isProviderEnabled(provider)) {
                    continue;
                }
                Location last = systemManager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
                systemManager.requestLocationUpdates(provider, 60 * 1000, 100, listener, Looper.getMainLooper());
                started = true;
            } catch (SecurityException e) {
                Log.e(TAG, "no location permission for " + provider, e);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "no provider " + provider, e);
            }
        }
    }

    public void stopLocation() {
        if (systemManager != null && started) {
            systemManager.removeUpdates(listener);
            started = false;
        }
    }

    /**
     * @return the last fix's longitude, or NaN while there is none
     */
    public double getLongitude() {
        return location == null ? Double.NaN : location.getLongitude();
    }

    /**
     * @return the last fix's latitude, or NaN while there is none
     */
    public double getLatitude() {
        return location == null ? Double.NaN : location.getLatitude();
    }

    /**
     * The district code of the position. The platform's providers give coordinates only, so
     * there is no code to report: always null (the request then leaves the field out).
     */
    public String getAdCode() {
        return null;
    }
}
