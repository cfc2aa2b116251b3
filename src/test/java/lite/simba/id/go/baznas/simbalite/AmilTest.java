/*
 * Drives the app's staff screens against the shared stub server: each test logs in as one staff
 * account, opens a screen from the home drawer or the ID card's menu, acts on its views and checks
 * the server's tables, the requests it received, toasts or the rows a list shows. setUp drops that
 * account's attendance rows first, so recorded() sees only rows the test itself caused. Tests that
 * open the ID card give it a location fix with gps() beforehand. Waiting goes through the base
 * class helpers, which run the main looper until a condition holds or 30 seconds pass.
 */
package lite.simba.id.go.baznas.simbalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.activity.Activity_Form_Health_Check;
import lite.simba.id.go.baznas.simbalite.activity.FormAktifitasHarian;
import lite.simba.id.go.baznas.simbalite.activity.IdcardAmil;
import lite.simba.id.go.baznas.simbalite.activity.MainActivity;
import lite.simba.id.go.baznas.simbalite.activity.QrCodeCheck;
import lite.simba.id.go.baznas.simbalite.activity.ScanPresensi;

/** The staff ID card, check-in, check-in QR, attendance lists, the door scanner and the daily checks. */
public class AmilTest extends AppTest {

    /**
     * Email of the logged-in account; it is the id_amil that setUp and recorded() match and the
     * email expected inside the check-in QR.
     */
    private static final String AMIL = "amil@lembaga.test";
    private MainActivity home;

    @Before
    public void setUp() {
        // Every media source reports a 200 ms duration with no preparation delay, so players
        // started by the screens can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        server.table("presensi_amil").removeIf(row -> row.optString("id_amil").equals(AMIL));
        home = loginAmil();
        // login() also returns on a toast, so waiting for the drawer here makes a failed login
        // time out in setUp.
        waitFor(() -> home.findViewById(R.id.nav_view) != null);
    }

