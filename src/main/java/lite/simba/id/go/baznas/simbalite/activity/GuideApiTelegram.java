/*
 * Collects a photo and a caption, uploads them to the backend with the login values stored on the
 * device and the current GPS coordinates, and then forwards the stored photo with a caption to a
 * Telegram chat. The photo comes from the camera or the gallery. onActivityResult decodes it into
 * a Base64 JPEG held in static fields, and saveListener checks the key, photo and caption before
 * sendFoto posts them. A success answer from the backend supplies the photo reference and caption
 * that sendPhoto reads, so sendPhoto only runs from that answer. Coordinates come from GPSTracker
 * in cekGps at start, after a permission grant and every three hours from a Timer. All requests go
 * through the application-wide Volley queue.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.utils.AlbumStorageDirFactory;
import lite.simba.id.go.baznas.simbalite.utils.BaseAlbumDirFactory;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.GPSTracker;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideApiTelegram extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback, LocationListener {
    private Uri galleryUri;
    private Toolbar _toolbar;
    Button uploadButton;
    Button cancelButton;
    private EditText subjectuploadview;
    private EditText deskripsiuploadview;
    private Bitmap photo;
    private String texttelegram;
    /**
     * Static, so this value, like the other static fields here, is shared by every instance of
     * this screen in the process and outlives a finished instance.
     */
    private static String email;
    final int CROP_PIC = 2;
    private String photocb;

    /**
     * Base64 JPEG of the chosen photo, set in onActivityResult and sent as the img field. It is
     * cleared after a successful upload and on cancel.
     */
    private static String imagecode;
    private static String imageReplace;
    private static final int GALLERY_CAPTURE_IMAGE_REQUEST_CODE_A = 200;
    private Uri outputFileUri;
    private Location _location;
    private LocationManager mgr;
    private boolean isWithin1km;
    private ImageView imageFoto;
    /**
     * Only checked for being non-empty in saveListener. It works as the flag that a photo has been
     * chosen, for example "report_123.jpg" for a camera shot.
     */
    private static String imageName;
    private static String dir;

    private static String orgdb;
    private GoogleMap mMap;
    private String TAG = GuideApiTelegram.class.getSimpleName();
    /**
     * Path of the file the camera app was asked to write. onActivityResult reads it back when the
     * camera request code returns.
     */
    private static String picturePath = "";
    /**
     * Text coordinates written by cekGps and sent with the upload. handlermaps sets them to null
     * before each refresh.
     */
    private static String longitudetxt;
    private static String latitudetxt;
    private static String latfromholder;
    private static String longfromholder;
    private static String status;
    private double latOnchange;
    private double longOnchange;
    private static String idpeserdaFb;
    private static String emaildb;
    private float distanceInMeters;
    private static String nama_amiltxt;
    private static String smbkey;
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
    private static final int TAKE_PICTURE_A = 121;
    private static String sessiond;
    private static String kode;

    private ProgressDialog mProgressDialog;
    /**
     * Drives the three-hour coordinate refresh started in handlermaps. onDestroy cancels it so its
     * thread does not keep posting to a finished screen.
     */
    private Timer timer;

    /**
     * The photo dialog maps position 0 to the camera and any other position to the gallery, so the
     * order of these labels decides the action.
     */
    String[] upload = {
            "Take picture",
            "Choose from Gallery",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guideapi_telegram);
        // checkSelfPermission on the activity only exists from API 23, and so does the runtime
        // request in askPermissions.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                askPermissions();
            }
        }
        // mgr is kept for onRequestPermissionsResult and onDestroy, while lm is only used during
        // this setup.
        mgr = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // The location requests below only run when fine or coarse location is already held.
        // The rest of the setup runs either way.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        // Asks for GPS fixes at most every 2000 ms or after 10 m of movement. onLocationChanged
        // stores them in latOnchange and longOnchange.
        lm.requestLocationUpdates( LocationManager.GPS_PROVIDER, 2000, 10, this);
        // The true flag limits the choice to enabled providers, so there is none when every
        // provider is off. The last known fix may be null on a device that has never had one.
        String bestProvider = lm.getBestProvider(new Criteria(), true);
        _location = bestProvider != null ? lm.getLastKnownLocation(bestProvider) : null;

        if (_location != null) {
            // Seeds the change fields with the cached fix at once, instead of waiting for the
            // first GPS callback.
            onLocationChanged(_location);
        }
        }
        // Fills latitudetxt and longitudetxt before the user can press upload. Without permission
        // they stay as the static fields already hold them.
        cekGps();
        email = MyApplication.getInstance().getPrefManager().getUser().getAmilEmail();
        SharedPreferences isLogin = getSharedPreferences("isLogin", MODE_PRIVATE);
        // All of these are read once per onCreate. Each is null when its key was never stored, and
        // saveListener refuses the upload when smbkey is null or empty.
        sessiond = isLogin.getString("session", null);
        emaildb = isLogin.getString("email", null);
        orgdb =isLogin.getString("orgfull", null);
        smbkey =isLogin.getString("smbkey", null);
        nama_amiltxt =isLogin.getString("name", null);


        Log.d(TAG, "sessiond present: " + (sessiond != null));

        // Camera shots are written under the public Pictures folder. mkdirs makes the folder on
        // first use and does nothing when it already exists.
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picFolder/";
        File newdir = new File(dir);
        newdir.mkdirs();
        mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        _toolbar = (Toolbar)findViewById(R.id.toolbar);
        deskripsiuploadview = (EditText)findViewById(R.id.deskripsiupload);
        cancelButton = (Button)findViewById(R.id.cancelButton);
        uploadButton =(Button)findViewById(R.id.uploadButton);
        uploadButton.setOnClickListener(saveListener);
        cancelButton.setOnClickListener(cancelListener);
        imageFoto = (ImageView) findViewById(R.id.imageFoto);
        imageFoto.setOnClickListener(photoListener);
        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Token Telegram");
        // Starts the repeating coordinate refresh. The first run comes three hours after creation,
        // not at once.
        handlermaps();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks and any other request code leave the current photo untouched.
        if (resultCode != RESULT_OK || (requestCode != TAKE_PICTURE_A && requestCode != GALLERY_CAPTURE_IMAGE_REQUEST_CODE_A)) {
            return;
        }
        // The camera wrote to picturePath; the gallery hands its pick in the result.
        Uri picked = requestCode == TAKE_PICTURE_A ? Uri.fromFile(new File(picturePath)) : intent.getData();
        // If the stream cannot be decoded, decodeStream gives null and compress throws
        // NullPointerException. The RuntimeException branch then shows the toast and keeps the old
        // photo fields.
        try (InputStream in = getContentResolver().openInputStream(picked)) {
            photo = BitmapFactory.decodeStream(in);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Re-encodes every source as JPEG at quality 80, so the backend always receives JPEG
            // data whatever format was picked.
            photo.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
            // NO_WRAP keeps the Base64 text on one line, without line breaks, for the form field.
            imagecode = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
            imageName = picked.getLastPathSegment();
            imageFoto.setImageBitmap(photo);
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "Foto tidak bisa dibaca", Toast.LENGTH_SHORT).show();
        }
    }

    /** Tapping the picture offers the choices of upload: the camera or the gallery. */
    View.OnClickListener photoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(GuideApiTelegram.this).setTitle("Upload Photo")
                    .setItems(upload, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int pos) {
                            if (pos == 0) {
                                // The millisecond timestamp gives each shot its own file in dir,
                                // so earlier shots are not overwritten.
                                File f = new File(dir, "report_" + System.currentTimeMillis() + ".jpg");
                                picturePath = f.getPath();
                                // The package name is used as the FileProvider authority, so the
                                // manifest provider must declare that authority and a path
                                // covering dir, or getUriForFile throws IllegalArgumentException.
                                outputFileUri = FileProvider.getUriForFile(GuideApiTelegram.this, getPackageName(), f);
                                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                camera.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                // The camera app needs this grant to write into the content URI it
                                // was given.
                                camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                startActivityForResult(camera, TAKE_PICTURE_A);
                            } else {
                                Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                                startActivityForResult(Intent.createChooser(gallery, "Complete action using"), GALLERY_CAPTURE_IMAGE_REQUEST_CODE_A);
                            }
                        }
                    }).show();
        }
    };

    /**
     * The dialog is built once and reused. Because it is cancelable, the user can close it while
     * the request is still running, and the request goes on.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Mengirim...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
    }

    /**
     * Posts the report to the backend, with "rh" and the value from Utils.getSaltString() appended
     * to the upload address. A status_code of "000" counts as success. Any other code shows a
     * failure message and closes the progress dialog.
     */
    private void sendFoto() {
        // The address is the constant with "rh" and the salt string appended directly, with no
        // separator added here.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConnectionManager.CM_Post_Upload_Kegiatan_Ex+"rh"+Utils.getSaltString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "response send photo upload: " + response);


                try {
                    JSONObject jObj = new JSONObject(response);
                    String status_code = jObj.getString("status_code");

                    // A missing status_code or photo key throws JSONException and ends in the
                    // catch branch below.
                    if (status_code.equalsIgnoreCase("000")) {
                        photocb = jObj.getString("photo");
                        // Built here so sendPhoto can read the caption later from its own request
                        // thread.
                        texttelegram = "Activity Report From : "+nama_amiltxt.toString()+", "+deskripsiuploadview.getText().toString();
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        hideProgressDialog();
                        // Clearing the photo state means a further upload needs a new photo,
                        // because saveListener rejects an empty imageName.
                        imageName = null;
                        imagecode = null;
                        imageFoto.setImageResource(R.drawable.camerablack);
                        // The Telegram post is queued on the application-wide queue, so it carries
                        // on after finish() closes this screen.
                        sendPhoto();
                        finish();
                        Toast.makeText(GuideApiTelegram.this, "Terkirim",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(GuideApiTelegram.this, "Pengiriman gagal",
                                Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    }
                } catch (JSONException e) {
                    // JSON error
                    Log.e(TAG, "json parsing error upload kegiatan: " + e.getMessage());
                    Toast.makeText(GuideApiTelegram.this, "Pengiriman gagal",
                            Toast.LENGTH_LONG).show();
                    mProgressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only a toast is shown here; the progress dialog is not touched.
                Toast.makeText(GuideApiTelegram.this, "Error Connection, silahkan coba ulang nanti", Toast.LENGTH_SHORT).show();
            }
        })  {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the body, so the description is read at
                // that moment and not when the button was pressed.
                params.put("email", emaildb);
                params.put("img", imagecode);
                params.put("deskripsi", deskripsiuploadview.getText().toString());
                params.put("key", smbkey);
                params.put("org", orgdb);
                // String.valueOf on a null String gives the text "null". With no coordinates yet,
                // both fields are sent as "null".
                params.put("longitude", String.valueOf(longitudetxt));
                params.put("latitude", String.valueOf(latitudetxt));
                // Mask the key before logging
                Map<String, String> logged = new HashMap<String, String>(params);
                logged.put("key", "***");
                Log.d(TAG, "PARAM Upload Foto: " + logged.toString()) ;
                return params;
            }
        };
        // Volley uses a 50000 ms timeout and no retry, so a slow answer does not store the report twice.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                1.0f));

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Both calls only run while the dialog is showing; hide alone would keep the dialog
            // attached to the window.
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // No items are inflated, so the options menu stays empty apart from the home button
        // handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    private static final int CROP_FROM_CAMERA_IMAGE_REQUEST_CODE = 300;
    /**
     * requestPermissions needs API 23 or later. Here it is only reached from the API 23 branch in
     * onCreate.
     */
    protected void askPermissions() {
        // All five permissions are asked for in one request. The request code shares its value,
        // 200, with the gallery code, and onRequestPermissionsResult does not check it.
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA"
        };
        requestPermissions(permissions, GALLERY_CAPTURE_IMAGE_REQUEST_CODE_A);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Fine location is checked again whatever the request code or results are. If it was
        // granted, GPS updates start and the coordinates are read at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, this);
            cekGps();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops GPS callbacks to this listener before the activity goes away.
        mgr.removeUpdates(this);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    View.OnClickListener cancelListener=new View.OnClickListener(){
        public void onClick(View v){
            // Clears every entry in the isFirebase preferences, not just one key. Static photo
            // state is also reset, so a new screen starts without a photo.
            SharedPreferences.Editor editor=getSharedPreferences("isFirebase", MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();
            imagecode = null;
            imageName = null;
            Intent activity = new Intent(GuideApiTelegram.this, MainActivity.class);
            startActivity(activity);
            finish();
        }
    };

    View.OnClickListener saveListener=new View.OnClickListener(){
        public void onClick(View v){
            try {
                // Checks run in order: key, then photo, then caption, then no angle brackets. For
                // example, "a<b" is refused before any request is made.
                if (smbkey != null && !smbkey.isEmpty() && smbkey!= "") {
                    if (imageName == null || imageName.isEmpty()) {
                        Toast.makeText(GuideApiTelegram.this, "Upss foto ketjeh kamu belum dimasukkan", Toast.LENGTH_SHORT).show();
                    } else {
                        if (deskripsiuploadview.getText().toString() == null || deskripsiuploadview.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(GuideApiTelegram.this, "Kuy lah isi caption keren kamu dulu", Toast.LENGTH_SHORT).show();
                        } else {
                            if (deskripsiuploadview.getText().toString().contains("<") || deskripsiuploadview.getText().toString().contains(">")) {
                                Toast.makeText(GuideApiTelegram.this, "Hemmm ada variabel yang tidak diizinkan", Toast.LENGTH_SHORT).show();
                            } else {
                                // The dialog is shown before sendFoto, which the JSON error branch
                                // relies on when it dismisses mProgressDialog directly.
                                showProgressDialog();
                                sendFoto();
                            }
                        }

                    }
                } else {
                    Toast.makeText(GuideApiTelegram.this, "SiMBA Key Null, silahkan cek ke admin.", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };


    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        // Needs cekGps to have set both text coordinates first, because Double.parseDouble throws
        // on null or on text that is not a number.
        double lat = Double.parseDouble(latitudetxt);
        double lon = Double.parseDouble(longitudetxt);
        LatLng tampilawal = new LatLng(lat, lon);
        // Zoom 10 and tilt 20 frame the user's area around the last stored coordinates.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(tampilawal).zoom(10).tilt(20).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        mMap.getUiSettings().setMapToolbarEnabled(false);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }
    }

    /**
     * Without location permission it does nothing. When GPSTracker cannot supply a location, a
     * settings prompt is shown and the coordinate fields are left as they were.
     */
    private void cekGps() {
        // Returns before GPSTracker is built, so without permission no settings prompt is shown
        // and the coordinates keep their current values.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        GPSTracker gps = new GPSTracker(GuideApiTelegram.this);

        // check if GPS enabled
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            // Double.toString gives plain decimal text, for example -6.2 becomes "-6.2", which
            // onMapReady can parse back.
            latitudetxt = Double.toString(latitude);
            longitudetxt = Double.toString(longitude);
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            latOnchange = location.getLatitude();
            longOnchange = location.getLongitude();

        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public void handlermaps() {

        // The Handler is made on the thread that calls handlermaps, which is the main thread from
        // onCreate. Posting to it moves cekGps off the Timer thread so its settings prompt can
        // show.
        final Handler handlerMap = new Handler();
        final Runnable UpdateMap = new Runnable() {
            public void run() {
                // Clearing first means a refresh without permission, or with location off, leaves
                // both fields null until a later read succeeds.
                latitudetxt = null;
                longitudetxt = null;
                cekGps();
            }
        };
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handlerMap.post(UpdateMap);
            }
        };
        // 3*60*60*1000 is 10,800,000 ms, three hours, used as both the first delay and the period.
        // The product fits in an int.
        timer.schedule(task, 3*60*60*1000, 3*60*60*1000);
    }

    private void getToTelegramChat(String req_url){
        // Same text as the caption that sendFoto builds, taken from the current name and
        // description.
        String msg = "Activity Report From : "+nama_amiltxt.toString()+", "+deskripsiuploadview.getText().toString();

        try {
            // Mengisi parameter Query String
            Map<String, String> queryParams = new HashMap<>();
            // The text is URL-encoded here in UTF-8 before requestUrl joins the parameters.
            queryParams.put("text", URLEncoder.encode(msg, "UTF-8"));
            queryParams.put("chat_id", "-383274907");

            // Mendapatkan URL + Query String
            req_url = ConnectionManager.requestUrl(req_url, queryParams);

        } catch ( IOException e ){
            e.printStackTrace();
        }

        StringRequest strReq2 = new StringRequest(Request.Method.GET,
                req_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);

                    // The ok value is read as text and compared with "true". A missing key throws,
                    // and the catch below only logs it.
                    String stats = obj.getString("ok");

                    if (stats.equalsIgnoreCase("true")) {

                        Toast.makeText(GuideApiTelegram.this, "Success Send Telegram", Toast.LENGTH_LONG).show();

                    }else{
                        Toast.makeText(GuideApiTelegram.this, "Fail send Telegram", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {

                    Log.e(TAG, "Error: " + e.getMessage());
                }

            }

        }, new Response.ErrorListener() {

            // Network errors for this request are dropped without a message.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }


        }) {

        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq2);
    }

    private void getToTelegramPhoto(String req_url) {

        try {
            // Mengisi parameter Query String
            Map<String, String> queryParams = new HashMap<>();
            // photo is added as it is, while the caption is URL-encoded. photocb and texttelegram
            // must already be set by a successful sendFoto, or toString throws.
            queryParams.put("photo", this.photocb.toString());
            queryParams.put("chat_id", "-383274907");
            queryParams.put("caption", URLEncoder.encode(this.texttelegram, "UTF-8"));

            // Mendapatkan URL + Query String

            req_url = ConnectionManager.requestUrl(req_url, queryParams);
        } catch ( IOException e ) {
            e.printStackTrace();
        }

        StringRequest strReq2 = new StringRequest(Request.Method.GET, req_url, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String stats = obj.getString("ok");
                    if (stats.equalsIgnoreCase("true")) {
                        Toast.makeText(GuideApiTelegram.this, "Success Send Telegram", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(GuideApiTelegram.this, "Fail send Telegram", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e(GuideApiTelegram.this.TAG, "Error: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {


        };
        MyApplication.getInstance().addToRequestQueue(strReq2);
    }

    private void sendPhoto() {
        // Sends the form fields as a POST to Telegram's sendPhoto method. Volley form-encodes the
        // parameters, so the caption is not pre-encoded here.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.telegram.org/botYOUR_BOT_TOKEN/sendPhoto", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);

                    String stats = obj.getString("ok");

                    if (stats.equalsIgnoreCase("true")) {

                        Toast.makeText(GuideApiTelegram.this, "Success Send Telegram", Toast.LENGTH_LONG).show();

                    }else{
                        Toast.makeText(GuideApiTelegram.this, "Fail send Telegram", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {

                    Log.e(TAG, "Error: " + e.getMessage());
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // networkResponse is null when no HTTP answer came back, for example on a timeout,
                // and the log then shows "null" as the code.
                NetworkResponse responsea = volleyError.networkResponse;
                Log.e(TAG, "Volley error: " + volleyError.getMessage() + ", code: " + responsea);
            }
        })  {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // photocb and texttelegram are both set in sendFoto's success branch just before
                // this request is queued, and nothing here clears them.
                params.put("photo", photocb.toString());
                params.put("chat_id", "-383274907");
                params.put("caption", texttelegram);

                return params;
            }
        };
        // Same policy as the upload: one 50000 ms attempt, not resent on timeout.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                1.0f));

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
