/*
 * Exercises the event desk screens against the shared test server: the attendance kiosk with its
 * camera and typed-code inputs, the self re-registration scanner with its ID card and photo steps,
 * the badge, twin and e-invitation printer desks, and the queue setup form. Scans are fed straight
 * into handleResult as zxing Result objects, camera answers are returned through Robolectric
 * activity results, and printers are paired, chosen and then checked through the printed text.
 * Attendance is proven by a presensi_peserta row matching participant, event and session ids, and
 * participant changes by the peserta row, both read under the server's lock. Most flows pick an
 * event and a kegiatan in the kiosk's list dialogs first.
 */
package lite.simba.id.go.baznas.simbalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import lite.simba.id.go.baznas.simbalite.activity.FormAntrian;
import lite.simba.id.go.baznas.simbalite.activity.Input_Barcode;
import lite.simba.id.go.baznas.simbalite.activity.Input_KodeUndangan;
import lite.simba.id.go.baznas.simbalite.activity.MainActivity;
import lite.simba.id.go.baznas.simbalite.activity.MyCamera;
import lite.simba.id.go.baznas.simbalite.activity.ScanIDEvent;
import lite.simba.id.go.baznas.simbalite.activity.ScanRegUlang;
import lite.simba.id.go.baznas.simbalite.activity.ScanRegUlangSelft;
import lite.simba.id.go.baznas.simbalite.activity.ScanSesi1;
import lite.simba.id.go.baznas.simbalite.activity.Selft_Presensi;
import lite.simba.id.go.baznas.simbalite.activity.SignatureEvent;
import lite.simba.id.go.baznas.simbalite.activity.TakePictureFotoEvent;
import lite.simba.id.go.baznas.simbalite.print_idcard.BluetoothPrinterActivity;
import lite.simba.id.go.baznas.simbalite.print_idcard.BluetoothPrinterActivitySelft;

/** The event desk (kiosk, re-registration scans, badges, e-invitation, queue setup). */
public class EventDeskTest extends AppTest {

    @Test
    public void kioskNeedsAPickThenTakeCameraRecordsTheScannedParticipant() {
        MainActivity home = loginAmil();
        Selft_Presensi kiosk = open(home, R.id.nav_kiosk_presensi, Selft_Presensi.class);
        // Tapping the capture image before any event or kegiatan is picked is refused with a
        // toast.
        kiosk.findViewById(R.id.ivAttachment).performClick();
        assertEquals("Mohon pilih terlebih dahulu Event / Kegiatan", toast());
        pick(kiosk, R.id.event_list, "Kajian Zakat Ramadhan");
        pick(kiosk, R.id.hubungan_txt, "Sesi 1");
        // Input method 0 opens the camera scanner for the chosen session.
        ScanSesi1 scan = method(kiosk, 0, ScanSesi1.class);
        scan.handleResult(new Result("0701", null, null, BarcodeFormat.QR_CODE));
        toastIs("Sukses 0701");
        // The scanned text is the participant id; with "Sesi 1" picked it is recorded for event
        // "07" as session "01".
        assertTrue(attended("0701", "07", "01"));
    }

    @Test
    public void inputBarcodeRefusesAShortCodeAndPostsAGoodOne() {
        MainActivity home = loginAmil();
        Selft_Presensi kiosk = open(home, R.id.nav_kiosk_presensi, Selft_Presensi.class);
        pick(kiosk, R.id.event_list, "Kajian Zakat Ramadhan");
        pick(kiosk, R.id.hubungan_txt, "Sesi 2");
        Input_Barcode input = method(kiosk, 1, Input_Barcode.class);
        // The request count taken here shows the short code "P" is refused without any request
        // reaching the server.
        int before = server.requests.size();
        type(input, R.id.input_code, "P");
        input.findViewById(R.id.sendbarcode).performClick();
        assertEquals("Mohon masukan kode barcode dengan benar", toast());
        assertEquals(before, server.requests.size());
        type(input, R.id.input_code, "0702");
        input.findViewById(R.id.sendbarcode).performClick();
        // Code 0702 under "Sesi 2" is recorded as session "02".
        toastIs("Sukses");
        assertTrue(attended("0702", "07", "02"));
    }

