// Stand-in for the Baidu map SDK's MyLocationConfiguration, which no registry serves: how the
// my-location layer is shown (mode, whether the direction is drawn, custom icon).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL,
        FOLLOWING,
        COMPASS
    }

    private final LocationMode locationMode;
    private final boolean enableDirection;
    private final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection,
            BitmapDescriptor customMarker) {
        this.locationMode = locationMode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public boolean isEnableDirection() {
        return enableDirection;
    }

    public BitmapDescriptor getCustomMarker() {
        return customMarker;
    }
}
