/*
 * Runs the screen that prints an invitation for one participant over Bluetooth. It reads the
 * participant from the launching Intent, shows the participant and the event name, and saves the
 * participant into the "registrasiulang" preferences. The print driver lives in the static
 * BLUETOOTH_PRINTER field, and its connection flow runs in this order: onCreate quits if the
 * device has no Bluetooth adapter, onStart asks for Bluetooth to be enabled or creates or rebinds
 * the driver, the connect button opens DeviceListActivity, and onActivityResult connects to the
 * chosen device. Connection progress comes back as messages to BluetoothHandler, which updates the
 * status text and enables the print button; printing goes through PrintReceipt.printBillFromOrder.
 */
package lite.simba.id.go.baznas.simbalite.print_einvitation;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.print_idcard.DeviceListActivity;

public class BluetoothPrinterActivity extends AppCompatActivity{
    // Debugging
    private static final String TAG = "BloothPrinterActivity";
    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    // Local Bluetooth adapter
    private BluetoothAdapter mBluetoothAdapter = null;
    int scoreTeamA, scoreTeamB = 0;

    private AlertDialog.Builder alertDlgBuilder;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    private EditText inputsearch;
    private String formattedDate;
    private String namaPeserta,idPeserta,instansiPeserta;
    private TextView idpesertaTxt,namaPesertaTXT,instansiPesertaTXT;

    final Context mContext = this;

    /**
     * Set in onActivityResult when a device is chosen. It is read by BluetoothHandler and onStart
     * to show the printer name. Being static, it outlives the activity together with
     * BLUETOOTH_PRINTER.
     */
    private static BluetoothDevice device;

    /**
     * Stays null until initializeBluetoothDevice runs. Because it is static, a connection made
     * here is kept across recreations of the activity.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;
    private Button mBtnPrint;
    private Button mBtnPrintB,reset;
    private TextView txtPrinterStatus;
    private ImageView mImgPosPrinter;
    private Button mBtnConnetBluetoothDevice;
    /**
     * The application context, set in onCreate; the static BluetoothHandler uses it for its
     * toasts.
     */
    private static Context CONTEXT;
    private String acara,tanggal;
    private TextView namaacara;
    private String cash,transfer,cekInput;

    private Toolbar _toolbar;

    /**
     * The preference file name and keys under which SharedForInv stores the participant.
     */
    public static final String mypreferenceprintreg = "registrasiulang";
    public static final String id = "id";
    public static final String nama = "nama";
    public static final String instansi = "instansi";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // cekData must run before the setText calls below, because they display the fields it
        // fills.
        cekData();
        setContentView(R.layout.main_id_card);

        _toolbar = findViewById(R.id.toolbar);

        date();
        CONTEXT = getApplicationContext();
        alertDlgBuilder = new AlertDialog.Builder(this);
        SharedPreferences sharedPreferences = getSharedPreferences("isNamaAcara", 0);
        acara = sharedPreferences.getString("acara", null);
        tanggal = sharedPreferences.getString("tanggal", null);

        namaacara = (TextView) findViewById(R.id.namaacara);
        idpesertaTxt = (TextView) findViewById(R.id.idpesertatxt);
        namaPesertaTXT = (TextView) findViewById(R.id.namapesertatxt);
        instansiPesertaTXT = (TextView) findViewById(R.id.instansipesertatxt);


        namaacara.setText(acara);
        idpesertaTxt.setText(idPeserta);
        namaPesertaTXT.setText(namaPeserta);
        instansiPesertaTXT.setText(instansiPeserta);



        // A null adapter means the device has no Bluetooth. finish and return then skip
        // InitUIControl and the toolbar setup.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Get local Bluetooth adapter
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        date();

        SharedForInv();

