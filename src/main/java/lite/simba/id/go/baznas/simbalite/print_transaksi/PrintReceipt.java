/*
 * Prints a donation receipt on a Bluetooth printer from values saved in the "invPrintTransaksi"
 * shared preferences. printBillFromOrder reads those values into static fields, takes fields out
 * of the pipe-separated donation-type and method strings, and builds a QR code from the saved
 * link. It then sends the logo, the labelled receipt lines, a prayer image, notes, the QR code and
 * contact lines through the printer object held by BluetoothPrinterActivityTransaksi. The
 * remaining helpers format amounts, write raw bytes to a stream or service, and turn a bitmap into
 * printer bytes. The static fields are shared by every call, and each receipt overwrites the
 * values left by the one before.
 */
package lite.simba.id.go.baznas.simbalite.print_transaksi;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.utils.BluetoothService;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import zj.com.customize.sdk.Other;

public class PrintReceipt extends AppCompatActivity {
    //************************private static val*************************
    private static OutputStream outputStream;
    private static Context CONTEXT;
    private static byte FONT_TYPE;
    /**
     * These public statics start out holding preference key names. printBillFromOrder replaces
     * each of them with the stored value, or null, so after the first call they hold receipt data,
     * not keys.
     */
    public static String _Metode = "metode";
    public static String _Name = "nama_mz";
    public static String _Npwz = "npwz";
    public static String _dateinv = "date";
    public static String _hpinv = "hp";
    public static String _jmlDonasi = "jml_donasi";
    public static String _jnsDonasi = "jns_donasi";
    public static String _lembagainv = "lembaga";
    public static String _link = "link";
    public static String _lokasiinv = "lokasi";
    public static String _namaAmil = "name";
    public static String _noTrn = "no_trn";
    public static String _orgfull = "org";
    public static String _timeinv = "time";
    public static String _tlpinv = "tlp";
    private String nama_mz;
    private String jns_donasi;
    private String metode;
    private String jml;
    private String npwz;
    private String no_trn;
    /**
     * These hold the single fields taken out of the donation-type and method strings, and the
     * receipt prints these values rather than the raw strings.
     */
    public static String jnsdonasi_last;
    public static String metode_last;
    /**
     * After a receipt has printed, this holds the logo bitmap chosen from the org value, not the
     * QR code.
     */
    static Bitmap bitmap;
    private static BluetoothDevice mmDevice;
    private static BluetoothService mService = null;
    private static BluetoothSocket btsocket;
    private static boolean is58mm = true;



