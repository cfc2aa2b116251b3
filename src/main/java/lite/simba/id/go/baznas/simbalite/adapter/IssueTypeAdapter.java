/*
 * Lists issue types in a RecyclerView and opens the request form for the tapped row.
 * onCreateViewHolder inflates the shared location row layout. onBindViewHolder shows the issue
 * name and attaches a click handler. getItemCount sizes the list from the same field that binding
 * reads.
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
import lite.simba.id.go.baznas.simbalite.activity.FormRequest;
import lite.simba.id.go.baznas.simbalite.model.IssueTypeModel;
import lite.simba.id.go.baznas.simbalite.widget.CircularTextView;

public class IssueTypeAdapter extends RecyclerView.Adapter<IssueTypeAdapter.MyViewHolder> {

    /**
     * The two-argument constructor points both this field and listdo at the caller's list, so
     * edits to that list appear once the adapter is notified.
     */
    private List<IssueTypeModel> doList;
    private List<IssueTypeModel> listdo;
    private Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView id, latitude, longtitude,nama_issue;
        ImageView img;
        public CircularTextView txt_circle;
        /**
         * Only id and nama_issue are looked up here; the other holder fields stay null.
         */
        public MyViewHolder(View view) {
            super(view);
            id = (TextView) view.findViewById(R.id.idlocation);
            nama_issue = (TextView) view.findViewById(R.id.name_location);
        }
    }


    public IssueTypeAdapter(Activity activity,List<IssueTypeModel> listdo) {
        this.listdo = listdo;
        doList = listdo;
        this.activity = activity;
    }

    /**
     * This constructor sets only the list; only the two-argument one sets activity, which the
     * click handler uses.
     */
    public IssueTypeAdapter(List<IssueTypeModel> doList) {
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
            // Any exception while binding is caught below and printed, and this row's views are
            // left as they were.
            final IssueTypeModel issueTypeModel = doList.get(i);
            myViewHolder.nama_issue.setText(issueTypeModel.getName());
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, FormRequest.class);
                    intent.putExtra("id",issueTypeModel.getId());
                    intent.putExtra("name", issueTypeModel.getName());
                    activity.startActivity(intent);
                    // Calling finish right after starting FormRequest removes this list screen
                    // from the back stack.
                    activity.finish();

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        if (doList != null) {
            return doList.size();
        }else{
            return 0;
        }
    }

    /**
     * Each channel comes from nextInt(256), so it falls from 0 to 255, and alpha is full; for
     * example, 12, 200 and 255 give the opaque colour 0xFF0CC8FF.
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
