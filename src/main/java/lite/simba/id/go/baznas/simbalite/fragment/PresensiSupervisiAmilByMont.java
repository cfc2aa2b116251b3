/*
 * Shows a supervisor's attendance records in a RecyclerView, in one of two modes chosen by the
 * text of the amil TextView. While that text is "-", it fetches a per-date supervision list for
 * the logged-in user using the date field. Once an amil email has been picked, it fetches that
 * amil's records for a year and month. Session values read from the "isLogin" SharedPreferences in
 * onCreateView feed every request's query parameters. Each Volley response clears and refills the
 * shared pesertaModelList, which the adapter built in showData displays. Swipe, scroll end, month
 * pick and the search button all use the same "-" test to choose which request to send.
 */
package lite.simba.id.go.baznas.simbalite.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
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

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.adapter.RecyclerAdapterSuvervisiPresensiAmil;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.SupervisiModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionDetector;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.EndlessScrollListener;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PresensiSupervisiAmilByMont extends Fragment implements  SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    private RecyclerAdapterSuvervisiPresensiAmil mAdapter;
    private SwipeRefreshLayout swp;
    private ProgressDialog mProgressDialog;
    private  TextView _txtDate,  _txtSearch, _txtnameamil;
    /**
     * Month names from R.array.array_bulan; the month picker lists them and indexes this array
     * with the clicked position, so list order and array order must match.
     */
    String[] rqsMountValues;

    /**
     * Static, so these session values are shared by every instance of this fragment and are
     * overwritten on each onCreateView; a null simbakey makes the request methods stop with a
     * toast before building any URL.
     */
    private static String sessiond = null;
    private static String kodeEvent = null;
    private static String namaEvent = null;
    private static String simbakey = null;
    private static String orgfull = null;
    private static String email = null;
    private int current_pageS = 0;
    /**
     * Incremented by each request method before building its query; requestLisRefresh resets it to
     * 1 and is the only one that sends it, as "p".
     */
    private int current_page = 0;
    private int perpage = 0;
    private int status_code = -1;
    private String _namaKegiatan;
    private String _kodeSubstring;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;

    private ConnectionDetector connectionDetector;
    /**
     * Both stay null until the user picks a month or a date; requestListPresensiBulananAmil then
     * falls back to the month and year of formattedDate.
     */
    private String _mount,  _year;
    /**
     * Slices of formattedDate, recomputed on every monthly request.
     */
    private String yearforlist, mountforlist;



    /**
     * The adapter holds this exact list object from showData onward, so it must be changed in
     * place with clear and add rather than reassigned; each change needs notifyDataSetChanged to
     * show.
     */
    private List<SupervisiModel> pesertaModelList = new ArrayList<SupervisiModel>();
    private static final String TAG = "ContentValues";

    private ArrayList<String> listEventarray = new ArrayList();
    /**
     * Filled in onCreateView from the current year down to 2018 inclusive, newest first.
     */
    private ArrayList<String> years = new ArrayList<>();
    /**
     * Rebuilt from listamilarray after each amil record is added, so it always mirrors the whole
     * list.
     */
    private JSONArray jsArrayKegiatan = new JSONArray();
    /**
     * Amil emails from requestListAmil, shown by the amil picker; entries are appended without the
     * list being cleared, so records from repeated responses accumulate.
     */
    private ArrayList<String> listamilarray = new ArrayList();


    /**
     * Today as "dd/MM/yyyy", set once in onCreateView; index 3 to 4 holds MM and index 6 onward
     * holds yyyy, which is how requestListPresensiBulananAmil slices it.
     */
    private String formattedDate;
    private TextView _txtMount;

    /**
     * Creates a fragment with no arguments; all of its state comes from SharedPreferences and the
     * views in onCreateView.
     */
    public static Fragment newInstance(Context context) {
        PresensiSupervisiAmilByMont f = new PresensiSupervisiAmilByMont();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_report_presensi_amil_suvervisi,
                container, false);
        v.setTag(TAG);
        // Mode 0 is Context.MODE_PRIVATE; missing keys come back null, and a null "smbkey" later
        // blocks every request.
        SharedPreferences preferences = getActivity().getSharedPreferences("isLogin", 0);

        sessiond = preferences.getString("session", null);
        email = preferences.getString("email", null);
        orgfull = preferences.getString("orgfull", null);
        simbakey = preferences.getString("smbkey", null);

        // Used by the date picker callback, so it must exist before setDateTimeField1's dialog can
        // fire.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

        formattedDate = df.format(c.getTime());
        // Builds the date dialog now so that dateListener only has to show it.
        setDateTimeField1();
        _txtDate = (TextView)v.findViewById(R.id.tahunPresensiAmil);
        _txtSearch = (TextView)v.findViewById(R.id.searchSupervisiPresensi);
        _txtSearch.setOnClickListener(seachClick);
        _txtDate.setOnClickListener(dateListener);
        _txtMount = (TextView)v.findViewById(R.id.bulanPresensiAmil);
        _txtMount.setOnClickListener(bulanListener);


        // Puts today's date in the field before the first requests, because both requests read it
        // as "tanggal".
        _txtDate.setText(formattedDate);
        // The amil-list response sets _txtnameamil to "-", and _txtnameamil is only assigned a few
        // lines below. This works because Volley delivers the response on the main thread after
        // this method returns.
        requestListAmil(ConnectionManager.CM_GET_LIST_PRESENSI_SUVERVISI);
        // The dialog is shown before the request, and the response or onRequestError hides it.
        showProgressDialog();
        requestListAbsenSupervisi(ConnectionManager.CM_GET_LIST_PRESENSI_SUVERVISI);

        _txtnameamil = (TextView)v.findViewById(R.id.amilPresensiSupervisi);

        _txtnameamil.setOnClickListener(amilListener);

        int year = Calendar.getInstance().get(Calendar.YEAR);

        for(int i =year; i >=2018; i--){
            years.add(Integer.toString(i));
        }

        // Loaded before any month dialog can open, since bulanListener indexes this array.
        rqsMountValues = getResources().getStringArray(R.array.array_bulan);

        // Reassigned here, before showData hands the list to the adapter; after that point only
        // in-place changes are seen by the adapter.
        pesertaModelList = new ArrayList<>();
        recyclerView = (RecyclerView)v.findViewById(R.id.recycler_view_presensi);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // mAdapter is still null here; showData at the end of this method builds it and sets it on
        // the view again.
        recyclerView.setAdapter(mAdapter);

        // isLastPage always returns false and isLoading holds only while the progress dialog
        // shows, so each trigger after a load refetches. Both request
        // paths clear the list before filling it, so this reloads the current view rather than
        // appending a page.
        recyclerView.setOnScrollListener(new EndlessScrollListener(mLayoutManager) {
            @Override
            public boolean isLoading() {
                return mProgressDialog != null && mProgressDialog.isShowing();
            }

            @Override
            protected void loadMoreItems() {
                // A new dialog is built and shown on each trigger, replacing the field without
                // dismissing any earlier one; isLoading then reports true until a response hides
                // it.
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage("Retrieving Data...");
                mProgressDialog.setTitle("Status");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();

                // "-" is the text requestListAmil sets while no amil is chosen, so it selects the
                // supervision list; any other text is treated as an amil email.
                if (_txtnameamil.getText().toString().equalsIgnoreCase("-")){
                    requestListAbsenSupervisi(ConnectionManager.CM_GET_LIST_PRESENSI_SUVERVISI);
                }else{
                    requestListPresensiBulananAmil(ConnectionManager.CM_GET_LIST_PRESENSI_AMIL_BULANAN);
                }

                // Runs before the response arrives, so the list keeps its current rows until the
                // callback clears and refills it.
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public boolean isLastPage() {
                return false;
            }

            @Override
            public int getTotalPageCount() {
                return 0;
            }
        });

        // SWIPE REFRESH
        swp = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // SwipeRefreshLayout keeps a single listener, so the anonymous listener set below replaces
        // this one, and this fragment's empty onRefresh is not reached by swipes.
        swp.setOnRefreshListener(this);
        swp.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Connectivity is checked on every swipe. When offline, a toast is shown and the
                // spinner the swipe started is stopped.
                connectionDetector = new ConnectionDetector(getActivity());
                isInternetPresent = connectionDetector.isConnectingToInternet();

                if (isInternetPresent) {
                    // Keeps the spinner running until a response callback or onRequestError turns
                    // it off.
                    swp.setRefreshing(true);
                    Toast.makeText(getActivity(), "Refresh", Toast.LENGTH_LONG).show();
                    if (_txtnameamil.getText().toString().equalsIgnoreCase("-")){
                        requestListAbsenSupervisi(ConnectionManager.CM_GET_LIST_PRESENSI_SUVERVISI);
                    }else{
                        requestListPresensiBulananAmil(ConnectionManager.CM_GET_LIST_PRESENSI_AMIL_BULANAN);
                    }
                } else {
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
                }
            }
        });
        showData();

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    /**
     * Fetches the supervision list for the date in _txtDate and replaces pesertaModelList with it.
     * If requestUrl throws IOException, url keeps the bare endpoint and the request is still sent.
     * A "301" status_code hides the dialog and shows a toast without touching the list. A missing
     * key or malformed JSON is only logged, which leaves the progress dialog showing, although the
     * spinner was already stopped.
     */
    private void requestListAbsenSupervisi(String url) {

        if(simbakey == null ) {
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            current_page ++;
            Map<String, String> params = new HashMap<String, String>();
            params.put("key",simbakey);
            params.put("org",orgfull);
            params.put("id_amil",email);
            params.put("tanggal",_txtDate.getText().toString());
            params.put("r",Utils.getSaltString());
            url = ConnectionManager.requestUrl(url,params);

        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest req = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jObj = new JSONObject(response);
                            swp.setRefreshing(false);
                            // A local String that shadows the int field of the same name; the
                            // field is not changed.
                            String status_code = jObj.getString("status_code");

                            if (status_code.equalsIgnoreCase("301")){
                                hideProgressDialog();
                                Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();
                                return;

                            }else {

                                JSONArray jArrayPresesn = jObj.getJSONArray("record_presensi");
                                // Cleared only after the status check, so a "301" response keeps
                                // the rows already shown.
                                pesertaModelList.clear();
                                for (int i = 0; i < jArrayPresesn.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jArrayPresesn.get(i);
                                    String no_presensi = jsonObject.getString("no_presensi");
                                    String nama = jsonObject.getString("nama");
                                    String watch_in = jsonObject.getString("watch_in");
                                    String amil_email = jsonObject.getString("amil_email");
                                    String status_presensi = jsonObject.getString("status_presensi");
                                    String status_in = jsonObject.getString("status_in");
                                    String photo = jsonObject.getString("photo");

                                    // The dialog is also hidden after the loop, so an empty
                                    // "record_presensi" array closes it too.
                                    hideProgressDialog();

                                    // Each row keeps the server's photo and is tagged "supervisi";
                                    // monthly rows use "amil" instead.
                                    SupervisiModel psMdl = new SupervisiModel(no_presensi, nama, watch_in, amil_email, status_presensi, status_in, photo,"supervisi");
                                    pesertaModelList.add(psMdl);
                                    hideProgressDialog();
                                }
                                hideProgressDialog();
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "json parsing error: " + e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onRequestError();
            }
        }) {
        };

        // 50000 ms timeout, one retry, backoff 1.0: Volley adds timeout times multiplier on retry,
        // so the second attempt waits 100000 ms, about 150 s in the worst case.
        req.setRetryPolicy(new DefaultRetryPolicy(50000,1,1.0f));
        MyApplication.getInstance().addToRequestQueue(req);

    }

    /**
     * Like requestListAbsenSupervisi, but it checks sessiond instead of simbakey, always sends
     * page "p" as 1 and skips the status_code check. A parse error is shown as a toast instead of
     * logged. No retry policy is set, so Volley's default applies.
     */
    private void requestLisRefresh(String url) {

        if (sessiond == null) {
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            swp.setRefreshing(false);
            return;
        }

        try {
            current_page = 1;
            Map<String, String> params = new HashMap<String, String>();

            params.put("p", current_page + "");
            params.put("key",simbakey);
            params.put("org",orgfull);
            params.put("id_amil",email);
            params.put("tanggal",_txtDate.getText().toString());
            params.put("r",Utils.getSaltString());
            url = ConnectionManager.requestUrl(url,params);

        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest req = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Stops the spinner before parsing, so it stops even when parsing then
                            // fails.
                            swp.setRefreshing(false);

                            JSONArray jArrayPresesn = jObj.getJSONArray("record_presensi");
                            pesertaModelList.clear();
                            for (int i = 0; i < jArrayPresesn.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jArrayPresesn.get(i);
                                String no_presensi = jsonObject.getString("no_presensi");
                                String nama = jsonObject.getString("nama");
                                String watch_in = jsonObject.getString("watch_in");
                                String amil_email = jsonObject.getString("amil_email");
                                String status_presensi = jsonObject.getString("status_presensi");
                                String status_in = jsonObject.getString("status_in");
                                String photo = jsonObject.getString("photo");

                                // The dialog is hidden only inside the loop here, so it is hidden
                                // only when the array has at least one record.
                                hideProgressDialog();

                                SupervisiModel psMdl = new SupervisiModel(no_presensi, nama, watch_in, amil_email, status_presensi, status_in, photo,"supervisi");
                                pesertaModelList.add(psMdl);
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
                onRequestError();
            }
        });

        MyApplication.getInstance().addToRequestQueue(req);

    }

    /**
     * A dialog is built and shown only while none is showing, so a dismissed or cancelled one is
     * replaced by a new one.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Retrieving Data...");
            mProgressDialog.setTitle("Status");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
    }

    /**
     * The guard makes repeated calls in one response do nothing after the first hide; dismiss
     * releases the dialog so showProgressDialog builds a new one next time.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shared by every error listener; it stops both the swipe spinner and the dialog so neither
     * stays up after a network failure.
     */
    private void onRequestError() {
        swp.setRefreshing(false);
        hideProgressDialog();
        Toast.makeText(getActivity(), "Gagal memuat data, periksa koneksi internet anda", Toast.LENGTH_LONG).show();
    }

    /**
     * Swipes go to the anonymous listener set in onCreateView, not here.
     */
    @Override
    public void onRefresh() {

    }
    /**
     * Binds the adapter to pesertaModelList by reference, so later in-place changes plus
     * notifyDataSetChanged update the view.
     */
    private void showData() {


        mAdapter = new RecyclerAdapterSuvervisiPresensiAmil(getActivity(), pesertaModelList);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * The dialog opens on today's date. Picking a date writes it to _txtDate and its year to _year
     * but sends no request; the next search, swipe or scroll uses the new values. DatePicker
     * months are 0-based like Calendar's, so monthOfYear is passed through unchanged.
     */
    private void setDateTimeField1() {
        Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                _txtDate.setText(dateFormatter.format(newDate.getTime()));
                _year = String.valueOf(year);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }
    private View.OnClickListener dateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the same dialog object each time rather than building a new one.
            fromDatePickerDialog.show();
        }
    };

    /**
     * Builds a fresh month dialog on each click. Picking a month stores its name in _mount, shows
     * it, clears the list and refetches in the current mode. In "-" mode the month is not sent,
     * because the supervision request uses only the date field.
     */
    private View.OnClickListener bulanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View view = inflater.inflate(R.layout.kegiatan_list, null);

            final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(getResources().getString(R.string.bulan));
            dialog.setView(view);
            final AlertDialog alertDialog = dialog.create();

            ListView listView1 = (ListView)view.findViewById(R.id.listview1);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.kegiatan_row, rqsMountValues);
            listView1.setAdapter(adapter);
            // An empty selectable footer row placed under the month names.
            listView1.addFooterView(new View(getActivity()), null, true);


            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel",
                    new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });

            alertDialog.show();
            // The listener can be set after show because clicks only arrive later, on the main
            // thread.
            listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pesertaModelList.clear();
                    // Notifying right after clear empties the view at once instead of leaving old
                    // rows up during the fetch.
                    mAdapter.notifyDataSetChanged();
                    _mount = String.valueOf(rqsMountValues[position]);
                    _txtMount.setText(_mount);
                    showProgressDialog();
                    if (_txtnameamil.getText().toString().equalsIgnoreCase("-")){
                        requestListAbsenSupervisi(ConnectionManager.CM_GET_LIST_PRESENSI_SUVERVISI);
                    }else{
                        requestListPresensiBulananAmil(ConnectionManager.CM_GET_LIST_PRESENSI_AMIL_BULANAN);
                    }
                    alertDialog.dismiss();
                }
            });
        }
    };

    /**
     * Clears the list and refetches in the current mode. A name of exactly two characters gives
     * the "not chosen" toast; "-" has length 1, so it goes to the supervision branch. Only that
     * branch shows the progress dialog.
     */
    private View.OnClickListener seachClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pesertaModelList.clear();
            mAdapter.notifyDataSetChanged();
            if (_txtnameamil.length() == 2){
                Toast.makeText(getActivity(), "Anda belum memilih amil", Toast.LENGTH_LONG).show();
            }
            else if (_txtnameamil.getText().toString().equalsIgnoreCase("-")){
                showProgressDialog();
                requestListAbsenSupervisi(ConnectionManager.CM_GET_LIST_PRESENSI_SUVERVISI);
                Toast.makeText(getActivity(), "Request", Toast.LENGTH_LONG).show();

            }else{
                requestListPresensiBulananAmil(ConnectionManager.CM_GET_LIST_PRESENSI_AMIL_BULANAN);
                Toast.makeText(getActivity(), "Request", Toast.LENGTH_LONG).show();

            }
        }
    };



    /**
     * Lists the emails collected by requestListAmil. Picking one only replaces the "-" text, which
     * switches later fetches to the monthly request; no request is sent here.
     */
    private View.OnClickListener amilListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View view = inflater.inflate(R.layout.kegiatan_list, null);

            final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(getResources().getString(R.string.amil_choise));
            dialog.setView(view);
            final AlertDialog alertDialog = dialog.create();

            ListView listView1 = (ListView)view.findViewById(R.id.listview1);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.kegiatan_row, listamilarray);
            listView1.setAdapter(adapter);
            listView1.addFooterView(new View(getActivity()), null, true);

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel",
                    new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });

            alertDialog.show();
            listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    String namaAmil = listamilarray.get(position);
                    _txtnameamil.setText(namaAmil);
                    alertDialog.dismiss();
                }
            });
        }
    };


    /**
     * Fills listamilarray with the amil_email of each record returned from the same endpoint as
     * the supervision list, and sets the amil field to "-", which selects supervision mode. An
     * empty "record_presensi" array hides the dialog and shows a toast without setting "-". Every
     * exception is caught and ignored, so a failed parse leaves the dialog and the amil field as
     * they were.
     */
    private void requestListAmil(String url) {

        if(simbakey == null ) {
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            current_page ++;
            Map<String, String> params = new HashMap<>();
            params.put("key",simbakey);
            params.put("org",orgfull);
            params.put("id_amil",email);
            params.put("tanggal",_txtDate.getText().toString());
            params.put("r",Utils.getSaltString());
            url = ConnectionManager.requestUrl(url,params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest req = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jObj = new JSONObject(response);
                            swp.setRefreshing(false);
                            String status_code = jObj.getString("status_code");

                            if (status_code.equalsIgnoreCase("301")){
                                hideProgressDialog();
                                Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();
                                return;

                            }else {

                                JSONArray jArrayPresesn = jObj.getJSONArray("record_presensi");

                                // getJSONArray throws instead of returning null when the key is
                                // missing, so in practice only the length test decides this
                                // branch.
                                if (jArrayPresesn != null && jArrayPresesn.length() == 0) {
                                    hideProgressDialog();
                                    Toast.makeText(getActivity(), "Hubungi HRD untuk mengatur officer bawahan anda", Toast.LENGTH_LONG).show();
                                    return;
                                } else {

                                    for (int i = 0; i < jArrayPresesn.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) jArrayPresesn.get(i);
                                        String no_presensi = jsonObject.getString("no_presensi");
                                        String nama = jsonObject.getString("nama");
                                        String watch_in = jsonObject.getString("watch_in");
                                        String amil_email = jsonObject.getString("amil_email");
                                        String status_presensi = jsonObject.getString("status_presensi");
                                        String status_in = jsonObject.getString("status_in");
                                        String photo = jsonObject.getString("photo");

                                        listamilarray.add(amil_email);
                                        jsArrayKegiatan = new JSONArray(listamilarray);

                                        // Set once per record, so it becomes "-" only when at
                                        // least one record arrives.
                                        _txtnameamil.setText("-");
                                        hideProgressDialog();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onRequestError();
            }
        }) {
        };


        MyApplication.getInstance().addToRequestQueue(req);

    }

    /**
     * Fetches the chosen amil's records for a year and month. The year comes from _year, or from
     * formattedDate when no date has been picked. The month comes from _mount converted to two
     * digits, or from formattedDate when no month has been picked. For example, with _mount
     * "Maret" and no date picked, bulan is "03" and tahun is today's year. A name that matches
     * none of the cases is sent as the raw name.
     */
    private void requestListPresensiBulananAmil(String url) {

        String tahun = _year;
        String bulan = _mount;

        // Safe indexing here relies on formattedDate being set in onCreateView, which happens
        // before any view can trigger this method.
        yearforlist = formattedDate.substring(6);
        mountforlist = formattedDate.substring(3,5);

        tahun = tahun == null ? yearforlist : _year;

        // Month name from the picker is converted to its two-digit number
        if (bulan == null) {
            bulan = mountforlist;
        } else if (_mount.equalsIgnoreCase("Januari")) {
            bulan = "01";
        } else if (_mount.equalsIgnoreCase("Februari")) {
            bulan = "02";
        } else if (_mount.equalsIgnoreCase("Maret")) {
            bulan = "03";
        } else if (_mount.equalsIgnoreCase("April")) {
            bulan = "04";
        } else if (_mount.equalsIgnoreCase("Mei")) {
            bulan = "05";
        } else if (_mount.equalsIgnoreCase("Juni")) {
            bulan = "06";
        } else if (_mount.equalsIgnoreCase("Juli")) {
            bulan = "07";
        } else if (_mount.equalsIgnoreCase("Agustus")) {
            bulan = "08";
        } else if (_mount.equalsIgnoreCase("September")) {
            bulan = "09";
        } else if (_mount.equalsIgnoreCase("Oktober")) {
            bulan = "10";
        } else if (_mount.equalsIgnoreCase("November")) {
            bulan = "11";
        } else if (_mount.equalsIgnoreCase("Desember")) {
            bulan = "12";
        }


        if(simbakey == null ) {

            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            current_page ++;
            Map<String, String> params = new HashMap<>();
            params.put("key",simbakey);
            params.put("org",orgfull);
            params.put("keyword","");
            // The amil field's text, which is the email chosen in amilListener.
            params.put("id_amil", _txtnameamil.getText().toString());
            params.put("tahun", tahun);
            params.put("bulan", bulan);
            // The salt goes under "ch" here, while the other requests send it as "r".
            params.put("ch",Utils.getSaltString());
            url = ConnectionManager.requestUrl(url,params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest req = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jObj = new JSONObject(response);
                            swp.setRefreshing(false);

                            // Cleared before the status check, so a "301" response leaves the list
                            // empty.
                            pesertaModelList.clear();

                            // Read from the response root rather than from each record, and used
                            // as every row's email. Its absence throws into the catch below, which
                            // shows the exception message in a toast.
                            String id_amil = jObj.getString("id_amil");
                            String status_code = jObj.getString("status_code");
                            if (status_code.equalsIgnoreCase("301")){
                                hideProgressDialog();
                                Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();
                                return;

                            }else {
                                JSONArray jArrayPresesn = jObj.getJSONArray("record_presensi");
                                for (int i = 0; i < jArrayPresesn.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jArrayPresesn.get(i);
                                    String no_presensi = jsonObject.getString("no_presensi");
                                    // getString throws on any missing key, so every record must
                                    // carry all eight fields, including watch_out, status_out and
                                    // hari.
                                    String tanggal = jsonObject.getString("date");
                                    String watch_in = jsonObject.getString("watch_in");
                                    String watch_out = jsonObject.getString("watch_out");
                                    String status_presensi = jsonObject.getString("status_presensi");
                                    String status_in = jsonObject.getString("status_in");
                                    String status_out = jsonObject.getString("status_out");
                                    String hari = jsonObject.getString("hari");
                                    hideProgressDialog();
                                    // Rows here put the date in the name slot, use a fixed image
                                    // URL in place of a per-record photo, and are tagged "amil".
                                    SupervisiModel psMdl = new SupervisiModel(no_presensi, tanggal, watch_in, id_amil, status_presensi, status_in, "https://previews.123rf.com/images/tuktukdesign/tuktukdesign1606/tuktukdesign160600104/59070121-user-icon-mann-profil-gesch%C3%A4ftsmann-avatar-person-symbol-in-vektor-illustration.jpg", "amil");
                                    pesertaModelList.add(psMdl);

                                }
                                hideProgressDialog();
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Exeption Req: "+ e.getMessage() , Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onRequestError();
            }
        }) {
        };
        // Same policy as the supervision request: 50000 ms, then 100000 ms on the single retry.
        req.setRetryPolicy(new DefaultRetryPolicy(50000,1,1.0f));
        MyApplication.getInstance().addToRequestQueue(req);

    }

}
