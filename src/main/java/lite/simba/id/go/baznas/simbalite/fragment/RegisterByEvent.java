/*
 * Shows the participants registered for one chosen event, in a paged list with pull-to-refresh. On
 * creation it reads login values from the "isLogin" preferences and asks the server for the event
 * list. Those events fill a pick dialog that opens when the event label is tapped. Picking an
 * event clears the rows, resets the page counter and fetches page one; scrolling fetches the next
 * page for the same event id, and a swipe fetches page one again and replaces the rows. Each
 * request is a Volley GET whose parsed rows go into pesertaModelList, after which the adapter is
 * notified.
 */
package lite.simba.id.go.baznas.simbalite.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
import lite.simba.id.go.baznas.simbalite.activity.Add_Registrasi;
import lite.simba.id.go.baznas.simbalite.adapter.RecyclerAdapterListPeserta;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.ListPesertaModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionDetector;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.EndlessScrollListener;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterByEvent extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * These are static, so every instance of the fragment shares them; onCreateView overwrites the
     * four login values on each call, and kodeEvent and namaEvent hold only the last event parsed.
     */
    private static String sessiond,namaEvent,kodeEvent,email,simbakey,orgfull;
    /**
     * Last page requested. It is 0 before any request so that the increment in requestListPeserta
     * asks for page 1 first.
     */
    private int current_page = 0;
    private int perpage = 0;
    private int status_code = -1;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    private RecyclerAdapterListPeserta mAdapter;
    private RecyclerView recyclerView;
    /**
     * Rows shown by the adapter; the request handlers only clear it or append to it.
     */
    private List<ListPesertaModel> pesertaModelList = new ArrayList<>();
    private SwipeRefreshLayout swp;
    private ProgressDialog mProgressDialog;
    private ConnectionDetector connectionDetector;
    /**
     * Set when an event is picked: the joined list entry, the event id sent as id_event, and the
     * name shown in _txtEvent. _kodeSubstring stays null until the first pick, which
     * requestLisRefresh checks.
     */
    private String _kodeS,_kodeSubstring,_namaKegiatan;
    /**
     * Filled side by side by requestListKegiatan, so index i of each describes the same event and
     * a position picked in the dialog indexes both.
     */
    private ArrayList<String> listEventarray = new ArrayList<>();
    private ArrayList<String> listEventIdarray = new ArrayList<>();
    private JSONArray jsArrayKegiatan = new JSONArray();
    private int current_pageS;

    private TextView _txtEvent;

    /**
     * Returns a new fragment with no arguments; the context parameter is not used.
     */
    public static Fragment newInstance(Context context) {
        RegisterByEvent f = new RegisterByEvent();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.registrasi_by_event, container, false);
        rootView.setTag("ContentValues");

        // Missing keys give null; the request methods test simbakey or sessiond for null before
        // building a URL.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        sessiond = (sharedPref.getString("session", null));
        email = (sharedPref.getString("email", null));
        orgfull = (sharedPref.getString("orgfull", null));
        simbakey = (sharedPref.getString("smbkey", null));

        //memanggil kode kegiatan
        requestListKegiatan(ConnectionManager.CM_GET_LIST_EVENT);

        // A fresh list is made here, before showData hands it to the adapter at the end of this
        // method.
        pesertaModelList = new ArrayList<>();

        _txtEvent = (TextView) rootView.findViewById(R.id.event_list);
        _txtEvent.setOnClickListener(eventListener);

        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view_event);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // The add button is hidden, so its handler that opens Add_Registrasi runs only if
        // something makes the button visible again.
        FloatingActionButton fab = (FloatingActionButton)rootView.findViewById(R.id.fabAddMuzaki);
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), Add_Registrasi.class);
                startActivity(in);
            }
        });

        //memanggil list peserta
        recyclerView.setOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Each scroll-triggered load hides the dialog still showing, then shows its own and
                // replaces the mProgressDialog reference. That dialog is hidden when the rows arrive.
                hideProgressDialog();
                // The dialog is built here rather than through showProgressDialog, which does
                // nothing once mProgressDialog has been assigned.
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage("Retrieving Data...");
                mProgressDialog.setTitle("Status");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();

                requestListPeserta(ConnectionManager.CM_GET_LIST_PESERTA_BY_EVENT);//meggil list peserta

                // This runs before the reply arrives; the response handler notifies again once the
                // new rows are added.
                mAdapter.notifyDataSetChanged();
            }

            // These overrides return fixed values: no page total, never the last page and never
            // loading.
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

        // SWIPE REFRESH WIDGET
        swp = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
        // SwipeRefreshLayout keeps one refresh listener, so the anonymous listener set below is
        // the one that swipes call.
        swp.setOnRefreshListener(this);
        // SCHEME COLOR
        swp.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Connectivity is checked on each swipe; when offline the spinner is stopped at
                // once, since no request will stop it.
                connectionDetector=new ConnectionDetector(getActivity());
                isInternetPresent=connectionDetector.isConnectingToInternet();
                if (isInternetPresent){
                    swp.setRefreshing(true);
                    Toast.makeText(getActivity(), "Refresh", Toast.LENGTH_LONG).show();
                    requestLisRefresh(ConnectionManager.CM_GET_LIST_PESERTA_BY_EVENT);
                }else{
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Must run after the RecyclerView is found above, since it attaches the adapter to it.
        showData();

        return rootView;
    }

    /**
     * Fetches the next page of participants for the picked event and appends its rows. The counter
     * goes up before the request and back down on a network error, so a failed page is asked for
     * again: with pages 1 and 2 loaded and page 3 failing, the counter returns to 2 and the next
     * scroll asks for 3. It needs _kodeSubstring set by an event pick.
     */
    private void requestListPeserta(String path) {

        // Without the key no request is sent and the page counter is left alone.
        if (simbakey == null){
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            current_page += 1;

            Map<String, String> params = new HashMap<>();

            params.put("p", String.valueOf(current_page));
            params.put("key", simbakey);
            params.put("org", orgfull);
            params.put("id_event", _kodeSubstring.toString());
            params.put("platform","simbalite");
            params.put("r",Utils.getSaltString());
            path = ConnectionManager.requestUrl(path, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Volley delivers both callbacks on the main thread, so they can touch the views and the
        // list directly.
        StringRequest strReq = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    // The spinner is stopped for any reply that parses, whether a swipe, a scroll
                    // or a pick sent the request.
                    swp.setRefreshing(false);

                    String status_code = jObj.getString("status_code");

                    // A "301" status is shown as forbidden and adds no rows; any other status is
                    // read as a page of participants.
                    if (status_code.equalsIgnoreCase("301")) {
                        hideProgressDialog();

                        Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();

                    } else {

                        JSONArray eventnamaArray;
                        // Without a "peserta" array getJSONArray throws, no rows are added, and
                        // the catch below takes the exception.
                        eventnamaArray = jObj.getJSONArray("peserta");

                        for (int i = 0; i < eventnamaArray.length(); i++) {
                            JSONObject eventnamaObj;
                            eventnamaObj = (JSONObject) eventnamaArray.get(i);

                            // getString throws when a key is missing, so a row without, say,
                            // "foto" ends the loop; rows parsed before it stay in the list.
                            String id = eventnamaObj.getString("id");
                            String nama = eventnamaObj.getString("nama");
                            String notelp = eventnamaObj.getString("hp");
                            String email = eventnamaObj.getString("email");
                            String imagefoto = eventnamaObj.getString("foto");

                            // This is called once per row, and it only acts while the dialog is
                            // showing, so repeated calls do nothing. An empty "peserta" array
                            // closes the dialog after the loop.
                            hideProgressDialog();

                            ListPesertaModel beanEventName = new ListPesertaModel(
                                    id, nama, notelp, email, imagefoto);

                            pesertaModelList.add(beanEventName);

                            hideProgressDialog();

                        }

                        hideProgressDialog();
                        // One notify after the loop redraws every row added from this page.
                        mAdapter.notifyDataSetChanged();

                    }

                } catch (Exception e) {
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The fragment may be detached when the reply comes; getActivity() then gives
                // null, and the toast below needs a context.
                if (getActivity() == null) return;
                // Undoes the increment made before this request.
                current_page -= 1;
                hideProgressDialog();
                swp.setRefreshing(false);
                Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
            }
        }) {
        };

        // Waits 50000 ms and then retries once; with multiplier 1f the retry's timeout grows to
        // 100000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1f));

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    //request kode event untuk menampilkan pilihan event
    private void requestListKegiatan(String path) {

        // Loads the events for the pick dialog, asking only for page "1". Entries are appended to
        // the two event lists, so each call adds to what earlier calls left there.
        if (simbakey == null){
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {

            Map<String, String> params = new HashMap<>();

            params.put("key", simbakey);
            params.put("org", orgfull);
            params.put("p", "1");
            params.put("r",Utils.getSaltString());
            path = ConnectionManager.requestUrl(path, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest strReq = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);

                    String status_code = jObj.getString("status_code");

                    // A "301" reply adds no events and only shows a toast; this request has no
                    // dialog or spinner to stop.
                    if (status_code.equalsIgnoreCase("301")) {

                        Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();

                    } else {

                        JSONArray eventnamaArray;
                        eventnamaArray = jObj.getJSONArray("events");

                        for (int i = 0; i < eventnamaArray.length(); i++) {
                            JSONObject eventnamaObj;
                            eventnamaObj = (JSONObject) eventnamaArray.get(i);

                            // kodeEvent and namaEvent are overwritten for each row; only the two
                            // lists keep every event.
                            kodeEvent = eventnamaObj.getString("id");
                            namaEvent = eventnamaObj.getString("nama");

                            // The id and name are joined with no separator. The id is also kept in
                            // listEventIdarray, which the item click handler reads.
                            listEventarray.add(kodeEvent + namaEvent);
                            listEventIdarray.add(kodeEvent);

                            // Rebuilt from the whole listEventarray after each row, so after the
                            // loop it holds the same entries in the same order.
                            jsArrayKegiatan = new JSONArray(listEventarray);

                        }

                    }

                } catch (Exception e) {
                }

            }
        }, new Response.ErrorListener() {

            // A network error is dropped without a message, leaving the event lists as they were.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
        };
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Opens a dialog listing the events each time the event label is tapped; picking an entry
     * starts a new participant list for that event.
     */
    private View.OnClickListener eventListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            final View eventListView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.kegiatan_list, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(getResources().getString(R.string.kegiatan_choise));
            alertDialogBuilder.setView(eventListView);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            final ListView listView = (ListView) eventListView.findViewById(R.id.listview1);
            // Entries come from listEventarray when the dialog is built; if the event request has
            // not answered yet, that list is empty.
            listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.kegiatan_row, listEventarray));
            listView.addFooterView(new View(getActivity()), null, true);

            alertDialogBuilder.setCancelable(true);
            // The positive button is labelled "Cancel" and only dismisses the dialog.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View viewX,
                                        int position, long id) {

                    // Old rows are cleared and the counter reset to 0, so the request below asks
                    // for page 1 of the new event.
                    pesertaModelList.clear();
                    mAdapter.notifyDataSetChanged();
                    current_page = 0;

                    _kodeS = String.valueOf(listEventarray.get(position));

                    // the event id comes from listEventIdarray, the rest of the entry is its name
                    _kodeSubstring = listEventIdarray.get(position);
                    // An entry "12Zakat" gives id "12" and name "Zakat", whatever the id's length.
                    _namaKegiatan = _kodeS.substring(_kodeSubstring.length());

                    _txtEvent.setText(_namaKegiatan);

                    showProgressDialog();

                    requestListPeserta(ConnectionManager.CM_GET_LIST_PESERTA_BY_EVENT);

                    // Shows the picked event id.
                    Toast.makeText(getActivity(), _kodeSubstring, Toast.LENGTH_LONG).show();

                    alertDialog.dismiss();
                }
            });
        }
    };

    @Override
    public void onRefresh() {
    }

    /**
     * Reloads page 1 of the picked event and, once the reply parses, replaces the rows with it. It
     * returns early when no session is stored or no event has been picked, and it reads no
     * status_code.
     */
    private void requestLisRefresh(String path) {

        // Each early return stops the spinner that the swipe started.
        if (sessiond == null){
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            swp.setRefreshing(false);
            return;
        }

        // no event chosen yet, nothing to refresh
        if (_kodeSubstring == null) {
            swp.setRefreshing(false);
            return;
        }

        try {
            // Page 1 is set here, so a later scroll continues with page 2.
            current_page = 1;

            Map<String, String> params = new HashMap<>();

            params.put("p", String.valueOf(current_page));
            params.put("key", simbakey);
            params.put("org", orgfull);
            params.put("id_event", _kodeSubstring.toString());
            params.put("platform","simbalite");
            params.put("r",Utils.getSaltString());

            path = ConnectionManager.requestUrl(path, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest strReq = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    swp.setRefreshing(false);

                    JSONArray eventnamaArray;
                    eventnamaArray = jObj.getJSONArray("peserta");

                    // The list is cleared only after "peserta" has been read, so a reply without
                    // it throws above and the old rows stay.
                    pesertaModelList.clear();

                    for (int i = 0; i < eventnamaArray.length(); i++) {
                        JSONObject eventnamaObj;
                        eventnamaObj = (JSONObject) eventnamaArray.get(i);

                        String id  = eventnamaObj.getString("id");
                        String nama = eventnamaObj.getString("nama");
                        String notelp = eventnamaObj.getString("hp");
                        String email = eventnamaObj.getString("email");
                        String imagefoto = eventnamaObj.getString("foto");

                        // Acts only if a dialog is showing, for example one left by a scroll load.
                        hideProgressDialog();

                        ListPesertaModel beanEventName = new ListPesertaModel(id, nama, notelp, email,imagefoto);

                        pesertaModelList.add(beanEventName);

                        hideProgressDialog();

                    }

                    mAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // Here a parse failure is shown to the user together with the exception
                    // message.
                    Toast.makeText(getActivity(), "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard for a detached fragment; the page counter is not touched here, since
                // this request set it rather than incrementing it.
                if (getActivity() == null) return;
                swp.setRefreshing(false);
                Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
            }
        }) {
        };
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Builds and shows a dialog only while mProgressDialog is null; once a dialog has been
     * assigned, even one later dismissed, the call does nothing.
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
        // Does nothing when no dialog exists or it is not showing, so callers may call it any
        // number of times.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    /**
     * Creates the adapter over pesertaModelList and attaches it; the request handlers later add to
     * or clear that list and call notifyDataSetChanged on this adapter.
     */
    private void showData() {
        mAdapter = new RecyclerAdapterListPeserta(getActivity(), pesertaModelList);
        recyclerView.setAdapter(mAdapter);
    }
    
}
