/*
 * Looks up a typed invitation code as a participant and hands that participant to the Bluetooth
 * print screen. Login values come from the same "isLogin" preferences, and the current timestamp
 * is shown in a label. On a click the code is checked, and cariPeserta sends a GET query with the
 * key, organisation, code and a random "r" value. A "000" reply's "detail" object supplies the id
 * and name, and its "meta" entries supply "Nama Lembaga". These go to BluetoothPrinterActivity as
 * extras. Any other status shows the server's own "status" text.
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
import lite.simba.id.go.baznas.simbalite.print_einvitation.BluetoothPrinterActivity;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for entering an invitation code. It reads the same "isLogin" preferences as the barcode
 * screen, looks the code up as a participant and opens the e-invitation print screen for them.
 */
public class Input_KodeUndangan extends AppCompatActivity {

    private EditText kode;
    private Button send;
    private TextView tglbarcode;
    private String formattedDate;
    private String name;
    private Toolbar _toolbar;
    private ProgressDialog mProgressDialog;
    private String session;
    private String emaildb;
    private String kodeorg;
    /**
     * Sent as the "key" and "org" parameters of the lookup; either is null when missing from the
     * preferences.
     */
    private String smbkey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frominputeinvitation);

        SharedPreferences pref = getSharedPreferences("isLogin", MODE_PRIVATE);
        session = pref.getString("session", null);
        emaildb = pref.getString("email", null);
        kodeorg = pref.getString("orgfull", null);
        smbkey = pref.getString("smbkey", null);
        Calendar c = Calendar.getInstance();
        // Day/month/year, a literal T, then 24-hour time; the label is set once when the screen is
        // created.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss");
        formattedDate = df.format(c.getTime());

        name = pref.getString("name", null);
        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        tglbarcode = findViewById(R.id.tgl_input_barcode);
        tglbarcode.setText(formattedDate);
        kode = findViewById(R.id.input_code);
        send = findViewById(R.id.cetakforminput);
        send.setOnClickListener(saveListener);


        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Input Kode Undangan");

    }

    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Rejects the sample code text in any letter case and any code shorter than two
                // characters, so a single character such as "A" never reaches the server.
                if (kode.getText().toString().equalsIgnoreCase("R123455678") || kode.getText().toString().length() < 2 || kode.getText().toString().isEmpty()) {
                    Toast.makeText(Input_KodeUndangan.this, "Mohon masukan kode barcode dengan benar", Toast.LENGTH_SHORT).show();
                } else {
                    // The toast shows before the lookup is queued; the result arrives later in the
                    // response callbacks.
                    Toast.makeText(Input_KodeUndangan.this, "Search....", Toast.LENGTH_SHORT).show();
                    cariPeserta(kode.getText().toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };


    /** Looks the code up as a participant and opens the e-invitation screen with them. */
    private void cariPeserta(String code) {
        String url = ConnectionManager.CM_GET_DETAIL_PESERTA;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("key", smbkey);
            params.put("org", kodeorg);
            params.put("id_peserta", code);
            // A random value makes each URL unique, so every lookup reaches the server instead of
            // a cached reply.
            params.put("r", Utils.getSaltString());
            // If building the query throws, the URL stays as the bare endpoint with no parameters.
            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Any status other than "000" shows the server's own "status" message and
                    // opens nothing.
                    if (!object.getString("status_code").equals("000")) {
                        Toast.makeText(Input_KodeUndangan.this, object.getString("status"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONObject detail = object.getJSONObject("detail");
                    Intent invitation = new Intent(Input_KodeUndangan.this, BluetoothPrinterActivity.class);
                    invitation.putExtra("id_peserta", detail.getString("id"));
                    invitation.putExtra("nama_peserta", detail.getString("nama"));
                    JSONArray meta = detail.getJSONArray("meta");
                    // Each meta entry is checked; if several contain "Nama Lembaga", the last one
                    // wins, and if none do, the extra is not set.
                    for (int i = 0; i < meta.length(); i++) {
                        if (meta.getJSONObject(i).has("Nama Lembaga")) {
                            invitation.putExtra("instansi_peserta", meta.getJSONObject(i).getString("Nama Lembaga"));
                        }
                    }
                    // This screen is not finished, so going back from the print screen returns
                    // here for another code.
                    startActivity(invitation);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Input_KodeUndangan.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Input_KodeUndangan.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        });
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // The superclass still receives the item after finish().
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
        // No items are inflated, so the options menu is enabled but empty.
        return true;
    }

}
