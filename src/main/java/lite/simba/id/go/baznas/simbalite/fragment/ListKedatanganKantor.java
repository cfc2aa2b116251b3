/*
 * Lists the user's requests to come to the office. onCreateView reads the key, organisation and
 * e-mail from the "isLogin" preferences, wires a RecyclerView to kantorModelList, and starts a
 * load; a swipe loads again. Each load builds a GET URL from those values. A normal reply replaces
 * the contents of kantorModelList with the rows of the "kehadiran" array and notifies the adapter.
 * kantorModelList is the same list the adapter was given, so the adapter sees every refill.
 */
package lite.simba.id.go.baznas.simbalite.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import lite.simba.id.go.baznas.simbalite.adapter.RecyclerAdapterKedatanganKantor;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.KedatanganKantorModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

/** The user's own requests to come to the office, newest first; a swipe reloads them. */
public class ListKedatanganKantor extends Fragment {

    /**
     * Created once and never replaced: the adapter keeps this reference, so reloads clear and
     * refill it in place.
     */
    private List<KedatanganKantorModel> kantorModelList = new ArrayList<>();
    private RecyclerAdapterKedatanganKantor mAdapter;
    private SwipeRefreshLayout swp;
    private String email, orgfull, simbakey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list_kedatangan_kantor, container, false);
        // Mode 0 is MODE_PRIVATE. The values are read once per view creation, so a new login shows
        // only after the view is created again.
        SharedPreferences pref = getActivity().getSharedPreferences("isLogin", 0);
        email = pref.getString("email", null);
        orgfull = pref.getString("orgfull", null);
        simbakey = pref.getString("smbkey", null);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_kedatangan);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new RecyclerAdapterKedatanganKantor(getActivity(), kantorModelList);
        recyclerView.setAdapter(mAdapter);

        // swp must be assigned before the first load below, because that load calls setRefreshing
        // on it.
        swp = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestListKedatangan(ConnectionManager.CM_GET_LIST_KEHADIRAN_KEKANTOR);
            }
        });
        requestListKedatangan(ConnectionManager.CM_GET_LIST_KEHADIRAN_KEKANTOR);
        return v;
    }

    private void requestListKedatangan(String url) {
        // Without a stored key no request is made; the user is asked to log in again and the
        // spinner is stopped.
        if (simbakey == null) {
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            swp.setRefreshing(false);
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("key", simbakey);
            params.put("org", orgfull);
            params.put("email", email);
            params.put("r", Utils.getSaltString());
            // requestUrl adds the params to the URL; on IOException the stack trace is printed and
            // url stays as it was passed.
            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stopped first so the spinner ends on every path, including session expiry and
                // parse errors.
                swp.setRefreshing(false);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Status 203 only reports the expired session and leaves the current rows on
                    // screen.
                    if (jObj.getString("status_code").equalsIgnoreCase("203")) {
                        Toast.makeText(getActivity(), "Session Expired", Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONArray rows = jObj.getJSONArray("kehadiran");
                    // The rows are cleared only after the reply has parsed and is not 203, so
                    // those replies keep the old rows.
                    kantorModelList.clear();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        // Each row must have id, tanggal, keperluan and status; a missing key
                        // throws JSONException into the catch below.
                        kantorModelList.add(new KedatanganKantorModel(row.getString("id"), row.getString("tanggal"),
                                row.getString("keperluan"), row.getString("status")));
                    }
                    mAdapter.notifyDataSetChanged();
                    // The empty notice comes after the notify, so the cleared list is shown as
                    // well.
                    if (rows.length() == 0) {
                        Toast.makeText(getActivity(), "Belum ada pengajuan ke kantor", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error shows the connection message and leaves the list as it
                // was.
                swp.setRefreshing(false);
                Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
            }
        });
        // Each attempt gets a 50000 ms timeout, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
