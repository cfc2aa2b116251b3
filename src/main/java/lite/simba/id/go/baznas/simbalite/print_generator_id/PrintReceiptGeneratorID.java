/*
 * Prints a queue ticket on the Bluetooth printer owned by New_Antrian_V2. It first copies the
 * title, date, event name and queue code from the "cetakAntrianV2" preferences into the static
 * fields. These fields are refreshed even when the method then returns false because there is no
 * connection. When connected, it turns the queue code into a 300 by 300 QR bitmap and sends, in
 * order, the image, the code as text and the R.string.print_line text, ending with two line feeds.
 */
package lite.simba.id.go.baznas.simbalite.print_generator_id;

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
import lite.simba.id.go.baznas.simbalite.activity.New_Antrian_V2;

public class PrintReceiptGeneratorID extends AppCompatActivity {
    private static Context CONTEXT;
    /**
     * The defaults equal preference key names. Each call overwrites _judul, _date, _nameEvent and
     * _kodeAntrian with stored values, or with null when a key is absent.
     */
    public static String _nama = "nama", _tanggal = "tanggal", _kodeAntrian = "kodeantrian_p", _date = "date_p", _nameEvent = "nameevent_p", _judul = "p_judul", _noAntrian = "p_noantrian";

    public static boolean printBillFromOrder(Context _context) {
        SharedPreferences preferences = _context.getSharedPreferences("cetakAntrianV2", Context.MODE_PRIVATE);
        // The keys are written as literals because the fields that hold the same names are
        // overwritten by these very reads.
        _judul = preferences.getString("p_judul", null);
        _date = preferences.getString("date_p", null);
        _nameEvent = preferences.getString("nameevent_p", null);
        _kodeAntrian = preferences.getString("kodeantrian_p", null);

        if (New_Antrian_V2.BLUETOOTH_PRINTER.IsNoConnection()) {
            return false;
        } else {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bitMatrix = null;
            try {
                // On a WriterException, only the stack trace is logged.
                bitMatrix = writer.encode(_kodeAntrian, BarcodeFormat.QR_CODE, 300, 300);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);

            // i runs over x and j over y, the order that BitMatrix.get and setPixel both take. The
            // bound of 300 matches the encoded size, so every index is in range.
            for (int i = 0; i < 300; i++) {//width
                for (int j = 0; j < 300; j++) {//height
                    bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
            New_Antrian_V2.BLUETOOTH_PRINTER.Begin();

            New_Antrian_V2.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            New_Antrian_V2.BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(bitmap));
            New_Antrian_V2.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetAreaWidth((byte) 100, (byte) 100);

            New_Antrian_V2.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            // The queue code is written again as text under its QR image.
            New_Antrian_V2.BLUETOOTH_PRINTER.BT_Write(_kodeAntrian);
            New_Antrian_V2.BLUETOOTH_PRINTER.LF();

            New_Antrian_V2.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            New_Antrian_V2.BLUETOOTH_PRINTER.BT_Write(_context.getResources().getString(R.string.print_line));
            New_Antrian_V2.BLUETOOTH_PRINTER.LF();
            New_Antrian_V2.BLUETOOTH_PRINTER.LF();


            // true means only that every command was issued; no reply from the printer is read.
            return true;
        }
    }
}
