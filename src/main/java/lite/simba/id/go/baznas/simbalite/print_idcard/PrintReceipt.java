/*
 * Prints a participant slip on the Bluetooth printer owned by Activity_New_Presensi. After a first
 * connection check it calls Begin and loads the event name and date from "isNamaAcara" into the
 * static fields. It then loads the participant fields from "registrasiulang" and checks the
 * connection again. The slip carries the name, institution and ID as text, then the
 * R.string.print_line text. It returns false when either check finds no connection, and fields
 * read before the second check keep their new values.
 */
package lite.simba.id.go.baznas.simbalite.print_idcard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.activity.Activity_New_Presensi;

public class PrintReceipt extends AppCompatActivity {
    private static Context CONTEXT;
    public static String _nama = "namaP", _tanggal = "tanggal", _id = "id", _bisopen = "bisopen", _biscity = "biscity", _instansi = "instansi", _komisi = "komisi", _namaacara = "namaacara", _acara = "nama";
    public static String _linkbitly = "linksbitly";

    public static boolean printBillFromOrder(Context _context) {
        if (Activity_New_Presensi.BLUETOOTH_PRINTER.IsNoConnection()) {
            return false;
        } else {
            Activity_New_Presensi.BLUETOOTH_PRINTER.Begin();

            SharedPreferences prefs = _context.getSharedPreferences("isNamaAcara", Context.MODE_PRIVATE);
            _acara = prefs.getString("acara", null);
            _tanggal = prefs.getString("tanggal", null);



            SharedPreferences pref = _context.getSharedPreferences("registrasiulang", Context.MODE_PRIVATE);
            _id = pref.getString("id", null);
            _nama = pref.getString("namaP", null);
            _instansi = pref.getString("instansi", null);

            _komisi = pref.getString("komisi", null);
            _bisopen = pref.getString("bisopen", null);
            _biscity = pref.getString("biscity", null);
            _namaacara = pref.getString("namaacara", null);
            _linkbitly = pref.getString("linksbitly", null);

            // Only these four fall back to empty text. _nama and _instansi stay null when
            // their keys are absent.
            if (_id == null) {
                _id = "";
            }
            if (_komisi == null) {
                _komisi = "";
            }
            if (_bisopen == null) {
                _bisopen = "";
            }
            if (_biscity == null) {
                _biscity = "";
            }

            // Begin has already been sent by this point, so a false return here leaves the printer
            // begun with nothing written after it.
            if (Activity_New_Presensi.BLUETOOTH_PRINTER.IsNoConnection()) {
                return false;
            }
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bitMatrix = null;
            try {
                // _id cannot be null after the fallback above, but an empty ID makes the ZXing QR
                // writer throw IllegalArgumentException. The multi-catch takes that as well and
                // leaves bitMatrix null.
                bitMatrix = writer.encode(_id, BarcodeFormat.QR_CODE, 300, 300);
            } catch (WriterException | IllegalArgumentException e) {
                e.printStackTrace();
            }

            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);

            // The bitMatrix != null test in the outer loop skips drawing when encoding failed, so
            // the bitmap stays blank instead of the loop throwing.
            for (int i = 0; bitMatrix != null && i < 300; i++) {//width
                for (int j = 0; j < 300; j++) {//height
                    bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }

            Activity_New_Presensi.BLUETOOTH_PRINTER.LF();

            // _nama is written before align mode 1, line spacing 30 and font enlarge 0 are set, so
            // it uses whichever settings are active after Begin.
            Activity_New_Presensi.BLUETOOTH_PRINTER.BT_Write(_nama);
            Activity_New_Presensi.BLUETOOTH_PRINTER.LF();
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);            Activity_New_Presensi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);

            // String concatenation turns a null _instansi into the text "null". The embedded
            // newline plus LF leaves an empty line after it.
            Activity_New_Presensi.BLUETOOTH_PRINTER.BT_Write(_instansi+"\n");
            Activity_New_Presensi.BLUETOOTH_PRINTER.LF();
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            // Font enlarge 16 is used only for the ID; the next block goes back to align mode 0
            // and enlarge 0 before the closing line.
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);            Activity_New_Presensi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 16);
            Activity_New_Presensi.BLUETOOTH_PRINTER.BT_Write(_id);
            Activity_New_Presensi.BLUETOOTH_PRINTER.BT_Write("\n");

            Activity_New_Presensi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);            Activity_New_Presensi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            Activity_New_Presensi.BLUETOOTH_PRINTER.BT_Write(_context.getResources().getString(R.string.print_line));
            Activity_New_Presensi.BLUETOOTH_PRINTER.LF();
            Activity_New_Presensi.BLUETOOTH_PRINTER.LF();
            return true;
        }
    }
}
