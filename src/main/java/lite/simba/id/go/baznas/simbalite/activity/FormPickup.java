/*
 * Records a pickup entry for the logged-in user and sends it to the server. onCreate reads the
 * login values from the "isLogin" preferences, starts a GET for the issue-type list, reads the
 * "id" and "name" intent extras and takes a GPS fix. The session values it stores (org, key,
 * sessiond) are later read by both requests. The issue-type response fills
 * arrayIssuetypeModelList, which the type dialog shows through IssueTypeAdapter. On Send, the
 * amount is checked for text, a progress dialog is shown and the form is POSTed. The reply's
 * status_code decides between a success dialog, which closes the screen, and an error toast.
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

public class FormPickup extends AppCompatActivity {

    private static final String TAG = "FormKasPresensiCI";
    private String status, tlplogin, hplogin;
    private String key,lembagalogin,namafromholder;
    private String sessiond, emaildb, namaEmail, foto, org, idfromholder;
    private String  latitudetxt, longitudetxt, latitudeget, longitudeget;

    private String formattedDate;
    private LatLng mCenterLatLong;
    String[] kuantitasValues;


    String[] rqsValues;
    private ProgressDialog mProgressDialog;
    private JSONObject jsonObject;
    private IssueTypeAdapter mAdapter;
    private List<IssueTypeModel> arrayIssuetypeModelList = new ArrayList<>();

    private LocationManager mgr;
    private GoogleMap mMap;

    private ArrayList<String> listkegiatanarray = new ArrayList<String>();
    private ArrayList<String> listissuetypearray = new ArrayList<String>();

    private Button send,cancel;
    private EditText keteranganpickup,nominalpickup;

    private TextView _kuantitas,_jenis,_jnsrequest;

    private String _kuantitastxt, _barangvl, _barangtxt, _kuantitasv;
    private TextView _nama,_textDate,_nominal;

    private Toolbar _toolbar;

    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;

    private JSONArray jsArrayIssueType = new JSONArray();

    private String addressLine = "";
    private String deviceID = "";
    private Context _context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_pick_up_supervisor);

        //gps
        mgr = (LocationManager) getSystemService(LOCATION_SERVICE);

        //get session dari db
        SharedPreferences sharedPreferences = getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        sessiond = sharedPreferences.getString("session", null);
        emaildb = sharedPreferences.getString("email", null);
        foto = sharedPreferences.getString("photo", null);
        namaEmail = sharedPreferences.getString("name", null);
        org = sharedPreferences.getString("orgfull", null);
        lembagalogin = sharedPreferences.getString("lembaga", null);
        tlplogin = sharedPreferences.getString("telp", null);
        hplogin = sharedPreferences.getString("hp", null);
        key = sharedPreferences.getString("smbkey", null);

        requestArrayIssueType(ConnectionManager.CM_GET_ISSUE_TYPE);
        // dateFormatter uses Locale.US for the picker text, while formattedDate is today's date in
        // the device's default locale, for example "07/03/2024".
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = format.format(newCalendar.getTime());

        _nama = (TextView) findViewById(R.id.nm_relawan_pu_so);
        _nama.setText(namaEmail);
        arrayIssuetypeModelList = new ArrayList<>();

        keteranganpickup = (EditText) findViewById(R.id.ketPickup);
        nominalpickup = (EditText) findViewById(R.id.nominalPickup);
        _jnsrequest = (TextView) findViewById(R.id.jns_request);

        _toolbar = (Toolbar) findViewById(R.id.toolbar);

        send = (Button) findViewById(R.id.submitPresensi);
        send.setOnClickListener(sendPickup);

        cancel = (Button) findViewById(R.id.cancelKasMasuk);
        cancel.setOnClickListener(cancelSubmit);

        initData();

        // With no "name" extra the label shows the same placeholder text that validasi rejects as
        // "not chosen".
        if(namafromholder==null){
            _jnsrequest.setText("--Pilih salah satu--");
        }
        else if (namafromholder != null){
            _jnsrequest.setText(String.valueOf(namafromholder));
        }

        //set address
        GPSTracker gps = new GPSTracker(this);
        // Coordinates are kept as strings only when a fix is available. Otherwise latitudetxt and
        // longitudetxt stay null and the settings prompt is shown.
        if(gps.canGetLocation()){
            latitudetxt = Double.toString(gps.getLatitude());
            longitudetxt = Double.toString(gps.getLongitude());
        }else
        {
            gps.showSettingsAlert();
        }

        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Form Presensi");
    }


    //datePickdaDaterangeKet
    private void setDateTimeField1() {
        // Builds the picker starting at today's date. The dialog must exist before dateListener
        // calls show on it. Choosing a date writes it to _textDate in dd/MM/yyyy form.
        Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                _textDate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated; returning true only lets the empty options menu be
        // displayed.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and the event is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    //btn klik tanggal, tampilkan date picker
    private View.OnClickListener dateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            fromDatePickerDialog.show();

        }
    };



    private View.OnClickListener cancelSubmit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Takes the same path as the system back key.
            onBackPressed();
            finish();
        }
    };
    //btn klik send
    private View.OnClickListener sendPickup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // String.valueOf turns the Editable into text, and trim makes a value of only spaces
            // count as empty. The text is not checked as a number and is sent as typed.
            if (String.valueOf(nominalpickup.getText()).trim().isEmpty()) {
                Toast.makeText(FormPickup.this, "Silahkan isi nominal", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is shown before the request is queued; every branch of postPickup's
            // response and error handlers hides it again.
            showProgressDialog();
            postPickup();
        }
    };

    //show list jenis presensi
    private View.OnClickListener jnsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //inflate layout list
            LayoutInflater inflater = LayoutInflater.from(FormPickup.this);
            View dialogView = inflater.inflate(R.layout.presensi_jns_list, null);
            //dialog
            final AlertDialog.Builder dialog = new AlertDialog.Builder(FormPickup.this);
            dialog.setTitle(getResources().getString(R.string.presensi_jns_choise));
            dialog.setView(dialogView);

            final AlertDialog alertDialog = dialog.create();

            RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(FormPickup.this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // A new adapter is built over the shared list each time the dialog opens, so items
            // loaded after an earlier opening appear the next time. This is also the only place
            // mAdapter is assigned.
            mAdapter = new IssueTypeAdapter(FormPickup.this, arrayIssuetypeModelList);
            recyclerView.setAdapter(mAdapter);
            alertDialog.show();
        }

    };

    //show list lokasi presensi
    private View.OnClickListener lksListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //inflate layout list
            LayoutInflater inflater = LayoutInflater.from(FormPickup.this);
            View dialogView = inflater.inflate(R.layout.presensi_jns_list, null);

            //dialog
            AlertDialog.Builder dialog = new AlertDialog.Builder(FormPickup.this);
            dialog.setTitle(getResources().getString(R.string.presensi_lokasi_choise));
            dialog.setView(dialogView);

            final AlertDialog alertDialog = dialog.create();

            ListView lv = (ListView) dialogView.findViewById(R.id.listview1);


            // A code of "1" picks kuantitas_values_1, and any other code picks the default array.
            // In the "null" case only a toast is shown, and kuantitasValues keeps whatever array
            // it last held.
            if (_barangtxt.equalsIgnoreCase("null")){

                Toast.makeText(FormPickup.this, "Silahkan pilih Jenis Barang", Toast.LENGTH_LONG).show();
            }else if(_barangtxt.equalsIgnoreCase("1")) {
                kuantitasValues = getResources().getStringArray(R.array.kuantitas_values_1);
            }else{
                kuantitasValues = getResources().getStringArray(R.array.kuantitas_values);
            }
            ArrayAdapter<String> adpter_lv = new ArrayAdapter<String>(FormPickup.this, R.layout.presensi_jns_row, kuantitasValues);
            lv.setAdapter(adpter_lv);
            View footerview = new View(FormPickup.this);
            lv.addFooterView(footerview, null, true);

            dialog.setCancelable(true);
            // The positive button is labelled "Cancel" and only dismisses the dialog.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();

            lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position indexes kuantitasValues directly. The choice is stored
                    // both in the label and in _kuantitastxt, which validasi reads.
                    _kuantitas.setText(kuantitasValues[position]);
                    _kuantitastxt = String.valueOf(kuantitasValues[position]);
                    alertDialog.dismiss();

                }
            });

        }

    };

    //send data pickup
    private void postPickup() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConnectionManager.CM_FORM_PUICKUP + "?c=" + Utils.getSaltString(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jObj = new JSONObject(response);//storage
                    String statCode = jObj.getString("status_code");
                    // "000" is success and also reads the "status" field, "404" is reported as an
                    // existing record, and any other code gives a generic error. A body that is
                    // not JSON or lacks status_code lands in the catch below.
                    if (statCode.equalsIgnoreCase("000")) {//sukses
                        // Parses the same body a second time and keeps the object in the
                        // jsonObject field.
                        jsonObject = new JSONObject(response);//storage
                        status = jsonObject.getString("status");
                        hideProgressDialog();
                        // The success dialog finishes the activity only when Ok is pressed.
                        alertDialogSukses();
                        Toast.makeText(FormPickup.this, "Sukses", Toast.LENGTH_LONG).show();

                    } else if (statCode.equalsIgnoreCase("404")) {//data exist
                        Toast.makeText(FormPickup.this, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    } else {
                        Toast.makeText(FormPickup.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    }
                } catch (JSONException e) {
                    Toast.makeText(FormPickup.this, "Sorry, please try again later", Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FormPickup.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the EditText contents are
                // read at send time, not when Send was pressed. org and key come from the session
                // read in onCreate; the other four values are constants.
                Map<String, String> params = new HashMap<String, String>();
                params.put("org", org);
                params.put("key", key);
                params.put("jumlah", String.valueOf(nominalpickup.getText()));
                params.put("notes", String.valueOf(keteranganpickup.getText()));
                params.put("lokasi", "1");
                params.put("supervisor", "2018-05-09");
                params.put("committee_id","1");
                params.put("amil_id","3");

                return params;
            }

        };
        // Adding request to request queue
        strReq.setRetryPolicy(
                new DefaultRetryPolicy(50000,
                        0,
                        1.0f));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    private void showProgressDialog() {
        // The dialog is created only while the field is null. Later calls show the same instance
        // again.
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
     * Does nothing if the dialog was never created or is already hidden. The instance is kept, so
     * the next showProgressDialog shows it again.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    //dialog
    private void alertDialogSukses() {

        //dialog
        AlertDialog.Builder dialog = new AlertDialog.Builder(FormPickup.this);
        dialog.setTitle("Status");
        dialog.setMessage("SUKSES");
        // Because the dialog is cancelable, closing it with back leaves the form open; only Ok
        // finishes the activity.
        dialog.setCancelable(true);

        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        dialog.create().show();
    }

    /**
     * String.valueOf(null) yields the text "null", which is why "null" is checked beside the
     * placeholder and the empty string. For example, _barangtxt null gives "null" and the type
     * toast; a type is checked before a location, and true is returned only when both pass.
     */
    private boolean validasi() {
        boolean valid = false;

        _barangvl = String.valueOf(_barangtxt);
        _kuantitasv = String.valueOf(_kuantitastxt);


        if (_barangvl.equalsIgnoreCase("--Pilih salah satu--") || _barangvl.equalsIgnoreCase("") || _barangvl.equalsIgnoreCase("null")) {

            Toast.makeText(this, "Silahkan pilih jenis presensi", Toast.LENGTH_SHORT).show();
        } else {
            if (_kuantitasv.equalsIgnoreCase("--Pilih salah satu--") || _kuantitasv.equalsIgnoreCase("") || _kuantitasv.equalsIgnoreCase("null")) {

                Toast.makeText(this, "Silahkan pilih lokasi konter", Toast.LENGTH_SHORT).show();
            } else {

                valid = true;
            }
        }


        return valid;
    }

    //volley json jenis
    private void requestArrayIssueType(final String url) {
        String urlCek = url;
        // Without a session nothing is requested, and the list stays empty.
        if (sessiond == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else{

            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", key);
                params.put("org", org);

                // If building the URL throws IOException, the request goes to the bare url without
                // key and org.
                urlCek = ConnectionManager.requestUrl(url, params);
            } catch (IOException e ) {
                e.printStackTrace();
            }

            StringRequest strReq = new StringRequest(Request.Method.GET,
                    urlCek , new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObj = new JSONObject(response);//storage

                        String stat = jObj.getString("status_code");
                        // "301" is reported as forbidden. Any other code is expected to carry an
                        // "issuetype" array whose entries each have issue_type_id and type_name.
                        if (stat.equalsIgnoreCase("301")) {
                            hideProgressDialog();
                            Toast.makeText(FormPickup.this, "Page is Forbidden", Toast.LENGTH_LONG).show();

                        } else {
                            JSONArray arr = jObj.getJSONArray("issuetype");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject objList = (JSONObject) arr.get(i);
                                String idissue_type_id = objList.getString("issue_type_id");
                                String type_name = objList.getString("type_name");

                                listissuetypearray.add(type_name);
                                // The JSON array is rebuilt from all names collected so far on
                                // each pass, so after the loop it holds every name. The lists are
                                // never cleared, so a second load would append the same entries
                                // again.
                                jsArrayIssueType = new JSONArray(listissuetypearray);

                                IssueTypeModel issuetypeModel = new IssueTypeModel(idissue_type_id, type_name);

                                arrayIssuetypeModelList.add(issuetypeModel);

                            }
                            // mAdapter is assigned only when the type dialog has been opened. Any
                            // exception from here or from parsing ends in the empty catch below,
                            // and the items added so far are kept.
                            mAdapter.notifyDataSetChanged();

                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(FormPickup.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                }
            }) {

            };

            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq);
        }
    }

     //pengkodean datayang diambil
    private void kodeBarang(){
        // Replaces the name in _barangtxt with a code, ignoring case: "Mobil" becomes "1", "Kertas
        // Thermal" becomes "2", and anything else becomes "0". Because the field is overwritten in
        // place, a second call turns "1" into "0". lksListener compares against these codes.
        if(_barangtxt.equalsIgnoreCase("Mobil")){
            _barangtxt = "1";
        } else if (_barangtxt.equalsIgnoreCase("Kertas Thermal")){
            _barangtxt ="2";
        }else {
            _barangtxt ="0";
        }


    }

    /**
     * Either extra is null when the starting intent did not supply it. onCreate relies on
     * namafromholder being set here before it picks the label text.
     */
    private void initData(){
        Intent intentData = this.getIntent();
        idfromholder = intentData.getStringExtra("id");
        namafromholder = intentData.getStringExtra("name");

    }

}
