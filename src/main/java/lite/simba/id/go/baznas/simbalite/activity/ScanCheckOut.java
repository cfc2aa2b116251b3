/*
 * Records an operator's check-out: a scanned barcode is checked against the organisation, then a
 * body temperature is sent and the attendance is submitted. handleResult loads session values from
 * "isLogin", goToForm decodes and validates the code, and a match opens a non-cancelable
 * temperature dialog. Send posts the temperature with saveSuhu; on status "000" that call
 * dismisses the dialog, starts sendData and opens CbSuhu with the returned value. Cancel and each
 * rejected code call onResume to restart the camera.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.Result;

import java.util.HashMap;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCheckOut extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;
    /**
     * barcode is the raw scan; kodeorg holds "orgfull" and serves both as the match target and as
     * the "org" request field.
     */
    private String decoded_message,barcode,kodeorg;
    private String suborg;
    private Button btndialogsave,btndialogcancel;
    private EditText edsuhupulang;
    private AlertDialog.Builder alertDialogBuilderpin;
    /**
     * Built by alertSuhu; the cancel handler and a successful saveSuhu both dismiss it, so they
     * depend on alertSuhu having run.
     */
    private AlertDialog alertDialogsuhu;
    /**
     * smbkey and emaildb become the "key", "email" and "id_amil" request fields.
     */
    private String sessiond, emaildb,smbkey;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.v("TAG", rawResult.getBarcodeFormat().toString()); // Prints scan format eg. QR_CODE
        SharedPreferences shr = getSharedPreferences("isLogin", MODE_PRIVATE);
        sessiond = shr.getString("session", null);
        emaildb = shr.getString("email", null);
        // Every scan re-reads these values, so the requests use whichever login is current at scan
        // time.
        kodeorg = shr.getString("orgfull", null);
        smbkey = shr.getString("smbkey", null);

        barcode= rawResult.getText();
        goToForm();
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }
    private void goToForm(){
        // The barcode is Base64; the organisation code starts at offset 11 of the decoded text
        try {
            decoded_message = new String(android.util.Base64.decode(barcode, android.util.Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            Toast.makeText(ScanCheckOut.this,"Scan barcode yang sesuai !",Toast.LENGTH_SHORT).show();
            onResume();
            return;
        }
        // A code of 20 characters or fewer shows the toast here and, with no return, reaches the
        // length check below, which rejects it again.
        if(barcode.length()>20){
            suborg = decoded_message.substring(11);
        }else {
            Toast.makeText(ScanCheckOut.this,"Scan barcode yang sesuai !",Toast.LENGTH_SHORT).show();
            onResume();
        }

        try {

            // Raw codes of 21 to 29 characters are accepted, as ScanCekOffice accepts from 21. For
            // example, 28 Base64 characters decode to 21 bytes, leaving a 10-character org code after offset 11.
            if ((barcode.equalsIgnoreCase("")) || (barcode.length()<21) || (barcode.isEmpty()) || (barcode==null) || (barcode.length()>29)) {
                Toast.makeText(ScanCheckOut.this,"Scan barcode yang sesuai !",Toast.LENGTH_SHORT).show();
                onResume();
            }else{
                // A null kodeorg makes equalsIgnoreCase return false, rejecting the code.
                if(suborg.equalsIgnoreCase(kodeorg)) {
                // The code is stored before any temperature is entered, so it stays saved even if
                // the dialog is then cancelled.
                setUserSesson();
                    alertSuhu();
                }else{
                    Toast.makeText(ScanCheckOut.this,"Scan barcode yang sesuai !",Toast.LENGTH_SHORT).show();
                    onResume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same preference file and key as ScanCekOffice, so the last accepted scan from either screen
     * is the one kept.
     */
    private void setUserSesson(){
        SharedPreferences userSession = getSharedPreferences("isScanCekOffice", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = userSession.edit();
        prefEditor.putString("idbarcode", barcode);
        prefEditor.commit();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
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
    /**
     * Same permission request as ScanCekOffice, with request code 200.
     */
    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA"
        };
        int requestCode = 200;
        requestPermissions(permissions,requestCode);
    }

    /**
     * Cancel closes the dialog and restarts scanning through onResume; the barcode saved by
     * setUserSesson stays stored.
     */
    View.OnClickListener pincancelsuhu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            alertDialogsuhu.dismiss();
            Toast.makeText(ScanCheckOut.this, "Cancel", Toast.LENGTH_LONG).show();
            onResume();
        }
    };
    /**
     * Inflates dialog_suhu, relabels the submit button "Send", shows the cancel button and wires
     * both. setCancelable(false) means back or an outside tap cannot close it, only these buttons,
     * and the soft input mode asks for the keyboard to show with the dialog.
     */
    private void alertSuhu(){
        LayoutInflater layoutInflater = LayoutInflater.from(ScanCheckOut.this);
        View promptView = layoutInflater.inflate(R.layout.dialog_suhu, null);
        btndialogsave = (Button) promptView.findViewById(R.id.submitSuhuPulang);
        btndialogsave.setText("Send");
        btndialogsave.setOnClickListener(alertsave);
        btndialogcancel = (Button) promptView.findViewById(R.id.cancelsuhupulang);
        btndialogcancel.setVisibility(View.VISIBLE);
        btndialogcancel.setOnClickListener(pincancelsuhu);
        edsuhupulang = (EditText) promptView.findViewById(R.id.suhupulang);
        alertDialogBuilderpin = new AlertDialog.Builder(ScanCheckOut.this);
        alertDialogBuilderpin.setView(promptView);
        alertDialogBuilderpin.setCancelable(false);
        alertDialogsuhu = alertDialogBuilderpin.create();
        alertDialogsuhu.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialogsuhu.show();
    }
    View.OnClickListener alertsave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                        saveSuhu();
        }

    };

    /**
     * Posts the typed temperature to CM_POST_CHECK_SUHU_OUT with a random query value from
     * Utils.getSaltString. On "000" it dismisses the dialog, starts sendData, opens CbSuhu with
     * the server's "suhu" value and finishes; any other status toasts the server's "status" text
     * and keeps the dialog open for another try.
     */
    private void saveSuhu(){
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConnectionManager.CM_POST_CHECK_SUHU_OUT + "?random=" + Utils.getSaltString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not JSON or lacks "status" hits the empty catch, and network
                    // errors hit the empty error listener; in both cases the dialog stays open
                    // with no message.
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status_code").equalsIgnoreCase("000")) {
                        JSONObject success = new JSONObject(response);
                        String statuses = success.getString("status");
                        String suhu = success.getString("suhu");
                        alertDialogsuhu.dismiss();
                        // sendData is queued before finish, so the attendance request is already
                        // on the queue when this activity closes.
                        sendData();
                        Intent intent = new Intent(ScanCheckOut.this, CbSuhu.class);
                        intent.putExtra("suhu", suhu);
                        startActivity(intent);
                        finish();
                        Toast.makeText(ScanCheckOut.this, statuses, Toast.LENGTH_LONG).show();
                    } else {
                        JSONObject success = new JSONObject(response);
                        String statuses = success.getString("status");
                        Toast.makeText(ScanCheckOut.this, statuses, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", smbkey);
                params.put("org", kodeorg);
                params.put("email", emaildb);
                params.put("suhu", edsuhupulang.getText().toString());

                return params;
            }
        };
        // 50000 ms, and a request that times out is not sent again, so the temperature is stored once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Submits the check-out attendance. The email goes in "id_amil", with the fixed note "Suhu
     * Check Out" and "konfirmasi" set to "ya". A "404" status is ignored silently. Other non-"000"
     * statuses, unparsable replies and network errors show the retry message.
     */
    private void sendData(){
        // The "ch" query value comes from Utils.getSaltNumber, separate from the "random" form
        // field taken from Utils.getSaltString.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConnectionManager.CM_POST_SUBMIT_PRESENSI_AMIL + "?ch=" + Utils.getSaltNumber(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject success = new JSONObject(response);
                    if (success.getString("status_code").equalsIgnoreCase("000")) {
                        JSONObject obj = new JSONObject(response);
                        String statuses = obj.getString("status");
                        Toast.makeText(ScanCheckOut.this, statuses, Toast.LENGTH_LONG).show();
                    } else if (success.getString("status_code").equalsIgnoreCase("404")) {

                    } else {
                        Toast.makeText(ScanCheckOut.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(ScanCheckOut.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ScanCheckOut.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("org", kodeorg);
                params.put("key", smbkey);
                params.put("id_amil", emaildb);
                params.put("random",Utils.getSaltString());
                params.put("note", "Suhu Check Out");
                params.put("konfirmasi", "ya");
                return params;
            }
        };
        // No retries here either: after 50000 ms without a reply the error listener shows the
        // retry message instead of resending.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
