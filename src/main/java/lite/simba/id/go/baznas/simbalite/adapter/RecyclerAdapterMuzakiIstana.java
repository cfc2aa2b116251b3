/*
 * Shows MuzakiIstanaModel records in a searchable RecyclerView list and opens FormKasMasukIstana
 * when a row with an NPWZ is tapped. Both constructors keep the given list twice: listdo holds the
 * full set, while doList holds the rows on screen and is the only list the filter replaces. Each
 * bind fills one row from doList by position and sets a fresh click listener. Rows without an NPWZ
 * show their registration number and only raise a toast when tapped.
 */
package lite.simba.id.go.baznas.simbalite.adapter;

import android.app.Activity;
import android.content.Intent;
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
import lite.simba.id.go.baznas.simbalite.activity.FormKasMasukIstana;
import lite.simba.id.go.baznas.simbalite.model.MuzakiIstanaModel;
import lite.simba.id.go.baznas.simbalite.widget.CircularTextView;

public class RecyclerAdapterMuzakiIstana extends RecyclerView.Adapter<RecyclerAdapterMuzakiIstana.MyViewHolder>
        implements Filterable {
    private List<MuzakiIstanaModel> doList;
    private List<MuzakiIstanaModel> listdo;
    private Activity activity;

    /**
     * Keeps the list in both fields, as the other constructor does, but leaves activity null.
     */
    public RecyclerAdapterMuzakiIstana(List<MuzakiIstanaModel> doList){
        this.listdo=doList;
        this.doList=doList;

    }

    /**
     * listdo and doList start as the same object, so an empty search puts back exactly this list.
     * The activity supplies the font assets and the context for starting the form.
     */
    public RecyclerAdapterMuzakiIstana(Activity activity, List<MuzakiIstanaModel> doList) {
        this.listdo=doList;
        this.doList=doList;
        this.activity =activity;
    }

    /**
     * Holds the row's views, looked up once per inflated layout, so each bind only sets values on
     * them.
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
        // Uses the Istana row layout. attachToRoot is false because the RecyclerView adds the row
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_design_muzaki_istana, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        try {
            final MuzakiIstanaModel muzakiIstanaModel = doList.get(position);
            final String npwz = muzakiIstanaModel.getNpwz();
            String nama_muzaki = muzakiIstanaModel.getNama_muzaki();


            Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/RobotoLight.ttf");
            ColorGenerator generator = ColorGenerator.MATERIAL; // or use DEFAULT

            // The palette colour is picked by the name's hash, so equal names always get the same
            // circle colour.
            int color = generator.getColor(nama_muzaki);

            // A null or empty name throws at this substring. The catch below logs it and clears
            // the row.
            TextDrawable drawable = TextDrawable.builder().buildRound(nama_muzaki.substring(0,1), color);
            // A null or empty NPWZ falls back to reg_no. For example, npwz "" shows the
            // registration number in the NPWZ text view.
            if ((npwz != null && !npwz.equalsIgnoreCase("") && !npwz.isEmpty())) {

                holder.npwz.setText(muzakiIstanaModel.getNpwz());

            } else {
                holder.npwz.setText(muzakiIstanaModel.getReg_no());
            }

            holder.nama_muzaki.setText(muzakiIstanaModel.getNama_muzaki());
            // A null phone number appears as the text "null" after the prefix.
            holder.hp.setText("Hp :"+ muzakiIstanaModel.getHp());
            holder.txt_circle.setSolidColor(color);
            // The circle shows the name's first character in upper case, so "siti" shows "S".
            holder.txt_circle.setText(nama_muzaki.substring(0,1).toUpperCase());
            holder.date_reg.setText(muzakiIstanaModel.getDate_reg());

            // This replaces whatever listener the reused holder had before. It captures npwz and
            // the model of this position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if ((npwz != null && !npwz.equalsIgnoreCase("") && !npwz.isEmpty())) {
                        // The target form is always FormKasMasukIstana, whatever the user's role.
                        // The row's fields travel as these named extras.
                        Intent i = new Intent(activity, FormKasMasukIstana.class);
                        i.putExtra("npwz", muzakiIstanaModel.getNpwz());
                        i.putExtra("namamuzaki", muzakiIstanaModel.getNama_muzaki());
                        i.putExtra("datereg", muzakiIstanaModel.getDate_reg());
                        i.putExtra("reg_no", muzakiIstanaModel.getReg_no());
                        i.putExtra("email", muzakiIstanaModel.getEmail());
                        i.putExtra("hp", muzakiIstanaModel.getHp());
                        activity.startActivity(i);
                    }else{
                        // With no NPWZ, the tap shows only this short toast and opens nothing.
                        Toast.makeText(
                                view.getContext(),
                                "Maaf, belum memiliki NPWZ",
                                Toast.LENGTH_SHORT
                        ).show();
                    }



                }
            });
        } catch (Exception e) {
            // Clearing matters because holders are reused. Without it, a row that fails to bind
            // would keep the texts and click action of the row it showed before.
            e.printStackTrace();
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
        // A null list counts as empty, so no rows are drawn.
        if (doList != null) {
            return doList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the main thread,
        // so doList changes only on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores listdo. A non-empty one filters listdo. Names, NPWZ
                // and the query are lowercased, so matching ignores case.
                String charString = charSequence.toString().toLowerCase();
                List<MuzakiIstanaModel> result;

                if (charString.isEmpty()) {
                    result = listdo;
                } else {

                    ArrayList<MuzakiIstanaModel> filteredList = new ArrayList<>();

                    // Every search scans the full listdo, so a query never depends on the previous
                    // result.
                    for (MuzakiIstanaModel muzaki : listdo) {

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
                // Replaces the shown list and redraws every row. listdo is left untouched for the
                // next search.
                doList = (ArrayList<MuzakiIstanaModel>) filterResults.values;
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
