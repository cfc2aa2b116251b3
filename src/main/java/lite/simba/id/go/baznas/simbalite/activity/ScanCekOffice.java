/*
 * Scans a barcode with the camera and, when it belongs to the user's organisation, stores it and
 * opens Activity_Form_Office_Check. The scanner view is the whole layout; onResume registers this
 * activity as result handler and starts the camera, and onPause stops it. Each result is
 * Base64-decoded, and the text after offset 11 is compared, ignoring case, with the "orgfull"
 * value from "isLogin". Each rejection shows a toast and calls onResume to scan again.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanCekOffice extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;
    /**
     * barcode is the raw scanned text; decoded_message and suborg are derived from it in goToForm,
     * and orgS is reloaded on each scan.
     */
    private String decoded_message,barcode,orgS;
    private String suborg;


    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.v("TAG", rawResult.getBarcodeFormat().toString()); // Prints scan format eg. QR_CODE

        SharedPreferences shr = getSharedPreferences("isLogin", MODE_PRIVATE);
        // Reading "orgfull" on every scan picks up the current login's organisation; a null value
        // makes every code fail the match.
        orgS = shr.getString("orgfull",null);

        barcode= rawResult.getText();
        goToForm();
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    private void goToForm(){
        // The barcode is Base64; the organisation code starts at offset 11 of the decoded text
        try {
            // new String uses the platform default charset; invalid Base64 raises
            // IllegalArgumentException, handled just below.
            decoded_message = new String(android.util.Base64.decode(barcode, android.util.Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            Toast.makeText(ScanCekOffice.this,"Scan barcode yang sesuai !",Toast.LENGTH_SHORT).show();
            // Calling onResume directly re-registers the handler and restarts the camera, so
            // scanning continues after a rejected code.
            onResume();
            return;
        }
        // Length is checked on the raw code, not the decoded text; with the upper bound below,
        // only 21 to 25 characters pass. For example, 24 characters without padding decode to 18
        // bytes, leaving 7 characters after offset 11.
        if(barcode.length()>20){
            suborg = decoded_message.substring(11);
        }else {
            Toast.makeText(ScanCekOffice.this,"Scan barcode yang sesuai !",Toast.LENGTH_SHORT).show();
            onResume();
            return;
        }

        try {

            // Only the upper limit of 25 can still reject here, since codes of 20 characters or
            // fewer already returned above.
            if ((barcode.equalsIgnoreCase("")) || (barcode.length()<4) || (barcode.isEmpty()) || (barcode==null) || (barcode.length()>25)) {
                Toast.makeText(ScanCekOffice.this,"Scan barcode yang sesuai !",Toast.LENGTH_SHORT).show();
                onResume();
            }else{
                // A null orgS makes equalsIgnoreCase return false, so the code is rejected.
                if(suborg.equalsIgnoreCase(orgS)) {
                setUserSesson();
                Intent intent = new Intent(ScanCekOffice.this, Activity_Form_Office_Check.class);
                startActivity(intent);
                finish();
                }else{
                    Toast.makeText(ScanCekOffice.this,"Scan barcode yang sesuai !",Toast.LENGTH_SHORT).show();
                    onResume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the raw scanned text as "idbarcode" in "isScanCekOffice" with a synchronous commit;
     * ScanCheckOut writes the same key.
     */
    private void setUserSesson(){
        SharedPreferences userSession = getSharedPreferences("isScanCekOffice", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = userSession.edit();
        prefEditor.putString("idbarcode", barcode);
        prefEditor.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Asks for phone-state and camera permissions with request code 200; the answer arrives in
     * onRequestPermissionsResult with that code, and requestPermissions exists from API level 23.
     */
    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA"
        };
        int requestCode = 200;
        requestPermissions(permissions,requestCode);
    }
}
