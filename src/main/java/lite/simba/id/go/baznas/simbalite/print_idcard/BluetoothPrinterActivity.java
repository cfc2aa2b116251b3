/*
 * Loads a scanned participant's details from a server, shows name, institution, photo and
 * signature, and lets the operator mark event items as handed over, record presence and print
 * through a Bluetooth printer. onCreate reads login, event and scan values from SharedPreferences
 * and queues three Volley GET requests: the link, the event's item list and the participant
 * detail. Their responses fill instance fields, and SharedForInv copies those fields into the
 * preferences named by mypreferenceprintreg. The item ids from the list response must arrive
 * before an item tap can send getToolsKit; until then a tap only shows a toast. The Bluetooth
 * driver is a static singleton shared across instances, and BluetoothHandler routes its connection
 * messages back to the screen that last bound it.
 */
package lite.simba.id.go.baznas.simbalite.print_idcard;

import android.app.Activity;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.activity.SignatureEvent;
import lite.simba.id.go.baznas.simbalite.activity.TakePictureFotoEvent;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BluetoothPrinterActivity extends AppCompatActivity {

    private static final String TAG = "BloothPrinterActivity";

    /**
     * Name of the preferences file that SharedForInv rewrites; the constants below are the keys it
     * writes, plus nama_p declared further down.
     */
    public static final String mypreferenceprintreg = "registrasiulang";
    public static final String id = "id";
    public static final String komisiS = "komisi";
    public static final String bisopenS = "bisopen";
    public static final String biscityS = "biscity";
    public static final String instansi = "instansi";
    public static final String namaacaraS = "namaacara";
    public static final String linkS = "linksbitly";

    private ImageView signature, foto;

    private Toolbar _toolbar;

    /**
     * One builder serves the whole screen. Each disconnect prompt sets its title, message and both
     * buttons again, so values from an earlier prompt are replaced.
     */
    private AlertDialog.Builder alertDlgBuilder;

    /**
     * Request codes that let onActivityResult tell the device-list result from the
     * enable-Bluetooth result.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Created once per process in onStart and reused by every later instance of this screen; each
     * onStart binds its handler to the instance being started.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;
    /**
     * Application context set in onCreate. BluetoothHandler uses it for toasts, so a toast does
     * not hold a reference to the screen. Being static, it keeps the value from the latest
     * onCreate.
     */
    private static Context CONTEXT;

    // Layout Views
    private TextView txtPrinterStatus;
    private ImageView mImgPosPrinter;
    private Button mBtnConnetBluetoothDevice;
    private Button mBtnPrintB;
    private Button reset;
    private Button mBtnPrint;
    int scoreTeamA;
    int scoreTeamB = 0;

    // Name of the connected device
    private static BluetoothDevice device;

    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;

    /**
     * smbkey comes from the login preferences. When it is null, each of the four request methods
     * that check it shows a re-login toast instead of sending anything.
     */
    private String session, emaildb, kodeorg, smbkey;
    /**
     * idPeserta comes from the scan preferences and is sent with every participant request. The
     * fields ending in A, together with textKomisi, textBisopen, textbisCity and textnamaevent,
     * are filled from the detail response.
     */
    private String idPeserta, ideventShared, formattedDate, personPhotoUrl, urlfotoPesertaA,
            urlsignaturePesertaA, namaPeserta, namaInstansiA, urlfotoPeserta,
            urlsignaturePeserta, namaPesertaA, textKomisi, textBisopen, textbisCity,
            textnamaevent, komisiA, BisOpenA, BisCityA, idPesertaA, linkbitlytxt, instansiPeserta;

    /**
     * The five item ids are set by requestListPerlengkapan. kodeeventT and kodekegiatanT come from
     * the scan preferences and are sent as event_id and presence_id.
     */
    private String idcardKode, sertifikatkode, sppdkode, sppdreturnkode, souvenirkode,
            kodekegiatanT, kodeeventT, namaEventT, namaKegiatanT;
    /**
     * kodekit is written by an item tap listener just before getToolsKit runs, because getToolsKit
     * reads the field rather than a parameter. kodeIdPerlengkapan and namaPerlengkapan hold
     * scratch values for the item-list loop.
     */
    private String kodekit, tanggal, acara, kodeIdPerlengkapan, namaPerlengkapan;
    private String cash, transfer, id_event, cekInput;
    private String urlFotoCalllback, urlSignatureCallback, idCallback;

    private EditText inputsearch;
    private TextView namapesertaTXT, idpesertaTxt, instansipesertaTXT,
            idcardTxt,
            SppdTxt, sppdreturntxt, souvenirtxt, SertifikatTxt, namaacara;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "+++ ON CREATE +++");

        SharedPreferences isLoginShared = getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        // A null from any of these reads means the key is absent. Only smbkey is tested before a
        // request is sent.
        session = isLoginShared.getString("session", null);

        emaildb = isLoginShared.getString("email", null);
        kodeorg = isLoginShared.getString("orgfull", null);

        smbkey = isLoginShared.getString("smbkey", null);

