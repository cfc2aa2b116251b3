/*
 * Shows a form for raising a request issue. It reads the logged-in user's data from shared
 * preferences and the issue type id and name from the launching intent. It fetches the issue types
 * from the server to fill a picker dialog. On submit it sends the note, today's date and the
 * committee and location ids as query parameters of a GET request. Both server calls go through
 * the application-wide Volley queue, need a stored session, and read the JSON field status_code,
 * where "301" means forbidden and "000" means success. onCreate writes the fields that the click
 * listeners and response callbacks read later.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.adapter.IssueTypeAdapter;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.IssueTypeModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.GPSTracker;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost all state sits in instance fields. onCreate fills them before any click listener or
 * network callback can read them, because Volley delivers responses on the main thread only after
 * onCreate has returned.
 */
public class FormRequest extends AppCompatActivity {

    private static final String TAG = "FormKasPresensiCI";
    private Toolbar _toolbar;
    private Context _context;
    private GoogleMap mMap;
    private LatLng mCenterLatLong;
    private String addressLine = "";
    /**
     * These strings come from the isLogin, roleEventshared and idLocationSucces preferences, the
     * launching intent, the GPS reading and the issue-type response. Any of them stays null when
     * its source has no value.
     */
    private String sessiond, emaildb, namaEmail, foto, status,
            key, idcheckin, latitudetxt, longitudetxt, idlocationfrompresen, deviceID = "", org,
            tlplogin, hplogin, lembagalogin,latitudeget,longitudeget,idfromholder,namafromholder,namaissue,kode,idsubmitrq,formattedDate;
    private LocationManager mgr;
    private Button send,cancel;
    private TextView _nama,_jenis,_kuantitas, _textDate, _jnsrequest;
    private EditText keteranganrequest;
    private JSONObject jsonObject;
    private IssueTypeAdapter mAdapter;
    private ProgressDialog mProgressDialog;
    Context mContext;
    private ArrayList<String> listkegiatanarray = new ArrayList<>();
    /**
     * The model list grows in step with listissuetypearray, one entry per element of the server's
     * issuetype array. It is the same list object that each picker adapter wraps.
     */
    private List<IssueTypeModel> arrayIssuetypeModelList = new ArrayList<>();
    private ArrayList<String> listissuetypearray = new ArrayList<>();
    private JSONArray jsArrayIssueType = new JSONArray();
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;



