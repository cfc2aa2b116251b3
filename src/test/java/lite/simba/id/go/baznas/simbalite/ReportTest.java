/*
 * Covers the operator profile, profile photo and signature uploads, activity reports forwarded to
 * Telegram, the organisation's photo list with its detail and deletion, and the mustahik photo
 * screen, each reached from a logged-in home activity. Camera and gallery requests are answered by
 * writing a small PNG and returning RESULT_OK to the activity that asked, and location comes from
 * a faked GPS fix. Before each test, storage is set up and FileProvider's cache emptied, so file
 * links resolve against the current test's folders. Results are checked against the fake server's
 * tables, shared preferences, toasts and the text the views show.
 */
package lite.simba.id.go.baznas.simbalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.activity.DetailMustahik;
import lite.simba.id.go.baznas.simbalite.activity.DetailUploadKegiatan;
import lite.simba.id.go.baznas.simbalite.activity.GuideApiTelegram;
import lite.simba.id.go.baznas.simbalite.activity.MainActivity;
import lite.simba.id.go.baznas.simbalite.activity.ProfileOperarator;
import lite.simba.id.go.baznas.simbalite.activity.Signature;
import lite.simba.id.go.baznas.simbalite.activity.TakePictureFoto;
import lite.simba.id.go.baznas.simbalite.activity.UploadKegiatanEx;

public class ReportTest extends AppTest {

