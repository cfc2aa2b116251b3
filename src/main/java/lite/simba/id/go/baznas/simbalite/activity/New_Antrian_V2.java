/*
 * Runs a queue-ticket screen: the operator picks an event, then an activity within that event, and
 * can then fetch the last queue number, request a new one, print it on a Bluetooth receipt printer
 * and announce it by text-to-speech. onCreate reads the login values from the "isLogin"
 * preferences and loads the event list. Picking an event fills the activity list, and picking an
 * activity reveals the number panel and fetches the current number. All server calls are Volley
 * GET requests that read the selection from shared fields. The printer driver and its device are
 * static, so they outlive one activity instance, and BluetoothHandler reports the connection state
 * back to whichever instance last registered it.
 */
package lite.simba.id.go.baznas.simbalite.activity;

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
import android.widget.EditText;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.print_idcard.DeviceListActivity;
import lite.simba.id.go.baznas.simbalite.print_antrian_v2.PrintReceiptV2;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The selection made in the two list dialogs is kept in fields, and the later requests read it
 * from there rather than taking it as parameters. Their values therefore depend on which list
 * items were clicked last.
 */
public class New_Antrian_V2 extends AppCompatActivity {
    private static final String TAG = "BloothPrinterActivity";
    /**
     * sessiond, kodeorg and smbkey come from the "isLogin" preferences in onCreate. Every request
     * returns early with a toast when smbkey is null. formattedDate is today's date as
     * day/month/year, set once in onCreate.
     */
    private String sessiond, emaildb, _jnshubungantxt,  kodeorg, _namaKegiatanEvent, _namaKegiatan,  formattedDate, smbkey;
    /**
     * Holds the activity entries for the chosen event, each as a two-character code followed by
     * the name. The list is rebuilt by each requestListKegiatan response.
     */
    private ArrayList<String> listHubunganrray = new ArrayList<>();
    /**
     * listEventarray and listEventIdarray are parallel lists. requestListEvent appends to both in
     * the same loop step, so index i in each belongs to the same event, and the event dialog
     * relies on that.
     */
    private ArrayList<String> listEventarray = new ArrayList<>();
    private ArrayList<String> listEventIdarray = new ArrayList<>();
    /**
     * Rebuilt from whichever list is being filled after each appended entry.
     */
    private JSONArray jsArrayKegiatan = new JSONArray();
    private EditText nomor_meja;
    private LinearLayout laytable, layoutNumber;
    private ImageView scan;
    private Button mBtnCall;
    /**
     * _kodeReplaceEvent and _kodeReplaceKegiatan are the two-character ids sent to the server.
     * _kodeHideNol is the id with zeros stripped for the "sesi" extras. _kodeHuruf is the first
     * letter of the activity name, and lastnumber is the latest queue value returned by the
     * server.
     */
    private String _kodeS, _kodeHideNol, _kodeReplaceKegiatan, _kodeReplaceEvent, kodeEvent, namaEvent, kodeApi, namaApi, _kodeHuruf, lastnumber, printnumber;
    String[] listhubungan;
    String[] upload = {"Take Camera", "Input Barcode"};

    private TextView _textDate, _txtjenis, _txtHubungan, _txtEvent;
    private Toolbar _toolbar;

    /**
     * Keys under which SharedForInv stores the ticket fields in the "cetakAntrianV2" preferences,
     * just before PrintReceiptV2.printBillFromOrder is called.
     */
    public static final String judul = "p_judul";
    public static final String datep = "date_p";
    public static final String name_event = "nameevent_p";
    public static final String kodehuruf_event = "kodeantrian_p";
    public static final String mypreferenceprint = "cetakAntrianV2";


    private BluetoothAdapter mBluetoothAdapter = null;
    final Context mContext = this;
    private AlertDialog.Builder alertDlgBuilder;

