// Stand-in for Google Maps (a renderer, not rebuilt here): draws no map; its view is a plain placeholder
// that shows the camera's target and zoom and whether the my-location layer is on. Like the real map, it
// refuses the my-location layer while the app lacks the location permission.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class GoogleMap {
    private TextView view;
    private boolean myLocationEnabled;
    private CameraUpdate camera;

    // The my-location layer.
    public void setMyLocationEnabled(boolean enabled) {
        // Only the fine permission is checked here; Google Maps also accepts the coarse one.
        if (enabled && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Konum izni verilmedi");
        }
        myLocationEnabled = enabled;
        show();
    }

    // Moves the camera.
    public void moveCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    View newView(Context context) {
        view = new TextView(context);
        view.setBackgroundColor(0xFFC8E6C9);
        view.setTextColor(0xFF1B5E20);
        view.setGravity(Gravity.CENTER);
        show();
        return view;
    }

    private void show() {
        if (view != null) {
            view.setText((camera == null ? "Harita" : camera.target.latitude + "," + camera.target.longitude + " zoom " + camera.zoom)
                    + (myLocationEnabled ? "\nKonumum açık" : ""));
        }
    }
}
