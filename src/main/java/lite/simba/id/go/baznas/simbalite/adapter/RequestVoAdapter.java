/*
 * Shows a list of request items in a RecyclerView, with an icon and an edit control chosen by
 * status, and lets a volunteer close an open request with a GET call to the server. Each new view
 * holder reads the GPS position and the login and role values from shared preferences into fields
 * that the whole adapter shares, so binding relies on holders having been created first. The
 * user's role and the item's status decide what a click does. Confirming a close stores the item's
 * id in issueId, shows a progress dialog and calls getClose. Its callbacks hide the dialog and, on
 * success, reload the list fragment.
 */
package lite.simba.id.go.baznas.simbalite.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.activity.FormPickup;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.fragment.MainTabVo;
import lite.simba.id.go.baznas.simbalite.model.RequestVoModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.GPSTracker;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONObject;

public class RequestVoAdapter extends RecyclerView.Adapter<RequestVoAdapter.MyViewHolder> {
    private Activity activity;
    private static final String TAG = "FormKasPresensiCO";
    /**
     * Rows to show; when null the item count is zero.
     */
    private List<RequestVoModel> requestVoModelList;
    /**
     * Rebuilt on each click of an open row before its dialog is shown.
     */
    AlertDialog.Builder builder1;
    /**
     * getshared fills the coordinates, login values and role; the close flow sets issueId just
     * before getClose reads it, so it holds the id of the last row confirmed.
     */
    private String statusview, formattedDate, status, issueId, lembagalogin, latitudetxt, longitudetxt, hplogin, role_event, foto,
            tlplogin, emaildb, namaEmail, org, key, sessiond;
    private ProgressDialog mProgressDialog;
    private JSONObject jsonObject;
    private Context context;

    public RequestVoAdapter(List<RequestVoModel> requestVoModelList) {
    }

    public RequestVoAdapter(Context context) {
        this.context = context;
    }

