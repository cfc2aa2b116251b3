/*
 * Records a user's attendance at a counter location, either as a check-in or as a sick report, and
 * shows the user's position and the chosen location on a Google map. onCreate reads login data
 * from the "isLogin", "roleEventshared" and "detailProfile" SharedPreferences and the chosen
 * location from the intent extras, then queues a request for the location list and wires the
 * buttons. cekGps writes the coordinate strings latitudetxt and longitudetxt, and the map markers
 * and both POST bodies read them. On a "000" status the returned id is saved to SharedPreferences
 * and a success dialog closes the activity when its OK button is pressed. A Timer started in
 * onCreate reruns cekGps every three hours until onDestroy cancels it.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.adapter.ListViewAdapter;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.LocationConterModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.GPSTracker;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own LocationListener, so the GPS updates registered in onCreate call
 * onLocationChanged directly. The navigation and Google API client callbacks have empty or
 * constant bodies.
 */
public class FormPresensi extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback, LocationListener {

    private static final String TAG = "FormKasPresensiCI";

    /**
     * Day/month/year formatter in US locale, built in onCreate.
     */
    private SimpleDateFormat dateFormatter;
    private String formattedDate;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * A new adapter is built each time the location dialog opens. requestArrayLocation notifies it
     * when the list arrives after the dialog was shown.
     */
    private ListViewAdapter mAdapter;
    private Toolbar _toolbar;
    private Button reload,send,sick;
    private EditText keteranganpresensi;
    private ProgressDialog mProgressDialog;
    private TextView _nama, _jnspresensi,_jenis,_lokasikonter;
    /**
     * _jnspresensitxt first holds the chosen type label, then the code that kodeJnsPresensi maps
     * it to.
     */
    private String _jnspresensitxt,_jnspresensiv,
            _lokasikontertxt,_lokasikonterv;

    /**
     * org, key and imei come from SharedPreferences in onCreate. status and noid are taken from
     * the server's success response.
     */
    private String org, key, imei,
            status, noid, hplogin, tlplogin;

    /**
     * idfromholder, namafromholder, longfromholder and latfromholder hold the "id", "name",
     * "longtxt" and "lattxt" intent extras read by initData. Each is null when its extra is
     * absent.
     */
    private String idfromholder;
    private String namafromholder;
    private String longfromholder;
    private String latfromholder;



    /**
     * Copies of the intent coordinates, set in onCreate; both stay null when no longitude was
     * passed.
     */
    private String _latbuild,_longbuild;

    //location
    private LatLng mCenterLatLong;
    private GoogleMap mMap;
    private Marker locationMarker,markerBuilding;
    /**
     * Last fix delivered by LocationManager. These values only appear in the reload toast and the
     * reload marker title.
     */
    private double latOnchange, longOnchange;
    /**
     * longitudetxt and latitudetxt hold decimal strings written by cekGps, for example "-6.2".
     * They are null until a fix is obtained and after each timer reset.
     */
    private String longitudetxt,latitudetxt,longitudeget,latitudeget;
    private String lembagalogin;
    private String addressLine = "";
    /**
     * removeUpdates in onDestroy is keyed on this listener, which was registered through the local
     * locationManager in onCreate.
     */
    private LocationManager mgr;
    private String deviceID = "";

    private List<LocationConterModel> doList;

    Location center;
    private List<LocationConterModel> listdo;

    //lokasi service
    private ArrayList<String> listlocationarray = new ArrayList<String>();
    /**
     * Rebuilt from listlocationarray after each appended name, so after the loop it holds every
     * location name received.
     */
    private JSONArray jsArrayKegiatan = new JSONArray();
    String[] lokasiValues;

    //form_pfti
    String[] jnsValues;

    private String emaildb;
    private String sessiond;
    private String namaEmail;
    private String foto;
    /**
     * Backing list for the location dialog's adapter, filled with one model per entry of the
     * server's "lokasi" array.
     */
    private List<LocationConterModel> arrayLocationModelList = new ArrayList<>();

    /**
     * idcheckin is the "idPanitia" value and is posted as "id". idlocationfromcheckin is the
     * "locationid" from a check-in response.
     */
    private String idcheckin,idlocationfromcheckin;
    ArrayList<HashMap<String, String>> mylist = new ArrayList<>();
    /**
     * Last successful response parsed by a submit.
     */
    private JSONObject jsonObject;

