/*
 * Collects one cash-in entry (date, activity, payment route, receipt type, amount and note) for
 * the subject passed in the starting intent and posts it to the server with Volley. onCreate first
 * shows a division picker that cannot be cancelled. It then reads the login data from the
 * "isLogin" preferences and starts three GET requests that fill the route, receipt-type and
 * activity lists behind the picker dialogs. On submit, validasi cuts the code out of each picked
 * label and stores it in fields, and postKasMasuk sends those fields. On a "000" reply, the
 * transaction number and invoice data are committed to two preference files, a success dialog is
 * shown, and BluetoothPrinterActivity is started.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.ModelKegiatan;
import lite.simba.id.go.baznas.simbalite.print.BluetoothPrinterActivity;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields that validasi writes and Volley callbacks read later. Several of
 * these fields are static, so they are shared by every instance of this activity and keep the
 * values from the last validation.
 */
public class FormKasMasukRelawan extends AppCompatActivity {

    private static final String TAG = "FormKasMasuk";

    private RecyclerView recyclerView;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * dateFormatter formats dates picked in fromDatePickerDialog as dd/MM/yyyy. timeFormatter is
     * created only when a post succeeds.
     */
    private SimpleDateFormat dateFormatter, timeFormatter;
    private TextView _textDate, _via, _jenis, _kegiatan;
    private EditText jenispenerimaanE, viaE, jumlahE, keteranganE;
    private Toolbar _toolbar;
    private Button send,cancel;
    private String date_reg, reg_no,key, formattedDate, hplogin, tlplogin, lembagalogin, emaildb;
    /**
     * The two *Split fields hold the label text after the code (from index 13 onward).
     * SharedForInv saves them as the invoice's method and donation type.
     */
    private String _viaParam,_viaParamSplit, _jnsDonasiSplit;
    /**
     * Set during validasi (_kadarParam through pramFungsi). getParams reads them as the "akun",
     * "kadar" and "program" values of the post.
     */
    private String _jnsParam, _kadarParam, _kegiatanparam;
    /**
     * Static working values that validasi rebuilds from the three picked labels and the amount on
     * every submit attempt.
     */
    private static String _viaS, _viaSubstring, _viaString, _jenisS, _jnsDonasiSubstring;
    private static String _kegiatanS, _kegiatanSubstring, _kegiatanString;
    private static String _kegiatanReplace, _jnsDonasiString, _jumlah;
    private  JSONObject jsonObject;
    private String namaEmailif, status, jwaktu, jtime, jlink, timeinv, jlinkreplace, jwaktureplace;
    private String foto, org;
    private static String namaEmailInv;
    /**
     * Session token loaded in onCreate. Each list request returns without sending anything while
     * it is null.
     */
    private static String sessiond;

    private ArrayList<String> listkegiatan,listakun;
    private ArrayList<ModelKegiatan> kegiatanModelList = new ArrayList<>();
    /**
     * The three lists below receive one "kode+nama" string per row from the server replies. A
     * picker builds its adapter from the list as it stands when the dialog opens, so opening a
     * picker before the reply arrives shows fewer rows.
     */
    private ArrayList<String> listkegiatanarray = new ArrayList<>();
    private ArrayList<String> listvia = new ArrayList<>();
    private ArrayList<String> listJnsDonasi = new ArrayList<>();

    private JSONArray jsArrayVia = new JSONArray();
    private JSONArray jsArrayKegiatan = new JSONArray();

    private static String npwz;
    private static String nama_muzaki;
    /**
     * The public constants from here down to tlp_inv are key names inside the mypreference file
     * that SharedForInv writes.
     */
    public static final String Name = "nama_mz";
    public static final String Npwz = "npwz";
    public static final String noTrn = "no_trn";
    public static final String jmlDonasi = "jml_donasi";
    public static final String jnsDonasi = "jns_donasi";
    public static final String Metode = "metode";
    private static String nomortrs1, _viaReplace, _jnsDonasiReplace, nomortrs,_replace;
    public static final String link= "link";
    public static final String namaEmail = "name";
    public static final String dateInv = "date";
    public static final String timeInv = "time";
    public static final String lembaga_inv = "lembaga";
    public static final String hp_inv = "hp";
    public static final String tlp_inv = "telepon";

