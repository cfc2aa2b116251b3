/*
 * Drives the queue, ID-card generator, event-participant and registration screens from a logged-in
 * home activity, with the inherited fake server answering and a paired printer. Screens are
 * reached by selecting drawer or menu items and taking the activity that was started next. Pick
 * lists are handled by reopening a field's dialog until the wanted entry has loaded. Assertions
 * read back the printer output, the server's stored tables and recorded requests, toasts, spoken
 * text and the rows a laid-out list shows. Private fields are read by reflection where the screens
 * expose no getter.
 */
package lite.simba.id.go.baznas.simbalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.activity.Add_Registrasi;
import lite.simba.id.go.baznas.simbalite.activity.GenaratorIDCard;
import lite.simba.id.go.baznas.simbalite.activity.MainActivity;
import lite.simba.id.go.baznas.simbalite.activity.New_Antrian_V2;

/** Queue tickets, generated ID numbers, event participants and their registration. */
public class PesertaAntrianTest extends AppTest {

    @Test
    public void queueTicketIsPrintedShownAndCalled() throws Exception {
        // The printer is paired before the screen opens, and connect() later chooses it, so the
        // print click has a target.
        pairPrinter();
        New_Antrian_V2 screen = openQueue(loginAmil());
        pick(screen.findViewById(R.id.event_list), "Kajian Zakat Ramadhan");
        pick(screen.findViewById(R.id.hubungan_txt), "Sesi 2 Materi");
        TextView number = screen.findViewById(R.id.antrian);
        // The field shows "S - " followed by the current number once the picked session's count
        // has arrived.
        waitFor(() -> number.getText().toString().startsWith("S - "));
        pick(screen.findViewById(R.id.event_list), "Kajian Zakat Ramadhan"); // reloads the event's sessions
        // Every outstanding answer is awaited, so the shown number is settled before the next one
        // is derived from it.
        waitForAnswers();
        // The number follows the four-character prefix "S - ". For "S - 7", substring(4) gives
        // "7", so the ticket printed next is expected as "S - 8".
        int next = Integer.parseInt(number.getText().toString().substring(4)) + 1;
        connect(screen);
        screen.findViewById(R.id.cetakAntrian).performClick();
        // Printing must both put the new number on paper and advance the field to that same
        // number.
        waitFor(() -> printed().contains("S - " + next) && number.getText().toString().equals("S - " + next));
        assertTrue(printed().contains("Kajian Zakat Ramadhan"));
        List<JSONObject> tickets = server.table("antrian");
        // The last ticket row the server stored records presence id "02", the session picked
        // above.
        assertEquals("02", tickets.get(tickets.size() - 1).getString("presence_id"));
        screen.findViewById(R.id.call).performClick();
        // The call button speaks the shown number with counter 1 in a fixed English phrase.
        assertEquals("Please, Attention, Number " + next + ", to counter, 1",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void generatedIdIsPrintedWithItsQr() throws Exception {
        pairPrinter();
        New_Antrian_V2 queue = openQueue(loginAmil());
        // The generator is opened from the queue screen's upload menu item, not from the drawer.
        shadowOf(queue).clickMenuItem(R.id.upload);
        GenaratorIDCard screen = next(queue, GenaratorIDCard.class);
        pick(screen.findViewById(R.id.event_list), "Santunan Anak Yatim");
        // The generator's session list is read by reflection. Its filling shows that the picked
        // event's sessions have arrived.
        List<?> sessions = (List<?>) field(screen, "listHubunganrray");
        waitFor(() -> !sessions.isEmpty());
        connect(screen);
        screen.findViewById(R.id.cetakAntrian).performClick();
        TextView id = screen.findViewById(R.id.idcardnumber);
        // Waits until an ID is shown and the printer output holds that same text.
        waitFor(() -> id.length() > 0 && printed().contains(id.getText()));
        // The ID has the shape four digits, dash, four digits, dash, four capital letters, e.g.
        // 1234-5678-ABCD.
        assertTrue(id.getText().toString().matches("\\d{4}-\\d{4}-[A-Z]{4}"));
        // Besides the ID text, the printed output must also carry this control sequence.
        assertTrue(printed().contains("\u001Dv0"));
        // The last request the server saw is the print query, carrying the event and session ids
        // of the picks.
        Map<String, String> asked = server.requests.get(server.requests.size() - 1);
        assertEquals("GET api/get_print_antrian", asked.get("request"));
        assertEquals("08", asked.get("event_id"));
        assertEquals("01", asked.get("presence_id"));
    }

    @Test
    public void generatorSendsTheWholeIdOfAOneDigitEvent() throws Exception {
        // Adds an event whose id is the single digit "9", with one session under it, so the
        // session request for that event can be checked.
        server.table("events").add(new JSONObject().put("id", "9").put("nama", "Bazar Zakat").put("org", "3171").put("tanggal", "2027-02-01"));
        server.table("kegiatan_event").add(new JSONObject().put("id", "03").put("id_event", "9").put("nama", "Sesi Bazar"));
        pairPrinter();
        New_Antrian_V2 queue = openQueue(loginAmil());
        shadowOf(queue).clickMenuItem(R.id.upload);
        GenaratorIDCard screen = next(queue, GenaratorIDCard.class);
        pick(screen.findViewById(R.id.event_list), "Bazar Zakat");
        List<?> sessions = (List<?>) field(screen, "listHubunganrray");
        waitFor(() -> !sessions.isEmpty());
        assertEquals("Bazar Zakat", ((TextView) screen.findViewById(R.id.event_list)).getText().toString());
        // reduce((a, b) -> b) keeps the last matching request, so the check is on the most recent
        // session query.
        Map<String, String> asked = server.requests.stream()
                .filter(r -> "GET api/get_presensi".equals(r.get("request"))).reduce((a, b) -> b).get();
        // The id goes out as "9", the same value the event was stored with.
        assertEquals("9", asked.get("id_event"));
    }

    @Test
    public void participantsOfEachPickedEventAreListed() {
        MainActivity home = loginAmil();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_peserta_event));
        // The participant screen's list becomes part of the home activity's views, so the wait
        // polls until it can be found.
        waitFor(() -> home.findViewById(R.id.recycler_view_event) != null);
        RecyclerView list = home.findViewById(R.id.recycler_view_event);
        pick(home.findViewById(R.id.event_list), "Santunan Anak Yatim");
        waitFor(() -> rows(list).contains("Gita Ayu"));
        pick(home.findViewById(R.id.event_list), "Kajian Zakat Ramadhan");
        waitFor(() -> rows(list).contains("Fajar Nugroho"));
        assertTrue(rows(list).contains("Eka Putri"));
        // Picking a second event replaces the list instead of adding to it: a participant of the
        // first event is gone.
        assertFalse(rows(list).contains("Gita Ayu"));
    }

