// Stand-in for the Baidu map SDK's MyLocationData, which no registry serves: the position shown by the
// my-location layer (accuracy radius, direction in degrees, latitude, longitude), made with its Builder.
package com.baidu.mapapi.map;

public final class MyLocationData {

    private final float accuracy;
    private final float direction;
    private final double latitude;
    private final double longitude;

    private MyLocationData(Builder builder) {
        this.accuracy = builder.accuracy;
        this.direction = builder.direction;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getDirection() {
        return direction;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Baidu's own Builder also takes a speed and a satellite count, which this stub leaves out; it
     * keeps only these four values.
     */
    public static class Builder {

        private float accuracy;
        private float direction;
        private double latitude;
        private double longitude;

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
