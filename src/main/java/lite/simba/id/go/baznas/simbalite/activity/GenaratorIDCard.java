/*
 * Lets an operator pick an event, load that event's participants, connect to a Bluetooth receipt
 * printer and print a generated ID card number. onCreate reads the login values from preferences
 * and requests the event list. Choosing an event fills the participant list, and the last
 * participant's padded id becomes the presence id. The print button asks the server for a queue
 * value, SharedForPrint stores it with the date, event name and a random ID under cetakAntrianV2,
 * and then PrintReceiptGeneratorID prints from this activity. The printer driver, its device and
 * an application context are static, so the static handler and later instances share one
 * connection.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.print_idcard.DeviceListActivity;
import lite.simba.id.go.baznas.simbalite.print_generator_id.PrintReceiptGeneratorID;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenaratorIDCard extends AppCompatActivity {

    private Toolbar _toolbar;
    private TextView _txtjenis,_txtHubungan,_txtEvent, _textDate;
    private TextToSpeech mTTS;
    /**
     * Several of these hold the last parsed row: kodeApi/namaApi and kodeEvent/namaEvent are
     * overwritten on each loop pass of their responses.
     */
    private String namaEvent, namaApi, kodeEvent, kodeApi, formattedDate,_kodeParam,sessiond,kodeorg,printnumber,smbkey;
    private String emaildb,_jnshubungantxt,_namaKegiatan,_kodeS,_kodeHuruf,_kodeHideNol,_namaKegiatanEvent,lastnumber;
    /**
     * Participant entries, each the id padded to at least two characters followed by the name;
     * cleared and refilled on each participant response.
     */
    private ArrayList<String> listHubunganrray = new ArrayList<>();
    /**
     * Event entries as raw id plus name, shown by the picker; listEventIdarray holds the id at the
     * same index, and the two must stay the same length for the picker to split an entry.
     */
    private ArrayList<String> listEventarray = new ArrayList<>();
    private ArrayList<String> listEventIdarray = new ArrayList<>();
    private String _kodeReplaceKegiatan;
    private String _kodeReplaceEvent;
    private ImageView scan;
    private LinearLayout layoutNumber;
    String[] upload = {"Take Camera", "Input Barcode"};

    /**
     * Rebuilt from the whole current list on each loop pass of either response, so after a load it
     * mirrors whichever list was filled last.
     */
    private JSONArray jsArrayKegiatan = new JSONArray();
    private static final String TAG = "BloothPrinterActivity";
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Request codes that onActivityResult switches on to tell the device picker's result from the
     * enable-Bluetooth prompt's.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Static so the static BluetoothHandler can reach the device through it.
     */
    private static BluetoothDevice device;
    private TextView txtPrinterStatus;
    private TextView txtNumberAntrian;
    private Button mBtnConnetBluetoothDevice;
    private Button mBtnPrint;
    private Button mBtnreload;
    private Button mBtnCall;
    /**
     * Static, so one driver and its connection outlive this activity; onStart fetches it only
     * while null and otherwise re-attaches a handler.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER ;
    /**
     * Application context set in onCreate; BluetoothHandler shows its toasts with it, since the
     * static handler holds no context of its own.
     */
    private static Context CONTEXT;
    /**
     * One builder reused by the connect button; each click overwrites its title, message and
     * buttons before showing a new dialog.
     */
    private AlertDialog.Builder alertDlgBuilder;


    // bikin preference untuk getInfo bluetoothpossble
    public static final String mypreferenceprint = "cetakAntrianV2";
    public static final String judul = "p_judul";
    public static final String datep = "date_p";
    public static final String name_event = "nameevent_p";
    public static final String kodehuruf_event = "kodeantrian_p";
    final Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generatoridcardhome);

        // Any of these may be null. A null smbkey makes every request method here show a toast and
        // return, while a null kodeorg is passed on as is.
        SharedPreferences prefs = getSharedPreferences("isLogin", MODE_PRIVATE);
        // mendapatkan id session
        sessiond =  prefs.getString("session", null);
        // mendapatkan organisasi
        kodeorg = prefs.getString("orgfull", null);
        // mendapatkan token utk request
        smbkey = prefs.getString("smbkey", null);

        // Must follow setContentView, since it looks up the views it wires.
        InitUIControl();
        final Calendar c = Calendar.getInstance();
        // Day and month as two digits and a four-digit year, in the default locale; SharedForPrint
        // stores this string under datep.
        SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
        Date dateObj = c.getTime();
        formattedDate = curFormater.format(dateObj);
        // Asynchronous: the event list fills later on the main thread, so the picker shows only
        // what has arrived by the time it is opened.
        requestListEvent(ConnectionManager.CM_GET_LIST_EVENT); //call list event

        layoutNumber = (LinearLayout)findViewById(R.id.layNumber);
        _txtEvent = (TextView)findViewById(R.id.event_list);
        // handle listener untuk event list
        _txtEvent.setOnClickListener(eventListener);

        // set toolbar
        _toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Generator ID Card");

        // Initialisation is asynchronous; the callback only sets English and logs the outcome, and
        // a failure is not reported to the user.
        mTTS = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = mTTS.setLanguage(Locale.ENGLISH);

                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "Language not supported");
                    } else {
                        Log.e("TTS","Enable");
                    }
                } else {
                    Log.e("TTS", "Initialization failed");
                }
            }
        });

        // get context for alert
        CONTEXT = getApplicationContext();
        alertDlgBuilder = new AlertDialog.Builder(this);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Calling finish() inside onCreate makes Android skip onStart and go straight to
        // onDestroy, so onStart never reads a null adapter.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Rebuilt on each tap: a fresh dialog with an adapter over the live listEventarray, so events
     * that arrived since the last tap appear.
     */
    private View.OnClickListener eventListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearIsIdEvent();
            LayoutInflater inflater = LayoutInflater.from(GenaratorIDCard.this);
            final View view = inflater.inflate(R.layout.kegiatan_list, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(GenaratorIDCard.this);
            builder.setTitle(getResources().getString(R.string.event_choise));
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            ListView lv = (ListView) view.findViewById(R.id.listview1);
            ArrayAdapter<String> adapterkegiatan = new ArrayAdapter<String>(GenaratorIDCard.this,
                    R.layout.kegiatan_row, listEventarray);
            lv.setAdapter(adapterkegiatan);
            lv.addFooterView(new View(GenaratorIDCard.this), null, true);
            // The positive button is labelled Cancel and only dismisses the dialog; a choice is
            // made by tapping a row.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           alertDialog.dismiss();
                        }
                    });
            alertDialog.show();

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Both fields get the full id-plus-name entry; _kodeS is cut below to get the
                    // name.
                    _jnshubungantxt = String.valueOf(listEventarray.get(position));
                    _kodeS = String.valueOf(listEventarray.get(position));
                    // Each entry is the event id followed directly by the name. The id is taken
                    // from listEventIdarray at the same position, and the rest of the entry is the
                    // name. A non-numeric id throws here. _kodeReplaceEvent is what later requests
                    // send as the event id.
                    _kodeReplaceEvent = listEventIdarray.get(position);
                    // Ids up to 9 have every zero removed for _kodeHideNol ("05" gives "5"), and
                    // larger ids are kept as they are. For example, entry "12Seminar" with id "12"
                    // takes the else branch and gives the name "Seminar". Both branches then show
                    // the name and request participants the same way.
                    if (Integer.parseInt(_kodeReplaceEvent) <= 9){
                        _kodeHideNol = _kodeReplaceEvent.replace("0", "");
                        _namaKegiatanEvent = _kodeS.substring(_kodeReplaceEvent.length());
                        _txtEvent.setText(_namaKegiatanEvent);
                        requestListKegiatan(ConnectionManager.CM_GET_PRESENSI); // call list event kegiatan
                    } else {
                        _kodeHideNol = _kodeReplaceEvent;
                        _namaKegiatanEvent = _kodeS.substring(_kodeReplaceEvent.length());
                        _txtEvent.setText(_namaKegiatanEvent);
                        requestListKegiatan(ConnectionManager.CM_GET_PRESENSI);
                    }

                    alertDialog.dismiss();
                }
            });
        }
    };

    /**
     * Home stops the printer driver and finishes, and the event still reaches super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                BLUETOOTH_PRINTER.stop();
                this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the shared driver as the activity leaves.
        BLUETOOTH_PRINTER.stop();
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true only lets the empty options menu be shown.
        return true;
    }

    /**
     * Fetches the participants of the chosen event and refills listHubunganrray. If building the
     * URL throws IOException, the bare constant is requested instead.
     */
    private void requestListKegiatan(String customUrl) {
        if (smbkey == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Map<String, String> param = new HashMap<>();
            param.put("key", smbkey);
            param.put("org", kodeorg);
            // Only called from the picker, which sets _kodeReplaceEvent just before.
            param.put("id_event", _kodeReplaceEvent);
            param.put("r", Utils.getSaltString());
            customUrl = ConnectionManager.requestUrl(customUrl, param);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, customUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared first, so choosing another event replaces the previous
                        // participants instead of appending to them.
                        listHubunganrray.clear();
                        try {
                            // Any parse error is reported by the catch below; entries added
                            // before the failure stay in the list.
                            JSONObject obj = new JSONObject(response);
                            // status_code is read as a string and compared case-insensitively; a
                            // missing key throws and lands in the catch.
                            if (obj.getString("status_code").equalsIgnoreCase("301")) {
                                Toast.makeText(GenaratorIDCard.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray _arr = obj.getJSONArray("peserta");
                                for (int i = 0; i < _arr.length(); i++) {
                                    JSONObject ob = (JSONObject) _arr.get(i);
                                    kodeApi = ob.getString("id");
                                    namaApi = ob.getString("nama");
                                    // One-character ids get a leading zero: id "3" with name "A"
                                    // is stored as "03A".
                                    if(kodeApi.length() <= 1) {
                                        _kodeReplaceKegiatan = "0"+kodeApi;
                                    }else{
                                        _kodeReplaceKegiatan = kodeApi;
                                    }
                                    // _kodeReplaceKegiatan is overwritten on each pass, so after
                                    // the loop it holds the last participant's padded id, which
                                    // printAntrian and checkLastAntrian send as presence_id. An
                                    // empty array leaves the previous value.
                                    listHubunganrray.add(_kodeReplaceKegiatan+namaApi);
                                    jsArrayKegiatan = new JSONArray(listHubunganrray);
                                }
                            }
                        } catch (Exception ex) {
                            Toast.makeText(GenaratorIDCard.this, "Failed to load participant list", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors are ignored: nothing is shown, and the list keeps its
                    // previous contents.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

        };

        // Queued on the application-wide request queue; the response is delivered later on the
        // main thread.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the organisation's events, sending p as "1". If building the URL throws IOException,
     * the bare constant is requested.
     */
    private void requestListEvent(String customUrl) {
        if (smbkey == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Map<String, String> param = new HashMap<>();
            param.put("key", smbkey);
            param.put("org", kodeorg);
            param.put("p", "1");
            param.put("r", Utils.getSaltString());
            customUrl = ConnectionManager.requestUrl(customUrl, param);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, customUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("status_code").equalsIgnoreCase("301")) {
                                Toast.makeText(GenaratorIDCard.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray _arr = obj.getJSONArray("events");
                                for (int i = 0; i < _arr.length(); i++) {
                                    JSONObject ob = (JSONObject) _arr.get(i);
                                    kodeEvent = ob.getString("id");
                                    namaEvent = ob.getString("nama");
                                    // Appended without padding; the id is also kept in
                                    // listEventIdarray, which the picker reads. The lists are
                                    // never cleared; this request runs once, from onCreate.
                                    listEventarray.add(kodeEvent+namaEvent);
                                    // Added right after its entry, with nothing in between that
                                    // can throw, so both lists keep equal length even if a later
                                    // row fails to parse.
                                    listEventIdarray.add(kodeEvent);
                                    jsArrayKegiatan = new JSONArray(listEventarray);
                                }
                            }
                        } catch (Exception ex) {
                            Toast.makeText(GenaratorIDCard.this, "Failed to load event list", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

        };

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Opens the isIdEvent preferences and commits an editor with no changes; no key is written or
     * removed.
     */
    private void clearIsIdEvent(){
        getSharedPreferences("isIdEvent", MODE_PRIVATE)
                .edit()
                .commit();
    }

    // ui init control
    private void InitUIControl(){
        // Only the connect and print buttons get listeners here. mBtnPrint is enabled in onStart
        // or by BluetoothHandler once a connection is reported.
        txtPrinterStatus = (TextView)findViewById(R.id.statusprint);
        txtNumberAntrian = (TextView)findViewById(R.id.idcardnumber);
        mBtnConnetBluetoothDevice = (Button)findViewById(R.id.connectprint);
        mBtnConnetBluetoothDevice.setOnClickListener(mBtnConnetBluetoothDeviceOnClickListener);
        mBtnPrint = (Button)findViewById(R.id.cetakAntrian);
        mBtnPrint.setOnClickListener(mBtnPrintOnClickListener);
    }

    private void SharedForPrint(){
        // Three Utils values joined by "-"; the result is shown and stored under kodehuruf_event.
        String _numberID = Utils.getSaltNumber3()+"-"+Utils.getSaltNumber3()+"-"+Utils.getSaltString2();
        txtNumberAntrian.setText(_numberID);
        // save shared antri
        SharedPreferences sharedPref = getSharedPreferences(mypreferenceprint, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(judul, lastnumber);
        editor.putString(datep, formattedDate);
        editor.putString(name_event, _namaKegiatanEvent);
        editor.putString(kodehuruf_event, _numberID);
        // apply() updates the in-memory preferences at once, so a read of cetakAntrianV2 right
        // after this call already sees the new values while the disk write is still pending.
        editor.apply();

    }

    /* handle listener
     *
     * bluethooth print
     *
     * */
    View.OnClickListener mBtnConnetBluetoothDeviceOnClickListener = new View.OnClickListener() {
        // Kept in the listener, so the direct path and the confirm dialog's positive button launch
        // the same picker.
        Intent serverIntent = null;

        @Override
        public void onClick(View view) {
            // Three cases: with Bluetooth off, it asks to enable it; if the driver reports
            // IsNoConnection(), it opens the device picker; otherwise a dialog asks before
            // stopping the current connection and opening the picker.
            if (!mBluetoothAdapter.isEnabled()){
                // call open bluethooth dialog
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            }else{
                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    serverIntent = new Intent(GenaratorIDCard.this, DeviceListActivity.class);
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                } else {
                    alertDlgBuilder.setTitle(getResources().getString(R.string.alert_title));
                    alertDlgBuilder.setMessage(getResources().getString(R.string.alert_message));
                    alertDlgBuilder.setNegativeButton(getResources().getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    alertDlgBuilder.setPositiveButton(getResources().getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The current connection is stopped before a new device is picked;
                            // onActivityResult then starts and connects the driver again.
                            BLUETOOTH_PRINTER.stop();
                            serverIntent = new Intent(GenaratorIDCard.this, DeviceListActivity.class);
                            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                        }
                    });
                    alertDlgBuilder.show();
                }
            }
        }
    };

    View.OnClickListener mBtnPrintOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Requests a queue value, then stores it and prints; see printAntrian.
            printAntrian(ConnectionManager.CM_GET_PRINT_ANTRIAN);
        }
    };

    View.OnClickListener mBtnReloadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reloads the latest queue value into the number view without printing.
            checkLastAntrian(ConnectionManager.CM_GET_LAST_ANTRIAN);
        }
    };

    View.OnClickListener mBtnAtentionCall = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Announces the current lastnumber aloud.
            speak();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "++ ON START ++");

        // With Bluetooth off, the enable prompt is shown on each start. Its result reaches
        // onActivityResult, which either initialises the driver or finishes the activity.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }else{
            // The driver is a static singleton, fetched only while the field is null. On a later
            // start the handler is pointed at this activity, and with a live connection the status
            // line is refreshed from the stored device.
            if (BLUETOOTH_PRINTER == null) {
                initializeBluetoothDevice();
            }else{
                BLUETOOTH_PRINTER.setHandler(new GenaratorIDCard.BluetoothHandler(GenaratorIDCard.this));
                if (!BLUETOOTH_PRINTER.IsNoConnection()){
                    txtPrinterStatus.setText(R.string.title_connected_to);
                    txtPrinterStatus.append(device.getName());
                    mBtnPrint.setEnabled(true);
                }
            }
        }
    }

    /**
     * Fetches the shared driver and gives it a handler bound to this activity. It is called from
     * onStart and after Bluetooth is enabled, so a second call only replaces the handler.
     */
    private void initializeBluetoothDevice(){
        Log.d(TAG, "setupChat()");

        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
        BLUETOOTH_PRINTER.setHandler(new GenaratorIDCard.BluetoothHandler(GenaratorIDCard.this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                // A cancelled picker returns another result code and changes nothing. The chosen
                // address becomes the static device, which onStart and BluetoothHandler read for
                // its name; start() is called before connect().
                if (resultCode == Activity.RESULT_OK) {
                    String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    device = mBluetoothAdapter.getRemoteDevice(address);
                    BLUETOOTH_PRINTER.start();
                    BLUETOOTH_PRINTER.connect(device);
                }
                break;
            case REQUEST_ENABLE_BT:
                // If enabling succeeded, the driver is set up; a refusal closes the activity.
                if (resultCode == Activity.RESULT_OK) {
                    initializeBluetoothDevice();
                }else{
                    Log.d(TAG, "BT not enabled");
                    Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The driver is stopped only when it reports no connection, so a live connection stays
        // open in the static driver for the next instance. The speech engine is always released.
        if (BLUETOOTH_PRINTER != null && BLUETOOTH_PRINTER.IsNoConnection()) {
            BLUETOOTH_PRINTER.stop();
        }
        mTTS.shutdown();
    }

    /**
     * Static, and holding the activity only through a WeakReference, so queued printer messages
     * don't keep a finished activity in memory. Once the activity is collected, messages are
     * dropped. The views it updates are reached through the activity.
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<GenaratorIDCard> myWeakReference;
        BluetoothHandler(GenaratorIDCard activity) {
            myWeakReference = new WeakReference<GenaratorIDCard>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GenaratorIDCard myInstance = myWeakReference.get();
            if (myInstance != null) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();

                // getInt returns 0 for a missing flag, which matches no case, so such messages are
                // ignored.
                switch (bundle.getInt("flag")) {
                    case 32: { // printer state changed
                        int intState = bundle.getInt("state");
                        Log.i(TAG, "MESSAGE_STATE_CHANGE: " + intState);

                        // State codes are handled inside the flag-32 case; the break after this
                        // switch keeps control from falling into case 33.
                        switch (intState) {
                            case 17: // connected
                                myInstance.txtPrinterStatus.setText(R.string.title_connected_to);
                                // Reads the static device set in onActivityResult.
                                myInstance.txtPrinterStatus.append(GenaratorIDCard.device.getName());
                                myInstance.mBtnPrint.setEnabled(true);
                                Toast.makeText(CONTEXT, "Connection successful.", Toast.LENGTH_SHORT).show();
                                break;
                            case 34: // connecting
                                myInstance.txtPrinterStatus.setText(R.string.title_connecting);
                                break;
                            case 16: // no connection
                                myInstance.txtPrinterStatus.setText(R.string.no_printer_connected);
                                break;
                        }
                        break;
                    }
                    case 33: { // unable to connect
                        Toast.makeText(CONTEXT, "Connection failed.", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 34: { // connecting
                        myInstance.txtPrinterStatus.setText(R.string.title_connecting);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Asks the server for a queue value for the chosen event and presence id. On success it stores
     * the value, generates and stores a new ID, then prints. Any exception from parsing through
     * printing shows "Printing failed".
     */
    private void printAntrian(String customUrl) {
        if (smbkey == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Map<String, String> param = new HashMap<>();
            param.put("key", smbkey);
            param.put("org", kodeorg);
            param.put("event_id", _kodeReplaceEvent);
            param.put("presence_id", _kodeReplaceKegiatan);
            customUrl = ConnectionManager.requestUrl(customUrl, param);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, customUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject _objCek = new JSONObject(response);
                            if (_objCek.getString("status_code").equalsIgnoreCase("301")) {
                                Toast.makeText(GenaratorIDCard.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                            } else {
                                JSONObject temp = new JSONObject(response);
                                // The "queue" value is kept in lastnumber and stored by
                                // SharedForPrint before the receipt is printed.
                                lastnumber = temp.getString("queue");
                                // Order matters: lastnumber must be set before SharedForPrint
                                // stores it, and the preferences are written before the receipt is
                                // printed.
                                SharedForPrint();
                                PrintReceiptGeneratorID.printBillFromOrder(GenaratorIDCard.this);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(GenaratorIDCard.this, "Printing failed", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(GenaratorIDCard.this, "Print request failed", Toast.LENGTH_LONG).show();
                    }
                }) {

        };

        // Zero retries: a timed-out request goes to the error listener once instead of being sent
        // again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Sends the same parameters as printAntrian but only shows the returned queue value; parse
     * errors and network errors are silently ignored.
     */
    private void checkLastAntrian(String customUrl) {
        if (smbkey == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Map<String, String> param = new HashMap<>();
            param.put("key", smbkey);
            param.put("org", kodeorg);
            param.put("event_id", _kodeReplaceEvent);
            param.put("presence_id", _kodeReplaceKegiatan);
            customUrl =  ConnectionManager.requestUrl(customUrl, param);
            Log.e(TAG, "response checkLastAntrian reload");
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, customUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "response checkLastAntrian: reload "+response);
                        try {
                            JSONObject _objCek = new JSONObject(response);
                            if (_objCek.getString("status_code").equalsIgnoreCase("301")) {
                                Toast.makeText(GenaratorIDCard.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                            } else {
                                JSONObject temp = new JSONObject(response);
                                lastnumber = temp.getString("queue");
                                txtNumberAntrian.setText(_kodeHuruf+" - "+lastnumber);
                            }
                        } catch (Exception ex) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

        };

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Speaks the current lastnumber in a fixed English phrase. Pitch 0.9 and rate 0.8 are just
     * below the normal 1.0, and QUEUE_FLUSH drops any utterance still queued.
     */
    private void speak(){
        String _textText = "Please, Attention, Number "+lastnumber+", to counter, 1";
        float pitch = (float) 0.9;
        mTTS.setPitch(pitch);

        float speed = (float) 0.8;
        mTTS.setSpeechRate(speed);

        mTTS.speak(_textText, TextToSpeech.QUEUE_FLUSH, null);
    }

}
