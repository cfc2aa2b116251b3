/*
 * Shows the signed-in user's attendance records for one month as a scrolling list, with one dialog
 * for picking the month and another for the year. onCreateView reads session and profile values
 * from shared preferences, sets the pickers to the current month and year through date(), and
 * sends a first request for that period. Three request methods build a GET URL from the key,
 * organisation, user email, year and month. Each one then refills pesertaModelList in place from
 * the record_presensi array of the JSON reply. The adapter is created over that same list the
 * first time it is needed, and each reply ends by notifying it.
 */
package lite.simba.id.go.baznas.simbalite.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.adapter.RecyclerAdapterPresensiAmil;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.model.PresensiBulananModel;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionDetector;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.EndlessScrollListener;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that keeps its list, picker and dialog state in instance fields, so request callbacks
 * see whatever those fields hold when the reply arrives, not what they held when the request was
 * sent.
 */
public class PresensiAmilByMont extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static, so every instance of the fragment shares these values; each onCreateView overwrites
     * them from preferences.
     */
    private static String sessiond, email, orgfull, simbakey, namaEvent, kodeEvent, outputFileUri,nia,inisial;
    private SwipeRefreshLayout swp;
    /**
     * Raised by one on each month or first-load request and set back to 1 on a refresh.
     */
    private int current_page = 0;
    private int perpage = 0;
    private int status_code = -1;
    /**
     * One dialog slot shared by showProgressDialog, hideProgressDialog and the scroll loader;
     * hiding dismisses the dialog but keeps the reference.
     */
    private ProgressDialog mProgressDialog;
    ConnectionDetector cd;
    private RecyclerView recyclerView;
    private TextView _txtYear, _txtMount;
    /**
     * _year and _mount stay null until the user picks from a dialog, and requests use yearforlist
     * and mountforlist while they are null. _mount holds the month name as displayed, not its
     * number.
     */
    private String _namaKegiatan, _kodeSubstring, _year, _mount, _mountconvertnumber;
    private RecyclerAdapterPresensiAmil mAdapter;
    Boolean isInternetPresent = false;
    private ConnectionDetector connectionDetector;
    /**
     * Backing list given to the adapter by showData; every reply clears and refills this same
     * object, so it must not be replaced once an adapter wraps it.
     */
    private List<PresensiBulananModel> pesertaModelList = new ArrayList<>();
    private ArrayList<String> listEventarray = new ArrayList<String>();
    /**
     * Year choices as strings, newest first, appended in onCreateView.
     */
    private ArrayList<String> years = new ArrayList<String>();
    private String formattedDate,_mountconvert;
    private SimpleDateFormat dateFormatter;
    /**
     * mountforlist is the current month as two digits and yearforlist the current year as four
     * digits, both set by date() and used as the default request period.
     */
    private String mountforlist;
    private String yearforlist;

    /**
     * Returns an instance with no arguments bundle; everything the screen needs is loaded later in
     * onCreateView.
     */
    public static Fragment newInstance(Context context) {
        PresensiAmilByMont f = new PresensiAmilByMont();


        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_report_presensi_amil, container, false);
        v.setTag("ContentValues");

        // Login values from the isLogin preferences; a missing key gives null, which the request
        // methods check for simbakey or sessiond before sending.
        SharedPreferences pref = getActivity().getSharedPreferences("isLogin", 0);
        sessiond = pref.getString("session", null);
        email = pref.getString("email", null);
        orgfull = pref.getString("orgfull", null);
        simbakey = pref.getString("smbkey", null);

        // Profile values from the detailProfile preferences.
        SharedPreferences prefe = getActivity().getSharedPreferences("detailProfile", 0);
        outputFileUri = prefe.getString("foto_path", null);
        nia = prefe.getString("nia", null);
        inisial = prefe.getString("inisial", null);


        // date() computes these two values again and also splits out the month and year, so only
        // its results are used for the default period.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();

        /*bulan & tahun */
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = sdf.format(newCalendar.getTime());


        _txtYear = (TextView) v.findViewById(R.id.tahunPresensiAmil);
        int currantyears, loopyears;
        currantyears = Calendar.getInstance().get(Calendar.YEAR);
        loopyears = 2018;
        // Counts down from the current year to 2018 inclusive, so a current year three above 2018
        // gives four entries, newest first.
        for (int i = currantyears; i >= loopyears; i--) {
            years.add(Integer.toString(i));
        }

        // Month names for the month dialog; its click handler indexes this array by list position,
        // and the request methods match these names to month numbers.
        rqsMountValues = getResources().getStringArray(R.array.array_bulan);
        _txtYear.setOnClickListener(yearListener);


        _txtMount = (TextView) v.findViewById(R.id.bulanPresensiAmil);
        _txtMount.setOnClickListener(bulanListener);
        /*bulan & tahun */

        date();

        // A fresh empty list is set before any adapter exists; showData later wraps this object.
        pesertaModelList = new ArrayList<>();
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_presensi);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // On a first creation mAdapter is still null here, so the RecyclerView has no adapter
        // until a reply leads to showData.
        recyclerView.setAdapter(mAdapter);
        // When EndlessScrollListener calls loadMoreItems, the month request is simply sent again;
        // because replies clear the list first, the result replaces the rows rather than adding a
        // page.
        recyclerView.setOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Puts a new dialog into mProgressDialog on each trigger, so hideProgressDialog
                // acts on this latest one. The one still showing is hidden first.
                hideProgressDialog();
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage("Retrieving Data..." );
                mProgressDialog.setTitle("Status");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();

                // notifyDataSetChanged runs as soon as the request is queued, before any reply;
                // the reply notifies again after refilling the list.
                requestListPresensiBulanan(ConnectionManager.CM_GET_LIST_PRESENSI_AMIL_BULANAN);
                mAdapter.notifyDataSetChanged();
            }

            // All three answers are constants: no total page count, never the last page and never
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

        swp = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // SwipeRefreshLayout keeps a single refresh listener, so the anonymous listener set a few
        // lines below replaces the fragment registered here.
        swp.setOnRefreshListener(this);
        // Configure the refreshing colors
        swp.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Swipe path: with a connection it keeps the spinner on and reloads the selected period
        // through requestLisRefresh; without one it stops the spinner at once and shows a toast.
        swp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new ConnectionDetector is made on each swipe, so the check reflects the
                // connection at that moment.
                connectionDetector = new ConnectionDetector(getActivity());
                isInternetPresent = connectionDetector.isConnectingToInternet();
                if (isInternetPresent == true) {
                    // Show the loading indicator
                    swp.setRefreshing(true);
                    Toast.makeText(getActivity(), "Refresh", Toast.LENGTH_LONG).show();
                    requestLisRefresh(ConnectionManager.CM_GET_LIST_PRESENSI_AMIL_BULANAN);
                } else {
                    swp.setRefreshing(false);
                    Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
                }


            }
        });

       /*request first*/
        requestListPresensiBulananAuto(ConnectionManager.CM_GET_LIST_PRESENSI_AMIL_BULANAN);

        return v;
    }

    /**
     * Filled from R.array.array_bulan in onCreateView before either listener can run.
     */
    String[] rqsMountValues;
    /**
     * Month picker: lists the month names in a dialog. Choosing one empties the shown list, puts
     * the name on the month label and requests that month for the picked or default year.
     */
    private View.OnClickListener bulanListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            View alertDialogAndroid = LayoutInflater.from(getActivity()).inflate(R.layout.kegiatan_list, null);

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(getResources().getString(R.string.bulan));
            alertDialogBuilder.setView(alertDialogAndroid);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            ListView listView = (ListView) alertDialogAndroid.findViewById(R.id.listview1);

            // Untyped ArrayAdapter over the month-name array, shown with the kegiatan_row layout.
            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.kegiatan_row, rqsMountValues);
            listView.setAdapter(arrayAdapter);

            listView.addFooterView(new View(getActivity()), null, true);

            // The positive button is labelled Cancel and only closes the dialog, leaving the
            // period unchanged.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Old rows are cleared and the adapter notified before the request, so the
                    // previous month's rows are gone while the new month loads.
                    pesertaModelList.clear();
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    _mount = String.valueOf(rqsMountValues[i]);
                    _txtMount.setText(_mount);

                    // Maps the month name to its two-digit number, for example Maret to 03; the
                    // request method works out the same number again from _mount.
                    if (_mount.equalsIgnoreCase("Januari")) {
                        _mountconvertnumber = "01";
                    } else if (_mount.equalsIgnoreCase("Februari")) {
                        _mountconvertnumber = "02";
                    } else if (_mount.equalsIgnoreCase("Maret")) {
                        _mountconvertnumber = "03";
                    } else if (_mount.equalsIgnoreCase("April")) {
                        _mountconvertnumber = "04";
                    } else if (_mount.equalsIgnoreCase("Mei")) {
                        _mountconvertnumber = "05";
                    } else if (_mount.equalsIgnoreCase("Juni")) {
                        _mountconvertnumber = "06";
                    } else if (_mount.equalsIgnoreCase("Juli")) {
                        _mountconvertnumber = "07";
                    } else if (_mount.equalsIgnoreCase("Agustus")) {
                        _mountconvertnumber = "08";
                    } else if (_mount.equalsIgnoreCase("September")) {
                        _mountconvertnumber = "09";
                    } else if (_mount.equalsIgnoreCase("Oktober")) {
                        _mountconvertnumber = "10";
                    } else if (_mount.equalsIgnoreCase("November")) {
                        _mountconvertnumber = "11";
                    } else if (_mount.equalsIgnoreCase("Desember")) {
                        _mountconvertnumber = "12";
                    } else {
                        hideProgressDialog();
                        Toast.makeText(getActivity(), "Not Found - Anda Belum Memilih Bulan", Toast.LENGTH_LONG).show();
                    }

                    // showProgressDialog shows a dialog only while mProgressDialog is still null.
                    showProgressDialog();
                    requestListPresensiBulanan(ConnectionManager.CM_GET_LIST_PRESENSI_AMIL_BULANAN);
                    alertDialog.dismiss();
                }
            });
        }
    };

    /**
     * Year picker: choosing a year clears the list and stores the year but sends no request. The
     * new year is used by the next month pick, swipe refresh or scroll load.
     */
    private View.OnClickListener yearListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            View alertDialogAndroid = LayoutInflater.from(getActivity()).inflate(R.layout.kegiatan_list, null);

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(getResources().getString(R.string.tahun));
            alertDialogBuilder.setView(alertDialogAndroid);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            ListView listView = (ListView) alertDialogAndroid.findViewById(R.id.listview1);

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.kegiatan_row, years);
            listView.setAdapter(arrayAdapter);

            listView.addFooterView(new View(getActivity()), null, true);

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    pesertaModelList.clear();
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();

                    // The list position indexes years directly, matching the order given to the
                    // adapter.
                    _year = String.valueOf(years.get(i));
                    _txtYear.setText(_year);
                    alertDialog.dismiss();
                }
            });


        }
    };


    /**
     * Month request for the picked period. For any picker still untouched it falls back to the
     * current month or year, so picking only a month keeps the current year. The reply's
     * status_code decides between a forbidden toast and replacing the list.
     */
    private void requestListPresensiBulanan(String url) {
        String rqYear;
        String rqMount;

        if (_year == null) {
            rqYear = yearforlist;
        } else {
            rqYear = _year;
        }

        // Converts the month name to two digits, for example Oktober to 10, case-insensitively;
        // text that matches no name is sent unchanged.
        if (_mount == null) {
            rqMount = mountforlist;
        } else if (_mount.equalsIgnoreCase("Januari")) {
            rqMount = "01";
        } else if (_mount.equalsIgnoreCase("Februari")) {
            rqMount = "02";
        } else if (_mount.equalsIgnoreCase("Maret")) {
            rqMount = "03";
        } else if (_mount.equalsIgnoreCase("April")) {
            rqMount = "04";
        } else if (_mount.equalsIgnoreCase("Mei")) {
            rqMount = "05";
        } else if (_mount.equalsIgnoreCase("Juni")) {
            rqMount = "06";
        } else if (_mount.equalsIgnoreCase("Juli")) {
            rqMount = "07";
        } else if (_mount.equalsIgnoreCase("Agustus")) {
            rqMount = "08";
        } else if (_mount.equalsIgnoreCase("September")) {
            rqMount = "09";
        } else if (_mount.equalsIgnoreCase("Oktober")) {
            rqMount = "10";
        } else if (_mount.equalsIgnoreCase("November")) {
            rqMount = "11";
        } else if (_mount.equalsIgnoreCase("Desember")) {
            rqMount = "12";
        } else {
            rqMount = _mount;
        }

        // Returns before anything is queued when no key was stored at login; the toast asks the
        // user to log out and log in again.
        if (simbakey == null) {
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            int page = current_page;
            page += 1;
            current_page = page;

            // requestUrl combines the endpoint with these pairs into the final URL. If it throws
            // IOException, url keeps the bare endpoint passed in and the request is still sent.
            Map<String, String> params = new HashMap<>();
            params.put("key", simbakey);
            params.put("org", orgfull);
            params.put("keyword", "");
            params.put("id_amil", email);
            params.put("tahun", rqYear);
            params.put("bulan", rqMount);
            // ch gets a value from Utils.getSaltString on every call.
            params.put("ch",Utils.getSaltString());
            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Volley delivers both listeners on the main thread, which is why they touch views and
        // toasts directly.
        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // An answer that comes after the screen was left is dropped.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // The spinner stops only once the body has parsed as JSON; a body that
                            // does not parse goes straight to the catch and its toast.
                            swp.setRefreshing(false);
                            // getString throws when status_code is absent, which also ends in the
                            // catch. Only the text 301 is treated as forbidden; any other value is
                            // read as a normal reply.
                            String cekForbid = jObj.getString("status_code");
                            if (cekForbid.equalsIgnoreCase("301")) {
                                hideProgressDialog();
                                Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();
                            } else {
                                // Each element of record_presensi becomes one row. A missing field
                                // throws and stops the loop, leaving the rows added so far in the
                                // list.
                                JSONArray coba = jObj.getJSONArray("record_presensi");
                                pesertaModelList.clear();
                                for (int i = 0; i < coba.length(); i++) {
                                    JSONObject objeks = (JSONObject) coba.get(i);
                                    String nomorPresensi = objeks.getString("no_presensi");
                                    String tanggal = objeks.getString("date");
                                    String in = objeks.getString("watch_in");
                                    String out = objeks.getString("watch_out");
                                    String statusPresensi = objeks.getString("status_presensi");
                                    String keterlambatan = objeks.getString("status_in");
                                    String kecephatan = objeks.getString("status_out");
                                    String hari = objeks.getString("hari");
                                    // The dialog is hidden from inside the loop, and after it
                                    // for an empty record_presensi.
                                    hideProgressDialog();

                                    // Fields are passed in the order no_presensi, date, watch_in,
                                    // watch_out, status_presensi, status_in, status_out, hari.
                                    PresensiBulananModel pesertaModel = new PresensiBulananModel(nomorPresensi,tanggal,in,out,statusPresensi,keterlambatan,kecephatan,hari);
                                    pesertaModelList.add(pesertaModel);
                                    hideProgressDialog();
                                }
                                hideProgressDialog();
                                // The adapter is missing when the first load returned no records
                                if (mAdapter == null) {
                                    showData();
                                }
                                // Redraws from the refilled pesertaModelList that the adapter
                                // wraps.
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Exeption Req: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {

            // Network errors and timeouts arrive here; the dialog and spinner are stopped and a
            // connection toast is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                hideProgressDialog();
                swp.setRefreshing(false);
                Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
            }
        }) {
        };

        // Each attempt may wait up to 50000 ms, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Swipe-refresh version of the month request with the same period rules. It checks sessiond
     * instead of simbakey, sets current_page to 1, sends no keyword and keeps Volley's default
     * retry policy. It reads no status_code, so every parsed reply goes to record_presensi.
     */
    private void requestLisRefresh(String url) {
        String rqYear;
        String rqMount;

        if (_year == null) {
            rqYear = yearforlist;
        } else {
            rqYear = _year;
        }

        if (_mount == null) {
            rqMount = mountforlist;
        } else if (_mount.equalsIgnoreCase("Januari")) {
            rqMount = "01";
        } else if (_mount.equalsIgnoreCase("Februari")) {
            rqMount = "02";
        } else if (_mount.equalsIgnoreCase("Maret")) {
            rqMount = "03";
        } else if (_mount.equalsIgnoreCase("April")) {
            rqMount = "04";
        } else if (_mount.equalsIgnoreCase("Mei")) {
            rqMount = "05";
        } else if (_mount.equalsIgnoreCase("Juni")) {
            rqMount = "06";
        } else if (_mount.equalsIgnoreCase("Juli")) {
            rqMount = "07";
        } else if (_mount.equalsIgnoreCase("Agustus")) {
            rqMount = "08";
        } else if (_mount.equalsIgnoreCase("September")) {
            rqMount = "09";
        } else if (_mount.equalsIgnoreCase("Oktober")) {
            rqMount = "10";
        } else if (_mount.equalsIgnoreCase("November")) {
            rqMount = "11";
        } else if (_mount.equalsIgnoreCase("Desember")) {
            rqMount = "12";
        } else {
            rqMount = _mount;
        }

        // The spinner is stopped here because, with no request sent, no reply will arrive to stop
        // it.
        if (sessiond == null) {
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            swp.setRefreshing(false);
            return;
        }
        try {
            // Unlike the other two request methods, this one sets the page to 1 instead of
            // counting up.
            current_page = 1;

            Map<String, String> params = new HashMap<>();
            params.put("ch",Utils.getSaltString());
            params.put("key", simbakey);
            params.put("org", orgfull);
            params.put("id_amil", email);
            params.put("tahun", rqYear);
            params.put("bulan", rqMount);
            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // An answer that comes after the screen was left is dropped.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jObj = new JSONObject(response);
                            swp.setRefreshing(false);
                            // A reply without record_presensi throws here and ends in the catch
                            // with a parse toast.
                            JSONArray coba = jObj.getJSONArray("record_presensi");
                            pesertaModelList.clear();
                            for (int i = 0; i < coba.length(); i++) {
                                JSONObject objeks = (JSONObject) coba.get(i);
                                String nomorPresensi = objeks.getString("no_presensi");
                                String tanggal = objeks.getString("date");
                                String in = objeks.getString("watch_in");
                                String out = objeks.getString("watch_out");
                                String statusPresensi = objeks.getString("status_presensi");
                                String keterlambatan = objeks.getString("status_in");
                                String kecephatan = objeks.getString("status_out");
                                String hari = objeks.getString("hari");
                                hideProgressDialog();

                                PresensiBulananModel pesertaModel = new PresensiBulananModel(nomorPresensi,tanggal,in,out,statusPresensi,keterlambatan,kecephatan,hari);
                                pesertaModelList.add(pesertaModel);
                                hideProgressDialog();
                            }
                            // The adapter is missing when the first load returned no records
                            if (mAdapter == null) {
                                showData();
                            }
                            // Redraws from the same list the adapter wraps.
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {

            // Same failure handling as the month request: dialog and spinner stop, and a
            // connection toast is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                hideProgressDialog();
                swp.setRefreshing(false);
                Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
            }
        }) {
        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Creates and shows the loading dialog only while mProgressDialog is null. hideProgressDialog
     * leaves the field set, and the scroll loader assigns its own dialog to it directly.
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
     * Acts only on a dialog that is showing, so the repeated calls in the reply loops do nothing
     * after the first.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // hide() makes the window invisible and dismiss() removes it; the reference in
            // mProgressDialog is kept.
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }


    /**
     * Wraps pesertaModelList itself in a new adapter and attaches it. Later clears and adds on
     * that list appear through notifyDataSetChanged without building another adapter.
     */
    private void showData() {
        mAdapter = new RecyclerAdapterPresensiAmil(getActivity(), pesertaModelList);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Left empty: swipes are handled by the anonymous listener registered in onCreateView.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Looks up two items in the menu provided by the host screen; either may be null if that
        // menu lacks it.
        MenuItem activites = menu.findItem(R.id.inputactivitas);
        MenuItem presensi = menu.findItem(R.id.presensi);
        // The non-short-circuit & still evaluates both null checks. The activity item is hidden
        // only when both items exist, while the attendance item is hidden in every case.
        boolean status = activites != null & presensi != null;
        if (status) {
            activites.setVisible(false);
        }
        presensi.setVisible(false);
    }

    /**
     * Builds the default period from today's date as dd/MM/yyyy and writes both picker labels, so
     * it must run after _txtYear and _txtMount are found.
     */
    private void date() {

        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();

        /*bulan & tahun */
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = sdf.format(newCalendar.getTime());
        // Characters 3 and 4 hold the month and characters from 6 on hold the year; a string
        // starting 05/03/ gives mountforlist 03, which the chain below turns into Maret.
        mountforlist = formattedDate.substring(3, 5);
        yearforlist = formattedDate.substring(6);

        if (mountforlist.equalsIgnoreCase("01")) {
            _mountconvert = "Januari";
        } else if (mountforlist.equalsIgnoreCase("02")) {
            _mountconvert = "Februari";
        } else if (mountforlist.equalsIgnoreCase("03")) {
            _mountconvert = "Maret";
        } else if (mountforlist.equalsIgnoreCase("04")) {
            _mountconvert = "April";
        } else if (mountforlist.equalsIgnoreCase("05")) {
            _mountconvert = "Mei";
        } else if (mountforlist.equalsIgnoreCase("06")) {
            _mountconvert = "Juni";
        } else if (mountforlist.equalsIgnoreCase("07")) {
            _mountconvert = "Juli";
        } else if (mountforlist.equalsIgnoreCase("08")) {
            _mountconvert = "Agustus";
        } else if (mountforlist.equalsIgnoreCase("09")) {
            _mountconvert = "September";
        } else if (mountforlist.equalsIgnoreCase("10")) {
            _mountconvert = "Oktober";
        } else if (mountforlist.equalsIgnoreCase("11")) {
            _mountconvert = "November";
        } else if (mountforlist.equalsIgnoreCase("12")) {
            _mountconvert = "Desember";
        }

        /*value tengah*/
        _txtYear.setText(yearforlist);
        // The label shows the month name, while mountforlist keeps the two-digit form that is sent
        // to the server.
        _txtMount.setText(_mountconvert);
    }

    /**
     * First-load request, called once from onCreateView. It always reads yearforlist and
     * mountforlist and ignores picked values, and otherwise sends the same parameters and reply
     * checks as requestListPresensiBulanan.
     */
    private void requestListPresensiBulananAuto(String url) {

        if (simbakey == null) {
            Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            int page = current_page;
            page += 1;
            current_page = page;

            Map<String, String> params = new HashMap<>();
            params.put("key", simbakey);
            params.put("org", orgfull);
            params.put("keyword", "");
            params.put("id_amil", email);
            // Default period from date(), which onCreateView runs before this request.
            params.put("tahun", yearforlist);
            params.put("bulan",mountforlist);
            params.put("ch", Utils.getSaltString());
            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // An answer that comes after the screen was left is dropped.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jObj = new JSONObject(response);
                            swp.setRefreshing(false);
                            // As in the month request, only the text 301 counts as forbidden and a
                            // missing status_code ends in the catch.
                            String cekForbid = jObj.getString("status_code");
                            if (cekForbid.equalsIgnoreCase("301")) {
                                hideProgressDialog();
                                Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray coba = jObj.getJSONArray("record_presensi");
                                pesertaModelList.clear();
                                // Each record goes through the same eight-field parse as in the
                                // month request.
                                for (int i = 0; i < coba.length(); i++) {
                                    JSONObject objeks = (JSONObject) coba.get(i);
                                    String nomorPresensi = objeks.getString("no_presensi");
                                    String tanggal = objeks.getString("date");
                                    String in = objeks.getString("watch_in");
                                    String out = objeks.getString("watch_out");
                                    String statusPresensi = objeks.getString("status_presensi");
                                    String keterlambatan = objeks.getString("status_in");
                                    String kecephatan = objeks.getString("status_out");
                                    String hari = objeks.getString("hari");
                                    hideProgressDialog();

                                    PresensiBulananModel pesertaModel = new PresensiBulananModel(nomorPresensi,tanggal,in,out,statusPresensi,keterlambatan,kecephatan,hari);
                                    pesertaModelList.add(pesertaModel);
                                    hideProgressDialog();
                                    // A fresh adapter over the same list is attached for each
                                    // record; with an empty record_presensi one is attached below.
                                    showData();
                                }
                                if (mAdapter == null) showData();
                                // Redraws from pesertaModelList, the list every adapter made by
                                // showData wraps.
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                hideProgressDialog();
                swp.setRefreshing(false);
                Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
            }
        }) {
        };

        // Same 50000 ms timeout per attempt as the month request, with Volley's default retries
        // and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
