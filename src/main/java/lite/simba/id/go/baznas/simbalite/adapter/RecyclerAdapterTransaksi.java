/*
 * Shows TransaksiModel rows in list_design_transaksi items. Tapping a row opens
 * BluetoothPrinterActivityTransaksi with that transaction's fields as intent extras, so its
 * receipt can be printed again.
 */
package lite.simba.id.go.baznas.simbalite.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.model.TransaksiModel;
import lite.simba.id.go.baznas.simbalite.print_transaksi.BluetoothPrinterActivityTransaksi;

/** Lists transactions; tapping a row opens its receipt for reprinting. */
public class RecyclerAdapterTransaksi extends RecyclerView.Adapter<RecyclerAdapterTransaksi.MyViewHolder> {
    /**
     * Kept by reference, not copied; changes made by the owner show after a notify call.
     */
    private List<TransaksiModel> transaksiList;
    private Activity activity;

    public RecyclerAdapterTransaksi(Activity activity, List<TransaksiModel> transaksiList) {
        this.activity = activity;
        this.transaksiList = transaksiList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView notrn, nama, date, total;

        public MyViewHolder(View view) {
            super(view);
            notrn = (TextView) view.findViewById(R.id.txt_trans_no);
            nama = (TextView) view.findViewById(R.id.txt_nm_transaksi);
            date = (TextView) view.findViewById(R.id.txt_date_transaksi);
            total = (TextView) view.findViewById(R.id.txt_total_transaksi);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_design_transaksi, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final TransaksiModel transaksi = transaksiList.get(position);
        holder.notrn.setText(transaksi.getTrans_id());
        // Name and npwz share one line; for example, name "A" and npwz "12" show "A (12)".
        holder.nama.setText(transaksi.getNama() + " (" + transaksi.getNpwz() + ")");
        // Date and amil are joined with a single space.
        holder.date.setText(transaksi.getDate() + " " + transaksi.getAmil());
        // The total is shown as the model returns it, with no grouping or formatting.
        holder.total.setText("Rp. " + transaksi.getTotal());
        // The listener is replaced on every bind and captures this row's model, so a recycled
        // holder opens the transaction it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is started from the adapter's activity rather than the item view's
                // context.
                Intent i = new Intent(activity, BluetoothPrinterActivityTransaksi.class);
                i.putExtra("reg_no", transaksi.getAmil());
                i.putExtra("npwz", transaksi.getNpwz());
                i.putExtra("namamuzaki", transaksi.getNama());
                i.putExtra("jnstransaksi", transaksi.getJenis());
                i.putExtra("via", transaksi.getVia());
                i.putExtra("jmltrn", transaksi.getTotal());
                i.putExtra("notrn", transaksi.getTrans_id());
                i.putExtra("nmamil", transaksi.getAmil());
                i.putExtra("datetrn", transaksi.getDate());
                i.putExtra("timetrn", transaksi.getTime());
                i.putExtra("kodetrn", transaksi.getBsz());
                i.putExtra("lembaga", transaksi.getLembaga());
                i.putExtra("tlp", transaksi.getTelp());
                i.putExtra("hp", transaksi.getHp());
                // Each extra carries the getter's value as is; a null getter leaves that extra
                // null.
                activity.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return transaksiList.size();
    }
}
