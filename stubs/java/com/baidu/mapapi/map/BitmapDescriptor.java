// Stand-in for the Baidu map SDK's BitmapDescriptor, which no registry serves: names the drawable
// resource a map marker or location icon is drawn with.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
