/*
 * Shows a paged list of individual ("perorangan") transactions fetched from a JSON web service,
 * with pull-to-refresh and a keyword search that pages on its own counter. onCreateView reads
 * login values from the "isLogin" preferences, queues the first page and binds
 * RecyclerAdapterTransaksi to transaksiModelList; each request path then fills that same list from
 * the reply's "cash" array and notifies the adapter. Scrolling to the end asks for the next page,
 * either of the full list or, once a search has set cekInput, of the search results. A swipe
 * leaves search mode and reloads page 1 in place of the current rows. Progress is shown through
 * one shared ProgressDialog field that the replies hide.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.activity.FormAddMuzaki;
import lite.simba.id.go.baznas.simbalite.adapter.RecyclerAdapterTransaksi;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.TransaksiModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionDetector;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.EndlessScrollListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class Transaksi extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in showData over transaksiModelList, so it reads the same list object that the
     * request callbacks add rows to.
     */
    private RecyclerAdapterTransaksi mAdapter;
    /**
     * Replaced in onCreateView, then mutated in place by every request path; the adapter keeps
     * this reference, so the list must not be swapped for a new object once showData has run.
     */
    private List<TransaksiModel> transaksiModelList = new ArrayList<>();
    private RecyclerView recyclerView;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * The one progress dialog that hideProgressDialog closes; loadMoreItems and the search button
     * build a new one into this field, and showProgressDialog builds one only while it is still
     * null.
     */
    private ProgressDialog mProgressDialog; private String cekInput;

    private ConnectionDetector connectionDetector;
    private SwipeRefreshLayout swp;

    AlertDialog.Builder dialog;
    LayoutInflater inflater;
    View dialogView;
    TextView txt_hasil;
    private EditText inputsearch;

    /**
     * Returns a new fragment with no arguments; the context parameter is not read.
     */
    public static Fragment newInstance(Context context) {
        Transaksi transaksi = new Transaksi();
        return transaksi;
    }

    /**
     * Static, so they hold whatever the last onCreateView of any instance read from preferences,
     * and every request builds its query from them.
     */
    private static String email, sessiond, orgfull, simbakey;
    private String usia, lembagalogin,tlplogin,hplogin,nama, alamat, website ,_inputSearch;

    /**
     * current_page counts full-list pages and current_pageS counts search pages; each request
     * method increments or resets its own counter before building the query.
     */
    private int current_page = 0, current_pageS; private int perpage = 0; private int status_code = -1;
    private EditText txt_nama, txt_alamat, txt_usia, txt_website;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_list_transaksi, container, false);
        v.setTag("ContentValues");
        // Each value is null when the key is absent, as after logout; the request methods check
        // simbakey or sessiond for null before sending.
        SharedPreferences getSharedPrefs = getActivity().getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        sessiond = getSharedPrefs.getString("session", null);
        lembagalogin = getSharedPrefs.getString("lembaga", null);
        tlplogin = getSharedPrefs.getString("telp", null);
        hplogin = getSharedPrefs.getString("hp", null);
        email = getSharedPrefs.getString("email", null);
        orgfull = getSharedPrefs.getString("orgfull", null);
        simbakey = getSharedPrefs.getString("smbkey", null);

        // Must exist before showData, which hands this list to the adapter.
        transaksiModelList = new ArrayList<>();
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_transaksi);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.fabAddMuzaki);

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FormAddMuzaki.class);
                startActivity(intent);
            }
        });
        // The request only queues here, so showData still creates the adapter before any reply can
        // add rows and call notifyDataSetChanged on it.
        showProgressDialog();
        // current_page starts at 0, so this first call asks for page 1.
        requestListTransaksi(ConnectionManager.CM_GET_LIST_TRANSAKSI_V2);
        showData();
        // Its three overrides return fixed values: a page count of 0, never last page and never
        // loading.
        recyclerView.setOnScrollListener(new EndlessScrollListener(mLayoutManager){
            @Override
            protected void loadMoreItems() {
                // cekInput is set by cekInputSearch and reset to null by a swipe refresh. After a
                // search, scrolling pages through the search results until the list is refreshed.
                if (cekInput != null) {
                    requestSearch(ConnectionManager.CM_GET_LIST_TRANSAKSI_V2);
                } else {
                    hideProgressDialog();
                    mProgressDialog = new ProgressDialog(getActivity());
                    mProgressDialog.setMessage("Retrieving Data...");
                    mProgressDialog.setTitle("Status");
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();
                    requestListTransaksi(ConnectionManager.CM_GET_LIST_TRANSAKSI_V2);
                }
                // Redraws the rows already held; the new page's rows are added and notified again
                // when its reply arrives.
                mAdapter.notifyDataSetChanged();
            }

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
        });
        swp = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // A SwipeRefreshLayout holds one refresh listener, so the anonymous listener set below
        // replaces this one and handles the swipes.
        swp.setOnRefreshListener(this);
        swp.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // On a swipe with a connection, search mode ends and page 1 is reloaded; without one, the
        // spinner stops and a toast is shown.
        swp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                connectionDetector = new ConnectionDetector(getActivity());
                isInternetPresent = connectionDetector.isConnectingToInternet();
                if(isInternetPresent) {
                    swp.setRefreshing(true);
                    Toast.makeText(getActivity(),"Refresh",Toast.LENGTH_LONG).show();
                    cekInput = null;
                    // Uses CM_GET_LIST_TRANSAKSI, not the V2 endpoint that paging and search use.
                    requestLisRefresh(ConnectionManager.CM_GET_LIST_TRANSAKSI);
                } else {
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(),"Periksa Koneksi Internet Anda...!",Toast.LENGTH_LONG).show();
                }
            }
        });
        return v;
    }

    @Override
    public void onRefresh() {
        // after a short delay, show the refresh animation and check the connection
        new Handler().postDelayed(new Runnable() {
            @Override

            public void run() {
                swp.setRefreshing(true);
                //cek koneksi
                cd = new ConnectionDetector(getActivity());
                isInternetPresent = cd.isConnectingToInternet();
                if(isInternetPresent) {
                    // With a connection only a toast is shown; no request is made from here.
                    Toast.makeText(getActivity(),"List Muzaki",Toast.LENGTH_SHORT).show();
                } else {
                    showAlertDialog(getActivity(), getResources().getString(R.string.no_internet1), getResources().getString(R.string.no_internet2), false);
                }
            }
        }, 2000);
    }

    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        // Wraps the activity in the platform Theme_Dialog style; the context and status arguments
        // are not read.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Dialog));

        // Setting Dialog Title, message and Close button
        alertDialog.setTitle(title).setMessage(message).setCancelable(false).setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        // Showing Alert Message
        AlertDialog alertDialog1 = alertDialog.create();
        // The icon is set on the built dialog, after create, rather than on the builder.
        alertDialog1.setIcon(android.R.drawable.stat_sys_warning);
        alertDialog1.show();

    }

    private void showData() {
        // Builds a new adapter over the current list each time it runs; onCreateView calls it
        // once.
        mAdapter = new RecyclerAdapterTransaksi(getActivity(), transaksiModelList);
        recyclerView.setAdapter(mAdapter);
    }

    private void prepareSampleData() {
        // Appends two fixed rows that differ only in the name field and notifies mAdapter, which
        // must already exist.
        TransaksiModel model = new TransaksiModel("", "", "", "01/01/2017", "08:00:00", "Amil", "01/01/17/ZKT",
                "3170000", "Fulan Muzaki", "Zakat Profesi", "Kas EDC", "Rp.1000", "http://google.com");
        transaksiModelList.add(model);

        model = new TransaksiModel("", "", "", "01/01/2017", "08:00:00", "Amil", "01/01/17/ZKT",
                "3170000", "Muzaki", "Zakat Profesi", "Kas EDC", "Rp.1000","http://google.com");
        transaksiModelList.add(model);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called only because onCreate sets setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_search, menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without this the fragment's search menu item would not be added to the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled; every item, search included, then reaches the
        // superclass call.
        switch(item.getItemId()) {
            case R.id.search:
                AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
                View setView = getLayoutInflater(null).inflate(R.layout.dialog_search, null);
                // Kept in a field because requestSearch reads this field again on every later
                // scroll page, so the text typed here drives all pages of the search.
                inputsearch = (EditText) setView.findViewById(R.id.txt_search);
                myDialog.setView(setView);
                myDialog.setPositiveButton("Search", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                                // Any earlier dialog is dismissed before a new one replaces the
                                // field.
                                hideProgressDialog();
                                mProgressDialog = new ProgressDialog(getActivity());
                                mProgressDialog.setMessage("Retrieving Data...");
                                mProgressDialog.setTitle("Status");
                                mProgressDialog.setIndeterminate(false);
                                mProgressDialog.setCancelable(true);
                                mProgressDialog.show();
                                // a new search starts from the first page
                                current_pageS = 0;
                                // Queues page 1 of the search; current_pageS goes from 0 to 1
                                // inside requestSearch.
                                requestSearch(ConnectionManager.CM_GET_LIST_TRANSAKSI_V2);
                                // The request has only been queued, so this clear runs before its
                                // reply adds rows, and the results replace the old list.
                                transaksiModelList.clear();

                    }
                });
                myDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = myDialog.create();
                dialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the next full-list page and appends its rows; without a simbakey it only shows a toast
     * and leaves current_page unchanged.
     */
    private void requestListTransaksi(final String urls) {
        if (simbakey == null) {
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else {
            String url = urls;
            try {
                // Incremented before the query is built: first call gives p=1, each scroll then
                // gives 2, 3 and so on until a refresh resets it.
                current_page++;
                Map<String, String> params = new HashMap<>();
                params.put("p", String.valueOf(current_page));
                params.put("key", simbakey);
                params.put("org", orgfull);
                params.put("email", email);
                params.put("keyword", "");
                params.put("y", "");
                params.put("tipe", "perorangan");
                params.put("platform", "simbalite");
                // If requestUrl throws IOException, url keeps the bare endpoint passed in, and the
                // request below is still sent.
                url = ConnectionManager.requestUrl(urls, params);

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The same GET request shape is used by all three request methods; only the page
            // value, keyword and list handling differ.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                swp.setRefreshing(false);
                                // A 301 reply stops processing here, so the branch that reads
                                // "cash" runs only for other codes.
                                if (jObj.getString("status_code").equalsIgnoreCase("301")) {
                                    hideProgressDialog();
                                    Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();
                                }
                                else if (jObj.getString("status_code").equalsIgnoreCase("203")) {
                                    hideProgressDialog();
                                    Toast.makeText(getActivity(), "Session Expired", Toast.LENGTH_LONG).show();
                                } else {
                                    // getJSONArray throws when "cash" is missing, which ends up in
                                    // the catch below as a toast.
                                    JSONArray jsonArray = jObj.getJSONArray("cash");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject cash = (JSONObject) jsonArray.get(i);
                                        String date = cash.getString("date");
                                        String amil = cash.getString("amil");
                                        String trans = cash.getString("trans_id");
                                        String npwz = cash.getString("npwz");
                                        String nama = cash.getString("nama");
                                        String total = cash.getString("total");
                                        String bsz = cash.getString("bsz");
                                        // The dialog is hidden here and again after the loop, so
                                        // an empty "cash" array also hides it.
                                        hideProgressDialog();
                                        // The three login values fill the leading slots, each
                                        // row's fields fill the rest, and the slots with no source
                                        // are empty strings.
                                        TransaksiModel model = new TransaksiModel(lembagalogin,tlplogin,hplogin, date, "",
                                                amil, trans, npwz, nama, "",
                                                "", total, bsz);
                                        transaksiModelList.add(model);
                                    }
                                    hideProgressDialog();
                                    // Rows were appended, so the earlier pages stay in the list
                                    // and the new ones follow them.
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception k) {
                                // In this path a parse failure shows only the toast.
                                Toast.makeText(getActivity(), "Json parse error: " + k.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure or timeout hides the dialog, stops the swipe spinner and
                    // shows a connection toast; current_page stays advanced.
                    hideProgressDialog();
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
                }
            }) {
            };
            // First timeout is 50000 ms, then the library's default retry count and backoff
            // multiplier apply.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Reloads page 1 and replaces the list with its rows. Parse errors stop the spinner and show
     * a toast.
     */
    private void requestLisRefresh(final String urls) {
        // Checks sessiond, although the query below is built from simbakey, orgfull and email.
        if (sessiond == null) {
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            swp.setRefreshing(false);
        } else {
            String url = urls;
            try {
                // Example: after pages 1 to 3 were loaded, a refresh asks for p=1, and the next
                // scroll sends p=2 because requestListTransaksi increments from here.
                current_page = 1;
                Map<String, String> params = new HashMap<>();
                params.put("p", String.valueOf(current_page));
                params.put("key", simbakey);
                params.put("org", orgfull);
                params.put("email", email);
                params.put("keyword", "");
                params.put("y", "");
                params.put("tipe", "perorangan");
                params.put("platform", "simbalite");
                url = ConnectionManager.requestUrl(urls, params);

            } catch (IOException e) {
                e.printStackTrace();
            }

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                swp.setRefreshing(false);
                                // Cleared before the status check, so a "301" or "203" reply also
                                // leaves the list empty.
                                transaksiModelList.clear();
                                if (jObj.getString("status_code").equalsIgnoreCase("301")) {
                                    hideProgressDialog();
                                    Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();
                                }
                                else if (jObj.getString("status_code").equalsIgnoreCase("203")) {
                                    hideProgressDialog();
                                    Toast.makeText(getActivity(), "Session Expired", Toast.LENGTH_LONG).show();
                                } else {
                                    JSONArray jsonArray = jObj.getJSONArray("cash");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject cash = (JSONObject) jsonArray.get(i);
                                        String date = cash.getString("date");
                                        String amil = cash.getString("amil");
                                        String trans = cash.getString("trans_id");
                                        String npwz = cash.getString("npwz");
                                        String nama = cash.getString("nama");
                                        String total = cash.getString("total");
                                        String bsz = cash.getString("bsz");
                                        hideProgressDialog();
                                        TransaksiModel model = new TransaksiModel(lembagalogin,tlplogin,hplogin, date, "",
                                                amil, trans, npwz, nama, "",
                                                "", total, bsz);
                                        transaksiModelList.add(model);
                                    }
                                    hideProgressDialog();
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception k) {
                                swp.setRefreshing(false);
                                hideProgressDialog();
                                // The list may already have been cleared above, so notifying here
                                // keeps the view in step with it.
                                mAdapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Json parse error: " + k.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgressDialog();
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
                }
            }) {
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Sends the next page of search results for the text in inputsearch and appends its rows;
     * current_pageS is advanced first, so the search button's reset to 0 makes the first call ask
     * for p=1.
     */
    private void requestSearch(final String urls) {
        if (sessiond == null) {
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else {
            String url = urls;
            try {
                current_pageS++;
                Map<String, String> params = new HashMap<>();
                params.put("p", String.valueOf(current_pageS));
                // The keyword is the text with a "muzaki:" prefix, URL-encoded as UTF-8; typing
                // ali gives muzaki%3Aali.
                params.put("keyword", URLEncoder.encode("muzaki:"+inputsearch.getText().toString(), "UTF-8"));
                params.put("key", simbakey);
                params.put("org", orgfull);
                params.put("email", email);
                params.put("y", "");
                params.put("tipe", "perorangan");
                params.put("platform", "simbalite");
                // Marks search mode from the current field text, so loadMoreItems keeps calling
                // this method until a swipe sets cekInput back to null.
                cekInputSearch();
                url = ConnectionManager.requestUrl(urls, params);

            } catch (IOException e) {
                e.printStackTrace();
            }
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                swp.setRefreshing(false);
                                if (jObj.getString("status_code").equalsIgnoreCase("301")) {
                                    hideProgressDialog();
                                    Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();
                                }
                                else if (jObj.getString("status_code").equalsIgnoreCase("203")) {
                                    hideProgressDialog();
                                    Toast.makeText(getActivity(), "Session Expired", Toast.LENGTH_LONG).show();
                                } else {
                                    JSONArray jsonArray = jObj.getJSONArray("cash");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject cash = (JSONObject) jsonArray.get(i);
                                        String date = cash.getString("date");
                                        String amil = cash.getString("amil");
                                        String trans = cash.getString("trans_id");
                                        String npwz = cash.getString("npwz");
                                        String nama = cash.getString("nama");
                                        String total = cash.getString("total");
                                        String bsz = cash.getString("bsz");
                                        hideProgressDialog();
                                        TransaksiModel model = new TransaksiModel(lembagalogin,tlplogin,hplogin, date,"",
                                                amil, trans, npwz, nama, "",
                                                "", total, bsz);
                                        transaksiModelList.add(model);
                                    }
                                    hideProgressDialog();
                                    // Appended like the full-list path; the search button clears
                                    // the list before the first page, so only later pages
                                    // accumulate.
                                    mAdapter.notifyDataSetChanged();

                                }
                            } catch (Exception k) {
                                Toast.makeText(getActivity(), "Json parse error: " + k.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgressDialog();
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
                }
            }) {
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Shows a dialog only when the field is still null; after the first dialog has been created it
     * stays non-null, which is why the other paths build their own dialog before showing it.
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
        // Does nothing when no dialog exists or it is not showing, so calling it more than once
        // per reply does no harm.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    private void cekInputSearch() {
        // getText().toString() returns a string, so cekInput is non-null after any search, even
        // one with empty text, and scrolling stays in search mode.
        cekInput = inputsearch.getText().toString();
        if (cekInput != null) {
            cekInput = inputsearch.getText().toString();
        } else {
            cekInput = null;
        }
    }

}
