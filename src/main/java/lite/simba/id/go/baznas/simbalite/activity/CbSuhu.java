package lite.simba.id.go.baznas.simbalite.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import lite.simba.id.go.baznas.simbalite.R;

/** Shows the body temperature the server recorded (extra "suhu") and whether it is normal. */
public class CbSuhu extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cb_suhu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Cek Suhu");

        String suhu = getIntent().getStringExtra("suhu");
        ((TextView) findViewById(R.id.txtSuhu)).setText(suhu + " \u00B0C");
        TextView hasil = (TextView) findViewById(R.id.txtHasilSuhu);
        try {
            if (Double.parseDouble(suhu) >= 37.5) {
                hasil.setText("Suhu tinggi, silahkan istirahat dan periksa ke dokter");
                hasil.setTextColor(Color.parseColor("#f2000c"));
            } else {
                hasil.setText("Suhu normal, tetap jaga kesehatan");
                hasil.setTextColor(Color.parseColor("#22b005"));
            }
        } catch (NumberFormatException | NullPointerException e) {
            hasil.setText("Suhu tidak terbaca");
        }
        Button selesai = (Button) findViewById(R.id.btnSelesaiSuhu);
        selesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
