/*
 * Prints a qurban donation receipt on a Bluetooth printer, using a transaction saved in shared
 * preferences. printBillFromOrder first loads each field from the "invFromKurban" store into the
 * class's static strings. It returns false if the shared printer reports no connection; otherwise
 * it renders the stored link as a 200 by 200 QR bitmap. It then streams the receipt to
 * BluetoothPrinterActivity.BLUETOOTH_PRINTER in a fixed order: banner image, header lines,
 * transaction details with the amount formatted by decimalFormatCommafy, a second image with
 * prayer text, notes, the QR code and contact lines. The static fields keep the values loaded by
 * the last call.
 */
package lite.simba.id.go.baznas.simbalite.print_kurban;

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

/**
 * The class extends AppCompatActivity, but its printing entry point is static and needs only a
 * Context, which it uses for preferences and resources.
 */
public class PrintReceipt extends AppCompatActivity {
    /**
     * These public statics start out holding preference key names, but printBillFromOrder replaces
     * each one with the stored value, or with null when that key is absent.
     */
    public static String _Name = "nama_mz";
    public static String _Npwz = "npwz";
    public static String _atasnama = "atasnama";
    public static String _jnsDonasi = "jns_donasi";
    public static String _Metode = "metode";
    public static String _jmlDonasi = "jml_donasi";
    public static String _noTrn = "no_trn";
    public static String _link = "link";
    public static String _namaAmil = "name";
    public static String _dateinv = "date";
    public static String _timeinv = "time";
    public static String _lembagainv = "lembaga";
    public static String _hpinv ="hp";
    public static String _tlpinv ="telp";


    private static Context CONTEXT;

    private String nama_mz,npwz,jns_donasi,metode,jml,no_trn;



    /**
     * Returns false only when the printer reports no connection. Otherwise it returns true once
     * the last write has been issued. The preference values are loaded before the connection check
     * either way.
     */
    public static boolean printBillFromOrder(Context context) {
        BitMatrix bitMatrix = null;
        // The store is opened in private mode, and getString falls back to null for any missing
        // key. A missing value used in a plain string concatenation below therefore prints as the
        // word null.
        SharedPreferences resvKurbanData = context.getSharedPreferences ("invFromKurban",Context.MODE_PRIVATE);
        _Name= resvKurbanData.getString("nama_mz", null);
        _Npwz= resvKurbanData.getString("npwz", null);
        _jnsDonasi= resvKurbanData.getString("jns_donasi", null);
        _Metode= resvKurbanData.getString("metode", null);
        _jmlDonasi= resvKurbanData.getString("jml_donasi", null);
        _noTrn= resvKurbanData.getString("no_trn", null);
        _link= resvKurbanData.getString("link", null);
        _namaAmil= resvKurbanData.getString("name", null);
        _dateinv= resvKurbanData.getString("date", null);
        _timeinv= resvKurbanData.getString("time", null);
        _lembagainv= resvKurbanData.getString("lembaga", null);
        _hpinv= resvKurbanData.getString("hp", null);
        // The call-center number is read from key telepon, not from the telp name that the field
        // starts with.
        _tlpinv= resvKurbanData.getString("telepon", null);
        _atasnama= resvKurbanData.getString("atasnama", null);


        // This check comes after loading, so the statics are refreshed even when nothing is
        // printed.
        if (BluetoothPrinterActivity.BLUETOOTH_PRINTER.IsNoConnection()) {

            return false;
        }

        // This link is the text that the printed QR code carries.
        String textToEncode= _link.toString();
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

        try {
            // Encodes the link at 200 by 200. If WriterException is thrown, the trace is printed
            // and bitMatrix remains null.
            bitMatrix = multiFormatWriter.encode(textToEncode, BarcodeFormat.QR_CODE, 200, 200);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // These sizes must match the size passed to encode, because the loop below reads bitMatrix
        // at every x and y in this range.
        int width = 200;
        int height = 200;
        // Render the QR matrix into a black-and-white bitmap
        Bitmap bmpQR = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++){
                // Set matrix cells become black pixels and clear cells become white, copied one
                // pixel at a time.
                bmpQR.setPixel(x, y, bitMatrix.get(x,y) ? Color.BLACK: Color.WHITE);
            }
        }

