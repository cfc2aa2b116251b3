package lite.simba.id.go.baznas.simbalite.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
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
    private Pad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_event);
        pad = new Pad(this);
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
                if (pad.empty) {
                    Toast.makeText(SignatureEvent.this, "Mohon tanda tangan terlebih dahulu", Toast.LENGTH_SHORT).show();
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                pad.bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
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

    /** A plain drawing surface: each touch stroke is added to one path. */
    static class Pad extends View {
        final Path path = new Path();
        boolean empty = true;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Pad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4f);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
                empty = false;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        Bitmap bitmap() {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
