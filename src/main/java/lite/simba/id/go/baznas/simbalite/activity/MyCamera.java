package lite.simba.id.go.baznas.simbalite.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;

import org.json.JSONObject;

/**
 * Takes the participant's photo with the camera app (extras "idpeserta", "idevent") and sends it
 * to the server, which then gives it as the "foto" of the participant's detail.
 */
public class MyCamera extends AppCompatActivity {
    static final String URL_FOTO = ConnectionManager.BASE_URL + "api/post_foto_peserta";
    private static final int REQUEST_PHOTO = 1;
    protected String idPeserta, idEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIds();
        setTitle("Foto Peserta");
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
        }
    }

    protected void readIds() {
        idPeserta = getIntent().getStringExtra("idpeserta");
        idEvent = getIntent().getStringExtra("idevent");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 80, out);
            send(this, URL_FOTO, "foto", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), idPeserta, idEvent);
        } else {
            Toast.makeText(this, "Foto dibatalkan", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Posts one image (Base64) of the participant; the screen shows the answer and closes. On a
     * network error only the camera screen, which has no layout, closes; the signature screen
     * stays for another try.
     */
    static void send(final Activity screen, String url, final String field, final String image,
                     final String idPeserta, final String idEvent) {
        SharedPreferences login = screen.getSharedPreferences("isLogin", MODE_PRIVATE);
        final String kodeorg = login.getString("orgfull", null);
        final String smbkey = login.getString("smbkey", null);
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    Toast.makeText(screen, object.getString("status_code").equals("000") ? "Sukses"
                            : object.getString("status"), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(screen, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                }
                screen.finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(screen, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                if (screen instanceof MyCamera) screen.finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org", kodeorg);
                params.put("key", smbkey);
                params.put("id_peserta", idPeserta);
                params.put("id_event", idEvent == null ? "" : idEvent);
                params.put(field, image);
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
