/*
 * Lets the user pick a paired Bluetooth printer, connect to it and print a receipt. The connect
 * button opens DeviceListActivity, and the address it returns becomes a device handed to the
 * shared printer driver. The driver reports connection states through a main-thread handler that
 * updates the status text. The print button calls print(), which subclasses override to print a
 * different receipt, and shows a toast when it returns false.
 */
package lite.simba.id.go.baznas.simbalite.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.print_idcard.DeviceListActivity;

/** Connects the Bluetooth printer chosen in the device list and prints the last cash-in receipt ("invFromKasMasuk"). */
public class BluetoothPrinterActivity extends AppCompatActivity {

    /**
     * Request code checked in onActivityResult, so only the device list's result starts a
     * connection.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Static so that receipt printers in other classes reach the same connected driver; each
     * onCreate reassigns it from getInstance and replaces its handler with one bound to the newest
     * screen.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;
    private TextView txtPrinterStatus;
    private BluetoothDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_printer);
        txtPrinterStatus = (TextView) findViewById(R.id.txtPrinerStatus);
        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
        BLUETOOTH_PRINTER.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The driver puts its state in the message's bundle: 17 shows the connected title
                // plus the device name (empty before a device is chosen), 34 shows connecting, and
                // any other value shows no printer.
                int state = msg.getData().getInt("state");
                txtPrinterStatus.setText(state == 17 ? getString(R.string.title_connected_to) + (device != null ? device.getName() : "")
                        : getString(state == 34 ? R.string.title_connecting : R.string.no_printer_connected));
            }
        });
        // A driver already connected from an earlier visit shows the connected title at once,
        // without a name, because device is still null on a new screen.
        if (!BLUETOOTH_PRINTER.IsNoConnection()) {
            txtPrinterStatus.setText(R.string.title_connected_to);
        }
        findViewById(R.id.btn_connect_bluetooth_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(BluetoothPrinterActivity.this, DeviceListActivity.class), REQUEST_CONNECT_DEVICE);
            }
        });
        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!print()) {
                    Toast.makeText(BluetoothPrinterActivity.this, R.string.no_printer_connected, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Prints the receipt this screen is for. */
    protected boolean print() {
        // A false result makes the print button's handler show the no-printer toast.
        return PrintReceipt.printBillFromOrder(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the device list connects; a cancelled list leaves any
        // current connection as it is.
        if (requestCode == REQUEST_CONNECT_DEVICE && resultCode == Activity.RESULT_OK) {
            String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            // The MAC address from the list is resolved through the default adapter; the field
            // keeps the device so the handler can show its name.
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            // start() is called before connect() each time a device is chosen.
            BLUETOOTH_PRINTER.start();
            BLUETOOTH_PRINTER.connect(device);
        }
    }
}
