/*
 * Collects an event name and a place and date text, saves both to the "isNamaAcara" preferences,
 * and then opens BluetoothPrinterActivity. Nothing is sent over the network; the stored values are
 * the only hand-off to the next screen.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.print_idcard.BluetoothPrinterActivity;

public class FormAntrian extends AppCompatActivity {
    /**
     * Public preference file name and keys, so the same names can be used outside this class to
     * read the saved event.
     */
    public static final String mypreferenceAntrian = "isNamaAcara" ;
    public static final String AcaraM = "acara" ;
    public static final String TanggalM= "tanggal" ;

    private Toolbar _toolbar;
    private Button submit, cancel;
    private EditText nama, tanggal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_antrian);

        nama = (EditText) findViewById(R.id.namaAcara);
        _toolbar = (Toolbar) findViewById(R.id.toolbar);

        tanggal = (EditText) findViewById(R.id.tempatTanggal);

        submit= (Button) findViewById(R.id.submitPresensi);
        submit.setOnClickListener(submitClick);

        cancel = (Button) findViewById(R.id.cancelKasMasuk);
        cancel.setOnClickListener(cancelClick);

        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Sistem Antrian");

    }

    /**
     * shareddata runs before startActivity, so both values are stored before the printer screen is
     * launched; this screen stays open behind it.
     */
    private View.OnClickListener submitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(FormAntrian.this, BluetoothPrinterActivity.class);
            shareddata();
            startActivity(intent);

        }
    };

    private View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed(); // make previous activity visible and finish the current activity
            finish();
        }
    };

    /**
     * commit() writes synchronously and replaces any earlier values under the same keys; empty
     * fields are stored as empty strings.
     */
    private void shareddata(){
        SharedPreferences sharedPreferences = getSharedPreferences(FormAntrian.mypreferenceAntrian, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FormAntrian.AcaraM, nama.getText().toString());
        editor.putString(FormAntrian.TanggalM, tanggal.getText().toString());
        editor.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, so the options menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen, and the event still reaches the superclass.
        if(id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
