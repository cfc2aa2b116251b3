/*
 * A RecyclerView adapter that lists attendance records and lets the user check out of a record
 * whose status is "in". Binding a row sets its date text, location, status label and icon, and
 * wires click handling by status. For an "in" row, the checkout button opens a yes/no dialog.
 * Confirming on the record's own date copies its ids into adapter fields and posts a checkout
 * request through Volley, using login preferences and GPS values that getshared stored when the
 * view holder was built. A "000" reply swaps the screen to MainTabVo; every reply or error closes
 * the shared progress dialog.
 */
package lite.simba.id.go.baznas.simbalite.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.fragment.MainTabVo;
import lite.simba.id.go.baznas.simbalite.model.PresensiVoModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.GPSTracker;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PresensiVoAdapter extends RecyclerView.Adapter<PresensiVoAdapter.MyViewHolder> {
    private final static String TAG = "FormKasPresensiCO";
    private JSONObject jsonObject;
    /**
     * Filled by getshared each time a view holder is built. The checkout request reads org, key,
     * latitudetxt and longitudetxt when it builds its parameters.
     */
    private String latitudetxt, longitudetxt, emaildb, namaEmail, hplogin, foto, tlplogin, lembagalogin, sessiond;
    /**
     * idlocation and idcheckin are copied from the confirmed row just before the request is
     * queued. formattedDate is today's date as yyyy-MM-dd; each holder constructor and each
     * confirmation rewrites it.
     */
    private String idlocation, key, org, idcheckin, status, datecheck, formattedDate;
    private Context context;
    private List<PresensiVoModel> confirmModelList;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;

    /**
     * Only the two-argument constructor sets this. It is the context for dialogs, toasts, the GPS
     * tracker and the login preferences.
     */
    private Activity activity;
    /**
     * A single dialog shared by showProgressDialog and hideProgressDialog, so only one is kept
     * visible at a time.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Replaced by a new builder on every checkout-button tap.
     */
    AlertDialog.Builder builder1;

    public PresensiVoAdapter(Activity activity, List<PresensiVoModel> confirmModelList) {
        this.confirmModelList = confirmModelList;
        this.activity = activity;
    }
    /**
     * Leaves every field unset, so getItemCount reports 0 rows.
     */
    public PresensiVoAdapter(List<PresensiVoModel> presensiModelList) {

    }

    /**
     * Stores only the context; the list stays null, so this adapter also reports 0 rows.
     */
    public PresensiVoAdapter(Context context) {
        this.context = context;
    }
    @Override
    public PresensiVoAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, as RecyclerView requires.
        // Building the holder also runs getshared, so every new holder reads GPS and login
        // preferences again.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_design_presensi_vo, parent, false);

        return new PresensiVoAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( final PresensiVoAdapter.MyViewHolder holder, final int position) {
        try {
            final PresensiVoModel presensiModel = confirmModelList.get(position);
            final String status = presensiModel.getPresence();
            final String gotCO = presensiModel.getCo();
            final String  ci = presensiModel.getCi();
            // The check-in time must be non-null and at least five characters long; a missing or
            // shorter check-out time is shown as empty. For example, "08:15:30"
            // becomes "08:15". A shorter or null check-in time throws, and the row keeps only what
            // was set before.
            final String ci2 = ci.substring(0, 5);
            final String co2 = (gotCO != null && gotCO.length() >= 5) ? gotCO.substring(0, 5) : "";
            // Status matching ignores case, so "IN" and "in" both take the check-in branch. An
            // "out" row with check-in "08:15:30" and check-out "17:02:11" shows the date followed
            // by " | 08:15 | 17:02".
            if(status.equalsIgnoreCase("sick")){
                holder.buttonco.setVisibility(View.GONE);
                holder.imgpresensi.setBackgroundResource(R.drawable.sick_logo);
                holder.tgl_jemput.setText(presensiModel.getTgl_presensi());
            }else if(status.equalsIgnoreCase("in")){
                holder.buttonco.setVisibility(View.VISIBLE);
                holder.imgpresensi.setBackgroundResource(R.drawable.checkin_logo);
                holder.tgl_jemput.setText(presensiModel.getTgl_presensi() + " | " + ci2);
            }else if(status.equalsIgnoreCase("out"))  {
                holder.buttonco.setVisibility(View.GONE);
                holder.imgpresensi.setBackgroundResource(R.drawable.checkout_logo);
                holder.tgl_jemput.setText(presensiModel.getTgl_presensi() + " | " + ci2 + " | " + co2);
            }else{
                // Other statuses show the fallback icon, hide the checkout button and clear the
                // row click listener.
                holder.buttonco.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
                holder.imgpresensi.setBackgroundResource(R.drawable.unknow);
            }

            // Fetching data from PresensiVoModel object
            holder.lokasi_konter.setText(presensiModel.getLokasi_konter());
            // The location and the raw presence text are set for every status, including ones that
            // match no branch above.
            holder.status.setText(presensiModel.getPresence());
            // A second pass over the status attaches the row's click behaviour; only "in" rows get
            // a working checkout button.
            if(status.equalsIgnoreCase("in")){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Button Checkout Clicked
                        holder.buttonco.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View viewnya) {
                                // The dialog is built on the adapter's activity, so this path
                                // depends on the two-argument constructor.
                                PresensiVoAdapter.this.builder1 = new AlertDialog.Builder(PresensiVoAdapter.this.activity);
                                builder1.setMessage("Yakin anda Check Out " + presensiModel.getTgl_presensi() + " ?");
                                builder1.setCancelable(true);

                                builder1.setPositiveButton(
                                        "Ya",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // pass data to variable from listadapter
                                                datecheck = presensiModel.getTgl_presensi();
                                                // formattedDate is today in yyyy-MM-dd, taken when
                                                // "Ya" is pressed. getTgl_presensi() must
                                                // use that same format, or checkout is always
                                                // refused.
                                                formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                                                // On a match, the row's ids go into adapter fields
                                                // because getParams reads them later, when Volley
                                                // builds the request body.
                                                if (datecheck.equalsIgnoreCase(formattedDate)){
                                                    idcheckin = presensiModel.getId_presence();
                                                    idlocation = presensiModel.getLocationid();

                                                    // Begin submit
                                                    PresensiVoAdapter.this.showProgressDialog();
                                                    // The tapped button is passed along so the success
                                                    // handler can reach the hosting activity through its
                                                    // context.
                                                    postPresensiCheckOut(viewnya);
                                                } else {
                                                    Toast.makeText(PresensiVoAdapter.this.activity, "Maaf tanggal yang anda pilih sudah terlewat, silahkan hubungi admin.", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });

                                builder1.setNegativeButton(
                                        "Tidak",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Closes the dialog without sending anything.
                                                dialog.cancel();
                                            }
                                        });

                                final AlertDialog alert11 = builder1.create();

                                alert11.show();
                            }
                        });
                    }
                });
                // Running the row listener at once is what installs the checkout button's listener
                // during binding. A later tap on the row just installs it again.
                holder.itemView.callOnClick();
            } else if(status.equalsIgnoreCase("out")){
                holder.buttonco.setVisibility(View.GONE);
                // Tapping a checked-out row only shows a toast; no request is made.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(status.equalsIgnoreCase("out")){
                            Toast.makeText(PresensiVoAdapter.this.activity, "Anda sudah melakukan checkout", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            } else if(status.equalsIgnoreCase("sick")){
                holder.buttonco.setVisibility(View.GONE);
                // Same as the "out" case: a sick row only answers taps with a toast.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(status.equalsIgnoreCase("sick")){
                            Toast.makeText(PresensiVoAdapter.this.activity, "Anda sudah melakukan submit (Sick)", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }


        }catch (Exception e) {
            // Any failure while binding is printed and swallowed, so one bad record does not stop
            // the other rows from binding.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as left by the one-argument constructors, counts as empty.
        if (confirmModelList != null){
            return confirmModelList.size();
        } else {
            return 0;
        }

    }

    /**
     * An inner class, so its constructor can call getshared and set adapter fields. Only four
     * views are looked up; the other declared fields keep their default null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView tgl_jemput, npwz, lokasi_konter, nama_amil, status, statussi, statusco;
        public TextView imgsi, imgci, imgco, imgpresensi;
        public LinearLayout buttonco;

        public MyViewHolder(View view) {
            super(view);
            tgl_jemput = (TextView) view.findViewById(R.id.tgl_presensi);
            lokasi_konter = (TextView) view.findViewById(R.id.lokasi_konter);
            status = (TextView) view.findViewById(R.id.status_presensi);
            // A TextView whose background is swapped for the status icon during binding.
            imgpresensi = (TextView) view.findViewById(R.id.logo_presensi);

            // The layout that acts as the checkout button; it is visible only for "in" rows.
            buttonco = (LinearLayout) view.findViewById(R.id.lay_checkout);

            getshared();
            // Stored on the adapter, so each new holder overwrites the formatter the others set.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

            //Current date
            formattedDate = dateformat.format(c.getTime()).toString();

            //SetDatefield
            setDateTimeField1();

        }
    }

    /**
     * Reads the current GPS position and the login session into adapter fields. Preference keys
     * that are missing leave the matching field null.
     */
    private void getshared() {

        // GPS Location
        GPSTracker gps = new GPSTracker(activity);
        // Without a fix, latitude and longitude keep their earlier values, which are null on first
        // use; a null value is posted as empty.
        if (gps.canGetLocation()) {
            latitudetxt = Double.toString(gps.getLatitude());
            longitudetxt = Double.toString(gps.getLongitude());
        } else {
            // Without a location, the user is offered the settings prompt and the coordinate
            // fields keep their earlier values.
            gps.showSettingsAlert();
        }
        //Get Email/Name Login Session
        SharedPreferences preferences = activity.getSharedPreferences("isLogin", 0);
        emaildb = preferences.getString("email", null);
        namaEmail = preferences.getString("name", null);
        org = preferences.getString("orgfull", null);
        // The "smbkey" value is sent as the "key" form parameter on checkout.
        key = preferences.getString("smbkey", null);

    }

    /**
     * Posts one checkout for the record whose ids are in idcheckin and idlocation. The reply
     * decides between switching to MainTabVo and showing an error toast.
     */
    private void postPresensiCheckOut(final View view){
        // The text "r=" is appended directly to CM_FORM_CHECKOUT, so that constant has to end with
        // a query separator for r to form a parameter.
        String url= ConnectionManager.CM_FORM_CHECKOUT + "r=" + Utils.getSaltString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog is closed as soon as any reply arrives, before it is parsed.
                hideProgressDialog();
                try {
                    // A body that is not JSON, or that has no status_code, throws JSONException
                    // and ends in the parse-error toast.
                    JSONObject jsonObject1 = new JSONObject(response);
                    // Only status_code "000" counts as success. Only that branch replaces the
                    // fragment.
                    if (jsonObject1.getString("status_code").equalsIgnoreCase("000")) {

                        // The reply is parsed again into the adapter field, and its "status" value
                        // replaces the adapter's status field.
                        jsonObject = new JSONObject(response);
                        status = jsonObject.getString("status");

                        hideProgressDialog();

                        // The list is replaced by a new MainTabVo in content_framemain. The
                        // transaction is added to the back stack, so Back returns to the previous
                        // screen.
                        AppCompatActivity activity = (AppCompatActivity) view.getContext();
                        Fragment myFragment = new MainTabVo();
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_framemain,
                                myFragment).addToBackStack(null).commit();

                        Toast.makeText(activity, "Sukses Checkout", Toast.LENGTH_LONG).show();
                        // Later calls do nothing, because the dialog is no longer showing after
                        // the first one.
                        PresensiVoAdapter.this.hideProgressDialog();

                    } else if (jsonObject1.getString("status_code").equalsIgnoreCase("404")) {
                        // Server code "404" gets its own message; any other code falls through to
                        // the generic error toast.
                        Toast.makeText(PresensiVoAdapter.this.activity, "Data Exist, Silahkan masukkan data baru.",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(PresensiVoAdapter.this.activity, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(PresensiVoAdapter.this.activity, "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on network failure, or once the retries below are used up; the dialog is
                // closed here too.
                hideProgressDialog();
                Toast.makeText(PresensiVoAdapter.this.activity, "Error" + error.getMessage() + " , silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                // Post params to post server
                parameters.put("org", PresensiVoAdapter.this.org);
                parameters.put("key",PresensiVoAdapter.this.key);
                parameters.put("idloc", PresensiVoAdapter.this.idlocation);
                parameters.put("longitude", PresensiVoAdapter.this.longitudetxt != null ? PresensiVoAdapter.this.longitudetxt : "");
                parameters.put("latitude", PresensiVoAdapter.this.latitudetxt != null ? PresensiVoAdapter.this.latitudetxt : "");
                parameters.put("catatan", "notes co");
                parameters.put("id", PresensiVoAdapter.this.idcheckin);
                return parameters;
            }
        };

        // Each attempt waits 50000 ms. With Volley's default of one retry and a multiplier of 1,
        // the timeout grows by 50000 × 1, so the retry waits 100000 ms: up to about 150 s in all.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(stringRequest);


    }



    /**
     * The dialog is cancellable, so the user can close it with Back while the request keeps
     * running.
     */
    private void showProgressDialog() {
        // A new dialog is created and shown unless one is already showing.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(PresensiVoAdapter.this.activity);
            mProgressDialog.setMessage("Send Data...");
            mProgressDialog.setTitle("Status");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
    }

    private void hideProgressDialog() {
        // The null and isShowing checks make extra calls harmless, as the success path calls this
        // more than once.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    /**
     * Calendar.MONTH is zero-based, as DatePickerDialog expects, so the picker opens on today with
     * no month adjustment.
     */
    private void setDateTimeField1() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(PresensiVoAdapter.this.activity, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Only the year, month and day are set; the time fields keep the current time of
                // day.
                newDate.set(year, monthOfYear, dayOfMonth);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

}