    /**
     * Name of the preference file that holds the last successful entry's invoice data.
     */
    public static final String mypreference = "invFromKasMasuk";
    /**
     * Created on first use by showProgressDialog and reused afterwards.
     */
    private ProgressDialog mProgressDialog;

    private String _kegiatanParam,_jnsdivisitxt;

    String[] strings = new String[]{"Bapak", "2"};
    List<String> stringList = new ArrayList<String>(Arrays.asList(strings));

    //DIVISI
    String[] jnsValues;
    String[] kegiatanValues;
    String[] viaValues;
    String[] jenisPenerimaanValues;
    private String sEmailgmailcoid,sEmailgmailcom, sEmailBaznasor, sEmailBaznasgo;
    private String _replaceEmailbaznasgo,_replaceEmailgmailcom, _replaceEmailbaznasor, _replaceEmailgmailco, _replaceTitikbaznasor;
    private String _replaceTitikbaznasgo,_replaceTitikgmailcom, _replaceTitikgmailco;

    /**
     * Opens the dialog built by setDateTimeField1. That dialog must exist before the date field
     * can be tapped, which onCreate ensures.
     */
    private OnClickListener dateListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            fromDatePickerDialog.show();
        }
    };

    /**
     * Calls onBackPressed and then finish, so the screen closes without sending anything.
     */
    private OnClickListener cancelSubmit = new OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
            finish();
        }
    };

    /**
     * validasi must run first, because it fills every field that getParams reads. If validation
     * fails, a toast explains why and nothing is posted.
     */
    private OnClickListener sendKasMasuk = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (validasi()){
                showProgressDialog();
                postKasMasuk();
            }

        }
    };

    private OnClickListener kegiatanListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            View kegiatanView = LayoutInflater.from(FormKasMasukRelawan.this).inflate(R.layout.kegiatan_list, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(FormKasMasukRelawan.this);
            alert.setTitle(getResources().getString(R.string.kegiatan_choise));
            alert.setView(kegiatanView);
            final AlertDialog alertD = alert.create();
            ListView listView = (ListView) kegiatanView.findViewById(R.id.listview1);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(FormKasMasukRelawan.this, R.layout.kegiatan_row,listkegiatanarray);
            listView.setAdapter(adapter);
            //untuk menampilkan footer
            View footerLayout = new View(FormKasMasukRelawan.this);
            listView.addFooterView(footerLayout,null,true);

            alertD.setCancelable(true);
            alertD.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        alertD.dismiss();

                        }
                    });
            alertD.show();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    _kegiatan.setText(listkegiatanarray.get(position).toString());
                    alertD.dismiss();

                }
            });

        }
    };

    /**
     * Builds a new dialog on every tap, with an adapter over listvia.
     */
    private OnClickListener viaListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            View viaView = LayoutInflater.from(FormKasMasukRelawan.this).inflate(R.layout.via_list, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(FormKasMasukRelawan.this);
            alert.setTitle(getResources().getString(R.string.via_choise));
            alert.setView(viaView);
            final AlertDialog alertD = alert.create();
            ListView listView = (ListView) viaView.findViewById(R.id.listview1);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(FormKasMasukRelawan.this, R.layout.via_row,listvia);
            listView.setAdapter(adapter);
            //untuk menampilkan footer
            View footerLayout = new View(FormKasMasukRelawan.this);
            listView.addFooterView(footerLayout,null,true);

            alertD.setCancelable(true);
            alertD.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        alertD.dismiss();

                        }
                    });
            alertD.show();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Puts the full "kode+nama" row text into the field unchanged. validasi later
                    // slices it at fixed character positions.
                    _via.setText(listvia.get(position).toString());
                    alertD.dismiss();

                }
            });

        }
    };

    /**
     * Same dialog pattern as the route picker, but over listJnsDonasi, writing the chosen row into
     * _jenis.
     */
    private OnClickListener jnsPenerimaanValue = new OnClickListener() {
        @Override
        public void onClick(View view) {

            View jnsPenerimaanView = LayoutInflater.from(FormKasMasukRelawan.this).inflate(R.layout.jnspenerimaan_list, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(FormKasMasukRelawan.this);
            alert.setTitle(getResources().getString(R.string.jnspenerimaan_choise));
            alert.setView(jnsPenerimaanView);
            final AlertDialog alertD = alert.create();
            ListView listView = (ListView) jnsPenerimaanView.findViewById(R.id.listview1);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(FormKasMasukRelawan.this, R.layout.jnspenerimaan_row,listJnsDonasi);
            listView.setAdapter(adapter);
            //untuk menampilkan footer
            View footerLayout = new View(FormKasMasukRelawan.this);
            listView.addFooterView(footerLayout,null,true);

            alertD.setCancelable(true);
            alertD.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        alertD.dismiss();

                        }
                    });
            alertD.show();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    _jenis.setText(listJnsDonasi.get(position).toString());
                    alertD.dismiss();

                }
            });

        }
    };

    /**
     * The order of steps matters here. Login preferences are read before the list requests, which
     * need sessiond. initData runs before initView, which displays npwz or reg_no. dateFormatter
     * is created before the date picker can report a date.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_kas_masuk);

        // The division dialog opens on top of the form. Its Cancel button finishes the activity.
        jnsValues = getResources().getStringArray(R.array.divisi);
        divisiListener();

        //getting Login Data
        SharedPreferences pref = getSharedPreferences("isLogin", 0);
        sessiond    = pref.getString("session", null);
        emaildb     = pref.getString("email", null);
        foto        = pref.getString("photo", null);
        namaEmailInv= pref.getString("name", null);
        org         = pref.getString("orgfull", null);
        lembagalogin= pref.getString("lembaga", null);
        tlplogin    = pref.getString("telp", null);
        hplogin     = pref.getString("hp", null);
        key         = pref.getString("smbkey", null);

        // A missing smbkey only shows a dialog. The rest of onCreate still runs, because show()
        // does not block.
        if (key == null){
            keynull();
        }

        initData();
        initView();
        // The three requests run concurrently. Their replies append to the lists in whatever order
        // they arrive.
        requestListKegiatan(ConnectionManager.CM_GET_KODE_KEGIATAN);
        requestListVia(ConnectionManager.CM_GET_KODE_AKUN);
        requestListJnsDonasi(ConnectionManager.CM_GET_JENIS_DONASI);
        kegiatanModelList = new ArrayList<>();
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        final Calendar c1 = Calendar.getInstance();
        // The date field starts with today's date in the same dd/MM/yyyy pattern that the picker
        // uses.
        formattedDate = new SimpleDateFormat("dd/MM/yyyy").format(c1.getTime());
        setDateTimeField1();

        _textDate = findViewById(R.id.tglKasMasuk);
        _textDate.setOnClickListener(dateListener);
        _textDate.setText(formattedDate);

        _kegiatan = findViewById(R.id.kegiatan);
        // The preset label starts with the 14-character code "1.1.1.04.00.00". validasi takes
        // exactly those characters and removes the dots, giving "111040000".
        _kegiatan.setText("1.1.1.04.00.00 Penghimpunan Dana Konter Satelit");

        _via = findViewById(R.id.via);
        _via.setOnClickListener(viaListener);

        _jenis = findViewById(R.id.jnsPenerimaan);
        _jenis.setOnClickListener(jnsPenerimaanValue);

        send = findViewById(R.id.submitKasMasuk);
        send.setOnClickListener(sendKasMasuk);

        cancel = findViewById(R.id.cancelKasMasuk);
        cancel.setOnClickListener(cancelSubmit);

        jumlahE = findViewById(R.id.nominalKasMasuk);
        // Regroups the amount with commas while the user types. validasi strips the commas again
        // before sending.
        jumlahE.addTextChangedListener(onTextChangedListener());

        keteranganE = findViewById(R.id.ketKas);

        _toolbar    = findViewById(R.id.toolbar);
        setSupportActionBar(_toolbar);
        // getSupportActionBar is set by the setSupportActionBar call above, so the calls here
        // depend on that order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Form Kas Masuk");

    }

    /**
     * Reformats the amount field on every edit. For example, typed "1234567" becomes "1,234,567"
     * and "1,2345" becomes "12,345".
     */
    private TextWatcher onTextChangedListener() {
        return new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // setText below would fire this watcher again. Removing it first stops the
                // recursion, and it is re-added at the end.
                jumlahE.removeTextChangedListener(this);

                try {
                    String originalString = s.toString();

                    Long longval;
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Commas are removed before parsing, so text this watcher formatted earlier
                    // parses again.
                    longval = Long.parseLong(originalString);

                    DecimalFormat formatter = (DecimalFormat) NumberFormat.
                            getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);

                    //setting text after format to EditText
                    jumlahE.setText(formattedString);
                    // setText puts the cursor at the start, so it is moved back to the end to keep
                    // typing natural.
                    jumlahE.setSelection(jumlahE.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                jumlahE.addTextChangedListener(this);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
    }

    /**
     * The dialog opens on the day it was created. A chosen date replaces the date field's text.
     */
    private void setDateTimeField1() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar.MONTH, so it is passed through
                // unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                _textDate.setText(dateFormatter.format(newDate.getTime()));

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Returns true only when activity, receipt type, route and amount all pass. Each check shows a
     * toast and stops at the first failure. Along the way it fills the code and label fields that
     * postKasMasuk and SharedForInv send.
     */
    private boolean validasi(){
        boolean valid = false;
        _kegiatanS = _kegiatan.getText().toString();
        // Takes the first 14 characters as the activity code. The label must be at least 14
        // characters long, or substring throws.
        _kegiatanSubstring = _kegiatanS.substring(0, 14);
        _kegiatanReplace = _kegiatanSubstring.toString().replaceAll("\\.","");
        _kegiatanString = _kegiatanReplace.toString();

        _viaS = _via.getText().toString();
        // For the label "1.1.01.01.08 - Kas Konter Gerai", the first 12 characters "1.1.01.01.08"
        // become "11010108" after the dots are removed. substring(13) gives "- Kas Konter Gerai".
        // The label needs at least 13 characters.
        _viaSubstring = _viaS.substring(0,12);
        _viaParamSplit = _viaS.substring(13);
        _viaReplace = _viaSubstring.toString().replaceAll("\\.","");
        _viaString = _viaReplace.toString();

        _jenisS = _jenis.getText().toString();
        // Cut at the same positions as the route label: a 12-character dotted code, then the text
        // from index 13 onward.
        _jnsDonasiSubstring =  _jenisS.substring(0, 12);
        _jnsDonasiReplace = _jnsDonasiSubstring.toString().replaceAll("\\.","");
        _jnsDonasiString = _jnsDonasiReplace.toString();
        _jnsDonasiSplit = _jenisS.substring(13);

        // The amount is sent without commas, for example "1,500,000" becomes "1500000".
        _replace = jumlahE.getText().toString().replaceAll(",", "");
        _jumlah = _replace;

        //pengecekan kegiatan sudah dipilih apa belum
        if (_kegiatanS.equalsIgnoreCase("--Pilih salah satu--") || _kegiatanString.equalsIgnoreCase("") || _kegiatanString.isEmpty() || _kegiatanString == null ){
            Toast.makeText(FormKasMasukRelawan.this, "Jenis Kegiatan belum dipilih", Toast.LENGTH_SHORT).show();
            return valid;
        } else {
            _kegiatanparam = _kegiatanString;
        }

        //pengecekan jenis penerimaan sudah dipilih apa belum
        if (_jenisS.equalsIgnoreCase("--Pilih salah satu--") || _jnsDonasiString.equalsIgnoreCase("") || _jnsDonasiString.isEmpty() || _jnsDonasiString == null ){
            Toast.makeText(FormKasMasukRelawan.this, "Jenis penerimaan belum dipilih", Toast.LENGTH_SHORT).show();
            return valid;
        } else {
            _jnsParam = _jnsDonasiString;
            // pramFungsi reads _jnsParam, so it must run after _jnsParam is set just above.
            pramFungsi();
        }

        if (_viaS.equalsIgnoreCase("--Pilih salah satu--") || _viaString.equalsIgnoreCase("") || _viaString.isEmpty()) {
            Toast.makeText(FormKasMasukRelawan.this, "VIA belum dipilih", Toast.LENGTH_SHORT).show();
        } else {
            // At least four digits are required after removing commas, so "999" is rejected and
            // "1,000" (which becomes "1000") passes.
            if (_jumlah.length() < 4) {
                Toast.makeText(FormKasMasukRelawan.this, "Nominal belum diisi / tidak boleh kurang 3 digit.", Toast.LENGTH_SHORT).show();
            } else {
                valid = true;
            }
        }

        return valid;
    }

    /**
     * The toolbar's up arrow closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * finish after super.onBackPressed also closes the screen when the base class handles back
     * without finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Method initData is used to get data from the starting intent
     */
    private void initData() {
        // Extras that are not present leave their field null.
        Intent intentMain = getIntent();
        reg_no            = intentMain.getStringExtra("reg_no");
        nama_muzaki       = intentMain.getStringExtra("namamuzaki");
        date_reg          = intentMain.getStringExtra("datereg");
        npwz              = intentMain.getStringExtra("npwz");
    }

    /**
     * Method initView shows the NPWZ (or reg_no when there is none) and the muzaki name
     */
    private void initView() {
        TextView reg_No    = findViewById(R.id.npwzReg);
        TextView nama_Muzaki = findViewById(R.id.namaMuzaki);

        // The NPWZ is shown when it is non-null and non-empty. Otherwise reg_no is shown, which
        // may itself be null.
        if (npwz != null && npwz != "" && !npwz.isEmpty() && npwz != " " && !npwz.equalsIgnoreCase("") ){
            reg_No.setText(npwz);
        }else{
            reg_No.setText(reg_no);
        }

        nama_Muzaki.setText(nama_muzaki);

    }

    /**
     * Sends the validated entry as a form POST. The ProgressDialog that sendKasMasuk shows is
     * hidden on every reply path: success, "404", other codes, JSON errors and network errors.
     */
    private void postKasMasuk(){

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                ConnectionManager.CM_FORM_KAS_MASUK+"?c="+ Utils.getSaltString(),

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            final JSONObject obj = new JSONObject(response);

                            // A reply that lacks status_code or any of the fields read below
                            // throws JSONException and ends in the catch block.
                            if(obj.getString("status_code").equalsIgnoreCase("000")) {
                                jsonObject = new JSONObject(response);
                                status = jsonObject.getString("status");
                                jwaktu = jsonObject.getString("tanggal");
                                jtime = jsonObject.getString("waktu");
                                jlink = jsonObject.getString("bsz");
                                // replaceAll treats its first argument as a regular expression,
                                // which here matches the literal three-character text "//s".
                                jwaktureplace = jwaktu.replaceAll("\\//s","");
                                jlinkreplace = jlink.replaceAll("\\//s","");
                                nomortrs1 = jsonObject.getString("no_transaksi");
                                nomortrs1  = nomortrs1.replaceAll("\\//s","");
                                // nomortrs removes every slash, so "A/1/B" becomes "A1B".
                                // nomortrs1 keeps its slashes; the stripped form goes to isNmrTrs
                                // and the slashed one to the invoice data.
                                nomortrs = nomortrs1.replaceAll("/","");
                                timeFormatter = new SimpleDateFormat("HH:mm:ss",Locale.US);

                                final Calendar clock = Calendar.getInstance();
                                timeinv = timeFormatter.format(clock.getTime());
                                // Both preference files are written with commit, which completes
                                // before BluetoothPrinterActivity is started below.
                                SharedNomorTrs();
                                SharedForInv();
                                hideProgressDialog();
                                // The success dialog is shown before the printer activity starts.
                                // Its Ok button finishes this activity.
                                alertDialogSukses();

                                Intent intent = new Intent(FormKasMasukRelawan.this,BluetoothPrinterActivity.class);
                                startActivity(intent);


                                Toast.makeText(FormKasMasukRelawan.this,"Sukses",Toast.LENGTH_LONG).show();

                            }else if (obj.getString("status_code").equalsIgnoreCase("404")){
                                Toast.makeText(FormKasMasukRelawan.this,"Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                                hideProgressDialog();
                            }else{
                                Toast.makeText(FormKasMasukRelawan.this,"Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                                hideProgressDialog();
                            }

                        } catch (JSONException e1) {
                            Log.e(TAG, "Session Error, Silahkan lakukan login ulang");
                            hideProgressDialog();
                            Toast.makeText(FormKasMasukRelawan.this,"Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(FormKasMasukRelawan.this,"Error, silahkan request kembali",Toast.LENGTH_LONG).show();
                        hideProgressDialog();

                    }
                }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("org", org);
                params.put("key",key);
                params.put("subjek", npwz);
                params.put("tanggal", _textDate.getText().toString());
                // The division value sent is always "22", whatever was picked in the division
                // dialog.
                params.put("divisi", "22");
                params.put("program", _kegiatanparam);
                params.put("via", _viaReplace);
                params.put("akun", _jnsParam);
                params.put("jumlah", _replace);
                params.put("kadar", _kadarParam);
                // " simbalite" is appended to the user's note.
                params.put("keterangan", keteranganE.getText().toString()+" simbalite");
                // The amil value is the email saved at login. It is null if that preference is
                // missing.
                params.put("amil", emaildb);

                return params;
            }

        };

        // The attempt waits 50000 ms and is not retried, so a slow answer does not post twice.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        postRequest.setRetryPolicy(policy);
        // add the request object to the queue to be executed
        MyApplication.getInstance().addToRequestQueue(postRequest);
    }

    private void jnsFungsi(){

        if (_jenisS.equalsIgnoreCase("Zakat Maal")){
            _jnsParam = "41020107";
        }
        else if (_jenisS.equalsIgnoreCase("Zakat Profesi")){
            _jnsParam = "41020109";
        }
        else if (_jenisS.equalsIgnoreCase("Zakat Fitrah")){
            _jnsParam = "41020201";
        }
        else if (_jenisS.equalsIgnoreCase("Infak")){
            _jnsParam = "42020101";
        }
        else if (_jenisS.equalsIgnoreCase("Kurban (Infak Terikat)")){
            _jnsParam = "42010503";
        }
    }

    /**
     * Sets the kadar value sent with the post: "0" for the two listed account codes, "2.5" for
     * every other code.
     */
    private void pramFungsi(){
        if (_jnsParam.equalsIgnoreCase("42020101") || _jnsParam.equalsIgnoreCase("42010101")){
            _kadarParam  = "0";
        }
        else {
            _kadarParam  = "2.5";
        }
    }

    private void paramVia(){
        if (_via.getText().toString().equalsIgnoreCase("1.1.01.01.08 - Kas Konter Gerai")){
            _viaParam = "11010108";
        } else  {
            _viaParam = "11010709";
        }
    }

    /**
     * Closing the dialog with Ok also finishes this activity. The dialog can also be dismissed
     * without closing the screen, because it is cancelable.
     */
    private void alertDialogSukses(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Status");
        builder.setMessage("SUKSES");

        builder.setCancelable(true);

        builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * The dialog is created once and reused. It is not cancelable, so it stays until
     * hideProgressDialog runs from a request callback.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Send Data...");
            mProgressDialog.setTitle("Status");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    /**
     * Only acts when the dialog exists and is showing, so calling it twice is harmless.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    /**
     * Stores the slash-free transaction number under "no_transaksi" in the isNmrTrs preference
     * file.
     */
    private void SharedNomorTrs(){
        SharedPreferences sharedPreferences = getSharedPreferences("isNmrTrs", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("no_transaksi", nomortrs);
        editor.commit();
    }

    /*
    untuk mengrequest daftar kegiatan dan menyimpannya ke listkegiatanarray
     */
    private void requestListKegiatan(String url1) {

        //checking session is null
        if(sessiond == null)
        {
            // Without a session no request is sent, and the activity list stays empty for this
            // screen.
            Toast.makeText(FormKasMasukRelawan.this, "Mohon lakukan request ulang, logout kemudian login kembali.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // If requestUrl throws IOException, url1 stays as the bare address without the session and
        // the request is still sent.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("session", sessiond);
            url1 = ConnectionManager.requestUrl(url1, params);

        } catch (IOException e) {
            e.printStackTrace();
        }

        //Membuat request ke server

        StringRequest reqKegiatan = new StringRequest(Request.Method.GET, url1,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);

                    // "301" is treated as forbidden and adds nothing to the list. A parse error
                    // shows a toast, and the list keeps whatever was added before the error.
                    if (jObj.getString("status_code").equalsIgnoreCase("301")){
                        hideProgressDialog();
                        Toast.makeText(FormKasMasukRelawan.this,"Page is Forbidden",Toast.LENGTH_LONG).show();
                    } else {

                        // Each row is stored as kode followed directly by nama, with no separator
                        // added. validasi relies on the code being the leading characters.
                        JSONArray jsonArray = jObj.getJSONArray("kegiatan");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject kegiatanObject = (JSONObject) jsonArray.get(i);
                            String kode = kegiatanObject.getString("kode");
                            String data = kegiatanObject.getString("nama");
                            // The value is discarded, but a row without institution_types_code
                            // throws and stops the loop at that row.
                            kegiatanObject.getString("institution_types_code");
                            listkegiatanarray.add(kode+data);
                            jsArrayKegiatan = new JSONArray(listkegiatanarray);
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(FormKasMasukRelawan.this,"Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FormKasMasukRelawan.this,"Error, silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        }) {};

        // Adding request to volley request queue
        MyApplication.getInstance().addToRequestQueue(reqKegiatan);

    }

    private void requestListVia(String url1) {

        //checking session is null
        if(sessiond == null)
        {
            // Same session check as the activity list: without a session the route picker stays
            // empty.
            Toast.makeText(FormKasMasukRelawan.this, "Mohon lakukan request ulang, logout kemudian login kembali.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Map<String, String> params = new HashMap<>();
            params.put("session", sessiond);
            // As with the activity list, an IOException leaves the URL without the session
            // parameter.
            url1 = ConnectionManager.requestUrl(url1, params);

        } catch (IOException e) {
            e.printStackTrace();
        }

        //Membuat request ke server

        StringRequest reqVia = new StringRequest(Request.Method.GET, url1,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);

                    // The same "301" handling as in requestListKegiatan. Other codes are parsed as
                    // a "via" array.
                    if (jObj.getString("status_code").equalsIgnoreCase("301")){
                        hideProgressDialog();
                        Toast.makeText(FormKasMasukRelawan.this,"Page is Forbidden",Toast.LENGTH_LONG).show();
                    } else {

                        JSONArray jsonArray = jObj.getJSONArray("via");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject viaObject = (JSONObject) jsonArray.get(i);
                            String kode = viaObject.getString("kode");
                            String data = viaObject.getString("nama");
                            viaObject.getString("institution_types_code");
                            // Rows added before a parse error stay in listvia, because the list is
                            // appended to and never cleared.
                            listvia.add(kode+data);
                            jsArrayVia = new JSONArray(listvia);
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(FormKasMasukRelawan.this,"Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FormKasMasukRelawan.this,"Error, silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        }) {};

        // Adding request to volley request queue
        MyApplication.getInstance().addToRequestQueue(reqVia);

    }

    private void requestListJnsDonasi(String url1) {

        //checking session is null
        if(sessiond == null)
        {
            // Without a session no request is sent, so the receipt-type picker has nothing to
            // show.
            Toast.makeText(FormKasMasukRelawan.this, "Mohon lakukan request ulang, logout kemudian login kembali.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Map<String, String> params = new HashMap<>();
            params.put("session", sessiond);
            url1 = ConnectionManager.requestUrl(url1, params);

        } catch (IOException e) {
            e.printStackTrace();
        }

        //Membuat request ke server

        StringRequest reqJnsDonasi = new StringRequest(Request.Method.GET, url1,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);

                    // The same "301" handling as the other two list requests. Otherwise the rows
                    // are read from the "jenis" array.
                    if (jObj.getString("status_code").equalsIgnoreCase("301")){
                        hideProgressDialog();
                        Toast.makeText(FormKasMasukRelawan.this,"Page is Forbidden",Toast.LENGTH_LONG).show();
                    } else {

                        JSONArray jsonArray = jObj.getJSONArray("jenis");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jnsDonasiObject = (JSONObject) jsonArray.get(i);
                            String kode = jnsDonasiObject.getString("kode");
                            String data = jnsDonasiObject.getString("nama");
                            jnsDonasiObject.getString("institution_types_code");
                            // Each row is kode+nama. validasi later reads a 12-character dotted
                            // code from its start.
                            listJnsDonasi.add(kode+data);
                            jsArrayVia = new JSONArray(listJnsDonasi);
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(FormKasMasukRelawan.this,"Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FormKasMasukRelawan.this,"Error, silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        }) {};

        // Adding request to volley request queue
        MyApplication.getInstance().addToRequestQueue(reqJnsDonasi);

    }


    /**
     * Writes the invoice data for the entry that was just posted into the mypreference file, using
     * the key constants declared above. It also copies "lokasi" from the detailProfile preference
     * file. It is called only after a "000" reply, so the response fields it reads are already
     * set.
     */
    private void SharedForInv(){

        SharedPreferences sharedPreferences = getSharedPreferences(mypreference,0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Name,        nama_muzaki);
        editor.putString(Npwz,        npwz);
        editor.putString(jnsDonasi,   _jnsDonasiSplit);
        editor.putString(Metode,      _viaParamSplit);
        editor.putString(jmlDonasi,   _jumlah);
        editor.putString(noTrn,       nomortrs1);
        editor.putString(link,        jlinkreplace.toString());
        editor.putString(namaEmail,   namaEmailInv);
        editor.putString(dateInv,     jwaktureplace);
        editor.putString(timeInv,     jtime);
        editor.putString(lembaga_inv, lembagalogin);
        editor.putString(hp_inv,      hplogin);
        editor.putString(tlp_inv,     tlplogin);
        editor.putString("org",       org);
        editor.putString("lokasi",    getSharedPreferences("detailProfile", 0).getString("lokasi", null));
        editor.commit();

    }

    /**
     * Groups digits in the Indian style: the last three digits together, then pairs. For
     * "1234567", the final '7' is set aside and the loop walks "123456" from the right, adding a
     * comma after every second digit unless it is at the front. That gives "12,34,56", and the
     * result is "12,34,567". Commas in the input are removed first. An empty string makes charAt
     * throw.
     */
    public static String rupeeFormat(String value){
        value=value.replace(",","");
        char lastDigit=value.charAt(value.length()-1);
        String result = "";
        int len = value.length()-1;
        int nDigits = 0;
        for (int i = len - 1; i >= 0; i--)
        {
            result = value.charAt(i) + result;
            nDigits++;
            if (((nDigits % 2) == 0) && (i > 0))
            {
                result = "," + result;
            }
        }
        return result+lastDigit;
    }

    /**
     * Shown when no smbkey is stored. "Ya" opens MainActivity, but this activity is not finished.
     */
    public void keynull()
    {
        final androidx.appcompat.app.AlertDialog.Builder makealert = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater makealertinflater = LayoutInflater.from(this);

        makealert.setTitle(getResources().getString(R.string.keynull));
        makealert.setView(makealertinflater.inflate(R.layout.dialog_key_null, null));
        makealert.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Intent intent = new Intent(FormKasMasukRelawan.this, MainActivity.class);
                startActivity(intent);
            }
        });

        final androidx.appcompat.app.AlertDialog alertDialog = makealert.create();
        alertDialog.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        alertDialog.show();
    }

    /**
     * Runs from onCreate before the rest of the form is set up. The dialog cannot be dismissed by
     * tapping outside it: Cancel finishes the activity, and picking a row stores the text in
     * _jnsdivisitxt and closes the dialog.
     */
    private void divisiListener(){
        View divisiView = LayoutInflater.from(this).inflate(R.layout.listview_list, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.divisi_jns_choise));
        alert.setView(divisiView);
        final AlertDialog alertD = alert.create();
        ListView listView = (ListView) divisiView.findViewById(R.id.listview2);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(FormKasMasukRelawan.this,R.layout.presensi_jns_row,jnsValues);
        listView.setAdapter(adapter);
        //untuk menampilkan footer
        View footerLayout = new View(FormKasMasukRelawan.this);
        listView.addFooterView(footerLayout,null,true);
        alertD.setCancelable(false);
        // The single-argument setButton form attaches Cancel as the positive button.
        alertD.setButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               finish();
                alertD.dismiss();
            }
        });
        alertD.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                _jnsdivisitxt = String.valueOf(jnsValues[position]);

                alertD.dismiss();

            }
        });
    }

    /**
     * Returning true without inflating a menu shows an empty options menu. The toolbar keeps only
     * its up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
