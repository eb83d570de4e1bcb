// Stand-in for the Baidu map SDK's MapStatusUpdate, which no registry serves: a change to a map
// status carrying a new zoom level or a new centre point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final Float zoom;
    private final LatLng target;

    MapStatusUpdate(Float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }

    MapStatus applyTo(MapStatus status) {
        float newZoom = zoom != null ? zoom : status.getZoom();
        LatLng newTarget = target != null ? target : status.getTarget();
        return new MapStatus(newZoom, newTarget);
    }
}
