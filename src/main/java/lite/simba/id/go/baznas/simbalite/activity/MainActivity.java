package lite.simba.id.go.baznas.simbalite.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.fragment.ListKedatanganKantor;
import lite.simba.id.go.baznas.simbalite.fragment.ListPeserta;
import lite.simba.id.go.baznas.simbalite.fragment.ListUploadImage;
import lite.simba.id.go.baznas.simbalite.fragment.MainTabVo;
import lite.simba.id.go.baznas.simbalite.fragment.Muzaki;
import lite.simba.id.go.baznas.simbalite.fragment.MuzakiIstana;
import lite.simba.id.go.baznas.simbalite.fragment.PresensiSupervisiAmilByMont;
import lite.simba.id.go.baznas.simbalite.fragment.RegisterByEvent;
import lite.simba.id.go.baznas.simbalite.fragment.Transaksi;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;

/** The start: the login form, or, once logged in, the home with the navigation drawer. */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /** The keys that the screens read from each preference file, all given by the login's reply. */
    private static final String[] LOGIN_KEYS = {"smbkey", "session", "email", "name", "org", "orgfull", "lembaga",
            "email_lembaga", "hp", "telp", "photo", "role"};
    private static final String[] PROFILE_KEYS = {"role", "nia", "nra", "foto_path", "inisial", "initial",
            "kminitial", "lokasi", "signature", "function", "gender", "dob", "imei", "idamil"};
    private static final String[] EVENT_KEYS = {"roleEvent", "idPanitia"};

    private DrawerLayout drawer;
    private EditText inputEmail, inputPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences login = getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        if (login.getString("smbkey", null) == null) {
            showLogin();
        } else {
            showHome(login);
        }
    }

    private void showLogin() {
        setContentView(R.layout.activity_login);
        inputEmail = findViewById(R.id.input_email);
        inputPassword = findViewById(R.id.input_password);
        Button btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = inputEmail.getText().toString().trim();
                String password = inputPassword.getText().toString();
                if (email.isEmpty() || password.isEmpty()) {
                    Toast.makeText(MainActivity.this, R.string.login_empty, Toast.LENGTH_LONG).show();
                } else {
                    requestLogin(email, password);
                }
            }
        });
    }

    private void requestLogin(final String email, final String password) {
        StringRequest request = new StringRequest(Request.Method.POST, ConnectionManager.CM_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jresponse = new JSONObject(response);
                            if (jresponse.getString("status_code").equals("000")) {
                                JSONObject data = jresponse.getJSONObject("data");
                                store("isLogin", LOGIN_KEYS, data);
                                store("detailProfile", PROFILE_KEYS, data);
                                store("roleEventshared", EVENT_KEYS, data);
                                showHome(getSharedPreferences("isLogin", Context.MODE_PRIVATE));
                            } else {
                                Toast.makeText(MainActivity.this, jresponse.getString("status"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(MainActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(request);
    }

    private void store(String file, String[] keys, JSONObject data) {
        SharedPreferences.Editor editor = getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (String key : keys) {
            editor.putString(key, data.optString(key, ""));
        }
        editor.commit();
    }

    private void showHome(SharedPreferences login) {
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        TextView welcome = findViewById(R.id.txt_welcome);
        welcome.setText(getString(R.string.welcome, login.getString("name", ""), login.getString("lembaga", "")));
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (drawer != null) {
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return true;
    }

    /** The host's search item serves the fragments that have none of their own. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int searches = 0;
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.search) {
                searches++;
            }
        }
        if (searches > 0) {
            menu.getItem(0).setVisible(searches == 1
                    && getSupportFragmentManager().findFragmentById(R.id.content_framemain) != null);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_muzaki:
                show(Muzaki.newInstance(this));
                break;
            case R.id.nav_muzaki_istana:
                show(new MuzakiIstana());
                break;
            case R.id.nav_transaksi:
                show(Transaksi.newInstance(this));
                break;
            case R.id.nav_kurban:
                open(FormKurban.class);
                break;
            case R.id.nav_volunteer:
                show(new MainTabVo());
                break;
            case R.id.nav_idcard:
                open(IdcardAmil.class);
                break;
            case R.id.nav_supervisi:
                show(new PresensiSupervisiAmilByMont());
                break;
            case R.id.nav_scan_presensi:
                open(ScanPresensi.class);
                break;
            case R.id.nav_health_check:
                open(Activity_Form_Health_Check.class);
                break;
            case R.id.nav_form_kedatangan:
                open(FormKedatanganKantor.class);
                break;
            case R.id.nav_list_kedatangan:
                show(new ListKedatanganKantor());
                break;
            case R.id.nav_antrian_v2:
                open(New_Antrian_V2.class);
                break;
            case R.id.nav_peserta_event:
                show(new RegisterByEvent());
                break;
            case R.id.nav_list_peserta:
                show(new ListPeserta());
                break;
            case R.id.nav_add_registrasi:
                open(Add_Registrasi.class);
                break;
            case R.id.nav_kiosk_presensi:
                open(Selft_Presensi.class);
                break;
            case R.id.nav_meja_badge:
                open(lite.simba.id.go.baznas.simbalite.print_idcard.BluetoothPrinterActivity.class);
                break;
            case R.id.nav_regulang_cetak:
                open(ScanRegUlang.class);
                break;
            case R.id.nav_kode_undangan:
                open(Input_KodeUndangan.class);
                break;
            case R.id.nav_form_antrian:
                open(FormAntrian.class);
                break;
            case R.id.nav_profile:
                open(ProfileOperarator.class);
                break;
            case R.id.nav_laporan_kegiatan:
                open(GuideApiTelegram.class);
                break;
            case R.id.nav_foto_kegiatan:
                show(ListUploadImage.newInstance(this));
                break;
            case R.id.nav_foto_mustahik:
                open(DetailMustahik.class);
                break;
            case R.id.nav_logout:
                for (String file : new String[]{"isLogin", "detailProfile", "roleEventshared",
                        "linkPhotoProfile", "idCheckin", "idLocationSucces"}) {
                    getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
                }
                drawer = null;
                showLogin();
                invalidateOptionsMenu();
                return true;
            default:
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /** Shows a fragment in the home's frame. */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_framemain, fragment).commit();
        invalidateOptionsMenu();
    }

    /** Starts a screen. */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
