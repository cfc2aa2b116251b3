package lite.simba.id.go.baznas.simbalite.activity;

/**
 * The attendance screen (event, then kegiatan, then scan or manual input) under the name the
 * print_idcard receipts and Input_Barcode use. Selft_Presensi is the same screen (same layout
 * activity_new_presensi), so its printer driver field BLUETOOTH_PRINTER is the one printed through.
 */
public class Activity_New_Presensi extends Selft_Presensi {
}
