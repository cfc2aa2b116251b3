/*
 * Lists the device's paired Bluetooth devices by name and address and returns the tapped one's
 * address to the caller under EXTRA_DEVICE_ADDRESS. Two lists filled in the same loop hold the
 * shown labels and the addresses at the same index, so a tapped position maps straight to its
 * address.
 */
package lite.simba.id.go.baznas.simbalite.print_idcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import lite.simba.id.go.baznas.simbalite.R;

/** The paired Bluetooth devices; the chosen one's MAC address goes back to the printer screen that asked. */
public class DeviceListActivity extends Activity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        // Set first so that leaving with Back, or with no device to tap, reports cancelled and the
        // caller connects nothing.
        setResult(Activity.RESULT_CANCELED);
        final List<String> addresses = new ArrayList<>();
        List<String> names = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter gets an empty list, which shows the no_devices view
        // instead.
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                addresses.add(device.getAddress());
                names.add(device.getName() + "\n" + device.getAddress());
            }
        }
        ListView list = findViewById(R.id.paired_devices);
        list.setEmptyView(findViewById(R.id.no_devices));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the cancelled result with OK and the address at the tapped position,
                // then closes the screen.
                setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position)));
                finish();
            }
        });
    }
}
