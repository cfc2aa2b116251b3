package lite.simba.id.go.baznas.simbalite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.RequestQueue;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import lite.simba.id.go.baznas.simbalite.activity.MainActivity;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.print_idcard.DeviceListActivity;
import stubserver.StubServer;

/** Shared test helper: the stub server (one per JVM), the start through MainActivity, and waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final StubServer server = startServer();

    static StubServer startServer() {
        try {
            StubServer stub = StubServer.get();
            System.setProperty("server.url", stub.baseUrl());
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Each test starts as a fresh install: the seeded server, and the printer driver (a process-wide singleton) unlinked. */
    @Before
    public void freshStart() throws IOException {
        online();
        server.reset();
        HsBluetoothPrintDriver.getInstance().setHandler(null);
        HsBluetoothPrintDriver.getInstance().stop();
        startDrainer();
        waitFor(() -> printerSocket() == null);
    }

    /** Answers still on their way belong to the test that asked: they are dropped, not shown in the next one. */
    @After
    public void dropPendingRequests() {
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        queue.cancelAll(request -> true);
        queue.stop();
    }

    /** Points the app at a port where nothing answers, so that every request fails as with no network. */
    protected static void offline() {
        System.setProperty("server.url", "http://127.0.0.1:1/");
    }

    protected static void online() {
        System.setProperty("server.url", server.baseUrl());
    }

    /**
     * A page that fails offline says so and closes its dialog, and the next scroll online asks for that page again (to
     * 12 rows); then a swipe fails.
     */
    protected static void failuresSayItAndTheFailedPageIsAskedAgain(RecyclerView list, SwipeRefreshLayout swipe)
            throws ReflectiveOperationException {
        offline();
        ShadowToast.reset();
        list.scrollBy(0, 5000);
        waitFor(() -> ShadowToast.showedToast("Periksa Koneksi Internet Anda...!"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        online();
        list.scrollBy(0, -5000);
        list.scrollBy(0, 5000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        failedSwipeSaysItAndStopsTheSpinner(swipe);
    }

    /** A swipe that fails offline says so and stops its spinner. */
    protected static void failedSwipeSaysItAndStopsTheSpinner(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        offline();
        ShadowToast.reset();
        swipe(swipe).onRefresh();
        waitFor(() -> ShadowToast.showedToast("Periksa Koneksi Internet Anda...!"));
        assertFalse(swipe.isRefreshing());
        online();
    }

    /** The listener that a swipe on the layout runs. */
    protected static SwipeRefreshLayout.OnRefreshListener swipe(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(layout);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity as the app starts. */
    protected static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Starts the app and logs in through its own form; returns the home. */
    protected static MainActivity login(String email, String password) {
        MainActivity main = start().get();
        ((EditText) main.findViewById(R.id.input_email)).setText(email);
        ((EditText) main.findViewById(R.id.input_password)).setText(password);
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.btn_login).performClick();
        waitFor(() -> main.findViewById(R.id.nav_view) != null || ShadowToast.shownToastCount() > toasts);
        return main;
    }

    protected static MainActivity loginAmil() {
        return login("amil@lembaga.test", "rahasia");
    }

    /** Runs the main looper until the condition holds (Volley answers there), at most 30 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every request sent so far is answered and its answer handled (a later answer can redraw a list). */
    protected static void waitForAnswers() {
        try {
            Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            Set<?> pending = (Set<?>) field.get(MyApplication.getInstance().getRequestQueue());
            waitFor(() -> {
                synchronized (pending) {
                    return pending.isEmpty();
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the stub server to have received this many requests more than before. */
    protected static void waitForRequests(int before, int more) {
        waitFor(() -> server.requests.size() >= before + more);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast and returns its text. */
    protected static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the activity that the given one started last, with its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of every shown TextView under a view, one per line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown.length() == 0 && view instanceof EditText) {
                shown = ((EditText) view).getHint();
            }
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();

    /** Turns Bluetooth on, with one paired printer. */
    protected static BluetoothDevice pairPrinter() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer58");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        startDrainer();
        synchronized (PRINTED) {
            PRINTED.reset();
        }
        return printer;
    }

    /** Answers a printer screen's device list (started for result) with the paired printer, and waits for the link. */
    protected static void choosePrinter(Activity screen) {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, asked).setup().get();
        ListView devices = list.findViewById(R.id.paired_devices);
        shadowOf(devices).performItemClick(0);
        shadowOf(screen).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitFor(() -> !HsBluetoothPrintDriver.getInstance().IsNoConnection());
    }

    /** What reached the printer's socket so far (a reader thread drains the socket, so that the driver never waits). */
    protected static String printed() {
        startDrainer();
        synchronized (PRINTED) {
            return new String(PRINTED.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    private static Thread drainer;

    /** Watches the driver's socket; each new one gets a reader that drains it into PRINTED until it closes. */
    private static synchronized void startDrainer() {
        if (drainer != null) {
            return;
        }
        drainer = new Thread(() -> {
            BluetoothSocket last = null;
            while (true) {
                BluetoothSocket socket = printerSocket();
                if (socket != null && socket != last) {
                    last = socket;
                    Thread reader = new Thread(() -> drain(socket), "printer-sink");
                    reader.setDaemon(true);
                    reader.start();
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "printer-watch");
        drainer.setDaemon(true);
        drainer.start();
    }

    private static void drain(BluetoothSocket socket) {
        byte[] buffer = new byte[4096];
        try {
            InputStream sink = shadowOf(socket).getOutputStreamSink();
            for (int n; (n = sink.read(buffer)) >= 0; ) {
                synchronized (PRINTED) {
                    PRINTED.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // the socket is gone
        }
    }

    private static BluetoothSocket printerSocket() {
        try {
            Field field = HsBluetoothPrintDriver.class.getDeclaredField("socket");
            field.setAccessible(true);
            return (BluetoothSocket) field.get(HsBluetoothPrintDriver.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
