/*
 * Shows one scanned participant's record for an event, lets staff record presence, mark handed-out
 * items and print through a Bluetooth printer driver held in a static field. onCreate reads login,
 * event and scan values from several SharedPreferences files. It then queues Volley GET requests:
 * a link lookup, the event's item list (which maps item names to kit ids and reveals optional
 * rows), and the participant detail (which fills text, photo and signature and greys out items
 * already received). Responses arrive asynchronously in any order, and SharedForInv rewrites the
 * scan preference file each time a value lands. The connect button opens DeviceListActivity, and
 * onActivityResult connects the driver, whose state messages come back through BluetoothHandler.
 */
package lite.simba.id.go.baznas.simbalite.print_idcard;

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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.activity.SignatureEvent;
import lite.simba.id.go.baznas.simbalite.activity.TakePictureFotoEvent;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The static fields BLUETOOTH_PRINTER, device and CONTEXT outlive any one instance, so a new
 * instance reuses the driver, the chosen device and its connection instead of reconnecting.
 */
public class BluetoothPrinterActivitySelft extends AppCompatActivity {

    /**
     * Null until initializeBluetoothDevice runs, which happens from onStart when Bluetooth is on,
     * or after the user accepts the enable request. After that it is reused by every later
     * instance.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;
    private Button reset;
    private TextView txtPrinterStatus;
    private Button mBtnConnetBluetoothDevice;
    private Button mBtnPrint;
    private Button mBtnPrintB;
    private ImageView mImgPosPrinter;
    private static final String TAG = "BloothPrinterActivity";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the values
     * only need to differ from each other.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Name of the preference file shared with the scan step: onCreate reads from it, SharedForInv
     * rewrites it and clearIsScanEvent wipes it on back.
     */
    public static final String mypreferenceprintreg = "scanEventshared";
    /**
     * Keys inside that file, written by SharedForInv; the id key is also read in onCreate to get
     * idPeserta.
     */
    public static final String id = "id_pesertaApiShared";
    public static final String nama_p = "nm_pesertaApiShared";
    public static final String instansi = "instansi";
    public static final String komisiS = "komisi";
    public static final String biscityS = "biscity";
    public static final String bisopenS = "bisopen";
    public static final String namaacaraS = "namaacara";
    public static final String linkS = "linksbitly";
    private BluetoothAdapter mBluetoothAdapter = null;
    private String ideventShared, session,emaildb,smbkey,kodeorg,urlfotoPeserta,urlsignaturePeserta,personPhotoUrl;
    /**
     * Set in onActivityResult from the address the picker returns. It is static so onStart and the
     * static handler can show its name.
     */
    private static BluetoothDevice device;
    private Toolbar _toolbar;
    private String transfer,formattedDate,cekInput,tanggal,cash;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    /**
     * Application context kept so the static handler can show toasts without holding the activity.
     */
    private static Context CONTEXT;
    private ImageView foto,signature;
    //api search
    private EditText inputsearch;
    //utama
    private String idPeserta, namaPeserta,kodekit,idCallback,urlFotoCalllback,urlSignatureCallback,instansiPeserta,namaPesertaA,urlsignaturePesertaA,urlfotoPesertaA,namaInstansiA,acara,kodeIdPerlengkapan,namaPerlengkapan,kodeEventT,kodeKegiatanT,namaEventT,namaKegiatanT,komisiA,BisCityA,BisOpenA,textKomisi,textbisCity,textBisopen,textnamaevent,linkbitlytxt,sppdkode,idcardKode,sertifikatkode,souvenirkode,sppdreturnkode;
    private TextView souvenirtxt,sppdreturntxt;
    private AlertDialog.Builder alertDlgBuilder;
    private TextView namaacara,idcardTxt,SertifikatTxt,SppdTxt;
    private TextView idpesertaTxt, namaPesertaTXT, instansiPesertaTXT;
    private String idPesertaA;
    int scoreTeamA;
    int scoreTeamB = 0;
    final Context mContext = this;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Preferences are read before any view work because the three keyed requests below need
        // smbkey, kodeorg, ideventShared and idPeserta to be already set.
        super.onCreate(savedInstanceState);
        Log.e(TAG, "+++ ON CREATE +++");
        // When "smbkey" is absent, smbkey stays null, and checkingIdPeserta, getPresence,
        // getToolsKit and requestListPerlengkapan each show a toast and return without sending
        // anything.
        SharedPreferences pref = getSharedPreferences("isLogin", MODE_PRIVATE);
        session = pref.getString("session", null); // getting String
        emaildb = pref.getString("email", null); // getting String
        kodeorg = pref.getString("orgfull", null); // getting String
        smbkey = pref.getString("smbkey", null); // getting String
        SharedPreferences sharedPrefIdEvent = getSharedPreferences("isIdEvent", MODE_PRIVATE);
        ideventShared = sharedPrefIdEvent.getString("id_event", null);

