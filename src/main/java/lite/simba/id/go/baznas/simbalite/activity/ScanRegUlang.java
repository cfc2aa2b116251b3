/*
 * Scans a code with a full-screen ZXing scanner and uses its text as a participant id in a GET
 * request. The request is built from login and event values read from SharedPreferences when the
 * activity is created. If the reply carries participant details, their id, name and institution
 * are saved to the "registrasiulang" preferences and a receipt is printed. onResume starts the
 * camera and registers this activity for results; handleResult records the text and sends the
 * request. The Volley callbacks then either resume the preview for another scan or call goToPhoto,
 * which prints and re-arms the scanner after a delay.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.Result;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.print_idcard.PrintReceipt;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ZXingScannerView.ResultHandler interface is what lets the scanner view deliver each decoded
 * code to handleResult.
 */
public class ScanRegUlang extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private static final int TAKE_PICTURE_A = 121;
    private ZXingScannerView mScannerView;
    private ProgressDialog mProgressDialog;
    private AlertDialog.Builder builder;
    private Camera camera;
    /**
     * Of these fields, barcode holds the text of the latest scan and is read by both
     * checkingIdPeserta and goToPhoto. smbkey, kodeorg and idevent come from preferences in
     * onCreate, and the participant values are filled from the server reply.
     */
    private String urlsignaturePeserta, urlfotoPeserta, idPesertaApi, namaPeserta, sesi, kode, urgent_note, username, komisiA, personName,
            BisCityA, BisOpenA, namaInstansiA, textKomisi, sppd, sertifikat, ttd, email, emaildb, smbkey,
            presensi1, presensi2, presensi3, presensi4, presensi5, presensi6, presensi7, presensi8, presensireg,
            goodybag, idcard, urlphoto, namaInstansi, photo, personPhotoUrl, idevent, kodeorg, session, kodeeventT,
            kodekegiatanT, idbarcode, barcode, key,
            formattedDate;
    /**
     * These fields are static, so dir keeps the last value set by any instance of this activity.
     */
    private static String imageName;
    private static String picturePath = "";
    private static String dir;
    private JSONObject jsonObject;
    private Uri outputFileUri;
    private Intent cameraIntent;
    /**
     * Holds the result dialog of the latest scan so that goToPhoto can hide it once printing
     * starts.
     */
    private AlertDialog alert1;
    private Button _scan;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // Copies the session code and the event and activity codes from the launching intent, each
        // null if that extra is absent.
        initData();

        // The folder path is the public Pictures directory plus "/picFolder/". mkdirs returns
        // false when the folder already exists, and that result is not checked.
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picFolder/";
        File newdir = new File(dir);
        newdir.mkdirs();

        // A key missing from "isLogin" gives null. Of these values, only smbkey is checked for
        // null before the request is sent.
        SharedPreferences shaEmail = getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        session = shaEmail.getString("session", null);
        emaildb = shaEmail.getString("email", null);
        kodeorg = shaEmail.getString("orgfull", null);
        smbkey = shaEmail.getString("smbkey", null);

        SharedPreferences getEvent = getSharedPreferences("isIdEvent", Context.MODE_PRIVATE);
        idevent = getEvent.getString("id_event", null);

        // The timestamp is taken once when the activity is created, not on each scan. It uses
        // local time with no zone or milliseconds, for example a T followed by 13:05:09.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        formattedDate = df.format(c.getTime());

        // Programmatically initialize the scanner view
        mScannerView = new ZXingScannerView(this);
        // Set the scanner view as the content view
        setContentView(mScannerView);
    }

    @Override
    public void handleResult(Result result) {
        Log.v("TAG", result.getText()); // Prints scan results
        Log.v("TAG", result.getBarcodeFormat().toString()); // Prints the scan format (qrcode, pdf417 etc.)

        // A new builder is made on every scan and kept in a field, because goToPhoto later sets a
        // title on it.
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Scan Result");
        builder.setMessage(result.getText());
        alert1 = builder.create();
        // barcode must be set here, before checkingIdPeserta runs, because that method sends it as
        // the id_peserta parameter.
        barcode = result.getText();
        alert1.show();

        // Look up the scanned participant's details, photo and signature
        checkingIdPeserta(ConnectionManager.CM_GET_DETAIL_PESERTA);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered again on every resume because onPause stops the camera, and
        // startCamera alone does not reattach this activity.
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    private void initData() {
        Intent intent = getIntent();
        sesi = intent.getStringExtra("sesi");

        kodeeventT = intent.getStringExtra("kodeevent");
        kodekegiatanT = intent.getStringExtra("kodekegiatan");
    }

    private void showProgressDialog() {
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
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    public void startTimer() {
        CountDownTimer mCountDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
            }
        };
        mCountDownTimer.start();
    }



    /**
     * paramURL comes in as the base endpoint and is replaced by the full URL with its query
     * parameters. If smbkey is null, only a toast is shown and no request is sent.
     */
    private void checkingIdPeserta(String paramURL) {
        if (null == smbkey) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
        } else {
            try {

                Map<String, String> paramIdPeserta = new HashMap<String, String>();
                paramIdPeserta.put("key", smbkey);
                paramIdPeserta.put("org", kodeorg);
                paramIdPeserta.put("id_peserta", barcode);
                paramIdPeserta.put("id_event", idevent);
                paramIdPeserta.put("p", "1");
                // The "r" parameter gets a new value from Utils.getSaltString on every call, while
                // "p" is always "1".
                paramIdPeserta.put("r", Utils.getSaltString());
                // If requestUrl throws, the trace is printed and paramURL keeps the base endpoint,
                // and the request below is still sent to it.
                paramURL = ConnectionManager.requestUrl(paramURL, paramIdPeserta);

            } catch (IOException e) {
                e.printStackTrace();
            }


            // Volley delivers both the listener and the error listener on the main thread, so the
            // callbacks can show toasts and touch the scanner view directly.
            StringRequest strReq = new StringRequest(Request.Method.GET, paramURL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                // A reply that is not a JSON object throws here and goes to the
                                // catch, which asks for a new scan.
                                JSONObject obj = new JSONObject(response);
                                // A status_code of "301" ends here: no receipt is printed and the
                                // preview is resumed for the next scan.
                                if (obj.getString("status_code").equalsIgnoreCase("301")) {
                                    Toast.makeText(ScanRegUlang.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                                    mScannerView.resumeCameraPreview(ScanRegUlang.this);
                                } else {
                                    // getJSONObject and getString throw when a key is missing, so
                                    // a reply without "detail", "nama", "id", "foto" or "ttd"
                                    // never reaches printing.
                                    JSONObject detailObj = obj.getJSONObject("detail");
                                    namaPeserta = detailObj.getString("nama");
                                    idPesertaApi = detailObj.getString("id");

                                    urlfotoPeserta = detailObj.getString("foto");
                                    urlsignaturePeserta = detailObj.getString("ttd");

                                    // A missing "meta" key also throws. An empty array leaves
                                    // namaInstansi empty.
                                    JSONArray fieldAddArray = detailObj.getJSONArray("meta");
                                    // If several meta entries carry "Nama Lembaga", the last one
                                    // wins; if none do, the slip's institution stays empty.
                                    namaInstansi = "";
                                    for (int a = 0; a < fieldAddArray.length(); a++) {
                                        // An entry that is not a JSON object fails this cast, and
                                        // the catch below handles the ClassCastException like any
                                        // other bad reply.
                                        JSONObject jsonObject = (JSONObject) fieldAddArray.get(a);


                                        if (jsonObject.has("Nama Lembaga")) {
                                            namaInstansi = jsonObject.getString("Nama Lembaga");
                                        }


                                    }

                                    // The slip prints the participant stored in "registrasiulang".
                                    getSharedPreferences("registrasiulang", Context.MODE_PRIVATE).edit().putString("id", idPesertaApi)
                                            .putString("namaP", namaPeserta).putString("instansi", namaInstansi).commit();
                                    // Any missing JSON key throws before this call, so no
                                    // printing happens and the catch below asks for a new scan.
                                    goToPhoto();
                                }


                            } catch (Exception e) {
                                // Any exception in this callback, including one thrown inside
                                // goToPhoto before its own try, lands here. The user then sees the
                                // invalid-data message and the preview resumes.
                                Toast.makeText(ScanRegUlang.this, "Data peserta tidak valid, silahkan scan ulang.", Toast.LENGTH_SHORT).show();
                                mScannerView.resumeCameraPreview(ScanRegUlang.this);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the user is told, and the preview is resumed for a new scan.
                    Toast.makeText(ScanRegUlang.this, "Koneksi gagal, silahkan scan ulang.", Toast.LENGTH_SHORT).show();
                    mScannerView.resumeCameraPreview(ScanRegUlang.this);
                }
            }) {
            };

            //Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq);
        }
    }

    private void goToPhoto() {

        try {
            // A barcode of four characters or fewer reaches printing. For example, "1234" prints,
            // while "12345" or an empty text shows the error, opens MainActivity and finishes this
            // activity.
            if (barcode.equalsIgnoreCase("") || barcode.isEmpty() || barcode == null || barcode.length() >= 5) {
                Toast.makeText(this, "Error Barcode, silahkan melakukan scan ulang.", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ScanRegUlang.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Receives this activity as its context. The participant was already written to
                // preferences before this call, so those values are in place when printing runs.
                PrintReceipt.printBillFromOrder(ScanRegUlang.this);
                // The scan result dialog is hidden before printing continues so it does not stay
                // over the scanner once the receipt is sent.
                alert1.hide();

                builder.setTitle("Print");

                // Re-arms the scanner 2000 ms later, so the next scan cannot arrive while
                // printing starts; the screen is not held up meanwhile.
                mScannerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScannerView.resumeCameraPreview(ScanRegUlang.this);
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void roleEvent() {
        SharedPreferences.Editor editorNote = getSharedPreferences("scanEventshared", Context.MODE_PRIVATE).edit();
        editorNote.putString("id_pesertaApiShared", String.valueOf(idPesertaApi));
        editorNote.putString("kodeEventShared", String.valueOf(kodeeventT));
        editorNote.putString("kodeKegiatanShared", String.valueOf(kodekegiatanT));
        editorNote.commit();
    }


}
