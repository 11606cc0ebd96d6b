/*
 * Runs one shared Bluetooth device search and hands the results to a BluetoothModule. start arms a
 * one-shot Timer that fires a SearchTimerTask after 5000 ms; startSearch marks a search as
 * running, resets the result list, records the module and starts an InquiryThread, which reaches
 * this object and its discovery agent through listenerOf and agentOf. deviceDiscovered collects
 * matching devices into foundDevices, and inquiryCompleted passes that list to the module and
 * clears the searching flag. The stopped flag, set by stop and cleared by start, makes the
 * callbacks ignore results after a stop.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

import net.pelletix.mud.modules.BluetoothModule;

public final class BluetoothScanner implements DiscoveryListener {

    /**
     * Created on the first getInstance call and kept from then on; clearAll reaches the device
     * list through it.
     */
    private static BluetoothScanner instance = null;
    private BluetoothModule module = null;

    private LocalDevice localDevice = null;
    private DiscoveryAgent discoveryAgent = null;

    /**
     * Devices gathered during the current inquiry. startSearch, clearAll and a stopped
     * inquiryCompleted replace the list rather than clearing it, so a list already handed to the
     * module is not emptied by them.
     */
    private Vector foundDevices = null;

    private boolean stopped = false;
    /**
     * True from startSearch until inquiryCompleted, and while true further startSearch calls start
     * nothing.
     */
    private boolean searching = false;

    private Timer timer;

    private BluetoothScanner() {
        foundDevices = new Vector();
    }

    public static BluetoothScanner getInstance() {
        if (instance == null) {
            instance = new BluetoothScanner();
        }
        return instance;
    }

    /**
     * Sets stopped before cancelling, so callbacks arriving during or after the cancel are
     * ignored, and drops the module so inquiryCompleted does not report to it.
     */
    public final void stop() {
        stopped = true;
        cancelInquiry();
        module = null;
    }

    /**
     * The module goes to the timer task, not to this object; this.module is set only when
     * startSearch runs. A timer is created only when none exists, so calling start again before
     * the timer is cancelled schedules nothing new.
     */
    public final void start(BluetoothModule module) {
        stopped = false;

        if (timer == null) {
            timer = new Timer();
            timer.schedule(new SearchTimerTask(this, module), 5000L);
        }
    }

    /**
     * Fetches the local device and its agent once and reuses them; LocalDevice.getLocalDevice
     * throws BluetoothStateException when the Bluetooth stack cannot be used.
     */
    private DiscoveryAgent getDiscoveryAgent() throws BluetoothStateException {
        if (discoveryAgent == null) {
            if (localDevice == null) {
                localDevice = LocalDevice.getLocalDevice();
            }

            discoveryAgent = localDevice.getDiscoveryAgent();
        }
        return discoveryAgent;
    }

    private void cancelInquiry() {
        try {
            // The timer is cancelled and nulled first, so even if getting the agent fails, the
            // next start can arm a new timer.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            getDiscoveryAgent().cancelInquiry(this);
        } catch (BluetoothStateException error) {
            error.printStackTrace();
        }
    }

    public final void deviceDiscovered(RemoteDevice device, DeviceClass dc) {
        if (stopped) {
            // Ignore found devices if the scanning has been stopped
            return;
        }
        try {
            String friendlyName = device.getFriendlyName(true);
            DebugLog.log("deviceDiscovered - Friendly name: " + friendlyName);
            // Only devices whose friendly name contains SPECIALE- are kept; the text after the
            // marker is the registry key, so "Phone SPECIALE-42" looks up "42".
            if (friendlyName.indexOf("SPECIALE-") != -1) {
                Device found = DeviceRegistry.getDevice(
                        friendlyName.substring(friendlyName.indexOf("SPECIALE-") + "SPECIALE-".length()));
                found.setBluetoothAddress(device.getBluetoothAddress());
                foundDevices.addElement(found);

                // A device missing any of its identifiers ends the whole inquiry at once; the
                // agent then calls inquiryCompleted, which reports what was found so far.
                if (!found.hasAllIdentifiers()) {
                    cancelInquiry();
                }
            }
        } catch (IOException error) {
            // A failed name lookup skips this device only, and the inquiry goes on.
            error.printStackTrace();
            DebugLog.log("deviceDiscovered", error);
            return;
        }
    }

    public final void servicesDiscovered(int transactionId, ServiceRecord[] records) {
    }

    public final void serviceSearchCompleted(int transactionId, int responseCode) {
    }

    public final void inquiryCompleted(int discType) {
        // The pending timer is not needed once an inquiry has ended, and nulling it lets start arm
        // a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        System.out.println("BT search complete");

        // Results go out only while not stopped and while a module is set. First, one simulated
        // device for a random index from 0 to 4 is added when createDevice returns one.
        if (!(stopped || module == null)) {

            try {
                Device found = SimulatedDevice.createDevice(new Random().nextInt(5));
                if (found != null) {
                    System.out.println("Adding device: " + found.getName());
                    foundDevices.addElement(found);
                }
            } catch (DeviceException error) {
                error.printStackTrace();
            }

            // A RuntimeException from the module is printed and swallowed, so searching is still
            // reset below.
            try {
                module.devicesFound(foundDevices);
            } catch (RuntimeException error) {
                error.printStackTrace();
            }
        }

        // After a stop the collected devices are discarded, so a later search starts empty.
        if (stopped) {
            foundDevices = new Vector();
        }

        searching = false;
    }

    /**
     * Each field helper goes through the BluetoothDeviceConnection for the given device; getXml
     * reads the XML field with the last flag true, while getField and setField pass false.
     */
    public static String getField(Device device, String field) {
        return BluetoothDeviceConnection.getInstance(device).getValue(field, false);
    }

    public static String getXml(Device device) {
        return BluetoothDeviceConnection.getInstance(device).getValue("XML", true);
    }

    public static String setField(Device device, String field, String value) {
        return BluetoothDeviceConnection.getInstance(device).setValue(field, value, false);
    }

    public static void reset() {
        BluetoothDeviceConnection.close();
    }

    /**
     * Forgets the devices found so far.
     */
    public static void clearAll() {
        if (instance != null) {
            instance.foundDevices = new Vector();
        }
    }

    // Starts a new inquiry thread unless a search is running or scanning was stopped
    static void startSearch(BluetoothScanner scanner, BluetoothModule module) {
        if (!scanner.searching && !scanner.stopped) {
            // Set before the thread starts, so a second call made while the inquiry runs is
            // ignored until inquiryCompleted clears it.
            scanner.searching = true;
            scanner.foundDevices = new Vector();
            scanner.module = module;
            scanner.stopped = false;
            new InquiryThread(scanner).start();
        }
    }

    static DiscoveryListener listenerOf(BluetoothScanner scanner) {
        return scanner;
    }

    static DiscoveryAgent agentOf(BluetoothScanner scanner) throws BluetoothStateException {
        return scanner.getDiscoveryAgent();
    }
}