        // idPeserta comes from the scan file, and kodeEventT and kodeKegiatanT are later sent as
        // event_id and presence_id by getPresence and getToolsKit.
        SharedPreferences prefEvent = getSharedPreferences(mypreferenceprintreg, MODE_PRIVATE);
        idPeserta = prefEvent.getString(id, null);
        kodeEventT = prefEvent.getString("kodeEventShared", null);
        kodeKegiatanT = prefEvent.getString("kodeKegiatanShared", null);
        namaEventT = prefEvent.getString("namaeventShared", null);
        namaKegiatanT = prefEvent.getString("namaKegiatanShared", null);
        // Must come before every findViewById call below; before it, those lookups return null.
        setContentView(R.layout.main_id_card);
        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Builds formattedDate and the date picker dialog. It runs again at the later call, and
        // each run replaces both.
        date();
        // Set before any driver message can reach BluetoothHandler, which toasts through CONTEXT.
        CONTEXT = getApplicationContext();
        alertDlgBuilder = new AlertDialog.Builder(this);
        SharedPreferences sharedPrefAcara = getSharedPreferences("isNamaAcara", MODE_PRIVATE);
        acara = sharedPrefAcara.getString("acara", null);
        tanggal = sharedPrefAcara.getString("tanggal", null);
        //utama
        namaacara = (TextView) findViewById(R.id.namaacara);
        idpesertaTxt = (TextView) findViewById(R.id.idpesertatxt);
        namaPesertaTXT = (TextView) findViewById(R.id.namapesertatxt);
        instansiPesertaTXT = (TextView) findViewById(R.id.instansipesertatxt);
        sppdreturntxt = (TextView)findViewById(R.id.sppdreturn);
        // The SPPD Return and Souvenir rows start hidden and become visible only when
        // requestListPerlengkapan finds a kit id for them.
        sppdreturntxt.setVisibility(View.GONE);
        souvenirtxt = (TextView)findViewById(R.id.souvenir);
        souvenirtxt.setVisibility(View.GONE);
        sppdreturntxt.setOnClickListener(sppreturnClick);
        souvenirtxt.setOnClickListener(souvenirClick);

        idcardTxt = (TextView)findViewById(R.id.idcard);
        idcardTxt.setOnClickListener(idcardClick);

        SertifikatTxt = (TextView)findViewById(R.id.sertifikat);
        SertifikatTxt.setOnClickListener(sertifikatdClick);

        SppdTxt = (TextView)findViewById(R.id.SPPD);
        SppdTxt.setOnClickListener(sppdClick);

        foto = (ImageView)findViewById(R.id.fotopeserta);
        signature = (ImageView)findViewById(R.id.signaturepeserta);
        foto.setOnClickListener(editfotoclick);
        signature.setOnClickListener(editsignatureclick);
        namaacara.setText(acara);
        // Needs no key, so it is sent even when smbkey is null. A successful reply ends in
        // linkbitlytxt and is written out by SharedForInv.
        requestLinkBitly("http://intranet.example/filejson/simbalite/linkbitly.php");
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Queued before the adapter check, so this request goes out even on a device without
        // Bluetooth, where the activity then finishes.
        requestListPerlengkapan(ConnectionManager.CM_GET_PERLENGKAPAN_EVENT);
        // Without an adapter, the detail request, the printer controls and the toolbar setup are
        // all skipped.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

    // The item list and this detail request race. The item buttons cope by checking their kit id
    // for null when clicked.
    checkingIdPeserta(ConnectionManager.CM_GET_DETAIL_PESERTA);
    date();
        // At this point every response-derived field is still null, and putString with null
        // removes that key. So after this call the file holds the id plus any keys this method
        // never writes, such as kodeEventShared.
        SharedForInv();


        // Must run before onStart, which writes to txtPrinterStatus.
        InitUIControl();
        setSupportActionBar(_toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Sistem Reg");

    }


