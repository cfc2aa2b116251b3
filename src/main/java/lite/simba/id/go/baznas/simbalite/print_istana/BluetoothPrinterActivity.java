package lite.simba.id.go.baznas.simbalite.print_istana;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.print_idcard.DeviceListActivity;

/** Connects the Bluetooth printer and prints the Istana receipt saved in "invFromKasMasuk". */
public class BluetoothPrinterActivity extends AppCompatActivity {

    private static final int REQUEST_CONNECT_DEVICE = 1;

    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;
    private TextView txtPrinterStatus;
    private BluetoothDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_printer_istana);
        txtPrinterStatus = (TextView) findViewById(R.id.txtPrinerStatus);
        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
        BLUETOOTH_PRINTER.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                if (b.getInt("flag") == 33) {
                    Toast.makeText(BluetoothPrinterActivity.this, "Connection failed.", Toast.LENGTH_SHORT).show();
                } else if (b.getInt("flag") == 34 || b.getInt("state") == 34) {
                    txtPrinterStatus.setText(R.string.title_connecting);
                } else if (b.getInt("state") == 17) {
                    txtPrinterStatus.setText(getString(R.string.title_connected_to) + (device != null ? device.getName() : ""));
                } else {
                    txtPrinterStatus.setText(R.string.no_printer_connected);
                }
            }
        });
        Button connect = (Button) findViewById(R.id.btn_connect_bluetooth_device);
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BluetoothPrinterActivity.this, DeviceListActivity.class), REQUEST_CONNECT_DEVICE);
            }
        });
        Button print = (Button) findViewById(R.id.btn_print);
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PrintReceipt.printBillFromOrder(BluetoothPrinterActivity.this)) {
                    Toast.makeText(BluetoothPrinterActivity.this, R.string.no_printer_connected, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONNECT_DEVICE && resultCode == Activity.RESULT_OK) {
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
            BLUETOOTH_PRINTER.start();
            BLUETOOTH_PRINTER.connect(device);
        }
    }
}
