/*
 * Tests the amil's office visits: requesting a visit, listing visits, and the check-in and
 * check-out scans with their temperature forms. Each test starts from a fresh login after the
 * amil's rows are removed from the stub server's kehadiran_kantor and presensi_amil tables, so no
 * earlier test leaves visits or attendance behind. visit seeds a row directly, visits opens the
 * list and lays it out at a fixed size so its row views exist, and last waits for a table to have
 * rows and returns the newest. Results are checked in the server's tables, toasts, loaded URLs and
 * the screens started next.
 */
package lite.simba.id.go.baznas.simbalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.activity.Activity_Form_Office_Check;
import lite.simba.id.go.baznas.simbalite.activity.CbSuhu;
import lite.simba.id.go.baznas.simbalite.activity.FormKedatanganKantor;
import lite.simba.id.go.baznas.simbalite.activity.MainActivity;
import lite.simba.id.go.baznas.simbalite.activity.ScanCekOffice;
import lite.simba.id.go.baznas.simbalite.activity.ScanCheckOut;
import lite.simba.id.go.baznas.simbalite.activity.WebviewSuratTugas;

/** Requests to come to the office, their list, the office scans and the temperature checks. */
public class OfficeTest extends AppTest {

    /**
     * The login account; seeded and cleaned rows are matched by this email.
     */
    private static final String AMIL = "amil@lembaga.test";
    /** The office QR of organisation 3171: Base64 (with its line end) of an 11-character prefix and the code. */
    private static final String OFFICE_QR = Base64.encodeToString("KANTOR-0001".concat("3171").getBytes(), Base64.DEFAULT);
    /**
     * Set in setUp after the login and used by every test.
     */
    private MainActivity home;

    @Before
    public void setUp() {
        // Removing this amil's rows keeps earlier visits out of the list and out of what last
        // returns.
        server.table("kehadiran_kantor").removeIf(row -> row.optString("email").equals(AMIL));
        server.table("presensi_amil").removeIf(row -> row.optString("id_amil").equals(AMIL));
        home = loginAmil();
        waitFor(() -> home.findViewById(R.id.nav_view) != null);
    }

    /** A visit of the amil as the server keeps it, with the status HRD gave it. */
    private static void visit(String id, String tanggal, String status) {
        // The row goes straight into the stub table, without a request.
        server.table("kehadiran_kantor").add(new JSONObject(Map.of("id", id, "email", AMIL, "org", "3171",
                "tanggal", tanggal, "keperluan", "Rapat koordinasi", "status", status)));
    }

