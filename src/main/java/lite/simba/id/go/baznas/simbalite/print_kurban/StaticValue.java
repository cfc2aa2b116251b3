/*
 * Holds fixed receipt constants, plus a mutable static flag for the printer's connection state
 * that any class can read or set.
 */
package lite.simba.id.go.baznas.simbalite.print_kurban;

public class StaticValue {
    public static final String VAT_REGISTRATION_NUMBER="8877BD9877";
    public static final String BRANCH_ADDRESS="Jl. Contoh No. 1, Kota Contoh.";
    public static final String CURRENCY="IDR";
    public static final double VAT=10;
    public static boolean isPrinterConnected;
}
