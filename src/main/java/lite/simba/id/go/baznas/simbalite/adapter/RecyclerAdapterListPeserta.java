/*
 * Shows participants as a list, one row each with id, name, phone, email and a coloured circle
 * holding the first letter of the name. A case-insensitive search matches on name or id. The
 * filter searches the full list kept in listdo and swaps its result into doList, which binding and
 * the item count both read.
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
import lite.simba.id.go.baznas.simbalite.model.ListPesertaModel;
import lite.simba.id.go.baznas.simbalite.widget.CircularTextView;

public class RecyclerAdapterListPeserta extends RecyclerView.Adapter<RecyclerAdapterListPeserta.MyViewHolder> implements Filterable {

    /**
     * Rows currently shown; each filter result replaces it.
     */
    private List<ListPesertaModel> doList;
    private Activity activity;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView id, nama_muzaki, email_lay, hp;
        public CircularTextView txt_circle;
        ImageView img;
        public MyViewHolder(View view) {
            super(view);
            id = (TextView) view.findViewById(R.id.txt_id);
            nama_muzaki = (TextView) view.findViewById(R.id.txt_nm_muzaki);
            email_lay = (TextView) view.findViewById(R.id.txt_email);
            txt_circle = (CircularTextView) view.findViewById(R.id.txt_circle);
            img = (ImageView) view.findViewById(R.id.user_profile);
            hp = (TextView) view.findViewById(R.id.txt_hp);
        }
    }


    /**
     * Both lists start as the same object; the activity is needed later to load the font asset in
     * onBindViewHolder.
     */
    public RecyclerAdapterListPeserta(Activity activity, List<ListPesertaModel> doList) {
        this.doList = doList;
        this.listdo = doList;
        this.activity = activity;
    }

    /**
     * Leaves activity null; only the two list fields are set.
     */
    public RecyclerAdapterListPeserta(List<ListPesertaModel> doList) {
        this.doList = doList;
        this.listdo = doList;
    }

    /**
     * Full, unfiltered list; the filter reads from it and never changes it.
     */
    private List<ListPesertaModel> listdo;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_design_listpeserta, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            final ListPesertaModel pesertaModel = doList.get(position);

            // mengambil huruf pertama untuk dijadikan avatar
            String jadiin_huruf = pesertaModel.getNama_peserta() == null ? "" : pesertaModel.getNama_peserta();
            // A null or empty name gives an empty initial instead of a substring error; for
            // example, xyz gives x, which is shown as X.
            String huruf_awal = jadiin_huruf.isEmpty() ? "" : jadiin_huruf.substring(0,1);

            Typeface custom_font = Typeface.createFromAsset(activity.getAssets(),  "fonts/RobotoLight.ttf");

            // warna untuk avatar, diambil dari nama peserta
            ColorGenerator generator = ColorGenerator.MATERIAL;
            // ColorGenerator.MATERIAL picks from a fixed palette by the key's hash, so the same
            // name gets the same colour on every bind.
            int avatarColor = generator.getColor(jadiin_huruf);

            holder.id.setText(pesertaModel.getId());
            holder.nama_muzaki.setText(pesertaModel.getNama_peserta());

            // String concatenation turns a null phone into the text null after the Hp : prefix.
            holder.hp.setText("Hp :"+pesertaModel.getHp());


            holder.txt_circle.setSolidColor(avatarColor);
            holder.txt_circle.setText(huruf_awal.toUpperCase());
            holder.email_lay.setText(pesertaModel.getEmail());


            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

        } catch (Exception e) {
            // Binding errors are only printed, so a failing row keeps whatever the earlier steps
            // already set.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (doList != null) {
            return doList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<ListPesertaModel> result;
                // An empty query restores the full list.
                if (charString.isEmpty()) {

                    result = listdo;
                } else {

                    ArrayList<ListPesertaModel> filteredList = new ArrayList<>();
                    // Matching runs over the full list kept in listdo, so each query searches
                    // every row.
                    for (ListPesertaModel peserta : listdo) {

                        // Case-insensitive substring match on name or id; for example, the query
                        // AB matches the id xab1.
                        if (peserta.getNama_peserta().toLowerCase().contains(charString.toLowerCase()) || peserta.getId().toLowerCase().contains(charString.toLowerCase()) ) {

                            filteredList.add(peserta);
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
                // Runs on the main thread; the result list replaces doList and every row is
                // redrawn.
                doList = (ArrayList<ListPesertaModel>) filterResults.values;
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
}
