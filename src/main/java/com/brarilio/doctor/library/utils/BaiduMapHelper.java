/*
 * Wraps a BaiduMap: the constructor turns on the my-location layer, registers this object as the
 * marker click listener, zooms to level 19 and installs a custom location icon in NORMAL mode.
 * Callers feed location fixes to onReceiveLocation. Only the first non-null fix is kept, drawn as
 * the location dot and used to centre the map. onDestroy turns the layer off again.
 */
package com.brarilio.doctor.library.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.brarilio.doctor.R;

public class BaiduMapHelper implements BaiduMap.OnMarkerClickListener {
	private Context context;
	private BaiduMap mBaiduMap;
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_commaolocating);
	BitmapDescriptor location = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_locating);
	/**
	 * Set false by the first accepted fix and never reset here, so later fixes neither move the
	 * dot nor re-centre the map.
	 */
	private boolean  isFirstLoc = true;
	/**
	 * Null until the first fix arrives; getBdLocation then returns that first fix, not the latest
	 * one.
	 */
	private BDLocation bdLocation;

	public BaiduMapHelper(Context ctx, BaiduMap baiduMap) {
		this.context = ctx;
        this.mBaiduMap = baiduMap;
		this.mBaiduMap.setMyLocationEnabled(true);
        this.mBaiduMap.setOnMarkerClickListener(this);
		this.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(19));
		customLocationIcon();
	}

	private void customLocationIcon() {
		// The true argument lets the icon show the heading supplied in MyLocationData.
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true,
						location));
	}

	// 添加点
	public void addOverlay(LatLng point, Object obj) {

	}

	public BDLocation getBdLocation() {
		return bdLocation;
	}

	private void showInfoWindow(Marker marker) {

	}

	public void onReceiveLocation(BDLocation location) {
		if (location == null || mBaiduMap == null) {
			return;
		}

		if( isFirstLoc ){
			//百度地图-首次缩放至指定坐标
			bdLocation = location;
			isFirstLoc = false;
			// The heading is a fixed 100 degrees rather than one read from the fix, while accuracy
			// comes from the fix radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);


		}
	}

	public boolean isFirstLoc(){
		return isFirstLoc;
	}

	/*
	 * show InfoWindow
	 * @see com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener#onMarkerClick(com.baidu.mapapi.map.Marker)
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		showInfoWindow(marker);
		return false;
	}

	public void onDestroy() {
		this.mBaiduMap.setMyLocationEnabled(false);
	}

}
