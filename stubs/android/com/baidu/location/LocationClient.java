/*
 * Stand-in for the Baidu location SDK's LocationClient (not served): the device's location is the
 * platform LocationManager's newest last known fix, with the android.location.Geocoder's address
 * for it. Without a fix or an address the listeners get a location without a city, which callers
 * treat as a failed lookup. Results are delivered once per start() on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private static final String TAG = "LocationClient";
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** Starts a lookup; its result reaches the listeners later on the main thread unless stop() comes first. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Reads only the last known fix, which may be old or absent; the Baidu SDK locates the device
     * afresh.
     */
    private BDLocation locate() {
        Location fix = lastKnownFix();
        if (fix == null) {
            return new BDLocation(0.0, 0.0, null, null, null);
        }
        Address address = option.isNeedAddress ? addressOf(fix) : null;
        if (address == null) {
            return new BDLocation(fix.getLatitude(), fix.getLongitude(), null, null, null);
        }
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        return new BDLocation(fix.getLatitude(), fix.getLongitude(),
                address.getLocality(), address.getSubLocality(), line);
    }

    /** The Geocoder's first address for the fix, or null. */
    private Address addressOf(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            Log.w(TAG, "no address for the fix", e);
            return null;
        }
    }

    /** The newest last known fix of all providers, or null (also without the location permission). */
    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix == null || (!option.enableSimulateGps && fix.isFromMockProvider())) {
                    continue;
                }
                if (best == null || fix.getTime() > best.getTime()) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to read the location", e);
        }
        return best;
    }
}