    @Test
    public void eventParticipantFailuresSayItAndAnEventWithoutParticipantsClosesTheDialog() throws Exception {
        // Event "08" is the first event picked below; with its participants removed it has none.
        // Event "07" gets ten more.
        server.table("peserta").removeIf(row -> row.optString("id_event").equals("08"));
        // i runs from 10 to 19, giving ten rows with ids "0710" to "0719".
        for (int i = 10; i < 20; i++) {
            server.table("peserta").add(new JSONObject().put("id", "07" + i).put("id_event", "07").put("nama", "Peserta " + i)
                    .put("email", "").put("hp", "").put("foto", ""));
        }
        MainActivity home = loginAmil();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_peserta_event));
        waitFor(() -> home.findViewById(R.id.recycler_view_event) != null);
        RecyclerView list = home.findViewById(R.id.recycler_view_event);
        pick(home.findViewById(R.id.event_list), "Santunan Anak Yatim");
        waitForAnswers();
        // For the event without participants, the latest dialog must be closed once the answers
        // are in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        pick(home.findViewById(R.id.event_list), "Kajian Zakat Ramadhan");
        // Waits for exactly the ten participants added above.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The list's parent is taken as its SwipeRefreshLayout and handed, with the list, to the
        // inherited failure check.
        failuresSayItAndTheFailedPageIsAskedAgain(list, (SwipeRefreshLayout) list.getParent());
    }

    @Test
    public void allParticipantsAreListedAndSearched() {
        MainActivity home = loginAmil();
        RecyclerView list = openParticipants(home);
        assertTrue(rows(list).contains("Hasan Basri"));
        // Waiting for all answers lets the request for the following page finish before the dialog
        // is checked.
        waitForAnswers();
        assertFalse("the empty next page leaves its progress dialog up", ShadowDialog.getLatestDialog().isShowing());
        search(home, "indah sari");
        // The search must narrow the list to the matching participant and drop the others.
        waitFor(() -> rows(list).contains("Indah Sari") && !rows(list).contains("Hasan Basri"));
    }

    @Test
    public void searchWithoutMatchSaysSo() {
        MainActivity home = loginAmil();
        openParticipants(home);
        waitForAnswers();
        search(home, "zzzz");
        // The screen shows one shared message for a last page and for no data.
        assertEquals("Halaman terakhir/Data tidak ditemukan, silahkan refresh halaman", toast());
        assertFalse("the empty search leaves its progress dialog up", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void swipeReloadsTheParticipantsWithTheOneJustRegistered() throws Exception {
        MainActivity home = loginAmil();
        RecyclerView list = openParticipants(home);
        // A participant is registered through the form while the participant list is still held on
        // the home activity.
        openRegistration(home, "Lukman Hakim", "0815", "lukman@mail.test");
        waitFor(() -> "Registrasi berhasil".equals(ShadowToast.getTextOfLatestToast()));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
        waitFor(() -> rows(list).contains("Lukman Hakim"));
    }

    @Test
    public void registrationIsStoredTheFormClearedAndTheParticipantListedUnderItsEvent() throws Exception {
        MainActivity home = loginAmil();
        Add_Registrasi form = openRegistration(home, "Joko Susilo", "081500000001", "joko@mail.test");
        waitFor(() -> "Registrasi berhasil".equals(ShadowToast.getTextOfLatestToast()));
        // The stored row is found by the email just submitted.
        JSONObject row = server.find("peserta", "email", "joko@mail.test");
        assertEquals("Joko Susilo", row.getString("nama"));
        // The new participant is filed under event "15", the event picked at the end to find it
        // listed.
        assertEquals("15", row.getString("id_event"));
        // A successful submit empties the name field.
        assertEquals("", ((EditText) form.findViewById(R.id.nama_txt)).getText().toString());
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_peserta_event));
        waitFor(() -> home.findViewById(R.id.recycler_view_event) != null);
        pick(home.findViewById(R.id.event_list), "Pelatihan Amil Zakat");
        waitFor(() -> rows(home.findViewById(R.id.recycler_view_event)).contains("Joko Susilo"));
    }

    @Test
    public void registeredEmailIsRefusedAndTheFormKept() {
        Add_Registrasi form = openRegistration(loginAmil(), "Hasan Lagi", "081500000002", "hasan@mail.test");
        waitFor(() -> "Email sudah terdaftar".equals(ShadowToast.getTextOfLatestToast()));
        // With an email the server already holds, the form refuses and keeps the typed name.
        assertEquals("Hasan Lagi", ((EditText) form.findViewById(R.id.nama_txt)).getText().toString());
    }

    private static New_Antrian_V2 openQueue(MainActivity home) {
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_antrian_v2));
        // The drawer item starts the queue screen, and the activity started next from home is
        // returned.
        return next(home, New_Antrian_V2.class);
    }

    private static RecyclerView openParticipants(MainActivity home) {
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_list_peserta));
        // The list counts as loaded once it exists and a known participant's row shows.
        waitFor(() -> home.findViewById(R.id.recycler_view) != null && rows(home.findViewById(R.id.recycler_view)).contains("Indah Sari"));
        return home.findViewById(R.id.recycler_view);
    }

    private static void search(MainActivity home, String keyword) {
        // The search menu item opens an alert dialog. The keyword is typed into its field and its
        // positive button pressed.
        shadowOf(home).clickMenuItem(R.id.search);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.txt_search)).setText(keyword);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Fills name, phone and email and submits. The form is returned so callers can check its
     * fields after the server answers.
     */
    private static Add_Registrasi openRegistration(MainActivity home, String nama, String hp, String email) {
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_add_registrasi));
        Add_Registrasi form = next(home, Add_Registrasi.class);
        ((EditText) form.findViewById(R.id.nama_txt)).setText(nama);
        ((EditText) form.findViewById(R.id.nomor_hp)).setText(hp);
        ((EditText) form.findViewById(R.id.email_txt)).setText(email);
        form.findViewById(R.id.submit).performClick();
        return form;
    }

    /** Opens a screen's pick list until it holds the entry, and picks it. */
    private static void pick(View field, String entry) {
        // The whole body is the polled condition. Each attempt clicks the field and scans the
        // newest dialog's list. It either clicks the matching item and succeeds, or dismisses the
        // dialog so the next attempt opens a fresh one with possibly more entries.
        waitFor(() -> {
            field.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ListView list = dialog.findViewById(R.id.listview1);
            for (int i = 0; i < list.getCount(); i++) {
                // Entries are compared by their ending, so text shown in front of the wanted name
                // still matches.
                if (String.valueOf(list.getItemAtPosition(i)).endsWith(entry)) {
                    shadowOf(list).performItemClick(i);
                    return true;
                }
            }
            dialog.dismiss();
            return false;
        });
    }

    /**
     * Taps the connect button and then picks the paired printer from the chooser it opens.
     */
    private static void connect(Activity screen) {
        screen.findViewById(R.id.connectprint).performClick();
        choosePrinter(screen);
    }

    /** The rows a list shows, laid out on a phone-sized screen. */
    private static String rows(RecyclerView list) {
        // Measuring and laying out at 1080 by 1920 makes the list bind only the rows that fit that
        // screen, and only those reach the returned text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return text(list);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the object's own class, so the named field must be
        // declared there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
