package unnamed;

import java.util.TimerTask;

import net.pelletix.mud.modules.BluetoothModule;

/**
 * Starts the scanner's search for the module when the start delay has passed.
 */
final class SearchTimerTask extends TimerTask {

    private final BluetoothScanner scanner;
    private final BluetoothModule module;

    SearchTimerTask(BluetoothScanner s, BluetoothModule m) {
        this.scanner = s;
        this.module = m;
    }

    public void run() {
        // Runs on the Timer's thread, not the UI thread.
        BluetoothScanner.startSearch(scanner, module);
    }
}