    /**
     * Last known fix from the best enabled provider, or null.
     */
    private Location location;

    /**
     * Set by handlermaps and cancelled in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_form_presensi);
        // Runs before the map is requested, so onMapReady can usually center on latitudetxt and
        // longitudetxt. It also shows a toast with the coordinates.
        cekGps();

        //start handling location
        mgr = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED||ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            // Location updates are requested only with fine or coarse location permission. The
            // rest of onCreate runs either way.
            // Updates arrive every 2000 ms at most, and only after a move of at least 10 m. They reach
            // onLocationChanged, which sets only latOnchange and longOnchange. The coordinates that
            // are posted and drawn as the user marker come from latitudetxt and longitudetxt, which
            // only cekGps sets.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, this);

            // The true flag limits the choice to enabled providers. With none enabled the result
            // is null, hence the guard.
            String bestProvider = locationManager.getBestProvider(new Criteria(), true);
            location = bestProvider != null ? locationManager.getLastKnownLocation(bestProvider) : null;

            if (location != null) {
                // Seeds latOnchange and longOnchange with the cached fix instead of waiting for
                // the first update.
                onLocationChanged(location);
            }
        }

        // Mode 0 is MODE_PRIVATE. Missing keys give null; a null session makes
        // requestArrayLocation stop with a toast instead of sending.
        SharedPreferences pref = getSharedPreferences("isLogin", 0);
        sessiond = pref.getString("session", null);
        emaildb = pref.getString("email", null);
        foto = pref.getString("photo", null);
        namaEmail = pref.getString("name", null);
        org = pref.getString("orgfull", null);
        lembagalogin = pref.getString("lembaga", null);
        tlplogin = pref.getString("telp", null);
        hplogin = pref.getString("hp", null);
        key = pref.getString("smbkey", null);

        //id_checkin
        SharedPreferences sharedIdcheckin = getSharedPreferences("roleEventshared", 0);
        // Posted as the "id" parameter by both submits; null when the key was never stored.
        idcheckin = sharedIdcheckin.getString("idPanitia", null);

        //shared imei
        SharedPreferences simeiz = getSharedPreferences("detailProfile", 0);
        // The IMEI is appended to the notes text of each submission.
        imei = simeiz.getString("imei", null);
        //ask runtime permissions on Android Q and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Requests five permissions at once under request code 200, only on Android Q and
            // above when fine location is still denied.
            askPermissions();
        }

        // Queued now so the list can be filled before the user opens the location dialog.
        requestArrayLocation(ConnectionManager.CM_GET_LIST_LOCATON_EVENT);

        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        Calendar calendar = Calendar.getInstance();

        // Today's date as day/month/year, formatted in the default locale.
        formattedDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());

        arrayLocationModelList = new ArrayList<>();

        _nama = (TextView) findViewById(R.id.nm_relawan_checkin);
        _nama.setText(namaEmail);

        reload = (Button) findViewById(R.id.reload);
        // The reload button starts hidden, so reloadClick only runs if the layout or other code
        // makes it visible.
        reload.setVisibility(View.GONE);
        reload.setOnClickListener(reloadClick);

        keteranganpresensi = (EditText) findViewById(R.id.ketKas);
        _jnspresensi = (TextView) findViewById(R.id.jns_presensi);
        // Labels shown in the type dialog; kodeJnsPresensi maps "Sick" and "Check In" to codes.
        jnsValues = this.getResources().getStringArray(R.array.presensi_jns_values);

        _jnspresensi.setOnClickListener(jnsListener);

        _lokasikonter = (TextView) findViewById(R.id.lokasi_konter);
        _lokasikonter.setOnClickListener(lksListener);

        _toolbar = (Toolbar) findViewById(R.id.toolbar);

        send = (Button) findViewById(R.id.submitPresensi);
        send.setOnClickListener(checkinSubmit);

        sick = (Button) findViewById(R.id.cancelKasMasuk);
        sick.setOnClickListener(sickSubmit);

        //Call intent data from events
        initData();

        // The placeholder text is the value that validasi rejects as "no location chosen".
        if (namafromholder == null) {

            _lokasikonter.setText("--Pilih salah satu--");

        } else if (namafromholder != null) {

            _lokasikonter.setText(String.valueOf(namafromholder));

        }

        // Only the longitude extra is tested; the latitude is copied as it is, so it may be null
        // even when the longitude is set.
        if (longfromholder == null) {
            _longbuild = null;
            _latbuild = null;

        } else if (longfromholder != null) {
            _longbuild = longfromholder;
            _latbuild = latfromholder;

        }

        // Starts the periodic GPS refresh. The timer is cancelled in onDestroy.
        handlermaps();

        setSupportActionBar(_toolbar);

        // Makes the toolbar home arrow, which onOptionsItemSelected handles by finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Form Presensi");


        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapPresensi);
        // The map arrives later in onMapReady, which draws the markers.
        mapFragment.getMapAsync(this);

    }

    private void cekGps(){

        // create class object
        GPSTracker gps = new GPSTracker(this);

        // On success both coordinates are overwritten, for example 52.1 becomes "52.1". On failure
        // the settings prompt is shown and the fields keep their previous values, which are null
        // after a timer reset.
        if(gps.canGetLocation()){
            latitudetxt = Double.toString(gps.getLatitude());
            longitudetxt = Double.toString(gps.getLongitude());

            Toast.makeText( this,
                    latitudetxt + " : " + longitudetxt, Toast.LENGTH_LONG ).show();
        }
        else{
            gps.showSettingsAlert();
        }

    }

    /**
     * Removes every marker when the activity resumes after a pause. On the first resume mMap is
     * usually still null, so nothing is cleared. The markers come back only through reloadClick.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMap != null) {
            mMap.clear();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops GPS callbacks to this activity, then the three-hour timer, before the activity is
        // torn down.
        mgr.removeUpdates(this);
        // timer is set by handlermaps in onCreate, so it is non-null once onCreate has completed.
        timer.cancel();
        super.onDestroy();
    }


    /**
     * The toolbar home arrow finishes the activity. The item is still passed to super.
     */
    @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            int id = item.getItemId();

