// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the options an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    Overlay create() {
        return new Overlay();
    }
}
