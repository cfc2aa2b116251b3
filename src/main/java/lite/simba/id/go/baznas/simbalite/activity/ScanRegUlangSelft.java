/*
 * Runs a front-camera QR scanner that reads codes shaped like "id|event", looks the participant up
 * on the server, records two presence entries for them, greets them by voice and, one second
 * later, opens ScanIDEvent with the scanned ids. onCreate loads the API key, organisation and
 * event id from preferences and the intent, and onResume starts the camera. handleResult parses
 * the code and calls checkingIdPeserta, whose success calls getPresence and goToPhoto. A
 * successful getPresence then calls getPresenceDaftarUlang. These steps share state through fields
 * such as strID, strEvent and namaPeserta, so each step relies on the one before it having filled
 * them.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.app.ProgressDialog;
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

import com.android.volley.DefaultRetryPolicy;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Once onResume registers this activity as the handler, the scanner view delivers each decoded
 * code to handleResult.
 */
public class ScanRegUlangSelft extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private static final int TAKE_PICTURE_A = 121;
    private ZXingScannerView mScannerView;
    private Button _scan;
    private String idbarcode;
    /**
     * Event id from the isIdEvent preferences, sent as id_event in the participant lookup. It is
     * separate from kodeeventT, which comes from the intent and is used by the presence calls.
     */
    private String idevent;
    private String idcard;
    private String session;
    private String namaPeserta;
    private String presensi1;
    private String presensi2;
    private String presensi3;
    private String presensi4;
    private String presensi5;
    private String presensi6;
    private String presensi7;
    private String presensi8;
    private String presensireg;
    /**
     * Participant id taken from the first part of the scanned code. It is sent in the lookup and
     * both presence requests, and passed on to ScanIDEvent.
     */
    private String strID;
    private String username;
    private String personName;
    private String email;
    private String personPhotoUrl;
    private String formattedDate;
    private TextToSpeech mTTS;
    private String barcode;
    private AlertDialog.Builder builder;
    private AlertDialog.Builder builderohoto;
    /**
     * Built in handleResult from the scanned text; the success branches of both presence callbacks
     * cancel it, so it must exist before those responses arrive.
     */
    private AlertDialog alert1;
    private AlertDialog alertphoto;
    private String kode;
    private String goodybag;
    /**
     * API key from the login preferences; every request method returns early with a toast when it
     * is null.
     */
    private String smbkey;
    /**
     * Holds the last response whose status_code was "000" in either presence call.
     */
    private JSONObject jsonObject;
    private ProgressDialog mProgressDialog;
    /**
     * Second part of the scanned code; it is only forwarded to ScanIDEvent as the idevent extra.
     */
    private String strEvent;
    private String idPesertaApi;
    private String urlfotoPeserta;
    private String urlphoto;
    private String namaInstansi;
    private String urlsignaturePeserta;
    private String kodeorg;
    private String photo;
    private ProgressDialog photoDialog;
    private static String imageName;
    /**
     * Static path shared across instances: onCreate sets it to the picFolder directory, and
     * takeScreenshot overwrites it with a full image file path.
     */
    private static String dir;
    private static String picturePath="";
    private String emaildb;
    private String key;
    private Intent cameraIntent;
    private Uri outputFileUri;
    private String textKomisi;
    private Camera camera;
    private String komisiA;
    private String sertifikat;
    private String sppd;
    private String ttd;
    private String namaInstansiA;
    private String BisCityA;
    private String BisOpenA;
    private String Cobalast;
    private String urgent_note;
    /**
     * Filled by initData from the launching intent; the presence requests send this as event_id
     * and kodekegiatanT as presence_id.
     */
    private String kodekegiatanT;
    private String kodeeventT;
    private String sesi;
    private EditText write;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the intent extras before the layout is set, so sesi, kodeeventT and kodekegiatanT
        // are ready before any scan can happen.
        initData();
        setContentView(R.layout.selftscan);
        mScannerView = (ZXingScannerView) findViewById(R.id.zxscan);

        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ "/picFolder/";
        File newdir = new File(dir);
        // mkdirs creates any missing parent folders and returns false without throwing when the
        // folder already exists.
        newdir.mkdirs();

        SharedPreferences prefs = getSharedPreferences("isLogin",MODE_PRIVATE);
        // Any missing key comes back as null; a null smbkey later blocks every request.
        this.session = prefs.getString("session", null);
        this.emaildb = prefs.getString("email", null);
        this.kodeorg = prefs.getString("orgfull", null);
        this.smbkey = prefs.getString("smbkey", null);
        SharedPreferences sp = getSharedPreferences("isIdEvent", MODE_PRIVATE);
        this.idevent = sp.getString("id_event", null);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The pattern uses the device's default time zone and a literal T between date and time.
        formattedDate = df.format(c.getTime());

        //textToSpeech
        mTTS = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {

                    // English is applied only after the engine reports SUCCESS; when data is
                    // missing or unsupported, the error is only logged.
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
    public void handleResult(Result rawResult) {
        Log.v("TAG", rawResult.getText());
        Log.v("TAG", rawResult.getBarcodeFormat().toString());

        // The dialog is created here but not shown; it only exists so the presence callbacks can
        // cancel it.
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Scan Result");
        builder.setMessage(rawResult.getText());
        alert1 = builder.create();

        barcode = rawResult.getText();
        // Codes longer than 7 characters, or without both parts, are rejected. Shorter ones are
        // read as "id|event", so "123|45" gives strID "123" and strEvent "45".
        if (barcode.length() > 7){
            Toast.makeText(this, "Mohon menggunakan qr code yang benar!", Toast.LENGTH_SHORT).show();
            // Calling onResume re-registers the handler and restarts the camera, so the user can
            // scan the next code after a rejection.
            onResume();
            return;

        }else{
            // The pipe is escaped because split takes a regex, where a bare "|" is an empty
            // alternation that would split between every character. Trailing empty parts are
            // dropped, so "12|" gives one part and is rejected below, as is "123" with no pipe.
            String[] result = barcode.split("\\|");
            if (result.length < 2) {
                Toast.makeText(this, "Mohon menggunakan qr code yang benar!", Toast.LENGTH_SHORT).show();
                onResume();
                return;
            }
            // Each pass assigns the same two elements, so "1|2|3" still gives strID "1" and
            // strEvent "2".
            for(int x=0; x<result.length; x++)
            {
                strID = result[0];
                strEvent = result[1];

            }
        }
        // The only path onward from a valid code. Because the code is at most 7 characters and
        // contains a pipe, strID is at most 6 characters here.
        checkingIdPeserta(ConnectionManager.CM_GET_DETAIL_PESERTA);

    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        // Opens the front-facing camera by its CameraInfo constant instead of the default back
        // camera.
        mScannerView.startCamera(android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera while the activity is hidden; onResume reopens it.
        mScannerView.stopCamera();
    }

    //get data dari halaman sebelumnya
    private void initData(){
        sesi = getIntent().getStringExtra("sesi");
        kodeeventT = getIntent().getStringExtra("kodeevent");
        kodekegiatanT = getIntent().getStringExtra("kodekegiatan");

    }

    private void showProgressDialog() {
        // A dialog is created and shown only while the field is null.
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

        if (mProgressDialog!=null && mProgressDialog.isShowing()){
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    private void checkingIdPeserta(String url)
    {
        // Returns before building the request, so nothing is sent without a key.
        if (smbkey == null)
        {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }
        try
        {
            Map<String, String> params = new HashMap();
            params.put("key", smbkey);
            params.put("org",kodeorg);
            params.put("id_peserta",strID);
            params.put("id_event",this.idevent);
            params.put("p", "1");
            // The "r" parameter takes a fresh Utils.getSaltString() value on each lookup.
            params.put("r", Utils.getSaltString());

            //create a url
            url = ConnectionManager.requestUrl(url, params);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            org.json.JSONObject jsonObject = new JSONObject(response);
                            // A status_code of "301" is shown as forbidden and the scanner
                            // restarts. Any other code is parsed as a detail object.
                            if (jsonObject.getString("status_code").equalsIgnoreCase("301"))
                            {
                                Toast.makeText(ScanRegUlangSelft.this, "Page is Forbidden", Toast.LENGTH_LONG).show();
                                onResume();
                            } else {
                                // getString and getJSONObject throw when a key is absent, which
                                // sends the flow to the catch below and restarts the scanner.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("detail");
                                namaPeserta = jsonObject1.getString("nama");
                                idPesertaApi = jsonObject1.getString("id");
                                urlfotoPeserta = jsonObject1.getString("foto");
                                urlsignaturePeserta = jsonObject1.getString("ttd");
                                JSONArray jsonArray = jsonObject1.getJSONArray("meta");
                                // When several meta entries carry "Nama Lembaga", the last one
                                // wins. If none do, namaInstansi keeps its earlier value.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject c = (JSONObject) jsonArray.get(i);
                                    if (c.has("Nama Lembaga")) {
                                        namaInstansi = c.getString("Nama Lembaga");
                                    }
                                }
                                // getPresence only queues an asynchronous request, so goToPhoto
                                // runs before any presence response arrives.
                                getPresence(ConnectionManager.CM_GET_PRESENCE_New);
                                goToPhoto();
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            Toast.makeText(ScanRegUlangSelft.this, "Data peserta tidak valid, silahkan scan ulang.", Toast.LENGTH_SHORT).show();
                            onResume();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ScanRegUlangSelft.this, "Koneksi gagal, silahkan scan ulang.", Toast.LENGTH_SHORT).show();
                        onResume();
                    }
                }) {
        };
        // Added to the application-wide Volley queue; the listeners run on the main thread.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void goToPhoto(){
        try
        {
            // Empty ids go back to MainActivity and this screen finishes.
            if (strID.equalsIgnoreCase("") || strID.isEmpty() || strID == null) {
                Toast.makeText(this, "Error Barcode, silahkan melakukan scan ulang.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(ScanRegUlangSelft.this, MainActivity.class));
                finish();
            } else {
                // Ids shorter than 5 characters pass: "1234" continues here, while "12345" returns
                // to MainActivity.
                if (strID.length() < 5) {
                    speak();
                    onResume();
                    // The handler posts to the main looper. roleEvent runs right away, so the
                    // preferences are written before ScanIDEvent opens one second later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Intent gotophoto = new Intent(ScanRegUlangSelft.this,ScanIDEvent.class);
                            gotophoto.putExtra("idpeserta",strID);
                            gotophoto.putExtra("idevent",strEvent);
                            startActivity(gotophoto);
                        }
                    }, 1000);
                    roleEvent();

                } else {
                    Toast.makeText(this, "Error Barcode, silahkan melakukan scan ulang.", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ScanRegUlangSelft.this, MainActivity.class));
                    finish();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void roleEvent()
    {
        SharedPreferences shared = getSharedPreferences("scanEventshared",MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // String.valueOf turns a null field into the text "null", so the stored value is never a
        // real null.
        editor.putString("id_pesertaApiShared",String.valueOf(idPesertaApi));
        editor.putString("nm_pesertaApiShared",String.valueOf(namaPeserta));
        editor.putString("kodeEventShared",String.valueOf(kodeeventT));
        editor.putString("kodeKegiatanShared",String.valueOf(kodekegiatanT));
        // commit writes synchronously and returns whether the write succeeded.
        editor.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping and shutting down releases the speech engine bound in onCreate.
        if (mTTS != null) {
            mTTS.stop();
            mTTS.shutdown();
        }
    }

    private void speak() {
        // namaPeserta was set by the lookup before goToPhoto called this. QUEUE_FLUSH drops any
        // utterance still waiting.
        String text = "Welcome "+namaPeserta.toString();
        // Pitch 0.9 and rate 0.8 are slightly below the normal value of 1.0.
        mTTS.setPitch(0.9f);
        mTTS.setSpeechRate(0.80f);
        mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    private void photodialog(){
        // Shows the logo in a dialog titled with the participant name and closes it automatically
        // after 2000 ms.
        final ImageView imageView = new ImageView(this);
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

        // Removing the pending runnable on any dismissal keeps a manual close from leaving the
        // timer queued.
        alertphoto.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(runnable);
            }
        });

        handler.postDelayed(runnable, 2000);
    }

    //function screenshoot
    private void takeScreenshot() {
        try
        {
            // Overwrites the shared dir field with a file path: the Pictures folder plus
            // Utils.getSaltNumber() and strID, ending in .jpg.
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/"+Utils.getSaltNumber()+strID+".jpg";
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = getScrenshot(v1);
            File imageFile = new File(dir);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // JPEG quality 60 on the 0–100 scale trades detail for a smaller file.
            int quality = 60;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            // Asks the media scanner to index the new file so it shows up in the gallery.
            galleryAddPic(dir);
            Log.e("SS", imageFile.toString());
        } catch (Throwable e) {
            // Several errors may come out with file handling
            e.printStackTrace();
            // Any Throwable, including storage or bitmap errors, is only logged, so a failed
            // capture does not stop the activity.
            Log.e("ERROR SS",e.toString());
        }
    }
    //    tes screenshot
    private void galleryAddPic(String imagePath) {
        // The broadcast carries a file URI built from the given path.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }
    //    tes screenshot Bitmap
    public static Bitmap getScrenshot(View v){
        View screenView = v.getRootView();
        screenView.setDrawingCacheEnabled(true);
        // createBitmap copies the drawing cache, so the returned bitmap stays valid after the
        // cache is turned off on the next line.
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        Log.e("Eror","SS");
        return bitmap;

    }
    public void saveimg(Bitmap bitmap, String name){
        File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ssrakornas");
        if(!myDir.exists()){
            // mkdir creates only the last folder and fails quietly if a parent is missing.
            myDir.mkdir();
        }
        File file = new File(myDir, name);
        try{
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Quality 100 keeps the maximum JPEG detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            Log.e("Eror",fileOutputStream.toString());
        }catch(Exception e){
            Log.e("Eror",e.toString());
            Toast.makeText(this,"error: "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void getPresence(String url) {
        if (smbkey == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }
        try
        {
            // Unlike the lookup, this request takes its ids from the intent values and the scanned
            // strID, and sends no "r" parameter.
            Map<String, String> params = new HashMap();
            params.put("org",kodeorg);
            params.put("key", smbkey);
            params.put("presence_id",kodekegiatanT);
            params.put("participants_id",strID);
            params.put("event_id",kodeeventT);

            url = ConnectionManager.requestUrl(url, params);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // The response is parsed once just to read status_code; a response
                            // without that key throws into the catch.
                            String statusjson = new JSONObject(response).getString("status_code");
                            // Only "000" counts as success.
                            if (statusjson.equalsIgnoreCase("000"))
                            {
                                jsonObject = new JSONObject(response);
                                jsonObject.getString("status");
                                // The scanner restarts, the result dialog and any progress dialog
                                // are closed, and then the second presence call is queued.
                                onResume();
                                alert1.cancel();
                                hideProgressDialog();
                                getPresenceDaftarUlang(ConnectionManager.CM_GET_PRESENCE_New);
                                Toast.makeText(ScanRegUlangSelft.this, "Sukses", Toast.LENGTH_LONG).show();

                            } else if (!statusjson.equalsIgnoreCase("404")) {
                                Toast.makeText(ScanRegUlangSelft.this, "Presensi gagal dicatat, silahkan scan ulang.", Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(ScanRegUlangSelft.this, "Presensi gagal dicatat, silahkan scan ulang.", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ScanRegUlangSelft.this, "Presensi gagal dicatat, silahkan scan ulang.", Toast.LENGTH_LONG).show();
                    }
                }) {
        };
        // A retry count of 0 means each presence request is sent once, with the default timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void getPresenceDaftarUlang(String url) {
        if (smbkey == null) {
            Toast.makeText(this, "Mohon lakukan request ulang, logout kemudian login kembali.", Toast.LENGTH_SHORT).show();
            return;
        }
        try
        {
            // Same request as getPresence except that presence_id is fixed at "50"; it runs only
            // after getPresence succeeds.
            Map<String, String> params = new HashMap();
            params.put("org",kodeorg);
            params.put("key", smbkey);
            params.put("presence_id","50");
            params.put("participants_id",strID);
            params.put("event_id",kodeeventT);

            url = ConnectionManager.requestUrl(url, params);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Only a "000" response has any effect. Other codes, parse errors and network
                    // errors do nothing, so a failure here is never shown to the user.
                    String statusjson = new JSONObject(response).getString("status_code");
                    if (statusjson.equalsIgnoreCase("000"))
                    {
                        jsonObject = new JSONObject(response);
                        jsonObject.getString("status");
                        onResume();
                        alert1.cancel();
                        hideProgressDialog();

                    }
                }catch (Exception e){

                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
        };
        // Also sent once with the default timeout, with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }



}
