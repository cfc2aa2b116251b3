/*
 * Records a participant's attendance from a typed code. The event code, activity code and session
 * come from the launching Intent, and the organisation and access key come from the "isLogin"
 * preferences. The send button checks the input and then calls sendData. sendData posts those
 * values with the typed code, and the reply's status_code picks the toast that is shown.
 * getPresence sends the same data as a GET query instead, and on success it opens
 * Activity_New_Presensi and closes this screen. Both requests read the input field and the fields
 * loaded in onCreate, so those must be set first.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Input_Barcode extends AppCompatActivity {

    private EditText kode;
    private Button send;
    private TextView tglbarcode;
    private String formattedDate;
    private String name;
    private String personName;
    private String email;
    private String personPhotoUrl;
    private String presensi1;
    private String presensi2;
    private String presensi3;
    private String presensi4;
    private String presensi5;
    private String presensi6;
    private String presensi7;
    private String presensi8;
    private String username;
    private String idcard;
    private String photo;
    private String urlphoto;
    private String barcode;
    private String idbarcode;
    private String sertifikat;
    private String presensireg;
    private String ttd;
    private String sppd;
    private String goodybag;
    private String urgent_note;
    private Toolbar _toolbar;
    private ProgressDialog mProgressDialog;
    private String session;
    private String emaildb;
    private String key;
    private String kodeorg;
    /**
     * smbkey and kodeorg are sent as the "key" and "org" parameters of every request; either is
     * null if the preference was never saved.
     */
    private String smbkey;

    /**
     * Filled from the "kodekegiatan", "kodeevent" and "sesi" Intent extras; kodekegiatanT is sent
     * as the activity id and kodeeventT as the event id.
     */
    private String kodekegiatanT;
    private String kodeeventT;
    private String sesi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forminputbarcode);

        // Intent extras are read before the button is wired, so the event and activity codes are
        // in place before any click can send them.
        initdata();

        SharedPreferences pref = getSharedPreferences("isLogin", MODE_PRIVATE);
        session = pref.getString("session", null);
        emaildb = pref.getString("email", null);
        kodeorg = pref.getString("orgfull", null);
        smbkey = pref.getString("smbkey", null);
        Calendar c = Calendar.getInstance();
        // Pattern is day/month/year, a literal T, then 24-hour time; the label is set once here
        // and is not refreshed while the screen stays open.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss");
        formattedDate = df.format(c.getTime());

        name = pref.getString("name", null);
        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        tglbarcode = findViewById(R.id.tgl_input_barcode);
        tglbarcode.setText(formattedDate);
        kode = findViewById(R.id.input_code);
        send = findViewById(R.id.sendbarcode);
        send.setOnClickListener(saveListener);


        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Input Barcode Presensi");

    }

    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Rejects the placeholder text in any letter case, and any code under two
                // characters; a one-character code such as "7" fails the length check.
                if (kode.getText().toString().equalsIgnoreCase("masukan kode barcode disini") || kode.getText().toString().length() < 2 || kode.getText().toString().isEmpty()) {
                    Toast.makeText(Input_Barcode.this, "Mohon masukan kode barcode dengan benar", Toast.LENGTH_SHORT).show();
                } else {
                    // sendData only queues the request, so the "Send" toast appears before the
                    // server answers; the outcome toast comes later from the response callbacks.
                    sendData();
                    Toast.makeText(Input_Barcode.this, "Send", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // After finish() the call still falls through to the superclass, which receives the
            // same item.
            finish(); // close this activity and return to preview activity (if there is any)
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated; returning true keeps the options menu enabled but empty.
        return true;
    }

    /**
     * A missing extra leaves its field null, and that null is then passed as a request parameter.
     */
    private void initdata(){
        sesi=getIntent().getStringExtra("sesi");
        kodeeventT= getIntent().getStringExtra("kodeevent");
        kodekegiatanT=getIntent().getStringExtra("kodekegiatan");
    }

    private void sendData() {

        // POST to the attendance endpoint; each parameter is placed in the form body and not in
        // the URL.
        StringRequest strReq = new StringRequest(Request.Method.POST, ConnectionManager.CM_POST_PRESENSI, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // "000" means success: the input is cleared and its hint set to "-", so the
                    // next code can be typed straight away.
                    if (jObj.getString("status_code").equalsIgnoreCase("000")) {
                        JSONObject jObj2 = new JSONObject(response);
                        String status = jObj2.getString("status");
                        kode.setText(null);
                        kode.setHint("-");
                        hideProgressDialog();
                        Toast.makeText(Input_Barcode.this, "Sukses", Toast.LENGTH_LONG).show();
                    } else if (jObj.getString("status_code").equalsIgnoreCase("404")) {
                        Toast.makeText(Input_Barcode.this, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                        hideProgressDialog();

                    } else {
                        Toast.makeText(Input_Barcode.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    }
                } catch (JSONException ignored) {
                    Toast.makeText(Input_Barcode.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Input_Barcode.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to presence url
                Map<String, String> params = new HashMap<String, String>();
                params.put("org", kodeorg);
                params.put("key", smbkey);
                params.put("id_peserta", kode.getText().toString());
                params.put("id_presensi", kodekegiatanT);
                params.put("id_event", kodeeventT);
                params.put("device", "Android");
                return params;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                50000, //timeout (50 seconds)
                0, //max number of retry
                1)); //no backoff

        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Builds and shows the dialog only when none exists yet; once created, later calls do nothing,
     * even after it has been dismissed.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Send Data...");
            mProgressDialog.setTitle("Status");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was created or it is not showing, so the response callbacks can
     * call it unconditionally.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    private void getPresence(String url) {
        // Without the access key no request is made; the user is told to log out and log in again.
        if (smbkey == null) {
            Toast.makeText(Input_Barcode.this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("org", kodeorg);
            params.put("key", smbkey);
            params.put("presence_id", kodekegiatanT);
            params.put("participants_id", kode.getText().toString());
            params.put("event_id", kodeeventT);
            params.put("device", "Android");
            params.put("r", Utils.getSaltString()); // r == random, so that the request reaches the server every time without cache
            // Adds the parameters to the URL as a query string; if this throws, the URL stays as
            // passed in, with no parameters.
            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Only "000" is handled: the screen is replaced by Activity_New_Presensi. Any
                    // other status, parse error or network error is ignored without a message.
                    if (jObj.getString("status_code").equalsIgnoreCase("000")) {
                        JSONObject jObj2 = new JSONObject(response);
                        String status = jObj2.getString("status");
                        kode.setText(null);
                        kode.setHint("-");
                        hideProgressDialog();
                        Intent intent = new Intent(Input_Barcode.this, Activity_New_Presensi.class);
                        startActivity(intent);
                        finish();
                        Toast.makeText(Input_Barcode.this, "Sukses", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

}
