/*
 * Takes a single reading at construction: the last known fix from GPS, or from the network
 * provider when GPS is off or has none, and never updates it afterwards. Callers check
 * canGetLocation before using the coordinates, and can show a dialog that opens the system
 * location settings.
 */
package lite.simba.id.go.baznas.simbalite.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/** The device's last known position from GPS or the network, and a prompt to turn location on. */
public class GPSTracker {

    private final Context context;
    private Location location;

    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        this.context = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first; the null check means the network provider is asked only when GPS
        // gave nothing.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (location == null && manager.isProviderEnabled(provider)) {
                // The last known fix can be null even for an enabled provider, which leaves
                // canGetLocation false.
                location = manager.getLastKnownLocation(provider);
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // Without a fix both coordinates read as 0, which looks the same as a real position at 0,
        // so check canGetLocation first.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS")
                .setMessage("Lokasi belum aktif. Buka pengaturan?")
                .setPositiveButton("Pengaturan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Batal", null)
                .show();
    }
}
