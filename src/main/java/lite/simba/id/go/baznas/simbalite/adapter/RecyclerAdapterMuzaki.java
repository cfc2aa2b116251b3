/*
 * Shows MuzakiModel records in a searchable RecyclerView list and opens a cash-in form when a row
 * is tapped. The two-argument constructor keeps the given list twice: listdo stays the full set,
 * while doList holds the rows on screen and is the only list the filter swaps. Each bind reads the
 * role from the "detailProfile" preferences, and that role picks which form a tap opens. Rows
 * without an NPWZ show their registration number instead and only raise a toast when tapped.
 */
package lite.simba.id.go.baznas.simbalite.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.activity.FormKasMasuk;
import lite.simba.id.go.baznas.simbalite.activity.FormKasMasukRelawan;
import lite.simba.id.go.baznas.simbalite.model.MuzakiModel;
import lite.simba.id.go.baznas.simbalite.widget.CircularTextView;

public class RecyclerAdapterMuzaki extends RecyclerView.Adapter<RecyclerAdapterMuzaki.MyViewHolder>
        implements Filterable {
    private List<MuzakiModel> doList;
    private List<MuzakiModel> listdo;
    private Activity activity;

    /**
     * Sets only doList, so listdo and activity stay null.
     */
    public RecyclerAdapterMuzaki(List<MuzakiModel> doList){
        this.doList=doList;

    }

    /**
     * listdo and doList start as the same list object, so an empty search puts back exactly this
     * list. The activity supplies the preferences, the assets and the context for starting forms.
     */
    public RecyclerAdapterMuzaki(Activity activity,List<MuzakiModel> doList) {
        this.listdo=doList;
        this.doList=doList;
        this.activity =activity;
    }

    /**
     * Holds the row's views, looked up once when the layout is inflated, so each bind only sets
     * values on them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView npwz, nama_muzaki,date_reg,hp;
        public CircularTextView txt_circle;
        ImageView img;

        public MyViewHolder(View view) {
            super(view);
            npwz = (TextView) view.findViewById(R.id.txt_npwz);
            nama_muzaki = (TextView) view.findViewById(R.id.txt_nm_muzaki);
            date_reg = (TextView) view.findViewById(R.id.txt_date_muzaki);
            txt_circle = (CircularTextView) view.findViewById(R.id.txt_circle);
            img = (ImageView) view.findViewById(R.id.user_profile);
            hp = (TextView) view.findViewById(R.id.txt_hp_muzaki);
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row to itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_design_muzaki, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        try {
            // Read again on every bind. A missing role gives null, and the tap handler then picks
            // FormKasMasuk.
            SharedPreferences preferences = activity.getSharedPreferences("detailProfile", Context.MODE_PRIVATE);
            String role = preferences.getString("role", null);

            final MuzakiModel muzakiModel = doList.get(position);
            final String npwz = muzakiModel.getNpwz();
            String nama_muzaki = muzakiModel.getNama_muzaki();


            Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/RobotoLight.ttf");
            ColorGenerator generator = ColorGenerator.MATERIAL; // or use DEFAULT

            // ColorGenerator picks from its material palette by the key's hash, so rows with the
            // same name get the same circle colour.
            int color = generator.getColor(nama_muzaki);

            // A null or empty name throws here. The catch below logs it and clears the row.
            TextDrawable drawable = TextDrawable.builder().buildRound(nama_muzaki.substring(0,1), color);
            // A null or empty NPWZ falls back to the registration number. For example, npwz ""
            // with reg_no set shows reg_no in the NPWZ text view.
            if ((npwz != null && !npwz.equalsIgnoreCase("") && !npwz.isEmpty())) {

                holder.npwz.setText(muzakiModel.getNpwz());

            } else {
                holder.npwz.setText(muzakiModel.getReg_no());
            }

            holder.nama_muzaki.setText(muzakiModel.getNama_muzaki());
            // A null phone number is concatenated as the text "null".
            holder.hp.setText("Hp :"+muzakiModel.getHp());
            holder.txt_circle.setSolidColor(color);
            // The circle shows the name's first character in upper case, so "ahmad" shows "A".
            holder.txt_circle.setText(nama_muzaki.substring(0,1).toUpperCase());
            holder.date_reg.setText(muzakiModel.getDate_reg());

            // Each bind sets a new listener, replacing the one from the row this holder showed
            // before. The listener captures npwz and the model for this position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if ((npwz != null && !npwz.equalsIgnoreCase("") && !npwz.isEmpty())) {
                        // "Relawan".equalsIgnoreCase(role) is false for a null role. So
                        // FormKasMasukRelawan opens only when the role is Relawan in any letter
                        // case, and every other role opens FormKasMasuk.
                        Intent i = new Intent(activity, "Relawan".equalsIgnoreCase(role) ? FormKasMasukRelawan.class : FormKasMasuk.class);
                        i.putExtra("npwz", muzakiModel.getNpwz());
                        i.putExtra("namamuzaki", muzakiModel.getNama_muzaki());
                        i.putExtra("datereg",muzakiModel.getDate_reg());
                        i.putExtra("reg_no", muzakiModel.getReg_no());
                        i.putExtra("email", muzakiModel.getEmail());
                        i.putExtra("hp", muzakiModel.getHp());
                        activity.startActivity(i);
                    }else{
                        Toast.makeText(
                                view.getContext(),
                                "Maaf, belum memiliki NPWZ",
                                Toast.LENGTH_SHORT
                        ).show();
                    }



                }
            });
        } catch (Exception e) {
            // Any failure while binding is logged, and the row is cleared.
            e.printStackTrace();
            // Holders are reused, so this clearing matters. Without it, a row that fails to bind
            // would still show the texts and click action of the row the holder showed earlier.
            holder.npwz.setText("");
            holder.nama_muzaki.setText("");
            holder.hp.setText("");
            holder.date_reg.setText("");
            holder.txt_circle.setText("");
            holder.itemView.setOnClickListener(null);
        }

    }





    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws no rows.
        if (doList != null) {
            return doList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the main thread,
        // so only publishResults touches doList and notifies the adapter.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query and the fields are lowercased, so matching ignores case. For example,
                // "AHM" becomes "ahm" and matches the name "Ahmad" or any NPWZ that contains those
                // letters.
                String charString = charSequence.toString().toLowerCase();
                List<MuzakiModel> result;

                if (charString.isEmpty()) {
                    result = listdo;
                } else {

                    ArrayList<MuzakiModel> filteredList = new ArrayList<>();

                    // Each search scans the full listdo, not the current doList. A new query
                    // therefore never depends on the previous result.
                    for (MuzakiModel muzaki : listdo) {

                        if (muzaki.getNama_muzaki().toLowerCase().contains(charString) || (muzaki.getNpwz() != null && muzaki.getNpwz().toLowerCase().contains(charString))) {

                            filteredList.add(muzaki);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list and redraws every row. listdo keeps the full set for the
                // next search.
                doList = (ArrayList<MuzakiModel>) filterResults.values;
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
