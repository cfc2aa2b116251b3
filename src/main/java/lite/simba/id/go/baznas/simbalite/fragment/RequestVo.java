/*
 * Shows a paged list of issue records fetched from the server for the signed-in user's
 * organisation and event. onCreateView reads login, event and profile values from
 * SharedPreferences, binds RequestVoAdapter to requestVoModelList and starts the first page load.
 * requestListRq appends further pages as the list scrolls, while requestLisRefresh, run from
 * pull-to-refresh, reloads page one and replaces the list. Both request methods share
 * current_page, requestVoModelList, mAdapter, the swipe layout and one progress dialog field, and
 * both need the preference values that onCreateView reads before it starts any request.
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
import lite.simba.id.go.baznas.simbalite.activity.FormRequest;
import lite.simba.id.go.baznas.simbalite.adapter.RequestVoAdapter;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.RequestVoModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionDetector;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.EndlessScrollListener;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestVo  extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    FloatingActionButton fab;
    private RecyclerView recyclerView;
    private boolean fabExpanded=false;
    ConnectionDetector cd;
    private ViewGroup root;
    private SwipeRefreshLayout swp;
    private RequestVoAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; both request methods change it in place and then notify
     * the adapter, so it must stay the same instance the adapter was given.
     */
    private List<RequestVoModel> requestVoModelList = new ArrayList<>();

    Boolean isInternetPresent = false;
    private ConnectionDetector connectionDetector;
    private JSONObject jsonObject;
    /**
     * Last page number asked for, where 0 means none yet. requestListRq raises it before each call
     * and lowers it on failure, and requestLisRefresh sets it to 1, so after a refresh the next
     * scroll load asks for page 2.
     */
    private int current_page = 0;
    private int perpage = 0;
    private int status_code = -1;
    private int current_pageS;

    /**
     * Single progress dialog slot. hideProgressDialog dismisses the dialog but keeps the object,
     * and loadMoreItems replaces it with a new one.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Argument key under which newInstance stores the title.
     */
    private static final String KEY_TITLE = "key_title";

    // newInstance constructor for creating fragment with arguments
    public static PresensiVo newInstance(String title) {
        PresensiVo fragmentFirst = new PresensiVo();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * Filled from SharedPreferences in onCreateView. sessiond is only checked for null before a
     * request, while org, smbkey and idcheckin are sent as query parameters.
     */
    private String sessiond;
    private String emaildb;
    private String nama;
    private String foto;
    private String org;
    private String smbkey;
    private String role_event;
    private String idcheckin;
    private String niad;
    private String status;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_presensi_vo, container, false);
        v.setTag("ContentValues");

        // Each getString returns null when its key is absent, so a device with no stored session
        // leaves sessiond null and both request methods stop at the log-in-again toast.
        SharedPreferences perf = getActivity().getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        sessiond = perf.getString("session", null);
        emaildb = perf.getString("email", null);
        foto = perf.getString("photo", null);
        org = perf.getString("orgfull", null);
        smbkey = perf.getString("smbkey", null);
        nama = perf.getString("name", null);

        // idcheckin comes from the event preferences and is sent as the id parameter of every list
        // request.
        SharedPreferences event = getActivity().getSharedPreferences("roleEventshared", Context.MODE_PRIVATE);
        role_event = event.getString("roleEvent", null);
        idcheckin = event.getString("idPanitia", null);

        SharedPreferences detail = getActivity().getSharedPreferences("detailProfile", Context.MODE_PRIVATE);
        niad = detail.getString("nia", null);


        // Each view creation starts with a fresh list and a zero counter, so the first
        // requestListRq below asks for page 1 again.
        requestVoModelList = new ArrayList<>();
        current_page = 0;
        recyclerView = (RecyclerView)v.findViewById(R.id.list_recycle);

        swp=(SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
        // The layout holds a single refresh listener, so the anonymous listener set below replaces
        // this fragment, and the fragment's own onRefresh is not called by the swipe gesture.
        swp.setOnRefreshListener(this);
        swp.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(manager);

        // Pull-to-refresh path: with a connection it reloads page one through requestLisRefresh;
        // without one it stops the spinner at once and shows a toast.
        swp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {

                connectionDetector = new ConnectionDetector(getActivity());

                isInternetPresent = connectionDetector.isConnectingToInternet();

                if (isInternetPresent) {
                    swp.setRefreshing(true);
                    requestLisRefresh(ConnectionManager.CM_GET_LIST_ISSUE);
                } else {
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity() , "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
                }

            }
        });

        FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.fabAddpresensi);

        // Coordinators see the add button and the "dummy" role hides it; any other role leaves the
        // visibility the layout gives it.
        if(role_event.equalsIgnoreCase("coordinator")){
            fab.setVisibility(View.VISIBLE);
        }else if(role_event.equalsIgnoreCase("dummy")){
            fab.setVisibility(View.GONE);
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Launches FormRequest with no extras and no result callback.
                Intent intent = new Intent(getActivity(), FormRequest.class);
                startActivity(intent);
            }
        });

        recyclerView = (RecyclerView)v.findViewById(R.id.list_recycle);

        mAdapter =new RequestVoAdapter(getActivity(), requestVoModelList);

        recyclerView.setAdapter(mAdapter);

        // First page load. showProgressDialog builds a dialog only while the field is null, and
        // the response or error handler dismisses it.
        showProgressDialog();
        requestListRq(ConnectionManager.CM_GET_LIST_ISSUE);
        // Scroll-driven paging: each time the listener asks for more items, the next page is
        // requested and its rows are appended.
        recyclerView.setOnScrollListener(new EndlessScrollListener(manager) {
            @Override
            protected void loadMoreItems() {
                // Any open dialog is closed and a fresh one is built here, because
                // showProgressDialog would skip creation once the field is set.
                hideProgressDialog();
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage("Retrieving Data...");
                mProgressDialog.setTitle("Status Ramadhan");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();

                requestListRq(ConnectionManager.CM_GET_LIST_ISSUE);
                // This notify runs before the reply arrives; the new rows appear when the response
                // handler notifies again.
                mAdapter.notifyDataSetChanged();
            }

            // Fixed answers: zero pages, never the last page, never loading.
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

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onRefresh() {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                swp.setRefreshing(true);
                cd = new ConnectionDetector(getActivity());

                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent) {
                    Toast.makeText(getActivity(), "Refreash", Toast.LENGTH_SHORT).show();
                } else {
                    showAlertDialog(getActivity(), getResources().getString(R.string.no_internet1), getResources().getString(R.string.no_internet2), false);
                }
            }
        }, 200);

    }

    /**
     * Builds a warning dialog on the host activity, themed with Theme_Dialog. Because
     * setCancelable(false) stops back presses and outside taps from closing it, Close is the only
     * way to dismiss it.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Dialog));
        alertDialog.setTitle(title).setMessage(message).setCancelable(false).setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.setIcon(android.R.drawable.stat_sys_warning);
        alert.show();


    }

    /**
     * Requests the next page and appends its issues to the list. When sessiond is null nothing is
     * sent, and the user is asked to log out and in again.
     */
    private void requestListRq(String url) {

        if(sessiond == null){
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        }else {

            try {
                // The page counter moves before the URL is built and before any reply arrives, so
                // the first call asks for p=1 and the next for p=2. An empty reply still counts;
                // a failed one steps the counter back, so the next call asks for that page again.
                current_page +=1;
                // Query map: p is the page number, org, key and id come from preferences, and r is
                // a new value from Utils.getSaltString on every call.
                Map<String, String> map = new HashMap<>();
                map.put("p", String.valueOf(current_page));
                map.put("org", org);
                map.put("key", smbkey);
                map.put("id", idcheckin);
                map.put("r", Utils.getSaltString());

                // If requestUrl throws, the exception is only printed and the plain url is
                // requested, while current_page has already moved on.
                url = ConnectionManager.requestUrl(url, map);

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs on the main thread once the server replies; parsing and list changes happen
            // here.
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObjectroot = new JSONObject(response);

                        swp.setRefreshing(false);

                        // Local string that hides the int status_code field. A value of "301"
                        // shows the forbidden toast and adds no rows, and current_page keeps its
                        // increment.
                        String status_code = jsonObjectroot.getString("status_code");

                        if (status_code.equalsIgnoreCase("301")) {

                            hideProgressDialog();

                            Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();

                        } else {

                            // Each element must carry all nine keys; getString throws on a missing
                            // key, the catch below swallows it, and rows added before that element
                            // stay in the list without the adapter being notified.
                            JSONArray jsonArray = jsonObjectroot.getJSONArray("issue");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject presensiObj = (JSONObject) jsonArray.get(i);

                                String id = presensiObj.getString("issue_id");
                                String name = presensiObj.getString("issue_name");
                                String notes = presensiObj.getString("notes");
                                String remark = presensiObj.getString("remark");
                                String type = presensiObj.getString("type_name");
                                String date = presensiObj.getString("issue_date");
                                String location = presensiObj.getString("location_name");
                                String typeId = presensiObj.getString("issue_type_id");
                                String status = presensiObj.getString("issue_status");

                                // The constructor takes status before typeId, which is not the
                                // order the fields are read in.
                                RequestVoModel rm = new RequestVoModel(id, name, notes, remark, type, date, location, status, typeId);
                                requestVoModelList.add(rm);
                                hideProgressDialog();

                            }

                            hideProgressDialog();

                            mAdapter.notifyDataSetChanged();

                        }

                    }
                    catch (Exception e) {
                    }

                    // Runs after every reply, parsed or not, so the dialog closes even when
                    // parsing fails.
                    hideProgressDialog();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A reply that arrives after the fragment has left its activity is dropped
                    // before it touches views or the counter.
                    if (getActivity() == null) return;
                    // Example: when the request for page 3 fails, the counter returns to 2 and the
                    // next scroll asks for page 3.
                    current_page -= 1;
                    hideProgressDialog();
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
                }
            }) {
            };
            // 50000 ms timeout per attempt, with Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MyApplication.getInstance().addToRequestQueue(request);
        }

    }

    /**
     * Reloads from page one and replaces the list with the reply. Unlike requestListRq, it also
     * stops the spinner when sessiond is null, and it does not check status_code.
     */
    private void requestLisRefresh(String url) {


        if(sessiond == null){
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            swp.setRefreshing(false);
        }else {

            try {
                // Set to 1 rather than incremented, so after a refresh requestListRq continues
                // with page 2.
                current_page = 1;
                Map<String, String> map = new HashMap<>();
                map.put("p", String.valueOf(current_page));
                map.put("org", org);
                map.put("key", smbkey);
                map.put("id", idcheckin);
                map.put("r", Utils.getSaltString());

                url = ConnectionManager.requestUrl(url, map);
            } catch (IOException e) {
                e.printStackTrace();
            }

            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        JSONObject jsonObjectRoot = new JSONObject(response);

                        swp.setRefreshing(false);

                        // The list is emptied only after the reply parses as a JSON object, so a
                        // reply that is not JSON leaves the old rows in place.
                        requestVoModelList.clear();

                        JSONArray jsonArray = jsonObjectRoot.getJSONArray("issue");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject presensiObj = (JSONObject) jsonArray.get(i);

                            String id = presensiObj.getString("issue_id");
                            String name = presensiObj.getString("issue_name");
                            String notes = presensiObj.getString("notes");
                            String remark = presensiObj.getString("remark");
                            String type = presensiObj.getString("type_name");
                            String date = presensiObj.getString("issue_date");
                            String location = presensiObj.getString("location_name");
                            String typeId = presensiObj.getString("issue_type_id");
                            String status = presensiObj.getString("issue_status");

                            RequestVoModel rm = new RequestVoModel(id, name, notes, remark, type, date, location, status, typeId);
                            requestVoModelList.add(rm);
                            hideProgressDialog();

                        }

                        hideProgressDialog();

                        mAdapter.notifyDataSetChanged();


                    } catch (Exception e) {

                        // Unlike the paging path, parse failures here are shown to the user
                        // together with the exception message.
                        Toast.makeText(getActivity(), "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    hideProgressDialog();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure current_page stays at 1 and the rows already shown are kept.
                    if (getActivity() == null) return;
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
                }
            }) {
            };
            request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MyApplication.getInstance().addToRequestQueue(request);

        }


    }

    /**
     * Acts only while the dialog is showing. The field keeps the dismissed object, so later
     * showProgressDialog calls do nothing.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    /**
     * Creates and shows a dialog only while the field is null, which happens only on the first
     * call for this fragment instance; the user can cancel the dialog with back.
     */
    private void showProgressDialog(){
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Retrieving Data...");
            mProgressDialog.setTitle("Status");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
    }
}