    /**
     * Returns false if the printer reports no connection, but only after it has read the
     * preferences and parsed the type and method fields, so those statics are refreshed even when
     * nothing prints. Otherwise it sends every block in the order written and returns true after
     * the last write. A number format error in the amount escapes as an unchecked exception.
     */
    public static boolean printBillFromOrder(final Context context) throws IOException {

        // The caller must store the receipt values here before calling. Any missing key comes back
        // as null.
        SharedPreferences prefkhusus = context.getSharedPreferences("invPrintTransaksi", Context.MODE_PRIVATE);
        BitMatrix result = null;
        _Name = prefkhusus.getString("nama_mz", null);
        _Npwz = prefkhusus.getString("npwz", null);
        _jnsDonasi = prefkhusus.getString("jns_donasi", null);

        // With a pipe, the type is the second field: "A|B|C" gives "B". The loop writes the same
        // element on each pass. A string such as "A|" splits into a single element and throws
        // ArrayIndexOutOfBoundsException. Without a pipe the whole string is used, and a null
        // value throws at contains.
        if (_jnsDonasi.contains("|")) {
            String[] Mylist = _jnsDonasi.split("\\|");
            for (int i = 0; i < Mylist.length; i++) {
                jnsdonasi_last = Mylist[1];
            }
        }else {
            jnsdonasi_last = _jnsDonasi;
        }
        _Metode = prefkhusus.getString("metode", null);
        // With a pipe, the method is the fourth field: "A|B|C|D" gives "D". Fewer than four fields
        // throws ArrayIndexOutOfBoundsException.
        if (_Metode.contains("|")) {
            String[] Mylist = _Metode.split("\\|");
            for (int i = 0; i < Mylist.length; i++) {
                metode_last = Mylist[3];
            }
        }else {
            metode_last = _Metode;
        }

        _jmlDonasi = prefkhusus.getString("jml_donasi", null);
        _noTrn     = prefkhusus.getString("no_trn", null);
        _link     = prefkhusus.getString("link", null);

        _namaAmil  = prefkhusus.getString("name", null);
        _dateinv        = prefkhusus.getString("date", null);
        _timeinv        = prefkhusus.getString("time", null);
        _lembagainv    = prefkhusus.getString("lembaga", null);
        _tlpinv = prefkhusus.getString("tlp", null);
        _hpinv      = prefkhusus.getString("hp", null);
        _lokasiinv  = prefkhusus.getString("lokasi", null);
        _orgfull  = prefkhusus.getString("org",null);

        if (BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.IsNoConnection()) {
            return false;
        }

        // The link must be present, because calling toString on null throws.
        String content = _link.toString();

        com.google.zxing.Writer writer = new MultiFormatWriter();

        try {
            // Asks for a 200×200 matrix, and the pixel loop below reads exactly that range of
            // coordinates.
            result = writer.encode(content, BarcodeFormat.QR_CODE, 200, 200);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // This local bitmap shadows the static field of the same name. Inside this method, a bare
        // "bitmap" means the QR image and "PrintReceipt.bitmap" means the logo.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

        // Each set module becomes a black pixel and each unset module a white pixel, column by
        // column.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, result.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }

        // A case-insensitive match on the org value "3171200" selects the alternate logo. The same
        // test near the end selects the matching disclaimer line.
        if(_orgfull.equalsIgnoreCase("3171200")){
            PrintReceipt.bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.baznasbazis);

        }else{
            PrintReceipt.bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.baznas3);
        }

        // Decoded here but only printed later, after the centred print_line separator.
        Bitmap Dua = BitmapFactory.decodeResource(context.getResources(),R.drawable.doazakat1);

