/*
 * Drives the donor screens against the shared test server and checks both what the screens show
 * and what the server received or stored. Tests log in, open the donor list fragment through the
 * drawer, follow each started activity with next, and read results through toasts, view text, the
 * server's tables and its request log. The request log is searched newest first by last, so checks
 * on "p" and "keyword" concern the most recent list request. Donor rows a test adds are removed in
 * a finally block, so later tests see the same muzaki table.
 */
package lite.simba.id.go.baznas.simbalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.activity.FormAddMuzaki;
import lite.simba.id.go.baznas.simbalite.activity.FormKasMasuk;
import lite.simba.id.go.baznas.simbalite.activity.FormKasMasukRelawan;
import lite.simba.id.go.baznas.simbalite.activity.MainActivity;
import lite.simba.id.go.baznas.simbalite.print.BluetoothPrinterActivity;

/** Donors (muzaki): the list, registering one, cash-in for a donor (staff and volunteer) and the printed receipt. */
public class DonorTest extends AppTest {

    @Test
    public void donorListPagesOnScrollReloadsOnSwipeAndSearches() throws Exception {
        // Ten extra donors are added before logging in so that the list has more than one page to
        // load.
        List<JSONObject> extra = tenMoreDonors();
        try {
            MainActivity home = loginAmil();
            Fragment list = openList(home);
            RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
            // The first page fills 10 rows; scrolling far down asks for page 2, which adds 2 rows
            // for 12 in all.
            waitFor(() -> rows.getAdapter().getItemCount() == 10);
            rows.scrollBy(0, 5000);
            waitFor(() -> rows.getAdapter().getItemCount() == 12);
            assertEquals("2", last("get_list_muzaki").get("p"));

            // onRefresh is called on the swipe layout's listener as a pull-down would call it; the
            // list must drop back to page 1 with 10 rows.
            swipe(list.getView().findViewById(R.id.swipe_container)).onRefresh();
            waitFor(() -> rows.getAdapter().getItemCount() == 10 && "1".equals(last("get_list_muzaki").get("p")));

            // Selecting the search menu item opens a dialog; its positive button sends the typed
            // name as the search.
            list.onOptionsItemSelected(new RoboMenuItem(R.id.search));
            AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) search.findViewById(R.id.txt_search)).setText("Citra Lestari");
            search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Both the adapter count and the laid-out children must be 1 before the row text is
            // read and the row tapped.
            waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
            assertTrue(text(rows).contains("Citra Lestari"));
            waitForAnswers();
            rows.getChildAt(0).performClick();
            assertEquals("Maaf, belum memiliki NPWZ", toast());

            // a swipe ends the search: the next scroll continues the whole list, and a page past its end closes the dialog
            swipe(list.getView().findViewById(R.id.swipe_container)).onRefresh();
            waitFor(() -> rows.getAdapter().getItemCount() == 10);
            rows.scrollBy(0, 5000);
            waitForAnswers();
            // Twelve rows again, with an empty keyword in the last request, show the scroll paged
            // the whole list and not the search result.
            assertEquals(12, rows.getAdapter().getItemCount());
            assertEquals("", last("get_list_muzaki").get("keyword"));
            // Scrolling up and down once more triggers another page request, for page 3, beyond
            // the 12 rows.
            rows.scrollBy(0, -5000);
            rows.scrollBy(0, 5000);
            waitForAnswers();
            assertEquals("3", last("get_list_muzaki").get("p"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Removing the added donors even when an assertion fails keeps the static server's
            // muzaki table as other tests expect it.
            server.table("muzaki").removeAll(extra);
        }
    }

