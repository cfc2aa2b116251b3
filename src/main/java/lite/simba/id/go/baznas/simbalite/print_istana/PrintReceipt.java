/*
 * Prints a donation receipt on a Bluetooth printer. printBillFromOrder first loads every receipt
 * value from the "invFromKasMasuk" shared preferences into static fields. It returns false if
 * BluetoothPrinterActivity.BLUETOOTH_PRINTER reports no connection. Otherwise it sends, in order,
 * the header logo, the header and transaction lines, the donor details, a prayer image and text, a
 * disclaimer, a QR code of the stored link and the contact lines. The stored organisation code
 * chooses both the header logo and the disclaimer wording, and decimalFormatCommafy formats the
 * amount with thousands grouping.
 */
package lite.simba.id.go.baznas.simbalite.print_istana;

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

import java.text.DecimalFormat;

import lite.simba.id.go.baznas.simbalite.R;

public class PrintReceipt extends AppCompatActivity {

    private static Context CONTEXT;
    /**
     * Holds the header logo decoded on the last call; each call overwrites it, and the instance is
     * shared across calls.
     */
    static Bitmap bitmap;

    private String npwz;
    private String nama_mz;
    private String jml;
    private String no_trn;
    private String jns_donasi;
    private String metode;

    /**
     * Filled by printBillFromOrder with the single field it extracts from the stored donation type
     * and method, so the printed values can still be read after the call.
     */
    public static String jnsdonasi_last;
    public static String metode_last;



    /**
     * Each of these starts out equal to a preference key name, but printBillFromOrder overwrites
     * it with the stored value, so after the first call it holds receipt data. _tlpinv is read
     * from the key "telepon", not from its initial text "telp".
     */
    public static String _Npwz = "npwz";
    public static String _Name = "nama_mz";
    public static String _jnsDonasi = "jns_donasi";
    public static String _Metode = "metode";
    public static String _jmlDonasi = "jml_donasi";
    public static String _noTrn = "no_trn";
    public static String _link = "link";
    public static String _namaAmil = "name";
    public static String _dateinv = "date";
    public static String _timeinv = "time";
    public static String _lembagainv = "lembaga";
    public static String _hpinv = "hp";
    public static String _tlpinv = "telp";
    public static String _lokasiinv = "lokasi";
    public static String _orgfull = "org";

    public static boolean printBillFromOrder (final Context context) {
        // Every value below is read with a null default. A missing "jns_donasi", "metode", "link"
        // or "org" key therefore throws when that value is first dereferenced, before any printing
        // starts.
        SharedPreferences pref1 = context.getSharedPreferences("invFromKasMasuk", 0); // 0 - for private mode
        _Name = pref1.getString("nama_mz", null);
        _Npwz = pref1.getString("npwz", null);
        _jnsDonasi = pref1.getString("jns_donasi", null);
        // A stored type such as "a|b" yields its second field, "b", which needs at least two
        // fields. A value without '|' is used whole.
        if(_jnsDonasi.contains("|")){
            String [] parts = _jnsDonasi.split("\\|");
            for(int p=0;p<parts.length;p++){
                jnsdonasi_last = parts[1];
            }
        }else{
            jnsdonasi_last = _jnsDonasi;
        }
        _Metode = pref1.getString("metode", null);
        // The method takes the fourth '|'-separated field, so "a|b|c|d" yields "d" and needs at
        // least four fields. A value without '|' is used whole.
        if(_Metode.contains("|")){
            String [] parts = _Metode.split("\\|");
            for(int p=0;p<parts.length;p++){
                metode_last = parts[3];
            }
        }else{
            metode_last = _Metode;
        }
        _jmlDonasi = pref1.getString("jml_donasi", null);
        _noTrn = pref1.getString("no_trn", null);
        _link = pref1.getString("link", null);
        _namaAmil = pref1.getString("name", null);
        _dateinv = pref1.getString("date", null);
        _timeinv = pref1.getString("time", null);
        _lembagainv = pref1.getString("lembaga", null);
        _hpinv = pref1.getString("hp", null);
        _tlpinv = pref1.getString("telepon", null);
        _lokasiinv = pref1.getString("lokasi", null);
        _orgfull = pref1.getString("org", null);




        // The connection is checked only after the static fields have been overwritten, so a false
        // return still leaves them holding this receipt's data.
        if(BluetoothPrinterActivity.BLUETOOTH_PRINTER.IsNoConnection()){
            return false;
        }

        String content = _link.toString();
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bitMatrix = null;
        try {
            // Encodes the stored link as a 200x200 QR matrix. On WriterException the trace is
            // printed and bitMatrix stays null.
            bitMatrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, 200, 200);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        Bitmap bitmapqr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // BitMatrix.get takes (x, y), so i walks columns and j walks rows; set modules become
        // black pixels and the rest white.
        for (int i = 0; i < 200; i++) {
            for (int j = 0; j < 200; j++) {
                bitmapqr.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK: Color.WHITE);
            }
        }


