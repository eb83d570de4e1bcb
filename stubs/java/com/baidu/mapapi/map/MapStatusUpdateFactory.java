// Stand-in for the Baidu map SDK's MapStatusUpdateFactory, which no registry serves: makes updates
// that change only the zoom level or only the centre point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(zoom, null);
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        if (target == null) {
            throw new IllegalArgumentException("target must not be null");
        }
        return new MapStatusUpdate(null, target);
    }
}