            if (id == android.R.id.home) {
                finish();
            }

        return super.onOptionsItemSelected(item);
      }


        /**
         * super.onBackPressed already finishes by default; the map is cleared and finish is called
         * again afterwards.
         */
        @Override
        public void onBackPressed() {
            super.onBackPressed();
            if (mMap != null) {
                mMap.clear();
            }
            finish();
        }

        /**
         * The button held in sick submits a sick record. It is the only submit path here that
         * runs validasi before posting.
         */
        private View.OnClickListener sickSubmit = new View.OnClickListener() {
            // No progress dialog is shown on this path, so the hideProgressDialog calls in the
            // sick response only close one left open by a check-in.
            @Override
            public void onClick(View view) {
                if(validasi()) {
                    postPresensiSick();
                }
            }
        };

        /**
         * Posts the sick record to CM_FORM_SICK with a random "c" query value. Only status "000"
         * counts as success: it saves the returned id to the "idCheckin" preferences and shows the
         * success dialog. Status "404" or any other code only shows a toast.
         */
        private void postPresensiSick() {

            // The salt string makes each request URL differ from the last.
            StringRequest strReq = new StringRequest(Request.Method.POST, ConnectionManager.CM_FORM_SICK+"c="+Utils.getSaltString(), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {

                        JSONObject data = new JSONObject(response);
                        // getString throws when "status_code" is missing, which lands in the
                        // JSONException branch.
                        String status_code = data.getString("status_code");
                        if (status_code.equalsIgnoreCase("000")) {
                            jsonObject = new JSONObject(response);
                            status = jsonObject.getString("status");
                            // A "000" response without "status" or "id" also ends in the catch
                            // block, so no success dialog appears.
                            noid = jsonObject.getString("id");

                            hideProgressDialog();
                            alertDialogSukses();
                            // Runs after the dialog is shown, so the id is stored before the user
                            // can press OK and finish.
                            sharedIdCheckin();

                            Toast.makeText(FormPresensi.this, "Sukses", Toast.LENGTH_LONG).show();
                        }else if(status_code.equalsIgnoreCase("404")){
                            Toast.makeText(FormPresensi.this, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                            hideProgressDialog();
                        }else{

                            Toast.makeText(FormPresensi.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                            hideProgressDialog();
                        }

                    } catch (JSONException e) {
                        // JSON error
                        Toast.makeText(FormPresensi.this, "Sorry, please try again later", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(FormPresensi.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                }
            }) {

                // Volley calls this when it builds the body, so the note text and coordinates are
                // read at send time, not at click time.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    String loccode = idfromholder;
                    // The note gets a fixed suffix, for example "late" with imei "123" becomes
                    // "late notes sick imei123".
                    String ck2 = keteranganpresensi.getText().toString()+" notes sick imei"+imei;

                    params.put("org", org);
                    params.put("key", key);
                    params.put("idloc", loccode);

                    // String.valueOf turns a null coordinate into the text "null", which is what
                    // the server receives when cekGps had no fix.
                    params.put("longitude", String.valueOf(longitudetxt));
                    params.put("latitude", String.valueOf(latitudetxt));

                    params.put("catatan", ck2);
                    params.put("id", idcheckin);

                    return params;
                }

            };

            // The request waits up to 50000 ms. On timeout the POST is not resent.
            int socketTimeout = 50000; // 50 seconds
            // The arguments are timeout, zero retries and the default backoff multiplier.
            RetryPolicy policy = new DefaultRetryPolicy(
                    socketTimeout,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            strReq.setRetryPolicy(policy);

            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq);

        }

        /**
         * Refreshes the fix and redraws both markers. It needs onMapReady to have run and cekGps
         * to have a fix, because parseDouble cannot read a null coordinate. The new markers are
         * added next to any already on the map.
         */
        private View.OnClickListener reloadClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // create class object
                cekGps();

                // The user marker uses cekGps coordinates but is titled with the listener
                // longitude, so the two sources can differ.
                locationMarker = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(String.valueOf(latitudetxt)), Double.parseDouble(String.valueOf(longitudetxt))))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.marker_maps))
                        .title(String.valueOf(longOnchange)));

                if (longfromholder != null) {
                    markerBuilding = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(latfromholder), Double.parseDouble(longfromholder)))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.mipmap.marker_building))
                            .title(namafromholder));

                }

                // Shows the listener fix as longitude then latitude, e.g. "Reload :106.8 : -6.2".
                Toast.makeText(FormPresensi.this, "Reload :" + longOnchange+" : "+latOnchange, Toast.LENGTH_LONG).show();

            }
        };

        /**
         * Posts a check-in without calling validasi, so idloc may be null when no location was
         * passed in.
         */
        private View.OnClickListener checkinSubmit = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             showProgressDialog();
             postPresensi();
            }
        };

        /**
         * Opens fromDatePickerDialog when clicked.
         */
        private  View.OnClickListener dateListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog.show();
            }
        };

        /**
         * Builds the dialog only while mProgressDialog is null and shows it on each call.
         * hideProgressDialog dismisses it but keeps the field set.
         */
        private void showProgressDialog() {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("Send Data...");
                mProgressDialog.setTitle("Status Presensi");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(true);
            }
            mProgressDialog.show();
        }

        /**
         * hide then dismiss, only while the dialog is on screen; calling it when nothing is
         * showing does nothing.
         */
        private void hideProgressDialog() {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.hide();
                mProgressDialog.dismiss();
            }
        }

        /**
         * Pressing OK finishes the activity. The dialog is cancelable, so dismissing it another
         * way leaves the form open.
         */
        private void alertDialogSukses(){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Status");
            builder.setMessage("SUKSES");
            builder.setCancelable(true);
            builder.setPositiveButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

            AlertDialog alert11 = builder.create();
            alert11.show();
        }


    /**
     * Checks only the displayed location text, case-insensitively. The placeholder, an empty
     * string and the literal "null" all fail with a toast; the type selection is not checked.
     */
    private  boolean validasi(){
        _lokasikonterv = String.valueOf(_lokasikonter.getText());

        boolean valid = true;

        if(_lokasikonterv.equalsIgnoreCase("--Pilih salah satu--") || _lokasikonterv.equalsIgnoreCase("") || _lokasikonterv.equalsIgnoreCase("null")){
            Toast.makeText(this, "Silahkan pilih lokasi konter", Toast.LENGTH_SHORT).show();

            valid = false;
        }

        return valid;
    }

    /**
     * Opens a dialog with a RecyclerView over arrayLocationModelList. If the list has not arrived
     * yet the dialog opens empty and is filled when requestArrayLocation notifies mAdapter.
     */
    private View.OnClickListener lksListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            View lksListView = LayoutInflater.from(FormPresensi.this).inflate(R.layout.presensi_jns_list, null);
            AlertDialog.Builder materialLksBuilder = new AlertDialog.Builder(FormPresensi.this);
            materialLksBuilder.setTitle(getResources().getString(R.string.presensi_lokasi_choise));
            materialLksBuilder.setView(lksListView);

            final RecyclerView lks = (RecyclerView) lksListView.findViewById(R.id.recycler_view);

            lks.setLayoutManager(new LinearLayoutManager(FormPresensi.this, LinearLayoutManager.VERTICAL, false));
            lks.setHasFixedSize(true);
            lks.setItemAnimator(new DefaultItemAnimator());


            // The adapter gets the activity as context along with the shared list.
            mAdapter = new ListViewAdapter(FormPresensi.this, arrayLocationModelList);
            lks.setAdapter(mAdapter);

            materialLksBuilder.show();
        }
    };

    /**
     * Builds a fresh type dialog on every click from jnsValues, with a "Cancel" button in the
     * positive slot that just dismisses it.
     */
    private View.OnClickListener jnsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            View jnsListView = LayoutInflater.from(FormPresensi.this).inflate(R.layout.presensi_jns_list, null);
            AlertDialog.Builder materialJnsBuilder = new AlertDialog.Builder(FormPresensi.this);
            materialJnsBuilder.setTitle(getResources().getString(R.string.presensi_jns_choise));
            materialJnsBuilder.setView(jnsListView);
            final AlertDialog jnsDialog = materialJnsBuilder.create();

            final ListView jns = (ListView) jnsListView.findViewById(R.id.listview2);

            jns.setAdapter(new ArrayAdapter<>(FormPresensi.this, R.layout.presensi_jns_row, jnsValues));
            // Adds an empty, selectable footer view under the list.
            jns.addFooterView(new View(FormPresensi.this), null, true);

            jnsDialog.setCancelable(true);
            jnsDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            jnsDialog.dismiss();
                        }
                    });

            jnsDialog.show();

            // Set after show; it only matters for later taps, so the order is harmless.
            jns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    // Shows the label and keeps a copy; kodeJnsPresensi then replaces the copy
                    // with its numeric code.
                    _jnspresensi.setText(jnsValues [position]);
                    _jnspresensitxt = String.valueOf(jnsValues[position]);

                    kodeJnsPresensi();
                    jnsDialog.dismiss();

                }
            });
        }
    };

    /**
     * Case-insensitive mapping: "Sick" becomes "1" and "Check In" becomes "2". Any other label
     * stays as the label text.
     */
    private void kodeJnsPresensi() {
        if (_jnspresensitxt.equalsIgnoreCase("Sick")){
            _jnspresensitxt = "1";

        }else if (_jnspresensitxt.equalsIgnoreCase("Check In")){
            _jnspresensitxt = "2";
        }
    }

    /**
     * Centers the camera on the current position and adds the user marker and,
     * when a location was passed in, the building marker.
     */

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Kept so that onResume and reloadClick can clear the map and add markers later.
        mMap = googleMap;

        // latitudetxt and longitudetxt are set only when cekGps could get a location. Without one
        // the map is left as it is, since parseDouble throws on null or "null".
        if (latitudetxt == null || longitudetxt == null) {
            return;
        }
        LatLng tampilawal = new LatLng(Double.parseDouble(latitudetxt), Double.parseDouble(longitudetxt));

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(tampilawal)      // Sets the center of the map to location user
                .zoom(10f)                   // Sets the zoom
                .tilt(20)                   // Sets the tilt of the camera to 20 degrees
                .build();                   // Creates a CameraPosition from the builder
        // Animates to zoom 10 with a 20-degree tilt over the user's cekGps position.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Disable Map Toolbar:
        mMap.getUiSettings().setMapToolbarEnabled(false);

        // Without either location permission the camera still moves but no markers are drawn.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;

        }else{
            locationMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(String.valueOf(latitudetxt)), Double.parseDouble(String.valueOf(longitudetxt))))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.marker_maps))
                    .title(namaEmail));

            if (longfromholder != null) {
            // Building marker from the intent extras; parseDouble throws if the latitude extra is
            // missing while the longitude is present.
            markerBuilding = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(latfromholder), Double.parseDouble(longfromholder)))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.marker_building))
                        .title(namafromholder));

          }

        }

    }

    /**
     * GETs the location list with key, org and a random "r" added by ConnectionManager.requestUrl.
     * If that call throws IOException the bare URL is requested instead. Each "lokasi" entry adds
     * its name to listlocationarray and a model to arrayLocationModelList. No retry policy is set
     * here, so the request queue's default applies.
     */
    private void requestArrayLocation(String urlx) {

        String requestUrl = urlx;

        if (sessiond == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            try {

            Map<String, String> params = new HashMap<>();
                params.put("key", key);
                params.put("org", org);
                params.put("r", Utils.getSaltString());
                requestUrl = ConnectionManager.requestUrl(urlx, params);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject data = new JSONObject(response);
                    String status_code = data.getString("status_code");
                    // "301" is treated as forbidden; any other code is read as a list.
                    if (status_code.equalsIgnoreCase("301")) {

                        hideProgressDialog();

                        Toast.makeText(FormPresensi.this, "Page is Forbidden", Toast.LENGTH_LONG).show();

                    } else {
                        // Every element needs "id", "lokasi", "longitude" and "latitude". A
                        // missing key throws into the empty catch, and the entries added before it
                        // stay in the lists.
                        JSONArray array = data.getJSONArray("lokasi");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = (JSONObject) array.get(i);

                            String id_loc = obj.getString("id");
                            String nameLocation = obj.getString("lokasi");
                            String longitudeget = obj.getString("longitude");
                            String latitudeget = obj.getString("latitude");

                            listlocationarray.add(nameLocation);
                            // Rebuilt on every pass; after three locations it is a three-element
                            // array of their names.
                            jsArrayKegiatan = new JSONArray(listlocationarray);

                            LocationConterModel areaModel = new LocationConterModel(id_loc, nameLocation,longitudeget, latitudeget);
                            arrayLocationModelList.add(areaModel);
                        }

                        // mAdapter is null until the location dialog has been opened once; after
                        // that the open list refreshes.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {
                }
            }

        }, new Response.ErrorListener() {
            // Network errors are ignored here, so the location list stays empty with no message.
            @Override
            public void onErrorResponse(VolleyError error) {


            }

        }) {

        };

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    protected void askPermissions() {
        // These permission names are passed to requestPermissions together.
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA"
        };
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    /**
     * Must run before the location text and building coordinates are set in onCreate, since both
     * read these fields.
     */
    private void initData(){

        Intent b = getIntent();

        idfromholder = b.getStringExtra("id");
        namafromholder = b.getStringExtra("name");
        longfromholder = b.getStringExtra("longtxt");
        latfromholder = b.getStringExtra("lattxt");

    }

    /**
     * Posts the check-in to CM_FORM_CHECKIN with the same body as the sick post but a " notes ci
     * imei" suffix. On "000" it also reads "locationid" and saves it to "idLocationSucces" before
     * showing the success dialog. On "404" it shows the server's status text. A missing key or
     * invalid JSON hides the progress dialog and shows the parse message.
     */
    private void postPresensi() {

            StringRequest strReq = new StringRequest(Request.Method.POST, ConnectionManager.CM_FORM_CHECKIN+"c="+Utils.getSaltString(), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {

                        JSONObject data = new JSONObject(response);
                        String status_code = data.getString("status_code");
                        if (status_code.equalsIgnoreCase("000")) {
                            jsonObject = new JSONObject(response);
                            status = jsonObject.getString("status");
                            noid = jsonObject.getString("id");
                            // getString throws if "locationid" is absent, so a "000" reply without
                            // it goes to the catch block instead of the success dialog.
                            idlocationfromcheckin = jsonObject.getString("locationid");
                            sharedidlocationsucces();

                            hideProgressDialog();
                            alertDialogSukses();

                            Toast.makeText(FormPresensi.this, "Sukses", Toast.LENGTH_LONG).show();
                        }else if(status_code.equalsIgnoreCase("404")){
                            Toast.makeText(FormPresensi.this, "Error, "+data.getString("status"), Toast.LENGTH_LONG).show();
                            hideProgressDialog();
                        }else {
                            Toast.makeText(FormPresensi.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                            hideProgressDialog();
                        }

                    } catch (JSONException e) {
                        // JSON error
                        hideProgressDialog();
                        Toast.makeText(FormPresensi.this, "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(FormPresensi.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    String loccode = idfromholder;
                    String ck2 = keteranganpresensi.getText().toString()+" notes ci imei"+imei;

                    params.put("org", org);
                    params.put("key", key);
                    params.put("idloc", loccode);

                    params.put("longitude", String.valueOf(longitudetxt));
                    params.put("latitude", String.valueOf(latitudetxt));

                    params.put("catatan", ck2);
                    params.put("id", idcheckin);

                    return params;
                }

            };

            int socketTimeout = 50000; // 50 seconds
            // Same timeout and zero-retry settings as the sick post.
            RetryPolicy policy = new DefaultRetryPolicy(
                    socketTimeout,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            strReq.setRetryPolicy(policy);

            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq);


    }

    /**
     * GET form of the check-in: the body fields go into the query string with a random "r". On
     * "000" it finishes immediately after showing the success dialog. It uses Volley's default
     * retry count and reports network errors with a toast.
     */
    private void getPresensi(String urlx) {

        String requestUrl = urlx;

        if (sessiond == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            try {

                Map<String, String> params = new HashMap<>();
                params.put("org", org);
                params.put("key", key);
                params.put("idloc", idfromholder);
                params.put("longitude", longitudetxt);
                params.put("latitude", latitudetxt);
                // Same note format as postPresensi, e.g. "ok notes ci imei123".
                params.put("catatan", keteranganpresensi.getText().toString()+" notes ci imei"+imei);
                params.put("id", idcheckin);
                params.put("r", Utils.getSaltString());
                requestUrl = ConnectionManager.requestUrl(urlx, params);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject data = new JSONObject(response);
                    String status_code = data.getString("status_code");
                    if (status_code.equalsIgnoreCase("000")) {
                        jsonObject = new JSONObject(response);
                        status = jsonObject.getString("status");
                        noid = jsonObject.getString("id");
                        idlocationfromcheckin = jsonObject.getString("locationid");
                        sharedidlocationsucces();

                        hideProgressDialog();
                        alertDialogSukses();

                        Toast.makeText(FormPresensi.this, "Sukses " + noid, Toast.LENGTH_LONG).show();
                        finish();

                    }else if(status_code.equalsIgnoreCase("404")){
                        Toast.makeText(FormPresensi.this, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    }else{

                        Toast.makeText(FormPresensi.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    }

                } catch (Exception e) {
                    // Catches any exception from the handler, not only JSON errors.
                    Toast.makeText(FormPresensi.this, "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                Toast.makeText(FormPresensi.this, "Volley error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {

        };

        // Adding request to request queue
        int socketTimeout = 50000; // 50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(
                socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Stores noid under "id" in the "idCheckin" preferences. commit writes synchronously and its
     * result is ignored.
     */
    private void sharedIdCheckin(){

        SharedPreferences pref = getSharedPreferences("idCheckin", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("id",noid);
        editor.commit();
    }
    /**
     * Stores the check-in's "locationid" under the same key in the "idLocationSucces" preferences,
     * also written synchronously.
     */
    private void sharedidlocationsucces(){

        SharedPreferences pref = getSharedPreferences("idLocationSucces", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("locationid",idlocationfromcheckin);
        editor.commit();
    }

    // listener start handy location
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * onStatusChanged, onProviderEnabled and onProviderDisabled have empty bodies; provider
     * changes do not affect the form.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Returns true without adding items, so the menu holds no entries of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Returns false, so no navigation item is marked as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    /**
     * Only stores the fix; it does not move the map or change the coordinates that are posted.
     */
    @Override
    public void onLocationChanged(Location location) {
        // onCreate only calls this with a non-null location; the guard covers any other caller.
        if (location != null) {

            double lat = location.getLatitude();
            double lng = location.getLongitude();

            latOnchange = lat;
            longOnchange = lng;

        }
    }

    /**
     * Reruns cekGps on a schedule. The Handler is created on the thread calling this method, the
     * main thread from onCreate, so the TimerTask posts the GPS read back there instead of running
     * it on the timer's thread.
     */
    public void handlermaps() {

        Handler handlerMap = new Handler();

        // refreshes the GPS position periodically
        final Runnable UpdateMap = new Runnable() {
            // The coordinates are cleared first, so a failed fix leaves them null rather than
            // showing an old position.
            public void run() {

                latitudetxt = null;
                longitudetxt = null;

                cekGps();

            }
        };

        timer = new Timer();

        TimerTask t = new TimerTask() {
            public void run() {
                handlerMap.post(UpdateMap);
            }
        };

        // 10800000 ms is 10800 s, or three hours, both for the first run and between runs.
        timer.schedule(t, 10800000, 10800000);

    }

    // end listener handy location
}
