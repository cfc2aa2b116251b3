/*
 * Shows the signed-in user's attendance records in a scrolling list, fetched page by page over
 * HTTP with Volley and filled from the JSON "presensi" array. On view creation it reads session
 * and profile values from shared preferences, connects the list to an adapter built over
 * confirmModelList, shows a progress dialog and requests the first page. Scrolling asks for the
 * next page, and pull-to-refresh goes back to page 1 and replaces the list. Both request paths
 * share current_page and confirmModelList, and they send a request only while a session value is
 * stored. The floating button opens the attendance form screen.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import lite.simba.id.go.baznas.simbalite.activity.FormPresensi;
import lite.simba.id.go.baznas.simbalite.adapter.PresensiVoAdapter;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.PresensiVoModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionDetector;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.EndlessScrollListener;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PresensiVo extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built over confirmModelList; both response handlers add to or clear that same list object
     * and then call notifyDataSetChanged.
     */
    private PresensiVoAdapter mAdapter;

    /**
     * Shared by the first load and load-more. After a dismiss the field stays non-null, so
     * showProgressDialog will not show it again, and loadMoreItems builds a fresh dialog itself.
     */
    private ProgressDialog mProgressDialog;
    private boolean fabExpanded = false;
    private JSONObject jsonObject;
    /**
     * Rows in display order. Load-more appends each page's records, and refresh clears the list
     * before adding page 1.
     */
    private List<PresensiVoModel> confirmModelList = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * Per-row values such as tglpresensi and dateci are overwritten for each JSON record just
     * before its model is built. sessiond, org, smbkey, nama and idcheckin come from shared
     * preferences in onCreateView.
     */
    private String sessiond,foto,org,nama,emaildb,niad,smbkey,tglpresensi,status,presence,lokasipresens,
            locationid,dateci,dateco,idcheckin,idpresence;
    Boolean isInternetPresent = false;

    ConnectionDetector cd;
    /**
     * Last page number requested. It starts at 0 and requestListPresensi adds 1 before sending, so
     * the first load asks for p=1 and the next scroll for p=2. requestLisRefresh sets it to 1, so
     * after a refresh the next scroll asks for p=2 again.
     */
    private int current_page = 0;
    private int perpage = 0;
    private int status_code = -1;

    private static final String KEY_TITLE = "key_title";

    private ConnectionDetector connectionDetector;
    private SwipeRefreshLayout swp;
    FloatingActionButton fab;
    private ViewGroup root;
    private int current_pageS = 0;
    public PresensiVo() {

    }

    /**
     * Stores the title in the arguments bundle under KEY_TITLE, which the framework keeps when it
     * re-creates the fragment.
     */
    public static PresensiVo newInstance(String title) {
        PresensiVo fragment = new PresensiVo();
        Bundle b = new Bundle();
        b.putString(KEY_TITLE, title);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_presensi_vo, container, false);
        v.setTag("ContentValues");
        // The "isLogin" preferences supply the session that gates every request, plus org and
        // smbkey, which are sent as query parameters, and the name shown on each row. Any missing
        // entry comes back null.
        final SharedPreferences preferencesD = getActivity().getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        sessiond = preferencesD.getString("session", null);
        emaildb = preferencesD.getString("email", null);
        foto = preferencesD.getString("photo", null);
        org = preferencesD.getString("orgfull", null);
        smbkey = preferencesD.getString("smbkey", null);
        nama = preferencesD.getString("name", null);

        SharedPreferences preferencesCS = getActivity().getSharedPreferences("detailProfile", Context.MODE_PRIVATE);
        niad = preferencesCS.getString("nia", null);

        SharedPreferences preferencesCE = getActivity().getSharedPreferences("roleEventshared", Context.MODE_PRIVATE);
        // The idPanitia value is sent as the id parameter of every list request.
        idcheckin = preferencesCE.getString("idPanitia", null);

        // Reset so that a re-created view starts from an empty list and page 0, which makes the
        // first request fetch page 1.
        confirmModelList = new ArrayList<>();
        current_page = 0;
        recyclerView = (RecyclerView) v.findViewById(R.id.list_recycle);

       fab = (FloatingActionButton) v.findViewById(R.id.fabAddpresensi);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent kegiatanCkeckin = new Intent(getActivity(), FormPresensi.class);
                startActivity(kegiatanCkeckin);
            }
        });



        recyclerView = (RecyclerView) v.findViewById(R.id.list_recycle);
        mAdapter = new PresensiVoAdapter(getActivity(), confirmModelList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // The dialog is shown before the request so it covers the first load; the response and
        // error handlers hide it.
        showProgressDialog();
        requestListPresensi(ConnectionManager.CM_GET_LIST_PRESENSI);

        //SCROOOLLLING ITEM
        recyclerView.setOnScrollListener(new EndlessScrollListener(layoutManager) {

            // These three overrides return constants and do not consult current_page or any
            // response.
            @Override
            public int getTotalPageCount() {
                return 0;
            }

            @Override
            public boolean isLastPage() {
                return false;
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            // Dismisses any current dialog, shows a new one, then asks for the next page. The rows
            // arrive later in the response handler, which notifies the adapter again.
            @Override
            protected void loadMoreItems() {
                hideProgressDialog();
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage("Retrieving Data...");
                mProgressDialog.setTitle("Status Presensi");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
                requestListPresensi(ConnectionManager.CM_GET_LIST_PRESENSI);
                mAdapter.notifyDataSetChanged();
            }
        });

        swp = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swp.setOnRefreshListener(this);
        swp.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Connectivity is checked before the spinner is turned on. When offline, a toast is
        // shown and the refresh indicator is turned off.
        swp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                connectionDetector = new ConnectionDetector(getActivity());
                isInternetPresent = connectionDetector.isConnectingToInternet();
                if (isInternetPresent) {
                    swp.setRefreshing(true);
                    // requestLisRefresh goes back to page 1, and its response or error handler
                    // turns the spinner off.
                    requestLisRefresh(ConnectionManager.CM_GET_LIST_PRESENSI);
                } else {
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
                }
            }
        });
        return v;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onRefresh() {
        // The connectivity check and the request run 200 ms after the refresh callback, on the
        // looper of the thread that created this Handler.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                swp.setRefreshing(true);
                // cek koneksi sebelum refresh data
                cd = new ConnectionDetector(getActivity());
                isInternetPresent = cd.isConnectingToInternet();
                // check internet connection
                if (isInternetPresent)
                    // lakukan refresh list aaray listdata
                {
                    Toast.makeText(getActivity(), "Refreash", Toast.LENGTH_SHORT).show();
                    requestLisRefresh(ConnectionManager.CM_GET_LIST_PRESENSI);
                } else {
                    // notif koneksi
                    showAlertDialog(getActivity(), getResources().getString(R.string.no_internet1), getResources().getString(R.string.no_internet2), false);
                }
            }
        }, 200);
    }

    //DIALOG ALERT
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        // Builds a non-cancelable dialog over the activity, themed with Theme_Dialog. Its only
        // exit is the Close button, which cancels it.
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(),
                        android.R.style.Theme_Dialog));
        alertDialog2.setTitle(title).setMessage(message).setCancelable(false)
                .setNegativeButton("Close",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = alertDialog2.create();
        alert11.setIcon(android.R.drawable.stat_sys_warning);
        alert11.show();

    }


    /**
     * Appends the next page. For example, with current_page at 2 it sends p=3 along with org, key,
     * id and r to ConnectionManager.requestUrl. If that call throws IOException, the stack trace
     * is printed and the bare endpoint is requested instead.
     */
    private void requestListPresensi(String url) {
        // Without a stored session no request is made, and a toast asks the user to log out and
        // log in again.
        if (sessiond != null) {
            try {
                current_page = current_page + 1;
                Map<String, String> params = new HashMap();
                params.put("p", String.valueOf(current_page));
                params.put("org", org);
                params.put("key", smbkey);
                params.put("id", idcheckin);
                params.put("r", Utils.getSaltString());
                url = ConnectionManager.requestUrl(url,params);
            } catch (IOException e) {
                e.printStackTrace();
            }

            StringRequest strReq = new StringRequest(Request.Method.GET,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        jsonObject = new JSONObject(response);
                        swp.setRefreshing(false);
                        // The body must be a JSON object with a status_code string. A value of
                        // "301" only hides the dialog and shows a toast, and it adds or clears no
                        // rows.
                        String status = jsonObject.getString("status_code");
                        if (status.equalsIgnoreCase("301")) {
                            hideProgressDialog();
                            Toast.makeText(getActivity(), "Page is Forbidden",Toast.LENGTH_LONG).show();
                        } else {
                            JSONArray listEvengsq = jsonObject.getJSONArray("presensi");
                            // An empty array gives a toast. The loop below then runs zero times
                            // and the adapter is still notified.
                            if (listEvengsq == null || listEvengsq.equals("") || listEvengsq.equals(null) || listEvengsq.length() == 0) {
                                Toast.makeText(getActivity(), "Silahkan lakukan presensi pertama anda", Toast.LENGTH_LONG).show();
                            }
                            // Each record needs id, tanggal, status, checkin, checkout, lokasi and
                            // lokasi_id. A missing key makes getString throw into the catch below,
                            // and any records already added stay in the list.
                            for (int i = 0; i < listEvengsq.length(); i++) {
                                JSONObject obj = (JSONObject) listEvengsq.get(i);
                                idpresence = obj.getString("id");
                                tglpresensi = obj.getString("tanggal");
                                presence = obj.getString("status");
                                dateci = obj.getString("checkin");
                                dateco = obj.getString("checkout");
                                lokasipresens = obj.getString("lokasi");
                                locationid = obj.getString("lokasi_id");
                                hideProgressDialog();
                                PresensiVoModel presensiModel;
                                // The model is built from the stored user name plus the record's
                                // fields, with "" and "note" passed as fixed arguments.
                                presensiModel = new PresensiVoModel(nama,tglpresensi,lokasipresens,idpresence,dateci,dateco,"","note",presence,locationid);
                                confirmModelList.add(presensiModel);
                                hideProgressDialog();
                            }
                            hideProgressDialog();
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception err) {
                        // Any exception, including a body that is not JSON, is reported in a
                        // toast. The dialog is still hidden after the try.
                        Toast.makeText(getActivity(), "Json parse error: " + err.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    hideProgressDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgressDialog();
                    Toast.makeText(getActivity(), "Gagal memuat data, periksa koneksi internet anda.", Toast.LENGTH_LONG).show();
                }
            }) {
            };

            // Volley waits 50000 ms on the first attempt and uses its default retry count and
            // backoff multiplier.
            strReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq);
        } else {

            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the same request as requestListPresensi but always for page 1, and on success it
     * clears the list first so that page replaces everything loaded before. It does not test
     * status_code; a body without a presensi array throws into the catch and leaves the list
     * unchanged.
     */
    private void requestLisRefresh(String url) {
        if (sessiond != null) {
            try {
                current_page = 1;
                Map<String, String> params = new HashMap();
                params.put("p", String.valueOf(current_page));
                params.put("org", org);
                params.put("key", smbkey);
                params.put("id", idcheckin);
                params.put("r", Utils.getSaltString());
                url = ConnectionManager.requestUrl(url,params);
            } catch (IOException e) {
                e.printStackTrace();
            }
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        jsonObject = new JSONObject(response);
                        swp.setRefreshing(false);

                        JSONArray listEvengsq = jsonObject.getJSONArray("presensi");
                        // The list is cleared only after the array has been read, so the old rows
                        // remain when the body cannot be parsed.
                        confirmModelList.clear();
                        for (int i = 0; i < listEvengsq.length(); i++) {
                            JSONObject obj = (JSONObject) listEvengsq.get(i);
                            idpresence = obj.getString("id");
                            tglpresensi = obj.getString("tanggal");
                            presence = obj.getString("status");
                            dateci = obj.getString("checkin");
                            dateco = obj.getString("checkout");
                            lokasipresens = obj.getString("lokasi");
                            locationid = obj.getString("lokasi_id");
                            hideProgressDialog();
                            PresensiVoModel presensiModel;
                            presensiModel = new PresensiVoModel(nama,tglpresensi,lokasipresens,idpresence,dateci,dateco,"","note",presence,locationid);
                            confirmModelList.add(presensiModel);
                            hideProgressDialog();
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception err) {
                        Toast.makeText(getActivity(), "Json parse error: " + err.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // An error stops the refresh spinner and shows a toast; the progress dialog is
                    // left as it is here.
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(), "Gagal memuat data, periksa koneksi internet anda.", Toast.LENGTH_LONG).show();
                }
            }) {
            };

            strReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq);
        } else {
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            // Without a session the spinner is stopped here, since no response will arrive to stop
            // it.
            swp.setRefreshing(false);
        }
    }

    /**
     * Does nothing when no dialog exists or it is not showing, so the response handlers can call
     * it several times for one response.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    /**
     * Creates and shows the dialog only if none was ever made. Once the field is set this does
     * nothing, even after that dialog has been dismissed.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Retrieving Data...");
            mProgressDialog.setTitle("Status Presensi");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
    }
}
