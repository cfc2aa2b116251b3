// placeholder: the issue-11 helper's ScanSesi1 replaces this file at merge
package lite.simba.id.go.baznas.simbalite.activity;

import androidx.appcompat.app.AppCompatActivity;

public class ScanSesi1 extends AppCompatActivity {
}

// Input_Barcode and ScanRegUlang are issue 11's and still outside the build in this branch; New_Antrian_V2
// names them, so these stand-ins let it compile until that file replaces this one.
class Input_Barcode extends AppCompatActivity {
}

class ScanRegUlang extends AppCompatActivity {
}
