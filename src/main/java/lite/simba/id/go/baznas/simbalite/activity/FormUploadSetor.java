package lite.simba.id.go.baznas.simbalite.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.adapter.ListViewDepositAdapter;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.LocationConterModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

/**
 * Reports a deposit (setor) of the committee's money: the deposit location is chosen from the event's
 * locations (ListViewDepositAdapter restarts this form with it), then the amount, the bank account and a
 * note are posted as a deposit record.
 */
public class FormUploadSetor extends AppCompatActivity {

    private TextView _nama, _lokasisetor;
    private EditText nominalsetor, rekeningsetor, keterangansetor;
    private ProgressDialog mProgressDialog;
    private ListViewDepositAdapter mAdapter;
    private List<LocationConterModel> arrayLocationModelList = new ArrayList<>();
    private String sessiond, namaEmail, org, key, idcheckin, idfromholder, namafromholder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_upload_setor);

        SharedPreferences pref = getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        sessiond = pref.getString("session", null);
        namaEmail = pref.getString("name", null);
        org = pref.getString("orgfull", null);
        key = pref.getString("smbkey", null);
        idcheckin = getSharedPreferences("roleEventshared", Context.MODE_PRIVATE).getString("idPanitia", null);

        Intent intent = getIntent();
        idfromholder = intent.getStringExtra("id");
        namafromholder = intent.getStringExtra("name");

        requestArrayLocation(ConnectionManager.CM_GET_LIST_LOCATON_EVENT);

        _nama = (TextView) findViewById(R.id.nm_relawan_setor);
        _nama.setText(namaEmail);
        _lokasisetor = (TextView) findViewById(R.id.lokasi_setor);
        _lokasisetor.setText(namafromholder == null ? "--Pilih salah satu--" : namafromholder);
        _lokasisetor.setOnClickListener(lksListener);
        nominalsetor = (EditText) findViewById(R.id.nominalSetor);
        rekeningsetor = (EditText) findViewById(R.id.rekeningSetor);
        keterangansetor = (EditText) findViewById(R.id.ketSetor);

        Button send = (Button) findViewById(R.id.submitPresensi);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validasi()) {
                    showProgressDialog();
                    postSetor();
                }
            }
        });
        Button cancel = (Button) findViewById(R.id.cancelKasMasuk);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Form Setor");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Opens the location list; choosing a row restarts this form with it. */
    private View.OnClickListener lksListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            View lksListView = LayoutInflater.from(FormUploadSetor.this).inflate(R.layout.presensi_jns_list, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(FormUploadSetor.this);
            builder.setTitle(getResources().getString(R.string.presensi_lokasi_choise));
            builder.setView(lksListView);
            RecyclerView lks = (RecyclerView) lksListView.findViewById(R.id.recycler_view);
            lks.setLayoutManager(new LinearLayoutManager(FormUploadSetor.this, LinearLayoutManager.VERTICAL, false));
            lks.setItemAnimator(new DefaultItemAnimator());
            mAdapter = new ListViewDepositAdapter(FormUploadSetor.this, arrayLocationModelList);
            lks.setAdapter(mAdapter);
            builder.show();
        }
    };

    private boolean validasi() {
        if (idfromholder == null) {
            Toast.makeText(this, "Silahkan pilih lokasi setor", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (nominalsetor.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Silahkan isi nominal setor", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void requestArrayLocation(String url) {
        if (sessiond == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("key", key);
            params.put("org", org);
            params.put("r", Utils.getSaltString());
            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    if (data.getString("status_code").equalsIgnoreCase("301")) {
                        Toast.makeText(FormUploadSetor.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONArray array = data.getJSONArray("lokasi");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        arrayLocationModelList.add(new LocationConterModel(obj.getString("id"), obj.getString("lokasi"),
                                obj.getString("longitude"), obj.getString("latitude")));
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    Toast.makeText(FormUploadSetor.this, "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FormUploadSetor.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        });
        MyApplication.getInstance().addToRequestQueue(request);
    }

    private void postSetor() {
        StringRequest request = new StringRequest(Request.Method.POST,
                ConnectionManager.CM_FORM_PUICKUP + "?c=" + Utils.getSaltString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                try {
                    JSONObject data = new JSONObject(response);
                    String statusCode = data.getString("status_code");
                    if (statusCode.equalsIgnoreCase("000")) {
                        Toast.makeText(FormUploadSetor.this, "Sukses", Toast.LENGTH_LONG).show();
                        finish();
                    } else if (statusCode.equalsIgnoreCase("404")) {
                        Toast.makeText(FormUploadSetor.this, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(FormUploadSetor.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(FormUploadSetor.this, "Sorry, please try again later", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(FormUploadSetor.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("org", org);
                params.put("key", key);
                params.put("jumlah", nominalsetor.getText().toString().trim());
                params.put("rekening", rekeningsetor.getText().toString());
                params.put("notes", keterangansetor.getText().toString());
                params.put("lokasi", idfromholder);
                params.put("committee_id", idcheckin);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        MyApplication.getInstance().addToRequestQueue(request);
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Send Data...");
            mProgressDialog.setTitle("Status");
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