    private static String today() {
        // Same date format as the visit rows, so a seeded visit can fall on the current day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Opens the visits list from the drawer and returns the row views once they are shown. */
    private RecyclerView visits() {
        int before = server.requests.size();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_list_kedatangan));
        // The list is loaded by one request, and its rows are waited for after that.
        waitForRequests(before, 1);
        RecyclerView list = home.findViewById(R.id.recycler_view_kedatangan);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // RecyclerView creates row views only once it is laid out, so it is measured and laid out
        // at 1080 by 4000 pixels; findViewById can then reach the buttons inside the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static JSONObject last(String table) {
        waitFor(() -> !server.table(table).isEmpty());
        // The newest row is the last one in the table.
        return server.table(table).get(server.table(table).size() - 1);
    }

    @Test
    public void requestAVisitNeedsTheChecksThenPostsItForTheDate() throws Exception {
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_form_kedatangan));
        FormKedatanganKantor form = next(home, FormKedatanganKantor.class);
        ((EditText) form.findViewById(R.id.keperluankantor)).setText("Ambil berkas mustahik");
        ((EditText) form.findViewById(R.id.transportasi)).setText("Motor");
        int before = server.requests.size();
        form.findViewById(R.id.submitformkeperluankantor).performClick();
        // Without the first confirmation box ticked, the form refuses with a toast and sends
        // nothing.
        assertEquals("Pertanyaan terlewat, cek kembali!", toast());
        assertEquals(before, server.requests.size());

        form.findViewById(R.id.checkqy1).performClick();
        form.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 11 is December, which is why 2026-12-28 is expected below.
        picker.updateDate(2026, 11, 28);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending main-thread work is run so the chosen date is in the form before submitting.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        form.findViewById(R.id.submitformkeperluankantor).performClick();
        waitFor(() -> server.table("kehadiran_kantor").stream().anyMatch(r -> r.optString("email").equals(AMIL)));
        JSONObject stored = last("kehadiran_kantor");
        assertEquals("2026-12-28", stored.getString("tanggal"));
        assertEquals("Ambil berkas mustahik", stored.getString("keperluan"));
        // A visit to the office itself is sent with ke_kantor 1.
        assertEquals("1", stored.getString("ke_kantor"));
        waitFor(() -> "Pengajuan terkirim, menunggu persetujuan".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void visitAwayFromTheOfficeIsSentAsSuchAfterARotation() throws Exception {
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_form_kedatangan));
        // The controller is kept so the screen can be recreated, as a rotation would.
        ActivityController<FormKedatanganKantor> screen =
                Robolectric.buildActivity(FormKedatanganKantor.class, shadowOf(home).getNextStartedActivity()).setup();
        FormKedatanganKantor form = screen.get();
        form.findViewById(R.id.checkqy1).performClick();
        // Ticking checkqy2 as well makes it a visit away from the office, whose destination is
        // sent as alamat.
        form.findViewById(R.id.checkqy2).performClick();
        ((EditText) form.findViewById(R.id.keperluankantor)).setText("Rapat di kantor cabang");
        ((EditText) form.findViewById(R.id.transportasi)).setText("Mobil");
        ((EditText) form.findViewById(R.id.tujuanluarkantor)).setText("Kantor cabang Bekasi");
        // The ticks and texts entered before the recreation must survive it, since the submit
        // below relies on them.
        FormKedatanganKantor turned = screen.recreate().get();
        turned.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 29);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        turned.findViewById(R.id.submitformkeperluankantor).performClick();
        // Either toast ends the wait, so a server error shows up as a failed assertion instead of
        // a timeout.
        waitFor(() -> ShadowToast.showedToast("Pengajuan terkirim, menunggu persetujuan")
                || ShadowToast.showedToast("Error, silahkan request kembali"));
        assertTrue(ShadowToast.showedToast("Pengajuan terkirim, menunggu persetujuan"));
        JSONObject stored = last("kehadiran_kantor");
        assertEquals("0", stored.getString("ke_kantor"));
        assertEquals("Kantor cabang Bekasi", stored.getString("alamat"));
    }

    @Test
    public void myVisitsListCancelsAPendingRequest() throws Exception {
        visit("41", "2026-12-28", "request");
        RecyclerView list = visits();
        // A pending row shows the id and date, the purpose, the status and a Cancel action.
        assertTrue(text(list), text(list).contains("41 - 2026-12-28\nRapat koordinasi\nrequest\nCancel"));
        list.findViewById(R.id.cancelRequest).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancel sets the row's status to batal on the server.
        waitFor(() -> "batal".equals(server.table("kehadiran_kantor").get(server.table("kehadiran_kantor").size() - 1).optString("status")));
        assertEquals("Sukses Cancel", toast());
    }

    @Test
    public void approvedVisitOpensItsTravelLetterThroughTheServer() {
        visit("42", "2026-12-30", "approved");
        RecyclerView list = visits();
        list.findViewById(R.id.cetaksurat).performClick();
        WebviewSuratTugas letter = next(home, WebviewSuratTugas.class);
        WebView web = letter.findViewById(R.id.webSuratTugas);
        // The travel letter is loaded from the server's PDF address with the visit id and the
        // organisation.
        assertEquals(server.baseUrl() + "amil/pdf_surat_jalan/?id=42&org=3171", shadowOf(web).getLastLoadedUrl());
        list.findViewById(R.id.checkin).performClick();
        // Check-in is refused because this visit's date is not today.
        assertEquals("Silahkan memilih tanggal yang benar", toast());
    }

    @Test
    public void scanInOnTheVisitDateThenTheOfficeCheckShowsTheTemperature() throws Exception {
        visit("43", today(), "approved");
        RecyclerView list = visits();
        // An approved visit for today offers the letter, scan-in and scan-out actions.
        assertTrue(text(list), text(list).contains("Cetak Surat Tugas\nScan Masuk\nScan Pulang"));
        list.findViewById(R.id.checkin).performClick();
        ScanCekOffice scan = next(home, ScanCekOffice.class);
        // A code of the right shape but for organisation 3100 is refused, since this amil belongs
        // to 3171.
        scan.handleResult(new Result(Base64.encodeToString("KANTOR-0001".concat("3100").getBytes(), Base64.DEFAULT), null, null, BarcodeFormat.QR_CODE));
        assertEquals("Scan barcode yang sesuai !", toast());
        // Toasts are reset so the next assertion can only pass on a new toast.
        ShadowToast.reset();
        scan.handleResult(new Result("12345", null, null, BarcodeFormat.QR_CODE)); // a plain code, not Base64
        assertEquals("Scan barcode yang sesuai !", toast());
        // The matching office code opens the office health check form.
        scan.handleResult(new Result(OFFICE_QR, null, null, BarcodeFormat.QR_CODE));
        Activity_Form_Office_Check form = next(scan, Activity_Form_Office_Check.class);

        // Every question box is ticked; checkqy5 is not among them, because question five is the
        // temperature typed into checkq5.
        for (int id : new int[]{R.id.checkqy1, R.id.checkqy2, R.id.checkqy3, R.id.checkqy4, R.id.checkqy6, R.id.checkqy7, R.id.checkqy8,
                R.id.checkqy9, R.id.checkqy10, R.id.checkqy11, R.id.checkqy12, R.id.checkqy13, R.id.checkqy14, R.id.checkqy15}) {
            form.findViewById(id).performClick();
        }
        ((EditText) form.findViewById(R.id.checkq5)).setText("36.6");
        form.findViewById(R.id.submitQuestionHealthCheck).performClick();
        // The form closes itself once its post has finished.
        waitFor(form::isFinishing);
        // A ticked box is stored as ya, here under a14.
        assertEquals("ya", last("office_check").getString("a14"));
        CbSuhu result = next(form, CbSuhu.class);
        // The result screen reports 36.6 as a normal temperature.
        assertTrue(text(result.getWindow().getDecorView()).contains("36.6 \u00B0C\nSuhu normal"));
        // The office check also records an attendance row with its own note.
        waitFor(() -> server.table("presensi_amil").stream().anyMatch(r -> r.optString("note").equals("Form Check Office")));
    }

    @Test
    public void scanOutAfterTheDaysCheckInAsksTheTemperatureThenRecordsTheCheckOut() throws Exception {
        // A check-in for today is seeded, since check-out follows the day's check-in.
        server.table("presensi_amil").add(new JSONObject(Map.of("id_amil", AMIL, "tanggal", today(), "jam", "07:30:00",
                "note", "Button Id |-6.1862|106.8341", "konfirmasi", "ya")));
        visit("44", today(), "approved");
        RecyclerView list = visits();
        list.findViewById(R.id.checkout).performClick();
        ScanCheckOut scan = next(home, ScanCheckOut.class);
        scan.handleResult(new Result(OFFICE_QR, null, null, BarcodeFormat.QR_CODE));
        Dialog asked = ShadowDialog.getLatestDialog();
        ((EditText) asked.findViewById(R.id.suhupulang)).setText("3");
        asked.findViewById(R.id.submitSuhuPulang).performClick();
        assertEquals("Suhu tidak valid", toast());

        ((EditText) asked.findViewById(R.id.suhupulang)).setText("37.8");
        asked.findViewById(R.id.submitSuhuPulang).performClick();
        waitFor(scan::isFinishing);
        // The check-out temperature is stored in suhu_pulang under the amil's email.
        assertEquals(AMIL, last("suhu_pulang").getString("email"));
        CbSuhu result = next(scan, CbSuhu.class);
        // The result screen reports 37.8 as a high temperature.
        assertTrue(text(result.getWindow().getDecorView()).contains("37.8 \u00B0C\nSuhu tinggi"));
        // The check-out is also recorded as an attendance row.
        waitFor(() -> server.table("presensi_amil").stream().anyMatch(r -> r.optString("note").equals("Suhu Check Out")));
    }
}
