/*
 * Takes a new profile photo with the camera and uploads it. Tapping the photo view starts the
 * camera, which writes into a fresh file whose path survives recreation. onActivityResult decodes
 * that file, shows it, and keeps its Base64 JPEG in imagecode; the save button then posts
 * imagecode through upload. The static encode and upload are shared with Signature. upload sends
 * the image with the stored login. On status "000" it stores the returned link under the given
 * preference file and key and closes the calling screen.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.utils.BaseAlbumDirFactory;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;

/**
 * Changes the operator's profile photo: the camera takes it, it is uploaded, and the link that comes back is kept
 * under "linkPhotoProfile" for ProfileOperarator.
 */
public class TakePictureFoto extends AppCompatActivity {

    /**
     * Request code that lets onActivityResult ignore results from any other request.
     */
    private static final int TAKE_PICTURE_A = 121;
    private ImageView fotoView;
    /**
     * The file the camera writes into; onActivityResult reads it back, so it must survive the
     * activity being recreated while the camera app is in front.
     */
    private File picture;
    /**
     * Base64 JPEG of the last readable photo; it stays null until a capture succeeds, and the save
     * button checks that.
     */
    private String imagecode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture target saved in onSaveInstanceState, so a result that arrives after
        // recreation can still find the file.
        if (savedInstanceState != null && savedInstanceState.getString("picturePath") != null) {
            picture = new File(savedInstanceState.getString("picturePath"));
        }
        setContentView(R.layout.take_picture_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ubah Foto");
        fotoView = findViewById(R.id.fotoProfile);
        fotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The millisecond timestamp in the name gives each capture its own file.
                picture = new File(new BaseAlbumDirFactory().getAlbumStorageDir("picFolder"), "profile_" + System.currentTimeMillis() + ".jpg");
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // FileProvider is asked for the authority equal to the package name, so a provider
                // with that authority must be declared; the camera app writes straight into
                // picture through this URI.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(TakePictureFoto.this, getPackageName(), picture));
                // Without this grant the camera app could not write through the content URI.
                camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(camera, TAKE_PICTURE_A);
            }
        });
        findViewById(R.id.saveFoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagecode == null) {
                    Toast.makeText(TakePictureFoto.this, "Foto belum diambil", Toast.LENGTH_SHORT).show();
                } else {
                    upload(TakePictureFoto.this, ConnectionManager.CM_POST_FOTO_PROFILE, imagecode, "linkPhotoProfile", "link");
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (picture != null) {
            outState.putString("picturePath", picture.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or another request code leaves the previous photo and imagecode
        // unchanged.
        if (requestCode != TAKE_PICTURE_A || resultCode != RESULT_OK) {
            return;
        }
        // decodeFile returns null when the file is missing or is not an image, for example when
        // the camera wrote nothing.
        Bitmap photo = BitmapFactory.decodeFile(picture.getPath());
        if (photo == null) {
            Toast.makeText(this, "Foto tidak bisa dibaca", Toast.LENGTH_SHORT).show();
        } else {
            imagecode = encode(photo, Bitmap.CompressFormat.JPEG);
            fotoView.setImageBitmap(photo);
        }
    }

    static String encode(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 affects JPEG only; PNG, as Signature passes, ignores it. NO_WRAP puts the
        // Base64 on one line for the form field.
        bitmap.compress(format, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Posts the image; on "000" keeps the returned link in the given preference and closes the screen. */
    static void upload(final AppCompatActivity screen, String url, final String image, final String prefs, final String key) {
        // The values are read inside getParams, when Volley builds the body, so they are the ones
        // stored at send time.
        final SharedPreferences login = screen.getSharedPreferences("isLogin", MODE_PRIVATE);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply that is not JSON, or lacks status_code, link or status, lands in the
                // JSONException branch below.
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status_code").equals("000")) {
                        // commit writes synchronously, so the new link is on disk before the
                        // screen finishes.
                        screen.getSharedPreferences(prefs, MODE_PRIVATE).edit().putString(key, obj.getString("link")).commit();
                        Toast.makeText(screen, "Tersimpan", Toast.LENGTH_SHORT).show();
                        screen.finish();
                    } else {
                        Toast.makeText(screen, obj.getString("status"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(screen, "Pengiriman gagal", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(screen, "Error Connection, silahkan coba ulang nanti", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Login values that are not stored are sent as empty strings.
                params.put("key", login.getString("smbkey", ""));
                params.put("org", login.getString("orgfull", ""));
                params.put("email", login.getString("email", ""));
                params.put("img", image);
                return params;
            }
        };
        // The request goes through the app's shared Volley queue, which delivers replies on the
        // main thread, where the toasts and finish run.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
