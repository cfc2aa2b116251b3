/*
 * Records one incoming cash entry for a donor, posts it to the server, then fetches the saved
 * record's details and opens the Bluetooth printer screen. onCreate reads login and profile values
 * from SharedPreferences, asks for a division when org is "1", and fires three GET requests that
 * fill the program, via and receipt-type pick lists. On submit, validasi cuts codes and names out
 * of the chosen list texts into shared fields, and postKasMasuk sends them. On success,
 * requestDetailBSZ saves the transaction number and invoice values to SharedPreferences and then
 * starts the printer activity. One progress dialog stays up across both network calls.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import lite.simba.id.go.baznas.simbalite.database.DataHelperNav;
import lite.simba.id.go.baznas.simbalite.model.ModelKegiatan;
import lite.simba.id.go.baznas.simbalite.print.BluetoothPrinterActivity;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormKasMasuk extends AppCompatActivity {

    private static final String TAG = "FormKasMasuk";
    private JSONObject jsonObject;
    /**
     * Values copied from the login preferences (emaildb, org, foto) and from the save and detail
     * responses (jwaktu, jtime, jlink, status, lokasitrx); jlinkreplace and jwaktureplace are the
     * forms stored for the invoice.
     */
    private String firstVia,jlink,jwaktu, jtime, outname, kasname, org,emaildb, datetime, subtime, lokasitrx, status,foto,jlinkreplace,jwaktureplace;
    private String _replaceTitikgmailcom,sEmailgmailcom,sEmailgmailcoid,_replaceTitikgmailco,sEmailBaznasgo,_replaceTitikbaznasgo,sEmailBaznasor,_replaceTitikbaznasor,_replaceEmailbaznasgo,_replaceEmailbaznasor,_replaceEmailgmailco,_replaceEmailgmailcom,namaEmailif,timeinv,hplogin,tlplogin,lembagalogin,sharedorg;
    /**
     * Static, so these values are shared by every instance of this activity and outlive one
     * instance; validasi and postKasMasuk overwrite them on each submit, and nomortrs1 is read
     * again by requestDetailBSZ after the POST succeeds.
     */
    private static String nomortrs,nomortrs1,roled,lokasiplaces,lokasidbstring,_jumlah,_replace,_kegiatanS,_kegiatanReplace,_kegiatanSubstring,_kegiatanString,sessiond,namaEmailInv;
    private static String _viaS,_viaSubstring,_viaReplace,_viaString,_jenisS, _jenisDivisiS,_jenisDivisiSubsting,_jnsDonasiSubstring,_jnsDonasiReplace,_jnsDonasiString,nama_muzaki,npwz;
    String[] strings = { "Bapak", "2" };
    List<String> stringList = new ArrayList<String> (Arrays.asList(strings));
    private TextView _via, _kegiatan,_jenis,_textDate;
    private Toolbar _toolbar;
    private EditText jenispenerimaanE,keteranganE, viaE,jumlahE;
    private ArrayList<ModelKegiatan> kegiatanModelList = new ArrayList<>();
    /**
     * Pick-list entries, each the server's kode and nama joined with nothing between them; the
     * three list requests append to them and the picker dialogs read them by row position.
     */
    private ArrayList<String> listkegiatanarray =  new ArrayList<>();
    private ArrayList<String> listvia =  new ArrayList<>();
    private ArrayList<String> listJnsDonasi =  new ArrayList<>();

    private RecyclerView recyclerView;
    private Button send,cancel;
    /**
     * Working values for the POST: txtPlace comes from the local location table, reg_no from the
     * starting Intent, and _kegiatanParam-style values from validasi.
     */
    private String  txtPlace, formattedDate,_viaParam,_viaParamSplit,_jnsDonasiSplit,reg_no, date_reg,_kegiatanParam,_kegiatanparam,key;
    private ProgressDialog mProgressDialog;
    /**
     * jnsValues holds the division labels from the divisi string array, listed by divisiListener.
     */
    String [] kegiatanValues,viaValues,jenisPenerimaanValues,jnsValues;
    private ArrayList<java.lang.String> listakun;
    private ArrayList<java.lang.String> listkegiatan;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter, timeFormatter;
    /**
     * Name of the preferences file that SharedForInv writes invoice values into; the constants
     * below are the keys it uses.
     */
    public static final String mypreference = "invFromKasMasuk";
    public static final String Name = "nama_mz",orgfull = "org";
    public static final String namaEmail = "name";
    public static final String Npwz = "npwz";
    public static final String jnsDonasi = "jns_donasi";
    public static final String Metode ="metode";
    public static final String jmlDonasi = "jml_donasi";
    public static final String noTrn = "no_trn";
    public static final String link = "link";
    public static final String dateInv ="date";
    public static final String timeInv ="time";
    public static final String lembaga_inv = "lembaga";
    public static final String hp_inv = "hp";
    public static final String tlp_inv = "telepon";
    public static final String lokasi_inv = "lokasi";
    /**
     * cekOrg is the short org flag from login, where "1" turns on the division choice; _jnsParam
     * and _kadarParam are the account code and rate posted with each entry.
     */
    private String cekOrg,_jnsParam,_kadarParam;


    /**
     * Builds the watcher that inserts thousands separators into the amount field as the user
     * types.
     */
    private TextWatcher onTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detached first because the setText below fires afterTextChanged again; without
                // this the watcher would run on its own edit in a loop.
                jumlahE.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();
                    Long longval;
                    // Existing separators are stripped before parsing. For example, typing 6 after
                    // "12,345" gives "12,3456", which parses to 123456 and is shown as "123,456".
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Empty text, a lone minus sign or more than 19 digits makes parseLong throw;
                    // the catch leaves the text as typed.
                    longval = Long.parseLong(originalString);
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    // The pattern groups by three with commas, so 1234567 formats as "1,234,567";
                    // Locale.US keeps the separator a comma, which validasi removes again.
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);
                    //setting text after format to EditText
                    jumlahE.setText(formattedString);
                    // Moves the cursor to the end, because replacing the whole text would
                    // otherwise reset it.
                    jumlahE.setSelection(jumlahE.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                // Re-attached on every path, including after a parse failure, so later edits are
                // still formatted.
                jumlahE.addTextChangedListener(this);
            }
        };
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_kas_masuk);
        // Loaded before divisiListener runs, because that dialog lists this array.
        jnsValues = getResources().getStringArray(R.array.divisi);
        //Open isLogin Account Email String
        SharedPreferences dtSession_shared = this.getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        // Login values stored under "isLogin"; getString returns null for any key that is absent.
        sessiond = dtSession_shared.getString("session", null);
        emaildb = dtSession_shared.getString("email", null);
        foto = dtSession_shared.getString("photo", null);
        namaEmailInv = dtSession_shared.getString("name", null);
        org = dtSession_shared.getString("orgfull", null);
        cekOrg = dtSession_shared.getString("org", null);
        lembagalogin = dtSession_shared.getString("lembaga", null);
        tlplogin = dtSession_shared.getString("telp", null);
        hplogin = dtSession_shared.getString("hp", null);
        // key is the server key sent with the save and detail requests; when it is null, keynull
        // below shows a prompt.
        key = dtSession_shared.getString("smbkey",null);
        // For org "1" the division dialog opens at once and sets _jnsDivisiCode when a label is
        // picked; other orgs post division "22" without asking.
        if (cekOrg.equalsIgnoreCase("1")){
            divisiListener();

        }else {
            _jnsDivisiCode="22";
        }
        //getdata
        getData();
        SharedPreferences dtSession_shared_use = this.getSharedPreferences("detailProfile", Context.MODE_PRIVATE);
        // Role and location from the "detailProfile" file; roled decides the program field setup
        // below.
        roled = dtSession_shared_use.getString("role", null);
        lokasiplaces = dtSession_shared_use.getString("lokasi", null);


        if (key == null){
            keynull();

        }

        // initData must run before initView, because initView shows the npwz, reg_no and
        // nama_muzaki values that initData reads from the Intent.
        initData();
        initView();
        // These views are found before the list requests start, because the via and program
        // response handlers write the first entry into them.
        _via=(TextView)findViewById(R.id.via);
        _kegiatan = (TextView)findViewById(R.id.kegiatan);
        // The three GET requests run in the background; each one returns early with a toast when
        // no session is stored, and its list then stays empty.
        requestListKegiatan(ConnectionManager.CM_GET_KODE_KEGIATAN);
        requestListVia(ConnectionManager.CM_GET_KODE_AKUN);
        requestListJnsDonasi(ConnectionManager.CM_GET_JENIS_DONASI);

        kegiatanModelList = new ArrayList<>();
        // Shared with the date picker callback, so a picked date shows in the same dd/MM/yyyy form
        // as today's date set below.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        //Set Date Now
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat date = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = date.format(calendar.getTime());

        // Builds the date dialog now, opening on today's date; dateListener only shows it.
        setDateTimeField1();

        _textDate = (TextView)findViewById(R.id.tglKasMasuk);
        _textDate.setOnClickListener(dateListener);
        _textDate.setText(formattedDate);
        // Both roles get the program picker; for Relawan the field is first set from kegiatanCode.
        if (roled.equalsIgnoreCase("Relawan")){
            _kegiatan.setText(kegiatanCode);
            _kegiatan.setOnClickListener(kegiatanListener);


        }else {
            _kegiatan.setOnClickListener(kegiatanListener);
        }
        _via.setOnClickListener(viaListener);
        _jenis=(TextView)findViewById(R.id.jnsPenerimaan);
        _jenis.setOnClickListener(jnsPenerimaanValue);
         send =(Button)findViewById(R.id.submitKasMasuk);
        send.setOnClickListener(sendKasMasuk);
        cancel =(Button)findViewById(R.id.cancelKasMasuk);
        cancel.setOnClickListener(cancelSubmit);

        // Amount field; the watcher attached here keeps comma separators in it, and validasi
        // strips them again.
        jumlahE = (EditText)findViewById(R.id.nominalKasMasuk);
        jumlahE.addTextChangedListener(onTextChangedListener());
        keteranganE=(EditText)findViewById(R.id.ketKas);
        _toolbar = (Toolbar)findViewById(R.id.toolbar);

        // The toolbar becomes the action bar so that the home arrow reaches onOptionsItemSelected.
        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Form Kas Masuk");



    }
    private OnClickListener cancelSubmit =  new OnClickListener() {

        @Override
        public void onClick(View arg0)
        {
            // Leaves the form without sending; onBackPressed itself finishes the activity.
            onBackPressed();
            finish();

        }
    };

    /**
     * First program entry, set by the program list response.
     */
    private String kegiatanCode;
    //kegiatan listener
    private OnClickListener kegiatanListener = new OnClickListener() {

        @Override
        public void onClick(View arg0)
        {
            // Opens a dialog that lists the loaded programs; picking one writes the full entry
            // text into the field and closes the dialog. If the list request has not answered yet,
            // the list is empty and only Cancel can be used.
            LayoutInflater factory = LayoutInflater.from(FormKasMasuk.this);
            final View view = factory.inflate(R.layout.kegiatan_list, null);

            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(FormKasMasuk.this);
            alertDialog.setTitle(getResources().getString(R.string.kegiatan_choise));
            alertDialog.setView(view);
            final AlertDialog alert = alertDialog.create();
            final ListView idlistkgt = (ListView) view.findViewById(R.id.listview1);
            idlistkgt.setAdapter(new ArrayAdapter<String>(FormKasMasuk.this, R.layout.kegiatan_row, listkegiatanarray));
            // An empty, selectable footer is added after the rows, so row positions still index
            // listkegiatanarray directly.
            idlistkgt.addFooterView(new View(FormKasMasuk.this), null, true);
            // The Cancel label sits in the positive button slot; it only dismisses the dialog and
            // leaves the field unchanged.
            alert.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alert.dismiss();

                }
            });

            alert.show();

            idlistkgt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    _kegiatan.setText(listkegiatanarray.get(position));
                    alert.dismiss();
                }

            });
        }
    };
    private OnClickListener viaListener = new OnClickListener() {

        @Override
        public void onClick(View arg0)
        {
            // Same dialog pattern as the program picker, backed by listvia; validasi later cuts
            // the via code and name from the chosen text.
            LayoutInflater factory = LayoutInflater.from(FormKasMasuk.this);
            final View view = factory.inflate(R.layout.via_list, null);

            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(FormKasMasuk.this);
            alertDialog.setTitle(getResources().getString(R.string.via_choise));
            alertDialog.setView(view);
            final AlertDialog alert = alertDialog.create();
            final ListView idlistvia = (ListView) view.findViewById(R.id.listview1);
            idlistvia.setAdapter(new ArrayAdapter<String>(FormKasMasuk.this, R.layout.via_row, listvia));
            idlistvia.addFooterView(new View(FormKasMasuk.this), null, true);
            alert.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alert.dismiss();

                }
            });

            alert.show();

            idlistvia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    _via.setText(listvia.get(position));
                    alert.dismiss();

                }

            });
        }
    };

    private OnClickListener jnsPenerimaanValue = new OnClickListener() {

        @Override
        public void onClick(View arg0)
        {
            // Receipt-type picker backed by listJnsDonasi; the chosen text supplies the posted
            // account code and the name stored for the invoice.
            LayoutInflater factory = LayoutInflater.from(FormKasMasuk.this);
            final View view = factory.inflate(R.layout.jnspenerimaan_list, null);

            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(FormKasMasuk.this);
            alertDialog.setTitle(getResources().getString(R.string.jnspenerimaan_choise));
            alertDialog.setView(view);
            final AlertDialog alert = alertDialog.create();
            final ListView idlistjns = (ListView) view.findViewById(R.id.listview1);
            idlistjns.setAdapter(new ArrayAdapter<String>(FormKasMasuk.this, R.layout.jnspenerimaan_row, listJnsDonasi));
            idlistjns.addFooterView(new View(FormKasMasuk.this), null, true);
            alert.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alert.dismiss();

                }
            });

            alert.show();

            idlistjns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    _jenis.setText(listJnsDonasi.get(position));
                    alert.dismiss();

                }

            });
        }
    };

    private void setDateTimeField1() {

        // Creates the date dialog once, opening on today; a picked date is written into _textDate
        // as dd/MM/yyyy and becomes the posted tanggal.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is zero-based, as Calendar.set expects, so it is passed
                // through unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                _textDate.setText(dateFormatter.format(newDate.getTime()));

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }
    private OnClickListener dateListener = new OnClickListener() {

        @Override
        public void onClick(View arg0)
        {
            // Shows the dialog that setDateTimeField1 built in onCreate.
            fromDatePickerDialog.show();
        }
    };


    /**
     * Division code posted as divisi: "22" for orgs other than "1", otherwise the code mapped from
     * the picked division label.
     */
    private String _jnsDivisiCode;
    /**
     * Label of the picked division; validasi reads it only for org "1".
     */
    private String _jnsdivisitxt;


    private OnClickListener sendKasMasuk = new OnClickListener() {

        @Override
        public void onClick(View arg0)
        {

            // Sends only when validasi passes; the progress dialog shown here stays until the POST
            // fails or the detail request finishes.
            if (validasi()){
                showProgressDialog();
                postKasMasuk();
            }

        }
    };

    /**
     * Checks the form and, as a side effect, fills the fields that postKasMasuk and SharedForInv
     * read, so it must run before each POST. Checks run in this order: program, receipt type, via,
     * amount; the first failure shows its toast and returns false.
     */
    private boolean validasi() {
        boolean txt = false;
        if (cekOrg.equalsIgnoreCase("1")){
            // Only for org "1"; keeps the first three characters of the label, for example "1.3"
            // from "1.3 Divisi Pengumpulan UPZ".
            _jenisDivisiS= _jnsdivisitxt.toString();
            _jenisDivisiSubsting =_jenisDivisiS.substring(0, 3); //Divisi Pengumpulan
        }
        _kegiatanS=_kegiatan.getText().toString();
        // A program entry shorter than 14 characters gives an empty code and is refused below.
        // The first 14 characters, with dots removed, become the
        // program code that is posted.
        _kegiatanSubstring = _kegiatanS.length() < 14 ? "" : _kegiatanS.substring(0, 14); //Kegiatan
        _kegiatanReplace=_kegiatanSubstring.toString().replaceAll("\\.", "");
        _kegiatanString= _kegiatanReplace.toString();


        _viaS=_via.getText().toString();
        // The via code is the first 12 characters with dots removed, and the name is the text from
        // index 13 on, so the via text needs at least 13 characters. For example, "1.1.01.01.08 -
        // Kas Konter Gerai" gives code "11010108" and name "- Kas Konter Gerai".
        _viaSubstring=_viaS.substring(0,12); //VIA
        _viaParamSplit=_viaS.substring(13); //Nama setelah kode
        _viaReplace=_viaSubstring.toString().replaceAll("\\.", "");
        _viaString=_viaReplace.toString();

        _jenisS=_jenis.getText().toString();
        // The receipt type is cut the same way: the first 12 characters without dots become the
        // akun code, and the text from index 13 on is kept as the donation name for the invoice.
        _jnsDonasiSubstring = _jenisS.substring(0, 12); //Jenis Penerimaan
        _jnsDonasiReplace=_jnsDonasiSubstring.toString().replaceAll("\\.", "");
        _jnsDonasiString= _jnsDonasiReplace.toString();

        _jnsDonasiSplit=_jenisS.substring(13);

        // Removes the commas added by the formatter, so "1,500,000" is posted as "1500000".
        _replace=jumlahE.getText().toString().replaceAll(",","");
        _jumlah= _replace;

        // A placeholder text or an empty program code rejects the form before any other check.
        if (_kegiatanS.equalsIgnoreCase("--Pilih salah satu--") || _kegiatanString.equalsIgnoreCase("")|| _kegiatanString.isEmpty()|| _kegiatanString == null){
            txt = false;
            Toast.makeText(FormKasMasuk.this,"Jenis Kegiatan belum dipilih",Toast.LENGTH_SHORT).show();
            return txt;
        }else {
            _kegiatanparam = _kegiatanString;
        }
        if (_jenisS.equalsIgnoreCase("--Pilih salah satu--") || _jnsDonasiString.equalsIgnoreCase("") || _jnsDonasiString.isEmpty() || _jnsDonasiString == null ){
            txt = false;
            Toast.makeText(FormKasMasuk.this,"Jenis penerimaan belum dipilih",Toast.LENGTH_SHORT).show();
            return txt;
        }else {
            _jnsParam = _jnsDonasiString;
            // Sets the rate from the account code just stored, so the posted kadar follows the
            // posted akun.
            pramFungsi();

        }
        // The via check looks only at the text; the amount is checked only after a via has been
        // chosen.
        if (_viaS.equalsIgnoreCase("--Pilih salah satu--") || _viaString.equalsIgnoreCase("") || _viaString.isEmpty()){
            txt = false;
            Toast.makeText(FormKasMasuk.this,"VIA belum dipilih",Toast.LENGTH_SHORT).show();
        }else {
            // Fewer than four digits after comma removal are refused, so "999" fails and "1,000"
            // (1000) passes.
            if (_jumlah.length() < 4){
                Toast.makeText(FormKasMasuk.this,"Nominal belum diisi / tidak boleh kurang 3 digit.",Toast.LENGTH_SHORT).show();

            }else {
                txt = true;
            }
        }
        return txt;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating a menu, so the bar shows only the home arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The home arrow closes the form without sending.
        if (id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // The default back handling runs first; finish then makes sure the form leaves the stack.
        super.onBackPressed();
        finish();//Finish current activity
    }

    private void initData() {
        // Reads the donor values passed by the starting screen; any missing extra is null.
        reg_no = getIntent().getStringExtra("reg_no");
        nama_muzaki = getIntent().getStringExtra("namamuzaki");
        date_reg = getIntent().getStringExtra("datereg");
        npwz = getIntent().getStringExtra("npwz");

    }

    private void initView() {
        TextView npwz_txt = (TextView) findViewById(R.id.npwzReg);
        TextView nama_muzaki_txt = (TextView) findViewById(R.id.namaMuzaki);

        // A missing or blank npwz falls back to showing reg_no in the same field.
        if (npwz == null || npwz == "" || npwz.isEmpty() || npwz == " " || npwz.equalsIgnoreCase("")) {

            npwz_txt.setText(reg_no);
        }else{

            npwz_txt.setText(npwz);
        }
        nama_muzaki_txt.setText(nama_muzaki);
    }

    private void postKasMasuk() {
        // Posts the validated entry as form fields. On status_code "000" it keeps the response
        // data and chains requestDetailBSZ while the progress dialog is still up; "404" means the
        // entry already exists; any other code, bad JSON or network error shows a toast and hides
        // the dialog.
        StringRequest postData = new StringRequest(Request.Method.POST, ConnectionManager.CM_FORM_KAS_MASUK
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status_code").equalsIgnoreCase("000")) {
                        // The same response is parsed a second time into the jsonObject field.
                        jsonObject = new JSONObject(response);
                        status = jsonObject.getString("status");
                        jwaktu = jsonObject.getString("tanggal");
                        jtime= jsonObject.getString("waktu");
                        jlink= jsonObject.getString("bsz");
                        jwaktureplace = jwaktu.replaceAll("\\//s","");
                        jlinkreplace = jlink.replaceAll("\\//s","");
                        nomortrs1 = jsonObject.getString("no_transaksi");
                        nomortrs1 = nomortrs1.replaceAll("\\//s","");
                        // nomortrs is nomortrs1 with every "/" removed and is used for the
                        // isNmrTrs preference; nomortrs1 is what the detail request sends and the
                        // invoice stores.
                        nomortrs=nomortrs1.replaceAll("/","");
                        String timeformatr = "HH:mm:ss";
                        timeFormatter = new SimpleDateFormat(timeformatr, Locale.US);
                        Calendar newTime = Calendar.getInstance();
                        // timeinv records the device's local time of the successful save, as
                        // HH:mm:ss.
                        timeinv = timeFormatter.format(newTime.getTime());

                        //Request link
                        requestDetailBSZ(ConnectionManager.CM_GET_DETAIL_BSZ);
                        // This toast appears as soon as the save succeeds, before the detail
                        // request has answered.
                        Toast.makeText(FormKasMasuk.this, "Sukses", Toast.LENGTH_LONG).show();
                    }else if (obj.getString("status_code").equalsIgnoreCase("404")){
                        Toast.makeText(FormKasMasuk.this, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                        hideProgressDialog();

                    }else{
                        Toast.makeText(FormKasMasuk.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                        hideProgressDialog();

                    }
                } catch (JSONException e) {
                    Toast.makeText(FormKasMasuk.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FormKasMasuk.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                hideProgressDialog();

            }

        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so it reads the values that validasi
                // set at submit time.
                Map<String, String> params = new HashMap<String, 	String>();
                params.put("org", org);
                params.put("key", key);
                params.put("subjek", npwz);
                params.put("tanggal", _textDate.getText().toString());
                // divisi carries whatever _jnsDivisiCode holds at submit time.
                params.put("divisi", _jnsDivisiCode);
                params.put("program", _kegiatanparam);
                params.put("via", _viaReplace);
                params.put("akun", _jnsParam);
                params.put("jumlah",_replace);
                params.put("kadar",_kadarParam);
                // keterangan appends " simbalite, |", the location and "<" to the user's note; a
                // note "Titip" with location "Pos A" gives "Titip simbalite, |Pos A<".
                params.put("keterangan", keteranganE.getText().toString()+" simbalite, "+"|"+txtPlace +"<");
                params.put("amil", emaildb);
                params.put("lokasi", txtPlace);


                return params;

            }
        };

        // The attempt waits up to 50 seconds. A timed-out POST is not sent again.
        postData.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide Volley queue; Volley delivers responses on the main thread, so
        // the listeners can update views.
        MyApplication.getInstance().addToRequestQueue(postData);
    }
    //Jns Pemasukan
    private void jnsFungsi(){

        if (_jenisS.equalsIgnoreCase("Zakat Maal")){
            _jnsParam = "41020107";
        }else if (_jenisS.equalsIgnoreCase("Zakat Profesi")){
            _jnsParam = "41020109";
        }else if (_jenisS.equalsIgnoreCase("Zakat Fitrah")){
            _jnsParam = "41020201";
        }else if (_jenisS.equalsIgnoreCase("Infak")){
            _jnsParam = "42020101";
        }else if (_jenisS.equalsIgnoreCase("Kurban (Infak Terikat)")){
            _jnsParam = "42010503";
        }

    }
    private void pramFungsi() {
        // Sets the rate posted as kadar: "0" for account codes 42020101 and 42010101, "2.5" for
        // any other code; akun 41020107, for example, posts kadar 2.5.
        if (_jnsParam.equalsIgnoreCase("42020101") || _jnsParam.equalsIgnoreCase("42010101")){
            _kadarParam = "0";

        }else {
            _kadarParam = "2.5";
        }
    }
    //Via
    private void paramVia(){
        if (_via.getText().toString().equalsIgnoreCase("1.1.01.01.08 - Kas Konter Gerai")){
            _viaParam  = "11010108";
        }else {
            _viaParam  = "11010709";

        }
    }
    private void showProgressDialog() {
        // A dialog is created once in this activity and shown on every call.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(FormKasMasuk.this);
            mProgressDialog.setMessage("Send Data...");
            mProgressDialog.setTitle("Status");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }
    private void hideProgressDialog() {
        // Dismisses the dialog only while it is showing; the object is kept, so showProgressDialog
        // reuses it for the next submit.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }
    private void alertDialogSukses(){
        // Success message whose Ok button finishes the form; it is shown just before the printer
        // activity starts.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(FormKasMasuk.this);
        alertDialog.setTitle("Status");
        alertDialog.setMessage("SUKSES");
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        });
        AlertDialog alertDialog2 = alertDialog.create();
        alertDialog2.show();
    }
    private void SharedNomorTrs(){
        //Menyimpan nomor transaksi ke shared pref
        SharedPreferences pref1 = getSharedPreferences("isNmrTrs", 0); // 0 - for private mode
        // Stores the slash-free number under no_transaksi in "isNmrTrs"; commit writes
        // synchronously, so the value is saved before the printer screen opens.
        SharedPreferences.Editor editor1 = pref1.edit();
        editor1.putString("no_transaksi", nomortrs);
        editor1.commit();
    }
    //DAFTAR KEGIATAN
    private void requestListKegiatan(String requestUrl) {

        // Without a session no request is made, and the program list stays empty.
        if (sessiond == null) {
            Toast.makeText(FormKasMasuk.this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            try {
                //creating a URL
                Map<String, String> params = new HashMap<>();
                params.put("session", sessiond);
                // Adds the session as a query parameter; if building the URL throws, the request
                // still goes to the URL without it.
                requestUrl = ConnectionManager.requestUrl(requestUrl, params);
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

            StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl,
                    new Response.Listener<String>(){
                        @Override
                        public void onResponse(String s) {

                            try {
                                JSONObject obj = new JSONObject(s);
                                // Status "301" is handled as forbidden and nothing is added. Any
                                // parse error shows a message and the list stays as it was.
                                if (obj.getString("status_code").equalsIgnoreCase("301")) {
                                    hideProgressDialog();
                                    Toast.makeText(FormKasMasuk.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                                } else {
                                    JSONArray kegiatanArray = obj.getJSONArray("kegiatan");


                                    //now looping through all the elements of the json array
                                    for (int i = 0; i < kegiatanArray.length(); i++) {
                                        //getting the json object of the particular index inside the array
                                        JSONObject kegiatanObject = (JSONObject) kegiatanArray.get(i);

                                        // Each entry is kode and nama joined directly, so validasi
                                        // can cut the code from the start of the text.
                                        String kode = kegiatanObject.getString("kode");
                                        String nama = kegiatanObject.getString("nama");
                                        // The value is discarded, but getString throws when the
                                        // key is missing, which ends the loop; entries added
                                        // before that are kept.
                                        kegiatanObject.getString("institution_types_code");

                                        // The list is only appended to, never cleared.
                                        listkegiatanarray.add(kode+nama);

                                        jsArrayKegiatan = new JSONArray(listkegiatanarray);

                                        // Rewritten on every pass but always from index 0, so
                                        // after the loop the field shows the first program.
                                        kegiatanCode = listkegiatanarray.get(0).toString();

                                        _kegiatan.setText(kegiatanCode);


                                    }
                                }
                            }catch (Exception e){
                                Toast.makeText(FormKasMasuk.this,"Json parse error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                            }

                        }
                    },
                    new Response.ErrorListener(){
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(FormKasMasuk.this,"Volley error: " + volleyError.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }){

            };
            //adding our stringrequest to queue
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    //List Via
    private void requestListVia(String requestUrl) {

        if (sessiond == null) {
            Toast.makeText(FormKasMasuk.this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            try {
                //creating a URL
                Map<String, String> params = new HashMap<>();
                params.put("session", sessiond);
                requestUrl = ConnectionManager.requestUrl(requestUrl, params);
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String s) {

                        try {
                            JSONObject obj = new JSONObject(s);
                            // Same status handling as the program list: "301" shows a forbidden
                            // toast, and anything else is read as the via array.
                            if (obj.getString("status_code").equalsIgnoreCase("301")) {
                                hideProgressDialog();
                                Toast.makeText(FormKasMasuk.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray akunArray = obj.getJSONArray("via");


                                //now looping through all the elements of the json array
                                for (int i = 0; i < akunArray.length(); i++) {
                                    //getting the json object of the particular index inside the array
                                    JSONObject akunObject = (JSONObject) akunArray.get(i);

                                    String  kode = akunObject.getString("kode");
                                    String nama = akunObject.getString("nama");
                                    akunObject.getString("institution_types_code");

                                    // After the loop the via field holds the first entry, so the
                                    // form starts with a via already chosen.
                                    listvia.add(kode+nama);
                                    jsArrayVia = new JSONArray(listvia);
                                    firstVia = listvia.get(0).toString();
                                    _via.setText(firstVia);

                                }
                            }
                        }catch (Exception e){
                            Toast.makeText(FormKasMasuk.this,"Json parse error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(FormKasMasuk.this,"Volley error: " + volleyError.getMessage(),Toast.LENGTH_SHORT).show();


                    }
                }){

        };
        //adding our stringrequest to queue
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * JSON copies of the pick lists, rebuilt each time an entry is appended.
     */
    private JSONArray jsArrayVia = new JSONArray();
    private JSONArray jsArrayKegiatan = new JSONArray();
    //DAFTAR JNS PENERIMAANS
    private void requestListJnsDonasi(String requestUrl) {
        // Same session check and URL building as the other list requests; this request fills
        // listJnsDonasi.
        if (sessiond == null) {
            Toast.makeText(FormKasMasuk.this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            try {
                //creating a URL
                Map<String, String> params = new HashMap<>();
                params.put("session", sessiond);
                requestUrl = ConnectionManager.requestUrl(requestUrl, params);
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String s) {

                        try {
                            JSONObject obj = new JSONObject(s);
                            if (obj.getString("status_code").equalsIgnoreCase("301")) {
                                hideProgressDialog();
                                Toast.makeText(FormKasMasuk.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray akunArray = obj.getJSONArray("jenis");


                                //now looping through all the elements of the json array
                                for (int i = 0; i < akunArray.length(); i++) {
                                    //getting the json object of the particular index inside the array
                                    JSONObject akunObject = (JSONObject) akunArray.get(i);

                                    String   kode = akunObject.getString("kode");
                                    String nama = akunObject.getString("nama");
                                    akunObject.getString("institution_types_code");

                                    // Unlike the other two lists, no entry is preselected here, so
                                    // the receipt-type field keeps its layout text until the user
                                    // picks one.
                                    listJnsDonasi.add(kode+nama);
                                    jsArrayVia = new JSONArray(listJnsDonasi);

                                }
                            }
                        }catch (Exception e){
                            Toast.makeText(FormKasMasuk.this,"Json parse error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(FormKasMasuk.this,"Volley error: " + volleyError.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }){

        };
        //adding our stringrequest to queue
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
    //Save SharedPreferences
    private void SharedForInv(){
        //Menyimpan ke shared pref untuk data invoice
        SharedPreferences pref1 = getSharedPreferences(mypreference, 0); // 0 - for private mode
        // Must run after requestDetailBSZ has set lokasitrx and sharedorg and after validasi has
        // set the split names and amount; commit is synchronous, so the printer screen started
        // next can read these values.
        SharedPreferences.Editor editor1 = pref1.edit();
        editor1.putString(Name, nama_muzaki);
        editor1.putString(Npwz, npwz);
        // The via and receipt-type names cut in validasi are stored for the receipt, not their
        // codes.
        editor1.putString(jnsDonasi, _jnsDonasiSplit);
        editor1.putString(Metode, _viaParamSplit);
        // _jumlah is the amount without separators.
        editor1.putString(jmlDonasi, _jumlah);
        editor1.putString(noTrn, nomortrs1);
        editor1.putString(link, jlinkreplace.toString());
        editor1.putString(namaEmail, namaEmailInv);
        editor1.putString(dateInv, jwaktureplace);
        editor1.putString(timeInv, jtime);
        editor1.putString(lembaga_inv,lembagalogin);
        editor1.putString(hp_inv,hplogin);
        editor1.putString(tlp_inv,tlplogin);
        editor1.putString(lokasi_inv,lokasitrx);
        editor1.putString(orgfull,sharedorg);
        editor1.commit();
    }

    //Foramat Rupiah
    public static String rupeeFormat(String value){
        // Groups digits Indian style: the last three together, then pairs. Tracing "1234567": the
        // last digit 7 is set aside, the loop walks 6, 5, 4, 3, 2, 1 and adds a comma after every
        // second digit while i>0, giving "12,34,56", and appending 7 yields "12,34,567".
        value=value.replace(",", "");
        // Needs at least one character left after the commas are removed, since charAt reads the
        // last index.
        char lastDigit=value.charAt(value.length()-1);
        String result ="";
        int len =value.length()-1;
        int nDigits =0;
        for (int i=len -1;i>=0; i--){
            result=value.charAt(i)+result;
            nDigits++;
            if (nDigits %2==0 && i>0){
                result=","+result;
            }
        }
        return (result + lastDigit);
    }

    public void keynull() {
        // Shown when no server key is stored; "Ya" opens MainActivity without finishing this form,
        // so the form stays under the new screen.
        androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        alertBuilder.setTitle(getResources().getString(R.string.keynull));
        alertBuilder.setView(inflater.inflate(R.layout.dialog_key_null, null));

        alertBuilder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(FormKasMasuk.this, MainActivity.class);
                startActivity(intent);
            }
        });
        androidx.appcompat.app.AlertDialog alert = alertBuilder.create();
        alert.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        alert.show();

    }
    private void divisiListener(){
        // Division picker opened from onCreate for org "1". It cannot be cancelled by tapping
        // outside, and its Cancel button closes the whole form, so a division label must be picked
        // to continue.
        LayoutInflater factory = LayoutInflater.from(FormKasMasuk.this);
        final View view = factory.inflate(R.layout.listview_list, null);
        final android.app.AlertDialog.Builder alertDialog = new AlertDialog.Builder(FormKasMasuk.this);
        alertDialog.setTitle(getResources().getString(R.string.divisi_jns_choise));
        alertDialog.setView(view);
        final android.app.AlertDialog alert = alertDialog.create();
        final ListView idlistdivisi = (ListView) view.findViewById(R.id.listview2);
        idlistdivisi.setAdapter(new ArrayAdapter<String>(FormKasMasuk.this, R.layout.presensi_jns_row, jnsValues));
        idlistdivisi.addFooterView(new View(FormKasMasuk.this), null, true);
        alert.setCancelable(false);
        alert.setButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FormKasMasuk.this.finish();
                alert.dismiss();
            }
        });


        alert.show();

        idlistdivisi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //dapatkan value jenis divisi
                _jnsdivisitxt = String.valueOf(jnsValues[position]);
                // Five labels map to codes; any other label leaves _jnsDivisiCode as it was,
                // although _jnsdivisitxt is still updated.
                if(_jnsdivisitxt.equalsIgnoreCase("1.3 Divisi Pengumpulan UPZ")){
                    _jnsDivisiCode="13";
                }else if (_jnsdivisitxt.equalsIgnoreCase("1.1 Divisi Pengumpulan Retail")){
                    _jnsDivisiCode="11";
                }else if (_jnsdivisitxt.equalsIgnoreCase("1.4 Divisi Pengumpulan Zakat Perusahaan")){
                    _jnsDivisiCode="14";
                }else if (_jnsdivisitxt.equalsIgnoreCase("5.3 Bagian Pengumpulan Digital")){
                    _jnsDivisiCode="53";
                }else if (_jnsdivisitxt.equalsIgnoreCase("5.4 Bagian Pengumpulan CSR")){
                    _jnsDivisiCode="54";
                }
                alert.dismiss();


            }

        });
    }

    //DATA LOKASI TRANSAKSI
    private void getData() {
        DataHelperNav dbNav = new DataHelperNav(this);
        // viewdata loads the stored location into dbNav.str, which is read right after.
        dbNav.viewdata();

        txtPlace=dbNav.str;
        boolean f = txtPlace == null || txtPlace.isEmpty();

        // An empty location only shows a warning; the form still opens, and txtPlace is posted as
        // it stands.
        if (f == true){
            Toast.makeText(this,"MOHON DIISI LOKASI TUGAS",Toast.LENGTH_LONG).show();
        }



    }
    //DETAIL BSZ CARI TAHU NOMOR DAN LINKNYA
    private void requestDetailBSZ(String requestUrl) {
        if (key == null) {
            Toast.makeText(FormKasMasuk.this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            try {
                //creating a URL
                Map<String, String> params = new HashMap<>();

                // Builds the detail query from key, org, email, a fixed platform name and the
                // transaction number from the save response.
                params.put("key", key);
                params.put("org",org);
                params.put("email",emaildb);
                params.put("platform", "simbalite");
                params.put("trans", nomortrs1.toString());
                requestUrl = ConnectionManager.requestUrl(requestUrl, params);
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String s) {


                        try {
                            JSONObject obj = new JSONObject(s);
                            // Status 301 and 203 end the flow: each shows a toast and hides the
                            // dialog.
                            if (obj.getString("status_code").equalsIgnoreCase("301")) {
                                hideProgressDialog();
                                Toast.makeText(FormKasMasuk.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                            } else if (obj.getString("status_code").equalsIgnoreCase("203")) {
                                hideProgressDialog();
                                Toast.makeText(FormKasMasuk.this, "Session Expired", Toast.LENGTH_LONG).show();
                            } else if (obj.getString("status_code").equalsIgnoreCase("000")) {
                                // For each record in cash, the invoice values are saved, the
                                // success dialog is shown and the printer screen is started; with
                                // one record this happens once.
                                JSONArray resultInv = obj.getJSONArray("cash");
                                for (int i = 0; i < resultInv.length(); i++) {
                                    JSONObject resultObjInv = (JSONObject) resultInv.get(i);

                                    outname = resultObjInv.getString("out_name");
                                    kasname = resultObjInv.getString("kas_name");
                                    //lokasitrx
                                    lokasitrx = resultObjInv.getString("lokasi");
                                    datetime = resultObjInv.getString("datetime");
                                    // Keeps characters 11 to 18 of datetime; a value shorter than
                                    // 19 characters throws, and the catch shows a parse error.
                                    subtime = datetime.substring(11, 19);
                                    // sharedorg must be set before SharedForInv, which writes it
                                    // under the org key.
                                    sharedorg = org;

                                    // Both saves run before the printer activity starts, so it
                                    // finds the data ready.
                                    SharedNomorTrs();
                                    SharedForInv();

                                    hideProgressDialog();
                                    alertDialogSukses();

                                    Intent intent = new Intent(FormKasMasuk.this, BluetoothPrinterActivity.class);
                                    startActivity(intent);
                                }

                            }
                        }catch (Exception e){
                            Toast.makeText(FormKasMasuk.this,"Json parse error: " + e.getMessage(),Toast.LENGTH_LONG).show();


                        }

                    }
                },
                new Response.ErrorListener(){


                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(FormKasMasuk.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    }
                }){

        };
        // 50-second timeout with Volley's default retry count, unlike the POST, which is sent only
        // once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //adding our stringrequest to queue
        MyApplication.getInstance().addToRequestQueue(stringRequest);

    }
}
