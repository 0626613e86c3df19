// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model): the part every shape on the map shares: remove() takes it off.
package com.google.android.gms.maps.model;

import java.util.List;

public abstract class MapObject {
    private List<Object> owner;

    MapObject(List<Object> owner) {
        this.owner = owner;
    }

    public void remove() {
        if (owner != null) {
            owner.remove(this);
            owner = null;
        }
    }
}