    /**
     * Request codes that let onActivityResult tell the device picker result apart from the
     * Bluetooth-enable result.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    private TextView txtPrinterStatus, txtNumberAntrian;
    private Button mBtnConnetBluetoothDevice, mBtnPrint,  mBtnreload;
    /**
     * Static, so onStart can reuse an existing driver and its connection on a new instance instead
     * of creating another one.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;

    /**
     * Both are static because the static BluetoothHandler reads them. CONTEXT is the application
     * context, so the toasts it shows do not hold on to an activity.
     */
    private static BluetoothDevice device;
    private static Context CONTEXT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_presensiv);

        // The login values are read before any request is made, because the request methods check
        // smbkey first.
        final SharedPreferences prefs = getSharedPreferences("isLogin", MODE_PRIVATE);
        // retrieve from the shared prefs
        sessiond = prefs.getString("session", null);
        kodeorg = prefs.getString("orgfull", null);
        smbkey = prefs.getString("smbkey", null);
        // Must run after setContentView, because it looks up the printer status, number and button
        // views in that layout.
        InitUIControl();

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = df.format(c.getTime());

        // Only the event list is loaded at start. The activity list waits until an event is
        // picked, because its request needs the event id.
        requestListEvent(ConnectionManager.CM_GET_LIST_EVENT);

        laytable = (LinearLayout) findViewById(R.id.laymeja);
        // The table and number panels stay hidden until an activity is chosen in hubunganListener.
        laytable.setVisibility(View.GONE);
        layoutNumber = (LinearLayout) findViewById(R.id.layNumber);
        layoutNumber.setVisibility(View.GONE);
        _txtEvent = (TextView) findViewById(R.id.event_list);
        _txtEvent.setOnClickListener(eventListener);
        _txtHubungan = (TextView) findViewById(R.id.hubungan_txt);
        _txtHubungan.setOnClickListener(hubunganListener);
        nomor_meja = (EditText) findViewById(R.id.nomorMeja);
        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Form Antrian");

        // TextToSpeech initialises asynchronously. onInit only logs whether English could be set,
        // so speak can be reached before or without a usable language.
        mTTS = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = mTTS.setLanguage(Locale.ENGLISH);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "Language not supported");
                    } else {
                        Log.e("TTS", "Enable");
                    }
                } else {
                    Log.e("TTS", "Initialization failed");
                }
            }
        });

        CONTEXT = this.getApplicationContext();
        alertDlgBuilder = new AlertDialog.Builder(this);

        // Returns null on hardware without Bluetooth. In that case the screen closes at once,
        // because every printer action goes through this adapter.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
    }

    private TextToSpeech mTTS;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == RESULT_OK) {
                    // DeviceListActivity returns the chosen address in the extras. The device is
                    // kept in the static field so that onStart and BluetoothHandler can show its
                    // name.
                    Bundle extras = data.getExtras();
                    String address = extras.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    device = mBluetoothAdapter.getRemoteDevice(address);
                    // The driver is started before connect. The progress and result arrive later
                    // as messages to BluetoothHandler, not as a return value here.
                    BLUETOOTH_PRINTER.start();
                    BLUETOOTH_PRINTER.connect(device);
                }
                break;

            case REQUEST_ENABLE_BT:
                // When the user agrees to turn Bluetooth on, the driver is created as in onStart.
                // When the user refuses, the screen closes, because nothing on it works without
                // the printer.
                if (resultCode == RESULT_OK) {
                    initializeBluetoothDevice();
                } else {
                    Log.d(TAG, "BT not enabled");
                    Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                    finish();
                }
        }
    }

    /**
     * Opens a dialog listing the loaded events. A click stores the chosen event and loads its
     * activities.
     */
    private View.OnClickListener eventListener = new View.OnClickListener() {
        public void onClick(View v) {
            clearIsIdEvent();
            View promptsView = LayoutInflater.from(New_Antrian_V2.this).inflate(R.layout.kegiatan_list, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(New_Antrian_V2.this);
            alert.setTitle(getResources().getString(R.string.event_choise));
            alert.setView(promptsView);
            final AlertDialog dialog = alert.create();
            ListView lv = (ListView) promptsView.findViewById(R.id.listview1);
            lv.setAdapter(new ArrayAdapter(New_Antrian_V2.this, R.layout.kegiatan_row, listEventarray));

            // A blank footer is added, with null data and marked selectable, below the event rows.
            lv.addFooterView(new View(New_Antrian_V2.this), null, true);
            // The only button is labelled "Cancel" but is set as the positive button, and it just
            // dismisses the dialog.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int which, long l) {

                    _jnshubungantxt = String.valueOf(listEventarray.get(which));
                    _kodeS = String.valueOf(listEventarray.get(which));
                    // Entries are the id followed directly by the name, and listEventIdarray keeps
                    // the id, so "05Zakat" gives the code "05" and the name "Zakat" (and "123Rakor"
                    // gives "123" and "Rakor"). The two-digit form is what the server
                    // requests send as id_event or event_id. The stripped form in _kodeHideNol is
                    // what the "sesi" extras carry.
                    _kodeReplaceEvent = listEventIdarray.get(which);

                    // The id must be digits, or parseInt throws inside this
                    // click handler. Codes up to 9 go through replace because it strips every
                    // zero: "07" gives "7", but "10" would give "1", so larger codes are kept as
                    // they are.
                    if (Integer.parseInt(_kodeReplaceEvent) <= 9) {
                        _kodeHideNol = _kodeReplaceEvent.replace("0", "");
                        // The display name is what remains after cutting the id prefix off the
                        // entry, so an id of any length is removed cleanly.
                        _namaKegiatanEvent = _kodeS.substring(_kodeReplaceEvent.length());
                        _txtEvent.setText(_namaKegiatanEvent);
                        // Both branches load the activity list for the new event. Its response
                        // clears and refills listHubunganrray.
                        requestListKegiatan(ConnectionManager.CM_GET_PRESENSI);
                    } else {
                        _kodeHideNol = _kodeReplaceEvent;
                        _namaKegiatanEvent = _kodeS.substring(_kodeReplaceEvent.length());
                        _txtEvent.setText(_namaKegiatanEvent);
                        requestListKegiatan(ConnectionManager.CM_GET_PRESENSI);
                    }
                    dialog.dismiss();
                }
            });

        }
    };

    /**
     * Same dialog pattern as eventListener, but over the activity list. A click sets the activity
     * code, its letter and name, and then fetches the current queue number.
     */
    private View.OnClickListener hubunganListener = new View.OnClickListener() {
        public void onClick(View v) {
            View promptsView = LayoutInflater.from(New_Antrian_V2.this).inflate(R.layout.kegiatan_list, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(New_Antrian_V2.this);
            alert.setTitle(getResources().getString(R.string.kegiatan_choise));
            alert.setView(promptsView);
            final AlertDialog dialog = alert.create();
            ListView lv = (ListView) promptsView.findViewById(R.id.listview1);
            lv.setAdapter(new ArrayAdapter(New_Antrian_V2.this, R.layout.kegiatan_row, listHubunganrray));
            lv.addFooterView(new View(New_Antrian_V2.this), null, true);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int which, long l) {
                    _jnshubungantxt = String.valueOf(listHubunganrray.get(which));
                    _kodeS = String.valueOf(listHubunganrray.get(which));
                    _kodeReplaceKegiatan = _kodeS.substring(0, 2);
                    // The code is the first two characters; this relies on requestListKegiatan padding ids
                    // to two characters. For "03Antrian", the code is "03", _kodeHideNol is "3"
                    // and _kodeHuruf is "A".
                    if (Integer.parseInt(_kodeReplaceKegiatan) <= 9) {
                        _kodeHideNol = _kodeReplaceKegiatan.replace("0", "");
                        _namaKegiatan = _kodeS.substring(2);
                        // The first letter of the name becomes the prefix shown before the number,
                        // so "Antrian" with queue "12" shows "A - 12". An empty name would make
                        // substring throw here.
                        _kodeHuruf = _namaKegiatan.substring(0, 1);
                        _txtHubungan.setText(_namaKegiatan);
                        layoutNumber.setVisibility(View.VISIBLE);
                        laytable.setVisibility(View.VISIBLE);
                        // The event id is saved before the number is fetched, so the "isIdEvent"
                        // preferences match the selection shown on screen.
                        isIdEvent();
                        checkLastAntrian(ConnectionManager.CM_GET_LAST_ANTRIAN);
                    } else {
                        _kodeHideNol = _kodeReplaceKegiatan;
                        _namaKegiatan = _kodeS.substring(2);
                        _kodeHuruf = _namaKegiatan.substring(0, 1);
                        _txtHubungan.setText(_namaKegiatan);
                        layoutNumber.setVisibility(View.VISIBLE);
                        laytable.setVisibility(View.VISIBLE);
                        isIdEvent();
                        checkLastAntrian(ConnectionManager.CM_GET_LAST_ANTRIAN);
                    }
                    dialog.dismiss();
                }
            });

        }
    };

    /**
     * The activity named "Registrasi Ulang" (compared ignoring case) goes straight to
     * ScanRegUlang. Any other activity offers a choice between camera scan and typed barcode, and
     * all three targets receive _kodeHideNol as "sesi".
     */
    private View.OnClickListener imgscan = new View.OnClickListener() {
        public void onClick(View v) {
            if(_namaKegiatan.equalsIgnoreCase("Registrasi Ulang")){
                startActivity(new Intent(New_Antrian_V2.this, ScanRegUlang.class).putExtra("sesi", _kodeHideNol));
            }else {
                ArrayAdapter<String> adapterupload = new ArrayAdapter<String>(New_Antrian_V2.this, android.R.layout.simple_spinner_dropdown_item, upload);
                AlertDialog.Builder builder = new AlertDialog.Builder(New_Antrian_V2.this);
                builder.setTitle("Methode Input").setAdapter(adapterupload, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index follows the order of the upload array: 0 is "Take Camera" and
                        // 1 is "Input Barcode".
                        switch (which) {
                            case 0:
                                getCameraPresensi();
                                dialog.dismiss();
                                break;
                            case 1:
                                getInputPresensi();
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };

    private void getCameraPresensi() {
        startActivity(new Intent(New_Antrian_V2.this, ScanSesi1.class).putExtra("sesi", _kodeHideNol));
    }

    private void getInputPresensi() {
        startActivity(new Intent(New_Antrian_V2.this, Input_Barcode.class).putExtra("sesi", _kodeHideNol));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving through the toolbar's home button stops the printer driver before
                // closing.
                BLUETOOTH_PRINTER.stop();
                finish();
                break;

            case R.id.upload:
                // Opens the ID card generator with the stripped session code of the current
                // selection.
                startActivity(new Intent(New_Antrian_V2.this, GenaratorIDCard.class).putExtra("sesi", _kodeHideNol));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.upload, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The driver is stopped after the default back handling, as in the toolbar home case.
        super.onBackPressed();
        BLUETOOTH_PRINTER.stop();
        finish();
    }

    /**
     * Loads the activities of the selected event. It sends the key, the organisation, the
     * two-character event id and an "r" value from Utils.getSaltString.
     */
    private void requestListKegiatan(String url) {
        if (smbkey == null) {
            Toast.makeText(New_Antrian_V2.this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Map<String, String> parameter = new HashMap<>();
            parameter.put("key", smbkey);
            parameter.put("org", kodeorg);
            parameter.put("id_event", _kodeReplaceEvent);
            parameter.put("r" , Utils.getSaltString());
            // If building the URL throws, url keeps the bare endpoint and the request is still
            // sent without parameters.
            url = ConnectionManager.requestUrl(url, parameter);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The list is cleared before parsing, so picking another event replaces
                        // the old activities. The list is also cleared when the body reports "301"
                        // or cannot be parsed, which leaves the dialog empty.
                        listHubunganrray.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String stcos = jsonObject.getString("status_code");
                            // The body carries its own status_code, which is compared as a string.
                            // The HTTP status is not checked in this branch.
                            if(stcos.equalsIgnoreCase("301")){
                                Toast.makeText(New_Antrian_V2.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                            }else{
                                JSONArray jsonArray = jsonObject.getJSONArray("peserta");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = (JSONObject) jsonArray.get(i);
                                    kodeApi = obj.getString("id");
                                    namaApi = obj.getString("nama");
                                    // two-digit code prefix, parsed back by the list click handler
                                    String kodePadded;
                                    if (kodeApi.length() <= 1) {
                                        kodePadded = "0" + kodeApi;
                                    }else {
                                        kodePadded = kodeApi;
                                    }
                                    listHubunganrray.add(kodePadded + namaApi);
                                    jsArrayKegiatan = new JSONArray(listHubunganrray);

                                }
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "requestListKegiatan", e);
                            Toast.makeText(New_Antrian_V2.this, "Gagal memuat daftar kegiatan", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {};

        //menambah permintaan stringRequest ke RequestQueue
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Loads the organisation's events once, at start. The id and the combined id-plus-name string
     * go into the two parallel lists.
     */
    private void requestListEvent(String url) {
        if (smbkey == null) {
            Toast.makeText(New_Antrian_V2.this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Map<String, String> parameter = new HashMap<>();
            parameter.put("key", smbkey);
            parameter.put("org", kodeorg);
            parameter.put("p", "1");
            parameter.put("r" , Utils.getSaltString());
            url = ConnectionManager.requestUrl(url, parameter);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String stcos = jsonObject.getString("status_code");
                            if(stcos.equalsIgnoreCase("301")){
                                Toast.makeText(New_Antrian_V2.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                            }else{
                                // Entries are appended without clearing, with ids padded to two
                                // characters. This request is sent only from onCreate.
                                JSONArray jsonArray = jsonObject.getJSONArray("events");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = (JSONObject) jsonArray.get(i);
                                    kodeEvent = obj.getString("id");
                                    namaEvent = obj.getString("nama");
                                    // Ids are padded the same way as in requestListKegiatan: "5"
                                    // becomes "05", while "12" and "123" stay as they are.
                                    kodeEvent = kodeEvent.length() <= 1 ? "0" + kodeEvent : kodeEvent;
                                    listEventIdarray.add(kodeEvent);
                                    listEventarray.add(kodeEvent + namaEvent);
                                    jsArrayKegiatan = new JSONArray(listEventarray);
                                }
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "requestListEvent", e);
                            Toast.makeText(New_Antrian_V2.this, "Gagal memuat daftar event", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {};

        //menambah permintaan stringRequest ke RequestQueue
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Stores the two-character event id under "id_event" in the "isIdEvent" preferences. commit
     * writes it synchronously, before the number request that follows.
     */
    private void isIdEvent() {
        SharedPreferences.Editor editor = getSharedPreferences("isIdEvent", 0).edit();
        editor.putString("id_event", String.valueOf(_kodeReplaceEvent));
        editor.commit();
    }

    private void clearIsIdEvent() {
        SharedPreferences.Editor editor = getSharedPreferences("isIdEvent", 0).edit();
        editor.commit();
    }

    private void InitUIControl() {
        txtPrinterStatus = (TextView) findViewById(R.id.statusprint);
        txtNumberAntrian = (TextView) findViewById(R.id.antrian);

        mBtnConnetBluetoothDevice = (Button) findViewById(R.id.connectprint);
        mBtnConnetBluetoothDevice.setOnClickListener(mBtnConnetBluetoothDeviceOnClickListener);

        mBtnPrint = (Button) findViewById(R.id.cetakAntrian);
        mBtnPrint.setOnClickListener(mBtnPrintOnClickListener);

        mBtnreload = (Button) findViewById(R.id.reloadAntrian);
        mBtnreload.setOnClickListener(mBtnReloadOnClickListener);

        mBtnCall = (Button) findViewById(R.id.call);
        mBtnCall.setOnClickListener(mBtnAtentionCall);
    }

    /**
     * With Bluetooth off, this asks to enable it. When no printer is connected, it opens the
     * device picker. When one is connected, it asks for confirmation, and the positive button
     * stops the current connection before picking again.
     */
    View.OnClickListener mBtnConnetBluetoothDeviceOnClickListener = new View.OnClickListener() {
        Intent serverIntent = null;

        @Override
        public void onClick(View v) {
            // If Bluetooth is not on, request that it be enabled.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else {
                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    serverIntent = new Intent(New_Antrian_V2.this, DeviceListActivity.class);
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                } else {
                    //alert message
                    alertDlgBuilder.setTitle(getResources().getString(R.string.alert_title));
                    alertDlgBuilder.setMessage(getResources().getString(R.string.alert_message));
                    alertDlgBuilder.setNegativeButton(getResources().getString(R.string.alert_btn_negative),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                    alertDlgBuilder.setPositiveButton(getResources().getString(R.string.alert_btn_positive),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    BLUETOOTH_PRINTER.stop();
                                    serverIntent = new Intent(New_Antrian_V2.this, DeviceListActivity.class);
                                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                                }
                            });
                    // The same builder is reused on every click. Its title, message and buttons
                    // are set again each time before show.
                    alertDlgBuilder.show();
                }
            }
        }
    };

    View.OnClickListener mBtnPrintOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks the server for a new queue number. The printing itself happens only in that
            // request's response.
            printAntrian(ConnectionManager.CM_GET_PRINT_ANTRIAN);
        }
    };

    View.OnClickListener mBtnReloadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only refreshes the displayed number for the current event and activity. It does not
            // request a new one.
            checkLastAntrian(ConnectionManager.CM_GET_LAST_ANTRIAN);
        }
    };

    View.OnClickListener mBtnAtentionCall = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            speak();
        }
    };


    /**
     * Stores the fields of the ticket about to be printed. apply updates the in-memory preferences
     * immediately, so the print call right after it in printAntrian sees the new number even
     * before the disk write completes.
     */
    private void SharedForInv() {
        SharedPreferences sharedPreferences = getSharedPreferences(mypreferenceprint, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(judul, lastnumber);
        editor.putString(datep, formattedDate);
        editor.putString(name_event, _namaKegiatanEvent);
        editor.putString(kodehuruf_event, _kodeHuruf);
        editor.apply();
    }

    /**
     * Runs on every start. With Bluetooth off it asks to enable it, and the driver is then set up
     * in onActivityResult. With no driver yet it creates one. Otherwise it points the existing
     * static driver at a handler for this instance and restores the connected status text.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "++ ON START ++");
        if (!mBluetoothAdapter.isEnabled()) {
            // If Bluetooth is not on, request that it be enabled.
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            // otherwise set up the printer driver
        } else if (BLUETOOTH_PRINTER == null) {
            initializeBluetoothDevice();
        } else {
            // A new handler is registered here because the previous one may reference an earlier,
            // destroyed instance of this activity.
            BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
            if (!BLUETOOTH_PRINTER.IsNoConnection()) {
                txtPrinterStatus.setText(R.string.title_connected_to);
                txtPrinterStatus.append(device.getName());
            }
        }
    }

    /**
     * Takes the driver from HsBluetoothPrintDriver.getInstance and registers this instance's
     * handler, so status messages reach the current screen.
     */
    private void initializeBluetoothDevice() {
        Log.d(TAG, "setupChat()");
        // Initialize the BluetoothPrinter to perform bluetooth connections
        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
        //handler activity
        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The TextToSpeech engine is released here. A new one is created in the next onCreate.
        mTTS.stop();
        mTTS.shutdown();
        if (BLUETOOTH_PRINTER != null && BLUETOOTH_PRINTER.IsNoConnection()) {
            BLUETOOTH_PRINTER.stop();
        }
    }

    /**
     * Requests a new queue number for the selected event and activity. On success it stores the
     * ticket fields, refreshes the display and prints the receipt.
     */
    private void printAntrian(String url) {
        if (smbkey == null) {
            Toast.makeText(New_Antrian_V2.this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Map<String, String> parameter = new HashMap<>();
            parameter.put("key", smbkey);
            parameter.put("org", kodeorg);
            parameter.put("event_id", _kodeReplaceEvent);
            // Both ids are the two-character codes, the same as those sent by checkLastAntrian.
            parameter.put("presence_id", _kodeReplaceKegiatan);
            url = ConnectionManager.requestUrl(url, parameter);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String stcos = jsonObject.getString("status_code");
                            if(stcos.equalsIgnoreCase("301")){
                                Toast.makeText(New_Antrian_V2.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                            }else{
                                JSONObject jsonObject1 = new JSONObject(response);
                                lastnumber = jsonObject1.getString("queue");
                                // The order matters: the fields are stored before
                                // printBillFromOrder is called, and the refresh request runs in
                                // parallel with the printing.
                                SharedForInv();
                                checkLastAntrian(ConnectionManager.CM_GET_LAST_ANTRIAN);
                                PrintReceiptV2.printBillFromOrder(New_Antrian_V2.this);
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "printAntrian", e);
                            Toast.makeText(New_Antrian_V2.this, "Gagal mencetak antrian", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(New_Antrian_V2.this, "Gagal mencetak antrian", Toast.LENGTH_SHORT).show();
            }
        }) {};

        // The retry count is zero, so Volley does not resend this request after a timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //menambah permintaan stringRequest ke RequestQueue
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the latest queue value for the current event and activity, and shows it with the
     * activity letter. A malformed body is ignored and leaves the old display unchanged.
     */
    private void checkLastAntrian(String url) {
        if (smbkey == null) {
            Toast.makeText(New_Antrian_V2.this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Map<String, String> parameter = new HashMap<>();
            parameter.put("key", smbkey);
            parameter.put("org", kodeorg);
            parameter.put("event_id", _kodeReplaceEvent);
            parameter.put("presence_id", _kodeReplaceKegiatan);
            url = ConnectionManager.requestUrl(url, parameter);
            Log.e(TAG, "response checkLastAntrian reload");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "response checkLastAntrian: reload " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String stcos = jsonObject.getString("status_code");
                            if(stcos.equalsIgnoreCase("301")){
                                Toast.makeText(New_Antrian_V2.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                            }else{
                                JSONObject jsonObject1 = new JSONObject(response);
                                lastnumber = jsonObject1.getString("queue");
                                // For _kodeHuruf "A" and queue "12", the label reads "A - 12". The
                                // same value in lastnumber is what speak announces.
                                txtNumberAntrian.setText(_kodeHuruf + " - " + lastnumber);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {};

        //menambah permintaan stringRequest ke RequestQueue
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Announces the last fetched number in English at a pitch of 0.9 and a rate of 0.8.
     * QUEUE_FLUSH drops any speech still pending, so pressing Call again restarts the announcement
     * instead of queueing it.
     */
    private void speak() {
        String text = "Please, Attention, Number "+lastnumber+", to counter, 1";
        float pitch = (float) 0.9;
        float speed = (float) 0.8;
        mTTS.setPitch(pitch);
        mTTS.setSpeechRate(speed);
        mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Holds the activity only through a WeakReference, so the static driver that keeps this
     * handler does not keep a closed screen alive. Messages that arrive after the activity is
     * collected are ignored.
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<New_Antrian_V2> myWeakReference;

        BluetoothHandler(New_Antrian_V2 reference) {
            myWeakReference = new WeakReference<>(reference);
        }

        public void handleMessage(Message msg) {
            New_Antrian_V2 printerActivity = myWeakReference.get();
            if (printerActivity != null) {
                super.handleMessage(msg);
                // The driver reports its event under "flag" in the message data. For the
                // state-change flag, the actual state is read from the "state" key.
                switch (msg.getData().getInt("flag")) {
                    // state change
                    case 32:
                        int state = msg.getData().getInt("state");
                        Log.i(TAG, "MESSAGE_STATE_CHANGE: " + state);
                        switch (state) {
                            // connected
                            case 17:
                                printerActivity.txtPrinterStatus.setText(R.string.title_connected_to);
                                // The name comes from the static device set when the connection
                                // was requested in onActivityResult.
                                printerActivity.txtPrinterStatus.append(device.getName());
                                // Printing is enabled only once the connected state is reported.
                                printerActivity.mBtnPrint.setEnabled(true);
                                Toast.makeText(CONTEXT, "Connection successful.", Toast.LENGTH_SHORT).show();
                                break;
                            // connecting
                            case 34:
                                printerActivity.txtPrinterStatus.setText(R.string.title_connecting);
                                break;
                            // no connection
                            case 16:
                                printerActivity.txtPrinterStatus.setText(R.string.no_printer_connected);
                                break;
                            default:
                                break;
                        }
                        break;
                    // This flag is handled outside the state-change branch, with the same
                    // connecting text as state 34 inside it.
                    case 34:
                        printerActivity.txtPrinterStatus.setText(R.string.title_connecting);
                        break;
                    // A failed connection shows only a toast, and the status text keeps its last
                    // value.
                    case 33:
                        Toast.makeText(CONTEXT, "Connection failed.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }


}