    /** Location allowed, with a GPS fix at the given place. */
    private static void gps(double lat, double lon) {
        // Both fine and coarse location permission are granted on the application, and the GPS
        // provider is enabled before its last known fix is set.
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Opens the ID card from the drawer and waits for its office list. */
    private IdcardAmil idCard() {
        // Counted before the drawer click, so the three requests the card sends on opening are all
        // included in the wait below.
        int before = server.requests.size();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_idcard));
        IdcardAmil card = next(home, IdcardAmil.class);
        // Returns once the server has received three more requests and the main looper has been
        // idled once more.
        waitForRequests(before, 3);
        return card;
    }

    private static String rows(RecyclerView list) {
        // A RecyclerView creates row views only during layout, so it is measured and laid out at a
        // fixed 1080x4000 before its text is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return text(list);
    }

    private static void pick(int position) {
        // Positions are zero-based in the list of the most recently shown dialog.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview1);
        shadowOf(list).performItemClick(position);
    }

    private static JSONObject last(String table) {
        waitFor(() -> !server.table(table).isEmpty());
        // Waits for at least one row, then returns the row added last.
        return server.table(table).get(server.table(table).size() - 1);
    }

    private static boolean recorded(String note) {
        // Prefix match on note, so a note such as "Button Id |lat|lon..." matches "Button Id
        // |lat|lon".
        return server.table("presensi_amil").stream().anyMatch(r -> r.optString("id_amil").equals(AMIL)
                && r.optString("note").startsWith(note));
    }

    @Test
    public void idCardShowsTheProfileAndTheDownloadedPhoto() {
        // the device's shared storage holds the public Pictures folder, as on a phone
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // The profile's photo path points at a file on the stub server, whose GET request is
        // checked at the end.
        home.getSharedPreferences("detailProfile", 0).edit()
                .putString("foto_path", server.baseUrl() + "uploads/foto_amil.bmp").commit();
        gps(-6.1862, 106.8341);
        IdcardAmil card = idCard();
        String shown = text(card.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Ahmad Amil") && shown.contains("317100000001") && shown.contains("Lembaga Zakat Kota"));
        // The downloaded photo is expected under Pictures/picFolder; waiting for a non-empty
        // length covers a write still in progress.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picFolder/UniqueFileName.jpg");
        waitFor(() -> saved.length() > 0);
        assertTrue(server.requests.stream().anyMatch(r -> r.get("request").equals("GET uploads/foto_amil.bmp")));
    }

    @Test
    public void checkInNearTheSecondOfficeThenConfirmsASecondCheckIn() {
        gps(-6.2251, 106.9001);
        IdcardAmil card = idCard();
        card.findViewById(R.id.fingerprint).performClick();
        // The note starts with "Button Id |" followed by the fix's latitude and longitude
        // separated by "|".
        waitFor(() -> recorded("Button Id |-6.2251|106.9001"));
        assertEquals("Terima kasih, presensi tercatat", toast());
        // The card finishes after a recorded check-in, so the second idCard() opens a new one.
        waitFor(card::isFinishing);

        card = idCard();
        card.findViewById(R.id.fingerprint).performClick();
        // With a check-in already stored, the second click asks in a dialog instead of recording
        // at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Anda sudah melakukan presensi, apakah ingin melanjutkan presensi ?", shadowOf(asked).getMessage().toString());
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming still records, and that row carries konfirmasi "tidak".
        waitFor(() -> server.table("presensi_amil").stream().anyMatch(r -> r.optString("konfirmasi").equals("tidak")));
    }

    @Test
    public void checkInFarFromEveryOfficeIsRefused() {
        gps(-7.7956, 110.3695);
        IdcardAmil card = idCard();
        int before = server.requests.size();
        card.findViewById(R.id.fingerprint).performClick();
        assertEquals("Maaf, anda diluar radius.", toast());
        // The refusal happens on the device: the request count is unchanged after the click.
        assertEquals(before, server.requests.size());
    }

    @Test
    public void photoOpensTheCheckInQrOfTheServersText() throws Exception {
        gps(-6.1862, 106.8341);
        IdcardAmil card = idCard();
        card.findViewById(R.id.barcodeAmilIdcard).performClick();
        Intent started;
        // The card may start other activities first, so started intents are taken off the queue
        // until the QrCodeCheck one.
        do {
            started = shadowOf(card).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(QrCodeCheck.class.getName()));
        QrCodeCheck qr = Robolectric.buildActivity(QrCodeCheck.class, started).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imgQrCode)).getDrawable()).getBitmap();
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        // ZXing decodes the bitmap actually shown; its text is JSON whose smblt array's first
        // entry carries the account's email.
        Result read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels))));
        assertEquals(AMIL, new JSONObject(read.getText()).getJSONArray("smblt").getJSONObject(0).getString("email"));
    }

    @Test
    public void monthlyAttendanceOfThePickedMonthAndYear() {
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // Two rows on 5 March of this year, one in the morning and one in the evening, so both IN
        // and OUT lines appear.
        server.table("presensi_amil").add(new JSONObject(Map.of("id_amil", AMIL, "tanggal", year + "-03-05", "jam", "07:45:00")));
        server.table("presensi_amil").add(new JSONObject(Map.of("id_amil", AMIL, "tanggal", year + "-03-05", "jam", "17:30:00")));
        gps(-6.1862, 106.8341);
        IdcardAmil card = idCard();
        card.onOptionsItemSelected(new RoboMenuItem(R.id.presensi));
        // Runs the work the menu item posted on the main looper before the year and month views
        // are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        card.findViewById(R.id.tahunPresensiAmil).performClick();
        pick(0);
        // Counted after the year pick, so server.requests.get(before) is the request sent for the
        // month pick.
        int before = server.requests.size();
        card.findViewById(R.id.bulanPresensiAmil).performClick();
        // Position 2 is March: the request's bulan is checked to be "03" below, so positions count
        // from January at 0.
        pick(2);
        waitForRequests(before, 1);
        RecyclerView list = card.findViewById(R.id.recycler_view_presensi);
        // The morning time is shown as "IN ..., early" and the evening one as "OUT ..., overtime".
        waitFor(() -> rows(list).contains("IN : 07:45:00, early"));
        assertTrue(rows(list).contains("OUT : 17:30:00, overtime"));
        assertEquals("03", server.requests.get(before).get("bulan"));
    }

    @Test
    public void monthlyAttendanceFailuresSayItAndAnAnswerAfterLeavingIsDropped() throws Exception {
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        // Days 10 to 24 give 15 rows in the current month, which the first page must show in full.
        for (int day = 10; day < 25; day++) {
            server.table("presensi_amil").add(new JSONObject(Map.of("id_amil", AMIL, "tanggal", month + "-" + day, "jam", "07:45:00")));
        }
        gps(-6.1862, 106.8341);
        IdcardAmil card = idCard();
        card.onOptionsItemSelected(new RoboMenuItem(R.id.presensi));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = card.findViewById(R.id.recycler_view_presensi);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
        // a picked year empties the list, and a scroll then finds it empty
        card.findViewById(R.id.tahunPresensiAmil).performClick();
        pick(0);
        list.scrollBy(0, 5000);
        // Every request from here fails, as with no network, until online() is called again.
        offline();
        card.findViewById(R.id.bulanPresensiAmil).performClick();
        pick(2);
        waitFor(() -> ShadowToast.showedToast("Periksa Koneksi Internet Anda...!"));
        // The failed month request closes its progress dialog instead of leaving it up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The fragment's swipe container must also report a failed swipe and stop its spinner.
        failedSwipeSaysItAndStopsTheSpinner(card.getSupportFragmentManager().findFragmentById(R.id.content_framemain_id)
                .getView().findViewById(R.id.swipe_container));

        // the list is left before the answer (here: the key has meanwhile expired) comes
        synchronized (server) {
            card.findViewById(R.id.bulanPresensiAmil).performClick();
            pick(3);
            // The account's smbkey in the server's users table is changed before the month request
            // can be answered.
            server.find("users", "email", AMIL).put("smbkey", "expired");
            // commitNow removes the fragment at once, so the answer to the month request arrives
            // after the list is gone.
            card.getSupportFragmentManager().beginTransaction()
                    .remove(card.getSupportFragmentManager().findFragmentById(R.id.content_framemain_id)).commitNow();
        }
        // Any exception thrown while the late answer is handled on the main looper surfaces here
        // and fails the test.
        waitForAnswers();
    }

    @Test
    public void dailyActivityIsPostedWithItsAttendanceNote() {
        gps(-6.1862, 106.8341);
        IdcardAmil card = idCard();
        card.onOptionsItemSelected(new RoboMenuItem(R.id.inputactivitas));
        FormAktifitasHarian form = next(card, FormAktifitasHarian.class);
        ((EditText) form.findViewById(R.id.aktifitasharian)).setText("Verifikasi mustahik di Cempaka Putih");
        // The typed text must reach the aktifitas_harian table, and a separate attendance row with
        // a note starting "Aktifitas Harian" must be recorded.
        form.findViewById(R.id.submitPresensi).performClick();
        waitFor(() -> last("aktifitas_harian").optString("aktivitas").equals("Verifikasi mustahik di Cempaka Putih"));
        waitFor(() -> recorded("Aktifitas Harian"));
    }

    @Test
    public void supervisorSeesTodaysSubordinatesThenOneAmilsPickedMonth() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // A check-in for another account today, which must appear in the supervisor's list of
        // subordinates.
        server.table("presensi_amil").add(new JSONObject(Map.of("id_amil", "staf1@lembaga.test", "tanggal", today, "jam", "07:30:00")));
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_supervisi));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.recycler_view_presensi);
        // The amil picker starts at "-"; text() ends each view's text with a newline, hence "-\n".
        waitFor(() -> rows(list).contains("Rina Staf") && text(home.findViewById(R.id.amilPresensiSupervisi)).equals("-\n"));
        assertTrue(rows(list).contains("Budi Staf\nIN : 07:30:00, early"));

        home.findViewById(R.id.amilPresensiSupervisi).performClick();
        pick(0);
        // The pick sends requests of its own; waiting for all answers keeps a late one from
        // redrawing the list after the search below.
        waitForAnswers();
        home.findViewById(R.id.searchSupervisiPresensi).performClick();
        String day = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        // After the search the rows show dates as dd/MM/yyyy rather than names.
        waitFor(() -> rows(list).contains(day + "\nIN : 07:30:00, early"));

        Calendar other = Calendar.getInstance();
        // Day 9 is set before the month so the change cannot roll over; day 31 moved into a 30-day
        // month would.
        other.set(Calendar.DAY_OF_MONTH, 9);
        // Adding 6 modulo 12 never gives the current month: month index 2 (March) becomes 8
        // (September), and 9 becomes 3.
        other.set(Calendar.MONTH, (other.get(Calendar.MONTH) + 6) % 12); // a month of this year, not this one
        server.table("presensi_amil").add(new JSONObject(Map.of("id_amil", "staf1@lembaga.test",
                "tanggal", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(other.getTime()), "jam", "07:30:00")));
        home.findViewById(R.id.bulanPresensiAmil).performClick();
        // The month list's positions line up with Calendar's zero-based months.
        pick(other.get(Calendar.MONTH));
        waitForAnswers();
        String shown = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(other.getTime());
        assertTrue(rows(list).contains(shown + "\nIN : 07:30:00, early")); // the pick alone shows the amil's month
        home.findViewById(R.id.searchSupervisiPresensi).performClick();
        // The search then keeps the picked month's row and drops today's.
        waitFor(() -> rows(list).contains(shown + "\nIN : 07:30:00, early") && !rows(list).contains(day));

        // Same day and month one year earlier; the year field opens a date picker instead of a
        // list.
        other.add(Calendar.YEAR, -1);
        server.table("presensi_amil").add(new JSONObject(Map.of("id_amil", "staf1@lembaga.test",
                "tanggal", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(other.getTime()), "jam", "07:30:00")));
        home.findViewById(R.id.tahunPresensiAmil).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(other.get(Calendar.YEAR), other.get(Calendar.MONTH), 9);
        // Only the year of the picked date is relevant here; confirming with the positive button
        // applies it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        home.findViewById(R.id.searchSupervisiPresensi).performClick();
        String lastYear = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(other.getTime());
        // Searching again shows last year's row and no longer the row of this year's picked month.
        waitFor(() -> rows(list).contains(lastYear + "\nIN : 07:30:00, early") && !rows(list).contains(shown));
    }

    @Test
    public void doorScannerRecordsTheStaffQrAndThePlainIdCard() {
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_scan_presensi));
        ScanPresensi scan = next(home, ScanPresensi.class);
        // The timestamp uses a 12-hour clock with AM or PM in the US locale, the same form the
        // scanner compares against.
        String now = new SimpleDateFormat("hh:mm:ss aa", Locale.US).format(new Date());
        scan.handleResult(new Result("{\"smblt\":[{\"code\":\"1-17\",\"imei\":\"1\",\"timestamp\":\"" + now
                + "\",\"email\":\"" + AMIL + "\",\"nra\":\"317100000001\"}]}", null, null, BarcodeFormat.QR_CODE));
        waitFor(() -> recorded("qrcode"));
        scan.handleResult(new Result("317100000001", null, null, BarcodeFormat.QR_CODE));
        waitFor(() -> recorded("barcode"));
    }

    @Test
    public void doorScannerRefusesAnOldQr() {
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_scan_presensi));
        ScanPresensi scan = next(home, ScanPresensi.class);
        // A timestamp 125 seconds (2 min 5 s) old must be refused with a toast.
        String old = new SimpleDateFormat("hh:mm:ss aa", Locale.US).format(new Date(System.currentTimeMillis() - 125000));
        scan.handleResult(new Result("{\"smblt\":[{\"code\":\"1-17\",\"imei\":\"1\",\"timestamp\":\"" + old
                + "\",\"email\":\"" + AMIL + "\",\"nra\":\"317100000001\"}]}", null, null, BarcodeFormat.QR_CODE));
        assertEquals("Sorry QRCode Expired", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void healthCheckNeedsEveryAnswerThenPostsWithTheAttendanceNote() {
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_health_check));
        Activity_Form_Health_Check form = next(home, Activity_Form_Health_Check.class);
        int before = server.requests.size();
        // Submitting with nothing answered shows a toast and sends no request.
        form.findViewById(R.id.submitQuestionHealthCheck).performClick();
        assertEquals("Pertanyaan terlewat, cek kembali!", toast());
        assertEquals(before, server.requests.size());

        // Seven yes-choices and a temperature are entered before the submit; a chosen yes is
        // stored as "1".
        for (int id : new int[]{R.id.checkqy1, R.id.checkqy2, R.id.checkqy4, R.id.checkqy7, R.id.checkqy10, R.id.checkqy13, R.id.checkqy14}) {
            form.findViewById(id).performClick();
        }
        ((EditText) form.findViewById(R.id.checkq3)).setText("36.5");
        form.findViewById(R.id.submitQuestionHealthCheck).performClick();
        waitFor(() -> last("daily_check").optString("a3").equals("36.5"));
        assertEquals("1", last("daily_check").optString("a14"));
        waitFor(() -> recorded("Healthy Check"));
    }

    @Test
    public void healthCheckAnsweredBeforeARotationIsPostedAfterIt() {
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_health_check));
        ActivityController<Activity_Form_Health_Check> form =
                Robolectric.buildActivity(Activity_Form_Health_Check.class, shadowOf(home).getNextStartedActivity()).setup();
        // checkqn4 picks "no" for question 4, so a4 must arrive as "0".
        for (int id : new int[]{R.id.checkqy1, R.id.checkqy2, R.id.checkqn4, R.id.checkqy7, R.id.checkqy10, R.id.checkqy13, R.id.checkqy14}) {
            form.get().findViewById(id).performClick();
        }
        int before = server.table("daily_check").size();
        // recreate() rebuilds the activity as on a rotation; the choices must survive it for the
        // submit to pass its check.
        form.recreate();
        form.get().findViewById(R.id.submitQuestionHealthCheck).performClick();
        waitFor(() -> server.table("daily_check").size() == before + 1);
        // a1 is "1", a4 is "0" and b17 is empty, which gives "1 0 " after joining the three with
        // spaces.
        assertEquals("1 0 ", last("daily_check").optString("a1") + " " + last("daily_check").optString("a4") + " " + last("daily_check").optString("b17"));
    }
}
