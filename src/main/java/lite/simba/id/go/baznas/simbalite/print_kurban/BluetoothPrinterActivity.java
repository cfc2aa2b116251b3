/*
 * Shows a donation receipt whose fields are read from the "invFromKurban" shared preferences,
 * draws a QR code from the stored link, and lets the user connect to a Bluetooth printer and
 * print. onCreate reads the preferences, renders the QR bitmap, gets the Bluetooth adapter and
 * fills the views through InitUIControl. onStart then either asks for Bluetooth to be enabled or
 * creates or rebinds the static print driver. The connect button opens DeviceListActivity, and
 * onActivityResult connects to the chosen address. The driver reports progress as messages to
 * BluetoothHandler, which updates the status text and the print button, while printing itself goes
 * through PrintReceipt.printBillFromOrder.
 */
package lite.simba.id.go.baznas.simbalite.print_kurban;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.print_idcard.DeviceListActivity;

public class BluetoothPrinterActivity extends AppCompatActivity {
    // Debugging
    private static final String TAG = "BloothPrinterActivity";
    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Static, so the driver and its connection stay set after this activity is destroyed and are
     * picked up again by the next instance in onStart.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;
    private TextView txtPrinterStatus, lembagatxt, hptxt, tlptxt, amiltxt, notrn_txt, npwz_txt, nama_txt, jnsdonasi_txt, metode_txt, jmlh_txt, atasnama_txt, date_txt, time_txt;
    private String amil, npwz, namamz, jenisdonasi, metode, jmlh, atasnamak, notrn, namaAmil, date_inv, time_inv, lembagaLogin, hplogin, tlplogin, kode;
    private ImageView qrcode;
    /**
     * Static device chosen in onActivityResult; the handler and onStart read its name, so it must
     * be set before a connected state is shown.
     */
    private static BluetoothDevice device;
    private AlertDialog.Builder alertDlgBuilder;
    private Button mBtnConnetBluetoothDevice, mBtnPrint;
    /**
     * Application context kept statically so the static handler can show toasts without holding
     * the activity.
     */
    private static Context CONTEXT;


