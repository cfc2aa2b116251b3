/*
 * Shows pickup records in a RecyclerView, marking each row by its status and showing a notice
 * dialog when a row is tapped. onBindViewHolder reads location, date, account and amount from each
 * model and picks a status text and icon. getItemCount reads the same list that binding uses. A
 * private helper gathers the GPS position and stored login and check-in values into the string
 * fields.
 */
package lite.simba.id.go.baznas.simbalite.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.model.PickupModel;
import lite.simba.id.go.baznas.simbalite.utils.GPSTracker;

import org.json.JSONObject;

public class PickupVoAdapter extends RecyclerView.Adapter<PickupVoAdapter.MyViewHolder> {

    private static final String TAG ="FormKasPresensiCO" ;
    /**
     * Only the Activity-and-list constructor assigns this list and activity; the click dialog is
     * built on activity.
     */
    private List<PickupModel> confirmModelList;
    private Context context;
    private Activity activity;
    private JSONObject jsonObject;
    /**
     * These and the next string fields are written only by getshared, which fills them from GPS
     * and shared preferences.
     */
    private String hplogin, tlplogin, lembagalogin, status,idcheckin;
    private ProgressDialog mProgressDialog;
    /**
     * Replaced with a new builder on every row tap, so each dialog starts from fresh settings.
     */
    AlertDialog.Builder builder1;
    private String namaEmail, emaildb,foto,latitudetxt,longitudetxt,sessiond,org,key;
    private String formattedDate;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView idpickup, nama,note,tgl,lokasi_konter, status, imgpickup,imgsi,nominal, rekening;
        public LinearLayout buttonco;
        /**
         * The status view is both looked up and later written; idpickup, nama, note and imgsi are
         * never assigned, so they stay null.
         */
        public MyViewHolder(View view) {
            super(view);
            lokasi_konter = (TextView) view.findViewById(R.id.lokasi_konter_pickup);
            tgl = (TextView) view.findViewById(R.id.tgl_pickup);
            status = (TextView) view.findViewById(R.id.status_pickup);
            imgpickup = (TextView) view.findViewById(R.id.logo_pickup);
            nominal = (TextView) view.findViewById(R.id.nominalPickup);
            rekening = (TextView) view.findViewById(R.id.note_jns_pickup);
        }
    }


    public PickupVoAdapter(Activity activity, List<PickupModel> confirmModelList) {
        this.confirmModelList = confirmModelList;
        this.activity = activity;
    }

    /**
     * This constructor stores only a Context; confirmModelList stays null, so getItemCount reports
     * zero rows.
     */
    public PickupVoAdapter(Context context) {
        this.context = context;
    }

    public PickupVoAdapter(List<PickupModel> confirmModelList) {
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_design_pickup_vo,parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {

        try {
            // Any exception in this block is caught and printed, and the recycled row keeps its
            // previous content.
            final PickupModel pickupModel = confirmModelList.get(i);
            // A null status is treated like any status other than "submit".
            if ("submit".equalsIgnoreCase(pickupModel.getStatus())){
                myViewHolder.status.setText("Setor");
                myViewHolder.nominal.setVisibility(View.VISIBLE);
                myViewHolder.imgpickup.setBackgroundResource(R.drawable.pickup_logo);
            }else{
                myViewHolder.status.setText("-");
                myViewHolder.imgpickup.setBackgroundResource(R.drawable.done_logo);
            }
                myViewHolder.lokasi_konter.setText(pickupModel.getLocation());
                myViewHolder.tgl.setText(pickupModel.getTgl());
                myViewHolder.rekening.setText(pickupModel.getRekening());
                myViewHolder.rekening.setMaxLines(1);
                // The amount is prefixed as text, so a nominal of 50000 shows as Rp.50000.
                myViewHolder.nominal.setText("Rp."+pickupModel.getNominal());
                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder1 = new AlertDialog.Builder(activity);
                        builder1.setMessage("Anda sudah melakukan setor dana ke bank "+pickupModel.getRekening());
                        // Because the dialog is cancelable, back or an outside tap also dismisses
                        // it, the same as the single button.
                        builder1.setCancelable(true);
                        builder1.setPositiveButton(
                                "Ya",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert11 = builder1.create();
                        alert11 .show();



                    }
                });


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (confirmModelList != null) {
            return confirmModelList.size();
        }else{
            return 0;
        }
    }

    private void getshared() {
        // When a location is available, its coordinates are turned into decimal strings;
        // otherwise, the settings prompt is shown and the two fields keep their earlier values.
        GPSTracker gps = new GPSTracker(activity);
        // check if GPS enabled
        if (gps.canGetLocation()) {

            latitudetxt = Double.toString(gps.getLatitude());
            longitudetxt = Double.toString(gps.getLongitude());

        } else {
            gps.showSettingsAlert();


        }
        // Each value read from the isLogin file falls back to null when its key is missing.
        SharedPreferences sharedpreferences = activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        emaildb = sharedpreferences.getString("email", null);
        namaEmail = sharedpreferences.getString("name", null);
        org = sharedpreferences.getString("orgfull", null);
        key = sharedpreferences.getString("smbkey", null);
        // The same local variable is reused to open the idCheckin file, whose id key gives
        // idcheckin, or null if absent.
        sharedpreferences = activity.getSharedPreferences("idCheckin", Context.MODE_PRIVATE);
        idcheckin = sharedpreferences.getString("id", null);


    }


}
