// Stand-in for Google Maps' Projection: no map is drawn here, so a location is placed at the centre
// of the map view, where the camera target sits.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final View mapView;

    Projection(View mapView) {
        this.mapView = mapView;
    }

    public Point toScreenLocation(LatLng location) {
        return mapView == null ? new Point() : new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);
    }
}
