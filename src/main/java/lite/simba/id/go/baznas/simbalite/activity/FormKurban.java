/*
 * Collects a kurban (goat) order on one screen, sends it through a chain of HTTP POSTs, then opens
 * the Bluetooth printer screen. onCreate reads the login values from the "isLogin" preferences and
 * asks for a division when org is "1". It also starts three GET requests that fill the activity,
 * payment-channel and donation-type pick lists. The check button runs validasinpwz and
 * postRegMuzaki, which stores the returned npwz in npwzReg and reveals layhide; the send button
 * runs validasi, which also derives _kegiatanparam, _viaReplace and _viaParamSplit, then
 * postKasKurban. Each send step starts the next only on status_code "000": postKasKurban keeps
 * invoice and calls postKasMasuk, which writes the receipt preferences and calls postPayment,
 * which opens BluetoothPrinterActivity.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.database.DataHelperNav;
import lite.simba.id.go.baznas.simbalite.model.ModelKegiatan;
import lite.simba.id.go.baznas.simbalite.print_kurban.BluetoothPrinterActivity;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormKurban extends AppCompatActivity {
    /**
     * Tag for the single Log.e call, in the JSON failure branch of postKasKurban.
     */
    private static final String TAG = "FormKasKurban";

    private Toolbar _toolbar;
    /**
     * Form inputs; their text is read at request time inside each request's getParams, not copied
     * when a button is pressed.
     */
    private EditText atasnamaE, npwzE, hpE, namapemesanE, emailE, keteranganE,jumlahE,viaE,kambingE,jenispenerimaanE;
    /**
     * total shows "Rp." plus the grouped price; it keeps its layout text until kambingE is first
     * edited.
     */
    private TextView total,_jenis;

    private Button cancel,check,send;

    /**
     * _handlertimeK holds the last HH:mm:ss sampled by handlerpin and feeds the generated email;
     * _replacedatek, _replacetimek and _replaceemailk are the pieces the email checkbox assembles.
     */
    private String _handlertimeK,_replace,_replaceTitikgmailcom,_replaceEmailgmailcom,_replaceTitikgmailco,_replaceEmailgmailco,_replaceTitikbaznasor,_replaceEmailbaznasor,_replaceTitikbaznasgo,_replaceEmailbaznasgo,_replacetimek,_replacedatek,_replaceemailk;
    /**
     * sessiond and key come from the login preferences; sessiond gates the three list requests,
     * and key is posted with the register and cash-in requests.
     */
    private String email,date_reg,key,sessiond,hp;

    /**
     * Single progress dialog shared by the check and send chains; the field is null whenever no
     * dialog is shown.
     */
    private ProgressDialog mProgressDialog;
    /**
     * _jnsDivisiCode is posted as divisi: set from the division dialog when org is "1", otherwise
     * fixed to "22".
     */
    private String _jnsDivisiCode,_jnsParam,_kadarParam;
    /**
     * Static, so these outlive a single instance of this activity; validasi overwrites them before
     * each send. _viaReplace is posted as both payment and via.
     */
    private static String _viaS,_viaSubstring,_viaReplace,_viaString;
    /**
     * _viaParamSplit is the label part of the chosen channel line after its 12-character code and
     * one separator character, stored as the receipt's metode.
     */
    private String _viaParamSplit,_viaParam;
    /**
     * Static like the via fields; _kegiatanS holds the picked activity line from which validasi
     * cuts the code.
     */
    private static String _jenisS,_kegiatanS,_kegiatanSubstring,_kegiatanString,_kegiatanReplace,_jnsDonasiSubstring,_jnsDonasiReplace,_jnsDonasiString,_jumlah;
    /**
     * txtPlace is the duty location from getData, posted as lokasi and appended to keterangan;
     * emaildb is posted as amil; org and key go with the register and cash-in requests.
     */
    private String _kegiatanparam,_jnsDonasiSplit,_kegiatanParam,cekOrg,org,sEmailgmailcom,sEmailgmailcoid,sEmailBaznasgo,sEmailBaznasor,txtPlace,emaildb;

    /**
     * Public key constants that match the literal keys SharedForInv writes into the
     * "invFromKurban" preferences, so reading with them finds what was stored.
     */
    public static final String Name = "nama_mz";
    public static final String Npwz = "npwz";
    private static String npwz,nama_muzaki;

    /**
     * Same name as the preferences file SharedForInv opens.
     */
    public static final String mypreference = "invFromKurban";
    public static final String Metode = "metode";
    public static final String noTrn = "no_trn";
    public static final String link = "link";
    public static final String jnsDonasi = "jns_donasi";
    public static final String jmlDonasi = "jml_donasi";
    public static final String namaEmail = "name";
    public static final String dateInv = "date";
    public static final String timeInv = "time";
    public static final String lembaga_inv = "lembaga";
    public static final String tlp_inv = "telepon";
    public static final String hp_inv = "hp";
    public static final String atasnama_inv = "atasnama";
    /**
     * Transaction number from postKasMasuk with every slash removed; SharedNomorTrs saves it under
     * no_transaksi.
     */
    private static String nomortrs;
    /**
     * timeinv is the local HH:mm:ss when the cash-in response arrives; nomortrs1 keeps its slashes
     * and becomes no_trn; lembagalogin, tlplogin and hplogin are copied unchanged into the receipt
     * preferences.
     */
    private String timeinv,namaEmailInv,namaEmailif,nomortrs1,lembagalogin,tlplogin,hplogin;

    /**
     * Reassigned by each successful POST response and read only inside that same response handler.
     */
    private JSONObject jsonObject;
    /**
     * status and invoice come from the latest response; invoice, set by postKasKurban, is the id
     * that postPayment sends.
     */
    private String status,invoice,jwaktu,jlink,jtime,formattedDate,formattedDateH,foto,jwaktureplace,jlinkreplace,jtimereplace;
    private String[] jmlArrayList;
    private ArrayAdapter<String> spinnerJml;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter, timeFormatter,dfd;
    /**
     * handlerTime, timerTime and UpdateTime make up the clock started by handlerpin; timerTime is
     * kept so onDestroy can cancel it.
     */
    private Handler handlerTime;
    private Timer timerTime;
    private LinearLayout layemail,layhide;
    private Runnable UpdateTime;
    private CheckBox cboxemail;
    private RecyclerView recyclerView;
    String []jenisPenerimaanValues,viaValues,kegiatanValues,jnsValues;
    private String npwzReg,_jnsdivisitxt;
    private ArrayList<String> listkegiatan,listakun;
    /**
     * Lists filled by the GET responses. They are appended to and not cleared, and the picker
     * dialogs show whatever they hold at the moment they open.
     */
    private ArrayList<ModelKegiatan> kegiatanModelList = new ArrayList<>();
    private ArrayList<String> listkegiatanarray = new ArrayList<>();
    private ArrayList<String> listvia = new ArrayList<>();
    private ArrayList<String> listJnsDonasi = new ArrayList<>();
    /**
     * JSON mirrors rebuilt from the lists after each parsed entry.
     */
    private JSONArray jsArrayVia = new JSONArray();
    private JSONArray jsArrayKegiatan = new JSONArray();
    private TextView _via,_kegiatan,_textDate;
    /**
     * Amount sent as jumlah and saved as jml_donasi. It starts at one goat (2,500,000) and is
     * recomputed on each kambingE edit as count times 2,500,000; int arithmetic wraps past 858
     * goats, so 859 gives -2,147,467,296.
     */
    int price = 2500000;

    // formats the amount field with thousands separators while typing
    private TextWatcher onTextChangedListener() {
        // Only afterTextChanged does any work; the other two callbacks are required by the
        // interface.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detached before setText, because setText fires afterTextChanged again and would
                // re-enter this method without end.
                jumlahE.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();
                    Long longval;
                    // Strips the separators inserted on the previous pass, so "12,345" parses
                    // again as 12345.
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Throws NumberFormatException on empty or non-digit text or on a value beyond
                    // the long range; the catch leaves the text as typed.
                    longval = Long.parseLong(originalString);
                    // Locale.US fixes the grouping character to ',', the same one stripped above.
                    // Example: typing 5 after "1,234" gives "1,2345", which is stripped to 12345
                    // and shown as "12,345".
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);
                    jumlahE.setText(formattedString);
                    // setText puts the cursor at the start, so it is moved back to the end for
                    // continued typing.
                    jumlahE.setSelection(jumlahE.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                // Re-attached in every case, including after a parse failure, so later edits are
                // still formatted.
                jumlahE.addTextChangedListener(this);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_kurban);
        jnsValues = getResources().getStringArray(R.array.divisi_kurban);
        //connect sharedpreferences
        android.content.SharedPreferences settings = getSharedPreferences("isLogin",0);
        sessiond = settings.getString("session", null);
        emaildb = settings.getString("email",null);
        foto = settings.getString("photo", null);
        namaEmailInv = settings.getString("name",null);
        org = settings.getString("orgfull",null);
        lembagalogin =  settings.getString("lembaga",null);
        tlplogin =  settings.getString("telp",null);
        hplogin =  settings.getString("hp",null);
        cekOrg = settings.getString("org", null);
        key = settings.getString("smbkey", null);
        jmlArrayList = getResources().getStringArray(R.array.jml);

        // cekOrg must be present, since equalsIgnoreCase is called on it directly. Org "1" opens
        // the division dialog; any other value fixes the division code to "22".
        if(cekOrg.equalsIgnoreCase("1")) {
            divisiListener();
        }else{
            _jnsDivisiCode = "22";
        }

        // Loads txtPlace; a missing location only shows a toast, and the form stays usable.
        getData();
        // adapter spinner
        spinnerJml = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, jmlArrayList);

        // Without an smbkey the keynull dialog is shown, but the rest of onCreate still runs.
        if(key == null ){
            keynull();
        }

        // Three asynchronous GETs. Each returns early with a toast if sessiond is null, and each
        // fills its list only when its response arrives.
        requestListKegiatan(ConnectionManager.CM_GET_KODE_KEGIATAN);
        requestListVia(ConnectionManager.CM_GET_KODE_AKUN);
        requestListJnsDonasi(ConnectionManager.CM_GET_JENIS_DONASI);
        // Replaces the list created at the field declaration with a new empty one.
        kegiatanModelList = new ArrayList<>();

        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar newCalendar1 = Calendar.getInstance();
        // Unlike dateFormatter, this formatter uses the default locale. formattedDate is today as
        // dd/MM/yyyy, used as the initial date, in the generated email and as the register
        // tanggal.
        SimpleDateFormat dfdat = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = dfdat.format(newCalendar1.getTime());
        // Builds the picker now; its callback writes _textDate, which is bound just below and is
        // only needed once a date is picked.
        setDateTimeField1();
        //--handler for display hour--//
        formattedDateH =  new SimpleDateFormat("HH:mm:ss").format(newCalendar1.getTime());
        // Seeds the time so the email checkbox has a value before the timer's first tick, which
        // comes 5 s after handlerpin starts it.
        _handlertimeK = formattedDateH;
        handlerpin();
        /** input date */
        _textDate = (TextView) findViewById(R.id.tglKasMasuk);
        // The field is disabled right after this, and a disabled view does not deliver clicks, so
        // the date stays today's.
        _textDate.setOnClickListener(dateListener);
        _textDate.setText(formattedDate);
        _textDate.setEnabled(false);
        _via = (TextView) findViewById(R.id.via);
        _via.setOnClickListener(viaListener);
        _kegiatan = (TextView) findViewById(R.id.kegiatan);
        _kegiatan.setOnClickListener(kegiatanListener);
        //convert email random
        cboxemail = (CheckBox) findViewById(R.id.cboxemailkurban);
        // The listener reads layemail and emailE, which are bound later in onCreate; this works
        // because it can only fire after onCreate returns.
        cboxemail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if (isChecked){
                    //replace date
                    _replacedatek = formattedDate.substring(0,6);
                    _replacedatek = _replacedatek.replaceAll("/", "");
                    //replace time
                    _replacetimek = _handlertimeK.replaceAll(":", "");
                    //replace name
                    _replaceemailk = namaEmailInv.replaceAll(" ", "");
                    // The box is already checked, so the state does not change and the listener is
                    // not called again.
                    cboxemail.setChecked(true);
                    // Hides the email input once it is filled automatically; validasinpwz then
                    // finds a non-empty email.
                    layemail.setVisibility(View.GONE);
                    emailE.setText(_replaceemailk+"_"+_replacedatek+_replacetimek+"@google.com");

                }else{
                    // Unchecking shows the input again and clears the generated address, so
                    // validasinpwz will ask for an email.
                    layemail.setVisibility(View.VISIBLE);
                    emailE.setText(null);
                    emailE.setHint(" ");
                }

            }
        });

        cancel = (Button) findViewById(R.id.cancelKasMasuk);
        // Same behaviour as the back button: return to MainActivity.
        cancel.setOnClickListener(cancelSubmit);

        npwzE = (EditText) findViewById(R.id.npwzKurban);
        hpE = (EditText) findViewById(R.id.hpPemesan);

        layemail = (LinearLayout)findViewById(R.id.layemailkurban);
        layhide = (LinearLayout) findViewById(R.id.layhide);
        // Stays hidden until postRegMuzaki returns a non-empty npwz.
        layhide.setVisibility(View.GONE);
        namapemesanE = (EditText) findViewById(R.id.namaPemesan);
        emailE =(EditText) findViewById(R.id.emailPemesan);

        keteranganE = (EditText) findViewById(R.id.ketKas);
        kambingE = (EditText)findViewById(R.id.jmlhkambing);

        atasnamaE = (EditText) findViewById(R.id.atasNama);

        total = (TextView) findViewById(R.id.total);

        send = (Button)findViewById(R.id.submitKasMasuk);
        send.setOnClickListener(sendKasMasuk);
        // Attaches the watcher that keeps price and total in step with kambingE.
        calculateTotalKurban();

        //untuk check npwz device
        check = (Button)findViewById(R.id.check);
        check.setOnClickListener(checkNPWZ);
        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(_toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setTitle("Form Kurban");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the bar shows only the home arrow, which onOptionsItemSelected
        // handles.
        return true;
    }

    /**
     * Builds the date dialog opened by dateListener, starting at today's date.
     */
    private void setDateTimeField1() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Only the date fields are set; the time of day is kept but not formatted.
                newDate.set(year, monthOfYear, dayOfMonth);
                // dateFormatter is dd/MM/yyyy in Locale.US, the format posted as tanggal.
                _textDate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Checks the three fields the register request needs. Every empty field gets its own toast,
     * rather than stopping at the first.
     */
    private boolean validasinpwz() {
        String namaS = namapemesanE.getText().toString();
        String emailS = emailE.getText().toString();
        String hpS = hpE.getText().toString();

        boolean valid = true;

        if(namaS.equalsIgnoreCase("")) {
            Toast.makeText(this, "Nama belum diisi", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        // When the email checkbox is ticked this field holds the generated address, so this check
        // passes.
        if(emailS.equalsIgnoreCase("")) {
            Toast.makeText(this, "Email belum diisi", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        if(hpS.equalsIgnoreCase("")) {
            Toast.makeText(this, "HP belum diisi", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        return valid;
    }


    /**
     * Validates the send form and, as a side effect, computes the activity and channel codes that
     * postKasKurban and postKasMasuk read in getParams. It must therefore run before those
     * requests are queued.
     */
    private boolean validasi() {
        String namaS = namapemesanE.getText().toString();
        String atasNamaS = atasnamaE.getText().toString();
        String hpS = hpE.getText().toString();
        boolean valid = true;


        // Written to a static field, so the last picked activity is kept past this instance.
        _kegiatanS = _kegiatan.getText().toString();

        if(_kegiatanS.equalsIgnoreCase("")) {
            Toast.makeText(this, "Kegiatan belum dipilih", Toast.LENGTH_SHORT).show();
            valid = false;
        }else{
            // Needs at least 14 characters, or substring throws. Each list line is kode followed
            // directly by nama, so the first 14 characters are taken as the code and its dots
            // removed, giving _kegiatanparam, which is posted as program.
            _kegiatanSubstring = _kegiatanS.substring(0, 14);//maximum case (int Index)
            _kegiatanReplace = _kegiatanSubstring.toString().replaceAll("\\.","");
            _kegiatanString = _kegiatanReplace.toString();
            _kegiatanparam = _kegiatanString;


        }

        _viaS = _via.getText().toString();

        if(_viaS.equalsIgnoreCase("")) {
            Toast.makeText(this, "Via belum dipilih", Toast.LENGTH_SHORT).show();
            valid = false;
        }else{
            // Example with "1.1.01.01.08 - Kas Konter Gerai": substring(0, 12) is "1.1.01.01.08",
            // removing the dots gives "11010108", and substring(13) skips the space to "- Kas
            // Konter Gerai". Lines shorter than 13 characters throw.
            _viaSubstring = _viaS.substring(0, 12);//maximum case (int Index)
            _viaParamSplit = _viaS.substring(13);
            _viaReplace = _viaSubstring.toString().replaceAll("\\.","");
            _viaString = _viaReplace.toString();

        }

        // Name, on-behalf-of and phone are checked after the pickers. Each failure shows a toast,
        // and the method returns false if any check failed.
        if(namaS.equalsIgnoreCase("")) {
            Toast.makeText(this, "Nama belum diisi", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        if(atasNamaS.equalsIgnoreCase("")) {
            Toast.makeText(this, "Atas nama belum diisi", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        if(hpS.equalsIgnoreCase("")) {
            Toast.makeText(this, "Hp belum diisi", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        return valid;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow only closes this screen, unlike back, which also starts
        // MainActivity.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity; MainActivity is then started explicitly.
        super.onBackPressed();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer thread started in handlerpin, which would otherwise keep posting
        // UpdateTime after the screen is gone.
        if (timerTime != null) {
            timerTime.cancel();
        }
        super.onDestroy();
    }

    private View.OnClickListener dateListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Shows the dialog built once in setDateTimeField1.
            fromDatePickerDialog.show();
        }
    };

    private View.OnClickListener cancelSubmit = new View.OnClickListener() {
        public void onClick(View v) {
            // Calls the superclass back handling directly, bypassing this class's onBackPressed
            // override, then repeats the same MainActivity launch.
            FormKurban.super.onBackPressed();
            Intent i = new Intent(FormKurban.this, MainActivity.class);
            startActivity(i);
            finish();

        }
    };

    private View.OnClickListener checkNPWZ = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            //check form validation
            if(validasinpwz()) {
                // The dialog stays up until postRegMuzaki's response or error handler hides it.
                showProgressDialog();
                postRegMuzaki();

            }

        }
    };

    private View.OnClickListener sendKasMasuk = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            //check form validation
            if(validasi()) {
                // Starts the three-request send chain; the step that ends the chain hides the
                // dialog, or postKasMasuk hides it on success.
                showProgressDialog();
                postKasKurban();
            }

        }
    };

    /**
     * Shows listkegiatanarray as it is at click time; if the activity list has not arrived yet,
     * the dialog is empty.
     */
    private View.OnClickListener kegiatanListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LayoutInflater inflater = LayoutInflater.from(FormKurban.this);
            final View v = inflater.inflate(R.layout.kegiatan_list, null);
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(FormKurban.this);
            dialog.setTitle(getResources().getString(R.string.kegiatan_choise));
            dialog.setView(v);
            final android.app.AlertDialog alertDialog = dialog.create();
            ListView listview = (ListView)v.findViewById(R.id.listview1);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(FormKurban.this, R.layout.kegiatan_row, listkegiatanarray);
            listview.setAdapter(adapter);
            View footerView = new View(FormKurban.this);
            listview.addFooterView(footerView, null, true);
            // The positive button, labelled Cancel, only dismisses; a choice is made by tapping a
            // row.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            // Attached after show, but still before any tap can reach it; the picked line is
            // copied unchanged into _kegiatan for validasi to cut.
            listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
                public void onItemClick(android.widget.AdapterView<?> parent, View view,
                                        int position, long id) {

                    _kegiatan.setText(listkegiatanarray.get(position));

                    alertDialog.dismiss();
                }
            });
        }
    };
    /**
     * Same picker pattern as kegiatanListener, backed by listvia; the chosen line feeds validasi's
     * 12-character code cut.
     */
    private View.OnClickListener viaListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LayoutInflater inflater = LayoutInflater.from(FormKurban.this);
            final View v = inflater.inflate(R.layout.via_list, null);
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(FormKurban.this);
            dialog.setTitle(getResources().getString(R.string.via_choise));
            dialog.setView(v);
            final android.app.AlertDialog alertDialog = dialog.create();
            ListView listview = (ListView)v.findViewById(R.id.listview1);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(FormKurban.this, R.layout.via_row, listvia);
            listview.setAdapter(adapter);
            View footerView = new View(FormKurban.this);
            listview.addFooterView(footerView, null, true);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
                public void onItemClick(android.widget.AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Stored unchanged; paramVia compares this text against one exact label.
                    _via.setText(listvia.get(position));
                    alertDialog.dismiss();
                }
            });
        }
    };

    /**
     * First step of the send chain: posts the order and, on status_code "000", keeps invoice and
     * calls postKasMasuk. "404" and any other code show a toast and hide the dialog, which ends
     * the chain.
     */
    private void postKasKurban() {
        StringRequest stringRequest = new StringRequest( com.android.volley.Request.Method.POST, "https://kurban.example/api/pesan_kurban/ajax_simpan",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A missing key or a non-JSON body throws JSONException and lands in
                            // the catch below.
                            JSONObject jsonObjectStatus = new JSONObject(response);
                            if (jsonObjectStatus.getString("status_code").equalsIgnoreCase("000")) {
                                // The same response is parsed again into the shared jsonObject.
                                jsonObject = new JSONObject(response);
                                status = jsonObject.getString("status");
                                invoice = jsonObject.getString("invoice");

                                // The progress dialog is left showing; postKasMasuk hides it.
                                postKasMasuk();
                            }else if(jsonObjectStatus.getString("status_code").equalsIgnoreCase("404")) {
                                Toast.makeText(FormKurban.this, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                                hideProgressDialog();
                            }
                            else {
                                Toast.makeText(FormKurban.this, "Error, silahkan request kembali Kas Kurban", Toast.LENGTH_LONG).show();
                                hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "Session Error, Silahkan lakukan login ulang");
                            Toast.makeText(FormKurban.this, "Error, silahkan request kembali Kas Kurban", Toast.LENGTH_LONG).show();
                            hideProgressDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(FormKurban.this, "Error, silahkan request kembali Exeption Kurban", Toast.LENGTH_LONG).show();
                        hideProgressDialog();


                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() {

                // Evaluated when Volley builds the body, so it reads the fields as they are then.
                // The goat count is sent as typed, not price; va and invoice are fixed
                // placeholders, and payment is the dotless channel code from validasi.
                Map<String, String> params = new HashMap<>();
                params.put("nama", namapemesanE.getText().toString());
                params.put("telepon", hpE.getText().toString());
                params.put("email", emailE.getText().toString());
                params.put("tanggal", _textDate.getText().toString());
                params.put("npwz", npwzE.getText().toString());
                params.put("kambing", kambingE.getText().toString());
                params.put("atas_nama", atasnamaE.getText().toString());
                params.put("va", "00000000000000");
                params.put("invoice", "0");
                params.put("payment", _viaReplace);
                // The note gets a " -simbalite" suffix, so "abc" becomes "abc -simbalite".
                params.put("note", keteranganE.getText().toString()+" "+"-simbalite");
                params.put("device", "android");
                return params;
            }

        };

        // 50 s timeout and no retry: a POST that times out is not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                1.0f));

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Last step of the send chain, called by postKasMasuk. On "000" it toasts, opens
     * BluetoothPrinterActivity and finishes. The dialog was already hidden before this request, so
     * hideProgressDialog here finds nothing to close.
     */
    private void postPayment() {
        StringRequest stringRequest = new StringRequest( com.android.volley.Request.Method.POST, "https://kurban.example/api/update_pembayaran/ajax_update?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObjectStatus = new JSONObject(response);
                            if (jsonObjectStatus.getString("status_code").equalsIgnoreCase("000")) {
                                jsonObject = new JSONObject(response);
                                status = jsonObject.getString("status");

                                Toast.makeText(FormKurban.this, "Sukses", Toast.LENGTH_LONG).show();
                                Intent i = new Intent(FormKurban.this, BluetoothPrinterActivity.class);
                                startActivity(i);
                                finish();
                            }else if(jsonObjectStatus.getString("status_code").equalsIgnoreCase("404")) {
                                Toast.makeText(FormKurban.this, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                                hideProgressDialog();
                            }
                            else {
                                Toast.makeText(FormKurban.this, "Error, silahkan request kembali Kas Kurban", Toast.LENGTH_LONG).show();
                                hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(FormKurban.this, "Error, silahkan request kembali Kas Kurban", Toast.LENGTH_LONG).show();
                            hideProgressDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(FormKurban.this, "Error, silahkan request kembali Exeption Kurban", Toast.LENGTH_LONG).show();
                        hideProgressDialog();


                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // invoice was set by postKasKurban's handler before postKasMasuk, and therefore
                // this request, was queued.
                params.put("id", invoice);
                params.put("device", "android");

                return params;
            }

        };

        // One retry: DefaultRetryPolicy adds the timeout times the 1.0 multiplier, so the retry
        // waits up to 100 s after the first 50 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Maps one of five donation-type labels to a fixed account code. Any other label leaves
     * _jnsParam unchanged, which is null before the first match; _jenisS must be non-null.
     */
    private void jnsFungsi() {

        if (_jenisS.equalsIgnoreCase("Zakat Maal")) {
            _jnsParam = "41020107";
        }else if(_jenisS.equalsIgnoreCase("Zakat Profesi")) {
            _jnsParam = "41020109";
        }else if(_jenisS.equalsIgnoreCase("Zakat Fitrah")) {
            _jnsParam = "41020201";
        }else if(_jenisS.equalsIgnoreCase("Infak")) {
            _jnsParam = "42020101";
        }else if(_jenisS.equalsIgnoreCase("Kurban (Infak Terikat)")) {
            _jnsParam = "42010503";
        }
    }

    /**
     * Requires _jnsParam to be set. The two listed codes get kadar "0", and every other code gets
     * "2.5".
     */
    private void pramFungsi() {
        if (_jnsParam.equalsIgnoreCase("42020101")||_jnsParam.equalsIgnoreCase("42010101")){
            _kadarParam = "0";
        }else{
            _kadarParam = "2.5";
        }
    }
    /**
     * Only that exact label gives "11010108"; every other text, including empty text, gives
     * "11010709".
     */
    private void paramVia() {
        if (_via.getText().toString().equalsIgnoreCase("1.1.01.01.08 - Kas Konter Gerai")){
            _viaParam = "11010108";
        }else{
            _viaParam = "11010709";
        }
    }

    /**
     * The dialog is built and shown only while the field is null. hideProgressDialog dismisses it
     * and clears the field.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Send Data...");
            mProgressDialog.setTitle("Status");
            mProgressDialog.setIndeterminate(false);
            // The user cannot cancel it, so each path of the chains has to call hideProgressDialog
            // or the dialog stays up.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    private void hideProgressDialog() {
        // hide alone would keep the window; dismiss releases it, and clearing the field lets the
        // next showProgressDialog build a new one.
        if (mProgressDialog!= null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Saves the slash-free transaction number to "isNmrKurban"; commit writes synchronously before
     * postKasMasuk's handler continues.
     */
    private void SharedNomorTrs()
    {
        SharedPreferences pref = getSharedPreferences("isNmrKurban",0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("no_transaksi",nomortrs);
        editor.commit();
    }

    /**
     * Loads the activity choices. Without a session only a toast is shown and nothing is queued.
     */
    private void requestListKegiatan(String url) {
        if (sessiond == null) {
            Toast.makeText(FormKurban.this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("session",sessiond);
            // If requestUrl throws IOException, the stack trace is printed and the bare url is
            // requested.
            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject kegiatanObject = new JSONObject(response);
                            // "301" gets a toast, and the list stays as it was; any other code is
                            // treated as success.
                            if (kegiatanObject.getString("status_code").equalsIgnoreCase("301")) {
                                hideProgressDialog();
                                Toast.makeText(FormKurban.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                            }
                            else {
                                JSONArray kegiatanArray = kegiatanObject.getJSONArray("kegiatan");
                                for(int i = 0; i < kegiatanArray.length(); i++) {
                                    JSONObject obj = (JSONObject) kegiatanArray.get(i);
                                    String kode = obj.getString("kode");
                                    String nama = obj.getString("nama");
                                    // getString throws when institution_types_code is missing, so
                                    // such an entry ends the loop in the catch; earlier entries
                                    // stay in the list.
                                    String institution_types_code = obj.getString("institution_types_code");
                                    // No separator is added: the line is kode then nama, which is
                                    // why validasi cuts the code by length.
                                    listkegiatanarray.add(kode+nama);
                                    jsArrayKegiatan  = new JSONArray(listkegiatanarray);
                                        /*Store kode + nama kegiatan in a list and mirror it as a JSONArray*/
                                }

                            }

                        } catch (Exception e) {
                            Toast.makeText(FormKurban.this, "Error, silahkan request kembali Kegiatan", Toast.LENGTH_LONG).show();
                        }
                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(FormKurban.this, "Error, silahkan request kembali Kegiatan", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Same flow as requestListKegiatan, reading the "via" array into listvia for the channel
     * picker.
     */
    private void requestListVia(String url) {
        if (sessiond == null) {
            Toast.makeText(FormKurban.this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("session",sessiond);
            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject kegiatanObject = new JSONObject(response);
                            if (kegiatanObject.getString("status_code").equalsIgnoreCase("301")) {
                                hideProgressDialog();
                                Toast.makeText(FormKurban.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                            }
                            else {
                                JSONArray kegiatanArray = kegiatanObject.getJSONArray("via");
                                for(int i = 0; i < kegiatanArray.length(); i++) {
                                    JSONObject obj = (JSONObject) kegiatanArray.get(i);
                                    String kode = obj.getString("kode");
                                    String nama = obj.getString("nama");
                                    String institution_types_code = obj.getString("institution_types_code");
                                    // Appended and not cleared; each call adds its entries after
                                    // any already present.
                                    listvia.add(kode+nama);
                                    jsArrayVia  = new JSONArray(listvia);
                                        /*Store kode + nama via in a list and mirror it as a JSONArray*/
                                }

                            }

                        } catch (Exception e) {
                            Toast.makeText(FormKurban.this, "Error, silahkan request kembali Via", Toast.LENGTH_LONG).show();
                        }
                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(FormKurban.this, "Error, silahkan request kembali Via", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }



    /**
     * Registers or looks up the buyer by phone and returns an npwz. An empty npwz hides layhide
     * and asks for a new phone. Any non-empty npwz, whether status is Data Exist or not, fills
     * npwzE, locks it and the email checkbox, and shows layhide.
     */
    private void postRegMuzaki() {
        StringRequest stringRequest = new StringRequest( com.android.volley.Request.Method.POST, ConnectionManager.CM_FORM_ADD_MUZAKI + "?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObjectStatus = new JSONObject(response);
                            if (jsonObjectStatus.getString("status_code").equalsIgnoreCase("000")) {
                                jsonObject = new JSONObject(response);
                                status = jsonObject.getString("status");
                                // npwzReg is later posted as subjek by postKasMasuk, so the check
                                // step has to succeed before send for subjek to be set.
                                npwzReg = jsonObject.getString("npwz");
                                if(String.valueOf(npwzReg).equalsIgnoreCase("")) {
                                    layhide.setVisibility(View.GONE);
                                    hideProgressDialog();
                                    Toast.makeText(FormKurban.this,"Silahkan masukkan nomor HP Baru", Toast.LENGTH_LONG).show();
                                }else if(status.equalsIgnoreCase("Data Exist")||status == "Data Exist"){
                                    hideProgressDialog();
                                    npwzE.setText(npwzReg);
                                    npwzE.setEnabled(false);
                                    layhide.setVisibility(View.VISIBLE);
                                    cboxemail.setEnabled(false);
                                }else{
                                    hideProgressDialog();
                                    npwzE.setEnabled(false);
                                    npwzE.setText(npwzReg);
                                    cboxemail.setEnabled(false);
                                    layhide.setVisibility(View.VISIBLE);

                                }
                            }else if(jsonObjectStatus.getString("status_code").equalsIgnoreCase("404")) {
                                Toast.makeText(FormKurban.this, "Data Exist", Toast.LENGTH_LONG).show();
                                hideProgressDialog();
                            }
                            else {
                                // status is not read from this response, so the toast shows
                                // whatever an earlier response left, or null.
                                Toast.makeText(FormKurban.this, "Error "+status+", silahkan request kembali", Toast.LENGTH_LONG).show();
                                hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(FormKurban.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                            hideProgressDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(FormKurban.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() {

                // nik, tipe, alamat and jumlah are fixed placeholders; tanggal is formattedDate
                // from onCreate, and amil is the login email.
                Map<String, String> params = new HashMap<>();
                params.put("org", org);
                params.put("key", key);
                params.put("nama", namapemesanE.getText().toString());
                params.put("nik", "0000000000000000");
                params.put("handphone", hpE.getText().toString());
                params.put("email", emailE.getText().toString());
                params.put("tipe", "perorangan");
                params.put("alamat", "");
                params.put("jumlah", "0");
                params.put("tanggal", formattedDate);
                params.put("amil", emaildb);
                params.put("verifikasi", "handphone");
                params.put("action", "register");
                return params;
            }

        };

        // One retry with the same timing as postPayment: 50 s, then up to 100 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Middle step of the send chain: posts the cash-in record. On "000" it reads the transaction
     * date, time, link and number, saves them to two preference files, hides the dialog and calls
     * postPayment.
     */
    private void postKasMasuk() {
        // The c query value comes from Utils.getSaltNumber and is appended on every call.
        StringRequest stringRequest = new StringRequest( com.android.volley.Request.Method.POST, ConnectionManager.CM_FORM_KAS_MASUK + "?c=" + Utils.getSaltNumber(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObjectStatus = new JSONObject(response);
                            if (jsonObjectStatus.getString("status_code").equalsIgnoreCase("000")) {
                                jsonObject = new JSONObject(response);
                                status = jsonObject.getString("status");
                                jwaktu = jsonObject.getString("tanggal");
                                jtime = jsonObject.getString("waktu");
                                jlink = jsonObject.getString("bsz");
                                // The pattern \//s matches the three characters //s, so only that
                                // sequence is removed; single slashes in the date stay.
                                jwaktureplace = jwaktu.replaceAll("\\//s", "");
                                jlinkreplace = jlink.replaceAll("\\//s", "");
                                nomortrs1 = jsonObject.getString("no_transaksi");
                                nomortrs1 = nomortrs1.replaceAll("\\//s", "");
                                // Removes every slash, so "12/34/56" becomes "123456" in nomortrs;
                                // nomortrs1 keeps its slashes and is stored as no_trn.
                                nomortrs = nomortrs1.replaceAll("/", "");
                                timeFormatter = new SimpleDateFormat(  "HH:mm:ss", Locale.US);
                                Calendar newTime1 = Calendar.getInstance();
                                // Local clock time of the response; the receipt's time value comes
                                // from the server's waktu instead.
                                timeinv = timeFormatter.format(newTime1.getTime());
                                // Both writes finish before postPayment is queued, so the data is
                                // stored before BluetoothPrinterActivity can open.
                                SharedNomorTrs();
                                SharedForInv();

                                // Hidden before postPayment, which then runs without a progress
                                // dialog.
                                hideProgressDialog();
                                postPayment();
                            }else if(jsonObjectStatus.getString("status_code").equalsIgnoreCase("404")) {
                                Toast.makeText(FormKurban.this, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                                hideProgressDialog();
                            }
                            else {
                                Toast.makeText(FormKurban.this, "Error, silahkan request kembali Kas Masuk", Toast.LENGTH_LONG).show();

                                hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(FormKurban.this, "Error, silahkan request kembali Kas Masuk", Toast.LENGTH_LONG).show();
                            hideProgressDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(FormKurban.this, "Error, silahkan request kembali Exeption Kas Masuk", Toast.LENGTH_LONG).show();
                        hideProgressDialog();


                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                // subjek is npwzReg from the check step; divisi, program and via come from the
                // division dialog and validasi. Example keterangan: note N, on-behalf-of A and
                // place P give "N(atas nama : A) - simbalite|P<".
                Map<String, String> params = new HashMap<>();
                params.put("org", org);
                params.put("key", key);
                params.put("subjek", npwzReg);
                params.put("tanggal", _textDate.getText().toString());
                params.put("divisi", _jnsDivisiCode);
                params.put("program", _kegiatanparam);
                params.put("via", _viaReplace);
                params.put("akun", "42010503");
                // akun and kadar are fixed literals; jumlah is price as a plain integer string,
                // such as "7500000" for three goats.
                params.put("jumlah", String.valueOf(price));
                params.put("kadar", "0");
                params.put("keterangan", keteranganE.getText().toString() + "(atas nama : " + atasnamaE.getText().toString() + ")" + " - simbalite" + "|" + txtPlace + "<");
                params.put("amil", emaildb);
                params.put("lokasi",txtPlace);

                return params;
            }

        };

        // No retry, as with postKasKurban.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                1.0f));

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Loads donation types into listJnsDonasi for the jnsPenerimaanValue picker. Unlike the other
     * two loaders, it drops parse failures and network errors without a toast.
     */
    private void requestListJnsDonasi(String url) {
        if (sessiond == null) {
            Toast.makeText(FormKurban.this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("session",sessiond);
            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jnsDonasiObject = new JSONObject(response);
                            if (jnsDonasiObject.getString("status_code").equalsIgnoreCase("301")) {
                                hideProgressDialog();
                                Toast.makeText(FormKurban.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                            }
                            else {
                                JSONArray jsArray = jnsDonasiObject.getJSONArray("jenis");
                                for(int i = 0; i < jsArray.length(); i++) {
                                    JSONObject obj = (JSONObject) jsArray.get(i);
                                    String kode = obj.getString("kode");
                                    String nama = obj.getString("nama");
                                    String institution_types_code = obj.getString("institution_types_code");
                                    // The line is kode then nama, with no separator.
                                    listJnsDonasi.add(kode+nama);
                                    jsArrayVia  = new JSONArray(listJnsDonasi);
                                        /*Store kode + nama jenis donasi in a list and mirror it as a JSONArray*/
                                }

                            }

                        } catch (Exception e) {
                        }
                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Writes the receipt fields into "invFromKurban", each under a key that matches one of the
     * public constants at the top. jlinkreplace must be non-null, and metode is the label cut by
     * validasi.
     */
    private void SharedForInv()
    {
        SharedPreferences pref = getSharedPreferences("invFromKurban",0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("nama_mz",namapemesanE.getText().toString());
        editor.putString("npwz",npwzE.getText().toString());
        editor.putString("metode",_viaParamSplit);
        editor.putString("no_trn",nomortrs1);
        editor.putString("link",jlinkreplace.toString());
        // Stored as a plain integer string, such as "2500000".
        editor.putString("jml_donasi",String.valueOf(price));
        editor.putString("name",namaEmailInv);
        editor.putString("date",jwaktureplace);
        editor.putString("jns_donasi","Kurban");
        editor.putString("time",jtime);
        editor.putString("lembaga",lembagalogin);
        editor.putString("hp",hplogin);
        editor.putString("telepon",tlplogin);
        editor.putString("atasnama",atasnamaE.getText().toString());
        // commit writes synchronously, so the values are on disk when postKasMasuk's handler
        // continues.
        editor.commit();
    }
    /**
     * Groups the digits with the last three together and pairs before them. For "1234567" the
     * final 7 is kept aside and the loop walks from 6 back to 1, adding a comma after every second
     * digit to give "12,34,56", then the 7 is appended for "12,34,567". A single digit is returned
     * unchanged; an empty string throws at charAt(-1).
     */
    public static String rupeeFormat(String value){
        // Existing commas are stripped first, so already formatted input can be regrouped.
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
        return (result+lastDigit);
    }

    /**
     * Shown when smbkey is missing. Ya opens MainActivity without finishing this screen.
     */
    public void keynull() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);

        builder.setTitle(getResources().getString(R.string.keynull));
        builder.setView(inflater.inflate(R.layout.dialog_key_null, null));

        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Intent i = new Intent(FormKurban.this, MainActivity.class);
                startActivity(i);
            }
        });

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();

        //set icon
        alertDialog.setIcon(android.R.drawable.ic_menu_close_clear_cancel);

        //show alert
        alertDialog.show();
    }

    /**
     * Non-numeric or empty text counts as 0, so clearing the field sets price and total to 0. For
     * example "3" gives 7,500,000 and shows "Rp.7,500,000" with comma grouping.
     */
    private void calculateTotalKurban(){
        kambingE.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = 0;
                try{
                    count = Integer.parseInt(kambingE.getText().toString());
                } catch(NumberFormatException nfe) {
                }

                try {
                    price = count*2500000;

                    // decimalFormatCommafy receives an integer string with no dot, so only the
                    // grouping applies, with the device locale's separator.
                    total.setText(String.valueOf("Rp." + decimalFormatCommafy((String.valueOf(price)))));

                } catch (NumberFormatException nfe ) {
                    nfe.printStackTrace();
                }

            }
        });
    }

    /**
     * Splits at the first '.' and appends the digits of the fraction, e.g. "1234567.5" gives
     * "1,234,567.5". With more than one dot the whole string goes to parseDouble and throws. The
     * grouping and decimal characters follow the device locale, e.g. "." and "," in Indonesian.
     */
    private static String decimalFormatCommafy( String inValue){
        String optionalFraction = "";
        String val = inValue ;
        String[] parts = val.split("\\.");
        // Exactly one dot splits off a fraction; with none, the whole string is kept.
        if( parts.length 	== 2 ){
            val = parts[0];
            optionalFraction = "." + parts[1];
        }
        Double myNumber = Double.parseDouble(val);
        DecimalFormat formatter = new DecimalFormat("###,###");
        String Commafiedednumber = formatter.format(myNumber) + optionalFraction.replace('.', formatter.getDecimalFormatSymbols().getDecimalSeparator());
        return Commafiedednumber;
    }

    /**
     * Refreshes _handlertimeK every 5 s, starting 5 s after this call. The Timer runs on its own
     * thread and posts UpdateTime to handlerTime, which is created on the calling thread, so the
     * fields are written through that thread's looper.
     */
    public void handlerpin() {
        handlerTime = new Handler();

        UpdateTime = new Runnable() {
            public void run() {
                final Calendar time = Calendar.getInstance();
                // Default-locale formatter, rebuilt on each tick.
                dfd = new SimpleDateFormat("HH:mm:ss");
                formattedDateH =  dfd.format(time.getTime());
                _handlertimeK = formattedDateH;
            }
        };

        final Timer t = new Timer();
        // Kept so onDestroy can cancel it.
        timerTime = t;
        // Set the schedule function and rate
        t.schedule(new TimerTask() {

                       @Override
                       public void run() {
                           handlerTime.post(UpdateTime);

                       }

                   },
            //Set how long before to start calling the TimerTask (in milliseconds)
                5000,
                //Set the amount of time between each execution (in milliseconds)
                5000);

    }

    /**
     * Runs from onCreate when org is "1". The dialog cannot be dismissed by back or an outside
     * tap, so the user picks a division or presses Cancel, which finishes the activity.
     */
    private void divisiListener() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.listview_list, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.divisi_jns_choise));
        dialog.setView(v);
        final AlertDialog alertDialog = dialog.create();
        ListView listview = (ListView)v.findViewById(R.id.listview2);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.presensi_jns_row, jnsValues);
        listview.setAdapter(adapter);
        View footerView = new View(this);
        listview.addFooterView(footerView, null, true);
        alertDialog.setCancelable(false);
        alertDialog.setButton( "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
            public void onItemClick(android.widget.AdapterView<?> parent, View view,
                                    int position, long id) {

                // Five exact labels map to codes 51, 52, 54, 55 and 56; any other array entry
                // leaves _jnsDivisiCode unchanged.
                _jnsdivisitxt = String.valueOf(jnsValues[position]);
                if (_jnsdivisitxt.equalsIgnoreCase("5.1 Divisi Unit Pengumpul Zakat (UPZ)")) {
                    _jnsDivisiCode = "51";
                }else if(_jnsdivisitxt.equalsIgnoreCase("5.2 Divisi Retail")) {
                    _jnsDivisiCode = "52";
                }else if(_jnsdivisitxt.equalsIgnoreCase("5.4 Marketing dan Kominikasi")) {
                    _jnsDivisiCode = "54";
                }else if(_jnsdivisitxt.equalsIgnoreCase("5.5 Divisi Korporasi")) {
                    _jnsDivisiCode = "55";
                }else if(_jnsdivisitxt.equalsIgnoreCase("5.6 Bagian Digital")) {
                    _jnsDivisiCode = "56";
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Calls viewdata, then reads dpm.str as the duty location; a null or empty value only triggers
     * the warning toast.
     */
    private void getData(){

        DataHelperNav dpm = new DataHelperNav(this);
        dpm.viewdata();
        this.txtPlace = dpm.str;
        if (txtPlace == null || txtPlace.isEmpty()){
            Toast.makeText(this, "MOHON DIISI LOKASI TUGAS", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Picker over listJnsDonasi that writes the chosen line into _jenis, with the same dialog
     * pattern as the other pickers.
     */
    private View.OnClickListener jnsPenerimaanValue = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LayoutInflater inflater = LayoutInflater.from(FormKurban.this);
            final View v = inflater.inflate(R.layout.jnspenerimaan_list, null);
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(FormKurban.this);
            dialog.setTitle(getResources().getString(R.string.jnspenerimaan_choise));
            dialog.setView(v);
            final android.app.AlertDialog alertDialog = dialog.create();
            ListView listview = (ListView)v.findViewById(R.id.listview1);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(FormKurban.this, R.layout.jnspenerimaan_row, listJnsDonasi);
            listview.setAdapter(adapter);
            View footerView = new View(FormKurban.this);
            listview.addFooterView(footerView, null, true);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
                public void onItemClick(android.widget.AdapterView<?> parent, View view,
                                        int position, long id) {


                    _jenis.setText(listJnsDonasi.get(position));
                    alertDialog.dismiss();
                }
            });
        }
    };
}