    @Test
    public void donorListFailuresSayItAndANewViewOrSearchStartsAfresh() throws Exception {
        // The same ten extra donors give the list a second page to fail and retry.
        List<JSONObject> extra = tenMoreDonors();
        try {
            MainActivity home = loginAmil();
            Fragment list = openList(home);
            RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
            waitFor(() -> rows.getAdapter().getItemCount() == 10);

            // After the failure checks run on this list and its swipe layout, the last list
            // request must again be for page 2.
            failuresSayItAndTheFailedPageIsAskedAgain(rows, list.getView().findViewById(R.id.swipe_container));
            assertEquals("2", last("get_list_muzaki").get("p"));

            // a new view of the kept fragment lists from page 1
            home.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
            home.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
            RecyclerView again = list.getView().findViewById(R.id.recycler_view);
            waitForAnswers();
            assertEquals(10, again.getAdapter().getItemCount());
            // The fresh view starts over at page 1 with 10 rows.
            assertEquals("1", last("get_list_muzaki").get("p"));

            // a scroll while the search is on its way finds the list emptied
            list.onOptionsItemSelected(new RoboMenuItem(R.id.search));
            AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) search.findViewById(R.id.txt_search)).setText("Citra Lestari");
            // The click, one main looper pass and the scroll all run while the test holds the
            // server's lock; the wait after the block expects only the single search hit, so no
            // page asked for by the scroll may remain in the list.
            synchronized (server) {
                search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idling the main looper runs the work posted by the click before the scroll
                // happens.
                shadowOf(Looper.getMainLooper()).idle();
                again.scrollBy(0, 5000);
            }
            waitFor(() -> again.getAdapter().getItemCount() == 1);
        } finally {
            server.table("muzaki").removeAll(extra);
        }
    }

    /**
     * Builds ten donor rows numbered 1 to 10: i = 1 gives regno "REGX1" and npwz "3171990011", i =
     * 10 gives "REGX10" and "3171990020". They are appended to the server's muzaki table and the
     * same objects are returned, so removeAll takes out exactly these rows.
     */
    private static List<JSONObject> tenMoreDonors() throws Exception {
        List<JSONObject> extra = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            extra.add(new JSONObject().put("org", "3171").put("regno", "REGX" + i).put("npwz", "31719900" + (10 + i))
                    .put("nama", "Donatur " + i).put("email", "").put("handphone", "0813").put("date", "2026-04-01"));
        }
        server.table("muzaki").addAll(extra);
        return extra;
    }

    @Test
    public void registerDonorFromTheListAnswersSuksesThenDataExist() throws Exception {
        MainActivity home = loginAmil();
        openList(home).getView().findViewById(R.id.fabAddMuzaki).performClick();
        FormAddMuzaki form = next(home, FormAddMuzaki.class);
        // Submitting the empty form stops at the name check.
        form.findViewById(R.id.submitAddMuzaki).performClick();
        assertEquals("Nama belum terisi", toast());
        ((EditText) form.findViewById(R.id.addNmMuzaki)).setText("Eko Prasetyo");
        ((EditText) form.findViewById(R.id.addNikMuzaki)).setText("3171000000000099");
        ((EditText) form.findViewById(R.id.addHpMuzaki)).setText("081355550099");
        ((EditText) form.findViewById(R.id.addEmailMuzaki)).setText("eko@m");
        // With name, NIK and phone filled, the address "eko@m" is refused with the e-mail /
        // checkbox message.
        form.findViewById(R.id.submitAddMuzaki).performClick();
        assertEquals("E-mail belum terisi dengan benar/ Pilih Check Box", toast());

        // fillDonor supplies a full address, picks the first gender entry and submits.
        fillDonor(form);
        waitFor(() -> server.find("muzaki", "nik", "3171000000000099") != null);
        JSONObject row = server.find("muzaki", "nik", "3171000000000099");
        try {
            assertEquals("Eko Prasetyo", row.getString("nama"));
            // The first gender entry is stored as "1".
            assertEquals("1", row.getString("gender"));
            // The success text is searched for in the whole window of the latest dialog.
            waitFor(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("SUKSES"));

            // Sending the same donor again gives a toast quoting the npwz the server gave the
            // saved row.
            form.findViewById(R.id.submitAddMuzaki).performClick();
            waitFor(() -> ("Data Exit : " + row.optString("npwz")).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The registered row is removed whatever the outcome of the checks.
            server.table("muzaki").remove(row);
        }
    }

    @Test
    public void registerWithAKeyTheServerNoLongerKnowsShowsItsAnswerAndCloses() {
        MainActivity home = loginAmil();
        Fragment list = openList(home);
        // The stored "smbkey" is overwritten after login with a key the server does not accept, so
        // the registration request fails its session check.
        home.getSharedPreferences("isLogin", 0).edit().putString("smbkey", "KEY-LAMA").commit();
        list.getView().findViewById(R.id.fabAddMuzaki).performClick();
        FormAddMuzaki form = next(home, FormAddMuzaki.class);
        fillDonor(form);
        // The form finishes itself, and the toast carries the server's message after "Error ".
        waitFor(form::isFinishing);
        assertEquals("Error Session expired, silahkan request kembali", toast());
    }

    @Test
    public void cashInWithNoDutyLocationPostsSavesTheReceiptAndOpensThePrinter() throws Exception {
        // Opening the form with no duty location stored shows this toast at once.
        FormKasMasuk form = openCashIn(loginAmil());
        assertEquals("MOHON DIISI LOKASI TUGAS", toast());
        // A submit before any receipt type is picked is refused.
        form.findViewById(R.id.submitKasMasuk).performClick();
        assertEquals("Jenis penerimaan belum dipilih", toast());

        // The new transaction is appended, so its index is the table size taken before submitting.
        int before = server.table("transaksi").size();
        submitCashIn(form, "1275000");
        waitFor(() -> server.table("transaksi").size() == before + 1);
        waitFor(() -> "Sukses".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject row = server.table("transaksi").get(before);
        // Fields are joined by single spaces; lokasi is empty, which leaves the trailing space,
        // and kadar is sent as "2.5".
        assertEquals("317100000001 22 1102010000 11010108 41020201 1275000 2.5 ",
                String.join(" ", row.getString("subjek"), row.getString("divisi"), row.getString("program"), row.getString("via"),
                        row.getString("akun"), row.getString("jumlah"), row.getString("kadar"), row.getString("lokasi")));

        // The receipt preferences are written after the answer, so the test waits for no_trn
        // before reading the other keys.
        waitFor(() -> form.getSharedPreferences("invFromKasMasuk", 0).getString("no_trn", null) != null);
        SharedPreferences receipt = form.getSharedPreferences("invFromKasMasuk", 0);
        assertEquals(row.getString("no_transaksi"), receipt.getString("no_trn", null));
        assertEquals("Zakat | Zakat Maal Perorangan", receipt.getString("jns_donasi", null));
        assertEquals("- Kas Konter Gerai", receipt.getString("metode", null));
        // With no duty location, the receipt's lokasi is empty as well.
        assertEquals("", receipt.getString("lokasi", null));
        // isNmrTrs keeps the same transaction number with every "/" removed.
        assertEquals(row.getString("no_transaksi").replace("/", ""),
                form.getSharedPreferences("isNmrTrs", 0).getString("no_transaksi", null));
        // Submitting goes on to the receipt printer screen.
        next(form, BluetoothPrinterActivity.class);
    }

    @Test
    public void volunteerCashInChoosesADivisionAndPrintsTheReceiptWithItsLocation() throws Exception {
        // A volunteer account whose donor list holds a single row.
        MainActivity home = login("relawan@pusat.test", "sandi123");
        RecyclerView rows = openList(home).getView().findViewById(R.id.recycler_view);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        FormKasMasukRelawan form = next(home, FormKasMasukRelawan.class);
        // The volunteer form opens with a division dialog; its second entry is chosen.
        ListView divisions = ShadowDialog.getLatestDialog().findViewById(R.id.listview2);
        shadowOf(divisions).performItemClick(1);
        // The first via entry, then the second receipt type; pick waits until each list has loaded
        // enough entries.
        pick(form.findViewById(R.id.via), R.id.listview1, 0);
        pick(form.findViewById(R.id.jnsPenerimaan), R.id.listview1, 1);
        ((EditText) form.findViewById(R.id.nominalKasMasuk)).setText("500");
        form.findViewById(R.id.submitKasMasuk).performClick();
        assertEquals("Nominal belum diisi / tidak boleh kurang 3 digit.", toast());

        int before = server.table("transaksi").size();
        ((EditText) form.findViewById(R.id.nominalKasMasuk)).setText("75000");
        form.findViewById(R.id.submitKasMasuk).performClick();
        waitFor(() -> server.table("transaksi").size() == before + 1);
        JSONObject row = server.table("transaksi").get(before);
        // This row sends kadar "0"; lokasi is not part of the comparison here.
        assertEquals("310000000003 22 111040000 11010108 42010101 75000 0", String.join(" ", row.getString("subjek"),
                row.getString("divisi"), row.getString("program"), row.getString("via"), row.getString("akun"),
                row.getString("jumlah"), row.getString("kadar")));
        // The receipt number must match the new row's no_transaksi once the preferences are
        // written.
        waitFor(() -> row.optString("no_transaksi").equals(form.getSharedPreferences("invFromKasMasuk", 0).getString("no_trn", null)));
        // The receipt keeps the donor's name and the org, compared here joined by a space.
        assertEquals("Dedi Pusat 3100", form.getSharedPreferences("invFromKasMasuk", 0).getString("nama_mz", null)
                + " " + form.getSharedPreferences("invFromKasMasuk", 0).getString("org", null));
        BluetoothPrinterActivity screen = next(form, BluetoothPrinterActivity.class);
        // The printer is paired before connecting, and the printed slip must carry the location
        // line.
        pairPrinter();
        screen.findViewById(R.id.btn_connect_bluetooth_device).performClick();
        choosePrinter(screen);
        screen.findViewById(R.id.btn_print).performClick();
        waitFor(() -> printed().contains("Lokasi : Masjid Raya"));
    }

    @Test
    public void cashInAtAnOrgOneOfficeSendsTheDivisionChosenOnOpening() throws Exception {
        MainActivity home = login("relawan@pusat.test", "sandi123");
        // Setting role to "Amil" in the stored profile makes the volunteer account open the staff
        // cash-in form from the list.
        home.getSharedPreferences("detailProfile", 0).edit().putString("role", "Amil").commit();
        FormKasMasuk form = openCashIn(home);
        // The division dialog shown on opening is answered with its second entry, which is sent as
        // divisi "13" rather than the "22" seen in the other cash-in rows.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview2)).performItemClick(1);
        int before = server.table("transaksi").size();
        submitCashIn(form, "250000");
        waitFor(() -> server.table("transaksi").size() == before + 1);
        assertEquals("310000000003 13", server.table("transaksi").get(before).getString("subjek") + " "
                + server.table("transaksi").get(before).getString("divisi"));
    }

    @Test
    public void printerScreenConnectsTheChosenPrinterAndPrintsTheReceipt() throws Exception {
        FormKasMasuk form = openCashIn(loginAmil());
        submitCashIn(form, "150000");
        // The printer screen is started only after the answer, so the test waits for the started
        // activity before following it.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        BluetoothPrinterActivity screen = next(form, BluetoothPrinterActivity.class);
        pairPrinter();
        screen.findViewById(R.id.btn_connect_bluetooth_device).performClick();
        choosePrinter(screen);
        // The status text names the chosen printer once it is connected.
        waitFor(() -> ((TextView) screen.findViewById(R.id.txtPrinerStatus)).getText().toString().equals("Terhubung ke Printer58"));
        screen.findViewById(R.id.btn_print).performClick();
        // An amount of 150000 is printed grouped as "Rp. 150,000", along with the donor name and
        // the closing line.
        waitFor(() -> printed().contains("Nama Muzaki : Budi Santoso") && printed().contains("Jumlah : Rp. 150,000")
                && printed().contains("Terima kasih"));
    }

    /** The cash-in form for the first donor of the list, with the pick lists loaded (no duty location stored). */
    private static FormKasMasuk openCashIn(MainActivity home) {
        // Waits for at least one donor row before tapping the first.
        RecyclerView rows = openList(home).getView().findViewById(R.id.recycler_view);
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        FormKasMasuk form = next(home, FormKasMasuk.class);
        // The form counts as ready once the via and kegiatan fields show entries starting with
        // these codes, which appear only after their pick lists load.
        waitFor(() -> ((TextView) form.findViewById(R.id.via)).getText().toString().startsWith("1.1.01.01.08")
                && ((TextView) form.findViewById(R.id.kegiatan)).getText().toString().startsWith("1.1.02.01.0000"));
        return form;
    }

    /**
     * Fills the donor form with valid values, picks the first gender entry and submits; the NIK is
     * the one the register test looks up and removes.
     */
    private static void fillDonor(Activity form) {
        ((EditText) form.findViewById(R.id.addNmMuzaki)).setText("Eko Prasetyo");
        ((EditText) form.findViewById(R.id.addNikMuzaki)).setText("3171000000000099");
        ((EditText) form.findViewById(R.id.addHpMuzaki)).setText("081355550099");
        ((EditText) form.findViewById(R.id.addEmailMuzaki)).setText("eko@mail.test");
        pick(form.findViewById(R.id.gendertxt), R.id.listview1, 0);
        form.findViewById(R.id.submitAddMuzaki).performClick();
    }

    /**
     * Picks the first receipt type, types the amount and submits; the form's pick lists must
     * already be loaded.
     */
    private static void submitCashIn(Activity form, String amount) {
        pick(form.findViewById(R.id.jnsPenerimaan), R.id.listview1, 0);
        ((EditText) form.findViewById(R.id.nominalKasMasuk)).setText(amount);
        form.findViewById(R.id.submitKasMasuk).performClick();
    }

    private static Fragment openList(MainActivity home) {
        // Idling the main looper lets the fragment transaction from the drawer selection finish,
        // so findFragmentById returns the donor list.
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_muzaki));
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_framemain);
    }

    /** Opens a field's pick list dialog and taps one entry. */
    private static void pick(View field, int list, int position) {
        // A one-slot array carries the list out of the lambda, which can only capture effectively
        // final locals.
        ListView[] shown = new ListView[1];
        waitFor(() -> {
            field.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            shown[0] = dialog.findViewById(list);
            // The list counts as loaded only with more than position + 1 entries, so position 0
            // needs 2; otherwise the dialog is dismissed and the next try opens a fresh one.
            if (shown[0].getCount() > position + 1) {
                return true;
            }
            dialog.dismiss();
            return false;
        });
        shadowOf(shown[0]).performItemClick(position);
    }

    /**
     * Walks server.requests from newest to oldest and returns the first whose "request" ends with
     * "api/" plus the path, for example "api/get_list_muzaki"; null when none matches. The
     * returned map also holds that request's values such as "p" and "keyword".
     */
    private static Map<String, String> last(String path) {
        for (int i = server.requests.size() - 1; i >= 0; i--) {
            if (server.requests.get(i).get("request").endsWith("api/" + path)) {
                return server.requests.get(i);
            }
        }
        return null;
    }
}
