/*
 * Binds SupervisiModel rows into list_design_presensiamil items. Each item shows a name, its
 * check-in time and status, and an icon for verified attendance. It also shows a coloured circle
 * with the name's first two letters. The e-mail is shown only for rows flagged "supervisi".
 */
package lite.simba.id.go.baznas.simbalite.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.List;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.model.SupervisiModel;
import lite.simba.id.go.baznas.simbalite.widget.CircularTextView;

/**
 * Attendance rows for a supervisor. Rows flagged "supervisi" are one subordinate's day (name, e-mail);
 * rows flagged "amil" are one day of the chosen amil's month (the date sits in the name slot).
 */
public class RecyclerAdapterSuvervisiPresensiAmil extends RecyclerView.Adapter<RecyclerAdapterSuvervisiPresensiAmil.MyViewHolder> {
    /**
     * Kept by reference, not copied, so edits to this list show after a notify call.
     */
    private List<SupervisiModel> doList;
    private Activity activity;

    public RecyclerAdapterSuvervisiPresensiAmil(Activity activity, List<SupervisiModel> doList) {
        this.activity = activity;
        this.doList = doList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nama, jamin, email;
        public CircularTextView txt_circle;
        ImageView img;

        public MyViewHolder(View view) {
            super(view);
            // The name is shown in txt_jam_in, the check-in text in txt_jam_out and the e-mail in
            // txt_lokasi.
            nama = (TextView) view.findViewById(R.id.txt_jam_in);
            jamin = (TextView) view.findViewById(R.id.txt_jam_out);
            email = (TextView) view.findViewById(R.id.txt_lokasi);
            img = (ImageView) view.findViewById(R.id.statusimg);
            txt_circle = (CircularTextView) view.findViewById(R.id.txt_circle);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_design_presensiamil, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SupervisiModel model = doList.get(position);
        // A null name becomes "", so the colour lookup and the initials below cannot fail on it.
        String nama = model.getNama() == null ? "" : model.getNama();
        holder.nama.setText(nama);
        holder.jamin.setText("IN : " + model.getWatchin() + ", " + model.getStatusin());
        holder.email.setText(model.getAmil_email());
        // getFlag and getStatuspresensi are called on directly, so every row must have both set.
        // Any flag other than "supervisi", such as "amil", hides the e-mail.
        holder.email.setVisibility(model.getFlag().equalsIgnoreCase("supervisi") ? View.VISIBLE : View.GONE);
        // Only the status "verifed" (in any case, spelled as the data has it) gets checkin_logo;
        // every other value gets done_logo.
        holder.img.setImageResource(model.getStatuspresensi().equalsIgnoreCase("verifed")
                ? R.drawable.checkin_logo : R.drawable.done_logo);
        // The colour is derived from the name, so the same name always gets the same colour.
        holder.txt_circle.setSolidColor(ColorGenerator.MATERIAL.getColor(nama));
        // Initials: "budi" gives "BU", while a one-letter or empty name is shown as it is.
        holder.txt_circle.setText(nama.length() < 2 ? nama : nama.substring(0, 2).toUpperCase());
    }

    @Override
    public int getItemCount() {
        return doList.size();
    }
}
