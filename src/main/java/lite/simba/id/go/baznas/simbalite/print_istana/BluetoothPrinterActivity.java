package lite.simba.id.go.baznas.simbalite.print_istana;

/** The cash-in printer screen, printing the Istana receipt saved in "invFromKasMasuk". */
public class BluetoothPrinterActivity extends lite.simba.id.go.baznas.simbalite.print.BluetoothPrinterActivity {

    @Override
    protected boolean print() {
        return PrintReceipt.printBillFromOrder(this);
    }
}
