// Stand-in for the Baidu map SDK's BitmapDescriptorFactory, which no registry serves: makes
// descriptors that keep the drawable resource id they were made from.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
