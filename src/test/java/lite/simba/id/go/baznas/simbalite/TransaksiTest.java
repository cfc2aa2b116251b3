/*
 * Robolectric tests of the Transaksi screen against the stub server: paging, swipe refresh, search
 * by donor, adding a donor from the list, opening a row's receipt and printing it over a paired
 * Bluetooth printer, and refusal with no network or with Bluetooth left off. Each test logs in
 * through AppTest's form and opens the list from the drawer. The helpers read a row as its shown
 * text, find the newest stub-server request of a kind, and run the swipe listener directly.
 * AppTest's @Before resets the server and unlinks the printer driver, so each test sees the seeded
 * data: a first page of 10 rows and a second page of 2.
 */
package lite.simba.id.go.baznas.simbalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.activity.FormAddMuzaki;
import lite.simba.id.go.baznas.simbalite.activity.MainActivity;
import lite.simba.id.go.baznas.simbalite.print_transaksi.BluetoothPrinterActivityTransaksi;

public class TransaksiTest extends AppTest {

    /** Logs in and opens Transaksi from the drawer; returns its list once the first page came. */
    private static RecyclerView openList(MainActivity home) {
        // The drawer handler is called directly. The list view appears later, so its id is awaited
        // before it is looked up.
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_transaksi));
        waitFor(() -> home.findViewById(R.id.recycler_view_transaksi) != null);
        RecyclerView list = home.findViewById(R.id.recycler_view_transaksi);
        // Exactly 10 rows means the first page arrived. A list that never reaches 10 fails after
        // AppTest's 30-second limit.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        return list;
    }

    private static String row(RecyclerView list, int position) {
        // A holder exists only once its row is laid out. A position that is never laid out times
        // out instead of returning null.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return text(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static Map<String, String> last(String request) {
        // The scan runs from the end so the newest matching request wins; after paging, "p" reads
        // "2", not the first page's "1".
        for (int i = server.requests.size() - 1; i >= 0; i--) {
            if (request.equals(server.requests.get(i).get("request"))) {
                return server.requests.get(i);
            }
        }
        throw new AssertionError("no " + request);
    }

    /**
     * This is the same reflective trigger as AppTest.swipe, taking the layout from the home's
     * swipe_container.
     */
    private static void swipe(MainActivity home) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipe_container))).onRefresh();
    }

    /** Opens the newest transaction's receipt from its row. */
    private static BluetoothPrinterActivityTransaksi openReceipt(MainActivity home) {
        RecyclerView list = openList(home);
        // This waits for row 0's holder, so the click below has a view to press.
        row(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // next asserts that the started activity is the receipt screen and builds it with the
        // intent the row sent.
        return next(home, BluetoothPrinterActivityTransaksi.class);
    }

    @Test
    public void listPagesOnScrollRefreshesOnSwipeAndSearchesByDonor() throws Exception {
        MainActivity home = loginAmil();
        RecyclerView list = openList(home);
        assertTrue(row(list, 0).contains("3171/202612/KM/00012"));
        assertEquals("1", last("GET api/get_list_transaksi_v2").get("p"));

        // A 5000-pixel scroll reaches the end of 10 rows, so the scroll listener asks for page 2,
        // which adds 2 rows for 12.
        list.scrollBy(0, 5000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("2", last("GET api/get_list_transaksi_v2").get("p"));

        // The swipe reloads page 1 through get_list_transaksi, not the v2 path, and the list drops
        // back to 10 rows.
        swipe(home);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("1", last("GET api/get_list_transaksi").get("p"));

        shadowOf(home).clickMenuItem(R.id.search);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) search.findViewById(R.id.txt_search)).setText("budi santoso");
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stub answers 3 rows for this donor, and both the first and last rows must name him.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(row(list, 0).contains("Budi Santoso") && row(list, 2).contains("Budi Santoso"));

        swipe(home); // back to the full list: scrolling pages it, not the search
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 5000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The empty keyword shows that paging after the swipe no longer carries the earlier
        // search.
        assertEquals("", last("GET api/get_list_transaksi_v2").get("keyword"));
    }

    @Test
    public void fabAddsADonor() {
        MainActivity home = loginAmil();
        openList(home).getRootView().findViewById(R.id.fabAddMuzaki).performClick();
        FormAddMuzaki form = next(home, FormAddMuzaki.class);
        ((EditText) form.findViewById(R.id.addNmMuzaki)).setText("Rina Transaksi");
        ((EditText) form.findViewById(R.id.addNikMuzaki)).setText("3171000000000099");
        ((EditText) form.findViewById(R.id.addHpMuzaki)).setText("081399990000");
        ((EditText) form.findViewById(R.id.addEmailMuzaki)).setText("rina@mail.test");
        form.findViewById(R.id.gendertxt).performClick();
        // The gender dialog's list is answered with its second entry.
        shadowOf((ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.listview1)).performItemClick(1);
        form.findViewById(R.id.submitAddMuzaki).performClick();
        // The form's post is asynchronous, so the test waits until the stub stores a donor with
        // this NIK, then checks the org it was filed under.
        waitFor(() -> server.find("muzaki", "nik", "3171000000000099") != null);
        assertEquals("3171", server.find("muzaki", "nik", "3171000000000099").optString("org"));
    }

    @Test
    public void rowOpensItsReceipt() {
        MainActivity home = loginAmil();
        // Bluetooth must be on before the receipt opens; with it off, the screen asks to enable
        // it, as the last test shows.
        pairPrinter();
        BluetoothPrinterActivityTransaksi receipt = openReceipt(home);
        Intent sent = receipt.getIntent();
        assertEquals("3171/202612/KM/00012", sent.getStringExtra("notrn"));
        // kodetrn is the receipt link, carrying notrn with slashes turned into dashes:
        // "3171/202612/KM/00012" becomes "3171-202612-KM-00012".
        assertEquals("https://bsz.lembaga.test/3171-202612-KM-00012", sent.getStringExtra("kodetrn"));
        assertEquals("Lembaga Zakat Kota", sent.getStringExtra("lembaga"));
        String shown = text(receipt.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Joko Susilo") && shown.contains("Rp. 1,250,000") && shown.contains("12/12/2026"));
    }

    @Test
    public void receiptIsCompletedSavedAndPrinted() throws Exception {
        // The driver is stopped and its disconnection awaited, so the first print click meets no
        // printer.
        HsBluetoothPrintDriver.getInstance().stop();
        waitFor(() -> HsBluetoothPrintDriver.getInstance().IsNoConnection());
        MainActivity home = loginAmil();
        pairPrinter();
        BluetoothPrinterActivityTransaksi receipt = openReceipt(home);
        SharedPreferences saved = receipt.getSharedPreferences("invPrintTransaksi", 0);
        // The receipt screen fills invPrintTransaksi after its own request, so no_trn is awaited
        // before the other keys are read.
        waitFor(() -> "3171/202612/KM/00012".equals(saved.getString("no_trn", null)));
        // trim is needed because the stored type carries padding, as the slip's double space after
        // "Jenis Donasi :" shows.
        assertEquals("Zakat Maal Perorangan", saved.getString("jns_donasi", null).trim());
        assertEquals("Kas Konter Gerai", saved.getString("metode", null));
        assertEquals("09:12:00", ((TextView) receipt.findViewById(R.id.inv_wktu)).getText().toString());
        receipt.findViewById(R.id.btn_print).performClick();
        assertEquals("No printer is connected!!", toast());

        receipt.findViewById(R.id.btn_connect_bluetooth_device).performClick();
        choosePrinter(receipt);
        receipt.findViewById(R.id.btn_print).performClick();
        // Bytes reach PRINTED through AppTest's reader thread, so the test waits for this line
        // before reading the whole slip.
        waitFor(() -> printed().contains("WA/SMS 081200000001"));
        String slip = printed();
        assertTrue(slip, slip.contains("No. Trx : 3171/202612/KM/00012") && slip.contains("Jenis Donasi :  Zakat Maal Perorangan")
                && slip.contains("Jumlah : Rp. 1,250,000") && slip.contains("Lokasi : Kantor Lembaga Zakat Kota"));
    }

    @Test
    public void noConnectionOrBluetoothLeftOffIsRefused() throws Exception {
        MainActivity home = loginAmil();
        openList(home);
        // The request count is kept to prove that the refused swipe sent nothing to the server.
        int before = server.requests.size();
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the swipe is refused before any request goes out.
        shadowOf(network).setActiveNetworkInfo(null);
        swipe(home);
        assertEquals("Periksa Koneksi Internet Anda...!", toast());
        assertEquals(before, server.requests.size());

        shadowOf(network).setActiveNetworkInfo(online);
        // Bluetooth is off, so the receipt screen asks to enable it; refusing that request shows
        // the leaving message and finishes the screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BluetoothPrinterActivityTransaksi receipt = openReceipt(home);
        Intent asked = shadowOf(receipt).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
        shadowOf(receipt).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals(receipt.getString(R.string.bt_not_enabled_leaving), ShadowToast.getTextOfLatestToast());
        assertTrue(receipt.isFinishing());
    }
}
