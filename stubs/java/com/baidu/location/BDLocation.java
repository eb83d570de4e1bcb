// Stand-in for the Baidu location SDK's BDLocation, which no registry serves: a plain location fix
// (radius in metres, latitude, longitude) that a test or a location source fills in with the setters.
package com.baidu.location;

public class BDLocation {

    private float radius;
    private double latitude;
    private double longitude;

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
