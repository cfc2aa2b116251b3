/*
 * Shows a paged list of uploaded activity photos fetched over HTTP and grows it as the user
 * scrolls. onCreateView reads login values from the "isLogin" preferences, wires the RecyclerView,
 * the add button and the swipe container, asks for the first page, and finally attaches an adapter
 * over the shared uploadKegiatanModelList. requestListPhoto appends the next page and advances
 * current_page, requestLisRefresh clears the list and reloads from page 1, and requestSearch
 * appends search results. All three parse the same "aktivitas" array into UploadKegiatanModel
 * items and then call notifyDataSetChanged on mAdapter. The single progress dialog field is shared
 * by these paths and hidden from their response handlers.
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
import android.widget.EditText;
import android.widget.TextView;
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
import lite.simba.id.go.baznas.simbalite.activity.UploadKegiatanEx;
import lite.simba.id.go.baznas.simbalite.adapter.RecyclerAdapterListUploadImage;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.UploadKegiatanModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionDetector;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.EndlessScrollListener;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListUploadImage extends Fragment  implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static, so the values read from preferences are shared by every instance of this fragment
     * and stay set until the next onCreateView overwrites them.
     */
    private static String sessiond, email, orgfull,simbakey;
    private ProgressDialog mProgressDialog;
    /**
     * The adapter holds this exact list object, so requests add to it or clear it in place rather
     * than replacing it. Only onCreateView assigns a new list, and it does so before showData
     * hands it to the adapter.
     */
    private List<UploadKegiatanModel> uploadKegiatanModelList = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerAdapterListUploadImage mAdapter;
    ConnectionDetector cd;
    TextView txt_hasil;
    View dialogView;
    LayoutInflater inflater;
    Boolean isInternetPresent = false;
    AlertDialog.Builder dialog;
    private EditText txt_nama, txt_alamat, txt_usia, txt_website,inputsearch;
    private String cekInput,nama,alamat,usia,website,_inputSearch;
    /**
     * current_page counts the plain list's pages already requested. It is 0 before the first
     * request, is incremented before each requestListPhoto builds its URL, and is set to 1 by a
     * refresh.
     */
    private int current_page=0,current_pageS,perpage=0;
    private int status_code = -1;
    /**
     * Reset by onCreateView and by a refresh, and read by the scroll listener's isLastPage.
     */
    private boolean lastPageReached = false;
    private ConnectionDetector connectionDetector;
    private SwipeRefreshLayout swp;
    /**
     * Returns a new fragment with no arguments set.
     */
    public static Fragment newInstance(Context context) {
        ListUploadImage f = new ListUploadImage();
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_list_upload_image, container, false);
        view.setTag("ContentValues");

        // Keys that were never stored come back as null. A null simbakey makes requestListPhoto
        // show a toast instead of sending, and a null sessiond does the same for refresh and
        // search.
        SharedPreferences pref = getActivity().getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        sessiond = pref.getString("session", null);
        email = pref.getString("email", null);
        orgfull = pref.getString("orgfull", null);
        simbakey = pref.getString("smbkey", null);
        // Resets the list and the paging state, so a recreated view starts again from an empty
        // list and page 1.
        uploadKegiatanModelList = new ArrayList<>();
        current_page = 0;
        lastPageReached = false;
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // On first creation mAdapter is still null at this point. showData at the end of
        // onCreateView attaches the real adapter.
        recyclerView.setAdapter(mAdapter);
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fabAddImage);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i= new Intent(getActivity(), UploadKegiatanEx.class);
                startActivity(i);

            }
        });

        // Page 1 is requested before showData runs. Volley delivers the response later on the main
        // thread, after onCreateView has returned, so the response's notifyDataSetChanged reaches
        // the adapter that showData created.
        showProgressDialog();
        requestListPhoto(ConnectionManager.CM_Get_List_Photo_Kegiatan);
        // isLoading always returns false. isLastPage turns true once the plain list receives an
        // empty page.
        recyclerView.setOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public boolean isLastPage() {
                return lastPageReached;
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            protected void loadMoreItems() {
                if(cekInput!=null){
                    requestSearch(ConnectionManager.CM_Get_List_Photo_Kegiatan);
                }else{
                    hideProgressDialog();
                    mProgressDialog = new ProgressDialog(getActivity());
                    mProgressDialog.setMessage("Retrieving Data...");
                    mProgressDialog.setTitle("Status");
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();
                    requestListPhoto(ConnectionManager.CM_Get_List_Photo_Kegiatan);
                }
                // Runs before the request returns. The response handler notifies the adapter again
                // once the new items have been added.
                mAdapter.notifyDataSetChanged();
            }
            @Override
            public int getTotalPageCount() {
                return 0;
            }
        });

        swp = view.findViewById(R.id.swipe_container);
        swp.setOnRefreshListener(this);
        swp.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // SwipeRefreshLayout keeps a single listener, so this replaces the fragment set just
        // above. A swipe therefore runs this connectivity check and then requestLisRefresh, not
        // the fragment's own onRefresh.
        swp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                connectionDetector = new ConnectionDetector(getActivity());
                isInternetPresent = connectionDetector.isConnectingToInternet();
                if (isInternetPresent) {
                    swp.setRefreshing(true);
                    Toast.makeText(getActivity(), "Refresh",Toast.LENGTH_LONG).show();
                    requestLisRefresh(ConnectionManager.CM_Get_List_Photo_Kegiatan);
                } else {
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!",Toast.LENGTH_LONG).show();
                }
            }
        });

        showData();
        return view;
    }
    @Override
    public void onRefresh() {
        // Posts to a Handler on the calling thread and runs after 2000 ms. It then turns the
        // spinner on and shows a short toast when connected, or the no-internet alert when not.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swp.setRefreshing(true);
                cd = new ConnectionDetector(getActivity());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    Toast.makeText(getActivity(), "List Muzaki",Toast.LENGTH_SHORT).show();
                } else {
                    showAlertDialog(getActivity(),getResources().getString(R.string.no_internet1),getResources().getString(R.string.no_internet2), false);
                }
            }
        }, 2000);
    }
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        // The dialog is built with setCancelable(false), so the back key and outside taps do not
        // close it. Only the Close button, which cancels it, does.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Dialog));
        // Setting Dialog Title
        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(message);

        alertDialog.setCancelable(false).setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.setIcon(android.R.drawable.stat_sys_warning);
        alert.show();
    }
    private void showData() {
        // Creates a new adapter over the current list each time it is called and replaces the one
        // on the RecyclerView.
        mAdapter = new RecyclerAdapterListUploadImage(getActivity(), uploadKegiatanModelList);
        recyclerView.setAdapter(mAdapter);
    }
    /**
     * Sends a GET for the next page of the plain list. Without simbakey it only shows a toast and
     * leaves current_page unchanged. Otherwise current_page is incremented before the URL is
     * built, so the first call after onCreateView asks for p=1 and each later call asks for the
     * page after that.
     */
    private void requestListPhoto(final String urli) {
        if (simbakey == null) {
            Toast.makeText(getActivity(),"Mohon lakukan request ulang, logout kemudian login kembali.",Toast.LENGTH_SHORT).show();
        } else {
            String urlx = urli;
            // If requestUrl throws IOException, urlx keeps the bare base URL with no query
            // parameters and the request is still sent, with current_page already incremented.
            try {
                current_page++;
                Map<String, String> paramsx = new HashMap<>();
                paramsx.put("p", String.valueOf(current_page));
                paramsx.put("key", simbakey);
                paramsx.put("org", orgfull);
                paramsx.put("platform", "simbalite");
                paramsx.put("rh", Utils.getSaltString());
                urlx = ConnectionManager.requestUrl(urli, paramsx);
            } catch (IOException e) {
                e.printStackTrace();
            }

            StringRequest strReqs = new StringRequest(Request.Method.GET, urlx, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // The swipe spinner stops as soon as the body parses as JSON, whether or
                        // not the page is accepted.
                        swp.setRefreshing(false);
                        String stats = json.getString("status_code");
                        // status_code is compared as a string, and a body without it throws into
                        // the catch. On "301" the handler shows a toast and adds nothing, and
                        // current_page stays advanced.
                        if (stats.equalsIgnoreCase("301")) {
                            hideProgressDialog();
                            Toast.makeText(getActivity(),"Page is Forbidden",Toast.LENGTH_LONG).show();
                        } else {
                            // Parsing json
                            JSONArray arr = json.getJSONArray("aktivitas");
                            // Every field is read with getString, so a missing field throws. The
                            // catch then drops the rest of the page, but items already added stay
                            // in the list.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject arrdata = (JSONObject) arr.get(i);
                                String deskripsi = arrdata.getString("deskripsi");
                                String foto = arrdata.getString("foto");
                                String longitude = arrdata.getString("longitude");
                                String latitude = arrdata.getString("latitude");
                                String tanggal = arrdata.getString("tanggal");
                                String amil = arrdata.getString("amil");
                                String amil_foto = arrdata.getString("amil_foto");
                                String id = arrdata.getString("id");
                                String id_telegram = arrdata.getString("id_telegram");
                                // The dialog is also hidden after the loop, for an empty array.
                                hideProgressDialog();
                                UploadKegiatanModel upk = new UploadKegiatanModel(deskripsi, foto, longitude, latitude, amil, tanggal,amil_foto,id_telegram,id);
                                uploadKegiatanModelList.add(upk);
                                hideProgressDialog();
                            }
                            if (arr.length() == 0) {
                                lastPageReached = true;
                            }
                            hideProgressDialog();
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e){
                        // Notifying the adapter here makes any items added before the failure
                        // visible. current_page is not stepped back, so the next scroll asks for
                        // the following page.
                        hideProgressDialog();
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(),"Json parse error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors hide the dialog and the swipe spinner, show a toast and step
                    // the page back, so the next scroll asks for the failed page again.
                    current_page--;
                    hideProgressDialog();
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!",Toast.LENGTH_LONG).show();
                }
            }) {
            };

            // Sets a 50000 ms timeout, one retry and a backoff multiplier of 1.0. Volley adds
            // timeout × multiplier for the retry, so the second attempt waits up to 100000 ms. The
            // refresh and search requests keep Volley's default policy.
            strReqs.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            MyApplication.getInstance().addToRequestQueue(strReqs);
        }
    }
    /**
     * Reloads from page 1. A null sessiond only stops the spinner and shows a toast. Otherwise the
     * list is cleared on success before the page is added, so the adapter shows only the first
     * page.
     */
    private void requestLisRefresh(final String urlr) {
        if (sessiond == null) {
            Toast.makeText(getActivity(),"Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            swp.setRefreshing(false);
        } else {

            String urlre = urlr;
            try {
                // With current_page already 1, the next scroll's requestListPhoto increments it
                // and asks for p=2. Resetting lastPageReached lets scrolling load more again after
                // the end of the list had been reached.
                current_page =1;
                lastPageReached = false;
                Map<String, String> paramsr = new HashMap<>();
                paramsr.put("p", String.valueOf(current_page));
                paramsr.put("key", simbakey);
                paramsr.put("org", orgfull);
                paramsr.put("platform", "simbalite");
                paramsr.put("rh", Utils.getSaltString());
                urlre = ConnectionManager.requestUrl(urlr, paramsr);
            } catch (IOException e) {
                e.printStackTrace();
            }
            StringRequest strReqf = new StringRequest(Request.Method.GET, urlre, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        swp.setRefreshing(false);
                        JSONArray arr = json.getJSONArray("aktivitas");
                        // The list is cleared only after the body and its "aktivitas" array have
                        // parsed, so a malformed response leaves the old items on screen.
                        uploadKegiatanModelList.clear();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject arrdata = (JSONObject) arr.get(i);
                            String deskripsi = arrdata.getString("deskripsi");
                            String foto = arrdata.getString("foto");
                            String longitude = arrdata.getString("longitude");
                            String latitude = arrdata.getString("latitude");
                            String tanggal = arrdata.getString("tanggal");
                            String amil = arrdata.getString("amil");
                            String amil_foto = arrdata.getString("amil_foto");
                            String id = arrdata.getString("id");
                            String id_telegram = arrdata.getString("id_telegram");

                            hideProgressDialog();
                            UploadKegiatanModel upk = new UploadKegiatanModel(deskripsi, foto, longitude, latitude, amil, tanggal,amil_foto,id_telegram,id);
                            uploadKegiatanModelList.add(upk);
                            hideProgressDialog();
                        }
                        mAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        Toast.makeText(getActivity(),"Json parse error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!",Toast.LENGTH_LONG).show();
                }
            }) {
            };
            // Queued with Volley's default retry policy, unlike requestListPhoto.
            MyApplication.getInstance().addToRequestQueue(strReqf);
        }
    }

    /**
     * Appends search results and never clears the list or changes current_page. It is called from
     * loadMoreItems whenever cekInput is non-null. A null sessiond only shows a toast.
     */
    private void requestSearch(final String urls) {
        if (sessiond == null) {
            Toast.makeText(getActivity(),"Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else {

            String urlse = urls;
            try {
                current_pageS++;
                Map<String, String> params = new HashMap<>();
                params.put("p", String.valueOf(current_page));
                params.put("key", simbakey);
                params.put("org", orgfull);
                params.put("platform", "simbalite");
                params.put("rh", Utils.getSaltString());
                urlse = ConnectionManager.requestUrl(urls, params);
            } catch (IOException e) {
                e.printStackTrace();
            }
            StringRequest strReqs = new StringRequest(Request.Method.GET, urlse, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        swp.setRefreshing(false);

                        String stats = json.getString("status_code");
                        if (stats.equalsIgnoreCase("301")) {
                            hideProgressDialog();
                            Toast.makeText(getActivity(),"Page is Forbidden",Toast.LENGTH_LONG).show();
                        } else {
                            // Parsing json
                            JSONArray arr = json.getJSONArray("aktivitas");
                            // An empty array shows a last-page toast but leaves lastPageReached
                            // unchanged, so scrolling can call this again.
                            if (arr.length() == 0) {
                                hideProgressDialog();
                                Toast.makeText(getActivity(),"Halaman terakhir/Data tidak ditemukan, silahkan refresh halaman",Toast.LENGTH_LONG).show();
                            }
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject arrdata = (JSONObject) arr.get(i);
                                String deskripsi = arrdata.getString("deskripsi");
                                String foto = arrdata.getString("foto");
                                String longitude = arrdata.getString("longitude");
                                String latitude = arrdata.getString("latitude");
                                String tanggal = arrdata.getString("tanggal");
                                String amil = arrdata.getString("amil");
                                String amil_foto = arrdata.getString("amil_foto");
                                String id = arrdata.getString("id");
                                String id_telegram = arrdata.getString("id_telegram");

                                hideProgressDialog();
                                UploadKegiatanModel upk = new UploadKegiatanModel(deskripsi, foto, longitude, latitude, amil, tanggal,amil_foto,id_telegram,id);
                                uploadKegiatanModelList.add(upk);
                                hideProgressDialog();

                            }
                            mAdapter.notifyDataSetChanged();

                        }

                    } catch (Exception e) {
                        // A parse failure only shows a toast asking the user to request again.
                        // This handler hides no dialog, and items added before the failure stay in
                        // the list.
                        Toast.makeText(getActivity(),"Error: " + e.getMessage() + "Please request again.", Toast.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
            };


            MyApplication.getInstance().addToRequestQueue(strReqs);
        }
    }
    /**
     * Creates and shows a dialog only while the field is null. hideProgressDialog dismisses the
     * dialog without clearing the field, so later calls show nothing.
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
    private void hideProgressDialog() {
        // Acts only on a showing dialog, so the repeated calls inside the parse loops have no
        // effect after the first. The dismissed instance stays in mProgressDialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    private void cekInputSearch(){
        // Copies the search box text into cekInput, whose null or non-null value decides which
        // path loadMoreItems takes.
        cekInput = inputsearch.getText().toString();
        if (cekInput != null) {
            cekInput = inputsearch.getText().toString();
        }else{
            cekInput=null;
        }
    }
}
