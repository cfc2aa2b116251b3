package lite.simba.id.go.baznas.simbalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lite.simba.id.go.baznas.simbalite.activity.FormPickup;
import lite.simba.id.go.baznas.simbalite.activity.FormPresensi;
import lite.simba.id.go.baznas.simbalite.activity.FormRequest;
import lite.simba.id.go.baznas.simbalite.activity.FormUploadSetor;
import lite.simba.id.go.baznas.simbalite.activity.MainActivity;
import lite.simba.id.go.baznas.simbalite.fragment.MainTabVo;
import lite.simba.id.go.baznas.simbalite.fragment.PickupVo;
import lite.simba.id.go.baznas.simbalite.fragment.PresensiVo;
import lite.simba.id.go.baznas.simbalite.fragment.RequestVo;

/** The event volunteer's home (MainTabVo): attendance, requests and deposits. */
public class VolunteerTest extends AppTest {

    /** The device has a GPS fix and location permission. */
    @Before
    public void gps() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.1754);
        fix.setLongitude(106.8272);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void drawerEntryShowsTheVolunteerTabs() {
        MainActivity home = volunteerHome("amil@lembaga.test", "rahasia");
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_framemain) instanceof MainTabVo);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Presensi", tabs.getTabAt(0).getText());
        assertEquals("Request", tabs.getTabAt(1).getText());
        assertEquals("Deposit", tabs.getTabAt(2).getText());
        assertTrue(text(rows(home, PresensiVo.class)).contains("2026-12-14 | 07:58 | 16:02"));
    }

    @Test
    public void checkOutClosesTodaysCheckIn() throws Exception {
        JSONObject open = checkedIn("CO-1", "07:30:00", "Konter Lapangan Banteng", "2");
        MainActivity home = volunteerHome("amil@lembaga.test", "rahasia");
        View row = row(rows(home, PresensiVo.class), "Konter Lapangan Banteng", today() + " | 07:30");
        row.performClick();
        row.findViewById(R.id.lay_checkout).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.showedToast("Sukses Checkout"));
        assertEquals("out", open.getString("status"));
        assertEquals("-6.1754", open.getString("latitude_out"));
    }

    @Test
    public void checkOutButtonWorksWithoutTappingTheRowFirst() throws Exception {
        JSONObject open = checkedIn("CO-2", "07:30:00", "Konter Lapangan Banteng", "2");
        MainActivity home = volunteerHome("amil@lembaga.test", "rahasia");
        row(rows(home, PresensiVo.class), "Konter Lapangan Banteng", today() + " | 07:30")
                .findViewById(R.id.lay_checkout).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.showedToast("Sukses Checkout"));
        assertEquals("out", open.getString("status"));
    }

    @Test
    public void checkInAtAChosenCounterStoresItsLocation() throws Exception {
        MainActivity home = volunteerHome("amil@lembaga.test", "rahasia");
        page(home, PresensiVo.class).getView().findViewById(R.id.fabAddpresensi).performClick();
        FormPresensi form = chooseFrom(next(home, FormPresensi.class), R.id.lokasi_konter, "Konter Masjid Agung");
        ((EditText) form.findViewById(R.id.ketKas)).setText("shift pagi");
        form.findViewById(R.id.submitPresensi).performClick();
        waitFor(() -> ShadowToast.showedToast("Sukses"));
        assertTrue(!form.isFinishing());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        assertEquals("1", form.getSharedPreferences("idLocationSucces", 0).getString("locationid", null));
        JSONObject row = last("presensi_vo");
        assertEquals("in", row.getString("status"));
        assertEquals("106.8272", row.getString("longitude"));
        assertEquals("shift pagi notes ci imei000000000000001", row.getString("catatan"));
    }

    @Test
    public void secondCheckInOfTheDayShowsTheServersReason() throws Exception {
        JSONObject open = checkedIn("DUP-1", "07:00:00", "Konter Masjid Agung", "1");
        try {
            MainActivity home = volunteerHome("amil@lembaga.test", "rahasia");
            page(home, PresensiVo.class).getView().findViewById(R.id.fabAddpresensi).performClick();
            FormPresensi form = chooseFrom(next(home, FormPresensi.class), R.id.lokasi_konter, "Konter Masjid Agung");
            form.findViewById(R.id.submitPresensi).performClick();
            waitFor(() -> ShadowToast.showedToast("Error, Anda sudah presensi hari ini"));
            assertTrue(!form.isFinishing());
        } finally {
            synchronized (server) {
                server.table("presensi_vo").remove(open);
            }
        }
    }

    @Test
    public void sickNeedsACounterThenStoresTheRecordId() throws Exception {
        MainActivity home = volunteerHome("relawan@pusat.test", "sandi123");
        page(home, PresensiVo.class).getView().findViewById(R.id.fabAddpresensi).performClick();
        FormPresensi form = next(home, FormPresensi.class);
        int before = server.requests.size();
        form.findViewById(R.id.cancelKasMasuk).performClick();
        assertEquals("Silahkan pilih lokasi konter", toast());
        assertEquals(before, server.requests.size());
        form = chooseFrom(form, R.id.lokasi_konter, "Konter Gedung Pusat");
        form.findViewById(R.id.cancelKasMasuk).performClick();
        waitFor(() -> ShadowToast.showedToast("Sukses"));
        JSONObject row = last("presensi_vo");
        assertEquals("sick", row.getString("status"));
        assertEquals(row.getString("id"), form.getSharedPreferences("idCheckin", 0).getString("id", null));
    }

    @Test
    public void volunteerClosesARequestedIssue() throws Exception {
        MainActivity home = volunteerHome("amil@lembaga.test", "rahasia");
        RecyclerView list = rows(home, RequestVo.class);
        Fragment before = home.getSupportFragmentManager().findFragmentById(R.id.content_framemain);
        row(list, "Uang kembalian kurang - Pecahan 5000").performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.showedToast("Issue telah diselesaikan"));
        Fragment after = home.getSupportFragmentManager().findFragmentById(R.id.content_framemain);
        assertTrue(after instanceof MainTabVo && after != before);
        assertEquals("CLOSE", server.find("issue", "issue_id", "I2").getString("issue_status"));
    }

    @Test
    public void anIssuePickedUpMeanwhileCannotBeClosedFromItsReloadedRow() throws Exception {
        MainActivity home = volunteerHome("amil@lembaga.test", "rahasia");
        RecyclerView list = rows(home, RequestVo.class);
        synchronized (server) {
            server.find("issue", "issue_id", "I2").put("issue_status", "Pickup");
        }
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page(home, RequestVo.class).getView()
                .findViewById(R.id.swipe_container))).onRefresh();
        waitFor(() -> text(list).contains("Pickup"));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row(list, "Uang kembalian kurang - Pecahan 5000").performClick();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void issueListFailuresSayItAndTheFailedPageIsAskedAgain() throws Exception {
        for (int i = 10; i < 20; i++) {
            server.table("issue").add(new JSONObject(server.find("issue", "issue_id", "I2").toString()).put("issue_id", "I" + i));
        }
        MainActivity home = volunteerHome("amil@lembaga.test", "rahasia");
        RecyclerView list = rows(home, RequestVo.class);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        failuresSayItAndTheFailedPageIsAskedAgain(list, page(home, RequestVo.class).getView().findViewById(R.id.swipe_container));
    }

    @Test
    public void requestNeedsACheckInThenIsRaisedWithItsType() throws Exception {
        MainActivity home = volunteerHome("amil@lembaga.test", "rahasia");
        rows(home, RequestVo.class);
        page(home, RequestVo.class).getView().findViewById(R.id.fabAddpresensi).performClick();
        FormRequest form = next(home, FormRequest.class);
        form.findViewById(R.id.submitPresensi).performClick();
        assertEquals("Silahkan lakukan presensi terlebih dahulu", toast());
        form.getSharedPreferences("idLocationSucces", 0).edit().putString("locationid", "2").commit();
        form = chooseFrom(form, R.id.jns_request, "Jemput setoran");
        assertEquals("Jemput setoran", ((TextView) form.findViewById(R.id.jns_request)).getText().toString());
        ((EditText) form.findViewById(R.id.ketRequest)).setText("Kotak infak penuh");
        form.findViewById(R.id.submitPresensi).performClick();
        waitFor(() -> ShadowToast.showedToast("Sukses"));
        JSONObject issue = last("issue");
        assertEquals("Jemput setoran", issue.getString("type_name"));
        assertEquals("Kotak infak penuh", issue.getString("notes"));
        assertEquals("Konter Lapangan Banteng", issue.getString("location_name"));
        assertEquals("P1", issue.getString("committee"));
        assertEquals("REQUEST", issue.getString("issue_status"));
    }

    @Test
    public void pickupFromARequestIsRecorded() throws Exception {
        MainActivity home = volunteerHome("relawan@pusat.test", "sandi123");
        assertEquals("PickUp", ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).getText());
        RecyclerView list = rows(home, RequestVo.class);
        assertEquals(View.GONE, page(home, RequestVo.class).getView().findViewById(R.id.fabAddpresensi).getVisibility());
        row(list, "Jemput setoran - Setoran sore").performClick();
        FormPickup form = next(home, FormPickup.class);
        assertEquals("--Pilih salah satu--", ((TextView) form.findViewById(R.id.jns_request)).getText().toString());
        ((EditText) form.findViewById(R.id.nominalPickup)).setText("250000");
        ((EditText) form.findViewById(R.id.ketPickup)).setText("Setoran sore konter pusat");
        form.findViewById(R.id.submitPresensi).performClick();
        waitFor(() -> ShadowToast.showedToast("Sukses"));
        JSONObject deposit = last("deposit");
        assertEquals("250000", deposit.getString("jumlah"));
        assertEquals("Setoran sore konter pusat", deposit.getString("notes"));
    }

    @Test
    public void depositsListAndTheirBankAccount() {
        MainActivity home = volunteerHome("amil@lembaga.test", "rahasia");
        RecyclerView list = rows(home, PickupVo.class);
        View row = row(list, "Konter Masjid Agung", "Rp.1500000", "BSI 7001234567");
        row.performClick();
        assertTrue(text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains("Anda sudah melakukan setor dana ke bank BSI 7001234567"));
        page(home, PickupVo.class).getView().findViewById(R.id.fabAddpresensi).performClick();
        assertNotNull(next(home, FormUploadSetor.class));
    }

    @Test
    public void depositsAreListedAgainWhenTheirTabIsShownAgain() {
        MainActivity home = volunteerHome("amil@lembaga.test", "rahasia");
        rows(home, PickupVo.class);
        ((ViewPager) home.findViewById(R.id.pagertab)).setCurrentItem(0);
        waitFor(() -> page(home, PickupVo.class) == null);
        row(rows(home, PickupVo.class), "Konter Masjid Agung", "Rp.1500000");
    }

    @Test
    public void depositReportNeedsALocationThenIsStored() throws Exception {
        MainActivity home = volunteerHome("amil@lembaga.test", "rahasia");
        rows(home, PickupVo.class);
        page(home, PickupVo.class).getView().findViewById(R.id.fabAddpresensi).performClick();
        FormUploadSetor form = next(home, FormUploadSetor.class);
        ((EditText) form.findViewById(R.id.nominalSetor)).setText("750000");
        form.findViewById(R.id.submitPresensi).performClick();
        assertEquals("Silahkan pilih lokasi setor", toast());
        form = chooseFrom(form, R.id.lokasi_setor, "Konter Lapangan Banteng");
        ((EditText) form.findViewById(R.id.nominalSetor)).setText("750000");
        ((EditText) form.findViewById(R.id.rekeningSetor)).setText("BSI 7009876543");
        form.findViewById(R.id.submitPresensi).performClick();
        waitFor(() -> ShadowToast.showedToast("Sukses"));
        JSONObject deposit = last("deposit");
        assertEquals("P1", deposit.getString("committee"));
        assertEquals("Konter Lapangan Banteng", deposit.getString("lokasi"));
        assertEquals("750000", deposit.getString("jumlah"));
        assertEquals("BSI 7009876543", deposit.getString("rekening"));
        assertEquals("submit", deposit.getString("get_wi"));
    }

    /** The amil's stored check-in of today at a counter, not yet checked out. */
    private static JSONObject checkedIn(String id, String time, String place, String placeId) throws Exception {
        JSONObject row = new JSONObject().put("id", id).put("email", "amil@lembaga.test").put("committee", "P1")
                .put("tanggal", today()).put("status", "in").put("checkin", time).put("checkout", "00:00:00")
                .put("lokasi", place).put("lokasi_id", placeId);
        synchronized (server) {
            server.table("presensi_vo").add(row);
        }
        return row;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Logs in and opens the volunteer home from the drawer; waits for the attendance page's rows. */
    private static MainActivity volunteerHome(String email, String password) {
        MainActivity home = login(email, password);
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_volunteer));
        rows(home, PresensiVo.class);
        return home;
    }

    /** Shows the tab of this page and waits for its list's rows. */
    private static RecyclerView rows(MainActivity home, Class<? extends Fragment> type) {
        int tab = type == PresensiVo.class ? 0 : type == RequestVo.class ? 1 : 2;
        waitFor(() -> home.findViewById(R.id.pagertab) != null);
        ((ViewPager) home.findViewById(R.id.pagertab)).setCurrentItem(tab);
        waitFor(() -> page(home, type) != null
                && ((RecyclerView) page(home, type).getView().findViewById(R.id.list_recycle)).getChildCount() > 0);
        return page(home, type).getView().findViewById(R.id.list_recycle);
    }

    /** A tab page: the pages belong to the MainTabVo shown, in its child fragment manager. */
    private static <T extends Fragment> T page(MainActivity home, Class<T> type) {
        Fragment host = home.getSupportFragmentManager().findFragmentById(R.id.content_framemain);
        if (host == null) {
            return null;
        }
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null && f.getView().isAttachedToWindow()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The first shown row holding all the words. */
    private static View row(RecyclerView list, String... words) {
        for (int i = 0; i < list.getChildCount(); i++) {
            String shown = text(list.getChildAt(i));
            boolean all = true;
            for (String word : words) {
                all &= shown.contains(word);
            }
            if (all) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + String.join(", ", words) + " in\n" + text(list));
    }

    /** Taps a form's picker, chooses the row with this name and follows the form it restarts. */
    private static <T extends android.app.Activity> T chooseFrom(T form, int picker, String name) {
        form.findViewById(picker).performClick();
        RecyclerView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        row(list, name).performClick();
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) form.getClass();
        return next(form, type);
    }

    private static void press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        waitFor(() -> true);
    }

    private static JSONObject last(String table) {
        List<JSONObject> rows = server.table(table);
        return rows.get(rows.size() - 1);
    }
}
