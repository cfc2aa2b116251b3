/*
 * Drives the Istana donor list end to end under Robolectric: it logs in as the amil, opens the
 * list from the drawer, and checks the built-in rows, the server search, adding a donor, the
 * offline cash-in form and its receipt. The private helpers chain together: openList gives the
 * home screen, rowClick taps a row, pick chooses from a dialog's list, cashInForm fills the two
 * choices and save submits a fixed amount of 250000. Results are read back through the stub
 * server's tables and request log, shared preferences, toasts and the next started activity.
 */
package lite.simba.id.go.baznas.simbalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lite.simba.id.go.baznas.simbalite.activity.FormAddMuzaki;
import lite.simba.id.go.baznas.simbalite.activity.FormKasMasukIstana;
import lite.simba.id.go.baznas.simbalite.activity.MainActivity;
import lite.simba.id.go.baznas.simbalite.print_istana.BluetoothPrinterActivity;

/** The Istana donor list, its offline cash-in and the Istana receipt. */
public class IstanaTest extends AppTest {

    @Test
    public void listShowsBuiltInRowsSearchesTheServerAndAddsThroughTheFab() {
        MainActivity home = openList();
        // In the collected row text, the NPWZ sits above the name, joined by a line break.
        assertTrue(text(list(home)).contains("317110010045909\nAndi Pratama"));

        shadowOf(home).clickMenuItem(R.id.search);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) search.findViewById(R.id.txt_search)).setText("Citra Lestari");
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The search goes to the server, so the test waits until the found donor's registration
        // number appears instead of checking at once.
        waitFor(() -> text(list(home)).contains("REG00002"));
        // The search result replaces the built-in rows, so the earlier name must be gone.
        assertFalse(text(list(home)).contains("Andi Pratama"));
        // The found donor has no NPWZ, so tapping the row only shows a toast and starts no
        // activity.
        rowClick(home, 0);
        assertEquals("Maaf, belum memiliki NPWZ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.fabAddMuzaki).performClick();
        FormAddMuzaki add = next(home, FormAddMuzaki.class);
        ((EditText) add.findViewById(R.id.addNmMuzaki)).setText("Hana Istana");
        ((EditText) add.findViewById(R.id.addNikMuzaki)).setText("3171000000000099");
        ((EditText) add.findViewById(R.id.addHpMuzaki)).setText("081399990000");
        ((EditText) add.findViewById(R.id.addEmailMuzaki)).setText("hana@mail.test");
        // Gender is chosen in a picker dialog, and position 1 is its second entry.
        pick(add.findViewById(R.id.gendertxt), 1);
        add.findViewById(R.id.submitAddMuzaki).performClick();
        // The new donor is posted to the stub server, whose muzaki table holds the name once the
        // request has run.
        waitFor(() -> server.find("muzaki", "nama", "Hana Istana") != null);
    }

    @Test
    public void rowOpensTheOfflineCashInThatSavesLocallyAndSendsNothing() throws Exception {
        // The count is taken before cashInForm logs in, so the check at the end allows exactly one
        // request, the login.
        int before = server.requests.size();
        FormKasMasukIstana form = cashInForm();
        ((EditText) form.findViewById(R.id.nominalKasMasuk)).setText("999");
        form.findViewById(R.id.submitKasMasuk).performClick();
        assertEquals("Nominal belum diisi / tidak boleh kurang 3 digit.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        save(form);
        // The saved cash-in is read back from the preferences file the form writes.
        SharedPreferences inv = form.getSharedPreferences("invFromKasMasuk", 0);
        assertEquals("250000", inv.getString("jml_donasi", null));
        assertEquals(" Pengumpulan | Skema Tidak Terikat | Kasir Konter-Satelit | Tunai", inv.getString("metode", null));
        assertEquals("Istana Negara", inv.getString("lokasi", null));
        // The offline path has no server transaction number, so a dash is stored in its place.
        assertEquals("-", form.getSharedPreferences("isNmrTrs", 0).getString("no_transaksi", null));
        // The form also writes a text report to external storage whose name ends with the donor's
        // NPWZ; the first match is read.
        File[] reports = new File(Environment.getExternalStorageDirectory(), "Zakat Istana/Report Files")
                .listFiles((dir, name) -> name.endsWith("_317110010045909.txt"));
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        // The report carries the codes of the chosen kegiatan and penerimaan and the amount.
        assertTrue(report.contains("kegiatan 112010000") && report.contains("penerimaan 41020201") && report.contains("Rp 250000"));
        // The report's transaction number must equal the no_trn kept in preferences.
        assertTrue(report.contains("No trx " + inv.getString("no_trn", null)));
        // Only the login reached the server, so the cash-in itself sent nothing.
        assertEquals(before + 1, server.requests.size());
        // After saving, the form moves on to the Istana receipt printer screen.
        next(form, BluetoothPrinterActivity.class);
    }

    @Test
    public void receiptPrintsOnTheChosenPrinter() {
        // Pairing is done first, before any screen of the flow is opened.
        pairPrinter();
        FormKasMasukIstana form = cashInForm();
        save(form);
        BluetoothPrinterActivity printer = next(form, BluetoothPrinterActivity.class);
        printer.findViewById(R.id.btn_connect_bluetooth_device).performClick();
        choosePrinter(printer);
        // Connecting is asynchronous; the status text names the chosen printer once the connection
        // is made.
        waitFor(() -> text(printer.findViewById(R.id.txtPrinerStatus)).contains("Printer58"));
        printer.findViewById(R.id.btn_print).performClick();
        // the whole receipt is read, so that the driver never waits on a full socket
        waitFor(() -> printed().contains("Andi Pratama") && printed().contains("250,000") && printed().contains("WA/SMS 081200000001"));
    }

    private static MainActivity openList() {
        // The list fills after the drawer navigation, so the helper waits for at least one row
        // view before returning.
        MainActivity home = loginAmil();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_muzaki_istana));
        waitFor(() -> list(home).getChildCount() > 0);
        return home;
    }

    private static RecyclerView list(MainActivity home) {
        return home.findViewById(R.id.recycler_view);
    }

    private static void rowClick(MainActivity home, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        list(home).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens a picker and chooses the entry at the position. */
    private static void pick(android.view.View field, int position) {
        field.performClick();
        // The picker lists its choices in listview1; performItemClick fires the item listener as a
        // tap would.
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview1);
        shadowOf(choices).performItemClick(position);
    }

    /** The cash-in of the first built-in row (the login is one request), kegiatan "Tunai", penerimaan "Maal". */
    private static FormKasMasukIstana cashInForm() {
        MainActivity home = openList();
        rowClick(home, 0);
        // A built-in row has an NPWZ, so tapping it opens the cash-in form instead of showing a
        // toast.
        FormKasMasukIstana form = next(home, FormKasMasukIstana.class);
        pick(form.findViewById(R.id.kegiatan), 0);
        pick(form.findViewById(R.id.jnsPenerimaan), 0);
        return form;
    }

    private static void save(FormKasMasukIstana form) {
        ((EditText) form.findViewById(R.id.nominalKasMasuk)).setText("250000");
        form.findViewById(R.id.submitKasMasuk).performClick();
        // The form signals success with a Save toast, so a failed save stops the test here.
        assertEquals("Save", ShadowToast.getTextOfLatestToast());
    }
}
