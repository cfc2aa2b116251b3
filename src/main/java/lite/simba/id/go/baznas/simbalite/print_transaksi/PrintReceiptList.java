/*
 * Prints a donation receipt on the Bluetooth printer held in
 * BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER. printBillFromOrder loads the receipt values
 * from the "invPrintTransaksi" preferences into static fields and draws the stored link as a 200
 * by 200 QR bitmap. It then makes a fixed series of layout calls and writes: logo and header,
 * donor fields, one line pair per item from prepareData, a total formatted by
 * decimalFormatCommafy, the bundled images, the notices, the QR code and a contact footer.
 * POS_PrintBMP separately turns a bitmap into printer command bytes. The private helpers write
 * bytes either to a static output stream or through a BluetoothService, and all state lives in
 * static fields shared by every caller.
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
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.model.StrukModel;
import lite.simba.id.go.baznas.simbalite.utils.BluetoothService;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import zj.com.customize.sdk.Other;

import static lite.simba.id.go.baznas.simbalite.print_transaksi.BluetoothPrinterActivityTransaksi.BLUETOOTH_PRINTER;
import static lite.simba.id.go.baznas.simbalite.print_transaksi.StaticValue.CURRENCY;

/**
 * Every member shown here that does work is static, so printBillFromOrder needs only a Context and
 * no instance of this activity.
 */
public class PrintReceiptList extends AppCompatActivity {


    public static byte[] SELECT_BIT_IMAGE_MODE = {0x1B, 0x2A, 33, -1, 3};
    /**
     * Each of these starts with the same text as the preference key read for it in
     * printBillFromOrder, which overwrites it with the stored value; being static, the last
     * receipt's values stay readable between calls.
     */
    public static String _Name = "nama_mz";
    public static String _Npwz = "npwz";
    public static String _jnsDonasi = "jns_donasi";
    public static String _Metode = "metode";
    public static String _jmlDonasi = "jml_donasi";
    public static String _noTrn = "no_trn";
    public static String _noTrnEnd = "no_trn";

    public static String _link = "link";
    public static String _namaAmil = "name";
    public static String _timeinv = "time";
    public static String _dateinv = "date";
    public static String _lembagainv = "lembaga";
    public static String _tlpinv = "tlp";
    public static String _hpinv = "hp";

    private static byte FONT_TYPE;
    /**
     * SendDataByte reads this without a null check, so it must be assigned before that method
     * runs.
     */
    private static BluetoothService mService = null;
    private static BluetoothDevice mmDevice;
    private static BluetoothSocket btsocket;
    /**
     * printText and printNewLine both write here, so it must be open before either is called.
     */
    private static OutputStream outputStream;
    private static Context CONTEXT;
    private static boolean is58mm = true;
    private String nama_mz;
    private String npwz;
    private String jns_donasi;
    private String metode;
    private String jml;
    private String no_trn;


    /**
     * The width is rounded up to a multiple of 8 and the height is scaled to match and rounded the
     * same way: for nWidth 380 and a 200x100 bitmap, width is 387/8*8 = 384 and height is
     * 100*384/200 = 192.
     */
    public static byte[] POS_PrintBMP(Bitmap mBitmap, int nWidth, int nMode) {
        int width = (nWidth + 7) / 8 * 8;
        int height = mBitmap.getHeight() * width / mBitmap.getWidth();
        height = (height + 7) / 8 * 8;
        Bitmap rszBitmap = mBitmap;
        byte[] codecontent;
        // The bitmap is resized only when its width differs from the rounded width; a bitmap
        // already that wide keeps its own height, and the computed height goes unused.
        if (mBitmap.getWidth() != width) {
            rszBitmap = Other.resizeImage(mBitmap, width, height);
        }
        // The steps run in a set order: grayscale first, then the threshold to black and white,
        // then eachLinePixToCmd packs the rows into commands using nMode.
        Bitmap grayBitmap = Other.toGrayscale(rszBitmap);
        byte[] dithered = Other.thresholdToBWPic(grayBitmap);
        codecontent = Other.eachLinePixToCmd(dithered, width, nMode);
        return codecontent;

    }

