/*
 * Shows a vertical RecyclerView list of muzaki records. At start and on each swipe, the list is
 * filled with seventeen built-in entries. The search dialog replaces those entries with the
 * results of a Volley GET request. Login values read from the "isLogin" shared preferences become
 * query parameters, and each "muzaki" JSON array entry becomes a MuzakiIstanaModel added to
 * muzakiModelList. The adapter holds that same list object, so every loader edits it in place and
 * then calls notifyDataSetChanged. A floating button opens the add-muzaki form, and one
 * ProgressDialog field serves both the startup spinner and the search.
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
import android.util.Log;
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
import lite.simba.id.go.baznas.simbalite.adapter.RecyclerAdapterMuzakiIstana;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.MuzakiIstanaModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionDetector;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class MuzakiIstana extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ContentValues";
    /**
     * The backing list that the adapter is built over in showData. After that point it must be
     * cleared and added to in place; assigning a new list would leave the adapter drawing the old
     * one.
     */
    private List<MuzakiIstanaModel> muzakiModelList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swp;
    private RecyclerAdapterMuzakiIstana mAdapter;
    private ConnectionDetector connectionDetector;
    /**
     * Result of the latest connectivity check. Both the swipe listener and onRefresh overwrite it
     * before reading it.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    private String nama, usia, alamat, website;
    private EditText inputsearch;
    /**
     * One dialog slot shared by showProgressDialog and the search button. The search button
     * replaces it with a fresh dialog, and hideProgressDialog closes whichever one is stored.
     */
    private ProgressDialog mProgressDialog;
    /**
     * These are static, so every instance shares them, and each onCreateView overwrites them from
     * preferences. simbakey gates requestListMuzaki; sessiond gates requestLisRefresh and
     * requestSearch.
     */
    private static String sessiond, email, orgfull, simbakey;
    /**
     * Page number for the plain list. requestListMuzaki increments it before sending, so from 0
     * the first request asks for p=1 and the next for p=2. requestLisRefresh sets it back to 1.
     */
    private int current_page = 0;
    private int perpage = 0;
    private String _inputSearch, cekInput;
    /**
     * Page number for searches. The search button sets it to 0 and requestSearch increments it
     * first, so each new search asks for p=1.
     */
    private int current_pageS;
    private int status_code = -1;
    private EditText txt_nama, txt_usia, txt_alamat, txt_website;
    TextView txt_hasil;
    View dialogView;
    LayoutInflater inflater;
    AlertDialog.Builder dialog;

    /**
     * An empty public constructor is required so the framework can recreate the fragment after
     * configuration changes.
     */
    public MuzakiIstana(){ }

    /**
     * Creates the fragment with no arguments bundle; all of its setup happens in onCreateView.
     */
    public static Fragment newInstance(Context context){
        MuzakiIstana fragment = new MuzakiIstana();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.item_list_muzaki_istana, container, false);
        rootView.setTag(TAG);

        // Keys missing from the "isLogin" preferences come back as null. The request methods check
        // simbakey or sessiond for null before they build any URL.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        sessiond = sharedPreferences.getString("session",null);
        email = sharedPreferences.getString("email", null);
        orgfull = sharedPreferences.getString("orgfull", null);
        simbakey = sharedPreferences.getString("smbkey", null);

        // layout recycle view
        muzakiModelList = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // A vertical, non-reversed layout, so the first list entry sits at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // On first creation mAdapter is still null here. showData, called later in this method,
        // installs the adapter built over muzakiModelList.
        recyclerView.setAdapter(mAdapter);


        // floated add list muzaki
        FloatingActionButton fabAdd = (FloatingActionButton) rootView.findViewById(R.id.fabAddMuzaki);
        // Starts the add-muzaki form as a separate activity. This fragment stays underneath it.
        fabAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent i = new Intent(getActivity(), FormAddMuzaki.class);
                startActivity(i);

            }
        });

        // Progress Dialog
        showProgressDialog();

        // swipe to refresh
        swp = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // The anonymous listener registered just below replaces this one, so a swipe runs that
        // listener instead of this fragment's onRefresh.
        swp.setOnRefreshListener(this);
        swp.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Rebuilds the list from the built-in entries when the device reports a connection. The
        // rebuild is synchronous, so the spinner is turned on and off within the same call.
        swp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                connectionDetector = new ConnectionDetector(getActivity());
                isInternetPresent = connectionDetector.isConnectingToInternet();
                if (isInternetPresent) {
                    swp.setRefreshing(true);
                    Toast.makeText(getActivity(), "Refresh", Toast.LENGTH_LONG).show();
                    // Clearing first keeps the entries from piling up; without it, each swipe
                    // would add another seventeen rows.
                    muzakiModelList.clear();
                    prepareOfflineData();
                    swp.setRefreshing(false);
                } else {
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // menampilkan data
        showData();

        // initialize offline data
        prepareOfflineData();

        return rootView;
    }

    /**
     * Left empty, so this fragment adds no menu items here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { }

    /**
     * Refresh list muzaki
     */
    @Override
    public void onRefresh() {
        // The Handler is created on the calling main thread, so the runnable runs there 2000 ms
        // later. It turns the spinner on and then only shows a toast or an alert; it loads no
        // data.
        new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
            swp.setRefreshing(true);
            cd = new ConnectionDetector(getActivity());
            isInternetPresent = cd.isConnectingToInternet();

            if (isInternetPresent) {

                Toast.makeText(getActivity(), "List Muzaki", Toast.LENGTH_SHORT).show();

            } else {
                // Internet connection is not present
                // Ask user to connect to Internet
                showAlertDialog(getActivity(), getResources().getString(R.string.no_internet1), getResources().getString(R.string.no_internet2), false);
            }

        }

    }, 2000);

    }
    /**
     * Shows a warning dialog with a close button
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {

        // Wraps the activity in the platform Theme_Dialog, so the alert takes that style.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Dialog));

        // Setting Dialog Title
        alertDialog.setTitle(title).setMessage(message).setCancelable(false).setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // Showing Alert Message
        AlertDialog alert = alertDialog.create();
        // The icon is set on the built dialog before it is shown.
        alert.setIcon(android.R.drawable.stat_sys_warning);
        alert.show();
    }

    private void showData()
    {
        // The adapter receives the same list instance, which is why loaders must call
        // notifyDataSetChanged after changing it.
        mAdapter = new RecyclerAdapterMuzakiIstana(getActivity(), muzakiModelList);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Fills the list with the built-in offline muzaki data
     */
    private void prepareOfflineData(){

        // Closes the startup dialog shown in onCreateView, so it disappears as soon as the
        // built-in entries are added.
        hideProgressDialog();
        // Each built-in entry sets the first, fourth and sixth constructor arguments and leaves
        // the date, regno and email positions empty.
        MuzakiIstanaModel mzk = new MuzakiIstanaModel("Andi Pratama", "", "", "317110010045909", "", "0");
        muzakiModelList.add(mzk);
        MuzakiIstanaModel mzk1 = new MuzakiIstanaModel("Bayu Setiawan", "", "", "317110010208537", "", "0");
        muzakiModelList.add(mzk1);
        MuzakiIstanaModel mzk2 = new MuzakiIstanaModel("Citra Lestari", "", "", "317110010071148", "", "0");
        muzakiModelList.add(mzk2);
        MuzakiIstanaModel mzk3 = new MuzakiIstanaModel("Dedi Kurniawan", "", "", "317110010417222", "", "0");
        muzakiModelList.add(mzk3);
        MuzakiIstanaModel mzk4 = new MuzakiIstanaModel("Eka Saputra", "", "", "317110010118709", "", "0");
        muzakiModelList.add(mzk4);
        MuzakiIstanaModel mzk5 = new MuzakiIstanaModel("Fajar Nugroho", "", "", "317110010417227", "", "0");
        muzakiModelList.add(mzk5);
        MuzakiIstanaModel mzk6 = new MuzakiIstanaModel("Gilang Ramadhan", "", "", "317110010417226", "", "0");
        muzakiModelList.add(mzk6);
        MuzakiIstanaModel mzk7 = new MuzakiIstanaModel("Indra Wijaya", "", "", "317110010417218", "", "0");
        muzakiModelList.add(mzk7);
        MuzakiIstanaModel mzk8 = new MuzakiIstanaModel("Joni Hermawan", "", "", "317110010417216", "", "0");
        muzakiModelList.add(mzk8);
        MuzakiIstanaModel mzk9 = new MuzakiIstanaModel("Kurnia Putra", "", "", "317110010417214", "", "0");
        muzakiModelList.add(mzk9);
        MuzakiIstanaModel mzk10 = new MuzakiIstanaModel("Lukman Hakim", "", "", "317110010071151", "", "0");
        muzakiModelList.add(mzk10);
        MuzakiIstanaModel mzk11 = new MuzakiIstanaModel("Nanda Purnama", "", "", "317110010417217", "", "0");
        muzakiModelList.add(mzk11);
        MuzakiIstanaModel mzk12 = new MuzakiIstanaModel("Oki Firmansyah", "", "", "317110010057827", "", "0");
        muzakiModelList.add(mzk12);
        MuzakiIstanaModel mzk13 = new MuzakiIstanaModel("Putri Handayani", "", "", "317110010417228", "", "0");
        muzakiModelList.add(mzk13);
        MuzakiIstanaModel mzk14 = new MuzakiIstanaModel("Rina Wulandari", "", "", "317110010071147", "", "0");
        muzakiModelList.add(mzk14);
        MuzakiIstanaModel mzk15 = new MuzakiIstanaModel("Wahyu Santika", "", "", "317110010057890", "", "0");
        muzakiModelList.add(mzk15);
        MuzakiIstanaModel mzk16 = new MuzakiIstanaModel("Yudi Permana", "", "", "317110010417220", "", "0");
        muzakiModelList.add(mzk16);
        // Needs a non-null mAdapter, which is why onCreateView calls showData before this method;
        // called earlier, this line would throw NullPointerException.
        mAdapter.notifyDataSetChanged();

    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Required for this fragment to receive onCreateOptionsMenu and onOptionsItemSelected
        // callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Only the search item is handled; any other id goes straight to the superclass.
            case R.id.search:
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                LayoutInflater inflater = getLayoutInflater(null);
                View v2 = inflater.inflate(R.layout.dialog_search, null);
                // Kept in a field because requestSearch and cekInputSearch read the typed text
                // after the dialog has closed.
                inputsearch = v2.findViewById(R.id.txt_search);
                alert.setView(v2);
                alert.setPositiveButton("Search", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //Tampilan ProgressDialog
                        mProgressDialog = new ProgressDialog(getActivity());
                        mProgressDialog.setMessage("Retrieving Data...");
                        mProgressDialog.setTitle("Status");
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setCancelable(true);
                        mProgressDialog.show();

                        // Resetting to 0 means requestSearch's increment sends p=1. Clearing drops
                        // both the built-in entries and any earlier results, so the list shows
                        // only this search's results.
                        current_pageS = 0;
                        muzakiModelList.clear();
                        requestSearch(ConnectionManager.CM_GET_LIST_MUZAKI);
                    }
                });
                alert.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.cancel();
                            }
                        });
                alert.create().show();
        }
        // The superclass result is returned in every case, including after the search dialog has
        // been shown.
        return super.onOptionsItemSelected(item);
    }


    /**
     * request data from server
     */
    private void requestListMuzaki(String urL)
    {
        // Without simbakey no request is sent; instead a toast asks the user to log out and log in
        // again.
        if (simbakey != null){

            String requestUrl = urL;
            try {

                // The page number is incremented and the list is not cleared, so each call appends
                // the next page below the rows already shown.
                current_page = current_page + 1;
                Map<String, String> params = new HashMap<>();
                params.put("p", String.valueOf(current_page));
                params.put("key", simbakey);
                params.put("org", orgfull);
                params.put("keyword", "");
                params.put("tipe", "perorangan");
                params.put("platform", "simbalite");
                params.put("email", email);
                // If building the URL throws IOException, requestUrl still holds the bare urL, and
                // the request goes out without parameters.
                requestUrl = ConnectionManager.requestUrl(urL, params);

            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // all muzaki
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    requestUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "response: " + response);
                    try {
                        JSONObject obj = new JSONObject(response);

                        // The swipe spinner is stopped before parsing, so it stops even when
                        // parsing later fails.
                        swp.setRefreshing(false);

                        String statcode = obj.getString("status_code");

                        // A status_code of "301" is treated as forbidden: the dialog is closed and
                        // no rows are added.
                        if (statcode.equalsIgnoreCase("301")){
                            hideProgressDialog();
                            Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();
                        } else {

                            // A missing "muzaki" array or a missing entry field throws
                            // JSONException into the catch below. Rows added before that point
                            // stay in the list.
                            JSONArray mzk = obj.getJSONArray("muzaki");

                            for (int i = 0; i < mzk.length(); i++) {

                                JSONObject cat = (JSONObject) mzk.get(i);
                                String nregno = cat.getString("regno");
                                String nnama = cat.getString("nama");
                                String nnpwz = cat.getString("npwz");
                                String ndate = cat.getString("date");
                                String nemail_m = cat.getString("email");
                                String nhandphone = cat.getString("handphone");

                                hideProgressDialog();
                                // Constructor order is nama, date, regno, npwz, email, handphone,
                                // which differs from the order the fields are read in.
                                MuzakiIstanaModel muzakiModel = new MuzakiIstanaModel(nnama, ndate, nregno, nnpwz, nemail_m, nhandphone);
                                muzakiModelList.add(muzakiModel);
                                hideProgressDialog();
                            }

                            mAdapter.notifyDataSetChanged();

                        }

                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error is dropped; the progress dialog and the spinner are left
                    // as they are when the request fails.
                }
            }) {

            };
            // Each attempt may take up to 50000 ms before a retry, with Volley's default retry
            // count and backoff. Only this request sets a policy.
            strReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Add request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq);
        } else {
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestLisRefresh(String urL)
    {
        // Gated on sessiond rather than simbakey, so a null simbakey would be sent as a parameter
        // here.
        if (sessiond != null){

            String requestUrl = urL;
            try {

                // Always asks for the first page and resets the shared counter, so a later
                // requestListMuzaki continues from page 2.
                current_page = 1;
                Map<String, String> params = new HashMap<>();
                params.put("p", String.valueOf(current_page));
                params.put("key", simbakey);
                params.put("org", orgfull);
                params.put("keyword", "");
                params.put("tipe", "perorangan");
                params.put("platform", "simbalite");
                params.put("email", email);
                requestUrl = ConnectionManager.requestUrl(urL, params);

            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // all muzaki
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    requestUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);

                        // cancel animation
                        swp.setRefreshing(false);

                        // The array is read before the list is cleared. A response without
                        // "muzaki" therefore throws while the current rows are still intact.
                        JSONArray mzk = obj.getJSONArray("muzaki");

                        // remove existing data
                        muzakiModelList.clear();

                        // Unlike the other two handlers, this one does not read status_code; every
                        // response is parsed directly for the array.
                        for (int i = 0; i < mzk.length(); i++) {

                            JSONObject cat = (JSONObject) mzk.get(i);
                            String nregno = cat.getString("regno");
                            String nnama = cat.getString("nama");
                            String nnpwz = cat.getString("npwz");
                            String ndate = cat.getString("date");
                            String nemail_m = cat.getString("email");
                            String nhandphone = cat.getString("handphone");

                            MuzakiIstanaModel muzakiModel = new MuzakiIstanaModel(nnama, ndate, nregno, nnpwz, nemail_m, nhandphone);
                            muzakiModelList.add(muzakiModel);
                            hideProgressDialog();
                        }

                        mAdapter.notifyDataSetChanged();


                    } catch (Exception e) {
                        // Parse failures are reported to the user with the exception message.
                        Toast.makeText(getActivity(), "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

            };
            // Add request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq);
        } else {
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestSearch(String urL)
    {
        if (sessiond != null){

            String requestUrl = urL;
            try {

                // Incremented before use, so after the search button's reset to 0 the request asks
                // for p=1.
                current_pageS = current_pageS + 1;
                Map<String, String> params = new HashMap<>();
                params.put("p", String.valueOf(current_pageS));
                params.put("key", simbakey);
                params.put("org", orgfull);
                params.put("tipe", "perorangan");
                params.put("platform", "simbalite");
                params.put("email", email);
                // URLEncoder.encode with UTF-8 turns spaces into plus signs, so "zakat fitrah" is
                // sent as "zakat+fitrah". Its UnsupportedEncodingException is an IOException, so
                // the catch below also covers it.
                params.put("keyword", URLEncoder.encode(inputsearch.getText().toString(), "UTF-8"));
                // Copies the typed text into cekInput. inputsearch must already be bound by the
                // search dialog, or this line throws NullPointerException.
                cekInputSearch();
                requestUrl = ConnectionManager.requestUrl(urL, params);

            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // search muzaki
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    requestUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);

                        // Stops the swipe spinner before the status is checked, so it stops in
                        // both the forbidden case and the success case.
                        swp.setRefreshing(false);
                        String statcode = obj.getString("status_code");

                        // The same "301" forbidden check as in requestListMuzaki: the dialog is
                        // closed and nothing is added.
                        if (statcode.equalsIgnoreCase("301")){
                            hideProgressDialog();
                            Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();

                        } else {
                            JSONArray mzk = obj.getJSONArray("muzaki");

                            // An empty array means no match or no further page. The search button
                            // already cleared the list, so the screen ends up empty and a toast
                            // suggests refreshing.
                            if (mzk.length() == 0){
                                hideProgressDialog();
                                Toast.makeText(getActivity(), "Halaman terakhir/Data tidak ditemukan, silahkan refresh halaman" , Toast.LENGTH_LONG).show();

                            }

                            for (int i = 0; i < mzk.length(); i++) {

                                JSONObject cat = (JSONObject) mzk.get(i);
                                String nregno = cat.getString("regno");
                                String nnama = cat.getString("nama");
                                String nnpwz = cat.getString("npwz");
                                String ndate = cat.getString("date");
                                String nemail_m = cat.getString("email");
                                String nhandphone = cat.getString("handphone");

                                MuzakiIstanaModel muzakiModel = new MuzakiIstanaModel(nnama, ndate, nregno, nnpwz, nemail_m, nhandphone);
                                muzakiModelList.add(muzakiModel);
                                hideProgressDialog();

                            }

                            mAdapter.notifyDataSetChanged();

                        }

                    } catch (Exception e) {
                        // JSON or field errors are shown with the exception message and a request
                        // to try again.
                        Toast.makeText(getActivity(), "Error: " + e.getMessage() + "Please request again." , Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure the dialog and spinner are cleared. The adapter is
                    // notified so the list that the search button emptied is redrawn empty.
                    hideProgressDialog();
                    swp.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "Error: " + error.getMessage() + " Please request again.", Toast.LENGTH_LONG).show();
                }
            }) {

            };
            // Add request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq);

        } else {
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A dialog is created and shown only while the field is null. Once any dialog has been stored,
     * later calls do nothing, even if that dialog was dismissed.
     */
    private void showProgressDialog() {

        if (mProgressDialog ==null){
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Retrieving Data...");
            mProgressDialog.setTitle("Status");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();

        }
    }

    private void hideProgressDialog() {
        // The isShowing guard makes repeated calls harmless, such as the per-entry calls inside
        // the response loops. dismiss then removes the dialog window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) { // menghilangkan progressDialog
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    /**
     * Stores the current search text in cekInput, reading the field that onOptionsItemSelected
     * bound to the search dialog's input.
     */
    private void cekInputSearch(){

        cekInput = inputsearch.getText().toString();
        if (cekInput == null)
        {
            cekInput = null;
        } else
        {
            cekInput = inputsearch.getText().toString();
        }
    }

}
