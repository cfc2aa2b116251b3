package lite.simba.id.go.baznas.simbalite.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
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

import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera-scan attendance for one session: each scanned participant code is posted as presence
 * for the event and kegiatan chosen in Selft_Presensi (extras "kodeevent", "kodekegiatan"), as
 * Input_Barcode does for a typed code. The scanner is re-armed after each answer.
 */
public class ScanSesi1 extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    private String kodeorg, smbkey, kodeeventT, kodekegiatanT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kodeeventT = getIntent().getStringExtra("kodeevent");
        kodekegiatanT = getIntent().getStringExtra("kodekegiatan");
        SharedPreferences pref = getSharedPreferences("isLogin", MODE_PRIVATE);
        kodeorg = pref.getString("orgfull", null);
        smbkey = pref.getString("smbkey", null);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
        setTitle("Scan Presensi Sesi " + getIntent().getStringExtra("sesi"));
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(final Result result) {
        StringRequest strReq = new StringRequest(Request.Method.POST, ConnectionManager.CM_POST_PRESENSI, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String code = new JSONObject(response).getString("status_code");
                    if (code.equals("000")) {
                        Toast.makeText(ScanSesi1.this, "Sukses " + result.getText(), Toast.LENGTH_LONG).show();
                    } else if (code.equals("404")) {
                        Toast.makeText(ScanSesi1.this, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ScanSesi1.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException ignored) {
                    Toast.makeText(ScanSesi1.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                }
                mScannerView.resumeCameraPreview(ScanSesi1.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ScanSesi1.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                mScannerView.resumeCameraPreview(ScanSesi1.this);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org", kodeorg);
                params.put("key", smbkey);
                params.put("id_peserta", result.getText());
                params.put("id_presensi", kodekegiatanT);
                params.put("id_event", kodeeventT);
                params.put("device", "Android");
                return params;
            }
        };
        // No retry: a POST resent after a timeout would record the attendance again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
