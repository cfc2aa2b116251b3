/*
 * Shows a paged list of perorangan records fetched with Volley GET requests, and lets the user
 * swipe to reload, scroll for more and search by keyword. onCreateView reads the login values from
 * the "isLogin" preferences into static fields, wires up the list, the add button, the scroll
 * listener and the swipe listener, and asks for page 1. requestListMuzaki, requestLisRefresh and
 * requestSearch each build a query from those fields and parse the "muzaki" array into MuzakiModel
 * objects. They put those objects into muzakiModelList and notify the adapter that showData binds
 * to that same list. Plain paging counts in current_page and search paging in current_pageS, and
 * cekInput tells the scroll listener which of the two to continue.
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
import lite.simba.id.go.baznas.simbalite.adapter.RecyclerAdapterMuzaki;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.MuzakiModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionDetector;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.EndlessScrollListener;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A fragment that implements OnRefreshListener itself, but the swipe is handled by the separate
 * anonymous listener set in onCreateView; see onRefresh below.
 */
public class Muzaki extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Backing list handed to RecyclerAdapterMuzaki in showData. Response callbacks add to it and
     * then call notifyDataSetChanged, so it must be the same object the adapter holds.
     * onCreateView replaces it before showData builds the new adapter.
     */
    private List<MuzakiModel> muzakiModelList = new ArrayList<>();
    /**
     * Static, so these login values are shared by every instance of this class. onCreateView
     * reloads all four from preferences each time, and each is null when its key is missing, which
     * the request methods check before sending.
     */
    private static String sessiond;
    private static String email;
    private static String simbakey;
    private static String orgfull;
    private ProgressDialog mProgressDialog;
    private SwipeRefreshLayout swp;
    private RecyclerView recyclerView;
    private RecyclerAdapterMuzaki mAdapter;
    private ConnectionDetector connectionDetector;

    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    AlertDialog.Builder dialog;
    TextView txt_hasil;

    View dialogView;
    LayoutInflater inflater;

    /**
     * Last plain-list page asked for. requestListMuzaki increments before sending, so 0 means page
     * 1 goes out next.
     */
    private int current_page = 0;
    /**
     * Last search page asked for. The Search button resets it to 0 and requestSearch increments it
     * before sending.
     */
    private int current_pageS;
    private int perpage = 0;
    private EditText inputsearch;
    /**
     * Non-null while the list shows search results. An empty search still counts, since an empty
     * string is non-null.
     */
    private String cekInput;
    private int status_code = -1;
    private String _inputSearch;
    private EditText txt_nama;
    private EditText txt_alamat;
    private EditText txt_usia;
    private EditText txt_website;
    private String nama;
    private String alamat;
    private String usia;
    private String website;

    /**
     * Returns a fresh fragment with no arguments set.
     */
    public static Fragment newInstance(Context context){
        Muzaki fragment = new Muzaki();
        return fragment;
    }

    public Muzaki(){

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View MasterMuzaki = inflater.inflate(R.layout.item_list_mustahik, container, false);
        MasterMuzaki.setTag("ContentValues");

        // Mode 0 is Context.MODE_PRIVATE. Reading the values on each view creation picks up a
        // newer login the next time the view is built.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("isLogin", 0);
        sessiond = sharedPreferences.getString("session", null);
        email = sharedPreferences.getString("email", null);
        orgfull = sharedPreferences.getString("orgfull", null);
        simbakey = sharedPreferences.getString("smbkey", null);

        // Each view creation starts a new empty list, unfiltered from page 1, also when the
        // fragment itself is kept.
        muzakiModelList = new ArrayList<>();
        current_page = 0;
        cekInput = null;

        recyclerView = (RecyclerView) MasterMuzaki.findViewById(R.id.recycler_view);

        // Vertical and not reversed. The same instance is handed to the EndlessScrollListener
        // below.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        FloatingActionButton btnAddMuzaki = (FloatingActionButton) MasterMuzaki.findViewById(R.id.fabAddMuzaki);
        btnAddMuzaki.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens FormAddMuzaki. Nothing in this class reloads the list when that screen
                // returns, so a new entry shows after a swipe refresh or a new view.
                Intent intent = new Intent(getActivity(), FormAddMuzaki.class);
                startActivity(intent);
            }
        });

        // Page 1 is requested before the adapter is made. showData at the end of this method runs
        // synchronously, before Volley can deliver the answer on the main thread, so mAdapter
        // exists by the time the response calls notifyDataSetChanged.
        showProgressDialog();
        requestListMuzaki(ConnectionManager.CM_GET_LIST_MUZAKI);

        // The fixed answers below give EndlessScrollListener no page count, no last page and no
        // busy state from this fragment. When it calls loadMoreItems is decided inside that class.
        recyclerView.setOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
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

            // cekInput is set by a search and cleared when a swipe refresh or a new view shows
            // the unfiltered list, so a scroll continues the list that is shown.
            @Override
            protected void loadMoreItems() {

                // After a search, further pages continue the search results
                if (cekInput != null){
                    requestSearch(ConnectionManager.CM_GET_LIST_MUZAKI);
                } else {
                    // Any dialog still showing is closed first, and then a new one is assigned
                    // directly, because showProgressDialog does nothing once the field is
                    // non-null.
                    hideProgressDialog();
                    mProgressDialog = new ProgressDialog(getActivity());
                    mProgressDialog.setMessage("Retrieving Data...");
                    mProgressDialog.setTitle("Status");
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();

                    requestListMuzaki(ConnectionManager.CM_GET_LIST_MUZAKI);
                }

                // Runs right after the request is queued, before its answer arrives. The response
                // listeners notify again after adding rows.
                mAdapter.notifyDataSetChanged();
            }
        });

        swp = (SwipeRefreshLayout) MasterMuzaki.findViewById(R.id.swipe_container);
        swp.setOnRefreshListener(this);
        swp.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A swipe reloads from page 1 through requestLisRefresh. Without a connection it stops
        // the spinner and shows a toast.
        swp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                connectionDetector = new ConnectionDetector(getActivity());
                isInternetPresent = connectionDetector.isConnectingToInternet();
                if (isInternetPresent) {
                    swp.setRefreshing(true);
                    Toast.makeText(getActivity(), "Refresh", Toast.LENGTH_LONG).show();
                    // The list is cleared only when the answer parses, so a failed refresh keeps
                    // the rows already shown.
                    requestLisRefresh(ConnectionManager.CM_GET_LIST_MUZAKI);
                } else {
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Binds a new adapter to the list replaced at the top of this method. It must come after
        // that reset, or the adapter would hold the old list while callbacks add to the new one.
        showData();
        return MasterMuzaki;
    }

    /**
     * SwipeRefreshLayout keeps a single listener, and the anonymous one set in onCreateView
     * replaces this fragment on swp, so a swipe runs that listener rather than this body. When
     * called, this waits 2000 ms, turns the spinner on, and shows either a toast or, without a
     * connection, the no-internet alert. It sends no request.
     */
    @Override
    public void onRefresh() {
        final Handler refresh = new Handler();
        refresh.postDelayed(new Runnable() {
            public void run() {
                swp.setRefreshing(true);
                cd = new ConnectionDetector(getActivity());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    Toast.makeText(getActivity(), "List Muzaki", Toast.LENGTH_SHORT).show();
                } else {
                    showAlertDialog(getActivity(), getResources().getString(R.string.no_internet1), getResources().getString(R.string.no_internet2), false);
                }
            }
        }, 2000);
    }

    /**
     * Shows a dialog in the Theme_Dialog style that cannot be cancelled, so back presses and
     * touches outside do nothing and only Close dismisses it. The warning icon is set on the
     * created dialog just before it is shown.
     */
    public void showAlertDialog(final Context context, String title, String message, final Boolean aBoolean) {
        AlertDialog alertDialog;

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Dialog));
        builder
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog = builder.create();
        alertDialog.setIcon(android.R.drawable.stat_sys_warning);
        alertDialog.show();
    }

    /**
     * Each call makes a new adapter over whatever object muzakiModelList holds at that moment and
     * puts it on the RecyclerView.
     */
    private void showData() {
        mAdapter = new RecyclerAdapterMuzaki(getActivity(), muzakiModelList);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the host would not offer this fragment's menu, so the search item
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here. For every item, including search, the result of
        // the superclass is returned.
        switch (item.getItemId()) {
            case R.id.search:
                final AlertDialog.Builder alb = new AlertDialog.Builder(getActivity());
                LayoutInflater layoutInflater = getLayoutInflater(null);
                View formSearch = layoutInflater.inflate(R.layout.dialog_search, null);

                // Kept in a field because requestSearch and cekInputSearch read this EditText
                // later, including for scroll-triggered pages long after the dialog has closed.
                inputsearch = (EditText)formSearch.findViewById(R.id.txt_search);

                alb.setView(formSearch);
                alb.setPositiveButton("Search", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mProgressDialog = new ProgressDialog(getActivity());
                        mProgressDialog.setMessage("Retrieving Data...");
                        mProgressDialog.setTitle("Status");
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setCancelable(true);
                        mProgressDialog.show();

                        // Worked example: Search resets the counter to 0, requestSearch sends p=1,
                        // and the next scroll in search mode sends p=2. The list is emptied first,
                        // so the results replace the plain list rather than follow it.
                        current_pageS = 0;
                        muzakiModelList.clear();
                        mAdapter.notifyDataSetChanged();

                        requestSearch(ConnectionManager.CM_GET_LIST_MUZAKI);
                    }
                });

                alb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog AlertDialog =  alb.create();
                AlertDialog.show();

        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for the next plain-list page and adds its rows. Worked example: after onCreateView
     * current_page is 0, so this sends p=1, and one scroll later p=2. If that request fails, the
     * error listener steps back to 1 and the next scroll sends p=2 again. This method checks
     * simbakey, while the other request methods check sessiond. With no key, nothing is sent and
     * current_page stays as it is.
     */
    private void requestListMuzaki(final String url) {

        String final_url = url;

        if(simbakey == null){
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else {
            try {
                current_page++;
                Map<String, String> params = new HashMap<>();
                params.put("p",String.valueOf(current_page));
                params.put("key", simbakey);
                params.put("org", orgfull);
                // The keyword is empty for the plain list. requestSearch sends the typed text
                // under the same name.
                params.put("keyword", "");
                params.put("tipe", "perorangan");
                params.put("platform", "simbalite");
                params.put("email", email);
                // If requestUrl throws, final_url keeps the bare url and the request is still
                // queued, without these parameters.
                final_url = ConnectionManager.requestUrl(url, params);
            } catch (IOException e) {
                e.printStackTrace();
            }


            final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    final_url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    // The spinner stops as soon as the body parses as JSON, before
                                    // the status check.
                                    swp.setRefreshing(false);


                                    // status_code is read with getString, so a numeric 301 matches
                                    // as well as "301". A missing status_code or "muzaki" key
                                    // throws into the empty catch, leaving the list and the dialog
                                    // unchanged. An empty page closes the dialog after the loop.
                                    if (json.getString("status_code").equalsIgnoreCase("301")){
                                        hideProgressDialog();
                                        Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();
                                    } else {
                                        JSONArray responseArray = json.getJSONArray("muzaki");

                                        for (int i = 0; i < responseArray.length(); i++){
                                            // A record missing any of the six keys throws into the
                                            // catch below. Rows already added from this page stay
                                            // in muzakiModelList.
                                            JSONObject muzakiObj = (JSONObject) responseArray.get(i);

                                            String regno = muzakiObj.getString("regno");
                                            String nama = muzakiObj.getString("nama");
                                            String no_npwz = muzakiObj.getString("npwz");
                                            String date = muzakiObj.getString("date");
                                            String email = muzakiObj.getString("email");
                                            String handphone = muzakiObj.getString("handphone");

                                            // Calls after the first do nothing, because
                                            // hideProgressDialog acts only while the dialog is
                                            // showing.
                                            hideProgressDialog();

                                            // The constructor takes nama, date, regno, npwz, email
                                            // and handphone in that order, which differs from the
                                            // order the keys are read above.
                                            MuzakiModel muzakiModel = new MuzakiModel(nama, date, regno, no_npwz, email, handphone);
                                            muzakiModelList.add(muzakiModel);

                                            hideProgressDialog();
                                        }

                                        hideProgressDialog();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e){

                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed page closes the dialog and the spinner, says so and
                                // steps the page back, so the next scroll asks for it again.
                                if (getActivity() == null) return;
                                current_page--;
                                hideProgressDialog();
                                swp.setRefreshing(false);
                                Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
                            }
                        }
                ) {
            };

            // Sets a 50000 ms timeout per attempt, with Volley's default retry count and backoff
            // multiplier. Every request in this class uses the same policy.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued on the app-wide Volley queue from MyApplication. Volley delivers callbacks on
            // the main thread, so the listeners can touch views and the list directly.
            MyApplication.getInstance().addToRequestQueue(stringRequest);

        }

    }

    /**
     * Reloads page 1 for the swipe and replaces the list with it. Unlike requestListMuzaki, it
     * checks sessiond, stops the spinner itself when that is missing, and does not test
     * status_code. Worked example: with 40 rows shown and an answer holding 10, the list becomes
     * those 10 and cekInput is cleared, so the next scroll sends p=2 of the plain list.
     */
    private void requestLisRefresh(final String url) {

        String final_url = url;

        if(sessiond == null){
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            swp.setRefreshing(false);
        } else {
            try {
                // Resets plain paging, so the next scroll-triggered requestListMuzaki increments
                // to page 2. The answer ends search mode.
                current_page = 1;
                Map<String, String> params = new HashMap<>();
                params.put("p",String.valueOf(current_page));
                params.put("key", simbakey);
                params.put("org", orgfull);
                params.put("keyword", "");
                params.put("tipe", "perorangan");
                params.put("platform", "simbalite");
                params.put("email", email);
                final_url = ConnectionManager.requestUrl(url, params);
            } catch (IOException e) {
                e.printStackTrace();
            }

            final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    final_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                swp.setRefreshing(false);
                                // The old rows are cleared only after "muzaki" is found, so a
                                // malformed answer keeps the list and shows the parse toast
                                // instead.
                                JSONArray responseArray = json.getJSONArray("muzaki");

                                muzakiModelList.clear();
                                cekInput = null;

                                for (int i = 0; i < responseArray.length(); i++){
                                    JSONObject muzakiObj = (JSONObject) responseArray.get(i);

                                    String regno = muzakiObj.getString("regno");
                                    String nama = muzakiObj.getString("nama");
                                    String no_npwz = muzakiObj.getString("npwz");
                                    String date = muzakiObj.getString("date");
                                    String email = muzakiObj.getString("email");
                                    String handphone = muzakiObj.getString("handphone");

                                    MuzakiModel muzakiModel = new MuzakiModel(nama, date, regno, no_npwz, email, handphone);
                                    muzakiModelList.add(muzakiModel);

                                    // The dialog is closed only inside the loop, so an empty page
                                    // leaves any open dialog as it is.
                                    hideProgressDialog();
                                }

                                mAdapter.notifyDataSetChanged();

                            } catch (Exception e){
                                Toast.makeText(getActivity(), "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null) return;
                            // The page counter is left at 1 here, since the refresh set it rather
                            // than incrementing it.
                            swp.setRefreshing(false);
                            Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
                        }
                    }
            ) {
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getInstance().addToRequestQueue(stringRequest);

        }

    }

    /**
     * Asks for the next page of results for the text in inputsearch and adds them to the list.
     * Precondition: inputsearch must already come from the search dialog. Both callers meet this,
     * since cekInput becomes non-null only through this method, after the dialog has run. The
     * keyword is URL-encoded as UTF-8 here, before requestUrl receives it.
     */
    private void requestSearch(final String url) {

        String final_url = url;

        if(sessiond == null){
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else {
            try {
                current_pageS++;
                Map<String, String> params = new HashMap<>();
                params.put("p",String.valueOf(current_pageS));
                params.put("key", simbakey);
                params.put("org", orgfull);
                params.put("tipe", "perorangan");
                params.put("platform", "simbalite");
                params.put("email", email);
                params.put("keyword", URLEncoder.encode(inputsearch.getText().toString(),"UTF-8"));
                // A value from Utils.getSaltNumber3 is sent under "random" on each search page.
                params.put("random", Utils.getSaltNumber3());
                // Marks search mode for loadMoreItems before the URL is built.
                cekInputSearch();
                final_url = ConnectionManager.requestUrl(url, params);
            } catch (IOException e) {
                e.printStackTrace();
            }

            final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    final_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                swp.setRefreshing(false);

                                if (json.getString("status_code").equalsIgnoreCase("301")){
                                    hideProgressDialog();
                                    Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();
                                } else {
                                    JSONArray responseArray = json.getJSONArray("muzaki");

                                    // An empty page closes the dialog and shows a toast.
                                    // current_pageS stays advanced, so another scroll asks for the
                                    // page after it.
                                    if (responseArray.length() == 0) {

                                        hideProgressDialog();
                                        Toast.makeText(getActivity(), "Halaman terakhir/Data tidak ditemukan, silahkan refresh halaman", Toast.LENGTH_LONG).show();

                                    }

                                    for (int i = 0; i < responseArray.length(); i++){
                                        JSONObject muzakiObj = (JSONObject) responseArray.get(i);

                                        String regno = muzakiObj.getString("regno");
                                        String nama = muzakiObj.getString("nama");
                                        String no_npwz = muzakiObj.getString("npwz");
                                        String date = muzakiObj.getString("date");
                                        String email = muzakiObj.getString("email");
                                        String handphone = muzakiObj.getString("handphone");

                                        MuzakiModel muzakiModel = new MuzakiModel(nama, date, regno, no_npwz, email, handphone);
                                        muzakiModelList.add(muzakiModel);

                                        hideProgressDialog();
                                    }

                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e){
                                Toast.makeText(getActivity(), "Error: " + e.getMessage() + "Please request again.", Toast.LENGTH_LONG).show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null) return;
                            // Steps back so the failed search page is asked for again on the next
                            // scroll in search mode.
                            current_pageS--;
                            hideProgressDialog();
                            swp.setRefreshing(false);
                            Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
                        }
                    }
            ) {
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getInstance().addToRequestQueue(stringRequest);

        }

    }

    /**
     * Builds the same query as requestSearch, with the salt under "rando". It does not call
     * cekInputSearch, so cekInput stays unchanged. The answer is parsed the same way, including
     * the toast on an empty page.
     */
    private void requestSearchListEnd(final String url) {

        String final_url = url;

        if(sessiond == null){
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else {
            try {
                current_pageS++;
                Map<String, String> params = new HashMap<>();
                params.put("p",String.valueOf(current_pageS));
                params.put("key", simbakey);
                params.put("org", orgfull);
                params.put("tipe", "perorangan");
                params.put("platform", "simbalite");
                params.put("email", email);
                params.put("rando", Utils.getSaltNumber3());
                params.put("keyword", URLEncoder.encode(inputsearch.getText().toString(),"UTF-8"));
                final_url = ConnectionManager.requestUrl(url, params);
            } catch (IOException e) {
                e.printStackTrace();
            }

            final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    final_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                swp.setRefreshing(false);

                                if (json.getString("status_code").equalsIgnoreCase("301")){
                                    hideProgressDialog();
                                    Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();
                                } else {
                                    JSONArray responseArray = json.getJSONArray("muzaki");

                                    if (responseArray.length() == 0) {

                                        hideProgressDialog();
                                        Toast.makeText(getActivity(), "Halaman terakhir/Data tidak ditemukan, silahkan refresh halaman", Toast.LENGTH_LONG).show();

                                    }

                                    for (int i = 0; i < responseArray.length(); i++){
                                        JSONObject muzakiObj = (JSONObject) responseArray.get(i);

                                        String regno = muzakiObj.getString("regno");
                                        String nama = muzakiObj.getString("nama");
                                        String no_npwz = muzakiObj.getString("npwz");
                                        String date = muzakiObj.getString("date");
                                        String email = muzakiObj.getString("email");
                                        String handphone = muzakiObj.getString("handphone");

                                        MuzakiModel muzakiModel = new MuzakiModel(nama, date, regno, no_npwz, email, handphone);
                                        muzakiModelList.add(muzakiModel);

                                        hideProgressDialog();
                                    }

                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e){
                                Toast.makeText(getActivity(), "Error: " + e.getMessage() + "Please request again.", Toast.LENGTH_LONG).show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            ) {
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getInstance().addToRequestQueue(stringRequest);

        }

    }

    /**
     * Creates and shows a dialog only while mProgressDialog is null. hideProgressDialog dismisses
     * the dialog but keeps the object in the field, so once a dialog has existed this does
     * nothing. loadMoreItems and the Search button assign a new dialog directly instead.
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

    /**
     * Acts only while the dialog is showing, so repeat calls, and calls when no dialog was ever
     * made, do nothing. The field keeps the dismissed dialog.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    /**
     * Copies the current search text into cekInput. getText().toString() gives a string, which is
     * empty for an empty field, so any search, even a blank one, turns on search mode for
     * loadMoreItems.
     */
    private void cekInputSearch(){
        cekInput = inputsearch.getText().toString();
        if (cekInput != null) {
            cekInput = inputsearch.getText().toString();
        } else {
            cekInput = null;
        }
    }

}
