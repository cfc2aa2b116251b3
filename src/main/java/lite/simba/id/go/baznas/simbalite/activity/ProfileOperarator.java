/*
 * Shows the logged-in operator's profile from values cached in SharedPreferences. onCreate reads
 * the "isLogin", "linkPhotoProfile" and "detailProfile" preference files into fields, binds them
 * to the text views, and loads the photo and signature images with Glide once their ImageViews are
 * found. The edit icons open TakePictureFoto and Signature, and the toolbar's up button and the
 * back key close the screen. requestDetailProfile can refresh the same fields and views from a GET
 * request. The hidden generate button clears the "isFirebase" preferences before opening
 * GuideApiTelegram.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All displayed values live in the String fields below: onCreate fills them from preferences, and
 * requestDetailProfile may overwrite the profile ones with server data.
 */
public class ProfileOperarator extends AppCompatActivity {

    private Toolbar _toolbar;
    /**
     * Login session, email and name from "isLogin", plus the photo URL from "linkPhotoProfile";
     * each is null when its key was never stored, because getString is given null as the default.
     */
    private String sessiond, emaildb,namadb,linkphoto,replacephoto;
    private TextView email,namaopr,jabatantxt,roletxt,gendertxt,tgllahirtxt,niatxt,inisialtxt;
    /**
     * Profile details from the "detailProfile" preferences; nra is shown in the NIA view at start,
     * while niad reaches the screen only after requestDetailProfile succeeds.
     */
    private  String jabatand,inisiald,niad,genderd,tgllahird,roled,signatured,photod,idamil,nra;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    private TextView _txtdate;
    private String formattedDate;
    private ImageView Ufoto,Usignatur,headerimg,editfoto,editsignature;
    /**
     * Copies of the photo and signature URLs passed to Glide, set only when the preferred source
     * is non-empty.
     */
    private String personPhotoUrl,personSignarute;
    private Button generate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences shr = getSharedPreferences("isLogin", MODE_PRIVATE);
        setContentView(R.layout.profile);
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar mCal = Calendar.getInstance();
        // Today's date as two-digit day, two-digit month and four-digit year, formatted in the
        // device's default locale, and shown in the oprDate view below.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = sdf.format(mCal.getTime());
        // A missing session stays null, which later makes requestDetailProfile stop with its
        // re-login message instead of sending a request.
        sessiond = shr.getString("session", null);
        emaildb = shr.getString("email", null);
        namadb = shr.getString("name", null);
        SharedPreferences shlink = getSharedPreferences("linkPhotoProfile", MODE_PRIVATE);
        linkphoto = shlink.getString("link",null);
        SharedPreferences getdetail = getSharedPreferences("detailProfile", MODE_PRIVATE);
        jabatand = getdetail.getString("function",null);
        inisiald = getdetail.getString("initial",null);
        niad = getdetail.getString("nia",null);
        nra = getdetail.getString("nra",null);
        genderd = getdetail.getString("gender",null);
        tgllahird = getdetail.getString("dob",null);
        roled = getdetail.getString("role",null);
        photod = getdetail.getString("foto_path",null);
        signatured = getdetail.getString("signature",null);
        idamil = getdetail.getString("idamil",null);