    private String _barangvl,_kuantitasv,_kuantitastxt, _barangtxt;
    String [] kuantitasValues;
    String [] rqsValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_request);

        mgr = (LocationManager)getSystemService(LOCATION_SERVICE);

        // A key that is missing from the isLogin preferences yields null. A null session makes
        // both requestArrayIssueType and getsubmitrequest stop with a toast instead of calling the
        // server, and a null org or key is passed into the query map as it stands.
        SharedPreferences lvlogin = getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        sessiond = lvlogin.getString("session", null);
        emaildb = lvlogin.getString("email", null);
        foto = lvlogin.getString("photo", null);
        namaEmail = lvlogin.getString("name", null);
        org = lvlogin.getString("orgfull", null);
        lembagalogin = lvlogin.getString("lembaga", null);
        tlplogin = lvlogin.getString("telp", null);
        hplogin = lvlogin.getString("hp", null);
        key = lvlogin.getString("smbkey", null);

        // initData has to run before the label check further down, because that check reads
        // namafromholder, which initData sets from the intent.
        initData();

        SharedPreferences eventshared = getSharedPreferences("roleEventshared", Context.MODE_PRIVATE);
        // idcheckin is sent as committee_id on submit.
        idcheckin = eventshared.getString("idPanitia", null);

        SharedPreferences locationshared = getSharedPreferences("idLocationSucces", Context.MODE_PRIVATE);
        // Only a stored location id lets the submit button call the server; sendRequest checks
        // this value for null.
        idlocationfrompresen = locationshared.getString("locationid", null);

        // The preferences above must already be read at this point, since the request uses the
        // session, key and org. The request is only queued here, and its response fills the
        // issue-type list later on the main thread.
        requestArrayIssueType(ConnectionManager.CM_GET_ISSUE_TYPE);

        // The pattern is fixed and Locale.US is set, so the day, month and year digits come out as
        // ASCII digits whatever the device locale is.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // formattedDate is computed once, when the activity is created, and is sent as issue_date.
        // Its form is a four-digit year and a zero-padded month and day, joined by hyphens.
        formattedDate = simpleDateFormat.format(calendar.getTime());

        _nama = (TextView) findViewById(R.id.nm_relawan_request);
        _nama.setText(namaEmail);


        // The issue-type response can only arrive after onCreate returns, so the items it adds go
        // into this list and not into the one the field started with.
        arrayIssuetypeModelList = new ArrayList<>();
        keteranganrequest = (EditText) findViewById(R.id.ketRequest);

        _jnsrequest = (TextView) findViewById(R.id.jns_request);
        rqsValues = getResources().getStringArray(R.array.request_jns_values);
        _jnsrequest.setOnClickListener(jnsListener);


        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        send = (Button) findViewById(R.id.submitPresensi);
        send.setOnClickListener(sendRequest);
        cancel = (Button) findViewById(R.id.cancelKasMasuk);
        cancel.setOnClickListener(cancelSubmit);

        // With no "name" extra the label shows the placeholder text. Otherwise it shows the issue
        // type name passed in by the caller.
        if (namafromholder == null){
            _jnsrequest.setText("--Pilih salah satu--");
        }
        else if (namafromholder != null){
            _jnsrequest.setText(String.valueOf(namafromholder));
        }

        GPSTracker gpsTracker = new GPSTracker(FormRequest.this);

        // When GPS can give a fix, the coordinates are stored as decimal strings from
        // Double.toString. Otherwise the settings prompt is shown and both strings stay null.
        if (gpsTracker.canGetLocation()){
            latitudetxt = Double.toString(gpsTracker.getLatitude());
            longitudetxt = Double.toString(gpsTracker.getLongitude());
        }
        else {
            gpsTracker.showSettingsAlert();
        }

        // The toolbar must be installed as the action bar before getSupportActionBar is used,
        // because those calls would get null without it. Enabling home-as-up makes the arrow
        // deliver android.R.id.home to onOptionsItemSelected.
        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Form Request");
    }
    //========================================================================
    // calendar view
    private void setDateTimeField1() {


        // Get Current Date
        final Calendar calendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                _textDate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow closes the form. All other items fall through to the default
        // handling.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true with no inflated items shows an empty options menu.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default handling acts on back first, and finish then closes the form.
        super.onBackPressed();
        finish();
    }


    /**
     * post request issue ke server
     */



    private void postrequest() {

        String url = ConnectionManager.CM_FORM_REQUEST_ISSUE;
        // Creating volley request obj
        StringRequest strReq = new StringRequest(Request.Method.POST, url+"c="+ Utils.getSaltString(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject check_code = new JSONObject(response);
                    String trans_code = check_code.getString("status_code");

                    if (trans_code.equalsIgnoreCase("000")) {
                        jsonObject = new JSONObject(response);
                        status = jsonObject.getString("status");
                        idsubmitrq = jsonObject.getString("id");

                        hideProgressDialog();
                        alertDialogSukses();

                        Toast.makeText(FormRequest.this, "Sukses "+idsubmitrq, Toast.LENGTH_LONG).show();
                        finish();

                    }
                    else if (trans_code.equalsIgnoreCase("404")){
                        Toast.makeText(FormRequest.this, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    }
                    else {
                        Toast.makeText(FormRequest.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    }
                } catch (JSONException e) {
                    Toast.makeText(FormRequest.this, "Sorry, please try again later", Toast.LENGTH_LONG).show();

                }
            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(FormRequest.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();

                params.put("org", org);
                params.put("key", key);
                params.put("issue_name", "");
                params.put("notes", "");
                params.put("remarks", "");
                params.put("issue_type_id", "1");
                params.put("issue_date", "2018-05-09");
                params.put("committee_id", idcheckin);
                params.put("location_id", idlocationfrompresen);

                return params;
            }

        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Send Data...");
            mProgressDialog.setTitle("Status");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    /**
     * The method does nothing when no dialog exists or it is not visible, so the response handlers
     * can call it on every path.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows the success message. Pressing Ok finishes the activity. Because the dialog is
     * cancelable, back or an outside tap closes only the dialog and leaves the form open.
     */
    private void alertDialogSukses() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Status");
        // set dialog message
        alertDialogBuilder.setMessage("SUKSES");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    // validasi pilihan jenis dan kuantitas
    private boolean validasi(){

        _barangvl = String.valueOf(_barangtxt);
        _kuantitasv = String.valueOf(_kuantitastxt);

        boolean valid = false;

        if (_barangvl.equalsIgnoreCase("--Pilih salah satu--")||_barangvl.equalsIgnoreCase("")||_barangvl.equalsIgnoreCase("null")){
            valid = false;
            Toast.makeText(this, "Silahkan pilih jenis presensi", Toast.LENGTH_SHORT).show();
        }
        else if (_kuantitasv.equalsIgnoreCase("--Pilih salah satu--")||_kuantitasv.equalsIgnoreCase("")||_kuantitasv.equalsIgnoreCase("null")){
            valid = false;
            Toast.makeText(this, "Silahkan pilih lokasi konter", Toast.LENGTH_SHORT).show();
        }
        else {
            valid = true;
        }

        return valid;
    }


    // dialog list item
    private View.OnClickListener jnsListener = new View.OnClickListener() {
        // Each tap inflates a new view and builds a new adapter over the shared
        // arrayIssuetypeModelList. The picker therefore lists whatever the issue-type response has
        // added so far, which is nothing if the response has not arrived or failed. The dialog has
        // no buttons of its own and closes through back or a touch outside it.
        @Override
        public void onClick(View v) {

            View mView = LayoutInflater.from(FormRequest.this).inflate(R.layout.presensi_jns_list, null);
            android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(FormRequest.this);
            mBuilder.setTitle(getResources().getString(R.string.presensi_jns_choise));
            mBuilder.setView(mView);
            final android.app.AlertDialog dialog = mBuilder.create();

            RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
            // set layout manager
            recyclerView.setLayoutManager(new LinearLayoutManager(FormRequest.this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // adapter dari daftar jenis issue
            mAdapter = new IssueTypeAdapter(FormRequest.this, arrayIssuetypeModelList);
            recyclerView.setAdapter(mAdapter);

            dialog.show();



        }
    };

    private View.OnClickListener lksListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            View mView = LayoutInflater.from(FormRequest.this).inflate(R.layout.presensi_jns_list, null);
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(FormRequest.this);
            mBuilder.setTitle(getResources().getString(R.string.presensi_lokasi_choise));
            mBuilder.setView(mView);
            final AlertDialog alertDialog = mBuilder.create();

            ListView lv = (ListView) mView.findViewById(R.id.listview1);


            if (_barangtxt.equalsIgnoreCase("null")){
                Toast.makeText(FormRequest.this, "Silahkan pilih Jenis Barang", Toast.LENGTH_LONG).show();
            }
            else if(_barangtxt.equalsIgnoreCase("1")){
                kuantitasValues = getResources().getStringArray(R.array.kuantitas_values_1);
            }
            else {
                kuantitasValues = getResources().getStringArray(R.array.kuantitas_values);
            }


            lv.setAdapter(new ArrayAdapter<String>(FormRequest.this, R.layout.presensi_jns_row, kuantitasValues));
            lv.addFooterView(new View(FormRequest.this),null,true);


            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel",new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int id) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View v, int i, long id) {

                    // cek posisi item ListView yg diklik, nilainya disimpen di var. i

                    _kuantitas.setText(kuantitasValues[i]);

                    _kuantitastxt = String.valueOf(kuantitasValues[i]);

                    alertDialog.dismiss();
                }

            });

        }
    };



    private View.OnClickListener dateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fromDatePickerDialog.show();
        }
    };

    // CANCEL SUBMIT RELAWAN
    private View.OnClickListener cancelSubmit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // onBackPressed already finishes the activity, so the following finish only repeats
            // the close.
            onBackPressed();
            finish();

        }
    };

    private View.OnClickListener sendRequest = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Submitting needs the location id from the idLocationSucces preferences. When it is
            // null, only a toast is shown and nothing is sent.
            if(idlocationfrompresen==null||idlocationfrompresen.equalsIgnoreCase(null)){
                Toast.makeText(FormRequest.this, "Silahkan lakukan presensi terlebih dahulu", Toast.LENGTH_LONG).show();
            }
            else {
                // The constant passed here is the base URL, and getsubmitrequest adds the query
                // parameters to it.
                getsubmitrequest(ConnectionManager.CM_FORM_REQUEST_ISSUE);
            }



        }
    };

    // ARRAY DIALOG LIST
    private void requestArrayIssueType(String url){

        // Without a stored session no request is made, the issue-type list stays empty and the
        // picker opens empty.
        if (sessiond == null){
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        }
        else {
            try {

                // These values become query parameters. "r" gets a fresh value from
                // Utils.getSaltString on every call.
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("key",key);
                hashMap.put("org", org);
                hashMap.put("r",Utils.getSaltString());

                // If requestUrl throws, url keeps the bare base URL and the request is still sent
                // without parameters.
                url = ConnectionManager.requestUrl(url, hashMap);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Creating volley request obj
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject check_code = new JSONObject(response);
                        String trans_code = check_code.getString("status_code");

                        // A "301" code shows the forbidden message and adds no items. Every other
                        // code is treated as a list response.
                        if (trans_code.equalsIgnoreCase("301")){
                            hideProgressDialog();
                            Toast.makeText(FormRequest.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            JSONArray arr = check_code.getJSONArray("issuetype");

                            // The items keep the server's order. Because the lists are never
                            // cleared, each response appends its items after any that are already
                            // there.
                            for (int i = 0; i < arr.length(); i++) {

                                JSONObject jsonObject1 = (JSONObject) arr.get(i);


                                // kode and namaissue are fields and keep the values of the last
                                // element read.
                                kode = jsonObject1.getString("issue_type_id");
                                namaissue = jsonObject1.getString("type_name");

                                // listissuetypearray collects only the names, and jsArrayIssueType
                                // is rebuilt from it after each element. With three elements it is
                                // built three times and ends holding all three names.
                                listissuetypearray.add(namaissue);

                                jsArrayIssueType = new JSONArray(listissuetypearray);



                                // Each model pairs issue_type_id with type_name, and the adapter
                                // displays these pairs.
                                IssueTypeModel issueTypeModel = new IssueTypeModel(
                                        kode,
                                        namaissue);

                                arrayIssuetypeModelList.add(issueTypeModel);

                            }

                            // Before the picker has been opened, mAdapter is null and this call
                            // throws. The catch below absorbs that after the list is already
                            // filled, and a picker opened later builds its own adapter over the
                            // same list.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    catch (Exception e){
                    }
                }

            },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or HTTP failure only shows a toast. There is no retry and
                            // no other way in the activity to refill the list.
                            Toast.makeText(FormRequest.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                        }
                    })


            {
            };
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(stringRequest);
        }


    }

    private void initData() {

        // A missing "id" or "name" extra leaves the field null. A null idfromholder is then passed
        // as issue_type_id on submit.
        final Intent intent = getIntent();
        idfromholder = intent.getStringExtra("id");
        namafromholder = intent.getStringExtra("name");
        }

    // CREATE REQUEST ISSUE KE SERVER

    private void getsubmitrequest(String url) {

        // The session check comes first, so without a login no URL is built and nothing is sent.
        if (sessiond == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else {

            try {

                // Every field of the issue travels in the query string of a GET request, not in a
                // request body.
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("org", org);
                hashMap.put("key", key);
                hashMap.put("issue_name", "");
                // The note is read when submit is tapped, so it holds the text as it is at that
                // moment, possibly empty.
                hashMap.put("notes", keteranganrequest.getText().toString());
                hashMap.put("remarks", "");
                // The issue type comes from the launching intent's "id" extra, not from the picker
                // list.
                hashMap.put("issue_type_id", idfromholder);
                // The date is the one computed in onCreate, not the date when submit is tapped.
                hashMap.put("issue_date", formattedDate);
                // Every issue sent from this form carries the fixed status REQUEST.
                hashMap.put("issue_status", "REQUEST");
                hashMap.put("committee_id", idcheckin);
                hashMap.put("location_id", idlocationfrompresen);
                hashMap.put("r", Utils.getSaltString());

                // If building the URL throws, the request goes to the bare base URL without the
                // issue fields.
                url = ConnectionManager.requestUrl(url, hashMap);

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Creating volley request obj
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        // cek error 301 // //
                        JSONObject check_code = new JSONObject(response);
                        String trans_code = check_code.getString("status_code");

                        // A "301" code shows the forbidden message and keeps the form open for
                        // another try.
                        if (trans_code.equalsIgnoreCase("301")){
                            hideProgressDialog();
                            Toast.makeText(FormRequest.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                        }
                        else {

                            // trans code sukses
                            if (trans_code.equalsIgnoreCase("000")){
                                // On "000" the response's status field is stored, and the success
                                // dialog and a toast are shown together. The form stays open until
                                // the dialog's Ok is pressed. Codes other than "000" and "301"
                                // give no message.
                                jsonObject = new JSONObject(response);
                                status = jsonObject.getString("status");

                                hideProgressDialog();
                                alertDialogSukses();
                                Toast.makeText(FormRequest.this, "Sukses", Toast.LENGTH_LONG).show();
                            }

                            // The null check is needed here because mAdapter exists only once the
                            // picker dialog has been opened.
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }



                    } catch (Exception e) {
                        // A response that is not JSON or has no status_code or status field ends
                        // up here and gets the generic retry message.
                        hideProgressDialog();
                        Toast.makeText(FormRequest.this, "Sorry, please try again later", Toast.LENGTH_LONG).show();
                    }
                }

            },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley calls this on a timeout, a network failure or an error HTTP
                            // status. Because the retry policy below allows no retries, a single
                            // failure ends the attempt.
                            hideProgressDialog();
                            Toast.makeText(FormRequest.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                        }
                    })


            {
            };

            // 50 000 ms, and a request that times out is not sent again, so one tap raises one issue.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(stringRequest);

        }
    }


}
