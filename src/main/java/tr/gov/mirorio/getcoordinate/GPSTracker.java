/*
 * Reads the device's last known location once, in the constructor, trying the GPS provider before
 * the network one and keeping the first non-null fix. The getters then read that stored fix.
 * canGetLocation must be true before getLatitude or getLongitude is called, as both read the fix
 * directly. When no fix is held, showSettingsAlert offers to open the system's location source
 * settings through the context given at construction.
 */
package tr.gov.mirorio.getcoordinate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

// Açık olan GPS ya da ağ sağlayıcısından cihazın konumunu alır
public class GPSTracker {
    private final Context context;
    /**
     * Null until a provider gives a fix, and never refreshed after construction.
     */
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Order matters: GPS is asked first, and the null check below keeps its fix even when the
        // network provider also has one.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                try {
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                } catch (SecurityException e) {
                    // Thrown by getLastKnownLocation when the app lacks location permission; the
                    // error is only logged and the fix stays null for this provider.
                    Log.e("GPSTracker", e.getMessage());
                }
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    // Konum alınamazsa konum ayarlarını açmayı öneren uyarı
    public void showSettingsAlert() {
        new AlertDialog.Builder(context).setTitle(R.string.gps_settings_title)
                .setMessage(R.string.gps_settings_text)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