    /**
     * The activity serves dialogs, toasts, GPS, shared preferences and starting FormPickup, so it
     * must be non-null before any holder is created.
     */
    public RequestVoAdapter(Activity activity, List<RequestVoModel> requestVoModelList) {
        this.requestVoModelList = requestVoModelList;
        this.activity = activity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView lokasi_konter, tgl_request, status_rq, menu, imgrequest, imgco, statusco, nama_amil, note;

        public LinearLayout buttonco;

        public MyViewHolder(View view) {
            super(view);
            lokasi_konter = view.findViewById(R.id.lokasi_konter_request);
            tgl_request = view.findViewById(R.id.tgl_request);
            status_rq = view.findViewById(R.id.status_request);
            note = view.findViewById(R.id.note_jns_request);
            menu = view.findViewById(R.id.edit_request);
            imgrequest = view.findViewById(R.id.logo_request);

            // Runs for every new holder, so the shared location, login and role fields are read
            // again each time RecyclerView inflates a row, before that row is bound.
            getshared();
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_design_request_vo, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        try {
            final RequestVoModel requestVoModel = requestVoModelList.get(position);
            String status = requestVoModel.getStatus();

            // REQUEST shows the edit control, while Pickup and CLOSE hide it. Any other status,
            // such as sick, keeps the icon and visibility from whatever row this holder showed
            // before.
            if (status.equalsIgnoreCase("REQUEST")) {
                holder.imgrequest.setBackgroundResource(R.drawable.pickup_logo);
                holder.menu.setVisibility(View.VISIBLE);
            } else if (status.equalsIgnoreCase("Pickup")) {
                holder.imgrequest.setBackgroundResource(R.drawable.process_logo);
                holder.menu.setVisibility(View.GONE);

            } else if (status.equalsIgnoreCase("CLOSE")) {
                holder.menu.setVisibility(View.GONE);
                holder.imgrequest.setBackgroundResource(R.drawable.done_logo);
            }

            holder.status_rq.setText(requestVoModel.getStatus());
            holder.lokasi_konter.setText(requestVoModel.getLocationissue());
            holder.tgl_request.setText(requestVoModel.getDateissue());
            holder.note.setText(requestVoModel.getNametype() + " - " + requestVoModel.getNote());

            // Clears a listener left by a recycled holder, so rows that match no branch below, for
            // example a volunteer's Pickup row, are not clickable.
            holder.itemView.setOnClickListener(null);
            // role_event comes from getshared. A null role or status makes equalsIgnoreCase throw,
            // and the catch at the end then stops binding at that point.
            if (role_event.equalsIgnoreCase("volunteer")) {
                if (status.equalsIgnoreCase("REQUEST")) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // The dialog asks whether to finish the item: Ya starts the close and
                            // Tidak only cancels.
                            builder1 = new AlertDialog.Builder(activity);
                            builder1.setMessage("Yakin anda ingin menyelesaikannya ?");
                            builder1.setCancelable(true);
                            builder1.setPositiveButton(
                                    "Ya",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Shown before the request is sent; every response and
                                            // error path in getClose hides it again.
                                            showProgressDialog();
                                            // issueId is a shared field that getClose reads, so it
                                            // must be set before that call.
                                            issueId = requestVoModel.getIdissue();
                                            // The clicked row view is passed on so the success
                                            // handler can reach the hosting activity through its
                                            // context.
                                            getClose(view, ConnectionManager.CM_GET_CLOSE_ISSUE);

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
                } else if (status.equalsIgnoreCase("CLOSE")) {
                    // CLOSE and sick rows only show a toast saying the item is finished or already
                    // submitted.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (status.equalsIgnoreCase("CLOSE")) {
                                Toast.makeText(activity, "Issue telah diselesaikan", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else if (status.equalsIgnoreCase("sick")) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (status.equalsIgnoreCase("sick")) {
                                Toast.makeText(activity, "Anda sudah melakukan submit (Sick)", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            } else if (role_event.equalsIgnoreCase("dummy")){
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, FormPickup.class);
                        activity.startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {
        if (requestVoModelList != null)
            return requestVoModelList.size();

        return 0;
    }

    /**
     * Reads coordinates only when GPSTracker reports a location; otherwise it shows GPSTracker's
     * settings alert and the coordinates keep their earlier values. Login values come from the
     * private isLogin preferences and the role from roleEventshared; a missing key gives null.
     */
    private void getshared() {
        GPSTracker gpsTracker = new GPSTracker(activity);
        if (gpsTracker.canGetLocation()) {
            latitudetxt = Double.toString(gpsTracker.getLatitude());
            longitudetxt = Double.toString(gpsTracker.getLongitude());

        } else {
            gpsTracker.showSettingsAlert();
        }

        SharedPreferences preferences = activity.getSharedPreferences("isLogin", 0);
        emaildb = preferences.getString("email", null);
        namaEmail = preferences.getString("name", null);
        org = preferences.getString("orgfull", null);
        key = preferences.getString("smbkey", null);

        SharedPreferences roleEventshared = activity.getSharedPreferences("roleEventshared", 0);
        role_event = roleEventshared.getString("roleEvent", null);
    }

    private void showProgressDialog() {
        // A new dialog is created and shown unless one is already showing.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setMessage("Send Data...");
            mProgressDialog.setTitle("Status");
            mProgressDialog.setIndeterminate(false);
            // Not cancelable, so only hideProgressDialog closes it.
            mProgressDialog.setCancelable(false);

            mProgressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    /**
     * Builds the close URL from org, key, issueId, a fixed CLOSE status and a value from
     * Utils.getSaltString. It then sends the URL as a Volley GET through the application's shared
     * request queue.
     */
    private void getClose(final View view, String sourceURL) {
        try {
            Map<String, String> urlParams = new HashMap<>();
            urlParams.put("org", org);
            urlParams.put("key", key);
            urlParams.put("issue_id", issueId);
            urlParams.put("issue_status", "CLOSE");
            urlParams.put("r", Utils.getSaltString());


            // If requestUrl throws IOException, the trace is printed and the bare sourceURL is
            // requested without any parameters.
            sourceURL = ConnectionManager.requestUrl(sourceURL, urlParams);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, sourceURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    // Status code 000 means success: the status field is saved, the dialog is
                    // hidden, and a new MainTabVo replaces the fragment in content_framemain. It
                    // is added to the back stack, so Back returns to the previous screen.
                    if (json.getString("status_code").equalsIgnoreCase("000")) {
                        jsonObject = new JSONObject(response);
                        status = jsonObject.getString("status");
                        hideProgressDialog();

                        // This local activity shadows the field. The view's context must be an
                        // AppCompatActivity; otherwise the cast throws and the catch below reports
                        // it as a parse error.
                        final AppCompatActivity activity = (AppCompatActivity) view.getContext();
                        MainTabVo myFragment = new MainTabVo();
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_framemain, myFragment).addToBackStack(null).commit();
                        Toast.makeText(activity, "Issue telah diselesaikan", Toast.LENGTH_LONG).show();

                    } else if (json.getString("status_code").equalsIgnoreCase("404")) {
                        Toast.makeText(activity, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    } else {
                        Toast.makeText(activity, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    }
                } catch (Exception e) {
                    hideProgressDialog();
                    Toast.makeText(activity, "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {

        };
        // Sets a 50000 ms timeout with one retry and Volley's default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
}
