/*
 * Holds constants for the receipts; PrintReceiptList appends CURRENCY after each printed amount.
 */
package lite.simba.id.go.baznas.simbalite.print_transaksi;

public class StaticValue {
    public static final String CURRENCY = " IDR";                                   //currency
    public static final double VAT = 10;                                            //tax
    public static final String VAT_REGISTRATION_NUMBER = "8877BD9877";
    public static final String BRANCH_ADDRESS = "Example Street 1, Sample City.";   // heading address
    /**
     * This flag is not final, so any code may change it; it starts as false.
     */
    public static boolean isPrinterConnected;

}
