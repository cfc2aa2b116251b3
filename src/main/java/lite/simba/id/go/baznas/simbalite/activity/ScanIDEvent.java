/*
 * Scans an ID card barcode with camera 1 and checks it against a server, together with the
 * participant and event ids this activity was started with. On success, it speaks a short prompt
 * and then moves on to MyCamera. onCreate reads the intent extras, the login preferences and sets
 * up text-to-speech. onResume registers this activity as the scan handler and starts the camera.
 * Each scan result goes to handleResult, which stores the text in barcode and calls
 * checkingIdPeserta. A status_code of "000" leads to goToPhoto, and any other reply or a network
 * error resumes the preview so the card can be scanned again.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;

public class ScanIDEvent  extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private Button _scan;
    private ZXingScannerView mScannerView;
    private AlertDialog.Builder builder, builderohoto;
    private AlertDialog alert1, alertphoto;
    private ProgressDialog photoDialog;
    private static String picturePath = "";
    private Uri outputFileUri;
    private Intent cameraIntent;
    private static final int TAKE_PICTURE_A = 121;
    private static String dir, imageName;
    /**
     * kodeorg is loaded from the "isLogin" preferences in onCreate and sent as the "org" parameter
     * of the ID check.
     */
    private String session, emaildb, kodeorg, kodeeventT, komisiA, textKomisi;
    private TextToSpeech mTTS;
    private String urgent_note, photo,ttd, sertifikat, urlphoto, presensi1, presensi2, presensi3, presensi4,
            presensi5, presensi6,  presensi7, presensi8, sppd,
            username, idcard, statusCB, email, idbarcode, idevent, namaPeserta, BisCityA, BisOpenA,
            namaInstansiA, goodybag, barcode, kode, sesi, formattedDate,  kodekegiatanT, key,presensireg ,
            urlfotoPeserta, urlsignaturePeserta, personName, personPhotoUrl,  idPesertaApi,smbkey,namaInstansi;
    private EditText write;
    private Camera camera;
    private JSONObject jsonObject;
    private ProgressDialog mProgressDialog;
    /**
     * These come from the launching intent's "idpeserta" and "idevent" extras. They are sent in
     * the ID check and passed on unchanged to MyCamera.
     */
    private String IdPesertaInit, IdEventInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This runs before the layout is set, so both ids are already filled before onResume can
        // start scanning and deliver a result.
        initData();
        setContentView(R.layout.selftscan_idcard);
        mScannerView = (ZXingScannerView) findViewById(R.id.zxscan);

        // Builds the picFolder path under the public Pictures directory; mkdirs also creates any
        // missing parent folders and does nothing if the folder already exists.
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picFolder/";
        File newdir = new File(dir);
        newdir.mkdirs();


        SharedPreferences MMshared = getSharedPreferences("isLogin", Context.MODE_PRIVATE);

        session = (MMshared.getString("session", null));
        emaildb = (MMshared.getString("email", null));
        kodeorg = (MMshared.getString("orgfull", null));
        // When no key is stored this stays null, and checkingIdPeserta then refuses to send any
        // request.
        smbkey= (MMshared.getString("smbkey", null));
        SharedPreferences getIdAct = getSharedPreferences("isIdEvent", Context.MODE_PRIVATE);
        idevent = (getIdAct.getString("id_event", null));

        final Calendar c = Calendar.getInstance();
        // The timestamp is taken once, when the activity is created, not per scan.
        formattedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(c.getTime());

        // Engine setup is asynchronous, so the language is only set inside onInit; an unsupported
        // language or a failed start is only logged.
        mTTS = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {

                    int result = mTTS.setLanguage(Locale.ENGLISH);

                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "Language not supported");
                    } else {
                        Log.e("TTS", "Enable");
                    }

                } else {
                    Log.e("TTS", "Initialization failed");
                }
            }
        });



    }
    @Override
    public void handleResult(Result result) {
        // The library delivers one result per pause; it sends no further scans until
        // resumeCameraPreview is called, which happens only on the failure paths of the ID check.
        Log.v("TAG", result.getText()); // Prints scan results
        Log.v("TAG", result.getBarcodeFormat().toString()); // Prints the scan format (qrcode, pdf417 etc.)
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Scan Result");
        builder.setMessage(result.getText());
        alert1 = builder.create();
        // The raw scan text is kept in a field because both the request parameters and the length
        // check in goToPhoto read it later.
        barcode = result.getText();

        checkingIdPeserta(ConnectionManager.CM_SAVE_ID_CARD_EVENT);

    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        // Camera 1 is restarted on every resume, to match stopCamera in onPause.
        mScannerView.startCamera(1); // Start Camera (camera id 1)

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera while the activity is not in the foreground, so another screen such
        // as MyCamera can open it.
        mScannerView.stopCamera(); // Stop Camera

    }

    private void initData() {
        Intent intent = getIntent();
        IdPesertaInit = intent.getStringExtra("idpeserta");
        IdEventInit = intent.getStringExtra("idevent");
    }

    private void showProgressDialog() {
        // A dialog is created and shown only while the field is null; hideProgressDialog dismisses
        // it but leaves the field set.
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

    private void checkingIdPeserta(String url) {
        // Without the stored key no request is built; the user is told to log out and log in again
        // to get a new key.
        if (smbkey==null){
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {

            final Map<String, String> params = new HashMap<>();
            params.put("key", smbkey);
            params.put("org", kodeorg);
            params.put("peserta", IdPesertaInit);
            params.put("event", IdEventInit);
            params.put("idcard", barcode);
            // A fresh salt string is added as "r" on every call, so two checks of the same card
            // produce different request URLs.
            final String acak = Utils.getSaltString();
            params.put("r", acak);

            // If requestUrl throws, the exception is only printed and the request still goes to
            // the url that was passed in.
            url = ConnectionManager.requestUrl(url, params);
        } catch (IOException e) {
            e.printStackTrace();

        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("", "response checking ID: " + response.toString());
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            String status_code = jsonRootObject.getString("status_code");
                            // Only the exact code "000", ignoring case, counts as accepted; the
                            // server's "status" text is then shown to the user before moving on.
                            if (status_code.equalsIgnoreCase("000")){
                                statusCB = jsonRootObject.getString("status");
                                Toast.makeText(ScanIDEvent.this, statusCB, Toast.LENGTH_LONG).show();
                                goToPhoto();
                            }else {
                                Toast.makeText(ScanIDEvent.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                                // Resuming the preview re-enables scanning so another card can be
                                // tried on the same screen.
                                mScannerView.resumeCameraPreview(ScanIDEvent.this);
                            }

                        }catch (Exception e){
                            Log.e("", "errorrrr" + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is shown to the user, and scanning resumes as well.
                Toast.makeText(ScanIDEvent.this, "Koneksi gagal, silahkan melakukan scan ulang.", Toast.LENGTH_LONG).show();
                mScannerView.resumeCameraPreview(ScanIDEvent.this);
            }
        }){
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void goToPhoto() {
        try {
            // Rejects an empty scan or one of 15 or more characters. For example, a 14-character
            // code passes, while a 15-character code sends the user back to MainActivity and
            // closes this screen.
            if (barcode.equalsIgnoreCase("") || barcode.isEmpty() || barcode == null || barcode.length() >= 15) {
                Toast.makeText(ScanIDEvent.this, "Error Barcode, silahkan melakukan scan ulang.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(ScanIDEvent.this, MainActivity.class));
                finish();
                return;
            }

            // speak uses QUEUE_FLUSH, so the prompt replaces anything the engine is still saying.
            speak();
            // This calls this activity's own onResume, which registers the result handler again
            // and restarts camera 1, so the open camera is stopped first.
            mScannerView.stopCamera();
            onResume();

            // The switch to MyCamera waits 1000 ms after the prompt is queued. finish then removes
            // this scanner from the back stack, so Back from the camera does not return here.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    Intent a = new Intent(ScanIDEvent.this, MyCamera.class);
                    // The same participant and event ids are passed on so the camera screen works
                    // on the same record that was just checked.
                    a.putExtra("idpeserta", IdPesertaInit);
                    a.putExtra("idevent", IdEventInit);
                    startActivity(a);
                    finish();
                }
            }, 1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void roleEvent() {
        SharedPreferences getEventAct = getSharedPreferences("scanEventshared", Context.MODE_PRIVATE);
        SharedPreferences.Editor edtResult = getEventAct.edit();
        edtResult.putString("id_pesertaApiShared", String.valueOf(idPesertaApi));
        edtResult.putString("nm_pesertaApiShared", String.valueOf(namaPeserta));
        edtResult.putString("kodeEventShared", String.valueOf(kodeeventT));
        edtResult.putString("kodeKegiatanShared", String.valueOf(kodekegiatanT));
        edtResult.commit();
    }

    @Override
    public void onDestroy() {

        // Shutdown TTS
        super.onDestroy();

        // Stopping and shutting down the engine frees its resources; the null check covers the
        // case where onCreate did not get as far as creating it.
        if (mTTS != null) {

            mTTS.stop();
            mTTS.shutdown();

        }
    }
    private void speak() {

        // Pitch 0.9 and rate 0.8 are both below the normal value of 1.0, giving a slightly lower
        // and slower voice.
        float pitch = (float) 0.9;

        float speed = (float) 0.8;

        mTTS.setPitch(pitch);
        mTTS.setSpeechRate(speed);

        mTTS.speak("Ready  to  photo ", TextToSpeech.QUEUE_FLUSH, null);

    }


    private void photodialog() {

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.baznas2);

        builderohoto = new AlertDialog.Builder(this);
        builderohoto.setTitle(namaPeserta);
        alertphoto = builderohoto.create();
        alertphoto.setView(imageView);
        alertphoto.show();
        final Handler handler  = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (alertphoto.isShowing()) {
                    alertphoto.dismiss();
                }
            }
        };

        alertphoto.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(runnable);
            }
        });

        // Close the dialog automatically after two seconds
        handler.postDelayed(runnable, 2000);




    }
    private void takeScreenshot() {
        try {
            // create bitmap screen capture
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + Utils.getSaltNumber() + barcode + ".jpg";
            View v = getWindow().getDecorView().getRootView();
            v.setDrawingCacheEnabled(true);
            Bitmap data = getScrenshot(v);

            File imageFile = new File(dir);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 60;
            data.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            galleryAddPic(dir);

            Log.e("SS", imageFile.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("ERROR SS", e.toString());
        }
    }

    private void galleryAddPic(String dir) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(dir);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * The cache is enabled only long enough to read it. createBitmap copies it so the returned
     * image stays valid after the cache is turned off again.
     */
    public static Bitmap getScrenshot(View rootView) {
        View v1 = rootView.getRootView();
        v1.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);

        Log.e("Eror", "SS");
        return bitmap;

    }

    /**
     * Writes the bitmap as JPEG at quality 100 into an "ssrakornas" folder at the root of external
     * storage. An existing file with the same name is overwritten.
     */
    public void saveimg(Bitmap bm, String fileName) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();

        path += "/ssrakornas";

        File dir = new File(path);
        // mkdir creates only this last folder, so it succeeds only when the storage root itself
        // exists.
        if (!dir.exists())
            dir.mkdir();

        File file = new File(dir, fileName);
        try {
            FileOutputStream fOut = new FileOutputStream(file);

            bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            Log.e("Eror", fOut.toString());

        } catch (Exception e) {
            // Any failure to open, write or close the file is logged and shown as a short toast
            // with the exception message, and is not rethrown.
            Log.e("Eror", e.toString());
            Toast.makeText(this, "error: " + e.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }

}
