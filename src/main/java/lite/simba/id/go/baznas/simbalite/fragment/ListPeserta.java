/*
 * Shows a paged, searchable list of participants fetched from one HTTP endpoint with Volley GET
 * requests. Login data read from SharedPreferences is sent as query parameters. Each response's
 * "peserta" array is turned into ListPesertaModel rows and added to one shared list, which the
 * RecyclerAdapterListPeserta displays. Three request methods feed that list: requestListMuzaki
 * pages through every participant, requestSearch pages through keyword matches, and
 * requestLisRefresh starts again from page 1. The endless-scroll listener calls one of the first
 * two, chosen by whether a search keyword has been recorded, and the isLoadingPage and
 * isLastPageReached flags decide whether it loads at all.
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
import java.net.URLEncoder;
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

/**
 * Implements the swipe-refresh callback; onCreateView registers this instance first and then an
 * anonymous listener on the same layout.
 */
public class ListPeserta extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

  private SwipeRefreshLayout swp;
  /**
   * These four credential fields are static, so every instance shares them; each onCreateView
   * overwrites them from preferences, and any missing key leaves null, which the request methods
   * check before sending.
   */
  private static String orgfull;
  private static String sessiond;
  private static String simbakey;
  private static String email;
  /**
   * Last page number asked for in the plain list. It is raised before each request, so the first
   * request asks for page 1, and lowered on a network error, so the next scroll asks for the same
   * page again.
   */
  private int current_page = 0; // simpan nilai page
  private int perpage = 0; //total data
  private int status_code = -1; // status code dari hasil respon api
  private String _inputSearch;
  /**
   * Page counter for search results; the Search button resets it to 0, so the first search request
   * asks for page 1.
   */
  private int current_pageS;
  /**
   * null makes endless scroll load the plain list; any non-null value makes it continue the
   * search. cekInputSearch sets it, and requestLisRefresh clears it.
   */
  private String cekInput;
  /**
   * True from the moment a request is queued until its response or error arrives;
   * EndlessScrollListener reads it through isLoading().
   */
  private boolean isLoadingPage = false;
  /**
   * Set when a page comes back empty; a new search or a refresh sets it back to false.
   */
  private boolean isLastPageReached = false;
  private EditText txt_nama, txt_usia, txt_alamat, txt_website;
  private String nama, alamat, usia, website;
  private RecyclerView recyclerView;
  private ProgressDialog mProgressDialog;
  private RecyclerAdapterListPeserta mAdapter;
  /**
   * The adapter is built on this same list object in showData, so every request changes it in
   * place and then calls notifyDataSetChanged.
   */
  private List<ListPesertaModel> muzakiModelList = new ArrayList<>();

  // Connection detectors
  Boolean isInternetPresent = false;
  private ConnectionDetector connectionDetector;

  /**
   * The context argument is ignored; each call returns a new fragment with no arguments.
   */
  public static Fragment newInstance(Context context) {
    return new ListPeserta();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.item_list_mustahik, container, false);
    rootView.setTag("ContentValues");

    // Reads the login data saved under "isLogin"; any absent key yields null.
    SharedPreferences prefs = getActivity().getSharedPreferences("isLogin", Context.MODE_PRIVATE);
    sessiond = prefs.getString("session", null);
    email = prefs.getString("email", null);
    orgfull = prefs.getString("orgfull", null);
    simbakey = prefs.getString("smbkey", null);

    // A new list is made before showData builds the adapter on it, so rows from an earlier view
    // are not shown.
    muzakiModelList = new ArrayList<>();

    recyclerView = rootView.findViewById(R.id.recycler_view);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    // showData, near the end of this method, sets the adapter that actually holds the list.
    recyclerView.setAdapter(mAdapter);
    recyclerView.setHasFixedSize(true);

    FloatingActionButton fabAddMuzaki = rootView.findViewById(R.id.fabAddMuzaki);
    // The button starts hidden; when clicked it opens the Add_Registrasi activity.
    fabAddMuzaki.setVisibility(View.GONE);
    fabAddMuzaki.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent fabaddMuzaki = new Intent(getActivity(), Add_Registrasi.class);
        startActivity(fabaddMuzaki);
      }
    });

    // The dialog stays up until a response or error callback calls hideProgressDialog.
    showProgressDialog();
    String urlApi = "https://alpha.service.example/api/ajax_peserta_data";
    // First page request: current_page goes from 0 to 1 inside requestListMuzaki.
    requestListMuzaki(urlApi);

    /**
     * +Add scroll listener while user reach in bottom load more will call
     */
    recyclerView.setOnScrollListener(new EndlessScrollListener(mLayoutManager) {
      // Always 0; the end of paging is reported through isLastPage instead.
      @Override
      public int getTotalPageCount() {
        return 0;
      }

      // Runs when the user scrolls near the bottom. It continues the search if a keyword was
      // recorded and loads the next plain page otherwise.
      @Override
      protected void loadMoreItems() {
        String urlApi;
        if (cekInput == null) {
          // Closes any dialog still open before the field is pointed at a new one, so the old
          // dialog cannot be left showing with no reference to it.
          hideProgressDialog();
          mProgressDialog = new ProgressDialog(getActivity());
          mProgressDialog.setMessage("Retrieving Data...");
          mProgressDialog.setTitle("Status");
          mProgressDialog.setIndeterminate(false);
          mProgressDialog.setCancelable(true);
          mProgressDialog.show();

          urlApi = "https://alpha.service.example/api/ajax_peserta_data";
          requestListMuzaki(urlApi);

        } else {
          urlApi = "https://alpha.service.example/api/ajax_peserta_data";
          requestSearch(urlApi);
        }
        // This runs before the response arrives; the rows added later are announced by the
        // response callbacks themselves.
        mAdapter.notifyDataSetChanged();
      }

      @Override
      public boolean isLastPage() {
        // An empty page stops further scroll loading until a new search or refresh resets the
        // flag.
        return isLastPageReached;
      }

      @Override
      public boolean isLoading() {
        // Prevents a second scroll request while one is still queued.
        return isLoadingPage;
      }

    });


    /**
     * +Add swipefreshlayout libary
     */
    swp = rootView.findViewById(R.id.swipe_container);

    //Proses melihat apakah device terhubung ke internet atau tidak
    swp.setOnRefreshListener(this);
    // The refresh spinner cycles through these four colours.
    swp.setColorSchemeResources(android.R.color.holo_blue_bright,
        android.R.color.holo_green_light,
        android.R.color.holo_orange_light,
        android.R.color.holo_red_light);

    // Checks connectivity first. When online, it reloads from page 1 through requestLisRefresh;
    // when offline, it stops the spinner at once and shows a toast.
    swp.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            connectionDetector = new ConnectionDetector(getActivity());
            isInternetPresent = connectionDetector.isConnectingToInternet();
            if (isInternetPresent) {
              swp.setRefreshing(true);
              Toast.makeText(getActivity(), "Refresh", Toast.LENGTH_LONG).show();
              String urlApi = "https://alpha.service.example/api/ajax_peserta_data";
              requestLisRefresh(urlApi);
            } else {
              swp.setRefreshing(false);
              Toast.makeText(getActivity(), "Periksa Koneksi Internet Anda...!", Toast.LENGTH_LONG).show();
            }
          }
        }
    );
    // Builds the adapter after the first request is queued. Volley delivers responses on the main
    // thread after this method returns, so mAdapter is set before the response callback uses it.
    showData();

    return rootView;
  }



  /**
   * After a 2000 ms delay, turns the spinner on and checks connectivity. It shows either a toast
   * or the no-internet alert, and sends no request itself.
   */
  @Override
  public void onRefresh() {
    final Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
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
   * Detector used only by the delayed onRefresh above.
   */
  ConnectionDetector cd;

  /**
   * Function to display simple Alert Dialog
   *
   * @param context - unused, the dialog uses the fragment's activity
   * @param title   - alert dialog title
   * @param message - alert message
   * @param status  - unused, the icon is always a warning
   */
  @SuppressWarnings("deprecation")
  public void showAlertDialog(Context context, String title, String message,
                              Boolean status) {
    // The dialog is non-cancelable, so only the Close button dismisses it; a warning icon is set
    // whatever status is passed.
    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Dialog));
    builder.setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setNegativeButton("Close", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
          }
        });

    AlertDialog alertDialog = builder.create();
    alertDialog.setIcon(android.R.drawable.stat_sys_warning);
    alertDialog.show();
  }


  /**
   * Attaches a new adapter to the current list; called once per onCreateView, after the first
   * request has been queued.
   */
  private void showData() {
    mAdapter = new RecyclerAdapterListPeserta(getActivity(), muzakiModelList);
    recyclerView.setAdapter(mAdapter);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed so onOptionsItemSelected receives menu taps for this fragment.
    setHasOptionsMenu(true);
  }

  /**
   * Adds no menu items itself.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // Opens a dialog with one text field; Search starts a fresh keyword search and Cancel closes
    // the dialog.
    if (id == R.id.search) {
      AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
      View dialogView = getLayoutInflater(null).inflate(R.layout.dialog_search, null);
      // Kept in a field because requestSearch and cekInputSearch read this text again on later
      // scroll loads, not only when Search is pressed.
      inputsearch = dialogView.findViewById(R.id.txt_search);

      alert.setView(dialogView);
      alert.setPositiveButton("Search", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          mProgressDialog = new ProgressDialog(getActivity());
          mProgressDialog.setMessage("Retrieving Data...");
          mProgressDialog.setTitle("Status");
          mProgressDialog.setIndeterminate(false);
          mProgressDialog.setCancelable(true);
          mProgressDialog.show();

          // Resetting the counter and flag and clearing the list makes the results replace the
          // current rows instead of being appended to them; current_pageS becomes 1 in
          // requestSearch.
          current_pageS = 0;
          isLastPageReached = false;
          muzakiModelList.clear();

          String urlApi = "https://alpha.service.example/api/ajax_peserta_data";
          requestSearch(urlApi);

        }
      });
      alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.cancel();
        }
      });

      alert.create().show();
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Loads the next page of all participants and appends it to the list. When simbakey is null it
   * only shows a toast and current_page stays unchanged. Query parameters are added by
   * ConnectionManager.requestUrl, including a fresh value from Utils.getSaltString as "r" on every
   * call.
   */
  private void requestListMuzaki(String url) {
    if (simbakey == null) {
      Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
    } else {

      try {
        // Raised before building the parameters, e.g. 0 becomes 1 on the first call and 1 becomes
        // 2 on the next scroll.
        current_page++;
        Map<String, String> params = new HashMap<>();
        params.put("p", String.valueOf(current_page));
        params.put("key", simbakey);
        params.put("org", orgfull);
        params.put("id_event", "15");
        params.put("platform", "simbalite");

        String salt = Utils.getSaltString();
        params.put("r", salt);


        url = ConnectionManager.requestUrl(url, params);

      } catch (IOException e) {
        e.printStackTrace();
      }
      StringRequest strReq = new StringRequest(Request.Method.GET, url,
          new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
              isLoadingPage = false;
              try {
                JSONObject obj = new JSONObject(response);
                swp.setRefreshing(false);
                // A "301" status is shown as forbidden and leaves the list unchanged; a response
                // without status_code throws and ends up in the catch below.
                if (obj.getString("status_code").equalsIgnoreCase("301")) {
                  hideProgressDialog();
                  Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();
                } else {
                  // Each row must have id, nama, hp, email and foto. If one is missing, getString
                  // throws, the rest of the page is skipped and rows already added stay in the
                  // list.
                  JSONArray jsonArray = obj.getJSONArray("peserta");
                  for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject listMuzaki = (JSONObject) jsonArray.get(i);
                    String mId = listMuzaki.getString("id");
                    String mmama = listMuzaki.getString("nama");
                    String mTelp = listMuzaki.getString("hp");
                    String mEmail = listMuzaki.getString("email");
                    String mFoto = listMuzaki.getString("foto");

                    hideProgressDialog();
                    ListPesertaModel muzakimodel = new ListPesertaModel(mId, mmama, mTelp, mEmail, mFoto);

                    muzakiModelList.add(muzakimodel);
                    hideProgressDialog();
                  }
                  // An empty array marks the end, so later scrolls stop loading.
                  if (jsonArray.length() == 0) {
                    isLastPageReached = true;
                  }
                  hideProgressDialog();

                  mAdapter.notifyDataSetChanged();
                }
              } catch (Exception e) {
                hideProgressDialog();
                swp.setRefreshing(false);
                Toast.makeText(getActivity(), "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
              }
            }
          }, new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
          isLoadingPage = false;
          // Undoes the increment, so the failed page is asked for again next time.
          current_page--;
          hideProgressDialog();
          swp.setRefreshing(false);
          Toast.makeText(getActivity(), "Gagal memuat data, silahkan coba lagi", Toast.LENGTH_LONG).show();
        }
      }){
      };
      // 50000 ms timeout, one retry, backoff multiplier 1.
      strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
      // Set just before queuing, so isLoading() is true while the request waits.
      isLoadingPage = true;

      // menungu response server
      MyApplication.getInstance().addToRequestQueue(strReq);
    }
  }


  /**
   * Reloads page 1 of the plain list. It checks sessiond, not simbakey, before sending.
   */
  private void requestLisRefresh(String url) {

    if (sessiond == null) {
      Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
      swp.setRefreshing(false);
    } else {
      //Bagian ini menentukan agar page sekarang di mulai dari 1
      try {
        // Setting page 1 here means the next scroll, through requestListMuzaki, asks for page 2;
        // clearing cekInput moves scrolling back from search to the plain list.
        current_page = 1;
        cekInput = null;
        isLastPageReached = false;
        Map<String, String> params = new HashMap<>();
        params.put("p", String.valueOf(current_page));
        params.put("key", simbakey);
        params.put("org", orgfull);
        params.put("id_event", "15");
        params.put("platform", "simbalite");

        String salt = Utils.getSaltString();
        params.put("r", salt);


        url = ConnectionManager.requestUrl(url, params);

      } catch (IOException e) {
        e.printStackTrace();
      }
      StringRequest strReq = new StringRequest(Request.Method.GET, url,
          new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
              isLoadingPage = false;

              try {
                JSONObject obj = new JSONObject(response);
                swp.setRefreshing(false);
                JSONArray jsonArray = obj.getJSONArray("peserta");
                // The old rows are cleared only after "peserta" was read, so a response without
                // that array keeps the current list.
                muzakiModelList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                  JSONObject listMuzaki = (JSONObject) jsonArray.get(i);
                  String mId = listMuzaki.getString("id");
                  String mmama = listMuzaki.getString("nama");
                  String mTelp = listMuzaki.getString("hp");
                  String mEmail = listMuzaki.getString("email");
                  String mFoto = listMuzaki.getString("foto");

                  hideProgressDialog();
                  ListPesertaModel muzakimodel = new ListPesertaModel(mId, mmama, mTelp, mEmail, mFoto);

                  muzakiModelList.add(muzakimodel);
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
          isLoadingPage = false;
          hideProgressDialog();
          swp.setRefreshing(false);
          Toast.makeText(getActivity(), "Gagal memuat data, silahkan coba lagi", Toast.LENGTH_LONG).show();
        }
      }){
      };

      // menungu response server
      isLoadingPage = true;
      MyApplication.getInstance().addToRequestQueue(strReq);
    }
  }


  private EditText inputsearch;
  TextView txt_hasil;

  /**
   * Loads the next page of keyword matches and appends it. Unlike the list request, it sends tipe
   * and email and no id_event.
   */
  private void requestSearch(String url) {
    if (sessiond == null) {
      Toast.makeText(getActivity(), "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
    } else {
      try {
        current_pageS++;
        Map<String, String> params = new HashMap<>();
        params.put("p", String.valueOf(current_pageS));
        params.put("key", simbakey);
        params.put("org", orgfull);
        params.put("tipe", "perorangan");
        params.put("platform", "simbalite");
        params.put("email", email);

        String salt = Utils.getSaltString();
        params.put("r", salt);

        String hasil = inputsearch.getText().toString();
        // The keyword is URL-encoded with UTF-8 before it is placed in the parameters, e.g. "ali
        // baba" becomes "ali+baba".
        String encodeHasil = URLEncoder.encode(hasil, "UTF-8");
        params.put("keyword", encodeHasil);
        // Records the keyword so later scroll loads keep calling requestSearch.
        cekInputSearch();
        url = ConnectionManager.requestUrl(url, params);
      } catch (IOException e) {
        e.printStackTrace();
      }
      StringRequest strReq = new StringRequest(Request.Method.GET, url,
          new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
              isLoadingPage = false;
              try {
                JSONObject obj = new JSONObject(response);
                swp.setRefreshing(false);
                if (obj.getString("status_code").equalsIgnoreCase("301")) {
                  hideProgressDialog();
                  Toast.makeText(getActivity(), "Page is Forbidden", Toast.LENGTH_LONG).show();
                } else {
                  JSONArray jsonArray = obj.getJSONArray("peserta");
                  // An empty page marks the last page and tells the user, whether it is the first
                  // search page or a later one.
                  if (jsonArray.length() == 0) {
                    isLastPageReached = true;
                    hideProgressDialog();
                    Toast.makeText(getActivity(), "Halaman terakhir/Data tidak ditemukan, silahkan refresh halaman", Toast.LENGTH_LONG).show();
                  }
                  for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject listMuzaki = (JSONObject) jsonArray.get(i);
                    //kondisi ketika data kosong
                    if (obj.getString("total").equalsIgnoreCase("0") || obj.getString("total").isEmpty() || obj.getString("total") == null) {
                      Toast.makeText(getActivity(), "Data tidak ditemukan", Toast.LENGTH_LONG).show();
                    }
                    String mId = listMuzaki.getString("id");
                    String mmama = listMuzaki.getString("nama");
                    String mTelp = listMuzaki.getString("hp");
                    String mEmail = listMuzaki.getString("email");
                    String mFoto = listMuzaki.getString("foto");
                    hideProgressDialog();
                    ListPesertaModel muzakimodel = new ListPesertaModel(mId, mmama, mTelp, mEmail, mFoto);

                    muzakiModelList.add(muzakimodel);
                    hideProgressDialog();
                  }
                  mAdapter.notifyDataSetChanged();
                }
              } catch (Exception e) {
                hideProgressDialog();
                Toast.makeText(getActivity(), "Error: " + e.getMessage() + "Please request again.", Toast.LENGTH_LONG).show();
              }
            }
          }, new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
          isLoadingPage = false;
          hideProgressDialog();
          swp.setRefreshing(false);
          Toast.makeText(getActivity(), "Gagal memuat data, silahkan coba lagi", Toast.LENGTH_LONG).show();
        }
      }){
      };

      // menungu response server
      isLoadingPage = true;
      MyApplication.getInstance().addToRequestQueue(strReq);
    }
  }

  /**
   * Creates and shows a dialog only when the field is null. hideProgressDialog does not reset the
   * field, so after the first dialog this does nothing; other paths build new dialogs directly.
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
    // The guard makes repeated calls harmless, which the response loops rely on since they call
    // this for every row.
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.hide();
      mProgressDialog.dismiss();
    }

  }

  /**
   * EditText text is never null, so cekInput always gets the typed text, even an empty string, and
   * scrolling stays on the search path until a refresh.
   */
  private void cekInputSearch() {
    String status = inputsearch.getText().toString();
    if (status != null) {
      cekInput = inputsearch.getText().toString();
    } else {
      cekInput = null;
    }


  }

  /**
   * Leaves the menu as the superclass prepares it.
   */
  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
  }
}
