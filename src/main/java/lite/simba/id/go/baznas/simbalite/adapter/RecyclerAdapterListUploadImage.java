/*
 * Shows uploaded activity posts as rows holding a caption line, the uploader's profile photo and
 * the uploaded photo, both loaded by Glide from their URLs. Tapping a row passes that post's
 * fields as extras to DetailUploadKegiatan. A filter matches the uploader name against the full
 * list in listdo and swaps the result into doList, which binding and the item count read.
 */
package lite.simba.id.go.baznas.simbalite.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.activity.DetailUploadKegiatan;
import lite.simba.id.go.baznas.simbalite.model.UploadKegiatanModel;
import lite.simba.id.go.baznas.simbalite.widget.CircleImageView;
import lite.simba.id.go.baznas.simbalite.widget.CircularTextView;

public class RecyclerAdapterListUploadImage extends RecyclerView.Adapter<RecyclerAdapterListUploadImage.MyViewHolder> implements Filterable {

    /**
     * Rows currently shown; each filter result replaces it.
     */
    private List<UploadKegiatanModel> doList;
    private Activity activity;


    /**
     * Only caption, readmore and the two images are looked up here; date_upload, nama_amil,
     * date_reg and txt_circle stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView caption,readmore;
        public TextView date_upload, nama_amil, date_reg;
        public CircularTextView txt_circle;
        public ImageView imgupload;
        CircleImageView imgprofile;

        public MyViewHolder(View view) {
            super(view);
            caption = (TextView) view.findViewById(R.id.txt_caption);
            readmore = (TextView) view.findViewById(R.id.readmore);
            imgprofile = (CircleImageView) view.findViewById(R.id.user_profile);
            imgupload = (ImageView) view.findViewById(R.id.photoupload);

        }
    }


    /**
     * Both lists start as the same object; the activity is used for preferences and for starting
     * the detail screen.
     */
    public RecyclerAdapterListUploadImage(Activity activity, List<UploadKegiatanModel> doList) {
        this.doList = doList;
        this.listdo = doList;
        this.activity = activity;
    }

    public RecyclerAdapterListUploadImage(List<UploadKegiatanModel> doList) {
        this.doList = doList;
        this.listdo = doList;
    }

    /**
     * Full, unfiltered list that the filter searches and falls back to.
     */
    private List<UploadKegiatanModel> listdo;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_design_upload_image, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            SharedPreferences pref = activity.getSharedPreferences("detailProfile", 0);
            final String role = pref.getString("role", null);

            final UploadKegiatanModel uploadmodel = doList.get(position);
            final String photo = uploadmodel.getFoto();
            final String tanggal = uploadmodel.getTanggal();
            final String deskripsi = uploadmodel.getDeskripsi();
            String amil = uploadmodel.getAmil();
            // Keeps characters 5 through 15 of tanggal; for a yyyy-MM-dd HH:mm:ss value that is
            // MM-dd HH:mm. A tanggal shorter than 16 characters throws here, and the catch leaves
            // the row unbound.
            String date = tanggal.substring(5, 16);
            final String amil_photo = uploadmodel.getAmil_foto();


            //desired length
            int len;

            // Descriptions of 32 or more characters are cut to the first 32; for example, a
            // 40-character text shows 32 characters followed by " ...". Shorter ones are shown
            // whole, still followed by " ...".
            if (deskripsi.length() >= 32) {
                len = 32;
                String caption = deskripsi.substring(0, len);
                holder.caption.setText(amil+", "+date+", "+caption+" ...");
            } else {
                holder.caption.setText(amil+", "+date+", "+deskripsi+" ...");
            }


            // Glide loads each URL asynchronously into its view and ties the load to that view's
            // context.
            Glide.with(holder.imgprofile.getContext()).load(amil_photo).into(holder.imgprofile);
            Glide.with(holder.imgupload.getContext()).load(photo).into(holder.imgupload);

            // The listener is set again on every bind and captures this row's model, so the extras
            // always match the tapped row, even on a recycled view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent detailuploadkegiatan = new Intent(activity,DetailUploadKegiatan.class);
                    detailuploadkegiatan.putExtra("namaamil", uploadmodel.getAmil());
                    detailuploadkegiatan.putExtra("photo", uploadmodel.getFoto());
                    detailuploadkegiatan.putExtra("deskripsi", uploadmodel.getDeskripsi());
                    detailuploadkegiatan.putExtra("tanggal", uploadmodel.getTanggal());
                    // Longitude and latitude go under the keys long and lat.
                    detailuploadkegiatan.putExtra("long", uploadmodel.getLongitude());
                    detailuploadkegiatan.putExtra("lat", uploadmodel.getLatitude());
                    detailuploadkegiatan.putExtra("idmessage", uploadmodel.getIdmassage());
                    detailuploadkegiatan.putExtra("idupload", uploadmodel.getIdupload());
                    activity.startActivity(detailuploadkegiatan);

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
                List<UploadKegiatanModel> result;
                // An empty query restores the full list.
                if (charString.isEmpty()) {

                    result = listdo;
                } else {

                    ArrayList<UploadKegiatanModel> filteredList = new ArrayList<>();
                    // This searches the full list in listdo, so each query starts from all
                    // rows.
                    for (UploadKegiatanModel upload : listdo) {

                        // Case-insensitive substring match on the uploader name; for example, the
                        // query AN matches the name Dian.
                        if (upload.getAmil().toLowerCase().contains(charString.toLowerCase()) || upload.getAmil().toLowerCase().contains(charString.toLowerCase()) ) {

                            filteredList.add(upload);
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
                doList = (ArrayList<UploadKegiatanModel>) filterResults.values;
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
