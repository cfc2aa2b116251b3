/*
 * Shows a paged list of deposit records for the signed-in user's organisation and committee,
 * fetched with Volley GET requests and displayed through PickupVoAdapter. onCreateView reads
 * login, profile and committee values from SharedPreferences, binds the RecyclerView to
 * confirmModelList and requests page 1 at once. Scrolling to the end calls requestListPresensi,
 * which advances current_page and appends the rows it parses. A swipe refresh calls
 * requestLisRefresh, which resets current_page to 1 and replaces the list. Both requests send
 * nothing unless sessiond is non-null, and they share the page counter, the list and the progress
 * dialog field.
 */
package lite.simba.id.go.baznas.simbalite.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.activity.FormUploadSetor;
import lite.simba.id.go.baznas.simbalite.adapter.PickupVoAdapter;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.PickupModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionDetector;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.EndlessScrollListener;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PickupVo extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key that newInstance stores the title under.
     */
    private static final String KEY_TITLE = "key_title";
    private RecyclerView recyclerView;
    /**
     * Row fields are overwritten by each parsed JSON row, so after a load they hold only the last
     * row's values. nomorresi is read but not passed to PickupModel.
     */
    private String iddeposit,tgldeposit,nominaldeposit,nomorresi,lokasitugas,rekening,statusdeposit,nama,org,idcheckin,statussubmit,niad,smbkey;
    private SwipeRefreshLayout swp;
    private PickupVoAdapter mAdapter;
    private JSONObject jsonObject;
    private ProgressDialog mProgressDialog;
    ConnectionDetector cd;
    private ConnectionDetector connectionDetector;
    /**
     * Rows shown by the adapter. requestListPresensi appends to this list, while requestLisRefresh
     * clears and refills it; each then calls notifyDataSetChanged.
     */
    private List<PickupModel> confirmModelList = new ArrayList<>();
    FloatingActionButton fab;
    private boolean fabExpanded = false;
    /**
     * sessiond serves only as a login check: both request methods send nothing and show a toast
     * when it is null.
     */
    private String sessiond, emaildb,foto,status;
    private ViewGroup root;
    Boolean isInternetPresent = false;
    /**
     * Number of the last page requested. 0 means none yet, so the first request asks for page 1.
     */
    private int current_page = 0;
    private int current_pageS;
    private int perpage = 0;
    private int status_code = -1;


    /**
     * Stores the title in the fragment's arguments, which Android keeps when it re-creates the
     * fragment.
     */
    public static PickupVo newInstance(String title) {
        PickupVo fragmentFirst = new PickupVo();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_presensi_vo, container, false);
        view.setTag("ContentValues");


        // Any missing preference reads as null. org, smbkey and idcheckin become the org, key and
        // commitee query parameters of every request.
        SharedPreferences UserPref = getActivity().getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        sessiond = UserPref.getString("session", null);
        emaildb = UserPref.getString("email", null);
        foto = UserPref.getString("photo", null);
        org = UserPref.getString("orgfull", null);
        smbkey = UserPref.getString("smbkey", null);
        nama = UserPref.getString("name", null);

        SharedPreferences UserDetailPref = getActivity().getSharedPreferences("detailProfile", Context.MODE_PRIVATE);

        niad = UserDetailPref.getString("nia", null);

        SharedPreferences UserCheckinPref = getActivity().getSharedPreferences("roleEventshared", Context.MODE_PRIVATE);

        idcheckin = UserCheckinPref.getString("idPanitia", null);

        // Reset before the adapter is built, so a re-created view starts with an empty list at
        // page 0.
        confirmModelList = new ArrayList<>();
        current_page = 0;
        recyclerView = view.findViewById(R.id.list_recycle);

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fabAddpresensi);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FormUploadSetor.class);
                startActivity(intent);
            }
        });

        recyclerView = view.findViewById(R.id.list_recycle);
        // The adapter receives the list held in confirmModelList; the response handlers change
        // that list and then notify the adapter.
        mAdapter = new PickupVoAdapter(getActivity(), confirmModelList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);


        // Initial load, sent before the scroll listener is attached; it moves current_page from 0
        // to 1.
        requestListPresensi(ConnectionManager.CM_GET_LIST_DEPOSIT_VO);

        // getTotalPageCount, isLastPage and isLoading return fixed values, so the listener is
        // never told that a load is running or that the last page was reached.
        recyclerView.setOnScrollListener(new EndlessScrollListener(mLayoutManager) {
            @Override
            public int getTotalPageCount() {
                return 0;
            }

            @Override
            protected void loadMoreItems() {
                // Any dialog still open is dismissed first, because mProgressDialog is about to
                // point at a new one and the old dialog would lose its only reference.
                hideProgressDialog();
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage("Retrieving Data...");
                mProgressDialog.setTitle("Status ");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();


                requestListPresensi(ConnectionManager.CM_GET_LIST_DEPOSIT_VO);
                // Runs right after the request is queued, before any response arrives, so the list
                // is unchanged here. The response handler notifies again once rows are added.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean isLastPage() {
                return false;
            }

            @Override
            public boolean isLoading() {
                return false;
            }
        });
        swp = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swp.setOnRefreshListener(this);
        //BUAT ANIMASI LOADING PUTAR di atas
        swp.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // SwipeRefreshLayout keeps a single listener, so this replaces the fragment set just
        // above. Swipes run this code, not the fragment's onRefresh.
        swp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Checks connectivity first. When offline, the spinner is stopped and a toast is
                // shown instead of sending a request.
                connectionDetector = new ConnectionDetector(getActivity());
                isInternetPresent = connectionDetector.isConnectingToInternet();
                if (isInternetPresent) {
                    swp.setRefreshing(true); // Memangil animasi loading
                    Toast.makeText(getActivity(), "Refresh", Toast.LENGTH_LONG).show();
                    requestLisRefresh(ConnectionManager.CM_GET_LIST_DEPOSIT_VO);
                } else {
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // Waits 200 ms, then starts the spinner. It refreshes when online, or shows a
        // non-cancelable alert when offline.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                swp.setRefreshing(true); // Memangil animasi loading
                cd = new ConnectionDetector(getActivity());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    Toast.makeText(getActivity(), "Refreash", Toast.LENGTH_SHORT).show();
                    requestLisRefresh(ConnectionManager.CM_GET_LIST_DEPOSIT_VO);
                } else {
                    showAlertDialog(getActivity(), getResources().getString(R.string.no_internet1),
                            getResources().getString(R.string.no_internet2), false);
                }

            }
        }, 200);

    }

    /**
     * Builds the dialog on getActivity() with the Theme_Dialog style. Because setCancelable is
     * false, only the Close button dismisses it.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                android.R.style.Theme_Dialog));

        dialog.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d,int id) {
                        d.cancel();

                    }
                });
        AlertDialog alertDialog = dialog.create();
        alertDialog.setIcon(android.R.drawable.stat_sys_warning);
        alertDialog.show();
    }

    /**
     * Requests the next page and appends its rows. Example: with current_page 2, the counter
     * becomes 3 and p=3 is sent. On a network error it drops back to 2, so the next scroll asks
     * for page 3 again. If requestUrl throws, url keeps the base value and the request is sent
     * without the query parameters.
     */
    private void requestListPresensi(String url) {
        if(sessiond != null){
            try {
                current_page = current_page+1;
                Map<String, String> maps = new HashMap<>();
                maps.put("p", String.valueOf(current_page));
                maps.put("org", org);
                maps.put("key", smbkey);
                maps.put("commitee", idcheckin);
                maps.put("r", Utils.getSaltString());
                url = ConnectionManager.requestUrl(url, maps);
            } catch (IOException e) {
                e.printStackTrace();
            }

            StringRequest stringRequest = new StringRequest
                    (Request.Method.GET, url,new Response.Listener<String>(){
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                // Stops the swipe spinner as soon as a body parses as JSON, before
                                // the status check.
                                swp.setRefreshing(false);
                                // A status_code of "301" ends with a toast, and current_page stays
                                // advanced, since only the error listener rolls it back. A body
                                // without status_code throws and lands in the catch.
                                if(jObj.getString("status_code").equalsIgnoreCase("301")){
                                    hideProgressDialog();
                                    Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();
                                }else {
                                    JSONArray person = jObj.getJSONArray("lokasi");
                                    // Every key read below must be present or getString throws;
                                    // the loop then stops, rows added so far stay in the list, and
                                    // the catch shows a parse-error toast before the dialog hide. "resi"
                                    // is required here even though PickupModel is built from the
                                    // other six values.
                                    for (int i = 0; i < person.length(); i++) {
                                        // Each array element is cast to JSONObject; any other
                                        // element type throws and ends the loop in the catch.
                                        JSONObject presensiData = (JSONObject) person.get(i);
                                        iddeposit= presensiData.getString("id");
                                        tgldeposit = presensiData.getString("tanggal");
                                        nominaldeposit = presensiData.getString("jumlah");
                                        nomorresi = presensiData.getString("resi");
                                        lokasitugas = presensiData.getString("lokasi");
                                        rekening = presensiData.getString("rekening");
                                        statusdeposit= presensiData.getString("get_wi");


                                        PickupModel datapickup = new PickupModel(iddeposit, tgldeposit, lokasitugas, statusdeposit, nominaldeposit,
                                                rekening);

                                        confirmModelList.add(datapickup);
                                        // Calls after the first do nothing, since
                                        // hideProgressDialog checks isShowing.
                                        hideProgressDialog();
                                    }
                                    hideProgressDialog();
                                    mAdapter.notifyDataSetChanged();

                                }
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // Runs after the catch too, so the dialog closes whether parsing
                            // succeeded or failed.
                            hideProgressDialog();

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            hideProgressDialog();
                            // Rolls back the increment made before sending, so a failed page is
                            // asked for again rather than skipped.
                            current_page = current_page - 1;
                            Toast.makeText(getActivity(), "Gagal memuat data, coba lagi.", Toast.LENGTH_LONG).show();
                        }
                    }) {

            };
            // Sets a 50000 ms initial timeout, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Access the RequestQueue through your singleton class.
            MyApplication.getInstance().addToRequestQueue(stringRequest);
        }else{
            // Without a session no request is sent; the toast asks the user to log out and log in
            // again.
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads page 1 and replaces the list, so the next scroll load asks for page 2. Unlike
     * requestListPresensi, it does not check status_code and leaves current_page unchanged on
     * error.
     */
    private void requestLisRefresh(String url) {
        if(sessiond != null){
            try {
                current_page = 1;
                Map<String, String> maps = new HashMap<>();
                maps.put("p", String.valueOf(current_page));
                maps.put("org", org);
                maps.put("key", smbkey);
                maps.put("commitee", idcheckin);
                maps.put("r", Utils.getSaltString());
                url = ConnectionManager.requestUrl(url, maps);
            } catch (IOException e) {
                e.printStackTrace();
            }

            StringRequest stringRequest = new StringRequest
                    (Request.Method.GET, url,new Response.Listener<String>(){
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                // Stops the spinner once the body parses as JSON, so it also stops
                                // when reading the rows fails afterwards.
                                swp.setRefreshing(false);
                                JSONArray person = jObj.getJSONArray("lokasi");
                                // The list is cleared only after getJSONArray succeeds, so a body
                                // without "lokasi" keeps the old rows on screen. A row that fails
                                // mid-loop leaves only the rows read before it.
                                confirmModelList.clear();
                                for (int i = 0; i < person.length(); i++) {
                                    JSONObject presensiData = (JSONObject) person.get(i);
                                    iddeposit= presensiData.getString("id");
                                    tgldeposit = presensiData.getString("tanggal");
                                    nominaldeposit = presensiData.getString("jumlah");
                                    nomorresi = presensiData.getString("resi");
                                    lokasitugas = presensiData.getString("lokasi");
                                    rekening = presensiData.getString("rekening");
                                    statusdeposit= presensiData.getString("get_wi");


                                    PickupModel datapickup = new PickupModel(iddeposit, tgldeposit, lokasitugas, statusdeposit, nominaldeposit,
                                            rekening);

                                    confirmModelList.add(datapickup);
                                    // Closes a scroll-load dialog that may still be open from
                                    // loadMoreItems.
                                    hideProgressDialog();
                                }
                                mAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Stops the spinner that the refresh listener started, since no rows
                            // will arrive to stop it.
                            swp.setRefreshing(false);
                            Toast.makeText(getActivity(), "Gagal memuat data, coba lagi.", Toast.LENGTH_LONG).show();
                        }
                    }) {

            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Access the RequestQueue through your singleton class.
            MyApplication.getInstance().addToRequestQueue(stringRequest);
        }else{
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            // Also stops the spinner the caller started, because no response will come to stop it.
            swp.setRefreshing(false);
        }
    }

    /**
     * Does nothing when no dialog exists or it is already closed. The field keeps the dismissed
     * dialog rather than being cleared.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    /**
     * Creates and shows a dialog only while mProgressDialog is null. Because hideProgressDialog
     * does not clear the field, this method shows nothing once any dialog has been created.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Retrieving Data...");
            mProgressDialog.setTitle("Status");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
    }

}
