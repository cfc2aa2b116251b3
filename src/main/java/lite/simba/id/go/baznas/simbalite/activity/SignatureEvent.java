/*
 * Collects an event participant's signature. A shared Signature.Pad goes into the signature_pad
 * frame, and hapus_ttd clears it. simpan_ttd renders the pad, compresses it to PNG and
 * Base64-encodes it. It then hands the result to MyCamera.send with URL_TTD, the field name "ttd",
 * and the participant and event ids read from the launching intent's extras.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;

/**
 * The participant signs on the screen (extras "id_pesertaPrintSignature",
 * "id_eventPrintSignature"); the signature is sent as a PNG and becomes the "ttd" of the
 * participant's detail.
 */
public class SignatureEvent extends AppCompatActivity {
    static final String URL_TTD = ConnectionManager.BASE_URL + "api/post_ttd_peserta";
    private Signature.Pad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_event);
        pad = new Signature.Pad(this);
        ((FrameLayout) findViewById(R.id.signature_pad)).addView(pad);
        findViewById(R.id.hapus_ttd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        });
        findViewById(R.id.simpan_ttd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty path means no line has been drawn yet; returning here keeps a blank
                // image from being sent.
                if (pad.path.isEmpty()) {
                    Toast.makeText(SignatureEvent.this, "Mohon tanda tangan terlebih dahulu", Toast.LENGTH_SHORT).show();
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect; the bitmap is the pad's
                // size with the strokes drawn on white.
                pad.bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                // NO_WRAP keeps the Base64 text on one line with no newlines. The two ids come
                // straight from the extras and are null when the caller did not set them.
                MyCamera.send(SignatureEvent.this, URL_TTD, "ttd", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP),
                        getIntent().getStringExtra("id_pesertaPrintSignature"), getIntent().getStringExtra("id_eventPrintSignature"));
            }
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Tanda Tangan Peserta");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