        // The case-insensitive match on this org code picks the alternative logo, and the same
        // test at the footer picks the matching disclaimer text.
        if(_orgfull.equalsIgnoreCase("3171200")){
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.baznasbazis);

        }else{
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.baznas3);
        }

        // Decoded here and printed later, after the closing separator line.
        Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.doazakat1);
        // The header logo is printed before any text.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(bitmap));


        //Kop

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write(_lembagainv);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();



        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n  Tanggal     Waktu");

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        // Date and time share one line, separated by two spaces, under the "Tanggal     Waktu"
        // heading written just above.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" +_dateinv+ "  " + _timeinv);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nAmil : "+ _namaAmil);

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nNo. Trx :"+_noTrn);

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nLokasi : " + _lokasiinv);



        //Content Data

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n"+context.getResources().getString(R.string.print_line2));
        // Each donor field below is written after its own spacing, alignment and font commands,
        // the same settings each time.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nNPWZ : " +_Npwz);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nNama Muzaki : "+_Name);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nJenis Donasi : "+jnsdonasi_last);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        // The method and donation type printed are the extracted fields, not the raw stored
        // strings.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nMetode : "+metode_last);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        // The stored amount must parse as a number, or this throws NumberFormatException
        // mid-receipt, after earlier lines have already been sent. For example, "250000" prints as
        // "Rp. 250,000" where the locale groups with commas.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nJumlah : Rp. "+ decimalFormatCommafy(_jmlDonasi));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        // A separator string from resources closes the donor block, and the prayer image follows
        // it.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n"+context.getResources().getString(R.string.print_line));


        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(bitmap2));


        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();



        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        // The explicit "\n" breaks fix where this text wraps, independent of the printer's own
        // wrapping.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nSemoga Allah memberikan pahala  kepadamu,pada zakat/sedekah yang engkau berikan dan memberikan \nkeberkahan atas harta yang \ntersisa. Aamiin.");


        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n"+context.getResources().getString(R.string.print_line2));


        // Only the wording differs between the two branches: the matching org code adds "(BAZIS)".
        if(_orgfull.equalsIgnoreCase("3171200")){
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n*)BAZNAS (BAZIS) Tidak menerima donasi  dari dana pencucian uang dan \nkorupsi.");
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);

        }else{
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n*)BAZNAS Tidak menerima donasi  dari dana pencucian uang dan \nkorupsi.");
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        }

        // Printed in both branches, after the disclaimer.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n*)Mohon simpan struk ini sebagai bukti pembayaran yang sah.");

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);


        // (byte) 244 wraps to -12 in Java, but the bit pattern 0xF4 is what gets sent; this
        // setting is applied just before the QR image.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAreaWidth((byte) 244, (byte) 100);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(bitmapqr));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n");

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nTerima kasih");

        // String concatenation turns a missing phone or WA/SMS value into the text "null" rather
        // than throwing.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nCall center "+_tlpinv);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nWA/SMS "+_hpinv);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n");


        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write(" ");
        // True is returned once every command above has been issued; no result of the individual
        // writes is checked here.
        return true;
    }

    /**
     * Groups the integer part by thousands and appends the digits of any fraction, e.g.
     * "1500000.50" gives "1,500,000.50". Both separators follow the default locale. Input with more
     * than one dot is parsed whole and throws NumberFormatException. Null input throws. Integers
     * beyond 2^53 lose precision through Double.
     */
    private static String decimalFormatCommafy(String val) {
        String dots = "";
        String splitted[] = val.split("\\.");
        if (splitted.length == 2) {
            val = splitted[0];
            dots = "." + splitted[1];
        }
        Double dVal = Double.parseDouble(val);
        // The pattern has no fraction digits, so the fraction is carried separately as text.
        // "12.345" therefore keeps "345" unrounded instead of being rounded away.
        DecimalFormat format = new DecimalFormat("###,###");
        return format.format(dVal) + dots.replace('.', format.getDecimalFormatSymbols().getDecimalSeparator());
    }


}
