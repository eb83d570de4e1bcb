// Stand-in for the Baidu map SDK's MapStatus, which no registry serves: the map's zoom level and
// centre point (null until a centre is set).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    private final float zoom;
    private final LatLng target;

    MapStatus(float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }

    public float getZoom() {
        return zoom;
    }

    public LatLng getTarget() {
        return target;
    }
}