        // The printer receives the calls in this order, so the order of statements is the layout
        // of the receipt. Each text block sends its alignment, line spacing and enlargement
        // settings again before writing.
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.printImage(PrintReceipt.bitmap);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        // BT_Write text carries no trailing newline here, so each field starts with "\n" to begin
        // its own line.
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\n" + _lembagainv);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\n  Tanggal     Waktu\n");
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write(_dateinv + "  " + _timeinv);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.LF();

        // The labelled detail lines use alignment mode 0. The header and footer blocks use mode 1.
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\nAmil : " + _namaAmil);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\nNo. Trx : " +  _noTrn);

        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\nLokasi : " + _lokasiinv);
        // The print_line2 string resource is the separator between the transaction header and the
        // donor details. It is printed again after the prayer text.
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\n" + context.getResources().getString(R.string.print_line2));

        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\nNPWZ : " +  _Npwz);

        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\nNama Muzaki : " +  _Name);

        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\nJenis Donasi : " + jnsdonasi_last);

        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\nMetode : " + metode_last);

        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        // The amount goes through decimalFormatCommafy. For example, "250000" prints as "Jumlah :
        // Rp. 250,000" in an English locale.
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\nJumlah : Rp. " + decimalFormatCommafy(_jmlDonasi));

        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.LF();

        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\n" + context.getResources().getString(R.string.print_line));
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.LF();
        // Sends the prayer image decoded earlier, between the print_line separator and the prayer
        // text.
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(Dua));
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\nSemoga Allah memberikan pahala  kepadamu,pada harta yang engkau berikan dan memberikan \nkeberkahan atas harta yang \ntersisa. Aamiin.");
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\n" + context.getResources().getString(R.string.print_line2));
        // The two branches differ only in the wording of the disclaimer. Both start with a line
        // feed and leave alignment at mode 0 for the notes that follow.
        if(_orgfull.equalsIgnoreCase("3171200")){
            BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.LF();
            BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\n*)BAZNAS (BAZIS) Tidak menerima donasi  dari dana pencucian uang dan \nkorupsi.");
            BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);

        }else{
            BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.LF();
            BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\n*)BAZNAS Tidak menerima donasi  dari dana pencucian uang dan \nkorupsi.");
            BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);

        }

        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\n*)Mohon simpan struk ini sebagai bukti pembayaran yang sah.");
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\n*)Scan QRCode di bawah ini untuk cetak bukti setor.");
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.LF();
        // The area width is set right before the QR image goes out, and centred alignment is kept
        // for the closing lines.
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAreaWidth((byte) 44, (byte) 100);
        // This is the local QR bitmap built above, not the static logo field.
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(bitmap));
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\nTerima kasih");
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\nCall Center " + _tlpinv);
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\nWA/SMS " + _hpinv);
        // These blank writes and two line feeds add empty lines after the contact numbers.
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\n ");
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write("\n ");
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write(" ");
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER.BT_Write(" ");

        return true;
    }

    /**
     * Decodes the id from Resources.getSystem(). If decoding returns null, nothing is sent. Any
     * exception is printed and swallowed, so the caller never sees a failure.
     */
    private static void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(
                    Resources.getSystem(),
                    img);
            if (bmp != null) {
                byte[] command = Utils.decodeBitmap(bmp);
                printText(command);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The digits after a single "." are kept after the default locale's decimal separator, and only
     * the whole part is grouped by "###,###" with the default locale's separator. For example,
     * "1500000.50" becomes "1,500,000.50" in an English locale. A value with two or more dots, an
     * empty value or a non-number throws NumberFormatException.
     */
    private static String decimalFormatCommafy(String value) {
        String decFound = "";
        String allVal = "";
        // String.split drops trailing empty strings, so "100." yields one part. That value is
        // parsed whole and printed as "100", with no decimal part. ".5" yields an empty whole part
        // and throws.
        if (value.split("\\.").length == 2) {
            allVal = value.split("\\.")[0];
            decFound = "." + value.split("\\.")[1];
        } else allVal = value;
        // The whole part is parsed as a double before grouping. Digits beyond what a double holds
        // exactly would not survive the round trip.
        Double number = Double.parseDouble(allVal);
        DecimalFormat formatter = new DecimalFormat("###,###");
        return formatter.format(number) + decFound.replace('.', formatter.getDecimalFormatSymbols().getDecimalSeparator());
    }

    /**
     * Writes the bytes and then a feed line to the shared static stream. An IOException is
     * printed, not rethrown, so the feed is skipped if the first write fails.
     */
    private static void printText(byte[] msg) {
        try {
            // Print normal text
            outputStream.write(msg);
            printNewLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the FEED_LINE bytes from PrinterCommands. Failures are printed and swallowed.
     */
    private static void printNewLine() {
        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the data without any signal unless the service reports STATE_CONNECTED.
     */
    private static void SendDataByte(byte[] data) {

        if (mService.getState() != BluetoothService.STATE_CONNECTED) {
            return;
        }
        mService.write(data);
    }

    /**
     * Rounds the target width up to a multiple of 8 and scales the height by the bitmap's aspect
     * ratio with integer division, then also rounds the height up to a multiple of 8. Example: a
     * 200×100 image with nWidth 380 gives width 384, height 100*384/200 = 192, which stays 192.
     * The bitmap is resized only when its width differs. It then goes through Other's toGrayscale,
     * thresholdToBWPic and eachLinePixToCmd in that order, with the rounded width and nMode passed
     * to the last one.
     */
    public static byte[] POS_PrintBMP(Bitmap mBitmap, int nWidth, int nMode) {
        int width = ((nWidth + 7) / 8) * 8;
        int height = mBitmap.getHeight() * width / mBitmap.getWidth();
        height = ((height + 7) / 8) * 8;

        Bitmap rszBitmap = mBitmap;
        if (mBitmap.getWidth() != width) {
            rszBitmap = Other.resizeImage(mBitmap, width, height);
        }

        Bitmap grayBitmap = Other.toGrayscale(rszBitmap);
        byte[] dithered = Other.thresholdToBWPic(grayBitmap);

        byte[] eachLinePixToCmdB = Other.eachLinePixToCmd(dithered, width, nMode);

        return eachLinePixToCmdB;
    }
}
