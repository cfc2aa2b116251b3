/*
 * Holds fixed receipt constants and one mutable public static flag, isPrinterConnected, that any
 * class can read or set.
 */
package lite.simba.id.go.baznas.simbalite.print;

public class StaticValue {

	public static final String CURRENCY = "IDR"; //Currency

	public static final double VAT = 10;
	public static final String VAT_REGISTRATION_NUMBER = "8877BD9877";
	public static final String BRANCH_ADDRESS = "Jl. Contoh,No.1, Kota Contoh."; 

	public static boolean isPrinterConnected;
	
}
