/*
 * Records a daily activity note. Submit sends the typed text with the day captured when the screen
 * opened and the session values read from the "isLogin" preferences. Submission chains two Volley
 * POSTs: sendDataAktifitas posts the text, and only a reply with status_code "000" leads to
 * sendData, which posts a presence record with a fixed note. Both requests use the session fields
 * read once in onCreate, and each gets a single 50000 ms attempt. Cancel and the up arrow leave
 * the screen, and cancel also starts IdcardAmil.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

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

public class FormAktifitasHarian extends AppCompatActivity{
    private Toolbar _toolbar;
    private Button submit, cancel;
    private EditText etaktifitasharian;
    private String formattedDate;
    private String orgS, nama_lembaga,org;
    private String keyS,namaamil,emaildb,cekstamptime;
    /**
     * Holds the last parsed success reply; each success branch parses the response again into it
     * before reading "status".
     */
    private JSONObject jsonObject;
    private SimpleDateFormat timeFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_aktifitas_harian);

        // Session values are read once here and reused by both request bodies; a key that was
        // never stored comes back as null.
        SharedPreferences sharedpreferences = getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        orgS = sharedpreferences.getString("orgfull", null);
        keyS = sharedpreferences.getString("smbkey", null);
        namaamil = sharedpreferences.getString("name", null);
        emaildb = sharedpreferences.getString("email", null);
        org = sharedpreferences.getString("org", null);
        nama_lembaga = sharedpreferences.getString("lembaga", null);

        // Date and time are taken once, when the screen is created, so a form left open past
        // midnight still sends the day it was opened; "dd/MM/yyyy" gives a two-digit day and month
        // and a four-digit year.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        timeFormat = new SimpleDateFormat("hh:mm:ss");
        cekstamptime = timeFormat.format(c.getTime());
        formattedDate = df.format(c.getTime());

        etaktifitasharian = (EditText) findViewById(R.id.aktifitasharian);
        _toolbar = (Toolbar) findViewById(R.id.toolbar);

        submit= (Button) findViewById(R.id.submitPresensi);
        submit.setOnClickListener(submitClick);

        cancel = (Button) findViewById(R.id.cancelKasMasuk);
        cancel.setOnClickListener(cancelClick);

        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Aktifitas Harian");
    }

    /**
     * Submit only starts the first request and the button stays enabled, so each further tap
     * queues another activity POST.
     */
    private View.OnClickListener submitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendAktifitas();
        }
    };

    private View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed(); // make previous activity visible and finish the current activity
            // After the back press, IdcardAmil is still started, so cancel lands on that screen
            // rather than only on the previous one.
            Intent homeIntent = new Intent(FormAktifitasHarian.this, IdcardAmil.class);
            startActivity(homeIntent);
            finish();
        }
    };

    /**
     * Single entry point for submit: the activity is sent first, and the presence post follows
     * only from that request's success handler.
     */
    private void sendAktifitas() {
        sendDataAktifitas();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so no menu entries appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow arrives as android.R.id.home; it closes the screen, and the
        // superclass still receives the event.
        if (id == android.R.id.home) {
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
     * Posts a presence record for the same user with the note "Aktifitas Harian" and konfirmasi
     * "ya"; it is called only from sendDataAktifitas's success branch, after the activity text has
     * been accepted.
     */
    private void sendData() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConnectionManager.CM_POST_SUBMIT_PRESENSI_AMIL + "?ch=" + Utils.getSaltNumber(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("IDCARD", "Submit Masuk: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Check for error node in json
                    if (jObj.getString("status_code").equalsIgnoreCase("000")) {

                        // On "000" the server's "status" text becomes the toast and the screen
                        // closes; any other code except "404" shows the generic error, and "404"
                        // shows nothing.
                        jsonObject = new JSONObject(response);

                        String message = jsonObject.getString("status");
                        onResume();
                        Toast.makeText(FormAktifitasHarian.this, message, Toast.LENGTH_LONG).show();
                        finish();
                    } else if (!jObj.getString("status_code").equalsIgnoreCase("404")){
                        Toast.makeText(FormAktifitasHarian.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    Log.e("IDCARD", "Submit Masuk parse error", e);
                    Toast.makeText(FormAktifitasHarian.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FormAktifitasHarian.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form body, so the fields are read at
                // that point; id_amil carries the stored email.
                Map<String, String> params = new HashMap<String, String>();
                params.put("org", orgS);
                params.put("key", keyS);
                params.put("id_amil",emaildb);
                params.put("random", Utils.getSaltString());
                params.put("note", "Aktifitas Harian");
                params.put("konfirmasi", "ya");
                return params;
            }
        };
        // The attempt waits up to 50000 ms and is not resent on timeout.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Posts the typed activity with the date captured in onCreate; a success reply triggers
     * sendData and closes the screen.
     */
    private void sendDataAktifitas() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConnectionManager.CM_POST_AKTIFITAS_HARIAN + "?ch=" + Utils.getSaltNumber(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("IDCARD", "Submit Aktifitas: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Check for error node in json
                    if (jObj.getString("status_code").equalsIgnoreCase("000")) {

                        jsonObject = new JSONObject(response);

                        // sendData is queued before finish(), so its reply is handled after this
                        // screen has started closing, and its toast still uses this activity as
                        // context.
                        sendData();
                        String message = jsonObject.getString("status");

                        Toast.makeText(FormAktifitasHarian.this, message, Toast.LENGTH_LONG).show();
                        finish();
                    } else if (!jObj.getString("status_code").equalsIgnoreCase("404")){
                        Toast.makeText(FormAktifitasHarian.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    Log.e("IDCARD", "Submit Aktifitas parse error", e);
                    // Reached for a reply that is not JSON or lacks status_code; if "status" is
                    // missing after a "000" reply, sendData has already been queued before
                    // getString throws, so the presence post still goes out while the user sees
                    // this error.
                    Toast.makeText(FormAktifitasHarian.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and the 50000 ms timeout arrive here with the same generic
                // message, and the screen stays open.
                Toast.makeText(FormAktifitasHarian.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org", orgS);
                params.put("key", keyS);
                params.put("email", emaildb);
                params.put("random", Utils.getSaltString());

                // The text is sent as typed, including an empty string; nothing checks it before
                // submit.
                params.put("aktivitas", etaktifitasharian.getText().toString());
                params.put("tanggal", formattedDate);
                // Log without the session key
                Map<String, String> logParams = new HashMap<String, String>(params);
                logParams.remove("key");
                Log.e("", "paramAktifitas " + logParams.toString());

                return params;
            }

        };
        int socketTimeout = 50000;
        // With zero retries the backoff multiplier never applies, so a timeout goes straight to
        // the error listener.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