        // Builds the date dialog before any views are looked up, since it needs only the activity
        // context.
        setDateTimeField1();
        _txtdate =(TextView) findViewById(R.id.oprDate);
        _txtdate.setText(formattedDate);
        generate = (Button)findViewById(R.id.generatetoken);
        generate.setOnClickListener(openGenerate);
        // The button is hidden right after its listener is attached, so openGenerate cannot be
        // reached while it stays GONE.
        generate.setVisibility(View.GONE);
        editfoto = (ImageView) findViewById(R.id.edit_foto);
        editsignature = (ImageView)findViewById(R.id.edit_signature);
        Ufoto = (ImageView)findViewById(R.id.user_profile_photo);
        Usignatur = (ImageView)findViewById(R.id.signature_user);
        // foto and signatureshared must run after Ufoto and Usignatur are found, because Glide
        // loads straight into those views.
        foto();
        signatureshared();
        headerimg = (ImageView)findViewById(R.id.header_cover_image);
        email = (TextView)findViewById(R.id.email_profile);
        namaopr = (TextView) findViewById(R.id.user_profile_name);
        jabatantxt = (TextView)findViewById(R.id.jabatanprofile);
        roletxt = (TextView)findViewById(R.id.role_profile);
        gendertxt = (TextView)findViewById(R.id.jnskelamin_profile);
        tgllahirtxt = (TextView)findViewById(R.id.tgllhr_profile);
        niatxt = (TextView)findViewById(R.id.user_profile_nia);
        inisialtxt = (TextView) findViewById(R.id.inisial_profile);
        jabatantxt.setText(jabatand);
        inisialtxt.setText(inisiald);
        // The NIA view shows the stored "nra" value here, whereas requestDetailProfile fills it
        // with the server's "nia" field.
        niatxt.setText(nra);
        tgllahirtxt.setText(tgllahird);
        gendertxt.setText(genderd);
        roletxt.setText(roled);
        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar below relies on this toolbar being installed as the action bar
        // first.
        setSupportActionBar(_toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Profile Operator");
        editfoto.setOnClickListener(editfotoclick);
        editsignature.setOnClickListener(editsignatureclick);
        email.setText(emaildb);
        namaopr.setText(namadb);
    }
    /**
     * Opens TakePictureFoto without finishing, so this screen stays on the back stack; the photo
     * here is loaded only in onCreate, so returning does not reload it.
     */
    private View.OnClickListener editfotoclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ProfileOperarator.this,TakePictureFoto.class);
            startActivity(intent);
        }
    };
    /**
     * Opens Signature the same way; the signature image is likewise loaded only in onCreate.
     */
    private View.OnClickListener editsignatureclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ProfileOperarator.this,Signature.class);
            startActivity(intent);
        }
    };
    /**
     * Prepares a DatePickerDialog opened at today's year, month and day; the callback puts the
     * chosen date into a Calendar local to it.
     */
    private void setDateTimeField1() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this activity; super still runs for every item.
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

    /**
     * Clears every key in the "isFirebase" preferences with a synchronous commit before starting
     * GuideApiTelegram, then finishes so back does not return to this instance.
     */
    View.OnClickListener openGenerate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences shr = getSharedPreferences("isFirebase", MODE_PRIVATE);
            SharedPreferences.Editor editor1 = shr.edit();
            editor1.clear();
            editor1.commit();
            Intent intent = new Intent(ProfileOperarator.this, GuideApiTelegram.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Sends a GET to url with session and email added by ConnectionManager.requestUrl, and on
     * status "000" updates the detail fields and views. A null session stops early with a toast
     * asking the user to log out and in again; if building the URL throws IOException, the bare
     * url is sent without those values.
     */
    private void requestDetailProfile(String url){
        if(sessiond==null){
            Toast.makeText(ProfileOperarator.this,"Mohon lakukan request ulang, logout kemudian login kembali.",Toast.LENGTH_SHORT).show();
            return;
        }
        try{
            Map<String, String> params = new HashMap<>();
            params.put("session",sessiond);
            params.put("email", emaildb);
            url = ConnectionManager.requestUrl(url,params);
        }catch (IOException ie){
            ie.printStackTrace();
        }
        StringRequest strReq = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ContentValues", "response detail: " + response);
                try {
                    // A reply that is not JSON or lacks a key falls into the empty catch, so
                    // fields set before the failure keep their new values and the rest stay as
                    // they were.
                    JSONObject obj = new JSONObject(response);
                    // Status codes are compared as strings: "301" and "203" only show a toast and
                    // leave the current values, while "000" replaces them.
                    if (obj.getString("status_code").equalsIgnoreCase("301")) {
                        Toast.makeText(ProfileOperarator.this,"Page is Forbidden",Toast.LENGTH_LONG).show();
                    }else if(obj.getString("status_code").equalsIgnoreCase("203")){
                        Toast.makeText(ProfileOperarator.this,"Session Expired",Toast.LENGTH_LONG).show();
                    }else if((obj.getString("status_code").equalsIgnoreCase("000"))) {
                        JSONObject amil = obj.getJSONObject("amil");
                        JSONArray roleAmil = amil.getJSONArray("functions");
                        jabatand = amil.getString("function");
                        inisiald = amil.getString("initial");
                        niad = amil.getString("nia");
                        genderd = amil.getString("gender");
                        tgllahird = amil.getString("dob");
                        jabatantxt.setText(jabatand);
                        inisialtxt.setText(inisiald);
                        niatxt.setText(niad);
                        tgllahirtxt.setText(tgllahird);
                        gendertxt.setText(genderd);

                        // Each entry in "functions" overwrites roled and the role view, so only
                        // the last name stays; two entries named A then B leave B shown, and an
                        // empty array keeps the previous role.
                        for (int i = 0; i < roleAmil.length(); i++) {
                            JSONObject jsonObject = (JSONObject) roleAmil.get(i);
                            roled = jsonObject.getString("name");
                            roletxt.setText(roled);

                        }
                    }
                }catch (Exception e){

                }
            }},
                new Response.ErrorListener() {
                    // Network failures are ignored, with no message to the user.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }){
        };
        // 50000 ms timeout with Volley's default retry count and backoff multiplier; the request
        // goes onto the queue from MyApplication.getInstance().
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Prefers the URL saved in "linkPhotoProfile"; when it is null or empty, falls back to the
     * "foto_path" value from "detailProfile".
     */
    private void foto(){
        if(linkphoto!=null && !linkphoto.isEmpty()) {
            personPhotoUrl = linkphoto;
            // A half-size thumbnail shows first; the memory cache is skipped while source and
            // result are kept in the disk cache.
            Glide.with(getApplicationContext()).load(personPhotoUrl).thumbnail(0.5f).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(Ufoto);
        }else{
            Glide.with(getApplicationContext()).load(photod).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(Ufoto);
        }
    }
    /**
     * Loads the "signature" URL when it is present, otherwise the background_scan drawable as a
     * placeholder in the signature view.
     */
    private void signatureshared(){
        if(signatured!=null  && !signatured.isEmpty()) {
            personSignarute = signatured;
            Glide.with(getApplicationContext()).load(personSignarute).thumbnail(0.5f).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(Usignatur);
        }else{
            Glide.with(getApplicationContext()).load(R.drawable.background_scan).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(Usignatur);

        }
    }
}