    @Test
    public void selfScanRefusesALongCodeThenWelcomesAndRecordsTheParticipant() {
        ScanRegUlangSelft scan = suket(loginAmil());
        int before = server.requests.size();
        // The part before "|" has five characters here and the code is refused; idling the main
        // looper lets any posted work run before the request count is compared.
        scan.handleResult(new Result("07011|07", null, null, BarcodeFormat.QR_CODE));
        assertEquals("Mohon menggunakan qr code yang benar!", toast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, server.requests.size());
        scan.handleResult(new Result("0701|07", null, null, BarcodeFormat.QR_CODE));
        // One accepted scan records two attendance rows for event 07, sessions "50" and "09"; the
        // wait is on "50", after which "09" must already be present.
        waitFor(() -> attended("0701", "07", "50"));
        assertTrue(attended("0701", "07", "09"));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The welcome is spoken through TextToSpeech with the participant's name.
        assertEquals("Welcome Eka Putri", shadowOf(tts).getLastSpokenText());
        assertEquals("0701", scan.getSharedPreferences("scanEventshared", 0).getString("id_pesertaApiShared", null));
        // The ID card scanner starts only after a second of main looper time, carrying the
        // participant id as "idpeserta".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScanIDEvent.class.getName(), started.getComponent().getClassName());
        assertEquals("0701", started.getStringExtra("idpeserta"));
    }

