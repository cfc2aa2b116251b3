package lite.simba.id.go.baznas.simbalite.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import lite.simba.id.go.baznas.simbalite.R;

/** Shows the check-in QR code of the text handed over in the extra "qr", for the door scanner. */
public class QrCodeCheck extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_check);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("QR Presensi");

        String qr = getIntent().getStringExtra("qr");
        if (qr == null || qr.isEmpty()) {
            Toast.makeText(this, "QR Code belum tersedia, silahkan coba lagi", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        try {
            Bitmap bitmap = new BarcodeEncoder().encodeBitmap(qr, BarcodeFormat.QR_CODE, 400, 400);
            ((ImageView) findViewById(R.id.imgQrCode)).setImageBitmap(bitmap);
            ((TextView) findViewById(R.id.txtQrCode)).setText("Tunjukkan QR ini ke petugas");
        } catch (WriterException e) {
            Toast.makeText(this, "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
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
