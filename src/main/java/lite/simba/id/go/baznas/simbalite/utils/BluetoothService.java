package lite.simba.id.go.baznas.simbalite.utils;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;

/** A link to a Bluetooth printer over an open socket: its state (3 = connected) and the bytes sent to it. */
public class BluetoothService {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTED = 3;

    private final OutputStream out;
    private int state = STATE_NONE;

    public BluetoothService(BluetoothSocket socket) throws IOException {
        out = socket.getOutputStream();
        state = STATE_CONNECTED;
    }

    public int getState() {
        return state;
    }

    /** Sends the bytes; a failed write drops the link. */
    public void write(byte[] data) {
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            state = STATE_NONE;
        }
    }
}
