/*
 * Lists locations for deposit uploads in a RecyclerView and sends the chosen one to
 * FormUploadSetor. Rows use the same layout and holder lookups as the attendance list, and binding
 * shows the location name. A tap packs the id, name and both coordinate texts into the intent,
 * starts the upload form and finishes the hosting activity.
 */
package lite.simba.id.go.baznas.simbalite.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Random;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.activity.FormUploadSetor;
import lite.simba.id.go.baznas.simbalite.model.LocationConterModel;
import lite.simba.id.go.baznas.simbalite.widget.CircularTextView;

public class ListViewDepositAdapter extends RecyclerView.Adapter<ListViewDepositAdapter.MyViewHolder> {

    /**
     * The two-argument constructor sets this and listdo to the same caller-owned list; only this
     * field drives binding and counting.
     */
    private List<LocationConterModel> doList;
    private List<LocationConterModel> listdo;
    private Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView id, nama_location, latitude, longtitude;
        ImageView img;
        public CircularTextView txt_circle;
        /**
         * The id, name and both coordinate views are found here, but only the name is filled
         * during binding.
         */
        public MyViewHolder(View view) {
            super(view);
            id = (TextView) view.findViewById(R.id.idlocation);
            nama_location = (TextView) view.findViewById(R.id.name_location);
            longtitude = (TextView) view.findViewById(R.id.longtxt);
            latitude = (TextView) view.findViewById(R.id.lattxt);
        }
    }

    public ListViewDepositAdapter(Activity activity, List<LocationConterModel> listdo) {
        this.listdo = listdo;
        doList = listdo;
        this.activity = activity;
    }

    /**
     * Only the list is set here; the click handler relies on activity, which is assigned only by
     * the two-argument constructor.
     */
    public ListViewDepositAdapter(List<LocationConterModel> doList) {
        this.doList = doList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_design_location,parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {

        try {
            // An index outside the list, or any other failure, is caught and printed, and the row
            // is left with its previous content.
            final LocationConterModel locationModel = doList.get(i);
            myViewHolder.nama_location.setText(locationModel.getName());
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, FormUploadSetor.class);
                    intent.putExtra("id", locationModel.getId());
                    intent.putExtra("name", locationModel.getName());
                    // Coordinates travel as the texts from getLattxt and getLongtxt under the keys
                    // lattxt and longtxt.
                    intent.putExtra("lattxt",locationModel.getLattxt());
                    intent.putExtra("longtxt",locationModel.getLongtxt());
                    activity.startActivity(intent);
                    // Finishing after the start call replaces this list with the upload form
                    // instead of stacking it.
                    activity.finish();

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so RecyclerView never calls onBindViewHolder for it.
        if (doList != null) {
            return doList.size();
        }else{
            return 0;
        }
    }

    /**
     * The colour is opaque, and each channel comes from nextInt(256), giving 0 to 255; for
     * example, 255, 0 and 0 give 0xFFFF0000.
     */
    private void setCircleColor(TextView circle) {
        Random random = new Random();
        int alpha = 255;
        int red = random.nextInt(256);
        int green = random.nextInt(256);
        int blue = random.nextInt(256);
        circle.setBackgroundColor(Color.argb(alpha, red, green,blue));
    }
}
