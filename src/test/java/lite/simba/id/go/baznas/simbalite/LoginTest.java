/*
 * Covers the login screen and the session it leaves. A good login is checked through the home
 * content and the values stored in the isLogin, detailProfile and roleEventshared preferences; a
 * wrong password and an empty field must leave no session, and the empty case must send no
 * request. Logout must clear the session and other per-user preference files.
 */
package lite.simba.id.go.baznas.simbalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;

import lite.simba.id.go.baznas.simbalite.activity.MainActivity;

public class LoginTest extends AppTest {

    @Test
    public void goodLoginStoresTheSessionAndShowsTheHome() {
        MainActivity home = login("relawan@pusat.test", "sandi123");
        assertNotNull(home.findViewById(R.id.content_framemain));
        // The home content shows the logged-in user's name.
        assertTrue(text(home.findViewById(R.id.content_framemain)).contains("Siti Relawan"));
        SharedPreferences login = home.getSharedPreferences("isLogin", 0);
        // The key, the full organisation code and the short org are kept for later use; org 1 is
        // what KurbanTest relies on to expect the division picker.
        assertEquals("KEY-REL-2", login.getString("smbkey", null));
        assertEquals("3100", login.getString("orgfull", null));
        assertEquals("1", login.getString("org", null));
        assertEquals("Relawan", home.getSharedPreferences("detailProfile", 0).getString("role", null));
        assertEquals("dummy", home.getSharedPreferences("roleEventshared", 0).getString("roleEvent", null));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        MainActivity main = login("amil@lembaga.test", "salah");
        // The toast repeats the message returned by the server.
        assertEquals("Email atau password salah", toast());
        assertNull(main.getSharedPreferences("isLogin", 0).getString("smbkey", null));
        // The login button is still present, so the form was not left.
        assertNotNull(main.findViewById(R.id.btn_login));
    }

    @Test
    public void emptyFieldIsRefusedWithoutARequest() {
        int before = server.requests.size();
        MainActivity main = login("amil@lembaga.test", "");
        assertEquals(main.getString(R.string.login_empty), toast());
        // An empty password is rejected before any request is made.
        assertEquals(before, server.requests.size());
    }

    @Test
    public void logoutClearsTheUsersFilesAndShowsTheForm() {
        MainActivity home = loginAmil();
        // These files are filled first, so an empty file afterwards proves logout cleared it and
        // not that it was never written.
        String[] left = {"linkPhotoProfile", "idCheckin", "idLocationSucces"};
        for (String file : left) {
            home.getSharedPreferences(file, 0).edit().putString("last", "Ahmad Amil").commit();
        }
        home.onNavigationItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.nav_logout));
        assertNull(home.getSharedPreferences("isLogin", 0).getString("smbkey", null));
        for (String file : left) {
            // The file name is the assertion message, naming the file that was left filled.
            assertTrue(file, home.getSharedPreferences(file, 0).getAll().isEmpty());
        }
        assertNotNull(home.findViewById(R.id.btn_login));
    }
}
