/*
 * Holds app-wide static values: a mutable printer-connected flag plus fixed currency, VAT rate,
 * registration number and branch address constants.
 */
package lite.simba.id.go.baznas.simbalite.print_istana;

public class StaticValue {

    public static boolean isPrinterConnected = false;

    public static final String CURRENCY = "IDR";
    public static final double VAT = 10.0;
    public static final String VAT_REGISTRATION_NUMBER = "8877BD9877";
    public static final String BRANCH_ADDRESS = "Example Street 1, Example City.";
}