    @Test
    public void idCardScanSavesTheCardThenTheCameraPhotoReachesTheDetail() {
        ScanRegUlangSelft self = suket(loginAmil());
        self.handleResult(new Result("0702|07", null, null, BarcodeFormat.QR_CODE));
        // Waits for the re-registration row, then a one-second idle lets the ID card scanner
        // start.
        waitFor(() -> attended("0702", "07", "50"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScanIDEvent idcard = next(self, ScanIDEvent.class);
        idcard.handleResult(new Result("KTP3171", null, null, BarcodeFormat.QR_CODE));
        // The scanned text is stored in the participant's peserta row as idcard.
        toastIs("ID Card KTP3171 tersimpan");
        assertEquals("KTP3171", row("0702").optString("idcard"));
        assertEquals("0702", idcard.getSharedPreferences("scanEventshared", 0).getString("id_pesertaApiShared", null));
        // Another second passes before the camera screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MyCamera camera = next(idcard, MyCamera.class);
        takePhoto(camera);
        // The saved photo name ends in ".jpg".
        waitFor(() -> row("0702").optString("foto").endsWith(".jpg"));
    }

    @Test
    public void reRegistrationScanPrintsTheScannedParticipantsSlip() {
        MainActivity home = loginAmil();
        Selft_Presensi kiosk = open(home, R.id.nav_kiosk_presensi, Selft_Presensi.class);
        pick(kiosk, R.id.event_list, "Kajian Zakat Ramadhan");
        pick(kiosk, R.id.hubungan_txt, "Sesi 1");
        // The printer is paired and connected through the badge desk first; connect checks the
        // connection on the HsBluetoothPrintDriver singleton, which the scanner then prints
        // through.
        pairPrinter();
        connect(open(home, R.id.nav_meja_badge, BluetoothPrinterActivity.class));
        ScanRegUlang scan = open(home, R.id.nav_regulang_cetak, ScanRegUlang.class);
        scan.handleResult(new Result("0701", null, null, BarcodeFormat.QR_CODE));
        // the answer is handled without holding up the screen: no pass of the main looper takes two seconds
        long[] last = {System.nanoTime()};
        long[] longest = {0};
        // Each poll records the gap since the previous one; a longest gap of 2,100,000,000 ns
        // would fail below with "2100 ms".
        waitFor(() -> {
            longest[0] = Math.max(longest[0], System.nanoTime() - last[0]);
            last[0] = System.nanoTime();
            return printed().contains("Eka Putri");
        });
        // 2000000000 ns is two seconds; the message reports the longest gap in milliseconds.
        assertTrue("the screen was held up " + longest[0] / 1000000 + " ms", longest[0] < 2000000000L);
        assertTrue(printed().contains("Masjid Al Ikhlas"));
        assertTrue(printed().contains("0701"));
    }

    @Test
    public void kioskLookupOpensTheTwinDeskWhichPrintsTheSlip() {
        MainActivity home = loginAmil();
        Selft_Presensi kiosk = open(home, R.id.nav_kiosk_presensi, Selft_Presensi.class);
        pick(kiosk, R.id.event_list, "Santunan Anak Yatim");
        // The "Registrasi Ulang" kegiatan reveals the typed-code layout lay3.
        pick(kiosk, R.id.hubungan_txt, "Registrasi Ulang");
        assertEquals(View.VISIBLE, kiosk.findViewById(R.id.lay3).getVisibility());
        type(kiosk, R.id.kodebarcode, "0801");
        pairPrinter();
        kiosk.findViewById(R.id.buttonkode).performClick();
        // The twin desk is started only after the lookup answers.
        waitFor(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
        BluetoothPrinterActivitySelft desk = next(kiosk, BluetoothPrinterActivitySelft.class);
        waitFor(() -> text(desk.findViewById(R.id.namapesertatxt)).contains("Gita Ayu"));
        connect(desk);
        // Printing from the twin desk records attendance for event 08, session 01.
        desk.findViewById(R.id.cashprint).performClick();
        // the slip starts with a 300x300 QR (11 KB)
        waitFor(() -> attended("0801", "08", "01") && printed().length() > 6000);
        waitFor(() -> printed().contains("Gita Ayu"));
        // Leaving the desk clears the stored participant id.
        desk.onBackPressed();
        assertNull(desk.getSharedPreferences("scanEventshared", 0).getString("id_pesertaApiShared", null));
    }

    @Test
    public void badgeDeskOpenedWithNoParticipantStoredStillPrints() {
        MainActivity home = loginAmil();
        pairPrinter();
        // No lookup has run, so the desk opens with no participant stored; its print must still
        // contain the print_line string resource.
        BluetoothPrinterActivity desk = open(home, R.id.nav_meja_badge, BluetoothPrinterActivity.class);
        connect(desk);
        desk.findViewById(R.id.cashprint).performClick();
        waitFor(() -> printed().contains(desk.getString(R.string.print_line)));
    }

    @Test
    public void badgeDeskShowsTheLastScanMarksAKitItemAndPrints() throws Exception {
        BluetoothPrinterActivity desk = badgeDeskAfterKioskLookup("0801");
        waitFor(() -> text(desk.findViewById(R.id.namapesertatxt)).contains("Gita Ayu")
                && desk.findViewById(R.id.souvenir).getVisibility() == View.VISIBLE);
        // The id line is trimmed before comparing, since the view text can carry surrounding
        // spaces.
        assertEquals("0801 - Komisi C | Bis 1 Bis 5", text(desk.findViewById(R.id.idpesertatxt)).trim());
        // The SPPD item is refused with a toast, while the ID card item is marked below.
        desk.findViewById(R.id.SPPD).performClick();
        assertEquals("Mohon Mengisi Perlengkapan Event di SIMBA Website", toast());
        desk.findViewById(R.id.idcard).performClick();
        // Once marked the item stops being clickable, and the peserta row's perlengkapan array
        // then lists it.
        waitFor(() -> !desk.findViewById(R.id.idcard).isClickable());
        assertTrue(row("0801").getJSONArray("perlengkapan").toString().contains("ID Card"));
        connect(desk);
        desk.findViewById(R.id.cashprint).performClick();
        // Printing here also records attendance for event 08, session 01.
        waitFor(() -> printed().contains("Gita Ayu") && attended("0801", "08", "01"));
    }

    @Test
    public void badgeDeskRetakesThePhotoAndTheSignatureOfItsParticipant() throws Exception {
        BluetoothPrinterActivity desk = badgeDeskAfterKioskLookup("0801");
        desk.findViewById(R.id.signaturepeserta).performClick();
        SignatureEvent sign = next(desk, SignatureEvent.class);
        // Saving an empty pad is refused.
        sign.findViewById(R.id.simpan_ttd).performClick();
        assertEquals("Mohon tanda tangan terlebih dahulu", toast());
        // The drawing view is the first child of the signature_pad container.
        View pad = ((ViewGroup) sign.findViewById(R.id.signature_pad)).getChildAt(0);
        // Three touch points: the one at x = 10 is sent as ACTION_DOWN and the other two as
        // ACTION_MOVE, drawing a stroke on the pad.
        for (int[] point : new int[][]{{10, 10}, {60, 40}, {120, 20}}) {
            long now = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, point[0] == 10 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, point[0], point[1], 0));
        }
        sign.findViewById(R.id.simpan_ttd).performClick();
        // The signature is saved under a ".png" name; the retaken photo below under a ".jpg" name.
        waitFor(() -> row("0801").optString("ttd").endsWith(".png"));
        desk.findViewById(R.id.fotopeserta).performClick();
        takePhoto(next(desk, TakePictureFotoEvent.class));
        waitFor(() -> row("0801").optString("foto").endsWith(".jpg"));
    }

    @Test
    public void invitationCodeIsCheckedLookedUpAndPrinted() {
        MainActivity home = loginAmil();
        Input_KodeUndangan code = open(home, R.id.nav_kode_undangan, Input_KodeUndangan.class);
        // "R123455678" is refused with the same toast as the kiosk input, while "0801" below is
        // accepted.
        type(code, R.id.input_code, "R123455678");
        code.findViewById(R.id.cetakforminput).performClick();
        assertEquals("Mohon masukan kode barcode dengan benar", toast());
        type(code, R.id.input_code, "0801");
        code.findViewById(R.id.cetakforminput).performClick();
        // The invitation screen is started after the lookup answers; the printer is paired before
        // that screen is followed.
        waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        pairPrinter();
        Activity invitation = next(code, lite.simba.id.go.baznas.simbalite.print_einvitation.BluetoothPrinterActivity.class);
        assertTrue(text(invitation.findViewById(R.id.namapesertatxt)).contains("Gita Ayu"));
        connect(invitation);
        invitation.findViewById(R.id.cashprint).performClick();
        // The slip carries the E-INVITATION heading, the participant's name and the venue.
        waitFor(() -> printed().contains("E-INVITATION") && printed().contains("Gita Ayu"));
        assertTrue(printed().contains("Panti Asuhan Cahaya"));
    }

    @Test
    public void queueSetupSavesTheEventAndOpensTheDeskShowingIt() {
        MainActivity home = loginAmil();
        FormAntrian form = open(home, R.id.nav_form_antrian, FormAntrian.class);
        type(form, R.id.namaAcara, "Tabligh Akbar");
        type(form, R.id.tempatTanggal, "Masjid Raya, 20-12-2026");
        pairPrinter();
        form.findViewById(R.id.submitPresensi).performClick();
        // The place-and-date text is saved as "tanggal" in isNamaAcara when the form is submitted.
        assertEquals("Masjid Raya, 20-12-2026", form.getSharedPreferences("isNamaAcara", 0).getString("tanggal", null));
        BluetoothPrinterActivity desk = next(form, BluetoothPrinterActivity.class);
        // The desk opened by the form shows the event name typed into it.
        assertEquals("Tabligh Akbar", ((TextView) desk.findViewById(R.id.namaacara)).getText().toString());
    }

    /** Opens a drawer entry and follows the screen it starts. */
    private static <T extends Activity> T open(MainActivity home, int item, Class<T> type) {
        // Selecting the drawer item starts an activity; next follows it and returns it as the
        // asked type.
        home.onNavigationItemSelected(new RoboMenuItem(item));
        return next(home, type);
    }

    /** Opens the kiosk's list dialog (events or kegiatan) and picks the row holding the name, once loaded. */
    private static void pick(Activity kiosk, int field, String name) {
        // The dialog's list fills after an answer, so the test waits until some row contains the
        // name; the position is looked up again for the click.
        kiosk.findViewById(field).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview1);
        waitFor(() -> position(list, name) >= 0);
        shadowOf(list).performItemClick(position(list, name));
    }

