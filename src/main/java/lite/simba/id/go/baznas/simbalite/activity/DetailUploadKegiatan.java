/*
 * Shows one uploaded activity record passed in through Intent extras: its photo, author name and
 * description, date, and a map location. The map loads asynchronously, and a Timer posts to a
 * main-thread Handler every 3 seconds so the location marker is placed once the map exists. A user
 * whose stored role is "Super admin" gets a delete button. It first calls the Telegram Bot API
 * deleteMessage with the record's message id. Only if that succeeds does it POST the upload id,
 * with the org and key from the "isLogin" preferences, to the app backend, closing the screen on
 * status "000".
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONObject;

/**
 * Implementing OnMapReadyCallback lets getMapAsync hand the GoogleMap to onMapReady once the
 * fragment has built it.
 */
public class DetailUploadKegiatan extends AppCompatActivity implements OnMapReadyCallback {

    private Toolbar  _toolbar;
    private ImageView imgkegiatan;
    private TextView captionview, dateview;
    /**
     * Filled from Intent extras by initData; lattxt and longtxt stay as text and are parsed only
     * when the marker is placed.
     */
    private String namaamiltxt,deskripsitxt,phototxt,tanggaltxt,longtxt,lattxt;
    /**
     * Stays null until onMapReady runs, and mapsOnline checks it before touching the map.
     */
    public GoogleMap mMap;
    /**
     * Once non-null, this marks the marker as placed, so every later timer tick in mapsOnline
     * returns at once.
     */
    private Marker locationMarker;
    private String photo;
    private String sessiond,emaildb,namadb,orgdb,roled,smbkey;
    private Button deleteImage;
    private String idmessagetxt;
    private String iduploadtxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_upload_kegiatan);

        // Of these login values, only orgdb and smbkey are used later, in the backend delete
        // request.
        SharedPreferences signn = getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        sessiond = signn.getString("session", null);
        emaildb = signn.getString("email", null);
        namadb = signn.getString("name", null);
        smbkey = signn.getString("smbkey", null);
        orgdb = signn.getString("orgfull", null);

        SharedPreferences dprofile = getSharedPreferences("detailProfile", Context.MODE_PRIVATE);
        roled = dprofile.getString("role", null);

        photo = "https://previews.123rf.com/images/tuktukdesign/tuktukdesign1606/tuktukdesign160600104/59070121-user-icon-mann-profil-gesch%C3%A4ftsmann-avatar-person-symbol-in-vektor-illustration.jpg\";\n";
        // Must run before the views are filled and before foto(), because it sets the text and
        // photo fields they read.
        initData();

        SupportMapFragment mapFragment= (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapupload);
        // The map arrives later through onMapReady; the timer started next keeps polling until
        // both the map and the marker are in place.
        mapFragment.getMapAsync(this);

        handlermaps();

        deleteImage = (Button) findViewById(R.id.deleteimage);

        // The comparison ignores case, so "super admin" also enables deletion; any other role
        // hides the button entirely.
        if (roled.equalsIgnoreCase("Super admin")) {
           deleteImage.setOnClickListener(deletemessage);
        }else {
          deleteImage.setVisibility(View.GONE);
       }

        imgkegiatan = findViewById(R.id.imgFoto);
        captionview = (TextView) findViewById(R.id.isideskripsi);
        dateview = (TextView)findViewById(R.id.isidate);

        dateview.setText(tanggaltxt);
        // Missing extras are concatenated as the text "null", for example "null,\nnull".
        captionview.setText(namaamiltxt+",\n"+deskripsitxt);

        // Called after imgkegiatan is bound, since Glide loads into that view.
        foto();

        _toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Detail Upload Kegiatan");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the toolbar carries only the home arrow enabled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled by setDisplayHomeAsUpEnabled arrives here as android.R.id.home and
        // closes the screen.
        if (id == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initData(){
        namaamiltxt = getIntent().getStringExtra("namaamil");
        phototxt = getIntent().getStringExtra("photo");
        deskripsitxt = getIntent().getStringExtra("deskripsi");
        tanggaltxt = getIntent().getStringExtra("tanggal");
        longtxt = getIntent().getStringExtra("long");
        lattxt = getIntent().getStringExtra("lat");
        idmessagetxt = getIntent().getStringExtra("idmessage");
        iduploadtxt = getIntent().getStringExtra("idupload");

    }

    private void foto(){
        // A null or empty photo extra falls back to a bundled drawable instead of a URL.
        if (phototxt == null || phototxt.isEmpty()){
            // thumbnail(0.5f) shows a half-size preview first; memory caching is skipped, so each
            // load is served from the disk cache or the source.
            Glide.with(getApplicationContext())
                    .load(R.drawable.black_scanner)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .into(imgkegiatan);
        }else {
            Glide.with(getApplicationContext())
                    .load(phototxt)
                    .thumbnail(0.5f)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgkegiatan);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // This country-wide view at zoom 4 is shown until the timer places the activity marker at
        // zoom 12.
        LatLng indonesia=new LatLng(-2.0552254,118.9101838);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(indonesia)      // Sets the center of the map to indonesia
                .zoom(4)                   // Sets the zoom
                .tilt(20)                   // Sets the tilt of the camera
                .build();                   // Creates a CameraPosition from the builder
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    private void mapsOnline(){
        if (mMap == null || locationMarker != null) {
            return; // the map is not ready yet, or the marker is already placed
        }
        // lattxt and longtxt must be decimal degree strings such as "-6.2"; Double.parseDouble
        // throws on null or malformed text.
        LatLng lokasiKegiatan = new LatLng(Double.parseDouble(lattxt),Double.parseDouble(longtxt));
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(lokasiKegiatan)
                .zoom(12)
                .tilt(20)
                .build();
        // The camera moves before the marker is added, and both use the same parsed coordinates.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        locationMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lattxt), Double.parseDouble(longtxt)))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_maps))
                .title(namaamiltxt));
    }
    // timer untuk maps
    public void handlermaps() {
        // The first run comes after 3000 ms, then repeats every 3000 ms on the Timer's own thread.
        // For example, if the map is ready at 1.2 s, the marker appears at the 3 s tick; if it is
        // ready at 4 s, at the 6 s tick.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The post moves the work onto the Handler's thread, because map calls must not
                // run on the Timer thread.
                handlermaps.post(UpdateMap);
            }
        }, 3000, 3000);
    }
    /**
     * Created during construction on the main thread, so this Handler runs posted Runnables on the
     * main looper.
     */
    final Handler handlermaps = new Handler();
    private Timer timer;

    @Override
    protected void onDestroy() {
        // The Timer is cancelled first, so no new posts arrive; then any post already queued is
        // removed, so mapsOnline never runs after destruction.
        if (timer != null) {
            timer.cancel();
        }
        handlermaps.removeCallbacks(UpdateMap);
        super.onDestroy();
    }

    final Runnable UpdateMap = new Runnable() {

        @Override
        public void run() {
            mapsOnline();
        }
    };

    View.OnClickListener deletemessage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // deleteMessage is the Telegram Bot API method that removes a message from a chat by
            // chat_id and message_id.
            String url = "https://api.telegram.org/bot<BOT_TOKEN>/deleteMessage";
            getDelete(url);
        }
    };

    private void getDelete(final String urls){
        // This starts as the bare endpoint and is replaced by the query-string form only if
        // ConnectionManager.requestUrl returns without an IOException.
        String url = urls;

        try {
            Map<String,String> params = new HashMap<>();
            // idmessagetxt comes from the "idmessage" extra, and calling toString on it requires
            // that extra to be present.
            params.put("message_id", idmessagetxt.toString());
            params.put("chat_id","<CHAT_ID>");

            url = ConnectionManager.requestUrl(urls,params);
        } catch (IOException e) {
            e.printStackTrace();
        }


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,

                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Telegram answers with a JSON "ok" boolean, which getString turns
                            // into "true" or "false".
                            if (obj.getString("ok").equalsIgnoreCase("true")) {
                                // The backend record is updated only after Telegram confirms the
                                // deletion, so a failed Telegram call leaves the backend
                                // unchanged.
                                sendUpdateIdMessage();
                                Toast.makeText(DetailUploadKegiatan.this, "Success Delete", Toast.LENGTH_LONG).show();
                            }else{
                                // A false "ok" is reported to the user as the 48-hour limit
                                // Telegram puts on deleting bot messages.
                                Toast.makeText(DetailUploadKegiatan.this, "Failed Deleted, > 48 jam", Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            // Reached when the body is not JSON or has no "ok" field.
                            Toast.makeText(DetailUploadKegiatan.this, "Failed Delete", Toast.LENGTH_LONG).show();
                        }
                    }

                }, new com.android.volley.Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error codes land here instead of in onResponse.
                Toast.makeText(DetailUploadKegiatan.this, "Failed Delete", Toast.LENGTH_LONG).show();
            }
        }){
        };

        MyApplication.getInstance().addToRequestQueue(stringRequest);

    }

    private void sendUpdateIdMessage(){

        // The URL is the constant endpoint plus "rh" plus the value from Utils.getSaltNumber().
        String url =ConnectionManager.CM_Post_Delete_Upload+"rh"+ Utils.getSaltNumber();

        StringRequest postrequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Success closes the screen without a toast; any other status code shows the
                    // failure toast and keeps the screen open.
                    if (obj.getString("status_code").equalsIgnoreCase("000")) {
                        finish();
                    }else {
                        Toast.makeText(DetailUploadKegiatan.this, "Fail send Telegram", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(DetailUploadKegiatan.this, "Fail send Telegram", Toast.LENGTH_LONG).show();
                }
            }

        }, new com.android.volley.Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DetailUploadKegiatan.this, "Fail send Telegram", Toast.LENGTH_LONG).show();
            }
        }){

            @Override
            protected Map<String, String> getParams(){
                // Volley sends these values form-encoded in the POST body, and org, id and key
                // must all be non-null.
                Map<String, String> params = new HashMap<>();
                params.put("org",orgdb.toString());
                params.put("id",iduploadtxt.toString());
                params.put("key",smbkey.toString());
                return params;
            }
        };

        // retry policy with a longer timeout
        postrequest.setRetryPolicy(new DefaultRetryPolicy(50000,  DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Runs with a 50000 ms timeout per attempt, while the retry count and backoff keep
        // Volley's defaults.
        MyApplication.getInstance().addToRequestQueue(postrequest);
    }

}
