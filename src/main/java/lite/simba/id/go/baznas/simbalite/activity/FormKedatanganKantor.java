/*
 * Collects a request to come to the office: a required confirmation checkbox, purpose, transport,
 * a date chosen in a date picker, and a second checkbox that shows a field for a destination
 * outside the office. Submit runs checkbeforesubmit, which shows a toast for the first missing
 * answer or, when all are present, sets _datetxt, paramCB2 and paramtujuanluar. sendData then
 * posts those values with the session values read in onCreate. sendData must only follow a true
 * check, because its body reads the fields that the check assigns.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import java.util.Locale;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FormKedatanganKantor extends AppCompatActivity {

    private Toolbar _toolbar;
    private String orgS,nama,nama_lembaga,org;
    private String keyS,namaamil,emaildb;
    private TextView date;
    private EditText etKeperluan, etTranportasi, etTujuanluarkantor;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    private Button btnsubmit,btncancel;
    private CheckBox cbqy1,cbqy2;
    /**
     * Hold the ke_kantor and alamat values; they stay null until cbqy2 is clicked or a check
     * passes.
     */
    private String paramCB2,paramtujuanluar;
    private LinearLayout laytujuanluarkantor;
    /**
     * Date text copied by the last checkbeforesubmit call; sendData sends this copy, not the
     * TextView.
     */
    private String _datetxt;
    private JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_persetujuan_kantor);

        // Session values are read once here; a missing key gives null.
        SharedPreferences sharedpreferences = getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        orgS = sharedpreferences.getString("orgfull", null);
        keyS = sharedpreferences.getString("smbkey", null);
        namaamil = sharedpreferences.getString("name", null);
        emaildb = sharedpreferences.getString("email", null);
        org = sharedpreferences.getString("org", null);
        nama_lembaga = sharedpreferences.getString("lembaga", null);

        initData();

        cbqy1 =(CheckBox) findViewById(R.id.checkqy1);


        cbqy2 =(CheckBox) findViewById(R.id.checkqy2);
        cbqy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // laytujuanluarkantor is assigned further down in onCreate, which works because this
        // listener can only run after onCreate returns.
        cbqy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cbqy2.isChecked()){
                    paramCB2 = "0";
                    laytujuanluarkantor.setVisibility(View.VISIBLE);
                    paramtujuanluar = etTujuanluarkantor.getText().toString();
                }else{
                    laytujuanluarkantor.setVisibility(View.GONE);
                    paramCB2 = "1";
                    paramtujuanluar = "";
                }
            }
        });


        laytujuanluarkantor = (LinearLayout) findViewById(R.id.laytujuanluarkantor);
        // The destination row starts hidden, and only checking cbqy2 shows it.
        laytujuanluarkantor.setVisibility(View.GONE);

        etTranportasi = (EditText) findViewById(R.id.transportasi);
        etKeperluan = (EditText) findViewById(R.id.keperluankantor);
        etTujuanluarkantor = (EditText) findViewById(R.id.tujuanluarkantor);

        btnsubmit= (Button) findViewById(R.id.submitformkeperluankantor);
        btnsubmit.setOnClickListener(submitClick);

        btncancel= (Button) findViewById(R.id.cancelformkeperluankantor);
        btncancel.setOnClickListener(cancelClick);

        // The dialog is built before dateFormatter is assigned; this works because onDateSet reads
        // the formatter only when a date is picked, after onCreate.
        setDateTimeField();

        // Locale.US keeps digits and separators fixed whatever the device language: two-digit day,
        // two-digit month and four-digit year, split by slashes.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        date = (TextView) findViewById(R.id.date);
        date.setOnClickListener(dateListener);

        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Form Keperluan Ke Kantor");



    }


    private View.OnClickListener submitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a true check sends; a failed check has already shown its own toast. The button
            // is not disabled, so repeated taps send repeated posts.
            if(checkbeforesubmit() == true) {
                Toast.makeText(FormKedatanganKantor.this, "Submit", Toast.LENGTH_SHORT).show();
                sendData();
            }
        }
    };



    private View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // onBackPressed() already finishes this activity.
            onBackPressed(); // make previous activity visible and finish the current activity
            finish();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, so the options menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen, and the superclass still receives the event.
        if(id == android.R.id.home) {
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

    }


    private View.OnClickListener dateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the same dialog instance that setDateTimeField built.
            fromDatePickerDialog.show();
        }
    };

    private void setDateTimeField() {
        // The picker opens on the current day.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker and Calendar.set both count months from zero, so picking March passes
                // 2, Calendar stores March with no adjustment, and the formatter writes it as 03.
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                date.setText(dateFormatter.format(newDate.getTime()));
            }


        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }



    /**
     * Checks run in a fixed order and stop at the first failure, so each tap shows at most one
     * toast; the result is true only when every required answer is present.
     */
    private boolean checkbeforesubmit(){
        boolean cek = false;



        // The date is copied here so sendData uses the exact value that passed this check.
        _datetxt = date.getText().toString();

        if(!cbqy1.isChecked()){
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
        }else if(etKeperluan == null || etKeperluan.getText().toString().isEmpty()){
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
        }else if(etTranportasi == null || etTranportasi.getText().toString().isEmpty()){
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
        }else if(_datetxt.equalsIgnoreCase(null) || _datetxt.equalsIgnoreCase("")|| _datetxt.equalsIgnoreCase("Tanggal Donasi")){
            // Reached when the date text is empty or still reads "Tanggal Donasi", which counts as
            // no date picked.
            Toast.makeText(this, "Silahkan pilih tanggal", Toast.LENGTH_LONG).show();
        }else{
            // The sent values follow the checkbox state at submit time, not only the click
            // listener's last run. When cbqy2 is checked, paramCB2 is set to "0".
            if(!cbqy2.isChecked()){
                paramCB2 = "1";
                paramtujuanluar = "";
                cek = true;
            }else if(cbqy2.isChecked()){
                // With cbqy2 checked, an empty destination fails the check even when every other
                // answer is present.
                if(etTujuanluarkantor == null || etTujuanluarkantor.getText().toString().isEmpty()){
                    Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
                    cek = false;
                }else{
                    paramCB2 = "0";
                    paramtujuanluar = etTujuanluarkantor.getText().toString();
                    cek = true;
                }

            }
        }

        return cek;
    }

    /**
     * Posts the request: a "000" reply shows the server's status and closes the form, "404" tells
     * the user a record already exists and asks for another date, and other codes show a generic
     * error.
     */
    private void sendData() {
        StringRequest strReq = new StringRequest(Request.Method.POST ,
                ConnectionManager.CM_POST_KEHADIRAN_KEKANTOR + "?ch=" + Utils.getSaltNumber(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("IDCARD", "Submit Masuk" + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Check for error node in json
                    if (jObj.getString("status_code").equalsIgnoreCase("000")) {

                        jsonObject = new JSONObject(response);

                        String message = jsonObject.getString("status");
                        onResume();
                        Toast.makeText(FormKedatanganKantor.this, message, Toast.LENGTH_LONG).show();
                        finish();
                    } else if (jObj.getString("status_code").equalsIgnoreCase("404")){
                        Toast.makeText(FormKedatanganKantor.this, "Data Exist, Silahkan pilih tanggal lain.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(FormKedatanganKantor.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(FormKedatanganKantor.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and the timeout show the same generic message, and the form stays
                // open for another try.
                Toast.makeText(FormKedatanganKantor.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String,String> getParams(){
                // The date, ke_kantor and alamat values come from the last passing check;
                // konfirmasi is the constant "1", and a send only happens with cbqy1 checked.
                Map<String,String> params = new HashMap<String, String>();
                params.put("org", orgS);
                params.put("key", keyS);
                params.put("email", emaildb);
                params.put("random", Utils.getSaltString());
                params.put("tanggal", _datetxt);
                params.put("konfirmasi", "1");
                params.put("ke_kantor", paramCB2);
                // Transport and purpose are read from the fields when Volley builds the body, so
                // edits made after the check are still sent.
                params.put("transportasi", etTranportasi.getText().toString());
                params.put("keperluan", etKeperluan.getText().toString());
                params.put("alamat", paramtujuanluar);

                // Log without the session key
                Map<String,String> logParams = new HashMap<String, String>(params);
                logParams.remove("key");
                Log.e("", "paramKehadiran " + logParams.toString());

                return params;
            }

        };
        // The request waits up to 50000 ms. On timeout the POST is not resent.
        int socketTimeout = 50000;
        // With zero retries the backoff multiplier never applies.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        MyApplication.getInstance().addToRequestQueue(strReq);

    }
}