    /**
     * Compares each adapter item's String.valueOf with contains, so a partial name matches; the
     * first match wins and -1 means none.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the kiosk's capture image and picks an input method ("Take Camera" 0, "Input Barcode" 1). */
    private static <T extends Activity> T method(Selft_Presensi kiosk, int which, Class<T> type) {
        kiosk.findViewById(R.id.ivAttachment).performClick();
        // clickOnItem chooses the entry from the dialog's item list by index.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        return next(kiosk, type);
    }

    /** The kiosk on event 07's "SUKET" kegiatan, which opens the self re-registration scanner. */
    private static ScanRegUlangSelft suket(MainActivity home) {
        // With "SUKET" picked, tapping the capture image starts the self re-registration scanner,
        // which is returned.
        Selft_Presensi kiosk = open(home, R.id.nav_kiosk_presensi, Selft_Presensi.class);
        pick(kiosk, R.id.event_list, "Kajian Zakat Ramadhan");
        pick(kiosk, R.id.hubungan_txt, "SUKET");
        kiosk.findViewById(R.id.ivAttachment).performClick();
        return next(kiosk, ScanRegUlangSelft.class);
    }

    /** Looks a participant up at the kiosk's re-registration, then opens the badge desk with a paired printer. */
    private static BluetoothPrinterActivity badgeDeskAfterKioskLookup(String id) {
        // The lookup's started screen is not followed; the badge desk is opened from the drawer
        // afterwards and shows the participant the lookup stored.
        MainActivity home = loginAmil();
        Selft_Presensi kiosk = open(home, R.id.nav_kiosk_presensi, Selft_Presensi.class);
        pick(kiosk, R.id.event_list, "Santunan Anak Yatim");
        pick(kiosk, R.id.hubungan_txt, "Registrasi Ulang");
        type(kiosk, R.id.kodebarcode, id);
        kiosk.findViewById(R.id.buttonkode).performClick();
        waitFor(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
        pairPrinter();
        return open(home, R.id.nav_meja_badge, BluetoothPrinterActivity.class);
    }

    /**
     * Looks the participant up in the peserta table by "id" while holding the server's lock.
     */
    private static JSONObject row(String id) {
        synchronized (server) {
            return server.find("peserta", "id", id);
        }
    }

    /**
     * True only when one presensi_peserta row matches all three ids; the table is walked under the
     * server's lock.
     */
    private static boolean attended(String id, String event, String session) {
        synchronized (server) {
            for (JSONObject row : server.table("presensi_peserta")) {
                if (row.optString("id_peserta").equals(id) && row.optString("id_event").equals(event)
                        && row.optString("id_presensi").equals(session)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Waits because the toast appears only after the server answers.
     */
    private static void toastIs(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Answers the camera app that the screen started with a small photo. */
    private static void takePhoto(Activity screen) {
        // Reads the startActivityForResult intent the screen sent, then returns RESULT_OK with an
        // 8x8 ARGB bitmap under "data".
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, photo);
    }

    /** Connects a printer screen to the paired printer. */
    private static void connect(Activity screen) {
        // Clicks connect, then chooses the paired printer in the screen's device list.
        screen.findViewById(R.id.connectprint).performClick();
        choosePrinter(screen);
        // The connection is checked on the shared driver singleton, not on the screen.
        assertFalse(HsBluetoothPrintDriver.getInstance().IsNoConnection());
    }
}
