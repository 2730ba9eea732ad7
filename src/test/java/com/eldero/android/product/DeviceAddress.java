package com.eldero.android.product;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's address for its location fix, for tests that locate (@Config(shadows =
 * DeviceAddress.class)). Robolectric's own Geocoder shadow is primed per Geocoder, and the
 * location stand-in makes a new Geocoder for each lookup; this one answers every Geocoder with
 * the address set here (none until set).
 */
@Implements(Geocoder.class)
public class DeviceAddress {
    /**
     * Static, so every Geocoder the app creates answers with the same address; it stays set for
     * later tests until clear() is called.
     */
    private static Address address;

    /** The address of every fix from now on: its city (locality) and full line. */
    public static void set(String city, String line) {
        address = new Address(Locale.CHINA);
        address.setLocality(city);
        address.setAddressLine(0, line);
    }

    public static void clear() {
        address = null;
    }

    @Implementation
    protected static boolean isPresent() {
        // Callers that check for a geocoder first go on to getFromLocation instead of skipping the
        // lookup.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // maxResults is ignored: at most one address, and an empty list rather than null while
        // none is set.
        return address == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
    }
}
