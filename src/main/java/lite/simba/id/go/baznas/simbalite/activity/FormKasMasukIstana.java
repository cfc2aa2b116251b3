/*
 * Android screen for entering one incoming cash receipt for a donor. The caller passes the donor's
 * registration number, NPWZ and name in the Intent, and login data is read from the "isLogin" and
 * "detailProfile" preferences. The user picks an activity and a receipt type from resource-backed
 * list dialogs and types an amount that a TextWatcher regroups with commas. Submitting runs
 * validasi() and shows a progress dialog; generateNoteOnSD() then appends the transaction to a
 * text file on external storage, stores invoice fields in the "invFromKasMasuk" preferences and
 * opens BluetoothPrinterActivity. postKasMasuk() and requestDetailBSZ() form a second chain: a
 * Volley POST of the form whose success response supplies the transaction number for a follow-up
 * GET, which stores the same invoice fields and opens the printer screen.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileWriter;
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
import lite.simba.id.go.baznas.simbalite.database.DataHelperNav;
import lite.simba.id.go.baznas.simbalite.model.ModelKegiatan;
import lite.simba.id.go.baznas.simbalite.print_istana.BluetoothPrinterActivity;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormKasMasukIstana extends AppCompatActivity {

    /**
     * Tag for the Log.e calls that record the sent parameters and the server responses.
     */
    private static final String TAG = "FormKasMasuk";

    //shared pref Inv From KasMasuk
    public static final String mypreference = "invFromKasMasuk";
    /**
     * Keys of the "invFromKasMasuk" preferences written by SharedForInv(); each constant is the
     * key string, and mypreference above is the file name.
     */
    public static final String Npwz = "npwz";
    public static final String Name = "nama_mz";
    public static final String Metode = "metode";
    public static final String jnsDonasi = "jns_donasi";
    public static final String jmlDonasi = "jml_donasi";
    public static final String noTrn = "no_trn";
    public static final String link = "link";
    public static final String namaEmail = "name";
    public static final String dateInv = "date";
    public static final String timeInv = "time";
    public static final String lembaga_inv = "lembaga";
    public static final String hp_inv = "hp";
    public static final String tlp_inv = "telepon";
    public static final String lokasi_inv = "lokasi";
    public static final String orgfull = "org";


    /**
     * jumlahE holds the amount with comma grouping; keteranganE's text becomes the start of the
     * keterangan request parameter.
     */
    private EditText jenispenerimaanE, jumlahE, keteranganE, viaE;
    private TextView _kegiatan, _jenis, _via;
    private Toolbar _toolbar;
    private Button cancel;

    /**
     * Label arrays loaded from resources in onCreate; each picker dialog indexes into one of them
     * by the clicked row position.
     */
    String[] jnsValues, kegiatanValues, penerimaanValues, viaValues;
    /**
     * Static fields are shared by every instance of this activity, so opening the form again
     * overwrites values such as the session string, donor name and NPWZ.
     */
    private static String sessiond, _kegiatanSubstring, _kegiatanReplace, _kegiatanString, _kegiatanS, _viaSubstring, _viaReplace, _viaString, _viaS;
    private String org, cekOrg, sharedorg, _jnsdivisitxt, _kgttxt, _kgtCode, _viaCode, _viatxt;
    private static String nama_muzaki, roled, npwz;
    private String _kgtsplit, _jnsParam, _kadarParam, foto, emaildb, kasname, jwaktu, jwaktureplace, jlink, jlinkreplace, jtime, status, outname, datetime, subtime, timeinv, lokasitrx;
    private static String namaEmailInv, _replace, _jumlah;
    private String namaEmailif, key, lembagalogin, hplogin, tlplogin, _pnrmtxt, _pnrmCode, txtPlace, kegiatanCode;
    /**
     * nomortxttr is the transaction number made locally in generateNoteOnSD(); nomortrs1 and
     * nomortrs come from the server response in postKasMasuk().
     */
    private static String nomortxttr, nomortrs, nomortrs1;
    private String date_reg, reg_no;
    String[] strings = new String[]{"Bapak", "2"};
    List<String> stringList = new ArrayList<String>(Arrays.asList(strings));
    private String _replaceEmailgmailcom, _replaceTitikgmailcom, _replaceEmailgmailco, _replaceTitikgmailco, _replaceEmailbaznasgo, _replaceTitikbaznasgo, _replaceEmailbaznasor, _replaceTitikbaznasor, sEmailgmailcoid, sEmailgmailcom, sEmailBaznasgo, sEmailBaznasor;
    private ArrayList<String> listkegiatan, listakun;
    private ArrayList<String> listJnsDonasi = new ArrayList<String>();
    private ArrayList<String> listvia = new ArrayList<String>();
    private ArrayList<String> listkegiatanarray = new ArrayList<String>();
    private JSONObject jsonObject;
    private JSONArray jsArrayKegiatan = new JSONArray();
    private JSONArray jsArrayVia = new JSONArray();
    private RecyclerView recyclerView;
    private SimpleDateFormat dateFormatter, timeFormatter;
    private DatePickerDialog fromDatePickerDialog;
    private ProgressDialog mProgressDialog;
    /**
     * Today's date as two-digit day, two-digit month and four-digit year, taken once in onCreate;
     * it is sent as tanggal and stored under dateInv.
     */
    private String formattedDate;
    private TextView _textDate;
    private String firstVia;
    private static String lokasidbstring, lokasiplaces;
    private String _kegiatanparam, _kegiatanParam;

    private ArrayList<ModelKegiatan> kegiatanModelList = new ArrayList<ModelKegiatan>();
    private String _viaParam, _viaParamSplit, _viasplit, _jnsDonasiSplit, _jnsDivisiCode;
    private static String _jnsDonasiReplace, _jnsDonasiString, _jnsDonasiSubstring, _jenisDivisiSubsting, _jenisS, _jenisDivisiS;


    /**
     * Shows fromDatePickerDialog, which is only built by setDateTimeField1(); until that has run
     * the field is null.
     */
    private View.OnClickListener dateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fromDatePickerDialog.show();
        }
    };

    /**
     * The overridden onBackPressed() below already calls finish(), so the form closes either way.
     */
    private View.OnClickListener cancelSubmit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
            finish();
        }
    };

    /**
     * Only a passing validasi() leads on; when it fails, its toasts say what is missing and
     * nothing is written or sent.
     */
    private View.OnClickListener sendKasMasuk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validasi()) {
                showProgressDialog();
                generateNoteOnSD();
            }
        }
    };

    /**
     * Opens a list dialog of the kegiatanValues labels. Picking a row shows its label and, for the
     * two labels matched below, sets the numeric program code sent as program and the
     * pipe-separated description stored under Metode. Any other label keeps the code and
     * description from an earlier pick, or null if there was none.
     */
    private View.OnClickListener kegiatanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final View dialogView = LayoutInflater.from(FormKasMasukIstana.this).inflate(R.layout.kegiatan_list_istana, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(FormKasMasukIstana.this);
            builder.setTitle(getResources().getString(R.string.kegiatan_choise));
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            ListView listView = (ListView) dialogView.findViewById(R.id.listview1);
            listView.setAdapter(new ArrayAdapter(FormKasMasukIstana.this, R.layout.kegiatan_row_istana, kegiatanValues));
            listView.addFooterView(new View(FormKasMasukIstana.this), null, true);
            // The Cancel label sits on the positive button and only closes the dialog.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
            alertDialog.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    _kgttxt = String.valueOf(kegiatanValues[position]);
                    _kegiatan.setText(String.valueOf(kegiatanValues[position]));
                    // Matching ignores case but needs the exact label text from the kegiatan array
                    // resource.
                    if (_kgttxt.equalsIgnoreCase("1.1.02.01 Tunai")) {
                        _kgtCode = "112010000";
                        _kgtsplit = " Pengumpulan | Skema Tidak Terikat | Kasir Konter-Satelit | Tunai";
                    } else if (_kgttxt.equalsIgnoreCase("1.1.06.57 Payment Form EDC")) {
                        _kgtCode = "116570000";
                        _kgtsplit = " Pengumpulan | Skema Tidak Terikat | Platform Online Mitra Non Integrasi | Payment Form EDC";
                    }
                    alertDialog.dismiss();
                }
            });
        }
    };

    /**
     * Same dialog pattern for the via labels: the two known labels set _viaCode, sent as the via
     * parameter, and a description in _viaParamSplit.
     */
    private View.OnClickListener viaListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final View dialogView = LayoutInflater.from(FormKasMasukIstana.this).inflate(R.layout.via_list, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(FormKasMasukIstana.this);
            builder.setTitle(getResources().getString(R.string.via_choise));
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            ListView listView = (ListView) dialogView.findViewById(R.id.listview1);
            listView.setAdapter(new ArrayAdapter(FormKasMasukIstana.this, R.layout.via_row_istana, viaValues));
            listView.addFooterView(new View(FormKasMasukIstana.this), null, true);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
            alertDialog.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    _viatxt = String.valueOf(viaValues[position]);
                    _via.setText(String.valueOf(viaValues[position]));
                    if (_viatxt.equalsIgnoreCase("1.1.01.01.01 Zakat")) {
                        _viaCode = "11010101";
                        _viaParamSplit = " Aktiva | Aset Lancar Kas / Setara Kas | Kas | Dana Zakat LEMBAGA";
                    } else if (_viatxt.equalsIgnoreCase("1.1.01.01.02 Infak / Sedekah")) {
                        _viaCode = "11010102";
                        _viaParamSplit = " Aktiva | Aset Lancar | Kas / Setara Kas | Dana Infak / Sedekah Tidak Terikat LEMBAGA";
                    }
                    alertDialog.dismiss();
                }
            });
        }
    };

    /**
     * Receipt-type picker: the chosen label sets _pnrmCode, sent as akun, and _jnsDonasiSplit,
     * stored under jnsDonasi.
     */
    private View.OnClickListener jnsPenerimaanValue = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final View dialogView = LayoutInflater.from(FormKasMasukIstana.this).inflate(R.layout.jnspenerimaan_list, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(FormKasMasukIstana.this);
            builder.setTitle(getResources().getString(R.string.jnspenerimaan_choise));
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            ListView listView = (ListView) dialogView.findViewById(R.id.listview1);
            listView.setAdapter(new ArrayAdapter(FormKasMasukIstana.this, R.layout.jnspenerimaan_row_istana, penerimaanValues));
            listView.addFooterView(new View(FormKasMasukIstana.this), null, true);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
            alertDialog.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    _pnrmtxt = String.valueOf(penerimaanValues[position]);
                    _jenis.setText(String.valueOf(penerimaanValues[position]));
                    if (_pnrmtxt.equalsIgnoreCase("4.1.02.02.01 Maal")) {
                        _pnrmCode = "41020201";
                        _jnsDonasiSplit = " Penerimaan | Zakat | Individual | Maal | Kas";
                    } else if (_pnrmtxt.equalsIgnoreCase("4.2.02.01.01 Infak / Sedekah")) {
                        _pnrmCode = "42020101";
                        _jnsDonasiSplit = " Penerimaan | Infak/ Sedekah | Tidak Terikat | Tidak Terikat | Kas";
                    }
                    // pramFungsi() reads _pnrmCode, so it must stay after the assignment above and
                    // expects one of the two labels to have set it.
                    pramFungsi();
                    alertDialog.dismiss();
                }
            });
        }
    };

    //ubah koma jumlah donasi
    private TextWatcher onTextChangedListener() {
        // Reformats the amount after each edit: commas are stripped, the digits parsed as a long
        // and written back grouped by thousands in US style, so typing 1234567 shows 1,234,567.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //remove text changed listener before making any changes
                jumlahE.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();

                    Long longval;
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Empty text, text that is not a valid long, or a value beyond Long.MAX_VALUE
                    // throws NumberFormatException; the catch then leaves the text as typed.
                    longval = Long.parseLong(originalString);

                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);

                    // setText fires the text watchers again; because this watcher was removed
                    // above, the change does not re-enter afterTextChanged.
                    jumlahE.setText(formattedString);
                    // Keeps the cursor after the last digit once the text is replaced.
                    jumlahE.setSelection(jumlahE.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                // Re-attached on both paths, so the watcher stays active after a failed parse.
                jumlahE.addTextChangedListener(this);
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_kas_masuk_istana);

        jnsValues = getResources().getStringArray(R.array.divisi);
        kegiatanValues = getResources().getStringArray(R.array.kegiatan);
        viaValues = getResources().getStringArray(R.array.via);
        penerimaanValues = getResources().getStringArray(R.array.penerimaan);

        //getdata
        SharedPreferences sessionPreferences = getSharedPreferences("isLogin", MODE_PRIVATE);
        sessiond = sessionPreferences.getString("session", null);
        emaildb = sessionPreferences.getString("email", null);
        foto = sessionPreferences.getString("photo", null);
        namaEmailInv = sessionPreferences.getString("name", null);
        org = sessionPreferences.getString("orgfull", null);
        cekOrg = sessionPreferences.getString("org", null);
        lembagalogin = sessionPreferences.getString("lembaga", null);
        tlplogin = sessionPreferences.getString("telp", null);
        hplogin = sessionPreferences.getString("hp", null);
        key = sessionPreferences.getString("smbkey", null);

        // getData() sets txtPlace, the location used in the keterangan and lokasi parameters.
        getData();
        SharedPreferences profilePreference = getSharedPreferences("detailProfile", MODE_PRIVATE);
        roled = profilePreference.getString("role", null);
        lokasiplaces = profilePreference.getString("lokasi", null);

        // Without a key the dialog appears but the form still loads; requestDetailBSZ() refuses to
        // run while key is null.
        if (key == null) {
            keynull();
        }

        // initData() must come before initView(), which displays the npwz or reg_no read from the
        // Intent.
        initData();
        initView();

        _kegiatan = (TextView) findViewById(R.id.kegiatan);
        kegiatanModelList = new ArrayList<ModelKegiatan>();
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        final Calendar c = Calendar.getInstance();
        // Uses the default locale, unlike dateFormatter, which is pinned to Locale.US.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = df.format(c.getTime());

        _kegiatan.setOnClickListener(kegiatanListener);

        _jenis = (TextView) findViewById(R.id.jnsPenerimaan);
        _jenis.setOnClickListener(jnsPenerimaanValue);

        send = (Button) findViewById(R.id.submitKasMasuk);
        send.setOnClickListener(sendKasMasuk);

        cancel = (Button) findViewById(R.id.cancelKasMasuk);
        cancel.setOnClickListener(cancelSubmit);

        jumlahE = (EditText) findViewById(R.id.nominalKasMasuk);
        // Attaches the comma-grouping watcher; validasi() strips the commas again before the
        // amount is checked and sent.
        jumlahE.addTextChangedListener(onTextChangedListener());

        keteranganE = (EditText) findViewById(R.id.ketKas);

        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Form Kas Masuk");
    }

    /**
     * Builds the date picker opened at today's date; a chosen date is written to _textDate as
     * dd/MM/yyyy with dateFormatter, so _textDate and dateFormatter must both be set before a date
     * is picked.
     */
    private void setDateTimeField1() {
        final Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                _textDate.setText(dateFormatter.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * All three checks run even after one fails, so several toasts can appear at once. The amount
     * is read with commas removed into _replace and _jumlah, which postKasMasuk(), SharedForInv()
     * and the report file use. Example: "1,000" becomes "1000", four characters, and passes; "999"
     * fails the length check.
     */
    private boolean validasi() {
        boolean validateState = true;
        String _strKegiatan = _kegiatan.getText().toString();
        String _strjenispenerimaan = _jenis.getText().toString();
        _replace = jumlahE.getText().toString().replaceAll(",", "");
        _jumlah = _replace;

        // The placeholder text counts as nothing picked.
        if (_strKegiatan.equalsIgnoreCase("--Pilih salah satu--") || _strKegiatan.equalsIgnoreCase("") || _strKegiatan.isEmpty() || _strKegiatan == null) {
            validateState = false;
            Toast.makeText(FormKasMasukIstana.this, "Jenis Kegiatan belum dipilih", Toast.LENGTH_SHORT).show();
        } else {
            // Text set by requestListKegiatan() also passes the check above without setting
            // _kgtCode.
            _kegiatanparam = _kgtCode;
        }

        if (_strjenispenerimaan.equalsIgnoreCase("--Pilih salah satu--") || _strjenispenerimaan.equalsIgnoreCase("") || _strjenispenerimaan.isEmpty() || _strjenispenerimaan == null) {
            validateState = false;
            Toast.makeText(FormKasMasukIstana.this, "Jenis penerimaan belum dipilih", Toast.LENGTH_SHORT).show();
        } else {
            _jnsParam = _pnrmCode;
        }

        // Only the length of the comma-free text is checked here, not whether it is numeric.
        if (_jumlah.isEmpty() || _jumlah == null || _jumlah.length() < 4) {
            validateState = false;
            Toast.makeText(FormKasMasukIstana.this, "Nominal belum diisi / tidak boleh kurang 3 digit.", Toast.LENGTH_SHORT).show();
        }
        return validateState;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, closes the form.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Reads the extras the caller supplies; a missing extra leaves its field null, and these
     * fields then feed the labels, the report file and the invoice preferences.
     */
    private void initData() {
        reg_no = getIntent().getStringExtra("reg_no");
        nama_muzaki = getIntent().getStringExtra("namamuzaki");
        date_reg  = getIntent().getStringExtra("datereg");
        npwz = getIntent().getStringExtra("npwz");
    }

    private void initView() {
        TextView _regno = (TextView) findViewById(R.id.npwzReg);
        TextView _namamuzaki = (TextView) findViewById(R.id.namaMuzaki);

        // The effective test is non-null and non-empty; otherwise the registration number is shown
        // instead of the NPWZ.
        if (npwz != null && npwz != "" && !npwz.isEmpty() && npwz != " " && !npwz.equalsIgnoreCase("")) {
            _regno.setText(npwz);
        } else {
            _regno.setText(reg_no);
        }

        _namamuzaki.setText(nama_muzaki);
    }

    private Button send;


    /**
     * Sends the form as a Volley POST to ConnectionManager.CM_FORM_KAS_MASUK. On status_code "000"
     * it keeps the response, cleans the transaction number and stamps the current time, then calls
     * requestDetailBSZ(), which finishes the flow. "404" means the server already has this record;
     * other codes and Volley errors hide the progress dialog and ask for a retry.
     */
    private void postKasMasuk() {
        StringRequest sr = new StringRequest(Request.Method.POST, ConnectionManager.CM_FORM_KAS_MASUK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "response send: " + response);

                try {
                    // A body that is not JSON or lacks status_code ends in the empty catch below,
                    // and the progress dialog stays up.
                    JSONObject jsonObject = new JSONObject(response);
                    String status_code = jsonObject.getString("status_code");
                    if (status_code.equalsIgnoreCase("000")) {
                        // The response is kept in the jsonObject field; the local variable above
                        // shadows it, hence the qualified name.
                        FormKasMasukIstana.this.jsonObject = new JSONObject(response);
                        status = FormKasMasukIstana.this.jsonObject.getString("status");
                        jwaktu = FormKasMasukIstana.this.jsonObject.getString("tanggal");
                        jtime = FormKasMasukIstana.this.jsonObject.getString("waktu");
                        jlink = FormKasMasukIstana.this.jsonObject.getString("bsz");

                        jwaktureplace = jwaktu.replaceAll("\\//s", "");
                        jlinkreplace = jlink.replaceAll("\\//s", "");

                        nomortrs1 = FormKasMasukIstana.this.jsonObject.getString("no_transaksi");
                        nomortrs1 = nomortrs1.replaceAll("\\//s", "");
                        // nomortrs is nomortrs1 with every slash removed; nomortrs1 itself is what
                        // requestDetailBSZ() sends as trans.
                        nomortrs = nomortrs1.replaceAll("/", "");

                        // timeinv records the device clock, in 24-hour HH:mm:ss, at the moment the
                        // server confirmed.
                        timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
                        final Calendar c = Calendar.getInstance();
                        timeinv = timeFormatter.format(c.getTime());

                        requestDetailBSZ(ConnectionManager.CM_GET_DETAIL_BSZ);

                        Toast.makeText(FormKasMasukIstana.this, "Sukses", Toast.LENGTH_LONG).show();
                    } else if (status_code.equalsIgnoreCase("404")) {
                        Toast.makeText(FormKasMasukIstana.this, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    } else {
                        Toast.makeText(FormKasMasukIstana.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    }
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FormKasMasukIstana.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("org", org);
                params.put("key", key);
                params.put("subjek", npwz);
                params.put("tanggal", formattedDate);
                params.put("divisi", "13");
                params.put("program", _kgtCode);
                params.put("via", _viaCode);
                params.put("akun", _pnrmCode);
                params.put("jumlah", _replace);
                params.put("kadar", _kadarParam);
                // The place name is embedded between a "|" and a "<" after the user's note, and is
                // also sent on its own as lokasi.
                params.put("keterangan", keteranganE.getText().toString() + " simbalite, |" + txtPlace + "<");
                params.put("amil", emaildb);
                params.put("lokasi", txtPlace);

                // the key is left out of the log
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("key");
                Log.e(TAG, "paramKasMasuk " + loggedParams.toString());

                return params;
            }
        };

        // The attempt waits 50 000 ms. A POST that times out is not sent again.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the app-wide Volley queue; Volley delivers the callbacks above on the main
        // thread.
        MyApplication.getInstance().addToRequestQueue(sr);
    }

    /**
     * Maps a donation-type label in _jenisS to an account code in _jnsParam; a label not listed
     * leaves _jnsParam unchanged, and a null _jenisS throws NullPointerException.
     */
    private void jnsFungsi() {
        if (_jenisS.equalsIgnoreCase("Zakat Maal")) {
            _jnsParam = "41020107";
        } else if (_jenisS.equalsIgnoreCase("Zakat Profesi")) {
            _jnsParam = "41020109";
        } else if (_jenisS.equalsIgnoreCase("Zakat Fitrah")) {
            _jnsParam = "41020201";
        } else if (_jenisS.equalsIgnoreCase("Infak")) {
            _jnsParam = "42020101";
        } else if (_jenisS.equalsIgnoreCase("Kurban (Infak Terikat)")) {
            _jnsParam = "42010503";
        }
    }

    /**
     * Sets the kadar sent with the POST: 0 for the two infak codes 42020101 and 42010101, and 2.5
     * for any other code. Example: 41020201 from the Maal pick gives 2.5.
     */
    private void pramFungsi() {
        if (_pnrmCode.equalsIgnoreCase("42020101") || _pnrmCode.equalsIgnoreCase("42010101")) {
            _kadarParam = "0";
        } else {
            _kadarParam = "2.5";
        }
    }


    /**
     * Ok closes this form; the dialog is cancelable, so dismissing it with back or an outside
     * touch keeps the form open.
     */
    private void alertDialogSukses() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Status");
        adb.setMessage("SUKSES");
        adb.setCancelable(true);
        adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FormKasMasukIstana.this.finish();
            }
        });

        AlertDialog alertDialog = adb.create();
        alertDialog.show();
    }

    private void showProgressDialog() {
        // The dialog is created only on the first call. Every call shows it.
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
     * Does nothing unless the dialog is showing; the instance is kept, so showProgressDialog()
     * reuses it on the next call.
     */
    private void hideProgressDialog() {
        if (mProgressDialog!= null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    /**
     * Resets the stored no_transaksi in the "isNmrTrs" preferences to "-"; commit() writes
     * synchronously.
     */
    private void SharedNomorTrs() {
        SharedPreferences sharedPreferences = getSharedPreferences("isNmrTrs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("no_transaksi", "-");
        editor.commit();
    }

    /**
     * Copies the donor, amount, transaction number and picker descriptions into the invoice
     * preferences. commit() finishes the write before returning, so the values are stored before
     * generateNoteOnSD() or requestDetailBSZ() starts BluetoothPrinterActivity. The time is stored
     * empty and the location is a fixed name rather than txtPlace.
     */
    private void SharedForInv() {
        SharedPreferences sharedPreferences = getSharedPreferences(mypreference, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(Name, nama_muzaki);
        editor.putString(Npwz, npwz);
        editor.putString(jnsDonasi, _jnsDonasiSplit);
        editor.putString(Metode, _kgtsplit);
        editor.putString(jmlDonasi, _jumlah);
        editor.putString(noTrn, nomortxttr);
        editor.putString(link, "https://lembaga.example");
        editor.putString(namaEmail, namaEmailInv);
        editor.putString(dateInv, formattedDate);
        editor.putString(timeInv, "");
        editor.putString(lembaga_inv, lembagalogin);
        editor.putString(hp_inv, hplogin);
        editor.putString(tlp_inv, tlplogin);
        editor.putString(lokasi_inv, "Istana Negara");
        editor.putString(orgfull, org);

        editor.commit();
    }

    /**
     * Fetches the activity list with the session as a query parameter. Each entry is stored as
     * kode followed directly by nama, with no separator, and the list is appended to on every
     * call, so a second call repeats entries. A missing institution_types_code throws inside the
     * loop, and the empty catch stops the parse there.
     */
    private void requestListKegiatan(String url) {
        if (sessiond == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("session", sessiond);
                // If building the URL throws IOException, the request still goes to the plain URL
                // without the session.
                url = ConnectionManager.requestUrl(url, params);
            } catch (IOException e) {
                e.printStackTrace();
            }
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status_code").equalsIgnoreCase("301")) {
                            hideProgressDialog();
                            Toast.makeText(FormKasMasukIstana.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("kegiatan");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = (JSONObject) jsonArray.get(i);
                                String strID = item.getString("kode");
                                String strKegiatan = item.getString("nama");
                                item.getString("institution_types_code");

                                listkegiatanarray.add(strID + strKegiatan);
                                // Rebuilt on each pass, so after the loop it holds the whole list;
                                // the label is likewise reset to the first entry on every pass.
                                jsArrayKegiatan = new JSONArray(listkegiatanarray);

                                String firstKegiatan = listkegiatanarray.get(0).toString();
                                kegiatanCode = firstKegiatan;
                                _kegiatan.setText(kegiatanCode);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
            };

            MyApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Same pattern for the via list: the entries are appended to listvia, _via shows the first
     * one, and network errors show Volley's message in a toast.
     */
    private void requestListVia(String url) {
        if (sessiond == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("session", sessiond);
                url = ConnectionManager.requestUrl(url, params);
            } catch (IOException e) {
                e.printStackTrace();
            }

            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status_code").equalsIgnoreCase("301")) {
                            hideProgressDialog();
                            Toast.makeText(FormKasMasukIstana.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("via");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = (JSONObject) jsonArray.get(i);

                                String strID = item.getString("kode");
                                String strVia = item.getString("nama");
                                item.getString("institution_types_code");

                                listvia.add(strID + strVia);

                                jsArrayVia = new JSONArray(listvia);
                                firstVia = listvia.get(0).toString();
                                _via.setText(firstVia);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(FormKasMasukIstana.this, "Volley error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }) {
            };

            MyApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Same pattern for the jenis list. The resulting JSONArray is assigned to jsArrayVia, the
     * field requestListVia() also fills, so whichever response arrives last decides its content;
     * no label is updated.
     */
    private void requestListJnsDonasi(String url) {
        if (sessiond == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("session", sessiond);
                url = ConnectionManager.requestUrl(url, params);
            } catch (IOException e) {
                e.printStackTrace();
            }

            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status_code").equalsIgnoreCase("301")) {
                            hideProgressDialog();
                            Toast.makeText(FormKasMasukIstana.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("jenis");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = (JSONObject) jsonArray.get(i);

                                String strID = item.getString("kode");
                                String strJenis = item.getString("nama");
                                item.getString("institution_types_code");

                                listJnsDonasi.add(strID + strJenis);

                                jsArrayVia = new JSONArray(listJnsDonasi);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
            };

            MyApplication.getInstance().addToRequestQueue(request);
        }
    }

    // Indian-style digit grouping, e.g. 123456 -> 1,23,456
    public static String rupeeFormat(String value) {
        // The last digit is set aside and the rest is walked right to left, with a comma before
        // every second collected digit while digits remain to its left. Trace for 123456: walking
        // 12345 builds 5, 45, ,45, 3,45, 23,45, ,23,45, 1,23,45, and appending 6 gives 1,23,456. A
        // one-digit value comes back unchanged; an empty one throws
        // StringIndexOutOfBoundsException at charAt.
        value = value.replace(",", "");
        char lastDigit = value.charAt(value.length() - 1);
        String result = "";
        int len = value.length() - 1;
        int nDigits = 0;
        for (int i = len - 1; i >= 0; i--) {
            result = value.charAt(i) + result;
            nDigits++;
            if (((nDigits % 2) == 0) && (i > 0)) {
                result = "," + result;
            }
        }
        return (result + lastDigit);
    }

    // writes the transaction to a text report on external storage, then moves on to printing
    public void generateNoteOnSD() {
        // The number is a fixed prefix followed by Utils.getSaltNumber4(); it is written to the
        // report and stored under noTrn.
        nomortxttr = "15/04/21/km/1/008" + Utils.getSaltNumber4();

        // String concatenation turns a null npwz into the text "null" in the file name.
        String sutxt = Utils.getSaltNumber2() + "_" + npwz + ".txt";
        try {
            // Files go under the Zakat Istana/Report Files folder at the root of external storage;
            // mkdirs() creates both levels when needed.
            File root = new File(Environment.getExternalStorageDirectory() + File.separator + "Zakat Istana", "Report Files");
            if (!root.exists()) {
                root.mkdirs();
            }
            File reportFile = new File(root, sutxt);
            // Opened in append mode, so a repeated file name adds a second record to the same file
            // instead of replacing it.
            FileWriter writer = new FileWriter(reportFile, true);
            writer.append(nama_muzaki + "\n\n");
            writer.append(npwz + "\n\n");
            writer.append("kegiatan " + _kgtCode + "\n\n");
            writer.append("penerimaan " + _pnrmCode + "\n\n");
            writer.append("Rp " + _jumlah + "\n\n");
            writer.append("No trx " + nomortxttr + "\n\n");
            writer.append("kode tab 8" + "\n\n");
            writer.flush();
            writer.close();

            // After the file is written, the preferences are stored first, then the progress
            // dialog is closed, the success dialog shown and the printer screen started; Ok on
            // that dialog finishes this form.
            SharedNomorTrs();
            SharedForInv();

            hideProgressDialog();
            alertDialogSukses();

            Intent intent = new Intent(FormKasMasukIstana.this, BluetoothPrinterActivity.class);
            startActivity(intent);

            Toast.makeText(this, "Save", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            hideProgressDialog();
            Toast.makeText(this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tells the user no key is stored. Ya opens MainActivity; this form is not finished, so it
     * stays on the back stack.
     */
    public void keynull() {
        final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(FormKasMasukIstana.this);
        alert.setTitle(getResources().getString(R.string.keynull));
        alert.setView(inflater.inflate(R.layout.dialog_key_null, null));

        alert.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                Intent intent = new Intent(FormKasMasukIstana.this, MainActivity.class);
                startActivity(intent);
            }
        });

        androidx.appcompat.app.AlertDialog dialog = alert.create();
        dialog.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        dialog.show();
    }

    /**
     * Division picker that maps five labels to codes in _jnsDivisiCode. The dialog cannot be
     * dismissed with back or an outside touch, and Cancel closes the whole form, not just the
     * dialog.
     */
    private void divisiListener() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.listview_list, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.divisi_jns_choise));
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        ListView listView = (ListView) dialogView.findViewById(R.id.listview2);
        listView.setAdapter(new ArrayAdapter(this, R.layout.presensi_jns_row, jnsValues));
        listView.addFooterView(new View(FormKasMasukIstana.this), null, true);
        alertDialog.setCancelable(false);
        alertDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                finish();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                _jnsdivisitxt = String.valueOf(jnsValues[position]);
                if (_jnsdivisitxt.equalsIgnoreCase("1.3 Divisi Pengumpulan UPZ")) {
                    _jnsDivisiCode = "13";
                } else if (_jnsdivisitxt.equalsIgnoreCase("1.1 Divisi Pengumpulan Retail")) {
                    _jnsDivisiCode = "11";
                } else if (_jnsdivisitxt.equalsIgnoreCase("1.4 Divisi Pengumpulan Zakat Perusahaan")) {
                    _jnsDivisiCode = "14";
                } else if (_jnsdivisitxt.equalsIgnoreCase("5.3 Bagian Pengumpulan Digital")) {
                    _jnsDivisiCode = "53";
                } else if (_jnsdivisitxt.equalsIgnoreCase("5.4 Bagian Pengumpulan CSR")) {
                    _jnsDivisiCode = "54";
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Dialog variant of the activity picker: it lists kegiatanValues but compares against the full
     * pipe-separated labels and writes 110201 or 110657 into _jnsDivisiCode, leaving _kgtCode
     * unchanged.
     */
    private void kegiatanListener() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.listview_list, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.kegiatan_choise));
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        ListView listView = (ListView) dialogView.findViewById(R.id.listview2);
        listView.setAdapter(new ArrayAdapter(this, R.layout.presensi_jns_row, kegiatanValues));
        listView.addFooterView(new View(FormKasMasukIstana.this), null, true);
        alertDialog.setCancelable(false);
        alertDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                finish();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                _jnsdivisitxt = String.valueOf(kegiatanValues[position]);

                if (_jnsdivisitxt.equalsIgnoreCase("1.1.02.01 Pengumpulan | Skema Tidak Terikat | Kasir Konter-Satelit | Tunai")) {
                    _jnsDivisiCode = "110201";
                } else if (_jnsdivisitxt.equalsIgnoreCase("1.1.06.57 Pengumpulan | Skema Tidak Terikat | Platform Online Mitra Non Integrasi | Payment Form EDC")) {
                    _jnsDivisiCode = "110657";
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Reads the location string that DataHelperNav exposes in str after viewdata(); a null or
     * empty value only raises a toast, and the form stays usable with txtPlace unset.
     */
    private void getData() {
        DataHelperNav dataHelperNav = new DataHelperNav(this);
        dataHelperNav.viewdata();

        txtPlace = dataHelperNav.str;
        boolean lokasiKosong = txtPlace == null || txtPlace.isEmpty();
        if (lokasiKosong) {
            Toast.makeText(this, "MOHON DIISI LOKASI TUGAS", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Second step after postKasMasuk(): asks for the stored cash record by the server's
     * transaction number, so it must run after nomortrs1 is set. "000" with a cash array completes
     * the flow; 301 and 203 only show a toast, and other codes or network errors leave the
     * progress dialog open.
     */
    private void requestDetailBSZ(String url) {
        if (key == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("key", key);
                params.put("org", org);
                params.put("email", emaildb);
                params.put("platform", "simbalite");
                params.put("trans", nomortrs1.toString());

                url = ConnectionManager.requestUrl(url, params);
            } catch (IOException e) {
                e.printStackTrace();
            }

            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "response detail: " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status_code").equalsIgnoreCase("301")) {
                            Toast.makeText(FormKasMasukIstana.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                        } else if (jsonObject.getString("status_code").equalsIgnoreCase("203")) {
                            Toast.makeText(FormKasMasukIstana.this, "Session Expired", Toast.LENGTH_LONG).show();
                        } else if (jsonObject.getString("status_code").equalsIgnoreCase("000")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("cash");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = (JSONObject) jsonArray.get(i);
                                outname = item.getString("out_name");
                                kasname = item.getString("kas_name");
                                lokasitrx = item.getString("lokasi");
                                datetime = item.getString("datetime");
                                // Characters 11 to 18 of a value shaped yyyy-MM-dd HH:mm:ss are
                                // the HH:mm:ss part; a shorter string throws, and the catch shows
                                // a parse-error toast.
                                subtime = datetime.substring(11, 19);
                                sharedorg = org;

                                // These steps run once per cash item, so two items store the
                                // preferences twice and start the printer screen twice.
                                SharedNomorTrs();
                                SharedForInv();

                                hideProgressDialog();
                                alertDialogSukses();

                                Intent intent = new Intent(FormKasMasukIstana.this, BluetoothPrinterActivity.class);
                                startActivity(intent);
                            }


                        }
                    } catch (Exception e) {
                        Toast.makeText(FormKasMasukIstana.this, "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
            };

            // 50 000 ms per attempt with Volley's default retry count; unlike the POST, this GET
            // may be sent again after a timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MyApplication.getInstance().addToRequestQueue(request);
        }
    }
}
