/*
 * Exercises the qurban order screen: checking a buyer by phone, which registers an unknown buyer
 * and reveals the hidden order section; sending a full order, which must issue three server posts
 * in a fixed order; and printing the receipt. The order helper walks the whole form, choosing a
 * division when the logged-in user's org is 1, and returns once the form has started its next
 * activity. Its pick helper keeps reopening a picker until the list has loaded past the wanted
 * position.
 */
package lite.simba.id.go.baznas.simbalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import lite.simba.id.go.baznas.simbalite.activity.FormKurban;
import lite.simba.id.go.baznas.simbalite.activity.MainActivity;
import lite.simba.id.go.baznas.simbalite.print_kurban.BluetoothPrinterActivity;

/** The qurban buyer check, the order chain and the qurban receipt. */
public class KurbanTest extends AppTest {

    @Test
    public void checkRegistersANewBuyerAndRevealsTheOrderForm() throws Exception {
        FormKurban form = openForm(loginAmil());
        int before = server.requests.size();
        // With only a phone typed, the check is refused before any request, and the missing email
        // is what the toast reports.
        type(form, R.id.hpPemesan, "081377770001");
        form.findViewById(R.id.check).performClick();
        assertEquals("Email belum diisi", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requests.size());

        type(form, R.id.namaPemesan, "Rahmat Kurban");
        // Ticking cboxemailkurban lets the check pass without a typed email; the server then
        // stores an address built from the amil's name and ten digits.
        form.findViewById(R.id.cboxemailkurban).performClick();
        form.findViewById(R.id.check).performClick();
        // The order section becomes visible only after the check completes.
        waitFor(() -> form.findViewById(R.id.layhide).getVisibility() == View.VISIBLE);
        JSONObject buyer = server.find("muzaki", "nama", "Rahmat Kurban");
        // The NPWZ assigned by the server is shown in the form, trimmed of padding.
        assertEquals(buyer.getString("npwz"), text(form.findViewById(R.id.npwzKurban)).trim());
        assertTrue(buyer.getString("email").matches("AhmadAmil_\\d{10}@google\\.com"));
    }

    @Test
    public void sendChainsOrderCashInAndPaymentWithTheChosenDivisionAndNoDutyLocation() throws Exception {
        // This user's org is 1, so the order helper also picks a division.
        MainActivity home = login("relawan@pusat.test", "sandi123");
        FormKurban form = order(home, "081300000003", "3");
        // This user has no duty location, so a toast asks for one, yet the order still goes
        // through.
        assertTrue(ShadowToast.showedToast("MOHON DIISI LOKASI TUGAS"));
        // Three goats give 7,500,000, that is 2,500,000 each; two goats in the receipt test give
        // 5,000,000 at the same price.
        assertEquals("Rp.7,500,000", text(form.findViewById(R.id.total)).trim());
        int n = server.requests.size();
        // The last three requests must be the order save, the cash-in and the payment update, in
        // that order.
        assertEquals("POST api/pesan_kurban/ajax_simpan", server.requests.get(n - 3).get("request"));
        assertEquals("POST api/form_kas_masuk", server.requests.get(n - 2).get("request"));
        assertEquals("POST api/update_pembayaran/ajax_update", server.requests.get(n - 1).get("request"));
        JSONObject order = server.find("kurban", "npwz", "310000000003");
        assertTrue(order.getBoolean("lunas"));
        // The newest transaksi row is the cash-in just posted.
        JSONObject cash = server.table("transaksi").get(server.table("transaksi").size() - 1);
        assertEquals("310000000003", cash.getString("subjek"));
        // Picking the second division entry sends 52 as the division.
        assertEquals("52", cash.getString("divisi"));
        assertEquals("7500000", cash.getString("jumlah"));
        // With no duty location, the location goes out empty.
        assertEquals("", cash.getString("lokasi"));
        // The transaction number kept on the device is the server's with its slashes removed.
        assertEquals(cash.getString("no_transaksi").replace("/", ""),
                form.getSharedPreferences("isNmrKurban", 0).getString("no_transaksi", null));
        SharedPreferences inv = form.getSharedPreferences("invFromKurban", 0);
        assertEquals("7500000", inv.getString("jml_donasi", null));
        assertEquals("Keluarga Pemesan", inv.getString("atasnama", null));
        assertEquals("- Kas Konter Gerai", inv.getString("metode", null));
        next(form, BluetoothPrinterActivity.class);
    }

    @Test
    public void receiptPrintsTheOrderOnTheChosenPrinter() {
        pairPrinter();
        FormKurban form = order(loginAmil(), "081300000001", "2");
        BluetoothPrinterActivity printer = next(form, BluetoothPrinterActivity.class);
        // Before printing, the receipt screen shows the two-goat total as Rp.5,000,000.
        assertTrue(text(printer.findViewById(R.id.inv_jmldonasi)).contains("Rp.5,000,000"));
        printer.findViewById(R.id.btn_connect_bluetooth_device).performClick();
        choosePrinter(printer);
        printer.findViewById(R.id.btn_print).performClick();
        // The printed text formats the amount differently, with a space after Rp.
        waitFor(() -> printed().contains("Nama Pekurban : Keluarga Pemesan") && printed().contains("Rp. 5,000,000")
                && printed().contains("WA/SMS 081200000001"));
    }

    private static FormKurban openForm(MainActivity home) {
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_kurban));
        return next(home, FormKurban.class);
    }

    private static void type(FormKurban form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Opens a picker once its list has loaded, and chooses the entry at the position. */
    private static void pick(View field, int position) {
        // Each try taps the field and keeps the dialog only if its list holds more than position +
        // 1 entries, so position 0 needs at least two; otherwise the dialog is dismissed so the
        // next try opens a fresh one.
        waitFor(() -> {
            field.performClick();
            android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (((ListView) dialog.findViewById(R.id.listview1)).getCount() > position + 1) {
                return true;
            }
            dialog.dismiss();
            return false;
        });
        // The latest dialog is the one kept by the successful try.
        shadowOf((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview1)).performItemClick(position);
    }

    /** A whole order by a known buyer (by phone); org "1" picks "5.2 Divisi Retail". */
    private static FormKurban order(MainActivity home, String hp, String goats) {
        FormKurban form = openForm(home);
        // The org saved at login decides whether the division picker is shown when the form opens.
        if ("1".equals(home.getSharedPreferences("isLogin", 0).getString("org", null))) {
            // The division dialog uses listview2, and position 1 is its second entry.
            ListView divisions = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview2);
            shadowOf(divisions).performItemClick(1);
        }
        type(form, R.id.namaPemesan, "Pemesan Kurban");
        type(form, R.id.hpPemesan, hp);
        type(form, R.id.emailPemesan, "pemesan@mail.test");
        form.findViewById(R.id.check).performClick();
        // The order fields sit in the hidden section, so the check must finish before they are
        // filled.
        waitFor(() -> form.findViewById(R.id.layhide).getVisibility() == View.VISIBLE);
        pick(form.findViewById(R.id.kegiatan), 0);
        pick(form.findViewById(R.id.via), 0);
        type(form, R.id.atasNama, "Keluarga Pemesan");
        type(form, R.id.jmlhkambing, goats);
        form.findViewById(R.id.submitKasMasuk).performClick();
        // The submit chain runs over the network, so the helper waits until a next activity is
        // started; peek leaves it for the caller to take.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        return form;
    }
}