//        Get Id EventShared
        SharedPreferences isIdEvent = getSharedPreferences("isIdEvent", Context.MODE_PRIVATE);
        // Sent as id_event in the detail request and as event in the item-list request.
        ideventShared = isIdEvent.getString("id_event", null);

//        Get IdPeserta from Scan QRCode
        SharedPreferences isScanEvent = getSharedPreferences("scanEventshared", Context.MODE_PRIVATE);
        // These values are written elsewhere by the scan flow and removed by clearIsScanEvent on
        // back press. When the screen opens with no scan they stay null, and null values go into
        // the request parameters.
        idPeserta = isScanEvent.getString("id_pesertaApiShared", null);
        kodeeventT = isScanEvent.getString("kodeEventShared", null);
        kodekegiatanT = isScanEvent.getString("kodeKegiatanShared", null);
        namaEventT = isScanEvent.getString("namaeventShared", null);
        namaKegiatanT = isScanEvent.getString("namaKegiatanShared", null);

        // The layout must be set before any findViewById below; otherwise each lookup returns
        // null.
        setContentView(R.layout.main_id_card);

        _toolbar = (Toolbar) findViewById(R.id.toolbar);

        date();

        CONTEXT = getApplicationContext();

        alertDlgBuilder = new AlertDialog.Builder(this);

        SharedPreferences isNamaAcara = getSharedPreferences("isNamaAcara", Context.MODE_PRIVATE);
        acara = isNamaAcara.getString("acara", null);
        tanggal = isNamaAcara.getString("tanggal", null);

        namaacara = findViewById(R.id.namaacara);
        idpesertaTxt = findViewById(R.id.idpesertatxt);
        namapesertaTXT = findViewById(R.id.namapesertatxt);
        instansipesertaTXT = findViewById(R.id.instansipesertatxt);

        // PERLENGKAPAN EVENT
        sppdreturntxt = findViewById(R.id.sppdreturn);
        // SPPD Return and Souvenir start hidden. requestListPerlengkapan shows them only when the
        // event's item list has an entry with that name and a non-null id.
        sppdreturntxt.setVisibility(View.GONE);
        souvenirtxt = findViewById(R.id.souvenir);
        souvenirtxt.setVisibility(View.GONE);
        // Each item listener copies its own id into kodekit and then calls the same endpoint, so
        // the views differ only in which id they send.
        sppdreturntxt.setOnClickListener(sppreturnClick);
        souvenirtxt.setOnClickListener(souvenirClick);
        idcardTxt = findViewById(R.id.idcard);
        idcardTxt.setOnClickListener(idcardClick);
        SertifikatTxt = findViewById(R.id.sertifikat);
        SertifikatTxt.setOnClickListener(sertifikatdClick);
        SppdTxt = findViewById(R.id.SPPD);
        SppdTxt.setOnClickListener(sppdClick);

//         GET FOTO DAN TANDA TANGAN
        foto = findViewById(R.id.fotopeserta);
        signature = findViewById(R.id.signaturepeserta);

        // Tapping the photo opens the photo screen and closes this one; tapping the signature
        // opens the signature screen and keeps this one in the back stack.
        foto.setOnClickListener(editfotoclick);
        signature.setOnClickListener(editsignatureclick);

