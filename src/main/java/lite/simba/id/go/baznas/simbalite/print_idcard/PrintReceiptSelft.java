/*
 * Prints a self check-in slip on the Bluetooth printer owned by Selft_Presensi, in the same steps
 * as PrintReceipt: connection check, Begin, preference reads into the static fields, a second
 * check, then the writes. The participant ID and name come from "scanEventshared" under the keys
 * id_pesertaApiShared and nm_pesertaApiShared. The other fields come from the same preferences
 * under their plain names. The 300 by 300 QR of the ID is printed right after a line feed,
 * followed by the name, institution, ID and R.string.print_line.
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
import lite.simba.id.go.baznas.simbalite.activity.Selft_Presensi;

public class PrintReceiptSelft extends AppCompatActivity {
    private static Context CONTEXT;
    public static String _nama = "namaP", _tanggal = "tanggal", _id = "id", _bisopen = "bisopen", _biscity = "biscity", _instansi = "instansi", _komisi = "komisi", _namaacara = "namaacara", _acara = "nama";
    public static String _linkbitly = "linksbitly";

    public static boolean printBillFromOrder(Context _context) {
        if (Selft_Presensi.BLUETOOTH_PRINTER.IsNoConnection()) {
            return false;
        } else {
            Selft_Presensi.BLUETOOTH_PRINTER.Begin();

            SharedPreferences prefs = _context.getSharedPreferences("isNamaAcara", Context.MODE_PRIVATE);
            _acara = prefs.getString("acara", null);
            _tanggal = prefs.getString("tanggal", null);



            SharedPreferences pref = _context.getSharedPreferences("scanEventshared", Context.MODE_PRIVATE);
            _id = pref.getString("id_pesertaApiShared", null);
            _nama = pref.getString("nm_pesertaApiShared", null);
            _instansi = pref.getString("instansi", null);

            _komisi = pref.getString("komisi", null);
            _bisopen = pref.getString("bisopen", null);
            _biscity = pref.getString("biscity", null);
            _namaacara = pref.getString("namaacara", null);
            _linkbitly = pref.getString("linksbitly", null);

            // Only these three fall back to empty text; _id, _nama and _instansi keep null when
            // their keys are absent.
            if (_komisi == null) {
                _komisi = "";
            }
            if (_bisopen == null) {
                _bisopen = "";
            }
            if (_biscity == null) {
                _biscity = "";
            }

            // A false return here comes after Begin, with nothing written to the printer after it.
            if (Selft_Presensi.BLUETOOTH_PRINTER.IsNoConnection()) {
                return false;
            }
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bitMatrix = null;
            try {
                bitMatrix = writer.encode(_id, BarcodeFormat.QR_CODE, 300, 300);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);

            // i indexes x and j indexes y for both setPixel and BitMatrix.get, and 300 matches the
            // encode size above.
            for (int i = 0; i < 300; i++) {//width
                for (int j = 0; j < 300; j++) {//height
                    bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }

            Selft_Presensi.BLUETOOTH_PRINTER.LF();
            Selft_Presensi.BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(bitmap));
            // The align mode 0, area width 100 by 100 and font enlarge 16 set here apply to _nama,
            // which is written next.
            Selft_Presensi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            Selft_Presensi.BLUETOOTH_PRINTER.SetAreaWidth((byte) 100, (byte) 100);
            Selft_Presensi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 16);

            Selft_Presensi.BLUETOOTH_PRINTER.BT_Write(_nama);
            Selft_Presensi.BLUETOOTH_PRINTER.LF();
            // Align mode 1, spacing 30 and enlarge 0 then apply to the institution, whose embedded
            // newline plus LF leaves an empty line.
            Selft_Presensi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            Selft_Presensi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);


            Selft_Presensi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);

            Selft_Presensi.BLUETOOTH_PRINTER.BT_Write(_instansi+"\n");
            Selft_Presensi.BLUETOOTH_PRINTER.LF();

            Selft_Presensi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            Selft_Presensi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            // Enlarge 16 returns for the ID; the next block resets to align mode 0 and enlarge 0
            // for the closing line.
            Selft_Presensi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 16);
            Selft_Presensi.BLUETOOTH_PRINTER.BT_Write(_id);
            Selft_Presensi.BLUETOOTH_PRINTER.BT_Write("\n");

            Selft_Presensi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            Selft_Presensi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            Selft_Presensi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            Selft_Presensi.BLUETOOTH_PRINTER.BT_Write(_context.getResources().getString(R.string.print_line));
            Selft_Presensi.BLUETOOTH_PRINTER.LF();
            Selft_Presensi.BLUETOOTH_PRINTER.LF();
            return true;
        }
    }
}
