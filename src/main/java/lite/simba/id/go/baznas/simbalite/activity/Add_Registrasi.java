package lite.simba.id.go.baznas.simbalite.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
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

/**
 * Form that posts a participant's name, phone and email, with the org and key from the login
 * session.
 */
public class Add_Registrasi extends AppCompatActivity {
    private static final int RC_SIGN_IN = 9001;

    private Toolbar _toolbar;
    private TextView txtName, txtDate, code;
    private Button submit;
    private Button cancel;
    private EditText Enama;
    private EditText Ehp;
    private EditText Eemail;
    private String formattedDate, orgS, keyS, nama, hp, email;
    
    private int key;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_register);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss");
        formattedDate = dateFormat.format(c.getTime());

        Enama = findViewById(R.id.nama_txt);
        Ehp = findViewById(R.id.nomor_hp);
        Eemail = findViewById(R.id.email_txt);
        
        //set Button
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(sendClick);
        
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(cancelClick);
        
        // get user data from session
        SharedPreferences sp = getSharedPreferences("isLogin", 0);
        orgS = sp.getString("orgfull", null);
        keyS = sp.getString("smbkey", null);
        
        // A missing session key opens a dialog that leads to MainActivity. The setup below still
        // runs, so the form stays behind the dialog.
        if (keyS==null){
            keynull();
        }

        // Toolbar
        _toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Add Toolbar to Activity
        setSupportActionBar(_toolbar);
        // getSupportActionBar() returns the toolbar only after setSupportActionBar above, so this
        // order must stay.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Registrasi");

    }

    // Button save click listener
    View.OnClickListener sendClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Menyimpan input ke server
            postRegistrasi();
            // Shown as soon as the request is queued. The real result arrives later in the
            // response or error listener.
            Toast.makeText(Add_Registrasi.this, "Send...", Toast.LENGTH_LONG).show();
        }
    };
    
    // Cancel Button
    View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Add_Registrasi.this.onBackPressed();
        }
    };
    
    private void postRegistrasi(){
        StringRequest strReq = new StringRequest(Request.Method.POST, ConnectionManager.CM_REGISTER_PESERTA + "?c=" + Utils.getSaltString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getString throws JSONException when a key is absent, and the catch below
                    // reports it as a parse error.
                    String status = jObj.getString("status_code");

                    // "000" marks success. Only then are the fields cleared, so a rejected send
                    // keeps what the user typed.
                    if (status.equalsIgnoreCase("000")){
                        String message = jObj.getString("status");
                        //kosongkan inputan
                        Enama.setText(null);
                        Ehp.setText(null);
                        Eemail.setText(null);

                        Toast.makeText(Add_Registrasi.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        String error = jObj.getString("status");
                        Toast.makeText(Add_Registrasi.this, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(Add_Registrasi.this, "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Add_Registrasi.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            //Parameter yang dikirim ke server
            protected Map<String, String> getParams(){
                // Volley calls this while building the request body, so the fields are read at
                // send time, not when postRegistrasi runs.
                Map<String,String> params = new HashMap<String, String>();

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
        // The attempt waits up to 50000 ms and is not resent on timeout, so a slow answer does not
        // register the participant twice.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the app-wide queue held by MyApplication. Volley delivers both listeners on the
        // main thread.
        MyApplication.getInstance().addToRequestQueue(strReq);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so true only keeps an empty options menu. The toolbar's up arrow
        // still works.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the up arrow enabled in onCreate.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen. Any text typed into the form is dropped.
        finish();
    }

    /**
     * "Ya" starts MainActivity without finishing this activity, so going back later returns to
     * this form.
     */
    public void keynull(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inf = LayoutInflater.from(this);
        alertDialog.setTitle(getResources().getString(R.string.keynull));
        // With a null parent, layout params on the inflated root are not applied.
        alertDialog.setView(inf.inflate(R.layout.dialog_key_null, null));
        alertDialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(Add_Registrasi.this, MainActivity.class);
                startActivity(intent);

            }
        });
        AlertDialog alertDialog2 = alertDialog.create();
        alertDialog2.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        alertDialog2.show();
    }

}