//        Set NMA ACARA
        namaacara.setText(acara);

        // The link request is sent without checking smbkey. On status 000 it stores the link and
        // calls SharedForInv again, so the preferences gain the link whenever that response
        // arrives.
        requestLinkBitly("http://api.example/filejson/simbalite/linkbitly.php");

        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // The item-list request is queued before the Bluetooth check, so it is already sent even
        // when the screen finishes just below.
        requestListPerlengkapan(ConnectionManager.CM_GET_PERLENGKAPAN_EVENT);

        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
            return;

        }

        // Asynchronous. Its response fills the participant views and fields, which stay empty
        // until then.
        checkingIdPeserta(ConnectionManager.CM_GET_DETAIL_PESERTA);

        date();

        // At this point the participant fields of a new instance are still null, so mostly
        // idPeserta is written. SharedPreferences.Editor treats a null string as a removal, which
        // clears keys left by an earlier participant until the responses write them again.
        SharedForInv();

        // Initialize Printer UI control
        InitUIControl();

        setSupportActionBar(_toolbar);
        // setSupportActionBar just above installs the toolbar, so getSupportActionBar is non-null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Sistem Reg");

    }

    /**
     * Binds the printer status text and the two printer buttons. BluetoothHandler enables
     * mBtnPrint when the driver reports the connected state.
     */
    private void InitUIControl() {

        txtPrinterStatus = (TextView) findViewById(R.id.statusprint);
        mBtnConnetBluetoothDevice = (Button) findViewById(R.id.connectprint);
        mBtnConnetBluetoothDevice.setOnClickListener(mBtnConnetBluetoothDeviceOnClickListener);

        mBtnPrint = (Button) findViewById(R.id.cashprint);
        mBtnPrint.setOnClickListener(mBtnPrintOnClickListener);
    }

    final Context mContext = this;

    View.OnClickListener mBtnQuitOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!PrintReceipt.printBillFromOrder(getApplicationContext()))
                Toast.makeText(BluetoothPrinterActivity.this, "No printer is connected!!", Toast.LENGTH_LONG).show();

        }
    };

    /**
     * Sends the presence request and starts printing at once. The print does not wait for the
     * presence result; a false return says that no printer is connected.
     */
    View.OnClickListener mBtnPrintOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            getPresence(ConnectionManager.CM_GET_PRESENCE_New);
            // The activity itself is passed as the context for printing, while the presence
            // request above runs in the background.
            if (!PrintReceipt.printBillFromOrder(BluetoothPrinterActivity.this))
                Toast.makeText(BluetoothPrinterActivity.this, "No printer is connected!!", Toast.LENGTH_LONG).show();

        }
    };

    /**
     * The button has three outcomes: with Bluetooth off it asks to enable it; with no printer
     * connection it opens the device list; with a live connection it asks for confirmation, then
     * stops the driver and opens the device list. serverIntent lives on the listener so the dialog
     * callback can reuse it.
     */
    View.OnClickListener mBtnConnetBluetoothDeviceOnClickListener = new View.OnClickListener() {
        Intent serverIntent = null;

        public void onClick(View v) {

            // The enable result comes back to onActivityResult under REQUEST_ENABLE_BT, which
            // creates the driver when the user agrees.
            if (mBluetoothAdapter.isEnabled() == false) {
                Intent enableIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

            } else {

                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    serverIntent = new Intent(BluetoothPrinterActivity.this,
                            DeviceListActivity.class);

                    // The chosen address returns under REQUEST_CONNECT_DEVICE, and
                    // onActivityResult then starts the driver and connects.
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                } else {

                    // Disconnect

                    alertDlgBuilder
                            .setTitle(getResources().getString(
                                    R.string.alert_title));
                    alertDlgBuilder
                            .setMessage(getResources().getString(
                                    R.string.alert_message));
                    alertDlgBuilder.setNegativeButton(getResources()
                            .getString(R.string.alert_btn_negative),
                            new AlertDialog.OnClickListener() {
                                // The negative button only dismisses the dialog, leaving the
                                // current connection as it is.
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            });

                    alertDlgBuilder.setPositiveButton(getResources()
                            .getString(R.string.alert_btn_positive),
                            new AlertDialog.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // The driver is stopped before a new device is picked, so
                                    // onActivityResult's start and connect begin again from a
                                    // stopped driver.
                                    BLUETOOTH_PRINTER.stop();
                                    serverIntent = new Intent(
                                            BluetoothPrinterActivity.this,
                                            DeviceListActivity.class);

                                    startActivityForResult(serverIntent,
                                            REQUEST_CONNECT_DEVICE);

                                }
                            }).show();

                }
            }

        }
    };


    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "++ ON START ++");

        // If BT is not on, request that it be enabled.
        // initializeBluetoothDevice() will then be called during onActivityResult
        if (mBluetoothAdapter.isEnabled() == false) {
            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {

            // The driver is created only once. Later starts keep the existing instance and point
            // its handler at this screen.
            if (BLUETOOTH_PRINTER != null) {
                BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
            }
            if (BLUETOOTH_PRINTER == null) {
                initializeBluetoothDevice();
            } else if (!BLUETOOTH_PRINTER.IsNoConnection()) {

                // A new instance starts with the layout's default status text, so the connected
                // state is written again here from the static device.
                txtPrinterStatus.setText(R.string.title_connected_to);
                txtPrinterStatus.append(device.getName());
            }
        }

    }

    /**
     * getInstance returns the driver, and the new handler holds this screen only weakly. Both
     * onStart and the enable result call this method, so the handler always points at the current
     * screen.
     */
    private void initializeBluetoothDevice() {
        Log.d(TAG, "setupChat()");

        // Initialize the printer driver that performs bluetooth connections
        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + resultCode);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    // Get the device MAC address
                    String address = data.getExtras().getString(
                            DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    // Get the BluetoothDevice object
                    device = mBluetoothAdapter.getRemoteDevice(address);


                    // start prepares the driver and connect begins the attempt. The outcome
                    // arrives later as messages to BluetoothHandler, not as a return value.
                    BLUETOOTH_PRINTER.start();
                    BLUETOOTH_PRINTER.connect(device);

                }
                break;

            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now enabled, so set up the printer driver
                    initializeBluetoothDevice();
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Log.d(TAG, "BT not enabled");
                    Toast.makeText(this, R.string.bt_not_enabled_leaving,
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The driver is stopped only when it reports no connection. A live connection is left
        // open, so the static driver stays connected for the next time this screen opens.
        if (BLUETOOTH_PRINTER != null && BLUETOOTH_PRINTER.IsNoConnection()) {

            BLUETOOTH_PRINTER.stop();

        }

    }

    public void displayForTeamA(int score) {
        TextView scoreView = (TextView) findViewById(R.id.team_a_score);
        scoreView.setText(String.valueOf(score));
    }

    /**
     * Static with a weak reference, so a message waiting in the queue does not keep a closed
     * screen in memory. Once the screen is gone, messages are dropped without effect.
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<BluetoothPrinterActivity> myWeakReference;

        BluetoothHandler(BluetoothPrinterActivity activity) {
            myWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothPrinterActivity mActivity = myWeakReference.get();

            if (mActivity != null) {

                Bundle bundle = null;

                // The driver sends everything in the message's data bundle: an int under flag, and
                // for flag 32 a second int under state.
                super.handleMessage(msg);
                bundle = msg.getData();

                // Flags other than 32, 33 and 34 fall through the switch and are ignored.
                switch (bundle.getInt("flag")) {

                    // connection state changed
                    case 32:
                        int iState;
                        iState = bundle.getInt("state");
                        Log.i(TAG, "MESSAGE_STATE_CHANGE: " + iState);
                        switch (iState) {
                            // connected
                            case 17:
                                // On the connected state the status shows the device name and the
                                // print button is enabled. Nothing here disables it again on a
                                // later state.
                                mActivity.txtPrinterStatus
                                        .setText(R.string.title_connected_to);
                                mActivity.txtPrinterStatus.append(device.getName());
                                mActivity.mBtnPrint.setEnabled(true);

                                Toast.makeText(mActivity.CONTEXT, "Connection successful.",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            // connecting
                            case 34:
                                mActivity.txtPrinterStatus.setText(R.string.title_connecting);
                                break;
                            // not connected
                            case 16:
                                mActivity.txtPrinterStatus.setText(R.string.no_printer_connected);
                                break;
                            default:
                                break;

                        }
                        break;
                    // A failed attempt only shows a toast; the status text keeps its last value
                    // until a state message changes it.
                    case 33:
                        Toast.makeText(mActivity.CONTEXT, "Connection failed.",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 34:
                        mActivity.txtPrinterStatus.setText(R.string.title_connecting);
                        break;

                }
            }
        }
    }

    public static final String nama_p = "namaP";

    /**
     * Writes the current value of eight fields into the mypreferenceprintreg preferences,
     * overwriting earlier values. It runs in onCreate, after each meta key, after the detail
     * fields are shown, and when the link arrives, so the stored set fills in step by step. apply
     * writes asynchronously, and null fields remove their keys.
     */
    private void SharedForInv() {
        SharedPreferences registrasiUlangPreferences = getSharedPreferences(mypreferenceprintreg, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorZ = registrasiUlangPreferences.edit();
        editorZ.putString(id, idPeserta);
        editorZ.putString(nama_p, namaPesertaA);
        editorZ.putString(instansi, namaInstansiA);
        editorZ.putString(komisiS, textKomisi);
        editorZ.putString(bisopenS, textBisopen);
        editorZ.putString(biscityS, textbisCity);
        editorZ.putString(namaacaraS, textnamaevent);
        editorZ.putString(linkS, linkbitlytxt);
        editorZ.apply();
    }

    /**
     * formattedDate gets today's date as two-digit day, two-digit month and four-digit year joined
     * by slashes, using the default locale, and the date picker dialog is built again on each
     * call.
     */
    private void date() {
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = df.format(c.getTime());

        setDateTimeField1();

    }

    private void setDateTimeField1() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Event Handling for Individual menu item selected Identify single menu item
     * by it's id
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // clearIsScanEvent runs after the default back handling has started finishing, so the scan
        // values are gone before any screen reads them again.
        super.onBackPressed();
        clearIsScanEvent();
        finish();
    }

    /**
     * Loads the participant photo, or the placeholder drawable when the URL is null or empty.
     * skipMemoryCache(true) makes each call load again instead of reusing Glide's memory copy,
     * while the disk cache still keeps the image. personPhotoUrl is shared with signaturev and
     * ends up holding whichever URL loaded last.
     */
    private void foto() {
        if (urlfotoPesertaA != null && !urlfotoPesertaA.isEmpty()) {

            personPhotoUrl = urlfotoPesertaA;

            Glide.with(getApplicationContext()).load(personPhotoUrl)
                    .thumbnail(0.5f)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(foto);

        } else {

            Glide.with(getApplicationContext()).load(R.drawable.unknow)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .into(foto);

        }
    }

    /**
     * Same logic as foto for the signature image, including the shared personPhotoUrl and the
     * placeholder when the URL is null or empty.
     */
    private void signaturev() {
        if (urlsignaturePesertaA != null && !urlsignaturePesertaA.isEmpty()) {

            personPhotoUrl = urlsignaturePesertaA;
            Glide.with(getApplicationContext()).load(personPhotoUrl)
                    .thumbnail(0.5f)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(signature);
        } else {

            Glide.with(getApplicationContext()).load(R.drawable.unknow)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .into(signature);

        }
    }

    /**
     * Fetches the participant's details and fills the views, fields and preferences from the
     * response. When requestUrl throws IOException, URL keeps the bare base string and the GET is
     * sent without parameters. getToolsKit calls this again after each stored item, so the views
     * update to show newly received items.
     */
    private void checkingIdPeserta(final String URLString) {

        if (smbkey == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else {
            // membuat url
            String URL = URLString;
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("key", smbkey);
                params.put("org", kodeorg);
                params.put("id_peserta", idPeserta);
                params.put("id_event", ideventShared);
                URL = ConnectionManager.requestUrl(URLString, params);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // membuat request JSON
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObj = new JSONObject(response);

                                String statuscode = jObj.getString("status_code");

                                // Status 301 shows a toast and leaves every view and field as it
                                // was.
                                if (statuscode.equalsIgnoreCase("301")) {
                                    Toast.makeText(BluetoothPrinterActivity.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                                } else {

                                    // getJSONObject and getString throw when a key is missing, so
                                    // any absent field sends control to the catch block with only
                                    // the earlier fields set.
                                    JSONObject peserta = jObj.getJSONObject("detail");

                                    namaPesertaA = peserta.getString("nama");
                                    idPesertaA = peserta.getString("id");
                                    urlfotoPesertaA = peserta.getString("foto");
                                    urlsignaturePesertaA = peserta.getString("ttd");
                                    textnamaevent = peserta.getString("event");

                                    foto();
                                    signaturev();

//                            meta
                                    JSONArray meta = peserta.getJSONArray("meta");
                                    for (int j = 0; j < meta.length(); j++) {
                                        JSONObject m = (JSONObject) meta.get(j);
                                        if (m.has("Nama Lembaga")) {
                                            namaInstansiA = m.getString("Nama Lembaga");
                                        }
                                        if (m.has("Komisi")) {
                                            komisiA = m.getString("Komisi");
                                            if (komisiA == null) {
                                                textKomisi = "";
                                            } else {
                                                textKomisi = komisiA.toString();
                                            }
                                            SharedForInv();
                                        }
                                        if (m.has("Bis City Tour")) {
                                            BisCityA = m.getString("Bis City Tour");
                                            if (BisCityA == null) {
                                                textbisCity = "";
                                            } else {
                                                textbisCity = BisCityA.toString();
                                            }
                                            SharedForInv();
                                        }
                                        if (m.has("Bis Pembukaan")) {
                                            BisOpenA = m.getString("Bis Pembukaan");
                                            if (BisOpenA == null) {
                                                textBisopen = "";
                                            } else {
                                                textBisopen = BisOpenA.toString();
                                            }
                                            SharedForInv();
                                        }
                                    }


//                            Data Peserta
                                    idpesertaTxt.setText(idPesertaA + " - " + (textKomisi == null ? "" : textKomisi) + " | " + (textBisopen == null ? "" : textBisopen) + " " + (textbisCity == null ? "" : textbisCity));
                                    namapesertaTXT.setText(namaPesertaA);
                                    instansipesertaTXT.setText(namaInstansiA);

                                    foto();
                                    signaturev();

                                    SharedForInv();

//                            perlengkapanevent
                                    final JSONArray perlengkapan = peserta.getJSONArray("perlengkapan");
                                    for (int p = 0; p < perlengkapan.length(); p++) {
                                        JSONObject p_event = (JSONObject) perlengkapan.get(p);
                                        if (p_event.has("ID Card")) {
                                            if (p_event.getString("ID Card").equalsIgnoreCase("Sudah Diterima")) {
                                                idcardTxt.setClickable(false);
                                                idcardTxt.setFocusable(false);
                                                idcardTxt.setBackgroundResource(R.color.user_icon_7);
                                            }
                                        }
                                        // Both Seminar Kit and Sertifikat act on SertifikatTxt, so
                                        // either one received marks that view.
                                        if (p_event.has("Seminar Kit")) {
                                            if (p_event.getString("Seminar Kit").equalsIgnoreCase("Sudah Diterima")) {
                                                SertifikatTxt.setClickable(false);
                                                SertifikatTxt.setFocusable(false);
                                                SertifikatTxt.setBackgroundResource(R.color.user_icon_7);
                                            }
                                        }
                                        if (p_event.has("Sertifikat")) {
                                            if (p_event.getString("Sertifikat").equalsIgnoreCase("Sudah Diterima")) {
                                                SertifikatTxt.setClickable(false);
                                                SertifikatTxt.setFocusable(false);
                                                SertifikatTxt.setBackgroundResource(R.color.user_icon_7);
                                            }
                                        }
                                        if (p_event.has("SPPD")) {
                                            if (p_event.getString("SPPD").equalsIgnoreCase("Sudah Diterima")) {
                                                SppdTxt.setClickable(false);
                                                SppdTxt.setFocusable(false);
                                                SppdTxt.setBackgroundResource(R.color.user_icon_7);
                                            }
                                        }
                                        if (p_event.has("SPPD Return")) {
                                            if (p_event.getString("SPPD Return").equalsIgnoreCase("Sudah Diterima")) {
                                                sppdreturntxt.setClickable(false);
                                                sppdreturntxt.setFocusable(false);
                                                sppdreturntxt.setBackgroundResource(R.color.user_icon_7);
                                            }
                                        }
                                        if (p_event.has("Souvenir")) {
                                            if (p_event.getString("Souvenir").equalsIgnoreCase("Sudah Diterima")) {
                                                souvenirtxt.setClickable(false);
                                                souvenirtxt.setFocusable(false);
                                                souvenirtxt.setBackgroundResource(R.color.user_icon_7);
                                            }
                                        }
                                    }


                                }


                            } catch (Exception e) {
                                // Reached on any parse failure after the request succeeds. It
                                // shows a toast and fills the text views from whatever was set
                                // before the failure. A null bus or commission value prints as
                                // empty; a non-null one is replaced by its text field. Example:
                                // with no bus keys in meta, the line ends in " | " followed by a
                                // space.
                                if (komisiA == null) {
                                    komisiA = "";
                                } else {
                                    komisiA = textKomisi;
                                }

                                if (BisOpenA == null) {
                                    BisOpenA = "";
                                } else {
                                    BisOpenA = textBisopen;
                                }

                                if (BisCityA == null) {
                                    BisCityA = "";
                                } else {
                                    BisCityA = textbisCity;
                                }

                                Toast.makeText(BluetoothPrinterActivity.this,"Update Data Komisi dan Bis INI nanti.", Toast.LENGTH_LONG).show();

                                idpesertaTxt.setText(idPesertaA + " - " + komisiA + " | " + BisOpenA + " " + BisCityA);
                                namapesertaTXT.setText(namaPesertaA);
                                instansipesertaTXT.setText(namaInstansiA);
                            }
                        }
                    }, new Response.ErrorListener() {

                // Network errors show nothing, and the views keep whatever they held before.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

            };
            // Menambahkan request ke request queue
            MyApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Records presence: presence_id and event_id come from the scan preferences. Status "000"
     * shows a success toast, other codes the server's status text, and parse or network errors a
     * failure toast.
     */
    private void getPresence(final String URLString) {

        if (smbkey == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else {
            // membuat url
            String URL = URLString;
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("org", kodeorg);
                params.put("key", smbkey);
                // presence_id carries the activity code from the scan preferences, and
                // participants_id carries the scanned id.
                params.put("presence_id", kodekegiatanT);
                params.put("participants_id", idPeserta);
                params.put("event_id", kodeeventT);
                URL = ConnectionManager.requestUrl(URLString, params);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // membuat request JSON
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {

                                String statuscode = new JSONObject(response).getString("status_code");

                                if (statuscode.equalsIgnoreCase("000")) {

                                    String pesan = new JSONObject(response).getString("status");

                                    Toast.makeText(BluetoothPrinterActivity.this,"Sukses", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(BluetoothPrinterActivity.this, new JSONObject(response).getString("status"), Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                Toast.makeText(BluetoothPrinterActivity.this, "Gagal mencatat kehadiran", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(BluetoothPrinterActivity.this, "Gagal mencatat kehadiran", Toast.LENGTH_LONG).show();
                }
            }) {

            };
            // With zero retries, Volley does not send the GET again after a timeout, so each tap
            // makes at most one call to the presence endpoint.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Menambahkan request ke request queue
            MyApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Stores that the participant received the item whose id is in kodekit. On status 000 it
     * requests the detail again, so the new Sudah Diterima status disables that item's view. Any
     * other code, a parse error or a network error shows the same failure toast.
     */
    private void getToolsKit(final String URLString) {

        if (smbkey == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else {
            // membuat url
            String URL = URLString;
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("org", kodeorg);
                params.put("key", smbkey);
                // kodekit is read here while the URL is built during the call, so the id of the
                // tap that triggered this request is the one sent.
                params.put("kit", kodekit);
                params.put("participants_id", idPeserta);
                params.put("event_id", kodeeventT);
                URL = ConnectionManager.requestUrl(URLString, params);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // membuat request JSON
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {

                                String statuscode = new JSONObject(response).getString("status_code");

                                if (statuscode.equalsIgnoreCase("000")) {

                                    String pesan = new JSONObject(response).getString("status");

                                    checkingIdPeserta(ConnectionManager.CM_GET_DETAIL_PESERTA);

                                    Toast.makeText(BluetoothPrinterActivity.this,"Sukses", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(BluetoothPrinterActivity.this, "Gagal menyimpan perlengkapan", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                Toast.makeText(BluetoothPrinterActivity.this, "Gagal menyimpan perlengkapan", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(BluetoothPrinterActivity.this, "Gagal menyimpan perlengkapan", Toast.LENGTH_LONG).show();
                }
            }) {

            };
            // No retries, as in getPresence, so a slow reply does not cause the item to be stored
            // a second time.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Menambahkan request ke request queue
            MyApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    private void clearIsScanEvent() {
        // Removes every key in the scan preferences, including the participant and event codes.
        // commit writes synchronously, so the values are gone before this method returns.
        SharedPreferences.Editor scanEventEditor = getSharedPreferences("scanEventshared", Context.MODE_PRIVATE).edit();
        scanEventEditor.clear();
        scanEventEditor.commit();
    }

    /**
     * Loads the event's item list and keeps the id of each item whose name matches one of five
     * known names, ignoring case. Parameter p is fixed at 1, and r takes a value from
     * Utils.getSaltString on each call.
     */
    private void requestListPerlengkapan(final String URLString) {

        if (smbkey == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else {

            // membuat url
            String URL = URLString;
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("key", smbkey);
                params.put("org", kodeorg);
                params.put("event", ideventShared);
                params.put("p", "1");
                params.put("r", Utils.getSaltString());
                URL = ConnectionManager.requestUrl(URLString, params);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // membuat request JSON
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jObj = new JSONObject(response);
                                String statuscode = jObj.getString("status_code");

                                if (statuscode.equalsIgnoreCase("301")) {
                                    Toast.makeText(BluetoothPrinterActivity.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                                } else {

                                    final JSONArray perlengkapan = jObj.getJSONArray("perlengkapan");
                                    for (int i = 0; i < perlengkapan.length(); i++) {
                                        JSONObject p_event = (JSONObject) perlengkapan.get(i);

                                        // optString with a null default leaves the id null when
                                        // the entry has none, and a tap on that item then shows
                                        // the fill-in toast instead of sending a request. If the
                                        // list has a name twice, the later entry's id wins.
                                        kodeIdPerlengkapan = p_event.optString("id", null);
                                        namaPerlengkapan = p_event.optString("nama", "");

                                        if (namaPerlengkapan.equalsIgnoreCase("SPPD")) {
                                            sppdkode = kodeIdPerlengkapan;
                                        } else if (namaPerlengkapan.equalsIgnoreCase("ID Card")) {
                                            idcardKode = kodeIdPerlengkapan;
                                        } else if (namaPerlengkapan.equalsIgnoreCase("Sertifikat")) {
                                            sertifikatkode = kodeIdPerlengkapan;
                                        } else if (namaPerlengkapan.equalsIgnoreCase("SPPD Return")) {
                                            // Example: an entry {"id":"7","nama":"souvenir"} goes
                                            // to the Souvenir branch, sets souvenirkode to 7 and
                                            // shows that view. SPPD, ID Card and Sertifikat are
                                            // visible from the start, so only their ids are set.
                                            sppdreturnkode = kodeIdPerlengkapan;
                                            if (sppdreturnkode != null) {
                                                sppdreturntxt.setVisibility(View.VISIBLE);
                                            }
                                        } else if (namaPerlengkapan.equalsIgnoreCase("Souvenir")) {
                                            souvenirkode = kodeIdPerlengkapan;
                                            if (souvenirkode != null) {
                                                souvenirtxt.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                // A malformed list shows a toast. Ids found before the failure
                                // stay set, and the rest stay null.
                                Toast.makeText(BluetoothPrinterActivity.this, "Gagal memuat perlengkapan event", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

            };
            // Menambahkan request ke request queue
            MyApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * The parameter map is empty, so requestUrl gets only the base URL. Any status other than 000,
     * a parse error or a network error leaves linkbitlytxt unchanged, without a toast.
     */
    private void requestLinkBitly(final String URLLINKBITLY) {
        String URL = URLLINKBITLY;
        // membuat url
        try {
            HashMap<String, String> params = new HashMap<>();
            URL = ConnectionManager.requestUrl(URLLINKBITLY, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // membuat request JSON
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);

                            String statuscode = jObj.getString("status_code");

                            if (statuscode.equalsIgnoreCase("000")) {
                                linkbitlytxt = jObj.getString("linkbitly");
                                SharedForInv();
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

        };
        // Menambahkan request ke request queue
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void langsungprint(){
        getPresence(ConnectionManager.CM_GET_PRESENCE_New);
        PrintReceipt.printBillFromOrder(BluetoothPrinterActivity.this);

    }

    /**
     * Returns true without adding items, so the options menu has no entries; the home arrow is
     * still handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * The five item listeners differ only in which id they copy into kodekit. A null id means the
     * item list has not arrived or does not contain that item, and the toast asks for it to be
     * filled in.
     */
    private View.OnClickListener idcardClick = new View.OnClickListener() {
        public void onClick(View v) {
            kodekit = idcardKode;
            if (kodekit == null) {
                Toast.makeText(BluetoothPrinterActivity.this, "Mohon Mengisi Perlengkapan Event di SIMBA Website", Toast.LENGTH_LONG).show();
            } else {
                getToolsKit(ConnectionManager.CM_GET_SEMINARKIT);
            }
        }
    };

    private View.OnClickListener souvenirClick = new View.OnClickListener() {
        public void onClick(View v) {
            kodekit = souvenirkode;
            if (kodekit == null) {
                Toast.makeText(BluetoothPrinterActivity.this, "Mohon Mengisi Perlengkapan Event di SIMBA Website", Toast.LENGTH_LONG).show();
            } else {
                getToolsKit(ConnectionManager.CM_GET_SEMINARKIT);
            }
        }
    };

    private View.OnClickListener sppreturnClick = new View.OnClickListener() {
        public void onClick(View v) {
            kodekit = sppdreturnkode;
            if (kodekit == null) {
                Toast.makeText(BluetoothPrinterActivity.this, "Mohon Mengisi Perlengkapan Event di SIMBA Website", Toast.LENGTH_LONG).show();
            } else {
                getToolsKit(ConnectionManager.CM_GET_SEMINARKIT);
            }
        }
    };

    private View.OnClickListener sertifikatdClick = new View.OnClickListener() {
        public void onClick(View v) {
            kodekit = sertifikatkode;
            if (kodekit == null) {
                Toast.makeText(BluetoothPrinterActivity.this, "Mohon Mengisi Perlengkapan Event di SIMBA Website", Toast.LENGTH_LONG).show();
            } else {
                getToolsKit(ConnectionManager.CM_GET_SEMINARKIT);
            }
        }
    };

    private View.OnClickListener sppdClick = new View.OnClickListener() {
        public void onClick(View v) {
            kodekit = sppdkode;
            if (kodekit == null) {
                Toast.makeText(BluetoothPrinterActivity.this, "Mohon Mengisi Perlengkapan Event di SIMBA Website", Toast.LENGTH_LONG).show();
            } else {
                getToolsKit(ConnectionManager.CM_GET_SEMINARKIT);
            }
        }
    };

    private View.OnClickListener editfotoclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The ids travel as extras to the photo screen. finish closes this screen, so leaving
            // the photo screen does not return here.
            Intent i = new Intent(BluetoothPrinterActivity.this, TakePictureFotoEvent.class);
            i.putExtra("id_pesertaPrintFoto", idPeserta);
            i.putExtra("id_eventPrintFoto", ideventShared);
            startActivity(i);
            finish();
        }
    };

    private View.OnClickListener editsignatureclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same ids go to the signature screen under their own extra keys. This screen is
            // not finished, so back returns to it.
            Intent i = new Intent(BluetoothPrinterActivity.this, SignatureEvent.class);
            i.putExtra("id_pesertaPrintSignature", idPeserta);
            i.putExtra("id_eventPrintSignature", ideventShared);
            startActivity(i);
        }
    };
}
