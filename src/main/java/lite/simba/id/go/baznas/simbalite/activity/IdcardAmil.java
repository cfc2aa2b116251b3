/*
 * Runs the amil ID card screen. It reads profile and login values from shared preferences, asks
 * the server for the day's code and turns it into a 200x200 QR bitmap, and loads the profile photo
 * into the qrcode image view. It also decides what the check-in button does. At start it looks for
 * any of a fixed set of installed location-faking packages. When none is found, it loads the
 * office list, and cekRadiusFromList compares the GPSTracker position with each office to wire
 * buttonfinger to presensibutton within 500 m or to presensibuttonfail otherwise. sendData posts
 * the check-in, and a "404" reply opens showAlert, whose confirm button posts sendData404. Timers
 * close the screen after one minute, or three seconds after a successful post, and onDestroy stops
 * location updates, the map timer and the three sound players.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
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
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.fragment.PresensiAmilByMont;
import lite.simba.id.go.baznas.simbalite.model.ListLokasiAbsenModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.GPSTracker;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdcardAmil extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, 
        GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback, LocationListener {
    private int key;
    /**
     * Session key read from "smbkey" in the isLogin preferences and sent as "key" on every
     * request; when it is missing, onCreate shows the keynull dialog but still goes on with setup.
     */
    private String keyS;
    /**
     * Raw "org" value from isLogin; only the value "1", in any case, hides the institution name.
     */
    private String org;
    /**
     * Read from "orgfull" and sent as the "org" parameter, unlike the short org value above.
     */
    private String orgS;
    private static final int RC_SIGN_IN = 9001;
    private TextClock txtclock3;
    private Toolbar _toolbar;
    private AsyncTask mMyTask;
    /**
     * Text of the day's code from requestQRCheckKantor; it stays null until that response arrives,
     * and alertdialogimg passes it on as the "qr" extra.
     */
    private String kode;
    /**
     * Login email, posted as "id_amil" by both check-in requests.
     */
    private String emaildb;
    private String namaamil;
    private ImageView qrcode, tandamaps;
    /**
     * Created in onCreate and released in onDestroy; playersReleased guards most of the later
     * start calls.
     */
    private MediaPlayer mp, mpdanger, mpfail;
    private String nia;
    private String nra;
    private TextView txtlokasi, txtNia, txtnamelembaga, buttonfinger;
    /**
     * String form of the latest GPSTracker fix, written by cekGps and cekRadiusFromList, cleared
     * by the map timer, and read by onMapReady and the check-in note.
     */
    private String latitudetxt, namalembaga;
    private String longitudetxt;
    private AlertDialog alert1;

    private LocationManager mgr;
    private GoogleMap mMap;
    /**
     * Distance in meters to the last office or holder point checked.
     */
    private float distanceInMeters;
    /**
     * Result of the last radius test in cekRadiusFromList; it is true only for a distance strictly
     * under 500 m.
     */
    private boolean isWithin500m;

    /**
     * Holder coordinates as strings; cekGps returns before measuring while either one is null.
     */
    private String longfromholder;
    private String latfromholder;
    private Bitmap ImageBitmap;

    private String imeiidcard;
    public static String personPhotoUrl;
    private static String picturePath = "";
    private Uri cekImgLokal;
    private ImageView photo;
    private String outputFileUri;
    private String coderandom;
    private TextView code;
    private String inisial;
    private String txtqrfromapi;
    private String nama_lembaga;
    private TextView txtName;
    private EditText Enama, Ehp, Eemail;
    private Button cancel, submit;
    private String email, konfirmasi;
    private Uri savedImageURI;
    private ProgressDialog mProgressDialog;
    /**
     * Keeps the last bitmap decoded by getBitmapFromURL, shared across instances because it is
     * static.
     */
    private static Bitmap myBitmap;
    private Location _location;
    /**
     * Office list from the server, cleared at the start of each list response and refilled entry
     * by entry; cekRadiusFromList reads it.
     */
    private List<ListLokasiAbsenModel> lokasiModelList = new ArrayList<>();
    private TelephonyManager mTelephonyManager;
    private CoordinatorLayout mCLayout;
    /**
     * Last position reported to onLocationChanged by the GPS listener or the last known fix.
     */
    private double latOnchange;
    private double longOnchange;
    private JSONObject jsonObject;
    private Context context;

    private SimpleDateFormat timestampQr;
    private String cekstamptime;
    /**
     * datecheckoffice holds the day as dd/MM/yyyy and is sent as "tanggal" to the QR code
     * endpoint.
     */
    private String formattedDate, datecheckoffice;
    /**
     * File written by saveImageToInternalStorage; DownloadTask.onPostExecute reads it right after
     * to build a FileProvider uri.
     */
    private File newfile;
    private static String dir;

    /**
     * Screen brightness from system settings at startup, or -1 when it can't be read;
     * setBrightness gets this value each time.
     */
    private int brightness;
    private Timer mapTimer;
    /**
     * Set by checkAplikasi_lexaGps when a listed package is installed; onCreate then skips its own
     * office list request.
     */
    private boolean fakeGpsFound;
    /**
     * Set at the start of onDestroy so that network replies arriving later don't start released
     * players.
     */
    private boolean playersReleased;

    /**
     * Sets up the screen in an order that matters: the close timer starts at once, the progress
     * dialog exists before foto can show it, and the players exist before the package check can
     * play mpdanger.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard);
        getDeviceImei();
        // The screen finishes 60 s after creation whatever the user does.
        handlermClose1minute();

        context = this.getApplicationContext();
        brightness = android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, -1);
        mgr = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        // Same system service as mgr; updates are requested here and removed through mgr in
        // onDestroy, which works because both use this activity as the listener.
        LocationManager locManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);

        // The location requests below only run when fine or coarse location is granted. The rest
        // of the setup runs either way; without location the office check fails and check-in
        // stays off.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        // GPS updates at most every 2000 ms and only after moving 10 m, delivered to
        // onLocationChanged.
        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, this);
        String bestProvider = locManager.getBestProvider(new Criteria(), true);
        // Last known fix from the best enabled provider, passed through onLocationChanged so
        // latOnchange is set before the first live update.
        _location = bestProvider != null ? locManager.getLastKnownLocation(bestProvider) : null;
        if (_location != null){
            onLocationChanged(_location);
        }
        }

        Calendar calendarcheckoffice = Calendar.getInstance();
        SimpleDateFormat simpledate = new SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss");
        final SimpleDateFormat simpledate2 = new SimpleDateFormat("dd/MM/yyyy");

        // 12-hour clock with an AM/PM marker, for example "02:05:09 PM".
        timestampQr = new SimpleDateFormat("hh:mm:ss aa");
        cekstamptime = timestampQr.format(calendarcheckoffice.getTime());
        formattedDate = simpledate.format(calendarcheckoffice.getTime());
        datecheckoffice = simpledate2.format(calendarcheckoffice.getTime());

        // detailProfile holds the photo URL and ids; coderandom reads the same "nia" key as nia.
        SharedPreferences pref = getSharedPreferences("detailProfile", 0);
        outputFileUri = pref.getString("foto_path", null);
        nia = pref.getString("nia", null);
        nra = pref.getString("nra", null);
        coderandom = pref.getString("nia", null);
        inisial = pref.getString("kminitial", null);
        SharedPreferences pref1 = getSharedPreferences("isLogin", 0);
        orgS = pref1.getString("orgfull", null);
        keyS = pref1.getString("smbkey", null);
        namaamil = pref1.getString("name", null);
        emaildb = pref1.getString("email", null);
        org = pref1.getString("org",null);
        nama_lembaga = pref1.getString("lembaga",null);

        if (keyS == null) {
            keynull();
        }

        qrcode = (ImageView)findViewById(R.id.barcodeAmilIdcard);
        qrcode.setOnClickListener(clickImgQr);

        // Public Pictures/picFolder/ directory, made here if absent; saveImageToInternalStorage
        // writes the downloaded photo into it.
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ "/picFolder/";
        new File(dir).mkdirs();

        // Built before foto runs, because DownloadTask.onPreExecute shows this dialog.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait, we are downloading your image file...");

        // Needs outputFileUri and qrcode, both set above.
        foto();
        txtclock3 = (TextClock) findViewById(R.id.textClock3);
        txtlokasi = (TextView)findViewById(R.id.namalokasi);

        // Uses keyS, orgS and datecheckoffice, so it has to come after the preferences and the
        // date are read.
        requestQRCheckKantor(ConnectionManager.CM_GET_QR_CODE);

        // The players have to exist before checkAplikasi_lexaGps, which starts mpdanger when a
        // listed package is found.
        mp = MediaPlayer.create(this, R.raw.terimakasih);
        mpdanger = MediaPlayer.create(this, R.raw.danger);
        mpfail = MediaPlayer.create(this, R.raw.silahkancobalagi);

        txtnamelembaga = (TextView)findViewById(R.id.namalembagatxt);
        // org may be missing from the isLogin preferences, and then counts as not "1". With "1" the
        // institution name is hidden.
        if ("1".equalsIgnoreCase(org)){
            txtnamelembaga.setText("");
            txtnamelembaga.setVisibility(View.GONE);
        }else {
            txtnamelembaga.setText(nama_lembaga);
        }

        // Both branches leave the button visible; it has no click listener until cekRadiusFromList
        // sets one from an office list response.
        buttonfinger = (TextView)findViewById(R.id.fingerprint);
        if ("1".equalsIgnoreCase(org)){
            buttonfinger.setVisibility(View.VISIBLE);
        }else {
            buttonfinger.setVisibility(View.VISIBLE);
        }
        // Red until cekRadiusFromList finds an office within the radius and swaps in the green
        // marker.
        tandamaps = (ImageView)findViewById(R.id.tandaradius);
        tandamaps.setImageResource(R.drawable.mapsred);

        // When none of the listed packages is found, this call already requests the office list,
        // so the next line makes a second request for it. When one is found, the office list is
        // not requested.
        checkAplikasi_lexaGps();
        if (!fakeGpsFound) requestListLokasi(ConnectionManager.CM_GET_LOKASI_ABSEN);

        txtName = (TextView)findViewById(R.id.namaAmilIdcard);
        txtName.setText(namaamil);

        txtNia = (TextView)findViewById(R.id.niaAmilIdcard);
        // A null or empty NRA shows "NRA: -" instead.
        if (nra == null || nra.equalsIgnoreCase("")){
            txtNia.setText("NRA: -");
        }else {
            txtNia.setText(nra);
        }

        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("ID Card");

        // Starts the three-hour GPS refresh timer, which onDestroy cancels.
        handlermaps();
    }

    /**
     * Posts a registration with the name, phone and email fields, a fixed event id of 15 and the
     * session org and key. getParams reads Enama, Ehp and Eemail when the request runs, so they
     * must be bound first. Status "000" clears the three fields; any reply shows its "status"
     * text.
     */
    private void postKasMasuk() {
        final String url = ConnectionManager.CM_REGISTER_PESERTA + "?c=" + Utils.getSaltString();

        final com.android.volley.toolbox.StringRequest strReq = new com.android.volley.toolbox.StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String status_code = jObj.getString("status_code");

                    if (status_code.equalsIgnoreCase("000")) {
                        Enama.setText(null);
                        Ehp.setText(null);
                        Eemail.setText(null);
                        Toast.makeText(IdcardAmil.this, jObj.getString("status"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(IdcardAmil.this, jObj.getString("status"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(IdcardAmil.this, "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                Toast.makeText(IdcardAmil.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("nama", Enama.getText().toString());
                params.put("hp", Ehp.getText().toString());
                params.put("email", Eemail.getText().toString());
                params.put("id_event", "15");
                params.put("org", orgS);
                params.put("key", keyS);
                params.put("device", "Andoird");

                return params;
            }
        };

        // Timeout of 50 s and one retry; with backoff 1.0 the retry timeout grows to 50000 + 50000
        // × 1.0 = 100000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Home closes the screen. "presensi" swaps the list fragment into the content frame and hides
     * its own menu item. "inputactivitas" opens the daily activity form as a new task and finishes
     * this screen. Every case then falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.presensi:
                // This transaction adds nothing but a back stack entry; initView commits the
                // fragment replacement separately.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                ft.commit();
                initView(new PresensiAmilByMont(), getResources().getString(R.string.listpresensi));
                item.setVisible(false);
                getSupportActionBar().setTitle("List Presensi");
                break;

            case R.id.inputactivitas:
                Intent in = new Intent(this, FormAktifitasHarian.class);
                in.addCategory(Intent.CATEGORY_HOME);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                item.setVisible(false);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_presensi, menu);

        return true;
    }

    /**
     * Back goes to MainActivity as a new task and finishes this screen, instead of popping the
     * default back stack.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent(this, MainActivity.class);
        in.addCategory(Intent.CATEGORY_HOME);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
        finish();
    }

    /**
     * Warns that the session key is missing; "Ya" opens MainActivity without finishing this
     * activity, so only the one-minute timer closes it.
     */
    public void keynull(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.dialog_key_null, null);

        builder.setTitle(getResources().getString(R.string.keynull));
        builder.setView(promptView);
        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent moveHome = new Intent(IdcardAmil.this, MainActivity.class);
                startActivity(moveHome);
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        dialog.show();
    }

    /**
     * Replaces whatever is in content_framemain_id with the given fragment and sets the activity
     * title.
     */
    private void initView(PresensiAmilByMont presensi, String amil) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_framemain_id, presensi).commit();
        setTitle(amil);
    }

    /**
     * A non-empty photo URL starts the download in tesimage; a null or empty one loads the nophoto
     * drawable into the qrcode view.
     */
    private void foto(){
        if (outputFileUri != null && !outputFileUri.isEmpty()){
            tesimage();
        }else {
            Glide.with(this.getApplicationContext())
                    .load(R.drawable.nophoto)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(qrcode);
        }
    }
    /**
     * Compares the current fix with latfromholder and longfromholder when both are set; set
     * values must be numbers or parseDouble throws. The result only goes into distanceInMeters;
     * the button listener and the marker are not touched.
     */
    private void cekGps(){
        GPSTracker gpsTracker = new GPSTracker(this);
        if(gpsTracker.canGetLocation()){
            // The fix strings are updated before the holder check, so the check-in note gets fresh
            // coordinates even when cekGps returns early.
            latitudetxt = Double.toString(gpsTracker.getLatitude());
            longitudetxt = Double.toString(gpsTracker.getLongitude());

            float[] results = new float[1];
            if (latfromholder == null || longfromholder == null) return;
            Location.distanceBetween(Double.parseDouble(latitudetxt), Double.parseDouble(longitudetxt),
                    Double.parseDouble(latfromholder), Double.parseDouble(longfromholder), results);
            distanceInMeters = results[0];
        }else{
            gpsTracker.showSettingsAlert();
        }
    }

    /**
     * Stores the coordinates of each non-null fix; null fixes are ignored.
     */
    @Override
    public void onLocationChanged(Location loc) {
        if(loc != null) {
            //Get the current location
            latOnchange = loc.getLatitude();
            longOnchange = loc.getLongitude();
        }
    }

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
     * Centers the camera on the last GPSTracker fix in latitudetxt and longitudetxt at zoom 10 and
     * a 20 degree tilt, and turns off the map toolbar.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng pinmaps = new LatLng(Double.parseDouble(latitudetxt), Double.parseDouble(longitudetxt));
        CameraPosition camPos = new CameraPosition.Builder()
                .target(pinmaps)   //Center Camera
                .zoom(10)                   //Set Current Zoom level
                .tilt(20)                   //Set Camera tilt
                .build();                   //Build Camera position
        mMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(camPos));
        mMap.getUiSettings().setMapToolbarEnabled(false);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }

    }

    /**
     * The parameter shadows the field, so the field keeps its startup value. On Android 6.0 and
     * later, with write-settings access, a value under 46 becomes 155 and one over 47 becomes 20,
     * while 46 and 47 are kept; for example 30 → 155 and 200 → 20. Without that access it opens
     * the write-settings screen for this package. Earlier versions do nothing.
     */
    public void setBrightness(int brightness) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(getApplicationContext())) {
                if (brightness < 46){
                    brightness = 155;
                }else if (brightness > 47){
                    brightness = 20;
                }
                android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);

            } else {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }


    }

    /**
     * Opens QrCodeCheck with the code text as "qr" and finishes this screen; the extra is null if
     * the QR response has not arrived yet.
     */
    private void alertdialogimg(){
        Intent in = new Intent(this, QrCodeCheck.class);
        in.putExtra("qr", kode);
        startActivity(in);
        finish();
    }
    /**
     * getLaunchIntentForPackage returns null for a package that is absent or has no launcher
     * entry, so a non-null result for any of the 21 names counts as a match. A match sets the
     * flag, raises music volume to its maximum, plays the warning and shows a toast. No match
     * requests the office list and then throws NameNotFoundException, which the catch only logs.
     */
    private void checkAplikasi_lexaGps() {
        PackageManager packageManager = getPackageManager();
        try {
            Intent cekAplikasi = packageManager.getLaunchIntentForPackage("com.lexa.fakegps");
            Intent cekAplikasi1 = packageManager.getLaunchIntentForPackage("com.blogspot.newapphorizons.fakegps");
            Intent cekAplikasi2 = packageManager.getLaunchIntentForPackage("com.incorporateapps.fakegps.fre");
            Intent cekAplikasi3 = packageManager.getLaunchIntentForPackage("com.gsmartstudio.fakegps");
            Intent cekAplikasi4 = packageManager.getLaunchIntentForPackage("com.fakegps.mock");
            Intent cekAplikasi5 = packageManager.getLaunchIntentForPackage("org.hola.gpslocation");
            Intent cekAplikasi6 = packageManager.getLaunchIntentForPackage("6068445124664238197");
            Intent cekAplikasi7 = packageManager.getLaunchIntentForPackage("fake.gps.location");
            Intent cekAplikasi8 = packageManager.getLaunchIntentForPackage("com.usefullapps.fakegpslocationpro");
            Intent cekAplikasi9 = packageManager.getLaunchIntentForPackage("com.incorporateapps.fakegps_route");
            Intent cekAplikasi10 = packageManager.getLaunchIntentForPackage("com.theappninjas.fakegpsjoystick");
            Intent cekAplikasi11 = packageManager.getLaunchIntentForPackage("com.divi.fakeGPS");
            Intent cekAplikasi12 = packageManager.getLaunchIntentForPackage("com.pe.fakegpsrun");
            Intent cekAplikasi13 = packageManager.getLaunchIntentForPackage("com.electro_tex.fakegpslocation");
            Intent cekAplikasi14 = packageManager.getLaunchIntentForPackage("com.dreams.studio.apps.fake.gps.loaction.changer");
            Intent cekAplikasi15 = packageManager.getLaunchIntentForPackage("com.evezzon.fakegps");
            Intent cekAplikasi16 = packageManager.getLaunchIntentForPackage("com.locationchanger");
            Intent cekAplikasi17 = packageManager.getLaunchIntentForPackage("com.marlon.floating.fake.location");
            Intent cekAplikasi18 = packageManager.getLaunchIntentForPackage("ru.gavrikov.mocklocations");
            Intent cekAplikasi19 = packageManager.getLaunchIntentForPackage("com.xdoapp.virtualphonenavigation");
            Intent cekAplikasi20 = packageManager.getLaunchIntentForPackage("com.exien.fakegps");
            if (cekAplikasi != null || cekAplikasi1 != null ||
                    cekAplikasi2 != null || cekAplikasi3 != null||
                    cekAplikasi4 != null || cekAplikasi5 != null ||
                    cekAplikasi6 != null || cekAplikasi7 != null ||
                    cekAplikasi8 != null || cekAplikasi9 != null||
                    cekAplikasi10 != null || cekAplikasi11 != null ||
                    cekAplikasi12 != null || cekAplikasi13 != null||
                    cekAplikasi14 != null || cekAplikasi15 != null ||
                    cekAplikasi16 != null || cekAplikasi17 != null ||
                    cekAplikasi18 != null || cekAplikasi19 != null||
                    cekAplikasi20 != null
                    ){
                fakeGpsFound = true;
                // This local AudioManager shadows the LocationManager field of the same name; flag
                // 0 changes the volume without showing the volume UI.
                AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int streamType = AudioManager.STREAM_MUSIC;
                mgr.setStreamVolume(
                        streamType,
                        mgr.getStreamMaxVolume(streamType),
                        0);
                mpdanger.start();
                Toast.makeText(this, "Indikasi Tidak Jujur - App Fake GPS" , Toast.LENGTH_SHORT).show();
            } else {
                requestListLokasi(ConnectionManager.CM_GET_LOKASI_ABSEN);
                throw new PackageManager.NameNotFoundException();

            }
        } catch (Exception packNameException) {
            packNameException.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Posts a check-in with "konfirmasi" set to "ya". On "000" it shows the server status, plays
     * the thank-you sound and closes the screen after 3 s. On "404" it asks through showAlert
     * whether to check in again. Any other status plays the failure sound.
     */
    private void sendData() {
        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int streamType = AudioManager.STREAM_MUSIC;
        // Writes back the current music volume, so the level stays as it was.
        int streamFlat = mgr.getStreamVolume(streamType);
        mgr.setStreamVolume(
                streamType,
                streamFlat,
                0);

        final StringRequest strReq = new StringRequest(Request.Method.POST,
                ConnectionManager.CM_POST_SUBMIT_PRESENSI_AMIL +"?ch="+Utils.getSaltNumber(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    String nsmbFromApi;

                    String status_code = jObj.getString("status_code");
                    if (status_code.equalsIgnoreCase("000")) {
                        jsonObject = new JSONObject(response);
                        nsmbFromApi = jsonObject.getString("status");
                        onResume();
                        Toast.makeText(IdcardAmil.this, nsmbFromApi, Toast.LENGTH_LONG).show();
                        if (!playersReleased) mp.start();
                        handlermClose();
                    }else if(status_code.equalsIgnoreCase("404")){
                        showAlert();
                    } else {
                        if (!playersReleased) mpfail.start();
                        Toast.makeText(IdcardAmil.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(IdcardAmil.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                Toast.makeText(IdcardAmil.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org", orgS);
                params.put("key", keyS);
                params.put("id_amil", emaildb);
                params.put("random", Utils.getSaltString());
                // For example a fix of -6.2, 106.8 gives "Button Id |-6.2|106.8"; before any fix
                // both values print as "null".
                params.put("note", "Button Id |"+latitudetxt+"|"+longitudetxt);
                params.put("konfirmasi", "ya");

                return params;
            }

        };

        // The same timeout as the other requests, but no retry: this is a POST, and a retry after
        // a timeout would send the check-in parameters again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Second check-in, sent only from the showAlert confirm button. The note has no coordinates
     * and "konfirmasi" is "tidak". A "404" here shows a toast instead of reopening the dialog, so
     * the confirmation can't repeat.
     */
    private void sendData404() {
        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int streamType = AudioManager.STREAM_MUSIC;
        int streamFlat = mgr.getStreamVolume(streamType);
        mgr.setStreamVolume(
                streamType,
                streamFlat,
                0);

        final StringRequest strReq = new StringRequest(Request.Method.POST,
                ConnectionManager.CM_POST_SUBMIT_PRESENSI_AMIL +"?ch="+Utils.getSaltNumber(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    String nsmbFromApi;

                    String status_code = jObj.getString("status_code");
                    if (status_code.equalsIgnoreCase("000")) {
                        jsonObject = new JSONObject(response);
                        nsmbFromApi = jsonObject.getString("status");
                        onResume();
                        Toast.makeText(IdcardAmil.this, nsmbFromApi, Toast.LENGTH_LONG).show();
                        if (!playersReleased) mp.start();
                        handlermClose();
                    }else if(status_code.equalsIgnoreCase("404")){
                        Toast.makeText(IdcardAmil.this, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                    } else {
                        if (!playersReleased) mpfail.start();
                        Toast.makeText(IdcardAmil.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(IdcardAmil.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                Toast.makeText(IdcardAmil.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org", orgS);
                params.put("key", keyS);
                params.put("id_amil", emaildb);
                params.put("random", Utils.getSaltString());
                params.put("note", "Button Id");
                params.put("konfirmasi", "tidak");

                return params;
            }

        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Acts only while the dialog is showing, so calling it when no download is running does
     * nothing.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    //get imei from device
    private void getDeviceImei() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        // From Android 6.0 the device id is only read once READ_PHONE_STATE is granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    // A SecurityException is logged and leaves imeiidcard null, as does a missing
                    // permission on Android 6.0 and later.
                    imeiidcard = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                return;
            }
        } else {
            // Before Android 6.0 the permission is granted at install, so the id is read without a
            // runtime check.
            imeiidcard = telephonyManager.getDeviceId();
        }
    }

    /**
     * Builds the GET URL with key, org and a random "rh" value; if requestUrl throws, the bare
     * endpoint is requested. A network error is ignored, leaving the button's listener and the
     * marker as they were.
     */
    private void requestListLokasi(String url) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("key", keyS);
            params.put("org", orgS);
            params.put("rh", Utils.getSaltNumber());
            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        final StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    final JSONObject jObj = new JSONObject(response);
                    lokasiModelList.clear();
                    // Each entry of "kantor" needs nama, latitude and longitude. The first missing
                    // field or unparsable number stops the loop, keeping the entries added so far,
                    // and the catch reports the error in a toast.
                    JSONArray jsonArray = jObj.getJSONArray("kantor");

                    for (int i=0; i < jsonArray.length();i++){
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        String namalokasi = obj.getString("nama");
                        String latitude = obj.getString("latitude");
                        String longtitude = obj.getString("longitude");

                        ListLokasiAbsenModel model = new ListLokasiAbsenModel(namalokasi, latitude, longtitude);
                        lokasiModelList.add(model);

                        // Runs after each entry is added, so a list of three offices is checked
                        // with one, two, then three entries; it may throw IOException, which the
                        // catch below turns into the error toast.
                        cekRadiusFromList();
                    }
                } catch (Exception e) {
                    Toast.makeText(IdcardAmil.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ){};

        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Makes a new GPSTracker on each call and parses each office's latitude and longitude strings,
     * so a non-numeric value throws. For example 350 m to an office gives the green marker and
     * presensibutton, while 620 m to every office leaves presensibuttonfail.
     */
    private void cekRadiusFromList() throws IOException {

        GPSTracker gpsTracker = new GPSTracker(this);
        // The loop ends at the first office within the radius; the distance, locality and button
        // listener come from that office, or from the last one when none is near. When no fix is
        // available, the settings alert is shown once per entry.
        for (int i=0; i < lokasiModelList.size(); i++) {
            if (!gpsTracker.canGetLocation()) {
                gpsTracker.showSettingsAlert();
            } else {
                latitudetxt = Double.toString(gpsTracker.getLatitude());
                longitudetxt = Double.toString(gpsTracker.getLongitude());

                float[] results = new float[1];
                Location.distanceBetween(Double.parseDouble(latitudetxt), Double.parseDouble(longitudetxt),
                        Double.parseDouble(lokasiModelList.get(i).getLatitude()), Double.parseDouble(lokasiModelList.get(i).getLongtitude()), results);
                distanceInMeters = results[0];
                // The test is strict, so a distance of exactly 500.0 m counts as outside.
                isWithin500m = distanceInMeters < 500; // within 500 meters of the location
                try {
                    Geocoder geocoder= new Geocoder(getApplicationContext(), Locale.getDefault());
                    List<Address> list = geocoder.getFromLocation(
                            Double.parseDouble(latitudetxt), Double.parseDouble(longitudetxt), 1);
                    // An empty result shows "Waiting for Location"; geocoder failures are only
                    // logged, and a null locality sets empty text.
                    if (list.isEmpty()) {
                        txtlokasi.setText("Waiting for Location");
                    } else if (list.size() > 0) {
                        Address address = list.get(0);
                        String locality = address.getLocality();
                        txtlokasi.setText(locality);
                    }
                } catch (Exception s) {
                    s.printStackTrace();
                }
                if (isWithin500m) {
                    tandamaps.setImageResource(R.drawable.mapsgreen);
                    buttonfinger.setOnClickListener(presensibutton);
                    break;
                } else {
                    buttonfinger.setOnClickListener(presensibuttonfail);
                }
            }
        }
    }

    /**
     * Check-in listener, set only when an office lies within the radius.
     */
    private View.OnClickListener presensibutton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendData();
        }};

    /**
     * Listener for being out of range: it plays the retry sound and shows a toast.
     */
    private View.OnClickListener presensibuttonfail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mpfail.start();
            Toast.makeText(IdcardAmil.this, "Maaf, anda diluar radius.", Toast.LENGTH_LONG).show();

        }};

    /**
     * Both branches adjust brightness and open QrCodeCheck, which finishes this screen; only a
     * missing NRA also shows the brightness value.
     */
    private View.OnClickListener clickImgQr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (nra != null && !nra.equalsIgnoreCase("")) {
                setBrightness(brightness);

                alertdialogimg();
            } else {
                alertdialogimg();
                setBrightness(brightness);
                Toast.makeText(IdcardAmil.this, String.valueOf(brightness), Toast.LENGTH_LONG).show();
            }

        }};
    /**
     * TimerTask runs on a background thread, so it posts to a Handler made on the main thread and
     * cekGps runs there. The first run comes 10800000 ms (3 h) after start, then every 3 h. The
     * fix strings are cleared first, so they stay null when no fix is available.
     */
    public void handlermaps() {

        final Handler handlerMap = new Handler();
        final Runnable UpdateMap = new Runnable() {
            public void run() {
                latitudetxt = null;
                longitudetxt = null;
                cekGps();
            }
        };


        mapTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handlerMap.post(UpdateMap);
            }
        };
        mapTimer.schedule(task, 10800000, 10800000);
    }

    /**
     * Finishes the screen 3000 ms after a successful check-in, going through the main-thread
     * Handler. This timer is not kept in a field, so onDestroy doesn't cancel it.
     */
    public void handlermClose() {

        final Handler handlerClose = new Handler();
        final Runnable closeActivity = new Runnable() {
            public void run() {
                IdcardAmil.this.finish();
            }
        };


        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handlerClose.post(closeActivity);
            }
        };
        timer.schedule(task, 3000);
    }

    /**
     * Same pattern as handlermClose with a 60000 ms delay, started from onCreate.
     */
    public void handlermClose1minute() {

        final Handler handlerClose = new Handler();
        final Runnable closeActivity = new Runnable() {
            public void run() {
                IdcardAmil.this.finish();
            }
        };


        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handlerClose.post(closeActivity);
            }
        };
        timer.schedule(task, 60000);
    }

    /**
     * Can't be dismissed by touching outside. "Lanjut" sends the unconfirmed check-in, and
     * "Cancel" only closes the dialog.
     */
    private void showAlert(){
        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
        alertDialog.setMessage("Anda sudah melakukan presensi, apakah ingin melanjutkan presensi ?")
                .setCancelable(false)
                .setIcon(R.drawable.date1)
                .setTitle("Konfirmasi Presensi")
                .setPositiveButton("Lanjut", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendData404();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        final android.app.AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Downloads the profile photo off the main thread and shows the progress dialog meanwhile. A
     * null URL, an IO error or data that is not an image all yield null, which shows nophoto and a
     * "Failed Load Image" toast.
     */
    private class DownloadTask extends AsyncTask<URL, Void, Bitmap> {
        protected void onPreExecute() {
            mProgressDialog.show();
        }

        protected Bitmap doInBackground(URL... urls) {
            URL url = urls[0];
            HttpURLConnection connection = null;
            if (url == null) return null;

            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

                // decodeStream returns null when the bytes are not a decodable image, which leads
                // to the failure branch.
                return BitmapFactory.decodeStream(bufferedInputStream);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }

            return null;
        }

        protected void onPostExecute(Bitmap result) {
            mProgressDialog.dismiss();

            if (result != null) {
                Uri imageUri = saveImageToInternalStorage(result);
                qrcode.setImageURI(imageUri);

                // The FileProvider authority is the package name, so a provider with that
                // authority must cover this path or getUriForFile throws IllegalArgumentException;
                // the Glide load then replaces the image set just above.
                cekImgLokal = FileProvider.getUriForFile(IdcardAmil.this, getPackageName(), newfile);
                Glide.with(IdcardAmil.this)
                        .load(cekImgLokal)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .placeholder(R.drawable.nophoto)
                        .into(qrcode);

            } else {
                Glide.with(getApplicationContext())
                        .load(R.drawable.nophoto)
                        .centerCrop()
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.nophoto)
                        .into(qrcode);

                Toast.makeText(IdcardAmil.this, "Failed Load Image", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Relaxes the StrictMode policy of the calling thread so the blocking download can run there,
     * and stores the result in the static myBitmap; an IOException returns null.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A malformed photo URL gives a null URL, which DownloadTask turns into the fallback image.
     */
    private void tesimage() {
        URL url = stringToURL(outputFileUri);
        mMyTask = new DownloadTask().execute(url);
    }

    /**
     * Returns null for a malformed string instead of throwing.
     */
    protected URL stringToURL(String sUrl) {
        try {
            URL url = new URL(sUrl);
            return url;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap as JPEG at quality 100 to picFolder/UniqueFileName.jpg, overwriting the
     * previous photo. The returned Uri joins the package name directly to the file path.
     */
    protected Uri saveImageToInternalStorage(Bitmap bitmap) {
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ "/picFolder/";
        newfile = new File(dir);
        newfile = new File(newfile, "UniqueFileName" + ".jpg");

        try {
            // An IOException here is ignored; FileOutputStream below still creates the file if the
            // directory exists.
            newfile.createNewFile();
        } catch (IOException e) {
        }

        try {
            OutputStream stream = null;
            stream = new FileOutputStream(newfile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();

        } catch (IOException e) { e.printStackTrace(); }

        savedImageURI = Uri.parse(getPackageName() + newfile);
        return savedImageURI;
    }

    /**
     * Fetches the day's code with key, org, tanggal and a random "rh" value. kode is set before
     * encoding, so QrCodeCheck gets the text even when drawing fails. An encode failure leaves
     * bitMatrix null, and the resulting exception is swallowed by the outer catch.
     */
    private void requestQRCheckKantor(String url) {
        try {
            java.util.Map<String, String> params = new HashMap<>();
            params.put("key", keyS);
            params.put("org", orgS);
            params.put("tanggal", datecheckoffice);
            params.put("rh", Utils.getSaltNumber());

            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        final StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject jObj = new JSONObject(response);
                    txtqrfromapi = jObj.getString("text");

                    //Encode with a QR Code image
                    kode = txtqrfromapi;
                    MultiFormatWriter multiFormatWriter=new MultiFormatWriter();
                    BitMatrix bitMatrix = null;
                    try {
                        bitMatrix = multiFormatWriter.encode(kode.toString(), BarcodeFormat.QR_CODE,200,200);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }

                    // Painted pixel by pixel, 200 × 200 = 40000 setPixel calls, black where the
                    // matrix bit is set and white elsewhere.
                    ImageBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

                    for (int i = 0; i < 200; i++) {//width
                        for (int j = 0; j < 200; j++) {//height
                            ImageBitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK: Color.WHITE);
                        }
                    }
                } catch (Exception e) {
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ){};

        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * playersReleased is set before the players are released so that late network callbacks see
     * it. Location updates stop through mgr, and the map timer is cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        playersReleased = true;
        mgr.removeUpdates(this);
        if (mapTimer != null) mapTimer.cancel();
        if (mp != null) mp.release();
        if (mpdanger != null) mpdanger.release();
        if (mpfail != null) mpfail.release();
    }

    /**
     * Returning false marks no navigation item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }
}
