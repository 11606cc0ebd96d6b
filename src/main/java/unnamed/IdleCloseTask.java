/*
 * Timer task that, when run, closes the manager's current Bluetooth session if there is one.
 */
package unnamed;

import java.util.TimerTask;

final class IdleCloseTask extends TimerTask {

    public final void run() {
        BluetoothSession session = BluetoothConnector.getManager().getSession();
        if (session != null) {
            session.close();
        }
    }

}
