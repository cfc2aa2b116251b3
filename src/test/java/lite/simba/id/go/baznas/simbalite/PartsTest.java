/*
 * Exercises three pieces directly rather than through a screen. The bank-account table adapter is
 * initialised on the test context and taken through inserts, condition queries, a partial update
 * and a wipe. A pager is given the sliding-image adapter over three image links from the test
 * server. The yes/no dialog fragment is shown and clicked once for each button. Each test builds
 * its own activity or table, so the tests share only the inherited context and server.
 */
package lite.simba.id.go.baznas.simbalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lite.simba.id.go.baznas.simbalite.adapter.SlidingImage_Adapter;
import lite.simba.id.go.baznas.simbalite.adapter.TableRekBankAdapter;
import lite.simba.id.go.baznas.simbalite.utils.TableRekBank;
import lite.simba.id.go.baznas.simbalite.widget.MyDialogFragment;

/** The parts that the app's screens don't start: the bank-account table, the slideshow and the yes/no dialog. */
public class PartsTest extends AppTest {

    /**
     * Fills every level column with the same fixed values, so the rows inserted here differ only
     * in the level-5 code and name, which the queries and the update key on.
     */
    private static void insert(TableRekBankAdapter table, String code5, String name) {
        table.insertData(new TableRekBank(), "31", "3171", "1", "001", "1", "1.1", "1.1.01", "1.1.01.02", code5, name,
                "0", "2026-12-17");
    }

    @Test
    public void bankAccountTableInsertsQueriesUpdatesAndDeletes() {
        // The table is initialised on the test context before its instance is fetched and used.
        TableRekBankAdapter.init(context());
        TableRekBankAdapter table = TableRekBankAdapter.getInstance();
        insert(table, "1.1.01.02.01", "Bank Syariah Zakat");
        insert(table, "1.1.01.02.02", "Bank Syariah Infak");
        assertEquals(2, table.getAllData().size());
        // Of the two rows, only the second carries this level-5 name, so the condition query must
        // return exactly one.
        assertEquals(1, table.getDatabyCondition("acc_level_5_name", "Bank Syariah Infak").size());

        // Sets is_removed to "1" only on the row whose level-5 code matches. Afterwards one row
        // counts as removed and the other still matches "0".
        table.updatePartial(context(), "is_removed", "1", "acc_level_5_code", "1.1.01.02.01");
        assertEquals(1, table.getDatabyCondition("is_removed", "1").size());
        assertEquals(1, table.getDatabyCondition("is_removed", "0").size());

        table.deleteAll();
        assertTrue(table.getAllData().isEmpty());
        assertNull("an unknown column fails as null", table.getDatabyCondition("no_such_column", "x"));
    }

    @Test
    public void slideshowBindsOnePagePerImage() {
        // Picasso is started by its content provider, so the provider is set up before the adapter
        // loads any image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // Gives the pager an id of its own, distinct from the R.id.image looked up in its pages
        // below.
        pager.setId(R.id.image + 1);
        activity.setContentView(pager);
        pager.setAdapter(new SlidingImage_Adapter(activity, new ArrayList<>(Arrays.asList(
                server.baseUrl() + "img/1.png", server.baseUrl() + "img/2.png", server.baseUrl() + "img/3.png"))));
        // A pager creates only the current page and its neighbour. With three images at position
        // 0, two child views exist after the first layout, and the wait ends once both are
        // attached.
        waitFor(() -> pager.getChildCount() >= 2);
        // The adapter still reports one page for each of the three links.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(0).findViewById(R.id.image) instanceof ImageView);
    }

    @Test
    public void dialogButtonsToastYesAndNo() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> toasts = new ArrayList<>();
        // Runs once for the positive button and then once for the negative one, each time with a
        // fresh dialog under the same tag.
        for (int button : new int[]{R.id.pos_button, R.id.neg_button}) {
            MyDialogFragment dialog = new MyDialogFragment();
            dialog.show(activity.getFragmentManager(), "dialog");
            // Running the pending transaction makes the show take effect now, so getDialog() below
            // has a dialog to search.
            activity.getFragmentManager().executePendingTransactions();
            dialog.getDialog().findViewById(button).performClick();
            toasts.add(ShadowToast.getTextOfLatestToast());
            // Idling the main looper lets the dismissal started by the click finish, after which
            // the tag no longer finds a fragment.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.getFragmentManager().findFragmentByTag("dialog"));
        }
        assertEquals(Arrays.asList("Clicked on \"Ya\"", "Clicked on \"Tidak\""), toasts);
    }
}
