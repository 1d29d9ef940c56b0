package com.tellato.android.crosspromo;

/**
 * Where cross-promotion ads show; the value names the location to the service and in the saved
 * state.
 */
public enum AdLocations {
    launcher("launcher"),
    offerwall("offerwall");

    private final String value;

    AdLocations(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
