/*
 * Starts the app as the launcher would and records two screens. The launcher activity is found by
 * resolving the main launcher intent for the package, then built with Robolectric; show prints the
 * window's text and draws it into a PNG. The login uses the amil account and waits for the drawer
 * before the second capture.
 */
package lite.simba.id.go.baznas.simbalite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start under Robolectric: the stub server, then the launcher activity from the manifest, its visible text
 * printed and a screenshot saved (target/launch-login.png); then a login as the seed's first user, and the home
 * (target/launch-home.png). Run: ./run.sh -Dtest=Launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
        ResolveInfo launcher = context().getPackageManager().resolveActivity(main, 0);
        main.setClassName(context(), launcher.activityInfo.name);
        // setup runs the activity through create, start and resume, so its views exist before they
        // are read.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
        show(activity, "login");
        ((EditText) activity.findViewById(R.id.input_email)).setText("amil@lembaga.test");
        ((EditText) activity.findViewById(R.id.input_password)).setText("rahasia");
        activity.findViewById(R.id.btn_login).performClick();
        // nav_view exists only in the home layout, so its presence marks that the login finished.
        waitFor(() -> activity.findViewById(R.id.nav_view) != null);
        show(activity, "home");
    }

    private static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " screen ==\n" + text(root));
        // A view that is not laid out has width or height 0, and createBitmap rejects a zero size,
        // so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/launch-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
