/*
 * Builds a BaiduMap and a BaiduMapHelper around it with a null first argument, then checks the
 * set-up done on construction: the location layer is on, the helper is the marker listener, the
 * zoom is 19, and a custom marker is used in normal mode. It then feeds location fixes. A null fix
 * is ignored, the first real fix sets location data and centres the map, and a later fix changes
 * neither. onDestroy turns the location layer off again.
 */
package com.brarilio.doctor.library;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.brarilio.doctor.R;
import com.brarilio.doctor.library.utils.BaiduMapHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** BaiduMapHelper on the map stand-in: set up, the first fix centres the map, later ones change nothing. */
public class BaiduMapHelperTest {

    /**
     * Builds a fix from latitude, longitude and accuracy radius only; every other field keeps the
     * BDLocation default.
     */
    private static BDLocation fix(double latitude, double longitude, float radius) {
        BDLocation location = new BDLocation();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setRadius(radius);
        return location;
    }

    @Test
    public void firstFixCentresTheMapAndLaterFixesAreIgnored() {
        BaiduMap map = new BaiduMap();
        BaiduMapHelper helper = new BaiduMapHelper(null, map);
        assertTrue(map.isMyLocationEnabled());
        assertSame(helper, map.getOnMarkerClickListener());
        assertEquals(19f, map.getMapStatus().getZoom(), 0f);
        MyLocationConfiguration configuration = map.getMyLocationConfiguration();
        assertEquals(MyLocationConfiguration.LocationMode.NORMAL, configuration.getLocationMode());
        assertEquals(R.drawable.ic_locating, configuration.getCustomMarker().getResourceId());

        // A null fix must not count as the first one, so isFirstLoc stays true and no location
        // data is set.
        helper.onReceiveLocation(null);
        assertTrue(helper.isFirstLoc());
        assertNull(map.getMyLocationData());

        BDLocation first = fix(23.13, 113.26, 30f);
        helper.onReceiveLocation(first);
        MyLocationData data = map.getMyLocationData();
        assertEquals(30f, data.getAccuracy(), 0f);
        // The direction of 100 comes from the helper, since fix never sets a direction.
        assertEquals(100f, data.getDirection(), 0f);
        assertEquals(23.13, data.getLatitude(), 0);
        assertEquals(113.26, data.getLongitude(), 0);
        assertEquals(new LatLng(23.13, 113.26), map.getMapStatus().getTarget());
        assertEquals(19f, map.getMapStatus().getZoom(), 0f);
        assertSame(first, helper.getBdLocation());

        helper.onReceiveLocation(fix(30.27, 120.15, 10f));
        // assertSame shows the second fix did not even replace the location data object, and the
        // target stays at the first fix.
        assertSame(data, map.getMyLocationData());
        assertEquals(new LatLng(23.13, 113.26), map.getMapStatus().getTarget());
        assertSame(first, helper.getBdLocation());

        helper.onDestroy();
        assertFalse(map.isMyLocationEnabled());
    }
}
