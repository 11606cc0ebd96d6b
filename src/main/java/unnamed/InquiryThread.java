package unnamed;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;

/**
 * Runs the scanner's Bluetooth inquiry off the caller's thread.
 */
final class InquiryThread extends Thread {

    private final BluetoothScanner scanner;

    InquiryThread(BluetoothScanner s) {
        this.scanner = s;
    }

    /**
     * Without a usable radio the inquiry is reported as failed, so the scanner ends its search and
     * still reports what it has.
     */
    public void run() {
        try {
            BluetoothScanner.agentOf(scanner).startInquiry(DiscoveryAgent.GIAC,
                    BluetoothScanner.listenerOf(scanner));
        } catch (BluetoothStateException e) {
            e.printStackTrace();
            // The listener is told here, since no inquiry started, so the scanner's search still
            // ends.
            BluetoothScanner.listenerOf(scanner).inquiryCompleted(DiscoveryListener.INQUIRY_ERROR);
        }
    }
}
