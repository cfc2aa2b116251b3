/*
 * Lets the operator draw a signature with a finger and upload it. onCreate places a Pad in the
 * signaturePad frame. Pad records every touch stroke in one Path. The clear button resets that
 * Path. The save button renders the Path onto a white bitmap, encodes it as Base64 PNG with
 * TakePictureFoto.encode, and posts it with TakePictureFoto.upload. That upload keeps the returned
 * link under "signature" in "detailProfile". Pad is package-visible, so SignatureEvent reuses the
 * same drawing and rendering.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;

/**
 * Changes the operator's signature: drawn with a finger on a pad, uploaded as a PNG, and the returned link kept as
 * "signature" in "detailProfile" for ProfileOperarator.
 */
public class Signature extends AppCompatActivity {

    private Pad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Tanda Tangan");
        // The pad is built in code and added with FrameLayout's default match-parent size, so the
        // saved bitmap is as large as the frame.
        pad = new Pad(this);
        ((FrameLayout) findViewById(R.id.signaturePad)).addView(pad);
        findViewById(R.id.clearSignature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        });
        findViewById(R.id.saveSignature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Path.isEmpty stays true until a line has been drawn, so a lone tap (only a
                // moveTo) still counts as empty and nothing is uploaded.
                if (pad.path.isEmpty()) {
                    Toast.makeText(Signature.this, "Tanda tangan masih kosong", Toast.LENGTH_SHORT).show();
                } else {
                    TakePictureFoto.upload(Signature.this, ConnectionManager.CM_POST_SIGNATURE,
                            TakePictureFoto.encode(pad.bitmap(), Bitmap.CompressFormat.PNG), "detailProfile", "signature");
                }
            }
        });
    }

    /** A view that keeps the strokes drawn on it (also SignatureEvent's pad). */
    static class Pad extends View {
        /**
         * Package-visible so both screens can test it for emptiness; it holds every stroke since
         * the last clear.
         */
        final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Pad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A DOWN starts a new stroke without joining it to the previous one, and each MOVE
            // extends it; UP and other actions add nothing but still redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture; without it the view would not receive the MOVE
            // events that follow DOWN.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        /** The strokes on white, as large as the pad. */
        Bitmap bitmap() {
            // Bitmap.createBitmap rejects a zero width or height, so a pad not yet laid out yields
            // a 1×1 image instead of throwing.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            // The white fill comes first because the view has no background, and the PNG would
            // otherwise be transparent around the strokes.
            bitmap.eraseColor(Color.WHITE);
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
