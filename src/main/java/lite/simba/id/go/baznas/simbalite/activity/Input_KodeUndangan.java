package lite.simba.id.go.baznas.simbalite.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import lite.simba.id.go.baznas.simbalite.R;

/**
 * Screen for entering an invitation code. It reads the same "isLogin" preferences as the barcode
 * screen but sends no request.
 */
public class Input_KodeUndangan extends AppCompatActivity {

    private EditText kode;
    private Button send;
    private TextView tglbarcode;
    private String formattedDate;
    private String name;
    private Toolbar _toolbar;
    private ProgressDialog mProgressDialog;
    private String session;
    private String emaildb;
    private String kodeorg;
    private String smbkey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frominputeinvitation);

        SharedPreferences pref = getSharedPreferences("isLogin", MODE_PRIVATE);
        session = pref.getString("session", null);
        emaildb = pref.getString("email", null);
        kodeorg = pref.getString("orgfull", null);
        smbkey = pref.getString("smbkey", null);
        Calendar c = Calendar.getInstance();
        // Day/month/year, a literal T, then 24-hour time. The value is used only for display.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss");
        formattedDate = df.format(c.getTime());

        name = pref.getString("name", null);
        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        tglbarcode = findViewById(R.id.tgl_input_barcode);
        tglbarcode.setText(formattedDate);
        kode = findViewById(R.id.input_code);
        // The button with id cetakforminput triggers the check in saveListener.
        send = findViewById(R.id.cetakforminput);
        send.setOnClickListener(saveListener);


        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Input Kode Undangan");

    }

    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Rejects the sample code R123455678 in any case, and any input shorter than two
                // characters.
                if (kode.getText().toString().equalsIgnoreCase("R123455678") || kode.getText().toString().length() < 2 || kode.getText().toString().isEmpty()) {
                    Toast.makeText(Input_KodeUndangan.this, "Mohon masukan kode barcode dengan benar", Toast.LENGTH_SHORT).show();
                } else {
                    // Valid input only shows this toast. No lookup or navigation follows the
                    // click.
                    Toast.makeText(Input_KodeUndangan.this, "Search....", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            finish(); // close this activity and return to preview activity (if there is any)
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so only the home arrow in onOptionsItemSelected
        // has an effect.
        return true;
    }

}
