/*
 * Runs an attendance-scanning screen in which a ZXing scanner view passes each decoded text to
 * handleResult, which picks one of two paths. Text containing "code" is parsed as JSON whose
 * "smblt" entries carry a code, NRA, email and clock time. cekQrCode then rejects times more than
 * 35 seconds old and submits by email id (sendData) or by NRA (sendDataNRA). Any other text is
 * treated as an ID card: requestDetailProfile looks up the profile, and sendDatabarcode submits
 * its email. Org code, key and session come from the "isLogin" preferences read in onCreate, and
 * each parsed submission reply plays a sound, shows a toast and saves a screenshot.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AnalogClock;
import android.widget.Button;
import android.widget.TextClock;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanPresensi extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private static final String TAG = "ScanPresensi";
    /**
     * Request code passed to startActivityForResult by captureImage to tag the camera capture.
     */
    private static final int TAKE_PICTURE_A = 121;
    /**
     * Static, so every instance shares the folder path set in onCreate: the public Pictures
     * directory plus "/picFolder/", with a trailing slash.
     */
    private static String dir;
    private static String picturePath = "";
    private static String imageName;
    private Camera camera;
    /**
     * Holds the most recent successful ("000") server reply parsed by any of the submit or
     * presence callbacks.
     */
    private JSONObject jsonObject;
    private ProgressDialog mProgressDialog;
    private ZXingScannerView mScannerView;
    private AnalogClock anlgclock;
    private TextClock txtclock, txtclock2, textclock3;
    private String formattedDate, timestampCek;
    private SimpleDateFormat cekStamp;
    /**
     * Of these, sesi, kodeeventT and kodekegiatanT come from the launching intent, and session,
     * emaildb, kodeorg and smbkey come from preferences. barcode, code, imeicek, timecek,
     * subemail, nracek and cekstampqrstring come from the last scan, and emailbarcode comes from
     * the profile lookup.
     */
    private String sesi, kodeeventT, kodekegiatanT, idbarcode, barcode, code, emailbarcode, photo, key, emaildb, email, subemail, urgent_note, idcard, goodybag, presensi1, presensi2, presensi3, presensi4, presensi5, presensi6, presensi7, presensi8, sppd, kode, sertifikat, ttd, username, presensireg, session, personName, personPhotoUrl, urlphoto, kodeorg, smbkey, imeicek, cekstampqrstring, nracek, timecek;
    private Button _scan;
    private AlertDialog alert1;
    private MediaPlayer mp, mpfail;
    /**
     * Set in onDestroy so that network callbacks arriving after the activity is gone skip starting
     * the released MediaPlayers.
     */
    private boolean playersReleased;
    private Intent cameraIntent;
    private Uri outputFileUri;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Reads the intent extras first; they are plain strings and need no layout.
        initData();
        setContentView(R.layout.activity_qrresult);
        mScannerView = (ZXingScannerView) findViewById(R.id.zxscan);
        anlgclock = findViewById(R.id.analogClock);
        txtclock = (TextClock) findViewById(R.id.textClock);
        txtclock2 = (TextClock) findViewById(R.id.textClock2);
        textclock3 = findViewById(R.id.textClock3);
        // Any failure of mkdirs, including when the folder already exists, is ignored.
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picFolder/";
        File newdir = new File(dir);
        newdir.mkdirs();
        // Every value here is null when the user has not logged in. getPresence checks smbkey for
        // null, while the submit requests send whatever was stored.
        SharedPreferences prefs = getSharedPreferences("isLogin", 0);
        session = prefs.getString("session", null);
        emaildb = prefs.getString("email", null);
        kodeorg = prefs.getString("orgfull", null);
        smbkey = prefs.getString("smbkey", null);

        mp = MediaPlayer.create(this, R.raw.terimakasih);
        mpfail = MediaPlayer.create(this, R.raw.silahkancobalagi);
        Calendar cal = Calendar.getInstance();
        // Neither format passes a Locale, so they use the device's default locale, including its
        // AM/PM strings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Twelve-hour pattern with an AM/PM marker. cekQrCode expects QR timestamps in this same
        // form, for example "10:00:05 AM".
        cekStamp = new SimpleDateFormat("hh:mm:ss aa");
        formattedDate = sdf.format(cal.getTime());
        timestampCek = cekStamp.format(cal.getTime());
    }

    @Override
    public void handleResult(Result result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Scan Result");
        builder.setMessage(result.getText());
        alert1 = builder.create();
        barcode = result.getText();
        alert1.show();
        // The substring test is plain: any decoded text containing "code" anywhere takes the QR
        // path, even if it is not JSON. Everything else is treated as an ID-card value.
        if (barcode.toString().indexOf("code") >= 0) {
            onResume();
            alert1.cancel();
            try {
                // Expects {"smblt":[{"code":..,"imei":..,"timestamp":..,"email":..,"nra":..}]}. If
                // the array has several entries, the last one overwrites the fields.
                JSONObject object = new JSONObject(barcode);
                JSONArray arrayJudul = object.getJSONArray("smblt");
                for (int j = 0; j < arrayJudul.length(); j++) {
                    JSONObject judul = (JSONObject) arrayJudul.get(j);
                    code = judul.getString("code");
                    imeicek = judul.getString("imei");
                    timecek = judul.getString("timestamp");
                    subemail = judul.getString("email");
                    nracek = judul.getString("nra");
                    cekstampqrstring = timecek;
                }
            } catch (Exception e) {
                return;
            }
            cekQrCode();
        } else {
            onResume();
            alert1.cancel();
            mpfail.start();
            // The raw scanned text is sent as the email to look up. The submission itself happens
            // later, in the lookup's callback.
            requestDetailProfile(ConnectionManager.CM_GET_DETAIL_PROFILE);
            Toast.makeText(ScanPresensi.this, "Id Card : " + barcode + " - " + txtclock.getText().toString(), Toast.LENGTH_LONG).show();
            // Pausing and rewinding right after start leaves the failure sound at position zero
            // for the next start call.
            mpfail.pause();
            mpfail.seekTo(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.setAutoFocus(true);

        CameraSettings cameraSettings = new CameraSettings();
        cameraSettings.setRequestedCameraId(0);
        cameraSettings.setBarcodeSceneModeEnabled(true);

        // Opens the camera with id 1. The CameraSettings object built above is not handed to the
        // scanner view.
        mScannerView.startCamera(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground; onResume reopens it.
        mScannerView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before the players are released, so a callback checking it never touches
        // a released player.
        playersReleased = true;
        if (mp != null) {
            mp.release();
        }
        if (mpfail != null) {
            mpfail.release();
        }
    }

    private void initData() {
        sesi = getIntent().getStringExtra("sesi");
        kodeeventT = getIntent().getStringExtra("kodeevent");
        kodekegiatanT = getIntent().getStringExtra("kodekegiatan");
    }

    private void sendData() {
        // The trailing "/" is added to the endpoint constant. The body is form-encoded from
        // getParams, with the QR email as id_amil.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionManager.CM_POST_SUBMIT_PRESENSI_AMIL + "/",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jresponse = new JSONObject(response);
                            // "000" means accepted and "404" is reported as an existing record.
                            // Any other code is a generic error, and a reply that is not JSON or
                            // lacks status_code is dropped silently inside the catch.
                            if (jresponse.getString("status_code").equalsIgnoreCase("000")) {
                                jsonObject = new JSONObject(response);
                                String statusT = jsonObject.getString("status");
                                // Restarts the scanner for the next person. alert1 is always set
                                // by this point, because handleResult creates it before any
                                // request is sent.
                                onResume();
                                alert1.cancel();
                                hideProgressDialog();
                                Toast.makeText(ScanPresensi.this, statusT, Toast.LENGTH_LONG).show();
                                if (!playersReleased) mp.start();
                                takeScreenshot();
                            } else if (jresponse.getString("status_code").equalsIgnoreCase("404")) {
                                if (!playersReleased) mpfail.start();
                                takeScreenshot();
                                Toast.makeText(ScanPresensi.this, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                                hideProgressDialog();
                            } else {
                                if (!playersReleased) mpfail.start();
                                takeScreenshot();
                                Toast.makeText(ScanPresensi.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                                hideProgressDialog();
                            }
                        } catch (JSONException e) {

                        }
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!playersReleased) mpfail.start();
                Toast.makeText(ScanPresensi.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("org", kodeorg);
                params.put("key", smbkey);
                params.put("id_amil", subemail);
                // random and ch each get their own getSaltString call, so the two values are
                // produced separately.
                params.put("random", Utils.getSaltString());
                params.put("note", "qrcode");
                params.put("ch", Utils.getSaltString());
                return params;
            }
        };
        // Timeout of 50,000 ms with zero retries. Volley sends the submission once and passes a
        // timeout to the error listener instead of re-posting.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void sendDataNRA() {
        // Same flow and reply handling as sendData, but it posts to the NRA endpoint and
        // identifies the person by the QR's nra field instead of its email.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionManager.CM_POST_SUBMIT_PRESENSI_AMIL_NRA + "/",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jresponse = new JSONObject(response);
                            if (jresponse.getString("status_code").equalsIgnoreCase("000")) {
                                jsonObject = new JSONObject(response);
                                String statusT = jsonObject.getString("status");
                                onResume();
                                alert1.cancel();
                                hideProgressDialog();
                                Toast.makeText(ScanPresensi.this, statusT, Toast.LENGTH_LONG).show();
                                if (!playersReleased) mp.start();
                                takeScreenshot();
                            } else if (jresponse.getString("status_code").equalsIgnoreCase("404")) {
                                if (!playersReleased) mpfail.start();
                                takeScreenshot();
                                Toast.makeText(ScanPresensi.this, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                                hideProgressDialog();
                            } else {
                                if (!playersReleased) mpfail.start();
                                takeScreenshot();
                                Toast.makeText(ScanPresensi.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                                hideProgressDialog();
                            }
                        } catch (JSONException e) {

                        }
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!playersReleased) mpfail.start();
                Toast.makeText(ScanPresensi.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("org", kodeorg);
                params.put("key", smbkey);
                params.put("nra", nracek);
                params.put("random", Utils.getSaltString());
                params.put("note", "qrcode");
                params.put("ch", Utils.getSaltString());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void sendDatabarcode() {
        // Posts to the same endpoint as sendData. The id is the email found by
        // requestDetailProfile, and note is "barcode" instead of "qrcode". Its error listener
        // shows the toast without the failure sound.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionManager.CM_POST_SUBMIT_PRESENSI_AMIL + "/",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jresponse = new JSONObject(response);
                            if (jresponse.getString("status_code").equalsIgnoreCase("000")) {
                                jsonObject = new JSONObject(response);
                                String statusT = jsonObject.getString("status");
                                onResume();
                                alert1.cancel();
                                hideProgressDialog();
                                Toast.makeText(ScanPresensi.this, statusT, Toast.LENGTH_LONG).show();
                                // Here the screenshot is taken before the success sound starts,
                                // the reverse of the order in the other two submit callbacks.
                                takeScreenshot();
                                if (!playersReleased) mp.start();
                            } else if (jresponse.getString("status_code").equalsIgnoreCase("404")) {
                                if (!playersReleased) mpfail.start();
                                takeScreenshot();
                                Toast.makeText(ScanPresensi.this, "Data Exist, Silahkan masukkan data baru.", Toast.LENGTH_LONG).show();
                                hideProgressDialog();
                            } else {
                                if (!playersReleased) mpfail.start();
                                takeScreenshot();
                                Toast.makeText(ScanPresensi.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                                hideProgressDialog();
                            }
                        } catch (JSONException e) {

                        }
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ScanPresensi.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("org", kodeorg);
                params.put("key", smbkey);
                params.put("id_amil", emailbarcode);
                params.put("random", Utils.getSaltString());
                params.put("note", "barcode");
                params.put("ch", Utils.getSaltString());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void showProgressDialog() {
        // The field is never reset to null after dismiss, so only the first call creates and shows
        // a dialog; later calls do nothing.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Send Data...");
            mProgressDialog.setTitle("Status");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    private void hideProgressDialog() {
        // Does nothing when no dialog was ever shown, so the callbacks can call it
        // unconditionally.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    private void captureImage() {
        // dir ends with "/", so the file is named just ".jpg" inside picFolder, and each capture
        // reuses the same path.
        picturePath = dir + ".jpg";
        File newfile = new File(picturePath);
        try {
            // An IOException is ignored, and the next steps still run with the path.
            newfile.createNewFile();
        } catch (IOException e) {
        }
        imageName = newfile.getName();

        // The authority string must match a FileProvider declared in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        outputFileUri = FileProvider.getUriForFile(ScanPresensi.this, this.getPackageName()
                + ".my.package.name.provider", newfile);
        cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ask the camera app for the front-facing camera
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // With EXTRA_OUTPUT set, the camera app writes the full image to this URI instead of
        // returning a thumbnail.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        startActivityForResult(cameraIntent, TAKE_PICTURE_A);
    }

    public void startTimer() {
        // Runs for 5,000 ms and calls onTick about once per second. Both callbacks are empty.
        new CountDownTimer(5000, 1000) {
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    private void getPresence(String url) {
        // Without the key the server request cannot be built, so the user is told to log out and
        // back in and nothing is sent.
        if (smbkey == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }

        String url2 = url;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("org", kodeorg);
            params.put("key", smbkey);
            params.put("presence_id", kodekegiatanT);
            params.put("participants_id", barcode);
            params.put("event_id", kodeeventT);
            // If requestUrl throws, url2 keeps the bare url and the request goes out without any
            // query parameters.
            url2 = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url2, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jresponse = new JSONObject(response);
                    // Only "000" is acted on. Other status codes, bad JSON and network errors are
                    // all ignored, with no toast.
                    if (jresponse.getString("status_code").equalsIgnoreCase("000")) {
                        jsonObject = new JSONObject(response);

                        String statusT = jsonObject.getString("status");
                        onResume();
                        alert1.cancel();

                        hideProgressDialog();
                        Toast.makeText(ScanPresensi.this, "Sukses", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void takeScreenshot() {
        Date now = new Date();
        try {
            File base = Environment.getExternalStorageDirectory();
            String img = base.toString();
            // The path contains Date.toString(), which has spaces and colons, and the raw scanned
            // text, which may contain "/" or "..".
            String mPath = img + "/" + now + "_" + barcode + ".jpg";
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // Copies the drawing cache into a new bitmap before caching is turned off, because
            // disabling the cache discards the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File file = new File(mPath);
            String basePath = base.getCanonicalPath() + File.separator;
            // Resolving both paths canonically makes any "../" in the scanned text collapse first.
            // If the result is not strictly inside the storage root, the write is refused and the
            // exception is caught below.
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Screenshot path outside storage directory: " + mPath);
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            // JPEG quality on the 0–100 scale used by Bitmap.compress.
            int quality = 60;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
                    outputStream);
            outputStream.flush();
            outputStream.close();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void requestDetailProfile(String url) {
        String url2 = url;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("session", session);
            // The scanned ID-card text is sent as the email, together with the login session from
            // preferences.
            params.put("email", barcode);
            url2 = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url2, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jresponse = new JSONObject(response);
                    // "301" and "203" only show a toast. Only "000" goes on to the submission.
                    if (jresponse.getString("status_code").equalsIgnoreCase("301")) {
                        Toast.makeText(ScanPresensi.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                    } else if (jresponse.getString("status_code").equalsIgnoreCase("203")) {
                        Toast.makeText(ScanPresensi.this, "Session Expired", Toast.LENGTH_LONG).show();
                    } else if (jresponse.getString("status_code").equalsIgnoreCase("000")) {
                        JSONObject object = jresponse.getJSONObject("amil");
                        // getJSONArray throws if "functions" is missing or not an array, and the
                        // catch below then skips sendDatabarcode even though the email is present.
                        JSONArray child = object.getJSONArray("functions");
                        emailbarcode = object.getString("email");

                        sendDatabarcode();
                    }
                } catch (Exception e) {
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
        };
        // Unlike the submit POSTs, this lookup GET keeps Volley's default retry count, so it may
        // be sent more than once within the 50,000 ms timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    // Checks the QR code's timestamp, then submits the attendance by id or by NRA
    private void cekQrCode() {
        try {
            // Formatting now with the time-only pattern and parsing it back puts both dates on the
            // same base day. Only the time of day is compared, as milliseconds since midnight of
            // that day.
            timestampCek = cekStamp.format(new Date());
            Date date = cekStamp.parse(timestampCek);
            // A QR timestamp not in "hh:mm:ss aa" form, or with an AM/PM marker unknown to the
            // default locale, throws ParseException. The catch then prints it and nothing is
            // submitted.
            Date timesc = cekStamp.parse(cekstampqrstring);
            long difference = date.getTime() - timesc.getTime();
            // Integer seconds, truncated. For example, now 10:00:40 AM and QR 10:00:00 AM give 40
            // > 35, so the code is expired, while QR 10:00:10 AM gives 30 and goes on. A QR time
            // later than now gives a negative difference, which also passes.
            if (difference / 1000 > 35) {
                mpfail.start();
                Toast.makeText(ScanPresensi.this, "Sorry QRCode Expired", Toast.LENGTH_LONG).show();
            } else if (code.length() != 12 && code.length() != 8) {
                if (nracek.length() == 12) {
                    sendDataNRA();
                } else {
                    Toast.makeText(ScanPresensi.this, "Sorry QRCode Not Found", Toast.LENGTH_LONG).show();
                }

            } else {
                sendData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