        // Both images come from drawable resources: the first heads the receipt, and the second is
        // printed just before the closing prayer text.
        Bitmap bmBanner = BitmapFactory.decodeResource(context.getResources(), R.drawable.baznas3);
        Bitmap bmQurban = BitmapFactory.decodeResource(context.getResources(), R.drawable.doazakat1);

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(bmBanner));
        // Each block below sets alignment, line spacing and enlargement again before writing, so a
        // line's look does not depend on settings left by an earlier command.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 1));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing(((byte) 30));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge(((byte) (0x00)));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write(_lembagainv);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 1));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing(((byte) 30));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge(((byte) (0x00)));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n  Tanggal     Waktu");
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 1));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing(((byte) 30));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge(((byte) (0x00)));
        // Date and time share one line, separated by two spaces.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + _dateinv + "  " + _timeinv);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 0));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing(((byte) 30));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge(((byte) (0x00)));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + "Amil : " + _namaAmil);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 0));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing(((byte) 30));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge(((byte) (0x00)));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + "No. Trx : " + _noTrn);

        // print_line2 is a resource string used as a separator, and it appears again before the
        // closing notes.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + context.getResources().getString(R.string.print_line2));

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing(((byte) 30));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 0));
        // The detail lines use enlargement 0x08, while the header lines above use 0x00.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge(((byte) (0x08)));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nNPWZ : " + _Npwz);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing(((byte) 30));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 0));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge(((byte) (0x08)));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nNama Muzaki : " + _Name);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing(((byte) 30));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 0));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge(((byte) (0x08)));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nNama Pekurban : " + _atasnama);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing(((byte) 30));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 0));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge(((byte) (0x08)));
        // The payment type is printed as fixed text rather than taken from a stored value.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nJenis Pembayaran : Kurban" );
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing(((byte) 30));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 0));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge(((byte) (0x08)));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nMetode : " + _Metode);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing(((byte) 30));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 0));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge(((byte) (0x08)));
        // In a comma-grouping locale, a stored 1500000 prints as Jumlah : Rp. 1,500,000.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nJumlah : " + "Rp. " + decimalFormatCommafy(_jmlDonasi));



        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 1));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge(((byte) (0x00)));
        // print_line is a second resource separator, printed centered at normal size.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + context.getResources().getString(R.string.print_line));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        // The second image is printed between the separator above and the left-aligned prayer text
        // below.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(bmQurban));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 0));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nSemoga Allah memberikan pahala  kepadamu,pada zakat/sedekah yang engkauberikan dan memberikan \nkeberkahan atas harta yang \ntersisa. Aamiin.");
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 1));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge(((byte) (0x00)));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + context.getResources().getString(R.string.print_line2));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 0));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n*)BAZNAS Tidak menerima kurban  dari dana pencucian uang dan \nkorupsi.");
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 0));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 0));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n*)Mohon simpan struk ini sebagai bukti pembayaran yang sah.");
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 0));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 0));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n*)Scan QRCode di bawah ini untuk cetak bukti pembayaran.");

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        // The QR bitmap is printed with alignment 2 and the area width set on the line below.
        // Alignment then returns to 1 for the thank-you and contact lines.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 2));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAreaWidth(((byte) -12), ((byte) 100));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(bmpQR));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode(((byte) 1));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nTerima kasih");
        // The contact numbers come from the telepon and hp keys loaded above.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nCall center " + _tlpinv);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nWA/SMS " + _hpinv);

        // Blank writes and line feeds close the receipt after the contact lines, and the single
        // space on the last write is the final thing sent.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write(" ");
        return true;
    }

    // Groups the integer part with thousands separators and keeps any decimal part as is
    private static String decimalFormatCommafy(String text) {
        // The suffix stays empty unless the input contains exactly one dot.
        String suffix = "";
        // The dot is escaped because split takes a regex. For example, 1500.50 splits into 1500
        // and 50, while input with no dot or with several dots is parsed whole.
        String[] substrings = text.split("\\.");
        if (substrings.length == 2)
        {
            text = substrings[0];
            suffix = "." + substrings[1];
        }
        // When a suffix was split off, only the part before the dot is parsed. A null input fails
        // at split, and a non-numeric one makes parseDouble throw NumberFormatException.
        Double number = Double.parseDouble(text);
        // Both the grouping separator and the suffix's decimal separator follow the default locale.
        DecimalFormat formatter = new DecimalFormat("###,###");
        // The pattern has no fraction digits, so the output holds only the grouped whole number;
        // for example, 1500 becomes 1,500 in a comma-grouping locale.
        String formattedString = formatter.format(number);
        // The suffix keeps its digits unchanged, so 1500.50 gives 1,500.50 in a locale whose
        // separators are a comma and a dot.
        return formattedString + suffix.replace('.', formatter.getDecimalFormatSymbols().getDecimalSeparator());
    }
}
