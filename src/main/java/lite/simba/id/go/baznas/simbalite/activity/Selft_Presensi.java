/*
 * Lets the user pick an event and then one of its activities, both fetched from the server with
 * the stored login key. It then opens an attendance scan screen, or, for a typed participant code,
 * looks the participant up and opens BluetoothPrinterActivitySelft. onCreate reads the session
 * values from the "isLogin" preferences and requests the event list. Choosing an event loads its
 * activity list through a second request, and choosing an activity stores the event id and may
 * show the code entry row. The chosen ids, names and the sesi value live in fields that the click
 * listeners read when they build intents, and a Bluetooth section keeps a static print driver
 * whose handler writes connection status into a text view.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.print_idcard.BluetoothPrinterActivitySelft;
import lite.simba.id.go.baznas.simbalite.print_idcard.DeviceListActivity;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Selft_Presensi extends AppCompatActivity {
    private AlertDialog.Builder alertDlgBuilder;
    private TextView _textDate;
    private ImageView scan;
    private TextView _txtEvent,_txtHubungan,_txtjenis;
    String[] listhubungan;
    /**
     * Each entry is the padded activity id followed directly by the name, e.g. "03" + "Registrasi
     * Ulang"; the activity picker cuts it apart at position 2, and requestListKegiatan clears and
     * refills it on each response.
     */
    private ArrayList<String> listHubunganrray = new ArrayList<>();
    /**
     * listEventarray and listEventIdarray are filled in the same loop, so index i of one matches
     * index i of the other; the event picker relies on that to find the id of the tapped row.
     */
    private ArrayList<String> listEventarray = new ArrayList<>();
    private ArrayList<String> listEventIdarray = new ArrayList<>();
    private String _namaKegiatan;
    private String _namaEvent;
    private String _jnshubungantxt;
    private Toolbar _toolbar;
    /**
     * Static, so the picked device and the application context outlive a single instance; the
     * handler reads both when showing status text and toasts.
     */
    private static BluetoothDevice device = null;
    private static Context CONTEXT = null;
    private EditText inputkode;
    private Button buttonsearchkode,connectprintB;
    private String kodeApi,namaApi;
    private String idPesertaApi,namaPeserta,namaInstansi,urlfotoPeserta,urlsignaturePeserta,emaildb;
    private JSONArray jsArrayKegiatan = new JSONArray();
    private LinearLayout _layprint,_layinputcode;
    /**
     * _kodeReplaceEvent holds the chosen event id as sent to the server, zero-padded such as "05";
     * _kodeReplace holds the first two characters of the chosen activity entry.
     */
    private String _kodeReplace,_kodeReplaceEvent;
    /**
     * _kodeHideNol is written by both pickers, so the "sesi" extra carries the value from
     * whichever picker was used last.
     */
    private String _kodeS,_kodeHideNol;
    private String kodeorg,sessiond,kodeEvent,namaEvent,komisiA,BisOpenA,BisCityA,smbkey;
    /**
     * Order matters: the scan dialog's switch maps index 0 to the camera screen and index 1 to
     * manual entry.
     */
    String[] upload = {"Take Camera", "Input Barcode"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_presensi);

        // The login values must be read before requestListEvent below, because that request builds
        // its query from smbkey and kodeorg; a null smbkey stops every request in this class with
        // a toast.
        SharedPreferences sharedPreferences = getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        sessiond = sharedPreferences.getString("session",null);
        kodeorg = sharedPreferences.getString("orgfull",null);
        smbkey = sharedPreferences.getString("smbkey",null);
        CONTEXT = getApplicationContext();
        // Volley delivers the response later on the main thread and it only fills the lists, so
        // sending it before the views are looked up is fine.
        requestListEvent(ConnectionManager.CM_GET_LIST_EVENT);
        scan = findViewById(R.id.ivAttachment);
        _layprint = findViewById(R.id.layprint);
        _layprint.setVisibility(View.GONE);
        _layinputcode = findViewById(R.id.lay3);
        // Hidden until an activity whose name contains "Registrasi Ulang" is chosen.
        _layinputcode.setVisibility(View.GONE);
        _txtEvent = findViewById(R.id.event_list);

        _txtHubungan = findViewById(R.id.hubungan_txt);
        _txtEvent.setOnClickListener(eventListener);
        _txtHubungan.setOnClickListener(hubunganListener);
        inputkode = findViewById(R.id.kodebarcode);
        buttonsearchkode = findViewById(R.id.buttonkode);
        buttonsearchkode.setOnClickListener(btnkode);
        alertDlgBuilder = new AlertDialog.Builder(Selft_Presensi.this);
        scan.setOnClickListener(imgscan);
        _toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Form Scan");
    }

    /**
     * Opens the camera scan screen with the current sesi, event id and activity id, taking
     * whatever values the pickers last stored.
     */
    private void getCameraPresensi() {
        Intent intent = new Intent(Selft_Presensi.this, ScanSesi1.class);
        intent.putExtra("sesi", _kodeHideNol);
        intent.putExtra("kodeevent", _kodeReplaceEvent);
        intent.putExtra("kodekegiatan", _kodeReplace);
        startActivity(intent);
    }
    /**
     * Same three extras as getCameraPresensi, but opens the manual barcode entry screen.
     */
    private void getInputPresensi() {
        Intent intent = new Intent(Selft_Presensi.this, Input_Barcode.class);
        intent.putExtra("sesi", _kodeHideNol);
        intent.putExtra("kodeevent", _kodeReplaceEvent);
        intent.putExtra("kodekegiatan", _kodeReplace);
        startActivity(intent);
    }


    /**
     * Opens a dialog listing the loaded events; picking one records the event id and name,
     * resolves sesi and starts loading that event's activities.
     */
    private View.OnClickListener eventListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearIsIdEvent();
            LayoutInflater inflater = LayoutInflater.from(Selft_Presensi.this);
            View subView = inflater.inflate(R.layout.kegiatan_list, null);
            AlertDialog.Builder builder1 = new AlertDialog.Builder(Selft_Presensi.this);
            builder1.setTitle(getResources().getString(R.string.event_choise));
            builder1.setView(subView);
            final AlertDialog _alertDlg1 = builder1.create();
            ListView _listView1 = subView.findViewById(R.id.listview1);
            // The adapter wraps listEventarray itself, so the dialog shows whatever the event
            // request has added so far, and an empty list if it has not answered yet.
            ArrayAdapter<String> obj1 = new ArrayAdapter<String>(Selft_Presensi.this, R.layout.kegiatan_row,listEventarray);
            _listView1.setAdapter(obj1);
            _listView1.addFooterView(new View(Selft_Presensi.this), null, true);
            _alertDlg1.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            _alertDlg1.dismiss();
                        }
                    });
            _alertDlg1.show();
            _listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Both fields take the full entry text, e.g. "05Zakat"; _kodeS is then cut
                    // after the id to get the name.
                    _jnshubungantxt = String.valueOf(listEventarray.get(position));
                    _kodeS = String.valueOf(listEventarray.get(position));
                    // each entry starts with the event id kept in listEventIdarray, followed by the name
                    _kodeReplaceEvent = listEventIdarray.get(position);
                    // For example, "05Zakat" gives "05", which parses to 5, so _kodeHideNol
                    // becomes "5" and the name becomes "Zakat". "12Infaq" keeps "12" and
                    // "123Rakor" keeps "123". replace drops every '0', so "00" becomes "". An id
                    // that is not a number throws here.
                    if (Integer.parseInt(_kodeReplaceEvent) <= 9) {
                        _kodeHideNol = _kodeReplaceEvent.replace("0","");
                        _namaEvent = _kodeS.substring(_kodeReplaceEvent.length());
                        _txtEvent.setText(_namaEvent);
                        // When this response arrives it resets the earlier activity choice, so the
                        // scan button waits for an activity of the new event.
                        requestListKegiatan(ConnectionManager.CM_GET_PRESENSI);
                    }else {
                        _kodeHideNol = _kodeReplaceEvent;
                        _namaEvent = _kodeS.substring(_kodeReplaceEvent.length());
                        _txtEvent.setText(_namaEvent);
                        requestListKegiatan(ConnectionManager.CM_GET_PRESENSI);
                    }
                    _alertDlg1.dismiss();
                }
            });
        }
    };

    /**
     * Opens the same kind of dialog for the activities of the chosen event; picking one records
     * the activity id and name and stores the event id.
     */
    private View.OnClickListener hubunganListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LayoutInflater inflater = LayoutInflater.from(Selft_Presensi.this);
            View subView = inflater.inflate(R.layout.kegiatan_list, null);
            AlertDialog.Builder builder1 = new AlertDialog.Builder(Selft_Presensi.this);
            builder1.setTitle(getResources().getString(R.string.kegiatan_choise));
            builder1.setView(subView);
            final AlertDialog _alertDlg1 = builder1.create();
            ListView _listView1 = subView.findViewById(R.id.listview1);
            // Shows listHubunganrray, which holds the activities from the last successful activity
            // request.
            ArrayAdapter<String> obj1 = new ArrayAdapter<String>(Selft_Presensi.this, R.layout.kegiatan_row,listHubunganrray);
            _listView1.setAdapter(obj1);
            _listView1.addFooterView(new View(Selft_Presensi.this), null, true);
            _alertDlg1.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            _alertDlg1.dismiss();
                        }
                    });
            _alertDlg1.show();
            _listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    _jnshubungantxt = String.valueOf(listHubunganrray.get(position));
                    _kodeS = String.valueOf(listHubunganrray.get(position));
                    // The padding in requestListKegiatan gives one- and two-digit ids exactly two
                    // leading characters. Example: "03Registrasi Ulang" gives "03", parsed as 3,
                    // so _kodeHideNol is "3" and the name is "Registrasi Ulang"; "14Sidang" keeps
                    // "14". An entry shorter than two characters, or one not starting with digits,
                    // throws here.
                    _kodeReplace = _kodeS.substring(0,2);
                    if (Integer.parseInt(_kodeReplace) <= 9) {
                        // replace drops every '0', so "00" becomes an empty string, while "10"
                        // takes the other branch and stays whole.
                        _kodeHideNol = _kodeReplace.replace("0","");
                        _namaKegiatan = _kodeS.substring(2);
                        _txtHubungan.setText(_namaKegiatan);
                        // A case-sensitive substring test: any name containing "Registrasi Ulang"
                        // shows the code entry row, and every other name hides it again.
                        if (_namaKegiatan.toString().indexOf("Registrasi Ulang") >= 0){
                            _layinputcode.setVisibility(View.VISIBLE);
                        }else {
                            _layinputcode.setVisibility(View.GONE);
                        }
                        // Writes the current event id to the "isIdEvent" preferences; commit
                        // finishes the write before the dialog is dismissed.
                        isIdEvent();
                    }else {
                        _kodeHideNol = _kodeReplace;
                        _namaKegiatan = _kodeS.substring(2);
                        _txtHubungan.setText(_namaKegiatan);
                        if (_namaKegiatan.toString().indexOf("Registrasi Ulang") >= 0){
                            _layinputcode.setVisibility(View.VISIBLE);
                        }else {
                            _layinputcode.setVisibility(View.GONE);
                        }
                        isIdEvent();
                    }
                    _alertDlg1.dismiss();
                }
            });
        }
    };


    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes the screen; every item still passes on to the default
        // handling.
        if (id ==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Fetches the activities of the event in _kodeReplaceEvent, so it must run after the event
     * picker has set that field. The query carries key, org, id_event and r; if building the url
     * throws IOException, the trace is printed and the request is sent to the url as passed in.
     */
    private void requestListKegiatan(String url){
        if (smbkey == null){
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        }else {
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("key", smbkey);
                map.put("org", kodeorg);
                map.put("id_event", _kodeReplaceEvent);
                map.put("r", Utils.getSaltString());
                url = ConnectionManager.requestUrl(url, map);
            } catch (IOException e) {
                e.printStackTrace();
            }
            StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Clearing happens inside the response, not before sending, so after a network
                    // error the previous event's activities stay listed. Resetting _namaKegiatan
                    // and _kodeReplace makes the scan button refuse until an activity of the new
                    // event is chosen.
                    listHubunganrray.clear();
                    _namaKegiatan = null;
                    _kodeReplace = null;
                    try {
                        JSONObject object = new JSONObject(response);
                        // A status_code of "301", compared ignoring case, is shown as forbidden
                        // and leaves the list empty; any other code is read as success and must
                        // carry a "peserta" array.
                        if (object.getString("status_code").equalsIgnoreCase("301")){
                            Toast.makeText(Selft_Presensi.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                        }else {
                            JSONArray userArray = object.getJSONArray("peserta");
                            for (int i=0;i < userArray.length();i++){
                                JSONObject _objtiket = (JSONObject) userArray.get(i);
                                kodeApi = _objtiket.getString("id");
                                namaApi = _objtiket.getString("nama");
                                // pad single-digit ids so the list entry always starts with two digits
                                String kodePad;
                                // Example: id "3" with name "Rapat" becomes "03Rapat"; id "12"
                                // stays "12".
                                if (kodeApi.length() <= 1) {
                                    kodePad = "0"+kodeApi;
                                }else {
                                    kodePad = kodeApi;
                                }
                                listHubunganrray.add(kodePad + namaApi);
                                // Rebuilt from the whole list on each pass, so after the loop it
                                // holds every entry added so far.
                                jsArrayKegiatan = new JSONArray(listHubunganrray);
                            }
                        }
                    }catch (Exception e){
                        // Missing keys or bad JSON end here; entries added before the failure stay
                        // in the list.
                        Toast.makeText(Selft_Presensi.this, "Gagal memuat data kegiatan", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the list and the current choice are left untouched.
                    Toast.makeText(Selft_Presensi.this, "Gagal terhubung ke server", Toast.LENGTH_SHORT).show();
                }
            }) {
            };
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq);
        }
    }
    /**
     * Called once from onCreate. The two event lists are only appended to here, never cleared,
     * which keeps their indexes aligned for the event picker. The query sends p=1 where the
     * activity request sends id_event.
     */
    private void requestListEvent(String url){
        if (smbkey == null){
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        }else {
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("key", smbkey);
                map.put("org", kodeorg);
                map.put("p","1");
                map.put("r", Utils.getSaltString());
                url = ConnectionManager.requestUrl(url, map);
            } catch (IOException e) {
                e.printStackTrace();
            }
            StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Any parsing exception is swallowed by the empty catch below, so a bad
                        // response leaves the picker with the events read before the failure and
                        // shows no message.
                        JSONObject object = new JSONObject(response);
                        if (object.getString("status_code").equalsIgnoreCase("301")){
                            Toast.makeText(Selft_Presensi.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                        }else {
                            JSONArray userArray = object.getJSONArray("events");
                            for (int i=0;i < userArray.length();i++){
                                JSONObject _objtiket = (JSONObject) userArray.get(i);
                                kodeEvent = _objtiket.getString("id");
                                namaEvent = _objtiket.getString("nama");
                                // Single-digit event ids are padded to two digits, the form the
                                // event picker parses; the id is also kept in listEventIdarray.
                                if (kodeEvent.length() <= 1) {
                                    kodeEvent = "0"+kodeEvent;
                                }
                                // One entry goes into each list per event, e.g. id "7" with name
                                // "Zakat" adds "07" to the id list and "07Zakat" to the name list.
                                listEventIdarray.add(kodeEvent);
                                listEventarray.add(kodeEvent + namaEvent);
                                jsArrayKegiatan = new JSONArray(listEventarray);
                            }
                        }
                    }catch (Exception e){

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Selft_Presensi.this, "Gagal terhubung ke server", Toast.LENGTH_SHORT).show();
                }
            }) {
            };
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq);
        }
    }

    /**
     * Stores the chosen event id under "id_event"; String.valueOf turns a null id into the text
     * "null".
     */
    private void isIdEvent(){
        SharedPreferences.Editor editor = getSharedPreferences("isIdEvent", Context.MODE_PRIVATE).edit();
        editor.putString("id_event",String.valueOf(_kodeReplaceEvent));
        editor.commit();
    }
    private void clearIsIdEvent(){
        SharedPreferences.Editor editor = getSharedPreferences("isIdEvent", Context.MODE_PRIVATE).edit();
        editor.commit();
    }

    private View.OnClickListener btnkode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The lookup is asynchronous, so the "Search" toast appears before any result.
            checkingIdPeserta(ConnectionManager.CM_GET_DETAIL_PESERTA);
            Toast.makeText(Selft_Presensi.this, "Search", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Looks up the typed code as id_peserta within the chosen event. On success the detail values
     * are copied into this activity's fields and goToPhoto takes over.
     */
    private void checkingIdPeserta(String url){
        if (smbkey == null){
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        }else {
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("key", smbkey);
                map.put("org", kodeorg);
                // The code is sent exactly as typed, with no trimming.
                map.put("id_peserta", inputkode.getText().toString());
                // With no event chosen, String.valueOf sends the text "null" as id_event.
                map.put("id_event",String.valueOf(_kodeReplaceEvent));
                map.put("p","1");
                map.put("r", Utils.getSaltString());
                url = ConnectionManager.requestUrl(url, map);
            } catch (IOException e) {
                e.printStackTrace();
            }
            StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("status_code").equalsIgnoreCase("301")){
                            Toast.makeText(Selft_Presensi.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                        }else {
                            // A response without a "detail" object, or a detail missing nama, id,
                            // foto, ttd or meta, throws and ends in the "Not Found" toast below.
                            JSONObject userObject = object.getJSONObject("detail");
                            namaPeserta = userObject.getString("nama");
                            idPesertaApi = userObject.getString("id");
                            urlfotoPeserta = userObject.getString("foto");
                            urlsignaturePeserta = userObject.getString("ttd");
                            JSONArray usermeta = userObject.getJSONArray("meta");
                            // The meta entries are scanned for a "Nama Lembaga" key. The last
                            // match wins, and with no match namaInstansi keeps the value from an
                            // earlier lookup.
                            for (int i=0;i < usermeta.length();i++){
                                JSONObject _objtiket = (JSONObject) usermeta.get(i);
                                if (_objtiket.has("Nama Lembaga")){
                                    namaInstansi = _objtiket.getString("Nama Lembaga");
                                }
                            }
                            if (namaPeserta == null){
                                Toast.makeText(Selft_Presensi.this, "Not Found", Toast.LENGTH_SHORT).show();
                            }else {
                                goToPhoto();
                            }
                        }
                    }catch (Exception e){
                        Toast.makeText(Selft_Presensi.this, "Not Found", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Selft_Presensi.this, "Gagal terhubung ke server", Toast.LENGTH_SHORT).show();
                }
            }) {
            };
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq);
        }
    }
    private View.OnClickListener imgscan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both the event name and the activity name must be set. The activity name is reset
            // whenever a new event's activities arrive, so changing the event requires picking an
            // activity again.
            if (_namaKegiatan==null | _namaEvent==null){
                Toast.makeText(Selft_Presensi.this, "Mohon pilih terlebih dahulu Event / Kegiatan", Toast.LENGTH_SHORT).show();
            }else {
                // An activity named "SUKET", in any case, skips the method dialog and goes
                // straight to ScanRegUlangSelft with the same three extras.
                if (String.valueOf(_namaKegiatan.toString()).equalsIgnoreCase("SUKET")){
                    Intent intent = new Intent(Selft_Presensi.this, ScanRegUlangSelft.class);
                    intent.putExtra("sesi", _kodeHideNol);
                    intent.putExtra("kodeevent", _kodeReplaceEvent);
                    intent.putExtra("kodekegiatan", _kodeReplace);
                    startActivity(intent);
                }else {
                    // The rows come from upload, so which 0 is the camera and 1 is manual entry;
                    // each case starts its screen and then dismisses the dialog.
                    ArrayAdapter adapter = new ArrayAdapter<String>(Selft_Presensi.this, android.R.layout.simple_spinner_dropdown_item,upload);
                    AlertDialog.Builder builder = new AlertDialog.Builder(Selft_Presensi.this);
                    builder.setTitle("Methode Input").setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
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
        }
    };

    /**
     * Runs only after a successful participant lookup. The typed code must be non-empty and
     * shorter than 5 characters: "123" goes on to the printer screen, while "12345" shows the
     * error toast, opens MainActivity and closes this screen.
     */
    private void goToPhoto(){

        try {
            if (!inputkode.getText().toString().equalsIgnoreCase("") && !inputkode.getText().toString().isEmpty() && inputkode.getText().toString() != null && inputkode.getText().toString().length()<5){
                Intent intent = new Intent(Selft_Presensi.this, BluetoothPrinterActivitySelft.class);
                // roleEvent commits the ids and names to the "scanEventshared" preferences before
                // the printer screen is started; callback_idTakePicture is always "0" from here.
                roleEvent();
                intent.putExtra("id_pesertaApi", idPesertaApi);
                intent.putExtra("nama_peserta", namaPeserta);
                intent.putExtra("instansi_peserta", namaInstansi);
                intent.putExtra("urlfoto_peserta", urlfotoPeserta);
                intent.putExtra("urlsignature_peserta", urlsignaturePeserta);
                intent.putExtra("id_event", String.valueOf(_kodeReplaceEvent));
                intent.putExtra("callback_idTakePicture", "0");
                intent.putExtra("komisi", komisiA);
                intent.putExtra("bisopen", BisOpenA);
                intent.putExtra("biscity", BisCityA);
                startActivity(intent);
            }else {
                Toast.makeText(this, "Error Barcode, silahkan melakukan scan ulang.", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Selft_Presensi.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }catch (Exception err){
            err.printStackTrace();
        }
    }
    /**
     * Each value passes through String.valueOf, so a null field is stored as the text "null"; for
     * example, a lookup made before any activity was chosen stores "null" as namaKegiatanShared.
     */
    private void roleEvent(){
        SharedPreferences.Editor editor = getSharedPreferences("scanEventshared", Context.MODE_PRIVATE).edit();
        editor.putString("id_pesertaApiShared",String.valueOf(idPesertaApi));
        editor.putString("kodeEventShared",String.valueOf(_kodeReplaceEvent));
        editor.putString("kodeKegiatanShared",String.valueOf(_kodeReplace));
        editor.putString("namaKegiatanShared",String.valueOf(_namaKegiatan));
        editor.putString("namaeventShared",String.valueOf(_namaEvent));
        editor.commit();
    }
    private void initData(){
        String bluetoothEvent = getIntent().getStringExtra("namaEventBluetooth");
        String bluethootHubungan = getIntent().getStringExtra("namaKegiatanBluetooth");
        _txtEvent.setText(bluetoothEvent);
        _txtHubungan.setText(bluethootHubungan);
    }

    /**
     * Returns true without inflating anything, so the options menu stays empty.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Driver messages arrive here. The body checks act, then updates this instance's status view.
     */
    class BluetoothHandler extends Handler {
        /**
         * Each message first fetches the activity from this weak reference and is dropped if the
         * reference has been cleared.
         */
        private final WeakReference<Selft_Presensi> myWeakReference;

        BluetoothHandler(Selft_Presensi act) {
            myWeakReference = new WeakReference<Selft_Presensi>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            Selft_Presensi act = myWeakReference.get();
            if (act != null) {
                // Message from HsBluetoothPrintDriver
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                // flag picks the kind of message and state the connection stage; values not listed
                // in the switches are ignored.
                int flag = bundle.getInt("flag");
                switch (flag) {
                    // connection state changed
                    case 32: {
                        int state = bundle.getInt("state");
                        switch (state) {
                            // connected
                            case 17:
                                txtPrinterStatus.setText(R.string.title_connected_to);
                                // Appends the name of the device picked in onActivityResult after
                                // the "connected to" text.
                                txtPrinterStatus.append(device.getName());
                                nilaiPrinter = "connect";
                                // Toasts go through the application context kept in CONTEXT, not
                                // the activity.
                                Toast.makeText(CONTEXT, "Connection successful.", Toast.LENGTH_SHORT).show();
                                break;
                            // connecting
                            case 34:
                                txtPrinterStatus.setText(R.string.title_connecting);
                                break;
                            // not connected
                            case 16:
                                txtPrinterStatus.setText(R.string.no_printer_connected);
                                break;
                        }
                        break;
                    }
                    // unable to connect
                    case 33:
                        Toast.makeText(CONTEXT, "Connection failed.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    private TextView txtPrinterStatus;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * onActivityResult uses these request codes to tell the device picker result from the
     * Bluetooth enable prompt.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Public and static, so other screens share the same driver instance and connection. The
     * driver is the process-wide one, so the receipts that print through this field reach the
     * printer that any printer screen connected.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
    private static String nilaiPrinter = null;

    private View.OnClickListener ConnectionPrint = new View.OnClickListener() {

        Intent serverIntent = null;

        @Override
        public void onClick(View v) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            }else {
                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    serverIntent = new Intent(Selft_Presensi.this, DeviceListActivity.class);
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                } else {
                    alertDlgBuilder.setTitle(getResources().getString(R.string.alert_title));
                    alertDlgBuilder.setMessage(getResources().getString(R.string.alert_message));
                    alertDlgBuilder.setNegativeButton(getResources().getString(R.string.alert_btn_negative),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    alertDlgBuilder.setPositiveButton(getResources().getString(R.string.alert_btn_positive),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Selft_Presensi.BLUETOOTH_PRINTER.stop();
                                    serverIntent = new Intent(Selft_Presensi.this, DeviceListActivity.class);
                                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                                }
                            });
                    alertDlgBuilder.show();
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code falls through with nothing done.
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the chosen address under
                    // DeviceListActivity.EXTRA_DEVICE_ADDRESS; it is resolved to a BluetoothDevice
                    // and kept in the static device field that the status text reads.
                    Bundle bundle = data.getExtras();
                    String address = bundle.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

                    device = mBluetoothAdapter.getRemoteDevice(address);
                    // start is called before connect on each pick, and connection progress is then
                    // reported through the handler set on the driver.
                    BLUETOOTH_PRINTER.start();
                    BLUETOOTH_PRINTER.connect(device);
                }
                break;
            case REQUEST_ENABLE_BT:
                // If Bluetooth is switched on, the driver gets a handler bound to this screen;
                // refusing closes the screen with a toast.
                if (resultCode == Activity.RESULT_OK) {
                    initializeBluetoothDevice();
                } else {
                    Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    private void cekbluethoot(){
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }else {
            // The driver is only created when it is null. Once it exists, its handler is pointed
            // at this instance and the status text refreshed.
            if (BLUETOOTH_PRINTER != null) BLUETOOTH_PRINTER.setHandler(new Selft_Presensi.BluetoothHandler(this));
            if (BLUETOOTH_PRINTER == null){
                txtPrinterStatus.setText("connected : "+"Not Printer Connect");
                initializeBluetoothDevice();
            }else if (!BLUETOOTH_PRINTER.IsNoConnection()){
                txtPrinterStatus.setText(R.string.title_connected_to);
                txtPrinterStatus.append(device.getName());
            }
        }
    }
    /**
     * Fetches the driver from HsBluetoothPrintDriver.getInstance and hands it a new
     * BluetoothHandler bound to this activity, so its messages update this screen's status.
     */
    private void initializeBluetoothDevice() {
        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
        BLUETOOTH_PRINTER.setHandler(new Selft_Presensi.BluetoothHandler(this));
    }
}