    /**
     * Binds the status label and the connect and print buttons. onStart and BluetoothHandler later
     * write to txtPrinterStatus and mBtnPrint through these fields.
     */
    private void InitUIControl() {

        txtPrinterStatus = (TextView) findViewById(R.id.statusprint);
        mBtnConnetBluetoothDevice = (Button) findViewById(R.id.connectprint);
        mBtnConnetBluetoothDevice.setOnClickListener(mBtnConnetBluetoothDeviceOnClickListener);
        mBtnPrint = (Button) findViewById(R.id.cashprint);

        mBtnPrint.setOnClickListener(mBtnPrintOnClickListener);

    }
    /**
     * Prints through PrintReceipt with the application context. A false return is treated as no
     * connected printer and only shows a toast.
     */
    View.OnClickListener mBtnQuitOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (PrintReceipt.printBillFromOrder(
                    BluetoothPrinterActivitySelft.this.getApplicationContext()) == false) {
                Toast.makeText(BluetoothPrinterActivitySelft.this,
                        "No printer is connected!!",
                        Toast.LENGTH_LONG).show();
            }
        }

    };
    @Override
    public void onStart() {
        // Runs on every return to the foreground, not only after onCreate, so the connection label
        // is refreshed each time the screen becomes visible.
        super.onStart();
        Log.e(TAG, "++ ON START ++");
        // If Bluetooth is off, driver setup is deferred to the REQUEST_ENABLE_BT branch of
        // onActivityResult.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            // The driver is created only once and kept in the static field. An existing driver
            // gets a new handler, with a weak reference to this instance.
            if (BLUETOOTH_PRINTER != null) BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
            if (BLUETOOTH_PRINTER == null) {
                initializeBluetoothDevice();
            } else if (!BLUETOOTH_PRINTER.IsNoConnection()) {
                txtPrinterStatus.setText(R.string.title_connected_to);
                txtPrinterStatus.append(device.getName());

            }
        }
    }
    /**
     * Static, with only a weak reference to the activity, so the static driver holding this
     * handler does not keep a finished activity in memory. Messages that arrive after the activity
     * is collected are dropped.
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<BluetoothPrinterActivitySelft> myWeakReference;

        BluetoothHandler(BluetoothPrinterActivitySelft act) {
            myWeakReference = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothPrinterActivitySelft act = myWeakReference.get();
            if (act != null) {
                super.handleMessage(msg);
                // The driver reports through the message's data bundle rather than msg.what.
                // getInt returns 0 for a missing key, which matches no case, so such messages are
                // ignored.
                Bundle bundle = msg.getData();
                int flag = bundle.getInt("flag");
                switch (flag) {
                    case 32: // printer state changed
                        int state = bundle.getInt("state");
                        Log.i(TAG, "MESSAGE_STATE_CHANGE: " + state);
                        // For example, flag 32 with state 17 sets the label to the connected title
                        // plus device.getName() and enables the print button. State 16 only
                        // changes the label.
                        switch (state) {
                            case 17: // connected
                                act.txtPrinterStatus.setText(R.string.title_connected_to);
                                act.txtPrinterStatus.append(device.getName());
                                act.mBtnPrint.setEnabled(true);
                                Toast.makeText(CONTEXT, "Connection successful.", Toast.LENGTH_SHORT).show();
                                break;
                            case 34: // connecting
                                act.txtPrinterStatus.setText(R.string.title_connecting);
                                break;
                            case 16: // no connection
                                act.txtPrinterStatus.setText(R.string.no_printer_connected);
                                break;
                        }
                        break;
                    // Only toasts. The label keeps whatever text the last state message set.
                    case 33:
                        Toast.makeText(CONTEXT, "Connection failed.", Toast.LENGTH_SHORT).show();
                        break;
                    // Same label as the nested state 34 case; either route shows the connecting
                    // text.
                    case 34:
                        act.txtPrinterStatus.setText(R.string.title_connecting);
                        break;
                }
            }
        }
    }

    private void initializeBluetoothDevice() {
        // Uses the driver's getInstance and attaches a handler bound to this instance, so state
        // changes update this screen.
        Log.d(TAG, "setupChat()");
        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
    }



    View.OnClickListener mBtnPrintOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            getPresence(ConnectionManager.CM_GET_PRESENCE_New);
            // Passes the activity itself as context, unlike mBtnQuitOnClickListener, which passes
            // the application context. A false return is shown as no printer connected.
            if (!PrintReceiptSelft.printBillFromOrder(BluetoothPrinterActivitySelft.this)) {
                Toast.makeText(BluetoothPrinterActivitySelft.this, "No printer is connected!!", Toast.LENGTH_LONG).show();
            }
        }
    };

    View.OnClickListener mBtnConnetBluetoothDeviceOnClickListener = new View.OnClickListener() {
        // Field of the listener, reused for whichever picker launch happens; it holds no state
        // between clicks that matters.
        Intent serverIntent = null;

        @Override
        public void onClick(View arg0) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else {
                // Dereferences BLUETOOTH_PRINTER without a null check, relying on onStart having
                // created the driver once Bluetooth was enabled.
                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    serverIntent = new Intent(BluetoothPrinterActivitySelft.this,
                            DeviceListActivity.class);
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                } else {
                    // alertDlgBuilder is a single field reused on every click. Each click resets
                    // title, message and both buttons before show, so nothing carries over from
                    // the last dialog.
                    alertDlgBuilder.setTitle(getResources().getString(
                            R.string.alert_title));
                    alertDlgBuilder.setMessage(getResources().getString(
                            R.string.alert_message));
                    alertDlgBuilder.setNegativeButton(
                            getResources().getString(R.string.alert_btn_negative),
                            new DialogInterface.OnClickListener() {
                                // An empty handler: the dialog closes and the current connection
                                // is kept.
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            }
                    );
                    alertDlgBuilder.setPositiveButton(
                            getResources().getString(R.string.alert_btn_positive),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Stops the driver before opening the picker, so the next
                                    // connect in onActivityResult starts from a stopped driver.
                                    BLUETOOTH_PRINTER.stop();
                                    serverIntent = new Intent(BluetoothPrinterActivitySelft.this,
                                            DeviceListActivity.class);
                                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                                }
                            }
                    );
                    alertDlgBuilder.show();
                }
            }
        }
    };
    private View.OnClickListener editfotoclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands the participant and event ids to the photo screen under the extras it reads.
            Intent intent = new Intent(BluetoothPrinterActivitySelft.this,TakePictureFotoEvent.class);
            intent.putExtra("id_pesertaPrintFoto", idPeserta);
            intent.putExtra("id_eventPrintFoto", ideventShared);
            startActivity(intent);
            // Finishes this screen, unlike editsignatureclick, which leaves it on the back stack.
            finish();

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

            // Results come back here for both request codes, and any other code falls through the
            // switch with no action.
            Log.d(TAG, "onActivityResult " + resultCode);
            switch (requestCode) {
                case REQUEST_CONNECT_DEVICE:
                    if (resultCode == RESULT_OK) {
                        // A cancelled picker returns a non-OK result and skips this branch,
                        // leaving the driver as it was.
                        String address = data.getExtras()
                                .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                        device = mBluetoothAdapter.getRemoteDevice(address);
                        // start precedes connect on the driver. The outcome arrives later as
                        // handler messages, not as a return value.
                        BLUETOOTH_PRINTER.start();
                        BLUETOOTH_PRINTER.connect(device);
                    }
                    break;
                case REQUEST_ENABLE_BT:
                    // The user accepted the enable prompt, so the driver is created here instead
                    // of in onStart.
                    if (resultCode == RESULT_OK) {
                        initializeBluetoothDevice();
                    } else {
                        Log.d(TAG, "BT not enabled");
                        Toast.makeText(BluetoothPrinterActivitySelft.this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                        // Refusing to enable Bluetooth closes the screen, since printing and
                        // connecting both need it.
                        finish();
                    }
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The driver is stopped only when IsNoConnection returns true. Otherwise it stays running
        // in the static field for the next instance.
        if (BLUETOOTH_PRINTER != null && BLUETOOTH_PRINTER.IsNoConnection()) {
            BLUETOOTH_PRINTER.stop();
        }
    }
    public void displayForTeamA(int score){
        // Looks the view up on every call. A score of 3 shows as the text "3".
        TextView scoreView = (TextView)findViewById(R.id.team_a_score);
        scoreView.setText(String.valueOf(score));
    }


    private void SharedForInv(){
        // Writes the current copies of all eight values. It is called after every response field
        // that changes, so the file always reflects the latest partial data.
        SharedPreferences sharedPref = getSharedPreferences(
                mypreferenceprintreg, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A field that is still null removes its key rather than storing null, because putString
        // with null acts as remove.
        editor.putString(id,idPeserta);
        editor.putString(nama_p,namaPesertaA);
        editor.putString(instansi,namaInstansiA);
        editor.putString(komisiS,textKomisi);
        editor.putString(bisopenS,textBisopen);
        editor.putString(biscityS,textbisCity);
        editor.putString(namaacaraS,textnamaevent);
        //linkbitly
        editor.putString(linkS,linkbitlytxt);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // readers in this process see the values immediately.
        editor.apply();
    }
    private void date(){
        // dateFormatter is pinned to Locale.US, while sdf below uses the device's default locale.
        // Both use the day/month/year pattern with two-digit day and month.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        // get the current date
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = sdf.format(calendar.getTime());
        setDateTimeField1();

    }
    private void setDateTimeField1() {

        // The dialog is created preset to today (Calendar months are zero-based, as
        // DatePickerDialog expects) but is not shown by this method.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                // The chosen date is applied to a Calendar local to this callback.
                newDate.set(year, monthOfYear, dayOfMonth);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow finishes the screen. It does not call clearIsScanEvent, so the
        // scan file is left as it is.
        switch (id) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating anything, so the menu is empty.
        return true;
    }


    @Override
    public void onBackPressed() {
        // super finishes the activity first. The scan file is then wiped, so the next screen
        // starts without this participant's saved values.
        super.onBackPressed();
        clearIsScanEvent();
        finish();
    }
    private void foto() {
        // A null or empty photo URL shows the bundled placeholder instead of sending an empty load
        // to Glide.
        if((urlfotoPesertaA != null) && (!urlfotoPesertaA.isEmpty())) {
            // personPhotoUrl is shared with signaturev and holds whichever URL was loaded last.
            personPhotoUrl = urlfotoPesertaA;

            // skipMemoryCache makes every reload, such as the second call after the meta loop,
            // come from the disk cache or the network. thumbnail(0.5f) shows a half-size version
            // first.
            Glide.with(getApplicationContext()).load(personPhotoUrl)
                    .thumbnail(0.5f)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(foto);
        }else{
            Glide.with(getApplicationContext()).load(R.drawable.unknow)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true).into(foto);
        }

    }
    private void  signaturev() {
        // Same rule as foto: with no signature URL, the placeholder drawable goes into the
        // signature view.
        if((urlsignaturePesertaA != null) && (!urlsignaturePesertaA.isEmpty())) {
            personPhotoUrl = urlsignaturePesertaA;

            Glide.with(getApplicationContext()).load(personPhotoUrl)
                    .thumbnail(0.5f)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(signature);
        }else{
            Glide.with(getApplicationContext()).load(R.drawable.unknow)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true).into(signature);
            }

    }
    //idScan Peseta
    private void checkingIdPeserta(String url){
        // Without a key the detail is never fetched, and the text views keep their layout
        // defaults.
        if (smbkey == null) {
            Toast.makeText(BluetoothPrinterActivitySelft.this,"Mohon lakukan request ulang, logout kemudian login kembali.",Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("key", smbkey);
            params.put("org", kodeorg);
            params.put("id_peserta", idPeserta);
            params.put("id_event", ideventShared);

            // If requestUrl throws, url keeps the base address and the request is sent without any
            // parameters.
            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jObj = new JSONObject(response);
                    // Only "301" is treated as refused. Every other status code goes on to parse
                    // "detail".
                    if(jObj.getString("status_code").equalsIgnoreCase("301")){
                        Toast.makeText(BluetoothPrinterActivitySelft.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                    }else {

                        // getString throws when a key is missing. Any of these throws jumps
                        // straight to the catch below, and fields parsed before it keep their
                        // values.
                        JSONObject obj = jObj.getJSONObject("detail");
                        namaPesertaA = obj.getString("nama");
                        idPesertaA = obj.getString("id");
                        urlfotoPesertaA = obj.getString("foto");
                        urlsignaturePesertaA = obj.getString("ttd");
                        textnamaevent = obj.getString("event");
                        foto();
                        signaturev();
                        //metaarray
                        JSONArray metaArray = obj.getJSONArray("meta");
                        for (int i = 0; i < metaArray.length(); i++) {
                            JSONObject json = (JSONObject) metaArray.get(i);

                            if(json.has("Nama Lembaga")){
                                namaInstansiA = json.getString("Nama Lembaga");
                            }
                            if(json.has("Komisi")){
                               komisiA = json.getString("Komisi");
                                if(komisiA == null){
                                    textKomisi ="";
                                }else{
                                    textKomisi = komisiA.toString();
                                }
                                SharedForInv();
                            }
                            if(json.has("Bis City Tour")){
                                BisCityA = json.getString("Bis City Tour");
                                if(BisCityA == null){
                                    textbisCity = "";
                                }else{
                                    textbisCity = BisCityA.toString();
                                }
                                SharedForInv();
                            }
                            if(json.has("Bis Pembukaan")){
                                BisOpenA = json.getString("Bis Pembukaan");
                                if( BisOpenA == null){
                                    textBisopen ="";
                                }else{
                                    textBisopen =  BisOpenA.toString();
                                }
                                SharedForInv();
                            }

                        }
                        //txt
                        idpesertaTxt.setText(idPesertaA+" - "+ (textKomisi == null ? "" : textKomisi)+" | "+(textBisopen == null ? "" : textBisopen)+" "+(textbisCity == null ? "" : textbisCity));
                        namaPesertaTXT.setText(namaPesertaA);
                        instansiPesertaTXT.setText(namaInstansiA);
                        //foto pic
                        foto();
                        signaturev();
                        SharedForInv();

                        //Perlengkapan
                        JSONArray arps = obj.getJSONArray("perlengkapan");
                        for (int i = 0; i < arps.length(); i++) {
                        JSONObject dataOBJ = (JSONObject) arps.get(i);

                            if(dataOBJ.has("ID Card")){
                                String idcard = dataOBJ.getString("ID Card");
                                if (idcard.equalsIgnoreCase("Sudah Diterima")) {
                                    idcardTxt.setClickable(false);
                                    idcardTxt.setFocusable(false);
                                    idcardTxt.setBackgroundResource(R.color.user_icon_7);
                                }
                            }
                            // Both "Seminar Kit" and "Sertifikat" act on SertifikatTxt, so either
                            // one received greys out that single row.
                            if(dataOBJ.has("Seminar Kit")){
                                String sk = dataOBJ.getString("Seminar Kit");
                                if (sk.equalsIgnoreCase("Sudah Diterima")) {
                                    SertifikatTxt.setClickable(false);
                                    SertifikatTxt.setFocusable(false);
                                    SertifikatTxt.setBackgroundResource(R.color.user_icon_7);
                                }
                            }
                            if(dataOBJ.has("Sertifikat")){
                                String sr = dataOBJ.getString("Sertifikat");
                                if (sr.equalsIgnoreCase("Sudah Diterima")) {
                                    SertifikatTxt.setClickable(false);
                                    SertifikatTxt.setFocusable(false);
                                    SertifikatTxt.setBackgroundResource(R.color.user_icon_7);
                                }
                            }
                            if(dataOBJ.has("SPPD")){
                                String sppdreg = dataOBJ.getString("SPPD");
                                if (sppdreg.equalsIgnoreCase("Sudah Diterima")) {
                                    SppdTxt.setClickable(false);
                                    SppdTxt.setFocusable(false);
                                    SppdTxt.setBackgroundResource(R.color.user_icon_7);
                                }
                            }
                            if(dataOBJ.has("SPPD Return")){
                                String sppdreturn = dataOBJ.getString("SPPD Return");
                                if (sppdreturn.equalsIgnoreCase("Sudah Diterima")) {
                                    sppdreturntxt.setClickable(false);
                                    sppdreturntxt.setFocusable(false);
                                    sppdreturntxt.setBackgroundResource(R.color.user_icon_7);
                                }
                            }
                            if(dataOBJ.has("Souvenir")){
                                String souvenir = dataOBJ.getString("Souvenir");
                                if (souvenir.equalsIgnoreCase("Sudah Diterima")) {
                                    souvenirtxt.setClickable(false);
                                    souvenirtxt.setFocusable(false);
                                    souvenirtxt.setBackgroundResource(R.color.user_icon_7);
                                }
                            }

                        }

                    }

                } catch (Exception e) {
                    // A value already set is replaced by its text copy, and a missing one becomes
                    // "", so the header always has three slots.
                    if(komisiA == null){
                        komisiA= "";
                    }else{
                       komisiA = textKomisi;
                    }

                    if(BisOpenA == null){
                        BisOpenA= "";
                    }else{
                        BisOpenA = textBisopen;
                    }
                    if(BisCityA == null){
                        BisCityA= "";
                    }else{
                        BisCityA = textbisCity;
                    }

                        Toast.makeText(BluetoothPrinterActivitySelft.this, "Update Data Komisi dan Bis INI nanti.", Toast.LENGTH_LONG).show();

                    //txt
                    idpesertaTxt.setText(idPesertaA+" - "+ komisiA+" | "+BisOpenA+" "+BisCityA);
                    namaPesertaTXT.setText(namaPesertaA);
                    instansiPesertaTXT.setText(namaInstansiA);

                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
        };
        // Sent on the application-wide queue with Volley's default retry policy, unlike
        // getPresence and getToolsKit.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * presence_id is the stored activity code. Status "000" shows a success toast, other codes the
     * server's status text, and parse or network errors a failure toast.
     */
    private void getPresence(String url) {
        if (smbkey == null) {
            Toast.makeText(BluetoothPrinterActivitySelft.this,"Mohon lakukan request ulang, logout kemudian login kembali.",Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Map<String, String> params = new HashMap<>();
            params.put("org", kodeorg);
            params.put("key", smbkey);
            // presence_id is taken from kodeKegiatanT, the activity code that onCreate read from
            // the scan file.
            params.put("presence_id", kodeKegiatanT);
            params.put("participants_id", idPeserta);
            params.put("event_id", kodeEventT);
            // On IOException the base url is sent without the key and ids.
            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String successs = object.getString("status_code");
                    if (successs.equalsIgnoreCase("000")) {
                        // Parses the same response a second time to read "status". The toast shows
                        // a fixed text, not that status.
                        JSONObject objectA = new JSONObject(response);
                        String info = objectA.getString("status");
                        Toast.makeText(BluetoothPrinterActivitySelft.this, "Sukses", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(BluetoothPrinterActivitySelft.this, object.getString("status"), Toast.LENGTH_LONG).show();
                    }
                }catch(Exception e){
                    Toast.makeText(BluetoothPrinterActivitySelft.this, "Gagal mencatat kehadiran", Toast.LENGTH_LONG).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BluetoothPrinterActivitySelft.this, "Gagal mencatat kehadiran", Toast.LENGTH_LONG).show();
            }
        }) {

        };
        // Zero retries, so a timeout goes straight to the error listener and the presence call is
        // sent at most once per click.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Sends the kit id held in kodekit, which the caller must set first. All five item buttons use
     * this same endpoint and differ only in kodekit. Any other status, a parse error or a network
     * error shows a failure toast.
     */
    private void getToolsKit(String url) {
        if (smbkey == null) {
            Toast.makeText(BluetoothPrinterActivitySelft.this,"Mohon lakukan request ulang, logout kemudian login kembali.",Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Map<String, String> params = new HashMap<>();
            params.put("org", kodeorg);
            params.put("key", smbkey);
            // kodekit is read when the parameters are built, so it must be set by the click
            // listener before this call.
            params.put("kit", kodekit);
            params.put("participants_id", idPeserta);
            params.put("event_id", kodeEventT);
            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String successs = object.getString("status_code");
                    if (successs.equalsIgnoreCase("000")) {
                        JSONObject objectA = new JSONObject(response);
                        String info = objectA.getString("status");
                        // On success the detail is fetched again, and its "perlengkapan" pass
                        // greys out the item just recorded.
                        checkingIdPeserta(ConnectionManager.CM_GET_DETAIL_PESERTA);

                        Toast.makeText(BluetoothPrinterActivitySelft.this, "Sukses", Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(BluetoothPrinterActivitySelft.this, "Gagal menyimpan perlengkapan", Toast.LENGTH_LONG).show();
                    }
                }catch(Exception e){
                    Toast.makeText(BluetoothPrinterActivitySelft.this, "Gagal menyimpan perlengkapan", Toast.LENGTH_LONG).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BluetoothPrinterActivitySelft.this, "Gagal menyimpan perlengkapan", Toast.LENGTH_LONG).show();
            }
        }) {

        };
        // Zero retries here too: one click gives at most one kit submission.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
    private void clearIsScanEvent() {

        SharedPreferences sharedPref = getSharedPreferences(
                mypreferenceprintreg, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Clears every key in the scan file, including keys this class never writes such as
        // kodeEventShared.
        editor.clear();
        // commit writes synchronously, so the file is already empty when onBackPressed finishes
        // the activity.
        editor.commit();
    }
    private View.OnClickListener idcardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // idcardKode stays null until the item list reply names an "ID Card" item with an id.
            // A click before that reply, or for an event without that item, only shows the toast.
            kodekit = idcardKode;
            if(kodekit == null){
                Toast.makeText(BluetoothPrinterActivitySelft.this, "Mohon Mengisi Perlengkapan Event di SIMBA Website", Toast.LENGTH_LONG).show();
            }else {
                getToolsKit(ConnectionManager.CM_GET_SEMINARKIT);
            }

        }
    };

    private View.OnClickListener souvenirClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same flow as idcardClick, using the Souvenir kit id; the row is visible only once
            // that id is known.
            kodekit = souvenirkode;
            if(kodekit == null){
                Toast.makeText(BluetoothPrinterActivitySelft.this, "Mohon Mengisi Perlengkapan Event di SIMBA Website", Toast.LENGTH_LONG).show();
            }else {
                getToolsKit(ConnectionManager.CM_GET_SEMINARKIT);
            }

        }
    };

    private View.OnClickListener sppreturnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same flow, with the SPPD Return kit id.
            kodekit = sppdreturnkode;
            if(kodekit == null){
                Toast.makeText(BluetoothPrinterActivitySelft.this, "Mohon Mengisi Perlengkapan Event di SIMBA Website", Toast.LENGTH_LONG).show();
            }else {
                getToolsKit(ConnectionManager.CM_GET_SEMINARKIT);
            }

        }
    };
    private View.OnClickListener sertifikatdClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same flow, with the Sertifikat kit id. The row can also be greyed out by a received
            // "Seminar Kit" status.
            kodekit = sertifikatkode;
            if(kodekit == null){
                Toast.makeText(BluetoothPrinterActivitySelft.this, "Mohon Mengisi Perlengkapan Event di SIMBA Website", Toast.LENGTH_LONG).show();
            }else {
                getToolsKit(ConnectionManager.CM_GET_SEMINARKIT);
            }

        }
    };
    private View.OnClickListener sppdClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same flow, with the SPPD kit id.
            kodekit = sppdkode;
            if(kodekit == null){
                Toast.makeText(BluetoothPrinterActivitySelft.this, "Mohon Mengisi Perlengkapan Event di SIMBA Website", Toast.LENGTH_LONG).show();
            }else {
                getToolsKit(ConnectionManager.CM_GET_SEMINARKIT);
            }

        }
    };
    private void  requestListPerlengkapan(String url){
        // Without a key no kit ids are ever set, so every item click ends in the "fill in items"
        // toast.
        if (smbkey == null) {
            Toast.makeText(BluetoothPrinterActivitySelft.this,"Mohon lakukan request ulang, logout kemudian login kembali.",Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("key", smbkey);
            params.put("org", kodeorg);
            params.put("event", ideventShared);
            params.put("p", "1");
            // "r" gets a fresh value from Utils.getSaltString on every call, so no two request
            // URLs are identical.
            params.put("r", Utils.getSaltString());

            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    if(jObj.getString("status_code").equalsIgnoreCase("301")){
                        Toast.makeText(BluetoothPrinterActivitySelft.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                    }else {

                        JSONArray arps = jObj.getJSONArray("perlengkapan");
                        for (int i = 0; i < arps.length(); i++) {
                            JSONObject dataOBJ = (JSONObject) arps.get(i);
                             // A missing id gives null, which leaves the matching kode null. Its
                             // row then stays hidden or its click only toasts.
                             kodeIdPerlengkapan = dataOBJ.optString("id", null);
                             namaPerlengkapan = dataOBJ.optString("nama", "");


                            // Names match ignoring case, and for a repeated name the later entry
                            // wins. For example, an entry with id "12" and name "souvenir" sets
                            // souvenirkode to "12" and shows the Souvenir row.
                            if(namaPerlengkapan.equalsIgnoreCase("SPPD")){
                                sppdkode = kodeIdPerlengkapan;
                            }
                            else  if(namaPerlengkapan.equalsIgnoreCase("ID Card")){
                                idcardKode = kodeIdPerlengkapan;
                            }
                            else  if(namaPerlengkapan.equalsIgnoreCase("Sertifikat")){
                                sertifikatkode = kodeIdPerlengkapan;
                            }
                            else  if(namaPerlengkapan.equalsIgnoreCase("SPPD Return")){
                                sppdreturnkode = kodeIdPerlengkapan;
                                if(sppdreturnkode != null) {
                                    sppdreturntxt.setVisibility(View.VISIBLE);
                                }
                            }
                            else  if(namaPerlengkapan.equalsIgnoreCase("Souvenir")){
                                souvenirkode = kodeIdPerlengkapan;
                                if(souvenirkode != null) {
                                    souvenirtxt.setVisibility(View.VISIBLE);
                                }
                            }

                        }


                    }
                }catch(Exception e){
                    // Kit ids assigned before a parse failure are kept, and the rest stay null.
                    Toast.makeText(BluetoothPrinterActivitySelft.this, "Gagal memuat perlengkapan event", Toast.LENGTH_LONG).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Sends no key or organisation and skips the smbkey check. Any failure, parse error or status
     * other than "000" is ignored, and linkbitlytxt stays as it was.
     */
    private void  requestLinkBitly(String url){
        try {
            Map<String, String> params = new HashMap<>();
            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    if(jObj.getString("status_code").equalsIgnoreCase("000")){

                         // Stored and written out at once, since SharedForInv is the only place
                         // this value reaches the preference file.
                         linkbitlytxt = jObj.getString("linkbitly");
                        SharedForInv();
                    }
                }catch(Exception e){
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void langsungprint() {
        // Does what the print button does, but ignores the print result, so no toast appears when
        // no printer is connected.
        getPresence(ConnectionManager.CM_GET_PRESENCE_New);
        PrintReceiptSelft.printBillFromOrder(BluetoothPrinterActivitySelft.this);

    }

    private View.OnClickListener editsignatureclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the ids under the signature screen's own extra names. This screen stays open,
            // and onStart, which runs on return, does not fetch the detail again.
            Intent intent = new Intent(BluetoothPrinterActivitySelft.this,SignatureEvent.class);
            intent.putExtra("id_pesertaPrintSignature", idPeserta);
            intent.putExtra("id_eventPrintSignature", ideventShared);
            startActivity(intent);

        }
    };
}