    /**
     * Returns false without printing when IsNoConnection() is true, and true once every write call
     * has returned; IOException is declared, not caught, so it reaches the caller.
     */
    public static boolean printBillFromOrder(Context context) throws IOException {
        // A key missing from these preferences yields null, which the string concatenations below
        // print as the text "null".
        SharedPreferences pref = context.getSharedPreferences("invPrintTransaksi", Context.MODE_PRIVATE);
        _Name = pref.getString("nama_mz", null);
        _Npwz = pref.getString("npwz", null);
        _jnsDonasi = pref.getString("jns_donasi", null);
        _Metode = pref.getString("metode", null);
        _jmlDonasi = pref.getString("jml_donasi", null);
        _noTrn = pref.getString("no_trn", null);
        _link = pref.getString("link", null);
        _namaAmil = pref.getString("name", null);
        _dateinv = pref.getString("date", null);
        _timeinv = pref.getString("time", null);
        _lembagainv = pref.getString("lembaga", null);
        _tlpinv = pref.getString("tlp", null);
        _hpinv = pref.getString("hp", null);

        // The check runs after the fields are loaded, so a false result still leaves them
        // overwritten with this call's values.
        if (BLUETOOTH_PRINTER.IsNoConnection()) {
            return false;
        }

        String fixLINK = _link.toString();

        BitMatrix bitMatrix = null;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // The 200 by 200 size must match the bitmap below, because the loops read every x and
            // y from 0 to 199 out of this matrix.
            bitMatrix = multiFormatWriter.encode(fixLINK, BarcodeFormat.QR_CODE, 200, 200);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // Each matrix module becomes one black or white ARGB pixel, which takes 40,000 setPixel
        // calls for the whole QR image.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // These images are decoded from the app's own resources through the given context, unlike
        // printPhoto, which uses Resources.getSystem().
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.baznas3);
        Bitmap doa = BitmapFactory.decodeResource(context.getResources(), R.drawable.doazakat1);

        BLUETOOTH_PRINTER.printImage(logo);
        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        BLUETOOTH_PRINTER.BT_Write("\n" + _lembagainv);

        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        BLUETOOTH_PRINTER.BT_Write("\n  Tanggal     Waktu\n");

        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        BLUETOOTH_PRINTER.BT_Write(_dateinv + "  " + _timeinv);

        BLUETOOTH_PRINTER.LF();

        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        BLUETOOTH_PRINTER.BT_Write("\nAmil : " + _namaAmil);

        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        BLUETOOTH_PRINTER.BT_Write("\nNo. Trx : " + _noTrn);

        BLUETOOTH_PRINTER.BT_Write("\n" + context.getResources().getString(R.string.print_line2));

        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BLUETOOTH_PRINTER.SetAlignMode((byte) (0x00));
        BLUETOOTH_PRINTER.SetFontEnlarge((byte) (0x08));
        BLUETOOTH_PRINTER.BT_Write("\nNPWZ : " + _Npwz);

        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BLUETOOTH_PRINTER.SetAlignMode((byte) (0x00));
        BLUETOOTH_PRINTER.SetFontEnlarge((byte) (0x08));
        BLUETOOTH_PRINTER.BT_Write("\nNama Muzaki : " + _Name);

        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BLUETOOTH_PRINTER.SetAlignMode((byte) (0x00));
        BLUETOOTH_PRINTER.SetFontEnlarge((byte) (0x08));
        BLUETOOTH_PRINTER.BT_Write("\nMetode : " + _Metode);

        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BLUETOOTH_PRINTER.SetAlignMode((byte) (0x00));
        BLUETOOTH_PRINTER.SetFontEnlarge((byte) (0x08));

        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BLUETOOTH_PRINTER.BT_Write("\n");

        // donation lines
        List<StrukModel> strukModeList = BluetoothPrinterActivityTransaksi.prepareData();
        // Each item gives two lines: its short name, then its cost after five spaces, written
        // under align value 0x02 and grouped by decimalFormatCommafy.
        for (int i = 0; i < strukModeList.size(); i++) {

            BLUETOOTH_PRINTER.SetAlignMode((byte) (0x00));
            BLUETOOTH_PRINTER.BT_Write(strukModeList.get(i).getProductShortName());

            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            BLUETOOTH_PRINTER.SetAlignMode((byte) (0x02));
            // getUnitSalesCost is an int, so its plain string form has no fraction, such as "150000",
            // which prints as "150,000 IDR".
            BLUETOOTH_PRINTER.BT_Write("     " + decimalFormatCommafy(BigDecimal.valueOf(strukModeList.get(i).getUnitSalesCost()).toPlainString()) + CURRENCY);

            BLUETOOTH_PRINTER.LF();

        }

        // total and each getUnitSalesCost are ints, so the sum has no fraction. The total therefore
        // prints without a decimal part, such as "150,000 IDR".
        int total = 0;
        // The total comes from a second pass over the same list, so it covers exactly the items
        // printed above; an empty list prints "Total :  0 IDR".
        for (int i = 0; i < strukModeList.size(); i++) {
            total += strukModeList.get(i).getUnitSalesCost();
        }

