package lite.simba.id.go.baznas.simbalite.print_transaksi;

/** ESC/POS commands written straight to a printer's stream. */
public class PrinterCommands {
    /** LF: prints the buffer and feeds one line. */
    public static final byte[] FEED_LINE = {10};
}