    View.OnClickListener mBtnQuitOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // printBillFromOrder returns false when it cannot print, and the only feedback given
            // is this toast.
            if (!PrintReceipt.printBillFromOrder(BluetoothPrinterActivity.this.getApplicationContext())) {
                Toast.makeText(BluetoothPrinterActivity.this, "No printer is connected!!",
                        Toast.LENGTH_LONG).show();
            }
        }
    };


    View.OnClickListener mBtnPrintOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Passes the activity itself as the context; a false result means nothing was printed
            // and only a toast is shown.
            if (!PrintReceipt.printBillFromOrder(BluetoothPrinterActivity.this)) {
                Toast.makeText(BluetoothPrinterActivity.this, "No printer is connected!!",
                        Toast.LENGTH_LONG).show();
            }
        }
    };
    View.OnClickListener mBtnConnetBluetoothDeviceOnClickListener = new View.OnClickListener() {
        Intent serverIntent = null;

        public void onClick(View v) {
            // With Bluetooth off, the click only asks for it to be enabled; the result arrives in
            // onActivityResult under REQUEST_ENABLE_BT, and the user must click again to pick a
            // device.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_ENABLE_BT);
            } else {
                // Launch an activity to select a device, asking first if one is already connected
                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    serverIntent = new Intent(BluetoothPrinterActivity.this, DeviceListActivity.class);
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                } else {
                    // A connection already exists, so the user confirms first; the negative button
                    // does nothing and leaves the current connection open.
                    alertDlgBuilder.setTitle(getResources().getString(R.string.alert_title));
                    alertDlgBuilder.setMessage(getResources().getString(R.string.alert_message));
                    alertDlgBuilder.setNegativeButton(
                            getResources().getString(R.string.alert_btn_negative),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDlgBuilder.setPositiveButton(
                            getResources().getString(R.string.alert_btn_positive),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The existing connection is stopped before the device list
                                    // opens, so the driver is free when connect is called with the
                                    // new device.
                                    BLUETOOTH_PRINTER.stop();
                                    serverIntent = new Intent(
                                            BluetoothPrinterActivity.this,
                                            DeviceListActivity.class);
                                    startActivityForResult(serverIntent,
                                            REQUEST_CONNECT_DEVICE);
                                }
                            });

                    // The builder is reused across clicks, and each click sets its title, message
                    // and both buttons again before building a new dialog.
                    alertDlgBuilder.show();
                }

            }
        }
    };

    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "+++ ON CREATE +++");
        setContentView(R.layout.bluetooth_printer_kurban);
        qrcode = (ImageView) findViewById(R.id.inv_qrcode);
        MultiFormatWriter mtf = new MultiFormatWriter();
        // Every receipt field comes from this private preferences file, and a missing key leaves
        // its field null.
        SharedPreferences prefinv = getSharedPreferences("invFromKurban", MODE_PRIVATE);
        amil = prefinv.getString("nama_mz", null);
        npwz = prefinv.getString("npwz", null);

        namamz = prefinv.getString("nama_mz", null);
        jenisdonasi = prefinv.getString("jns_donasi", null);
        metode = prefinv.getString("metode", null);
        jmlh = prefinv.getString("jml_donasi", null);
        atasnamak = prefinv.getString("atasnama", null);
        notrn = prefinv.getString("no_trn", null);
        // The "name" key feeds the name shown in amiltxt, separate from the "nama_mz" key used for
        // the donor name.
        namaAmil = prefinv.getString("name", null);
        date_inv = prefinv.getString("date", null);
        time_inv = prefinv.getString("time", null);
        lembagaLogin = prefinv.getString("lembaga", null);
        hplogin = prefinv.getString("hp", null);
        tlplogin = prefinv.getString("telepon", null);
        // The link stored here becomes the QR content; if the key is missing, kode is null and
        // kode.toString() throws NullPointerException.
        kode = prefinv.getString("link", null);

        BitMatrix bitMatrix = null;
        try {
            // Requests a 200 by 200 matrix so its size matches the bitmap filled below.
            bitMatrix = mtf.encode(kode.toString(), BarcodeFormat.QR_CODE, 200, 200);
        } catch (WriterException e) {
            // On a WriterException bitMatrix stays null and the pixel loop below throws
            // NullPointerException.
            e.printStackTrace();
        }
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Copies the matrix one pixel at a time, with s as x and i as y: set modules become black
        // and the rest white.
        for (int s = 0; s < 200; s++) {
            for (int i = 0; i < 200; i++) {
                bitmap.setPixel(s, i, bitMatrix.get(s, i)?Color.BLACK:Color.WHITE);
            }
        }
        qrcode.setImageBitmap(bitmap);
        CONTEXT = this.getApplicationContext();
        // Built once here and reused by the connect listener for the reconnect prompt.
        this.alertDlgBuilder = new AlertDialog.Builder(this);
        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not available
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        InitUIControl();

    }

    /**
     * Must run after onCreate has read the preferences, because it copies those fields straight
     * into the views.
     */
    private void InitUIControl() {
        txtPrinterStatus = (TextView) findViewById(R.id.txtPrinerStatus);
        lembagatxt = (TextView) findViewById(R.id.lembagatxt);
        lembagatxt.setText(lembagaLogin);
        hptxt = (TextView) findViewById(R.id.wa);
        hptxt.setText("WA/SMS " + hplogin);
        tlptxt = (TextView) findViewById(R.id.callcenter);
        tlptxt.setText("Call center " + tlplogin);
        amiltxt = (TextView) findViewById(R.id.inv_nama_amil);
        amiltxt.setText(namaAmil);
        notrn_txt = (TextView) findViewById(R.id.inv_nomortrn);
        notrn_txt.setText(notrn);
        npwz_txt = (TextView) findViewById(R.id.inv_npwz);
        npwz_txt.setText(npwz);
        nama_txt = (TextView) findViewById(R.id.inv_nmMuzaki);
        nama_txt.setText(namamz);
        jnsdonasi_txt = (TextView) findViewById(R.id.inv_jnszakat);
        jnsdonasi_txt.setText(jenisdonasi);
        metode_txt = (TextView) findViewById(R.id.inv_metode);
        metode_txt.setText(metode);
        jmlh_txt = (TextView) findViewById(R.id.inv_jmldonasi);
        // The amount is grouped by decimalFormatCommafy, so "1500000" shows as "Rp.1,500,000" with
        // comma grouping; a null or non-numeric amount throws here.
        jmlh_txt.setText("Rp."+decimalFormatCommafy(jmlh));
        atasnama_txt = (TextView) findViewById(R.id.atasNama);
        atasnama_txt.setText(atasnamak);
        date_txt = (TextView) findViewById(R.id.inv_tgl);
        date_txt.setText(date_inv);
        time_txt = (TextView) findViewById(R.id.inv_wktu);
        time_txt.setText(time_inv);
        mBtnConnetBluetoothDevice = (Button) findViewById(R.id.btn_connect_bluetooth_device);
        mBtnConnetBluetoothDevice.setOnClickListener(mBtnConnetBluetoothDeviceOnClickListener);
        mBtnPrint = (Button) findViewById(R.id.btn_print);
        mBtnPrint.setOnClickListener(mBtnPrintOnClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "++ ON START ++");

        // If BT is not on, request that it be enabled.
        // initializeBluetoothDevice() will then be called during onActivityResult
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

        } else {
            // The driver is a shared singleton kept in a static field, so a connection outlives
            // this activity. When it already exists, onStart rebinds its handler to this activity
            // and reports its state, and does not create a new one.
            if (BLUETOOTH_PRINTER == null) {
                initializeBluetoothDevice();
            } else {
                // The new handler is bound to this instance, so driver messages update this
                // activity's views rather than those of an earlier one.
                BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    Toast.makeText(this, "Offline", Toast.LENGTH_LONG).show();
                } else {
                    txtPrinterStatus.setText(R.string.title_connected_to);
                    // Uses the static device chosen earlier, because the driver is connected but
                    // no device was picked in this instance.
                    txtPrinterStatus.append(device.getName());
                    Toast.makeText(this, "Connected", Toast.LENGTH_LONG).show();
                }

            }

        }
    }

    private void initializeBluetoothDevice() {
        Log.d(TAG, "setupChat()");
        // getInstance hands back the driver, which is stored in the static field that onStart
        // checks so that later instances reuse it.
        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
        // The handler is bound to the activity that first creates the driver. Later instances
        // reuse the driver through onStart and bind a new handler to themselves.
        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
    }

    /**
     * Holds the activity only weakly, so a queued driver message does not keep a finished activity
     * alive, and a message that arrives after the activity is collected is ignored.
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<BluetoothPrinterActivity> myWeakReference;

        BluetoothHandler(BluetoothPrinterActivity activity) {
            myWeakReference = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            BluetoothPrinterActivity mActivity = myWeakReference.get();
            // The views are reached through the weakly held activity.
            if (mActivity != null) {
                super.handleMessage(msg);
                Bundle b = msg.getData();
                // The driver puts its event in the "flag" integer: 33 is a failure, 34 is
                // connecting, and 32 is a state change whose value is in "state".
                switch (b.getInt("flag")) {
                    case 33: // connection failed
                        Toast.makeText(BluetoothPrinterActivity.CONTEXT, "Connection failed.", Toast.LENGTH_SHORT).show();
                        break;
                    case 34: // connecting
                        mActivity.txtPrinterStatus.setText(R.string.title_connecting);
                        break;
                    case 32: // state change
                        int state = b.getInt("state");
                        Log.i(TAG, "MESSAGE_STATE_CHANGE: " + state);
                        switch (state) {
                            case 17: // connected
                                mActivity.txtPrinterStatus.setText(R.string.title_connected_to);
                                // Reads the static device, which onActivityResult set before
                                // calling connect.
                                mActivity.txtPrinterStatus.append(device.getName());
                                // Besides the view update, a connected state sets this shared
                                // static flag and enables the print button.
                                StaticValue.isPrinterConnected = true;
                                mActivity.mBtnPrint.setEnabled(true);
                                Toast.makeText(BluetoothPrinterActivity.CONTEXT, "Connection successful.", Toast.LENGTH_SHORT).show();
                                break;
                            case 34: // connecting
                                mActivity.txtPrinterStatus.setText(R.string.title_connecting);
                                break;
                            case 16: // no connection
                                mActivity.txtPrinterStatus.setText(R.string.no_printer_connected);
                                break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Handles both the device picker result and the enable-Bluetooth result; any other result code
     * leaves the state unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    // Get the device MAC address
                    String address = data.getExtras()
                            .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    // Resolves the MAC address from DeviceListActivity into a device and stores it
                    // statically for the handler and for later instances.
                    device = mBluetoothAdapter.getRemoteDevice(address);
                    // Attempt to connect to the device

                    BLUETOOTH_PRINTER.start();
                    // The driver is started before it connects; whether connect succeeds arrives
                    // later as handler messages, not as a return value.
                    BLUETOOTH_PRINTER.connect(device);
                }
                break;
            // When Bluetooth is enabled the driver is created or rebound here, matching what
            // onStart does when Bluetooth was already on.
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now enabled, so set up a session
                    initializeBluetoothDevice();
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Log.d(TAG, "BT not enabled");
                    Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                    // Refusing Bluetooth closes the activity, since nothing here can print without
                    // it.
                    finish();
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The driver is stopped only when it has no connection, so an open printer connection
        // survives into the next instance through the static field.
        if (BLUETOOTH_PRINTER != null && BLUETOOTH_PRINTER.IsNoConnection()) {
            BLUETOOTH_PRINTER.stop();
        }
    }
    /**
     * Adds digit grouping to a plain number string and keeps the digits of any fractional part as
     * typed, with no rounding, after the locale's decimal separator. With a comma-grouping locale,
     * "1500000.50" becomes "1,500,000" plus ".50", giving "1,500,000.50". A string with more than
     * one dot is passed whole to parseDouble, which throws NumberFormatException.
     */
    private static String decimalFormatCommafy(String stringNum) {
        // Empty by default, so a number with no fraction is returned with grouping only.
        String decimalPart = "";

        String [] parts = stringNum.split("\\.");
        // Only exactly two parts split off a fraction; split drops trailing empty strings, so
        // "100." gives one part and is parsed whole as 100.
        if (parts.length == 2) {
            stringNum = parts[0];
            decimalPart = "." + parts[1];
        }
        Double number = Double.parseDouble(stringNum);
        // The pattern has no fraction digits, which is why the fraction is kept aside as a string
        // and appended after formatting.
        DecimalFormat formatter = new DecimalFormat("###,###");
        // Grouping and the decimal separator both follow the default locale: in a locale with dot
        // grouping and comma decimals, "1500000.50" gives "1.500.000,50".
        return formatter.format(number) + decimalPart.replace('.', formatter.getDecimalFormatSymbols().getDecimalSeparator());
    }
}
