// Stand-in for the Baidu map SDK's BaiduMap, which no registry serves: the map renderer is not rebuilt;
// this plain object keeps everything set on it (location layer, listener, map status) for reading back.
package com.baidu.mapapi.map;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    static final float DEFAULT_ZOOM = 12f;
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    private boolean myLocationEnabled;
    private OnMarkerClickListener onMarkerClickListener;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private MapStatus mapStatus = new MapStatus(DEFAULT_ZOOM, null);

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getMyLocationConfiguration() {
        return myLocationConfiguration;
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    public MyLocationData getMyLocationData() {
        return myLocationData;
    }

    /** Applies the update at once (there is no renderer to animate); the zoom is kept within 3..21. */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus updated = update.applyTo(mapStatus);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, updated.getZoom()));
        mapStatus = new MapStatus(zoom, updated.getTarget());
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
