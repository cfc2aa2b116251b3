/*
 * Shows the receipt for one donation transaction, draws its QR code, and connects to a Bluetooth
 * receipt printer to print it. onCreate reads the receipt fields from the launching Intent and
 * login data from the "isLogin" preferences, fills the views, then sends two Volley GET requests.
 * The detail response fills in the donation type, method, time and location, and saves the whole
 * receipt to the "invPrintTransaksi" preferences. The list response appends rows to the static
 * list ls. The print driver, the chosen device and the connection state are static, so every
 * instance of this screen shares them, and BluetoothHandler passes driver events to the current
 * instance's views.
 */
package lite.simba.id.go.baznas.simbalite.print_transaksi;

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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.StrukModel;
import lite.simba.id.go.baznas.simbalite.print_idcard.DeviceListActivity;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BluetoothPrinterActivityTransaksi extends AppCompatActivity {
    private TextView nama_txt;
    private TextView npwz_txt;
    private TextView jnsdonasi_txt;
    private TextView metode_txt;
    private TextView tlptxt;
    private TextView hptxt;
    private TextView lembagatxt;
    private TextView amiltxt;
    private TextView notrn_txt;
    private TextView lokasitrn_txt;
    private TextView jmlh_txt;
    private TextView date_txt;
    private TextView time_txt;
    private TextView txtbaznastidak;
    private TextView txtPrinterStatus;
    private ImageView qrcode;
    private Button mBtnPrint;
    private Button mBtnConnetBluetoothDevice;
    /**
     * One driver shared by every instance of this screen. initializeBluetoothDevice creates it on
     * first use, and onStart re-attaches a handler so that events reach the newest activity.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;
    private static final String TAG = "BloothPrinterActivity";
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    /**
     * Keys written by SharedForInv into the preferences file named by mypreferenceprint. Each key
     * holds one receipt field.
     */
    public static final String Name = "nama_mz";
    public static final String Npwz = "npwz";
    public static final String jnsDonasi = "jns_donasi";
    public static final String Metode = "metode";
    public static final String jmlDonasi = "jml_donasi";
    public static final String noTrn = "no_trn";
    public static final String link = "link";
    public static final String namaEmail = "name";
    public static final String orgshare = "org";
    public static final String dateInv = "date";
    public static final String timeInv = "time";
    public static final String lembagaInv = "lembaga";
    public static final String tlpInv = "tlp";
    public static final String hpInv = "hp";
    public static final String lokasiINV = "lokasi";
    public static final String statesha = "state";
    public static final String mypreferenceprint = "invPrintTransaksi";
    private AlertDialog.Builder alertDlgBuilder;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * The printer the user last picked in DeviceListActivity. Its name is appended to the status
     * text once the driver reports a connection.
     */
    private static BluetoothDevice device;
    /**
     * The last connection state code from the driver. SharedForInv saves it as a string under the
     * "state" key.
     */
    private static int state;
    View.OnClickListener mBtnQuitOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                if (!PrintReceipt.printBillFromOrder(getApplicationContext())) {
                    Toast.makeText(BluetoothPrinterActivityTransaksi.this, "No printer is connected!!",
                            Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A false return from printBillFromOrder is shown as "no printer connected". An IOException is
     * shown with its message instead of being swallowed.
     */
    View.OnClickListener mBtnPrintOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                if (!PrintReceipt.printBillFromOrder(BluetoothPrinterActivityTransaksi.this)) {
                    Toast.makeText(BluetoothPrinterActivityTransaksi.this, "No printer is connected!!",
                            Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(BluetoothPrinterActivityTransaksi.this, "Print failed: " + e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Chooses one of three paths. If Bluetooth is off, it asks to enable it, and onActivityResult
     * handles the answer. If nothing is connected, it opens the device picker. If a printer is
     * connected, it asks for confirmation, then stops the driver before opening the picker.
     */
    View.OnClickListener mBtnConnetBluetoothDeviceOnClickListener = new View.OnClickListener() {
        Intent serverIntent = null;

        @Override
        public void onClick(View arg0) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else {
                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    serverIntent = new Intent(BluetoothPrinterActivityTransaksi.this, DeviceListActivity.class);
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                } else {
                    // The same builder is reused on every click, so the title, message and both
                    // buttons are set again each time before show.
                    alertDlgBuilder.setTitle(getResources().getString(R.string.alert_title));
                    alertDlgBuilder.setMessage(getResources().getString(R.string.alert_message));
                    alertDlgBuilder.setNegativeButton(getResources().getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDlgBuilder.setPositiveButton(getResources().getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Drops the current connection first, so the device picked next starts
                            // on a stopped driver.
                            BLUETOOTH_PRINTER.stop();

                            serverIntent = new Intent(BluetoothPrinterActivityTransaksi.this, DeviceListActivity.class);
                            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                        }
                    });
                    alertDlgBuilder.show();
                }
            }
        }
    };

    /**
     * The application context, kept for the static handler's toasts so that it holds no strong
     * reference to an activity.
     */
    private static Context CONTEXT;

    /**
     * Order matters here: initData must run before anything reads notrnS or kode, and the
     * preferences must be read before InitUIControl so the phone labels show the preference
     * values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "+++ ON CREATE +++");
        setContentView(R.layout.bluetooth_printer_activity);

        initData();
        // Needs a transaction number of at least 13 characters, or substring throws.
        notrxsub = notrnS.substring(0, 13);

        qrcode = (ImageView) findViewById(R.id.inv_qrcode);

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bitMatrix = null;
        try {

            // Encodes the transaction code from the "kodetrn" extra as a 200 by 200 QR matrix.
            bitMatrix = multiFormatWriter.encode(kode.toString(), BarcodeFormat.QR_CODE, 200, 200);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

        // Copies the matrix into the bitmap one pixel at a time: set modules become black and the
        // rest white.
        for (int i = 0; i < 200; i++) {// width
            for (int j = 0; j < 200; j++) {// height
                bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
            }
        }
        qrcode.setImageBitmap(bitmap);

        // Set before any driver handler can exist, because the handler's toasts use it.
        CONTEXT = getApplicationContext();
        this.alertDlgBuilder = new AlertDialog.Builder(this);
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // After finish in onCreate, Android skips onStart, so no driver is created and no request
        // is sent.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // This overwrites tlplogin and hplogin, which initData read from the Intent. The
        // preference "lembaga" goes to lembagalogin, so the label keeps the Intent value held in
        // lembagaLogin.
        SharedPreferences sharedPreferences = getSharedPreferences("isLogin", 0);
        sessiond = sharedPreferences.getString("session", null);
        lembagalogin = sharedPreferences.getString("lembaga", null);
        tlplogin = sharedPreferences.getString("telp", null);
        hplogin = sharedPreferences.getString("hp", null);
        email = sharedPreferences.getString("email", null);
        orgfull = sharedPreferences.getString("orgfull", null);
        simbakey = sharedPreferences.getString("smbkey", null);


        imgDepan = (ImageView) findViewById(R.id.imgblue);

        InitUIControl();
        // Picks the header image and disclaimer text by comparing the organization code from the
        // preferences.
        if (orgfull.equalsIgnoreCase("3171200")) {
            imgDepan.setImageResource(R.drawable.baznasbazispng);
            txtbaznastidak.setText("*)BAZNAS (BAZIS) Tidak menerima donasi dari pencucian uang dan korupsi.");
        } else {
            imgDepan.setImageResource(R.drawable.baznaspng);
            txtbaznastidak.setText("*)BAZNAS Tidak menerima donasi dari pencucian uang dan korupsi.");
        }

        // Gives this instance a fresh list, so rows added by an earlier instance are not kept.
        ls = new ArrayList<StrukModel>();
        // Both requests run asynchronously and may complete in either order. Only the detail
        // response touches the views.
        requestListTransaksi(ConnectionManager.CM_GET_LIST_TRANSAKSI);
        requestDetailBSZ(ConnectionManager.CM_GET_DETAIL_BSZ);
    }

    /**
     * Shared across instances. prepareData appends one StrukModel for each transaction row.
     */
    public static List<StrukModel> ls = new ArrayList<StrukModel>();
    /**
     * Scratch values for the most recent row of the list response. prepareData reads them right
     * after they are set.
     */
    public static String ajns_trn;
    public static int ajml_trn;

    /**
     * Binds every view and gives it its first value. Donation type, method, time and location are
     * still unset at this point, so those views stay empty until the detail response fills them.
     */
    private void InitUIControl() {

        txtPrinterStatus = (TextView) findViewById(R.id.txtPrinerStatus);
        txtbaznastidak = (TextView) findViewById(R.id.textbaznastidakmenerima);

        lembagatxt = (TextView) findViewById(R.id.lembagatxt);
        lembagatxt.setText(lembagaLogin);

        hptxt = (TextView) findViewById(R.id.wa);
        hptxt.setText("WA/SMS " + hplogin);

        tlptxt = (TextView) findViewById(R.id.callcenter);
        tlptxt.setText("Call center " + tlplogin);

        amiltxt = (TextView) findViewById(R.id.inv_nama_amil);
        amiltxt.setText(namaAmil);

        notrn_txt = (TextView) findViewById(R.id.inv_nomortrn);
        notrn_txt.setText(notrnS);

        lokasitrn_txt = (TextView) findViewById(R.id.inv_lokasitrn);
        lokasitrn_txt.setText(lokasitrx);

        npwz_txt = (TextView) findViewById(R.id.inv_npwz);
        npwz_txt.setText(npwz);

        nama_txt = (TextView) findViewById(R.id.inv_nmMuzaki);
        nama_txt.setText(namamz);

        jnsdonasi_txt = (TextView) findViewById(R.id.inv_jnszakat);
        jnsdonasi_txt.setText(outname_last);

        metode_txt = (TextView) findViewById(R.id.inv_metode);
        metode_txt.setText(metode_last);

        jmlh_txt = (TextView) findViewById(R.id.inv_jmldonasi);
        // Formats the amount, for example "250000" becomes "Rp. 250,000", with separators taken
        // from the default locale.
        jmlh_txt.setText("Rp. " + decimalFormatCommafy(jmlh));

        date_txt = (TextView) findViewById(R.id.inv_tgl);
        date_txt.setText(date_inv);

        time_txt = (TextView) findViewById(R.id.inv_wktu);
        time_txt.setText(subtime);

        mBtnConnetBluetoothDevice = (Button) findViewById(R.id.btn_connect_bluetooth_device);
        mBtnConnetBluetoothDevice.setOnClickListener(mBtnConnetBluetoothDeviceOnClickListener);

        mBtnPrint = (Button) findViewById(R.id.btn_print);
        mBtnPrint.setOnClickListener(mBtnPrintOnClickListener);
    }

    /**
     * Runs on each return to the foreground. It attaches a new handler so that driver events
     * update this instance's views, not those of an older instance.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "++ ON START ++");

        // If BT is not on, request that it be enabled.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            if (BLUETOOTH_PRINTER != null) {
                BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
            }
            if (BLUETOOTH_PRINTER == null) {
                txtPrinterStatus.setText(R.string.title_connected_to);
                initializeBluetoothDevice();
            } else if (BLUETOOTH_PRINTER.IsNoConnection()) {
                Toast.makeText(this, "Offline", Toast.LENGTH_LONG).show();
            } else {
                txtPrinterStatus.setText(R.string.title_connected_to);
                txtPrinterStatus.append(device.getName());
                Toast.makeText(this, "Connected", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Gets the driver singleton and points its events at this activity.
     */
    private void initializeBluetoothDevice() {
        Log.d(TAG, "setupChat()");

        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
    }

    /**
     * Receives driver events. It holds the activity only weakly, so a destroyed activity can be
     * collected, and messages that arrive after that are dropped. It writes to that activity's
     * views.
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<BluetoothPrinterActivityTransaksi> myWeakReference;

        BluetoothHandler(BluetoothPrinterActivityTransaksi activity) {
            myWeakReference = new WeakReference<BluetoothPrinterActivityTransaksi>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothPrinterActivityTransaksi activity = myWeakReference.get();
            if (activity != null) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                // Dispatches on the "flag" int in the message's data bundle, not on msg.what.
                switch (bundle.getInt("flag")) {
                    case 32: // connection state changed
                        // Kept in the static field so that SharedForInv can save it.
                        state = bundle.getInt("state");
                        Log.i(TAG, "MESSAGE_STATE_CHANGE: " + state);
                        switch (state) {
                            case 17: // connected
                                activity.txtPrinterStatus.setText(R.string.title_connected_to);
                                activity.txtPrinterStatus.append(device.getName());
                                // Raises the application-wide "printer connected" flag so that
                                // other print screens can see the connection.
                                lite.simba.id.go.baznas.simbalite.print.StaticValue.isPrinterConnected = true;
                                activity.mBtnPrint.setEnabled(true);
                                Toast.makeText(CONTEXT, "Connection successful.", Toast.LENGTH_SHORT)
                                        .show();
                                break;

                            case 34: // connecting
                                activity.txtPrinterStatus.setText(R.string.title_connecting);
                                break;

                            case 16: // no connection
                                activity.mBtnPrint.setEnabled(false);
                                activity.txtPrinterStatus.setText(R.string.no_printer_connected);
                                break;
                        }
                        break;

                    case 34: // connecting
                        activity.txtPrinterStatus.setText(R.string.title_connecting);
                        break;

                    case 33: // connection failed
                        Toast.makeText(CONTEXT, "Connection failed.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    /**
     * Both requests arrive here. A picked device triggers a connection whose outcome comes back
     * later through BluetoothHandler. A refused Bluetooth request closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + resultCode);

        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    device = mBluetoothAdapter.getRemoteDevice(address);
                    // The driver is started before connect is called on the chosen device.
                    BLUETOOTH_PRINTER.start();
                    BLUETOOTH_PRINTER.connect(device);

                }
                break;

            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    initializeBluetoothDevice();
                } else {
                    Log.d(TAG, "BT not enabled");
                    Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    /**
     * Stops the driver only when it has no connection. A live connection stays open in the static
     * driver for the next instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BLUETOOTH_PRINTER != null && BLUETOOTH_PRINTER.IsNoConnection()) {
            BLUETOOTH_PRINTER.stop();
        }
    }

    /**
     * Reads the receipt fields passed by the launching screen, then replaces a known account code
     * with its label. An unmatched code is kept as it is. The "jnstransaksi" extra must be
     * present, because equalsIgnoreCase is called on it.
     */
    private void initData() {

        regNo = getIntent().getStringExtra("reg_no");
        npwz = getIntent().getStringExtra("npwz");
        namamz = getIntent().getStringExtra("namamuzaki");
        jenisdonasi = getIntent().getStringExtra("jnstransaksi");
        metode = getIntent().getStringExtra("via");
        jmlh = getIntent().getStringExtra("jmltrn");
        notrnS = getIntent().getStringExtra("notrn");
        namaAmil = getIntent().getStringExtra("nmamil");
        date_inv = getIntent().getStringExtra("datetrn");
        time_inv = getIntent().getStringExtra("timetrn");
        kode = getIntent().getStringExtra("kodetrn");

        lembagaLogin = getIntent().getStringExtra("lembaga");
        tlplogin = getIntent().getStringExtra("tlp");
        hplogin = getIntent().getStringExtra("hp");

        if (jenisdonasi.equalsIgnoreCase("41020107")) {
            jenisdonasi = "Zakat Maal";
        } else if (jenisdonasi.equalsIgnoreCase("41020109")) {
            jenisdonasi = "Zakat Profesi";
        } else if (jenisdonasi.equalsIgnoreCase("41020201")) {
            jenisdonasi = "Zakat Fitrah";
        } else if (jenisdonasi.equalsIgnoreCase("42020101")) {
            jenisdonasi = "Infak";
        } else if (jenisdonasi.equalsIgnoreCase("42010503")) {
            jenisdonasi = "Kurban (Infak Terikat)";
        }
    }

    /**
     * Saves the receipt as shown, one string per key, together with the organization code and the
     * driver state. commit writes synchronously. It runs once per detail row, so the values of the
     * last row are what stay saved.
     */
    private void SharedForInv() {
        SharedPreferences.Editor sharpre = getSharedPreferences(mypreferenceprint, 0).edit();
        sharpre.putString(Name, namamz);
        sharpre.putString(Npwz, npwz);
        sharpre.putString(jnsDonasi, outname_last);
        sharpre.putString(Metode, metode_last);
        sharpre.putString(jmlDonasi, jmlh);
        sharpre.putString(noTrn, notrnS);
        sharpre.putString(link, kode.toString());
        sharpre.putString(namaEmail, namaAmil);
        sharpre.putString(dateInv, date_inv);
        sharpre.putString(timeInv, subtime);
        sharpre.putString(lembagaInv, lembagaLogin);
        sharpre.putString(tlpInv, tlplogin);
        sharpre.putString(hpInv, hplogin);
        sharpre.putString(lokasiINV, lokasitrx);
        sharpre.putString(orgshare, stringorg);
        sharpre.putString(statesha, String.valueOf(state));
        sharpre.commit();
    }

    /**
     * Groups the integer part with thousands separators and keeps the digits of any fraction. For
     * example, "1500000.50" splits into "1500000" and ".50" and becomes "1,500,000.50".
     * DecimalFormat takes its separator symbols from the default locale, so the grouping and
     * decimal characters can differ by device. A null price throws, and so does any input with more
     * than one dot, because the whole string then goes to parseDouble.
     */
    private static String decimalFormatCommafy(String price) {
        // Splits on a literal dot, since split takes a regex. "250000" gives one part and skips
        // the fraction branch, while "1500000.50" gives two parts.
        final String[] priceAxis = price.split("\\.");
        String priceAxis2 = "";
        if (priceAxis.length == 2) {
            price = priceAxis[0];
            priceAxis2 = "." + priceAxis[1];
        }
        final DecimalFormat priceFormat = new DecimalFormat("###,###");
        Double priceSet = Double.parseDouble(price);
        price = priceFormat.format(priceSet);
        // Replaces the dot kept in the fraction with the locale's decimal separator, so both
        // halves use the same symbols.
        return price + priceAxis2.replace('.', priceFormat.getDecimalFormatSymbols().getDecimalSeparator());
    }

    /**
     * super.onBackPressed already finishes the activity, so the extra finish call changes nothing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Fields filled by the preference reads in onCreate and by the detail response. outname_last,
     * metode_last, subtime and lokasitrx stay null until that response arrives.
     */
    private String sessiond;
    private String kasname;
    private String outname;
    private String datetime;
    private String lokasitrx;
    private String orgfull;
    private String email, simbakey;
    /**
     * Both request methods increment this counter. The list request runs first in onCreate, so it
     * sends p=1.
     */
    private int current_page = 0;

    private String lembagalogin;

    private String outname_last;
    private String metode_last;
    private String subtime;
    private String notrxsub;
    private String notrxend;
    private String stringorg;

    private String regNo;
    private String npwz;
    private String namamz;
    private String jenisdonasi;
    private String metode;
    private String jmlh;
    private String notrnS;
    private String namaAmil;
    private String date_inv;
    private String time_inv;
    private String kode;
    private String lembagaLogin;
    private String tlplogin;
    private String hplogin;
    private ImageView imgDepan;

    /**
     * Sends the paged transaction list request. Without a stored key it shows a toast asking the
     * user to log out and in again, and sends nothing. If requestUrl throws, the raw apiId is used
     * as the URL.
     */
    private void requestListTransaksi(String apiId) {
        if (simbakey == null) {
            Toast.makeText(BluetoothPrinterActivityTransaksi.this, "Mohon lakukan request ulang, logout kemudian login kembali.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String url = apiId;
        try {
            current_page++;
            Map<String, String> param = new HashMap<>();
            param.put("p", String.valueOf(current_page));
            param.put("key", simbakey);
            param.put("org", orgfull);
            param.put("email", email);
            param.put("keyword", "");
            param.put("y", "2018");
            param.put("tipe", "perorangan");
            param.put("platform", "simbalite");
            param.put("r", Utils.getSaltString());
            url = ConnectionManager.requestUrl(apiId, param);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing status_code makes getString throw. The catch below reports
                            // it as a parse error.
                            if (jsonObject.getString("status_code").equalsIgnoreCase("301")) {
                                Toast.makeText(BluetoothPrinterActivityTransaksi.this, "Page is Forbidden", Toast.LENGTH_LONG).show();

                            } else if (jsonObject.getString("status_code").equalsIgnoreCase("203")) {
                                Toast.makeText(BluetoothPrinterActivityTransaksi.this, "Session Expired", Toast.LENGTH_LONG).show();
                            } else {
                                // Each row of "cash" adds one StrukModel to ls. The other values
                                // read from the row stay local to this loop.
                                JSONArray cash = jsonObject.getJSONArray("cash");
                                for (int i = 0; i < cash.length(); i++) {
                                    JSONObject newdt = (JSONObject) cash.get(i);
                                    String date_inv = newdt.getString("date");
                                    String namaAmil = newdt.getString("amil");
                                    String inv_no = newdt.getString("trans_id");
                                    String inv_npwz = newdt.getString("npwz");
                                    String inv_donatur = newdt.getString("nama");
                                    String inv_jmltrn = newdt.getString("total");
                                    ajns_trn = newdt.getString("bsz");
                                    // optInt returns 0 when "total" is missing or not numeric, so
                                    // such rows are stored with an amount of 0.
                                    ajml_trn = newdt.optInt("total");
                                    prepareData();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(BluetoothPrinterActivityTransaksi.this, "Json parse error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors from the list request give the user no feedback.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                })

        {

        };
        // Allows 50 seconds per attempt, with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the details for this transaction number, sent as "trans". Rows are processed only
     * for status "000". Each row updates the type, method, time and location views and then saves
     * the receipt, so a later row overwrites an earlier one.
     */
    private void requestDetailBSZ(String apiId) {

        if (simbakey == null) {
            Toast.makeText(BluetoothPrinterActivityTransaksi.this, "Mohon lakukan request ulang, logout kemudian login kembali.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String url = apiId;
        try {
            current_page++;
            Map<String, String> param = new HashMap<>();
            param.put("key", simbakey);
            param.put("org", orgfull);
            param.put("email", email);
            param.put("platform", "simbalite");
            param.put("trans", notrnS.toString());
            url = ConnectionManager.requestUrl(apiId, param);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "response: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status_code").equalsIgnoreCase("301")) {
                                Toast.makeText(BluetoothPrinterActivityTransaksi.this, "Page is Forbidden", Toast.LENGTH_LONG).show();

                            } else {
                                if (jsonObject.getString("status_code").equalsIgnoreCase("203")) {
                                    Toast.makeText(BluetoothPrinterActivityTransaksi.this, "Session Expired", Toast.LENGTH_LONG).show();
                                } else {
                                    if (jsonObject.getString("status_code").equalsIgnoreCase("000")) {
                                        JSONArray cash = jsonObject.getJSONArray("cash");
                                        for (int i = 0; i < cash.length(); i++) {
                                            JSONObject newdt = (JSONObject) cash.get(i);

                                            // split bsz.
                                            outname = newdt.getString("out_name");
                                            // Keeps the second "|" segment, for example "X|Zakat
                                            // Maal" gives "Zakat Maal". A value with fewer
                                            // segments throws, and the catch below reports it.
                                            if (outname.contains("|")) {
                                                final String[] outnames = outname.split("\\|");
                                                for (int i2 = 0; i2 < outnames.length; i2++) {
                                                    outname_last = outnames[1];
                                                }
                                            } else {
                                                outname_last = outname;
                                            }

                                            // metode
                                            kasname = newdt.getString("kas_name");
                                            // Keeps the fourth "|" segment, for example
                                            // "a|b|c|Tunai" gives "Tunai". A value with fewer than
                                            // four segments throws into the catch below.
                                            if (kasname.contains("|")) {
                                                final String[] kasnames = kasname.split("\\|");
                                                for (int j = 0; j < kasnames.length; j++) {
                                                    metode_last = kasnames[3];
                                                }
                                            } else {
                                                metode_last = kasname;
                                            }
                                            lokasitrx = newdt.getString("lokasi");

                                            datetime = newdt.getString("datetime");
                                            // Expects "YYYY-MM-DD HH:MM:SS", where characters 11
                                            // to 18 hold the time, so "HH:MM:SS" is kept. A
                                            // shorter value throws.
                                            subtime = datetime.substring(11, 19);
                                            stringorg = orgfull.toString();

                                            jnsdonasi_txt.setText(outname_last);

                                            metode_txt.setText(metode_last);

                                            time_txt.setText(subtime);

                                            lokasitrn_txt.setText(lokasitrx);

                                            // Runs after the views are updated, so the saved
                                            // receipt matches what the screen shows.
                                            SharedForInv();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "json parsing error: " + e.getMessage());
                            Toast.makeText(BluetoothPrinterActivityTransaksi.this, "Json parse error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the list request, a failed detail request tells the user that the
                        // details could not be loaded.
                        Toast.makeText(BluetoothPrinterActivityTransaksi.this, "Gagal memuat detail transaksi.",
                                Toast.LENGTH_LONG).show();
                    }
                })

        {
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Builds a StrukModel from the scratch fields ajns_trn and ajml_trn and appends it to the
     * shared list. It returns that same list, not a copy.
     */
    public static List<StrukModel> prepareData() {
        StrukModel strukModel = new StrukModel(ajns_trn, ajml_trn);
        ls.add(strukModel);
        return ls;
    }
}
