// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a change of the camera state, applied by BaiduMap.animateMapStatus.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    abstract MapStatus apply(MapStatus status);
}