        InitUIControl();
        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Cetak E-Invitation");
    }

    /**
     * Each field stays null when the Intent lacks that extra.
     */
    private void cekData() {
        idPeserta = getIntent().getStringExtra("id_peserta");
        namaPeserta = getIntent().getStringExtra("nama_peserta");
        instansiPeserta = getIntent().getStringExtra("instansi_peserta");
    }

    View.OnClickListener mBtnQuitOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            boolean result = PrintReceipt.printBillFromOrder(getApplicationContext());
            if (!result) {
                Toast.makeText(BluetoothPrinterActivity.this, "No printer is connected!!", Toast.LENGTH_LONG).show();
            }
        }

    };

    /**
     * printBillFromOrder returns false when the driver reports no connection; that case shows the
     * toast here.
     */
    View.OnClickListener mBtnPrintOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            if (!PrintReceipt.printBillFromOrder(BluetoothPrinterActivity.this)) {
                Toast.makeText(BluetoothPrinterActivity.this, "No printer is connected!!", Toast.LENGTH_LONG).show();
            }

        }
    };

    /**
     * There are three paths. If Bluetooth is off, enabling it is requested. If there is no
     * connection, the device list opens. If already connected, a confirmation dialog opens whose
     * positive button stops the current connection before the list opens. serverIntent is a field
     * of this listener so the dialog callback can set it too.
     */
    View.OnClickListener mBtnConnetBluetoothDeviceOnClickListener = new View.OnClickListener() {
        Intent serverIntent = null;

        public void onClick(View v) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else {
                boolean noConnection = BLUETOOTH_PRINTER.IsNoConnection();
                if (noConnection) {
                    serverIntent = new Intent(BluetoothPrinterActivity.this, DeviceListActivity.class);
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);//打开子窗体获得连接的蓝牙设备
                } else {
                    // The same builder is reused on every click; these setters replace whatever
                    // title, message and buttons it held before.
                    alertDlgBuilder.setTitle(getResources().getString(R.string.alert_title));
                    alertDlgBuilder.setMessage(getResources().getString(R.string.alert_message));
                    alertDlgBuilder.setNegativeButton(getResources().getString(R.string.alert_btn_negative),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //do nothing
                                }
                            });
                    alertDlgBuilder.setPositiveButton(getResources().getString(R.string.alert_btn_positive),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    BLUETOOTH_PRINTER.stop();
                                    serverIntent = new Intent(BluetoothPrinterActivity.this, DeviceListActivity.class);
                                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);//打开子窗体获得连接的蓝牙设备
                                }
                            });
                    alertDlgBuilder.show();
                }
            }
        }
    };

    /**
     * Must run after setContentView. It must also run before onStart or any BluetoothHandler
     * message, since both use txtPrinterStatus and mBtnPrint.
     */
    private void InitUIControl() {
        txtPrinterStatus = (TextView) findViewById(R.id.statusprint);

        mBtnConnetBluetoothDevice = (Button) findViewById(R.id.connectprint);
        mBtnConnetBluetoothDevice.setOnClickListener(mBtnConnetBluetoothDeviceOnClickListener);

        mBtnPrint = (Button) findViewById(R.id.cashprint);
        mBtnPrint.setOnClickListener(mBtnPrintOnClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start. The driver is built only when it does not exist yet. Otherwise its
        // handler is pointed at this screen and the connected status text is restored, because the
        // views are new after recreation.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            // Otherwise, setup the session
        } else {
            if (BLUETOOTH_PRINTER == null)
                initializeBluetoothDevice();
            else {
                BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
                boolean noConnection = BLUETOOTH_PRINTER.IsNoConnection();
                if (!noConnection) {
                    txtPrinterStatus.setText(R.string.title_connected_to);
                    // device is non-null here only if a device was chosen earlier in this process,
                    // since only onActivityResult assigns it.
                    txtPrinterStatus.append(device.getName());

                }
            }
        }
    }


    /**
     * HsBluetoothPrintDriver.getInstance is called each time, and the handler is replaced with one
     * bound to this activity, so driver messages reach the current screen.
     */
    private void initializeBluetoothDevice(){
        Log.d(TAG, "setupChat()");
        // Initialize the BluetoothPrintDriver to perform bluetooth connections
        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
    }

    /**
     * It holds the activity only through a WeakReference, so the driver's handler does not keep
     * the activity alive. A message that arrives after the activity is gone is dropped. Each
     * message carries an int "flag" in its data bundle; for flag 32 it also carries an int
     * "state".
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<BluetoothPrinterActivity> MyWeakReference;

        BluetoothHandler(BluetoothPrinterActivity reference){
            MyWeakReference = new WeakReference<BluetoothPrinterActivity>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothPrinterActivity outerClass = MyWeakReference.get();
            if (outerClass != null) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                // Flags and states not listed here are ignored.
                switch (bundle.getInt("flag")) {
                    // state change
                    case 32:
                        int state = bundle.getInt("state");
                        Log.i(TAG, "MESSAGE_STATE_CHANGE: " + state);
                        switch (state) {
                            // connected
                            case 17:
                                outerClass.txtPrinterStatus.setText(R.string.title_connected_to);
                                outerClass.txtPrinterStatus.append(device.getName());

                                // This is the only place the print button is enabled in this
                                // class.
                                outerClass.mBtnPrint.setEnabled(true);
                                Toast.makeText(CONTEXT, "Connection successful.", Toast.LENGTH_SHORT).show();
                                break;
                            // connecting
                            case 34:
                                outerClass.txtPrinterStatus.setText(R.string.title_connecting);
                                break;
                            // not connected
                            case 16:
                                outerClass.txtPrinterStatus.setText(R.string.no_printer_connected);
                                break;
                        }
                        break;
                    // unable to connect
                    case 33:
                        Toast.makeText(CONTEXT, "Connection failed.", Toast.LENGTH_SHORT).show();
                        break;
                    // connecting
                    case 34:
                        outerClass.txtPrinterStatus.setText(R.string.title_connecting);
                        break;
                }
            }
        }
    };

    /**
     * For REQUEST_CONNECT_DEVICE, an OK result carries the chosen address. The driver is started
     * and asked to connect, and the outcome arrives later through BluetoothHandler; a cancelled
     * result changes nothing. For REQUEST_ENABLE_BT, an OK result creates or rebinds the driver,
     * while a refusal shows a toast and closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + resultCode);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == RESULT_OK) {
                    String address = data.getExtras()
                            .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

                    // BluetoothAdapter.getRemoteDevice throws IllegalArgumentException if the
                    // address is not a valid Bluetooth address.
                    device = mBluetoothAdapter.getRemoteDevice(address);
                    BLUETOOTH_PRINTER.start();
                    BLUETOOTH_PRINTER.connect(device);
                }
                break;
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == RESULT_OK) {
                    initializeBluetoothDevice();
                } else {
                    // User did not enable Bluetooth or an error occured
                    Log.d(TAG, "BT not enabled");
                    Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                    finish();
                }
        }
    }

    /**
     * Returning true without inflating anything gives an empty options menu; the toolbar's home
     * arrow is still handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The driver is stopped only when it reports no connection. A live connection stays in the
        // static driver, and onStart of a later instance rebinds the handler and shows the device
        // name.
        if (BLUETOOTH_PRINTER != null && BLUETOOTH_PRINTER.IsNoConnection()) {
            BLUETOOTH_PRINTER.stop();
        }
    }

    public void displayForTeamA(int score) {
        TextView scoreView = (TextView) findViewById(R.id.team_a_score);
        scoreView.setText(String.valueOf(score));
    }

    /**
     * apply writes the values asynchronously. SharedPreferences treats putString with a null value
     * like remove, so a missing Intent extra deletes that key.
     */
    private void SharedForInv(){
        SharedPreferences sharedPref = BluetoothPrinterActivity.this.getSharedPreferences(mypreferenceprintreg, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(id, idPeserta);
        editor.putString(nama, namaPeserta);
        editor.putString(instansi, instansiPeserta);
        editor.apply();

    }

    /**
     * Formats today's date as dd/MM/yyyy into formattedDate; for example, the 5th of March gives
     * "05/03" followed by the four-digit year. It then builds the date picker. The second
     * formatter uses the default locale, unlike dateFormatter.
     */
    private void date() {
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        formattedDate = new SimpleDateFormat("dd/MM/yyyy").format(newCalendar.getTime());
        setDateTimeField1();

    }

    /**
     * The picker opens on today's year, month and day. Calendar.MONTH is zero-based, the same as
     * DatePickerDialog's monthOfYear, so no offset is needed. The dialog is only built here, not
     * shown.
     */
    private void setDateTimeField1() {
        Calendar newCalendar = Calendar.getInstance();
        this.fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow stops the driver whether or not it is connected, unlike onDestroy, and
        // then closes the screen.
        if (item.getItemId() == android.R.id.home){
            BLUETOOTH_PRINTER.stop();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, then the driver is stopped even if it is connected.
        BLUETOOTH_PRINTER.stop();
        finish();
    }

}
