/*
 * Binds office-visit requests to rows whose actions depend on each request's status. A pending
 * request can be cancelled through a confirmed POST. An approved one can open WebviewSuratTugas
 * with its letter URL, or start the check-in and check-out scan screens on the visit day. Any
 * other status shows only its text and icon. getshared copies login values from the isLogin
 * preferences into adapter fields, and the print URL and the cancel request read them later.
 * formattedDate, paramid, org, key and emaildb belong to the whole adapter, not to one row, so
 * each click handler reads whatever the latest tap or holder creation left there.
 */
package lite.simba.id.go.baznas.simbalite.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.activity.ScanCekOffice;
import lite.simba.id.go.baznas.simbalite.activity.ScanCheckOut;
import lite.simba.id.go.baznas.simbalite.activity.WebviewSuratTugas;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.KedatanganKantorModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;
import lite.simba.id.go.baznas.simbalite.widget.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerAdapterKedatanganKantor extends RecyclerView.Adapter<RecyclerAdapterKedatanganKantor.MyViewHolder> implements Filterable {
    AlertDialog.Builder builder1;
    /**
     * Rows currently shown; getItemCount and onBindViewHolder read it, and publishResults replaces
     * it.
     */
    private List<KedatanganKantorModel> doList;
    private JSONObject jsonObject;
    private String status;
    private Context context;
    private Activity activity;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;

    /**
     * Both list fields start as the same list object, so listdo still holds the full list after
     * the filter swaps doList. The activity is needed, because view holders read preferences
     * through it and onBindViewHolder loads assets and starts screens with it.
     */
    public RecyclerAdapterKedatanganKantor(Activity activity, List<KedatanganKantorModel> doList) {
        this.doList = doList;
        this.listdo = doList;
        this.activity = activity;
    }

    /**
     * Full list the filter falls back to on an empty query; only the activity constructor sets it.
     */
    private List<KedatanganKantorModel> listdo;
    /**
     * Login values copied from preferences by getshared; each is null when its key is missing.
     */
    private String emaildb,namaEmail,key;
    /**
     * formattedDate holds today's date as yyyy-MM-dd, and paramid holds the id of the row whose
     * cancel button was last tapped.
     */
    private String org,formattedDate,paramid;
    private LinearLayout btninout;

    /**
     * Holds one row's views; the action buttons start hidden, and onBindViewHolder shows only the
     * ones the row's status allows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView id;
        public Button btnin,btnout,btncetak,btncancel;
        public TextView keperluan, tanggal, status;
        public CircleImageView txt_circle;
        public LinearLayout btninout;
        ImageView img;
        public MyViewHolder(View view) {
            super(view);
            btnin = (Button) view.findViewById(R.id.checkin);
            btnout = (Button) view.findViewById(R.id.checkout);
            btncetak = (Button) view.findViewById(R.id.cetaksurat);
            btncetak.setVisibility(View.GONE);
            btncancel = (Button) view.findViewById(R.id.cancelRequest);
            btncancel.setVisibility(View.GONE);

            btninout = (LinearLayout) view.findViewById(R.id.btncheckinout);
            btninout.setVisibility(View.GONE);

            keperluan = (TextView) view.findViewById(R.id.txt_keperluan);
            tanggal = (TextView) view.findViewById(R.id.txt_tanggal);
            status = (TextView) view.findViewById(R.id.txt_status);
            txt_circle = (CircleImageView) view.findViewById(R.id.txt_circle);

            // Runs for each new holder, so the login fields are read again whenever the
            // RecyclerView inflates a row.
            getshared();
            dateFormatter = new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.US);

            // today's date, compared against the visit date before scanning
            Calendar newCalendar = Calendar.getInstance();
            // The match against getTanggal is plain string equality, so the model date must be
            // exactly yyyy-MM-dd with zero-padded month and day. This field is adapter-wide and
            // is refreshed again when check-in or check-out is tapped.
            formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(newCalendar.getTime());

        }
    }


    /**
     * Sets only doList; activity and listdo stay null with this constructor.
     */
    public RecyclerAdapterKedatanganKantor(List<KedatanganKantorModel> doList) {
        this.doList = doList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_design_kedatangankantor, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            // Any exception in binding, such as a null status, is caught below and only printed,
            // so the row keeps whatever the earlier steps already set.
            final KedatanganKantorModel getofficemodel = doList.get(position);

            Typeface custom_font = Typeface.createFromAsset(activity.getAssets(),  "fonts/RobotoLight.ttf");

            // The date line shows the id and the visit date joined by a dash.
            holder.tanggal.setText(getofficemodel.getId() + " - " + getofficemodel.getTanggal());
            holder.keperluan.setText(getofficemodel.getKeperluan());
            holder.status.setText(getofficemodel.getStatus());

            // The status match ignores case, so REQUEST and request both take this branch; a
            // request row offers only the cancel action.
            if (getofficemodel.getStatus().equalsIgnoreCase("request")) {
                holder.btncancel.setVisibility(View.VISIBLE);
                holder.btninout.setVisibility(View.GONE);
                holder.btncetak.setVisibility(View.GONE);
                holder.txt_circle.setImageResource(R.drawable.process_logo);

                holder.btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // paramid is adapter-wide, and postCancel copies it when the request is
                        // created.
                        paramid = getofficemodel.getId();
                        // The dialog asks for confirmation: only the Ya button sends the cancel
                        // POST, while Tidak or a tap outside just closes it.
                        builder1 = new AlertDialog.Builder(activity);
                        builder1.setMessage("Yakin anda membatalkan id "+getofficemodel.getId()+ " ?");
                        builder1.setCancelable(true);

                        builder1.setPositiveButton(
                                "Ya",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        postCancel(view);

                                    }
                                });

                        builder1.setNegativeButton(
                                "Tidak",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    }


        });
            } else if (getofficemodel.getStatus().equalsIgnoreCase("approved")) {
                // An approved row shows the print button and the check-in/out pair, with cancel
                // hidden.
                holder.btncancel.setVisibility(View.GONE);
                holder.btncetak.setVisibility(View.VISIBLE);
                holder.btninout.setVisibility(View.VISIBLE);
                holder.txt_circle.setImageResource(R.drawable.checkin_logo);


                holder.btncetak.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent in = new Intent(activity, WebviewSuratTugas.class);
                        // org is the value last read by getshared, and it is encoded before it
                        // is concatenated into the query.
                        in.putExtra("url", "http://portal.example/amil/pdf_surat_jalan/?id=" + getofficemodel.getId() + "&org=" + Uri.encode(org));
                        // The visit date is passed as tgl alongside the letter URL.
                        in.putExtra("tgl", getofficemodel.getTanggal());
                        activity.startActivity(in);
                    }
                });

                holder.btnin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Today's date is computed again at tap time, so a list left open past
                        // midnight still compares against the current day. For example, a row
                        // dated the same yyyy-MM-dd as today opens ScanCekOffice, and a row for
                        // the next day shows the wrong-date toast.
                        formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                        if (formattedDate.equals(getofficemodel.getTanggal())) {
                            Intent inside = new Intent(activity, ScanCekOffice.class);
                            activity.startActivity(inside);
                        } else {
                            Toast.makeText(activity, "Silahkan memilih tanggal yang benar", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                holder.btnout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the same visit-day rule as check-in, but opens ScanCheckOut.
                        formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                        if(formattedDate.equals(getofficemodel.getTanggal())) {
                            Intent outside = new Intent(activity, ScanCheckOut.class);
                            activity.startActivity(outside);
                        }else{
                            Toast.makeText(activity, "Silahkan memilih tanggal yang benar", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            } else {
                // Any status other than request or approved, including an unknown one, gets the
                // checkout icon and no actions.
                holder.txt_circle.setImageResource(R.drawable.checkout_logo);
                holder.btninout.setVisibility(View.GONE);
                holder.btncancel.setVisibility(View.GONE);
                holder.btncetak.setVisibility(View.GONE);

            }



            // Row taps are consumed without any action.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        if (doList != null) {
            return doList.size();
        } else {
            return 0;
        }

    }


    @Override
    public Filter getFilter() {
        // The query text does not narrow this list: a non-empty query keeps the current doList,
        // and an empty one restores listdo.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<KedatanganKantorModel> result = doList;
                if (charString.isEmpty()) {

                    result = listdo;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread after filtering; it replaces the shown list and redraws
                // every row.
                doList = (ArrayList<KedatanganKantorModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Paints a fully opaque colour from three random 0-255 channels, so each call gives a fresh
     * colour.
     */
    private void setCircleColor(TextView textView){
        Random rnd = new Random();
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        textView.setBackgroundColor(color);
    }


    private void postCancel(final View v){
        // Copies paramid now, so a later cancel tap on another row cannot change the id this
        // request sends.
        final String cancelId = paramid;
        // POSTs to the cancel endpoint, with the value from Utils.getSaltNumber appended as the
        // random query parameter.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConnectionManager.CM_POST_BATAL_KEHADIRAN+"?random="+Utils.getSaltNumber(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // status_code 000 means success; the response's status field is stored in the
                    // adapter's status field, and the list itself is not changed here.
                    if (obj.getString("status_code").equalsIgnoreCase("000")){
                        jsonObject = new JSONObject(response);
                        status = jsonObject.getString("status");
                        Toast.makeText((AppCompatActivity)v.getContext(), "Sukses Cancel", Toast.LENGTH_LONG).show();
                    }else if(obj.getString("status_code").equalsIgnoreCase("404")){
                        // 404 gets its own message; any other code gets the generic request-again
                        // message.
                        Toast.makeText(activity, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                    }else
                    {
                        Toast.makeText(activity, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks status_code, lands here and shows the
                    // parse message.
                    Toast.makeText(activity, "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, and timeouts once the retries are used up, end here.
                Toast.makeText(activity, "Error"+error.getMessage()+" , silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls this when it builds the body, so org, key and email are read at send
            // time; the id was copied when postCancel ran.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to cancel url
                Map<String, String> params = new HashMap<String, String>();
                params.put("org", org);
                params.put("key",key);
                params.put("email", emaildb);
                params.put("id", cancelId);

                return params;
            }
        };


        // Allows 50000 ms per attempt; Volley's default retry count and backoff multiplier apply
        // on top, so a slow server can hold the request for longer than one timeout.
        int socketTimeout = 50000;//50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Reads the isLogin preferences in private mode (0); a missing key leaves the matching field
     * null.
     */
    private void getshared(){
        SharedPreferences pref = activity.getSharedPreferences("isLogin", 0);
        emaildb = pref.getString("email", null);
        namaEmail = pref.getString("name", null);
        org = pref.getString("orgfull", null);
        key = pref.getString("smbkey", null);
    }
}
