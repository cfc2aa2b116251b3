/*
 * Prints a donation receipt on a Bluetooth printer from values saved in the "invFromKasMasuk"
 * shared preferences. printBillFromOrder copies each saved value into this class's public static
 * fields. It takes one field out of the pipe-separated donation type and method values. It returns
 * false without printing when the printer reports no connection. Otherwise it builds a 200x200 QR
 * code from the saved link and sends logo, text lines, a closing image, notices and the QR code to
 * the shared BluetoothPrinterActivity.BLUETOOTH_PRINTER in a fixed order.
 */
package lite.simba.id.go.baznas.simbalite.print;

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
    private String jml, no_trn, metode, jns_donasi, nama_mz,  npwz;

    /**
     * These start as key-like strings, but printBillFromOrder overwrites every one of them with
     * the stored value. After any call they hold the last receipt's data, not keys. The
     * preferences are read by literal keys, not through these fields.
     */
    public static String  _jmlDonasi = "jml_donasi", _noTrn = "no_trn", _link = "link", _Metode = "metode",
            _jnsDonasi = "jns_donasi", _Name = "nama_mz", _Npwz = "npwz",
            _namaAmil = "name", _dateinv = "date", _timeinv = "time", _lembagainv = "lembaga",
            _hpinv = "hp", _tlpinv = "telp", _lokasiinv = "lokasi", _orgfull = "org";


    /**
     * Header logo picked by the org value on each call; it stays set after the method returns.
     */
    static Bitmap bitmap;

    /**
     * Donation type text that is printed: the second pipe-separated field of the stored value, or
     * the whole value when it has no pipe.
     */
    public static String jnsdonasi_last;
    /**
     * Payment method text that is printed: the fourth pipe-separated field of the stored value, or
     * the whole value when it has no pipe.
     */
    public static String metode_last;

    /**
     * Returns true once every print command has been sent, and false when the printer has no
     * connection. The preferences are read before that check, so the static fields are updated
     * even on a false result.
     */
    public static boolean printBillFromOrder(Context context) {

        SharedPreferences sp = context.getSharedPreferences("invFromKasMasuk", MODE_PRIVATE);

        _Name  = sp.getString("nama_mz", null);
        _Npwz  = sp.getString("npwz", null);

        _jnsDonasi  = sp.getString("jns_donasi", null);
        // Example: "1|Zakat Maal|x" splits into three parts, and jnsdonasi_last becomes "Zakat
        // Maal".
        if(_jnsDonasi.contains("|")){

            String[] JnsZkt = _jnsDonasi.split("\\|");

            for(int i=0;i<JnsZkt.length;i++){
                jnsdonasi_last = JnsZkt[1];
            }

        }else{
            jnsdonasi_last = _jnsDonasi;
        }
        _Metode  = sp.getString("metode", null);

        // Example: "a|b|c|Transfer" splits into four parts, and metode_last becomes "Transfer".
        if(_Metode.contains("|")){

            String[] Metod = _Metode.split("\\|");

            for(int i=0;i<Metod.length;i++){
                metode_last = Metod[3];
            }

        }else{
            metode_last = _Metode;
        }
        _jmlDonasi  = sp.getString("jml_donasi", null);
        _noTrn  = sp.getString("no_trn", null);
        _link  = sp.getString("link", null);
        _namaAmil  = sp.getString("name", null);
        _dateinv  = sp.getString("date", null);
        _timeinv  = sp.getString("time", null);
        _lembagainv  = sp.getString("lembaga", null);
        _hpinv  = sp.getString("hp", null);
        // The call-center number is stored under the key "telepon", not "telp".
        _tlpinv  = sp.getString("telepon", null);
        _lokasiinv  = sp.getString("lokasi", null);
        _orgfull  = sp.getString("org", null);

        // The connection is checked only after every preference is loaded and before anything is
        // encoded or printed.
        if (BluetoothPrinterActivity.BLUETOOTH_PRINTER.IsNoConnection()) {
            return false;
        }

        String content = _link.toString();
        BitMatrix bitMatrix= null;

        MultiFormatWriter multiFormatWriter= new MultiFormatWriter();

        try {
            // The matrix is requested at 200x200, the same size as the bitmap below, so every x
            // and y from 0 to 199 is a valid index into it.
            bitMatrix= multiFormatWriter.encode(content, BarcodeFormat.QR_CODE,200,200);
        }
        catch (WriterException e){e.printStackTrace();}

        // QR code bitmap printed at the bottom of the receipt
        Bitmap bmp= Bitmap.createBitmap(200,200, Bitmap.Config.ARGB_8888);
        // Each set module becomes a black pixel and each unset module a white one.
        for (int x=0;x<200;x++)
            for (int y=0;y<200;y++)
                bmp.setPixel(x,y,bitMatrix.get(x,y)? Color.BLACK:Color.WHITE);



        // The org value is compared ignoring case. The same test later selects the disclaimer
        // wording, so the logo and the disclaimer always follow the same branch.
        if(_orgfull.equalsIgnoreCase("3171200")) {

            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.baznasbazis);
        }else{
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.baznas3);
        }
        Bitmap mbitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.doazakat1);


        // The logo is the first thing printed, before any text settings are sent.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(bitmap));

        // Alignment, line spacing and font size are sent again before each block, so each block
        // prints with these values whatever the block before it left set.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write(_lembagainv);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + "  Tanggal"+"     "+"Waktu");

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + _dateinv + "  "  + _timeinv);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + "Amil : " + _namaAmil);

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + "No. Trx : " + _noTrn);

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + "Lokasi : " + _lokasiinv);

        // Separator line from the string resources; it divides the transaction details from the
        // donor details.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n"+context.getResources().getString(R.string.print_line2));

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + "NPWZ : " + _Npwz);

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + "Nama Muzaki : " + _Name);

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + "Jenis Donasi : " + jnsdonasi_last);

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + "Metode : " + metode_last);

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        // The amount is printed with thousands grouping, e.g. "150000" prints as "Rp. 150,000"
        // under comma grouping.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + "Jumlah : Rp. " + decimalFormatCommafy(_jmlDonasi));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + context.getResources().getString(R.string.print_line));
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();

        // The closing image prints between the second resource line and the prayer text.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(mbitmap));

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" + "Semoga Allah memberikan pahala  kepadamu,pada zakat/sedekah yang engkau berikan dan memberikan \nkeberkahan atas harta yang \ntersisa. Aamiin.");

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n"+context.getResources().getString(R.string.print_line2));
        // This repeats the logo test, so the disclaimer matches the logo printed at the top.
        if(_orgfull.equalsIgnoreCase("3171200")) {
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

        // This notice and the QR prompt print for both orgs, after the disclaimer that was chosen.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n*)Mohon simpan struk ini sebagai bukti pembayaran yang sah.");

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n*)Scan QRCode di bawah ini untuk cetak bukti setor.");

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAreaWidth((byte)-12,(byte)100);
        // The QR code is the last image, printed after the alignment and area width just set.
        // Scanning it yields the saved link.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(bmp));



        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // The footer shows the numbers read from "telepon" and "hp".
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nTerima kasih");
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nCall center "+_tlpinv);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nWA/SMS "+_hpinv);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // Blank writes and line feeds end the output after the footer.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write(" ");


        return true;
    }

    /**
     * Groups thousands in the integer part and appends the digits of any fraction after the
     * locale's decimal separator. With comma grouping, "1234567.5" becomes "1,234,567.5". The
     * "###,###" pattern shows no decimals, so splitting off the fraction keeps it from being
     * dropped. A value with more than one dot, or that is not numeric, makes parseDouble throw
     * NumberFormatException.
     */
    private static String decimalFormatCommafy(String value) {

        String sufix = "";


        String par[] = value.split("\\.");
        // Only a string with exactly one dot is split. With no dot, the whole string is parsed and
        // no fraction is added.
        if (par.length == 2) {
            value = par[0];
            sufix = "." + par[1];
        }


        Double doub = Double.parseDouble(value);
        DecimalFormat formatter = new DecimalFormat("###,###");

        value = formatter.format(doub);

        // The suffix keeps its leading dot, which replace turns into the locale's decimal
        // separator. In a locale with "." grouping and "," decimals, "1234567.5" becomes
        // "1.234.567,5".
        return value + sufix.replace('.', formatter.getDecimalFormatSymbols().getDecimalSeparator());
    }





}
