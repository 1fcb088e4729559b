// Stand-in for Google Maps' Projection: Web Mercator from map coordinates to pixels of the map view.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition camera;
    private final View mapView;

    Projection(CameraPosition camera, View mapView) {
        this.camera = camera;
        this.mapView = mapView;
    }

    /**
     * The camera target sits at the centre of the map view; the world is 256 dp wide at zoom 0
     * and doubles with each zoom level.
     */
    public Point toScreenLocation(LatLng location) {
        int width = mapView != null ? mapView.getWidth() : 0;
        int height = mapView != null ? mapView.getHeight() : 0;
        float density = mapView != null ? mapView.getResources().getDisplayMetrics().density : 1f;
        double worldSize = 256 * density * Math.pow(2, camera.zoom);
        double x = (worldX(location) - worldX(camera.target)) * worldSize;
        double y = (worldY(location) - worldY(camera.target)) * worldSize;
        return new Point((int) Math.round(width / 2.0 + x), (int) Math.round(height / 2.0 + y));
    }

    private static double worldX(LatLng latLng) {
        return (latLng.longitude + 180) / 360;
    }

    private static double worldY(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
