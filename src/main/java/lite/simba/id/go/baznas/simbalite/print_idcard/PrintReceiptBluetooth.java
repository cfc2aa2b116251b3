/*
 * Prints an event ID card on the Bluetooth printer owned by Activity_New_Presensi: a logo from
 * R.drawable.baznas3, the event name and a 200 by 200 QR of the participant ID. The ID, name,
 * institution, link text and R.string.print_line follow. After the first connection check it
 * decodes the logo, sends Begin and copies the "isNamaAcara" and "registrasiulang" preferences
 * into the static fields; a later false return leaves those fields updated. The second check also
 * refuses a missing ID before anything is encoded or written after Begin. Each text block sets
 * align mode 1, line spacing 30 and a font enlarge value around its write.
 */
package lite.simba.id.go.baznas.simbalite.print_idcard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.activity.Activity_New_Presensi;

public class PrintReceiptBluetooth extends AppCompatActivity {
    private static Context CONTEXT;
    public static String _nama = "namaP", _tanggal = "tanggal", _id = "id", _bisopen = "bisopen", _biscity = "biscity", _instansi = "instansi", _komisi = "komisi", _namaacara = "namaacara", _acara = "nama";
    public static String _linkbitly = "linksbitly";


    /**
     * Returns false if the printer is disconnected at either check, or if no participant ID is
     * stored. True only means every command
     * was issued.
     */
    public static boolean printBillFromOrder(Context _context) {
        if (Activity_New_Presensi.BLUETOOTH_PRINTER.IsNoConnection()) {
            return false;
        } else {
            // The logo is decoded before Begin, and its printImage call comes right after the QR
            // rendering, so the logo is the first thing printed.
            Bitmap myLogo1 = BitmapFactory.decodeResource(_context.getResources(), R.drawable.baznas3);
            Activity_New_Presensi.BLUETOOTH_PRINTER.Begin();

            // _acara and _tanggal come from "isNamaAcara". The event name actually printed
            // is _namaacara, from "registrasiulang".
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

            // Only these three get empty-text fallbacks. _id is guarded by the check below, while
            // _nama, _instansi, _namaacara and _linkbitly may remain null.
            if (_komisi == null) {
                _komisi = "";
            }
            if (_bisopen == null) {
                _bisopen = "";
            }
            if (_biscity == null) {
                _biscity = "";
            }

            // A null _id returns here, so the encoder below never receives null content.
            if (Activity_New_Presensi.BLUETOOTH_PRINTER.IsNoConnection() || _id == null) {
                return false;
            }
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bitMatrix = null;
            try {
                // The card uses 200 by 200, and the bitmap and both loop bounds repeat that size
                // so each BitMatrix.get stays in range.
                bitMatrix = writer.encode(_id, BarcodeFormat.QR_CODE, 200, 200);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

            for (int i = 0; i < 200; i++) {//width
                for (int j = 0; j < 200; j++) {//height
                    bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
            Activity_New_Presensi.BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(myLogo1));

            Activity_New_Presensi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            // Align mode 1 is set before the event name and set again before the area width and
            // the QR image.
            Activity_New_Presensi.BLUETOOTH_PRINTER.BT_Write(_namaacara);
            Activity_New_Presensi.BLUETOOTH_PRINTER.LF();
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            // SetAreaWidth takes 100 and 100 just before the QR image, and the ID then goes out as
            // text right after the image.
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetAreaWidth((byte) 100, (byte) 100);
            Activity_New_Presensi.BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(bitmap));
            Activity_New_Presensi.BLUETOOTH_PRINTER.BT_Write(_id);
            Activity_New_Presensi.BLUETOOTH_PRINTER.LF();
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            // Font enlarge 16 covers only _nama. It is reset to 0 before the line feed, and the
            // later blocks keep 0.
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 16);
            Activity_New_Presensi.BLUETOOTH_PRINTER.BT_Write(_nama);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            Activity_New_Presensi.BLUETOOTH_PRINTER.LF();

            Activity_New_Presensi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            // A null _instansi, like a null _linkbitly below, reaches BT_Write as null, since
            // neither has a fallback.
            Activity_New_Presensi.BLUETOOTH_PRINTER.BT_Write(_instansi);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            Activity_New_Presensi.BLUETOOTH_PRINTER.LF();

            Activity_New_Presensi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            Activity_New_Presensi.BLUETOOTH_PRINTER.BT_Write(_linkbitly);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            Activity_New_Presensi.BLUETOOTH_PRINTER.LF();

            Activity_New_Presensi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            Activity_New_Presensi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            // R.string.print_line and two line feeds end the card, as on the other slips.
            Activity_New_Presensi.BLUETOOTH_PRINTER.BT_Write(_context.getResources().getString(R.string.print_line));
            Activity_New_Presensi.BLUETOOTH_PRINTER.LF();
            Activity_New_Presensi.BLUETOOTH_PRINTER.LF();
            return true;
        }
    }
}
