/*
 * Prints a queue ticket on the Bluetooth printer driver held in New_Antrian_V2.BLUETOOTH_PRINTER,
 * using ticket fields saved earlier in the "cetakAntrianV2" shared preferences. printBillFromOrder
 * copies those fields into the class's static strings. If the driver reports no connection, it
 * returns false without sending anything. Otherwise it sends a fixed run of style, image, text and
 * line-feed commands and returns true. The shared driver must already be created and connected by
 * the screen that owns it before this is called.
 */
package lite.simba.id.go.baznas.simbalite.print_antrian_v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.app.AppCompatActivity;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.activity.New_Antrian_V2;

public class PrintReceiptV2 extends AppCompatActivity {
    private static Context CONTEXT;
    /**
     * Each of these starts out holding a preference key name. printBillFromOrder overwrites
     * _kodeAntrian, _judul, _nameEvent and _date with the stored values, so after the first print
     * those four hold ticket data rather than key names.
     */
    public static String _kodeAntrian = "kodeantrian_p";
    public static String _judul = "p_judul";
    public static String _noAntrian = "p_noantrian";
    public static String _nameEvent = "nameevent_p";
    public static String _date = "date_p";
    public static String _nama = "nama";
    public static String _tanggal = "tanggal";

    /**
     * Returns false only when the driver reports no connection; otherwise returns true once every
     * command has been handed to the driver. The layout order is: logo, the "ANTRIAN" heading,
     * event name, date, separator, label, then the code and title, and finally two separators.
     */
    public static boolean printBillFromOrder(final Context context) {
        // Mode 0 is Context.MODE_PRIVATE. Any key that was never saved is read as null.
        SharedPreferences sharedPreferences = context.getSharedPreferences("cetakAntrianV2", 0);
        _judul = sharedPreferences.getString("p_judul", null);
        _date = sharedPreferences.getString("date_p", null);
        _nameEvent = sharedPreferences.getString("nameevent_p", null);
        _kodeAntrian = sharedPreferences.getString("kodeantrian_p", null);


        // The check runs after the preferences are read but before the logo is decoded, so a
        // missing connection costs no bitmap work.
        if (New_Antrian_V2.BLUETOOTH_PRINTER.IsNoConnection()) {
            return false;
        } else {

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.baznas3);
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap);

            // Begin opens the command run. Every block after it re-sends alignment, line spacing
            // and enlargement before writing, so each block's look does not depend on the block
            // before it.
            New_Antrian_V2.BLUETOOTH_PRINTER.Begin();

            New_Antrian_V2.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            New_Antrian_V2.BLUETOOTH_PRINTER.BT_Write(" ");
            New_Antrian_V2.BLUETOOTH_PRINTER.printImage(bitmap1);
            New_Antrian_V2.BLUETOOTH_PRINTER.LF();

            New_Antrian_V2.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            New_Antrian_V2.BLUETOOTH_PRINTER.BT_Write("ANTRIAN");
            New_Antrian_V2.BLUETOOTH_PRINTER.LF();

            New_Antrian_V2.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            New_Antrian_V2.BLUETOOTH_PRINTER.BT_Write(_nameEvent);
            New_Antrian_V2.BLUETOOTH_PRINTER.LF();

            New_Antrian_V2.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            // The date is written without its own line feed; the next block's LF ends that line.
            New_Antrian_V2.BLUETOOTH_PRINTER.BT_Write(_date);

            New_Antrian_V2.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            New_Antrian_V2.BLUETOOTH_PRINTER.LF();

            New_Antrian_V2.BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.print_line));

            New_Antrian_V2.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            // Enlargement 16 is set here but only a line feed follows, and the next block sets it
            // back to 0 before any text is written.
            New_Antrian_V2.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 16);
            New_Antrian_V2.BLUETOOTH_PRINTER.LF();

            New_Antrian_V2.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            // The label has no line feed of its own; the two LFs below end it and leave a blank
            // line before the queue code.
            New_Antrian_V2.BLUETOOTH_PRINTER.BT_Write("Nomor antrian anda : ");

            New_Antrian_V2.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);

            New_Antrian_V2.BLUETOOTH_PRINTER.LF();
            New_Antrian_V2.BLUETOOTH_PRINTER.LF();


            New_Antrian_V2.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 16);

            // The code and title are joined with " - "; for example, code "A" and title "Umum"
            // print "A - Umum". A value missing from preferences is null and prints as the text
            // "null" through string concatenation.
            New_Antrian_V2.BLUETOOTH_PRINTER.BT_Write(_kodeAntrian+" - "+_judul);

            New_Antrian_V2.BLUETOOTH_PRINTER.LF();


            New_Antrian_V2.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            New_Antrian_V2.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);

            // Two separator lines and two feeds close the ticket.
            New_Antrian_V2.BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.print_line));
            New_Antrian_V2.BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.print_line));
            New_Antrian_V2.BLUETOOTH_PRINTER.LF();
            New_Antrian_V2.BLUETOOTH_PRINTER.LF();
            return true;
        }
    }

}
