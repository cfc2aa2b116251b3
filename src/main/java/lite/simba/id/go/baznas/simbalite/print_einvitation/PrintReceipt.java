/*
 * Lays out the invitation from top to bottom: a heading, the event name and date, a divider, the
 * participant's name in an enlarged font, the institution, a QR code of the participant id when
 * there is one, the id as text, and a closing divider followed by a blank line.
 */
package lite.simba.id.go.baznas.simbalite.print_einvitation;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import lite.simba.id.go.baznas.simbalite.R;

/**
 * Prints the e-invitation of the participant that BluetoothPrinterActivity stored in
 * "registrasiulang" (id, nama, instansi), under the event of "isNamaAcara" (acara, tanggal),
 * through that screen's printer driver. False when no printer is connected.
 */
public class PrintReceipt {

    public static boolean printBillFromOrder(Context context) {
        HsBluetoothPrintDriver printer = BluetoothPrinterActivity.BLUETOOTH_PRINTER;
        // The check comes first, so nothing is read or sent when the screen never created the
        // driver or it has no connection.
        if (printer == null || printer.IsNoConnection()) {
            return false;
        }
        SharedPreferences acara = context.getSharedPreferences("isNamaAcara", Context.MODE_PRIVATE);
        SharedPreferences peserta = context.getSharedPreferences("registrasiulang", Context.MODE_PRIVATE);
        // A missing id reads as empty, which skips the QR code but still prints an empty id line.
        String id = peserta.getString("id", "");
        printer.Begin();
        printer.SetAlignMode((byte) 1);
        printer.SetLineSpacing((byte) 30);
        printer.SetFontEnlarge((byte) 0);
        printer.BT_Write("E-INVITATION");
        printer.LF();
        printer.BT_Write(acara.getString("acara", ""));
        printer.LF();
        printer.BT_Write(acara.getString("tanggal", ""));
        printer.LF();
        printer.BT_Write(context.getResources().getString(R.string.print_line));
        printer.LF();
        // Only the name uses enlarge setting 16; the setting goes back to 0 before the institution
        // line.
        printer.SetFontEnlarge((byte) 16);
        printer.BT_Write(peserta.getString("nama", ""));
        printer.LF();
        printer.SetFontEnlarge((byte) 0);
        printer.BT_Write(peserta.getString("instansi", ""));
        printer.LF();
        if (!id.isEmpty()) {
            try {
                // The id becomes a 200 by 200 QR matrix, and the loops copy it pixel by pixel into
                // a bitmap, black where a bit is set and white elsewhere, for printImage.
                BitMatrix matrix = new MultiFormatWriter().encode(id, BarcodeFormat.QR_CODE, 200, 200);
                Bitmap qr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                for (int x = 0; x < 200; x++) {
                    for (int y = 0; y < 200; y++) {
                        qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
                printer.printImage(qr);
            } catch (WriterException e) {
                // An encoding failure only skips the image; the rest of the invitation still
                // prints and the method still returns true.
                e.printStackTrace();
            }
        }
        printer.BT_Write(id);
        printer.LF();
        printer.BT_Write(context.getResources().getString(R.string.print_line));
        printer.LF();
        printer.LF();
        return true;
    }
}