    /**
     * Storage as on a device: the shared Pictures folder inside external storage (Robolectric keeps them apart).
     * FileProvider keeps its roots in a static cache, which would hold an earlier test's folder.
     */
    @Before
    public void storage() throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // sCache is a private static field, so it is opened by reflection, read with a null owner
        // and cleared in place.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void profileShowsTheCachedLogin() {
        MainActivity home = loginAmil();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_profile));
        ProfileOperarator profile = next(home, ProfileOperarator.class);
        String shown = text(profile.getWindow().getDecorView());
        // Each value must appear followed by a line break, so it has to end a shown line. The date
        // is today's, formatted as day/month/year.
        for (String value : new String[]{"Profile Operator", new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                "amil@lembaga.test", "Ahmad Amil", "Kasir", "AA", "317100000001", "1990-01-01", "L", "Super admin"}) {
            assertTrue(value + " in " + shown, shown.contains(value + "\n"));
        }
    }

    @Test
    public void newProfilePhotoIsUploadedThenShownFromItsLink() throws IOException {
        MainActivity home = loginAmil();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_profile));
        ProfileOperarator profile = next(home, ProfileOperarator.class);
        profile.findViewById(R.id.edit_foto).performClick();
        TakePictureFoto screen = next(profile, TakePictureFoto.class);
        screen.findViewById(R.id.saveFoto).performClick();
        // Saving before any picture is taken is refused with a toast.
        assertEquals("Foto belum diambil", toast());
        screen.findViewById(R.id.fotoProfile).performClick();
        // Answers the camera intent the photo click just started.
        takePicture(screen);
        screen.findViewById(R.id.saveFoto).performClick();
        waitFor(screen::isFinishing);
        String link = screen.getSharedPreferences("linkPhotoProfile", 0).getString("link", null);
        // The link kept in the preferences must equal the photo path stored for the user on the
        // server.
        assertEquals(server.find("users", "email", "amil@lembaga.test").optString("foto_path"), link);
        assertTrue(link, link.contains("foto/amil_1_"));
        // Reopening the profile must load the photo from that link into the image view.
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_profile));
        ImageView photo = next(home, ProfileOperarator.class).findViewById(R.id.user_profile_photo);
        waitFor(() -> photo.getDrawable() != null);
    }

    @Test
    public void drawnSignatureIsUploadedAndItsLinkKept() {
        ProfileOperarator profile = profile();
        profile.findViewById(R.id.edit_signature).performClick();
        Signature screen = next(profile, Signature.class);
        screen.findViewById(R.id.saveSignature).performClick();
        // An empty pad refuses to save.
        assertEquals("Tanda tangan masih kosong", toast());
        // Touches go to the pad's first child, the view that draws.
        View pad = ((ViewGroup) screen.findViewById(R.id.signaturePad)).getChildAt(0);
        // Down, move and up events from (10, 10) to (60, 40) draw one stroke, so the pad is no
        // longer empty.
        for (int[] point : new int[][]{{MotionEvent.ACTION_DOWN, 10, 10}, {MotionEvent.ACTION_MOVE, 60, 40}, {MotionEvent.ACTION_UP, 60, 40}}) {
            long now = SystemClock.uptimeMillis();
            // Each event gets the same down time and event time and zero meta state.
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, point[0], point[1], point[2], 0));
        }
        screen.findViewById(R.id.saveSignature).performClick();
        waitFor(screen::isFinishing);
        // The signature link is kept under "signature" in the detailProfile preferences and must
        // match the server's.
        String link = screen.getSharedPreferences("detailProfile", 0).getString("signature", null);
        assertEquals(server.find("users", "email", "amil@lembaga.test").optString("signature"), link);
        assertTrue(link, link.contains("ttd/amil_1_"));
    }

    @Test
    public void reportWithPhotoIsUploadedThenForwardedToTelegram() throws Exception {
        // Location is allowed with a fix, so the stored report can carry the coordinates checked
        // at the end.
        MainActivity home = withLocation();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_laporan_kegiatan));
        GuideApiTelegram screen = next(home, GuideApiTelegram.class);
        EditText caption = screen.findViewById(R.id.deskripsiupload);
        caption.setText("Bakti sosial di panti");
        screen.findViewById(R.id.uploadButton).performClick();
        // Uploading with only a caption and no photo is refused.
        assertEquals("Upss foto ketjeh kamu belum dimasukkan", toast());
        screen.findViewById(R.id.imageFoto).performClick();
        // Item 1 in the chooser starts the gallery pick. Its intent is answered with a file URI of
        // a PNG written to the cache folder.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("galeri.png"))));
        // A caption containing markup tags is refused before anything is sent.
        caption.setText("Bakti <b>sosial</b>");
        screen.findViewById(R.id.uploadButton).performClick();
        assertEquals("Hemmm ada variabel yang tidak diizinkan", toast());
        caption.setText("Bakti sosial di panti");
        JSONObject user = server.find("users", "email", "amil@lembaga.test");
        String key = user.optString("smbkey");
        user.put("smbkey", "dicabut"); // the key revoked: the server refuses the report
        screen.findViewById(R.id.uploadButton).performClick();
        // A refused upload shows the failure toast, closes the progress dialog and leaves the
        // screen open.
        waitFor(() -> "Pengiriman gagal".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        // With the key restored, the same upload goes through.
        user.put("smbkey", key);
        screen.findViewById(R.id.uploadButton).performClick();
        waitFor(() -> "Success Send Telegram".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject report = server.find("aktivitas", "deskripsi", "Bakti sosial di panti");
        // The stored report carries the fix set in withLocation.
        assertEquals("-6.2", report.optString("latitude"));
        assertEquals("106.8", report.optString("longitude"));
        // The Telegram message is found by a caption of the sender's name and the description, and
        // it carries the same photo link as the stored report.
        assertEquals(report.optString("foto"), server.find("telegram", "caption", "Activity Report From : Ahmad Amil, Bakti sosial di panti").optString("photo"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void photoListShowsTheOrgsReports() {
        MainActivity home = loginAmil();
        // The request count before opening marks where the list's first request will sit in the
        // recorded requests.
        int before = server.requests.size();
        RecyclerView list = openList(home);
        // A row shows the author, a month-day and hour:minute stamp, and the description cut short
        // with " ...".
        assertNotNull(text(list), row(list, "Ahmad Amil, 12-01 09:15, Penyaluran sembako untuk warga K ..."));
        // A report that another login later finds in its own list is absent here.
        assertNull(row(list, "Rapat koordinasi"));
        // The list's first request asks for page "1".
        assertEquals("1", server.requests.get(before).get("p"));
    }

    @Test
    public void photoUploadedFromTheListShowsInIt() throws IOException {
        MainActivity home = withLocation();
        // The add button is outside the list, so it is looked up from the list's root view.
        openList(home).getRootView().findViewById(R.id.fabAddImage).performClick();
        UploadKegiatanEx screen = next(home, UploadKegiatanEx.class);
        screen.findViewById(R.id.imageFoto).performClick();
        // Item 0 starts the camera, which takePicture answers.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        takePicture(screen);
        ((EditText) screen.findViewById(R.id.deskripsiupload)).setText("Santunan yatim");
        screen.findViewById(R.id.uploadButton).performClick();
        waitFor(() -> "Success Send Telegram".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = openList(home);
        // An empty string matches any row, so this call serves to measure and lay out the reopened
        // list.
        row(list, "");
        String first = text(list.getChildAt(0));
        // The newest upload is expected first, stamped with today's month and day.
        assertTrue(first, first.startsWith("Ahmad Amil, " + new SimpleDateFormat("MM-dd").format(new Date())));
        assertTrue(first, first.contains("Santunan yatim ..."));
    }

    @Test
    public void superAdminDeletesAReportFromTelegramThenTheServer() {
        MainActivity home = loginAmil();
        row(openList(home), "Sosialisasi zakat").performClick();
        DetailUploadKegiatan detail = next(home, DetailUploadKegiatan.class);
        String shown = text(detail.getWindow().getDecorView());
        // The detail shows the stamp, the author followed by a comma, and the description, each on
        // its own line.
        assertTrue(shown, shown.contains("2026-12-10 16:30:00\nAhmad Amil,\nSosialisasi zakat di masjid\n"));
        detail.findViewById(R.id.deleteimage).performClick();
        // Deleting removes the Telegram message and then the server row, and both are gone
        // afterwards.
        assertEquals("Success Delete", toast());
        waitFor(detail::isFinishing);
        assertNull(server.find("aktivitas", "id", "2"));
        assertNull(server.find("telegram", "message_id", "5002"));
    }

    @Test
    public void deletionIsRefusedWhenTelegramHasNoMessageAndHiddenFromOthers() {
        MainActivity home = loginAmil();
        row(openList(home), "Penyaluran sembako").performClick();
        DetailUploadKegiatan detail = next(home, DetailUploadKegiatan.class);
        detail.findViewById(R.id.deleteimage).performClick();
        // Deletion fails with this toast, the row stays on the server and the screen stays open.
        assertEquals("Failed Deleted, > 48 jam", toast());
        assertNotNull(server.find("aktivitas", "id", "1"));
        assertFalse(detail.isFinishing());

        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_logout));
        // Logging out and resetting toasts starts the second login without the first one's
        // messages.
        ShadowToast.reset();
        MainActivity relawan = login("relawan@pusat.test", "sandi123");
        row(openList(relawan), "Rapat koordinasi").performClick();
        // For this other login the delete button is hidden.
        assertEquals(View.GONE, next(relawan, DetailUploadKegiatan.class).findViewById(R.id.deleteimage).getVisibility());
    }

    @Test
    public void mustahikPhotoFromCameraOrGalleryIsShown() throws IOException {
        MainActivity home = loginAmil();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_foto_mustahik));
        DetailMustahik screen = next(home, DetailMustahik.class);
        // The registration date shows today as day/month/year.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(screen.findViewById(R.id.reg_date)).trim());
        ImageView photo = screen.findViewById(R.id.photo);
        screen.findViewById(R.id.icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        takePicture(screen);
        assertNotNull(photo.getDrawable());
        // The drawable is cleared so the gallery result has to set it again.
        photo.setImageDrawable(null);
        screen.findViewById(R.id.icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("mustahik.png"))));
        assertNotNull(photo.getDrawable());
    }

    private static ProfileOperarator profile() {
        MainActivity home = loginAmil();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_profile));
        return next(home, ProfileOperarator.class);
    }

    /** Logs in as the Super admin with location allowed and a GPS fix. */
    private static MainActivity withLocation() {
        // Location permission is granted and the GPS provider enabled, so a last-known fix can be
        // read.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.2);
        fix.setLongitude(106.8);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return loginAmil();
    }

    /** Answers the camera that the screen started: a picture written where it asked, and RESULT_OK. */
    private static void takePicture(Activity screen) throws IOException {
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The screen's last started request must be an image capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Any leading "/external/" is stripped from the output URI's path and the rest is resolved
        // under external storage, so "/external/Pictures/a.jpg" becomes Pictures/a.jpg there.
        File file = new File(Environment.getExternalStorageDirectory(), out.getPath().replaceFirst("^/external/", ""));
        try (OutputStream stream = new FileOutputStream(file)) {
            // A blank 40 by 30 bitmap is written as PNG. The quality of 100 is ignored for a
            // lossless format.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // No data intent is returned, so the screen must read the picture from the location it
        // chose.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static File image(String name) throws IOException {
        // The gallery answer points at this file in the cache folder.
        File file = new File(context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the photo list from the drawer and waits for its first page. */
    private static RecyclerView openList(MainActivity home) {
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_foto_kegiatan));
        waitFor(() -> home.findViewById(R.id.recycler_view) != null);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // The first page counts as loaded once the adapter holds at least one item.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The shown row whose text holds the given words, or null. */
    private static View row(RecyclerView list, String words) {
        // A 20000-pixel height binds far more rows than a phone screen would, so rows further down
        // can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Rows are scanned top to bottom and the first match is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(words)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