        BLUETOOTH_PRINTER.BT_Write("\n");
        BLUETOOTH_PRINTER.LF();

        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BLUETOOTH_PRINTER.SetAlignMode((byte) (0x02));
        BLUETOOTH_PRINTER.BT_Write("Total :  " + decimalFormatCommafy(String.valueOf(total)) + CURRENCY);
        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);

        BLUETOOTH_PRINTER.LF();

        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        BLUETOOTH_PRINTER.BT_Write("\n" + context.getResources().getString(R.string.print_line));
        BLUETOOTH_PRINTER.LF();

        BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(doa));

        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BLUETOOTH_PRINTER.BT_Write("\nSemoga Allah memberikan pahala  kepadamu,pada zakat/sedekah yang engkau" +
                "berikan dan memberikan \nkeberkahan atas harta yang \ntersisa. Aamiin.");
        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);

        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        BLUETOOTH_PRINTER.BT_Write("\n" + context.getResources().getString(R.string.print_line2));
        BLUETOOTH_PRINTER.LF();
        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BLUETOOTH_PRINTER.BT_Write("\n*)BAZNAS Tidak menerima donasi  dari dana pencucian uang dan \nkorupsi.");

        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BLUETOOTH_PRINTER.BT_Write("\n*)Mohon simpan struk ini sebagai bukti pembayaran yang sah.");
        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BLUETOOTH_PRINTER.BT_Write("\n*)Scan QRCode di bawah ini untuk cetak bukti setor.");
        BLUETOOTH_PRINTER.LF();

        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BLUETOOTH_PRINTER.SetAreaWidth((byte) 44, (byte) 100);
        // The QR bitmap built from the link is printed after the notices, so it lands just above
        // the footer.
        BLUETOOTH_PRINTER.printImage(Bitmap.createBitmap(bitmap));

        //footer
        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BLUETOOTH_PRINTER.BT_Write("\nTerima kasih");
        BLUETOOTH_PRINTER.BT_Write("\nCall Center " + _tlpinv);
        BLUETOOTH_PRINTER.BT_Write("\nWA/SMS " + _hpinv);
        BLUETOOTH_PRINTER.BT_Write("\n ");
        BLUETOOTH_PRINTER.BT_Write("\n ");

        // The closing blank writes and LF calls feed extra paper after the contact lines.
        BLUETOOTH_PRINTER.BT_Write(" ");
        BLUETOOTH_PRINTER.LF();
        BLUETOOTH_PRINTER.LF();

        BLUETOOTH_PRINTER.BT_Write(" ");
        return true;
    }

    /**
     * Prints nothing when decoding yields null. Any exception raised here is caught and only
     * printed as a stack trace, so the caller gets no sign of failure.
     */
    private static void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(Resources.getSystem(),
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
     * Groups the integer part in threes with DecimalFormat and appends the digits of any fraction;
     * both separators follow the default locale. Input with exactly one '.' is split at that point,
     * and any other input is parsed whole. Non-numeric text throws NumberFormatException.
     */
    private static String decimalFormatCommafy(String nilaiAngka) {

        String nilaiYgDiCommafy = "";
        String angka = "";
        String fraksi = "";

        // For "1234567.5" the split gives "1234567" and "5", so angka is "1234567" and fraksi is
        // ".5"; for "150000" there is one part and the whole string is used.
        String[] splitvalue = nilaiAngka.split("\\.");

        if (splitvalue.length == 2) {
            angka = splitvalue[0];
            fraksi = "." + splitvalue[1];
        } else {
            angka = nilaiAngka;
        }

        // An empty string, or text such as "1.2.3" that splits into three parts and is parsed
        // whole, makes parseDouble throw NumberFormatException.
        Double angkaDouble = Double.parseDouble(angka);

        DecimalFormat commafyFormat = new DecimalFormat("###,###");
        // Only the leading '.' of fraksi is replaced, since its digits hold no other dot; in a
        // locale using ',' and '.', "1234567.5" becomes "1,234,567" + ".5" = "1,234,567.5".
        nilaiYgDiCommafy = commafyFormat.format(angkaDouble) + fraksi.replace('.', commafyFormat.getDecimalFormatSymbols().getDecimalSeparator());

        return nilaiYgDiCommafy;
    }

    /**
     * The message bytes are written first and then one FEED_LINE through printNewLine; an
     * IOException in either step is only logged, so callers cannot tell that a write failed.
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

    private static void printNewLine() {
        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The data is dropped silently unless mService reports STATE_CONNECTED, and nothing is queued
     * for a later send.
     */
    private static void SendDataByte(byte[] data) {

        if (mService.getState() != BluetoothService.STATE_CONNECTED) {
            return;
        }
        mService.write(data);
    }

}
