// Stand-in for the Baidu map SDK's Marker, which no registry serves: an overlay item a marker click
// listener receives; the app reads nothing from it.
package com.baidu.mapapi.map;

public class Marker {
}
