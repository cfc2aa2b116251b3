/*
 * Shows one row per PresensiBulananModel record in a RecyclerView list, with its in and out times
 * and statuses coloured by status, and lets the list be searched by date. onBindViewHolder first
 * colours the IN and OUT lines by status_in and status_out. Then, for rows whose hari is Saturday
 * or Sunday, it overwrites both lines, so the weekend branch wins. The full set stays in listdo,
 * and the filter swaps only doList. Any exception during binding is only logged.
 */
package lite.simba.id.go.baznas.simbalite.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.model.PresensiBulananModel;
import lite.simba.id.go.baznas.simbalite.widget.CircularTextView;

public class RecyclerAdapterPresensiAmil extends RecyclerView.Adapter<RecyclerAdapterPresensiAmil.MyViewHolder>
        implements Filterable {
    private List<PresensiBulananModel> doList;
    private List<PresensiBulananModel> listdo;
    private Activity activity;

    /**
     * Sets only doList, so listdo and activity stay null.
     */
    public RecyclerAdapterPresensiAmil(List<PresensiBulananModel> doList){
        this.doList=doList;

    }

    /**
     * listdo and doList start as the same object, so an empty search puts back this exact list.
     * The activity supplies the font assets.
     */
    public RecyclerAdapterPresensiAmil(Activity activity,List<PresensiBulananModel> doList) {
        this.listdo=doList;
        this.doList=doList;
        this.activity =activity;
    }

    /**
     * lokasi is bound to txt_lokasi and hidden as soon as the holder is made. nama_muzaki and
     * date_reg are never looked up and stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView jamin, jamout,date_reg,nama_muzaki,lokasi;
        public CircularTextView txt_circle;
        ImageView img;

        public MyViewHolder(View view) {
            super(view);
            jamin = (TextView) view.findViewById(R.id.txt_jam_in);
            jamout = (TextView) view.findViewById(R.id.txt_jam_out);
            img = (ImageView) view.findViewById(R.id.statusimg);
            lokasi = (TextView) view.findViewById(R.id.txt_lokasi);
            // Hidden once per holder. No bind step makes it visible again.
            lokasi.setVisibility(View.GONE);
            txt_circle = (CircularTextView) view.findViewById(R.id.txt_circle);
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_design_presensiamil, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        try {
            // These getters feed string comparisons below. A null date, status or hari throws, and
            // the exception lands in the catch at the end.
            final PresensiBulananModel presensiBulananModel = doList.get(position);
            String date = presensiBulananModel.getDate();
            String status_presensi = presensiBulananModel.getStatus_presensi();
            String status_in = presensiBulananModel.getStatus_in();
            String status_out = presensiBulananModel.getStatus_out();
            String hari = presensiBulananModel.getHari();

            Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/RobotoLight.ttf");
            ColorGenerator generator = ColorGenerator.MATERIAL; // or use DEFAULT

            // The circle colour is keyed on the date string, so equal dates get equal colours.
            int color = generator.getColor(date);

            // Only a status_presensi equal to "verifed", ignoring case, gets checkin_logo. Every
            // other value shows done_logo.
            if (status_presensi.equalsIgnoreCase("verifed")) {

                holder.img.setImageResource(R.drawable.checkin_logo);
            } else {
                holder.img.setImageResource(R.drawable.done_logo);
            }
            holder.txt_circle.setSolidColor(color);

            // The circle shows the first two characters of the date in upper case. A date shorter
            // than two characters throws here, and the rest of the row keeps what it showed
            // before.
            holder.txt_circle.setText(date.substring(0,2).toUpperCase());
            // The IN text is the same in all three branches, "IN : <watch_in>, <status_in>", and
            // only the colour differs: #22b005 for early, #f2000c for late and #000000 otherwise.
            // For example, watch_in "07:45" with status "early" shows "IN : 07:45, early" in
            // #22b005.
            if(status_in.equalsIgnoreCase("early")){
                holder.jamin.setTextColor(Color.parseColor("#22b005"));
                holder.jamin.setText("IN : " + presensiBulananModel.getWatch_in() + ", " + presensiBulananModel.getStatus_in());
            } else if(status_in.equalsIgnoreCase("late")){
                holder.jamin.setTextColor(Color.parseColor("#f2000c"));
                holder.jamin.setText("IN : " + presensiBulananModel.getWatch_in() + ", " + presensiBulananModel.getStatus_in());
            } else {
                holder.jamin.setTextColor(Color.parseColor("#000000"));
                holder.jamin.setText("IN : " + presensiBulananModel.getWatch_in() + ", " + presensiBulananModel.getStatus_in());
            }
            // The OUT line follows the same pattern with status_out: #22b005 for early, #f2000c
            // for overtime and #000000 for any other value.
            if(status_out.equalsIgnoreCase("early")){
                holder.jamout.setTextColor(Color.parseColor("#22b005"));
                holder.jamout.setText("OUT : " + presensiBulananModel.getWatch_out() + ", " + presensiBulananModel.getStatus_out());
            }  else if(status_out.equalsIgnoreCase("overtime")) {
                holder.jamout.setTextColor(Color.parseColor("#f2000c"));
                holder.jamout.setText("OUT : " + presensiBulananModel.getWatch_out() + ", " + presensiBulananModel.getStatus_out());

            }else {
                holder.jamout.setTextColor(Color.parseColor("#000000"));
                holder.jamout.setText("OUT : " + presensiBulananModel.getWatch_out() + ", " + presensiBulananModel.getStatus_out());
            }


            // This check runs after the status colouring, so on these days it overwrites both
            // lines. hari is matched against English day names, ignoring case.
            if(hari.equalsIgnoreCase("Saturday")) {
                // With an empty status_in, both lines show the fixed Saturday text in #73ff00.
                // With any other value, both lines keep their times but turn #f2000c, whatever the
                // status was.
                if (status_in.equalsIgnoreCase("")) {
                    holder.jamin.setTextColor(Color.parseColor("#73ff00"));
                    holder.jamin.setText("IN : Libur - Sabtu");

                    holder.jamout.setTextColor(Color.parseColor("#73ff00"));
                    holder.jamout.setText("OUT : Libur - Sabtu");

                } else {
                    holder.jamin.setTextColor(Color.parseColor("#f2000c"));
                    holder.jamin.setText("IN : " + presensiBulananModel.getWatch_in() + ", " + presensiBulananModel.getStatus_in());

                    holder.jamout.setTextColor(Color.parseColor("#f2000c"));
                    holder.jamout.setText("OUT : " + presensiBulananModel.getWatch_out() + ", " + presensiBulananModel.getStatus_out());

                }
            }else if(hari.equalsIgnoreCase("Sunday")) {
                // For Sunday, an empty status_in shows the fixed Sunday text. Otherwise both lines
                // keep their times. Both cases use #73ff00.
                if (status_in.equalsIgnoreCase("")) {
                    holder.jamin.setTextColor(Color.parseColor("#73ff00"));
                    holder.jamin.setText("IN : Libur - Ahad");

                    holder.jamout.setTextColor(Color.parseColor("#73ff00"));
                    holder.jamout.setText("OUT : Libur - Ahad");

                } else {
                    holder.jamin.setTextColor(Color.parseColor("#73ff00"));
                    holder.jamin.setText("IN : " + presensiBulananModel.getWatch_in() + ", " + presensiBulananModel.getStatus_in());

                    holder.jamout.setTextColor(Color.parseColor("#73ff00"));
                    holder.jamout.setText("OUT : " + presensiBulananModel.getWatch_out() + ", " + presensiBulananModel.getStatus_out());

                }
            }
        } catch (Exception e) {
            // Errors are only logged. This catch clears nothing, so a reused holder keeps the
            // values of the row it showed before.
            e.printStackTrace();
        }

    }




    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are drawn.
        if (doList != null) {
            return doList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on a worker thread and publishResults runs on the main thread, so
        // doList changes only on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Only the date is searched. An empty query restores listdo, while other queries
                // filter the full listdo.
                String charString = charSequence.toString();
                List<PresensiBulananModel> resultList;

                if (charString.isEmpty()) {
                    resultList = listdo;
                } else {

                    ArrayList<PresensiBulananModel> filteredList = new ArrayList<>();

                    // The query is used as typed while the date is lowercased, so a query with
                    // upper-case letters matches no row. For example, "ab" matches a date
                    // containing "AB", but "AB" matches none.
                    for (PresensiBulananModel presensi : listdo) {

                        if (presensi.getDate().toLowerCase().contains(charString) || presensi.getDate().toLowerCase().contains(charString)) {

                            filteredList.add(presensi);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list and redraws every row. listdo keeps the full set for
                // later searches.
                doList = (ArrayList<PresensiBulananModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }




    private void setCircleColor(TextView textView){
        Random rnd = new Random();

        int color=Color.argb(255,rnd.nextInt(256),rnd.nextInt(256),rnd.nextInt(256));
        textView.setBackgroundColor(color);
    }

}
