package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/*
 * Represents the connection to a Bluetooth device on one port and can be used
 * to read and write values with the device.
 */
public final class BluetoothDeviceConnection {

    /**
     * Static, so every getValue and setValue, whichever instance calls it, holds the same lock and
     * one command/response exchange finishes before the next begins.
     */
    private static final Boolean LOCK = new Boolean(false);
    /**
     * At most one connection exists at a time; asking for another device closes this one first.
     */
    private static BluetoothDeviceConnection INSTANCE = null;
    private StreamConnection connection = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private Device device = null;

    /*
     * Returns the shared connection for the given device, closing and
     * replacing the current one if it belongs to another device. Use getValue
     * and setValue to read/write values with the remote device.
     *
     * @param device the device whose connection to get
     *
     * @return the reused connection
     */
    protected static BluetoothDeviceConnection getInstance(Device device) {
        if (INSTANCE == null) {
            INSTANCE = new BluetoothDeviceConnection(device);
        }
        else if ((INSTANCE.device != device)) {
            close();
            INSTANCE = new BluetoothDeviceConnection(device);
        }
        return INSTANCE;
    }

    /**
     * Each close failure is swallowed so the remaining resources are still released. Afterwards
     * INSTANCE is null and the next getInstance opens a fresh connection. Calling this with no
     * connection does nothing.
     */
    protected static void close() {
        if (INSTANCE != null) {
            // Release all resources for the current connection:
            if (INSTANCE.connection != null) {
                try {
                    INSTANCE.connection.close();
                } catch (IOException e) {
                }
                INSTANCE.connection = null;
            }
            if (INSTANCE.outputStream != null) {
                try {
                    INSTANCE.outputStream.close();
                } catch (IOException e) {
                }
                INSTANCE.outputStream = null;
            }
            if (INSTANCE.inputStream != null) {
                try {
                    INSTANCE.inputStream.close();
                } catch (IOException e) {
                }
                INSTANCE.inputStream = null;
            }
        }

        INSTANCE = null;
    }

    private BluetoothDeviceConnection(Device device) {
        if (device == null) {
            throw new NullPointerException("Device cannot be null");
        }
        this.device = device;
    }

    /*
     * A read sends "parameter;" and a write sends "parameter:value;". The
     * device answers with the value terminated by ';', or, when XML is
     * expected, with "length:" followed by that many characters.
     */
    protected final String getValue(String parameter, boolean xml) {
        synchronized (LOCK) {
            DebugLog.log("Getting " + parameter + " from device '" + device.getName()
                    + "' at '" + device.getAddress() + "'");
            return sendCommand(parameter + ";", xml);
        }
    }

    protected final String setValue(String parameter, String value, boolean xml) {
        synchronized (LOCK) {
            DebugLog.log("Writing " + value + " as " + parameter
                    + " to device '" + device.getName() + "' at '" + device.getAddress()
                    + "'");
            return sendCommand(parameter + ":" + value + ";", false);
        }
    }

    /**
     * A failed write is logged and the read is still attempted. A failed read returns "".
     */
    private String sendCommand(String command, boolean readXml) {
        try {
            DebugLog.log("Writing command: " + command);
            openConnection();
            if (outputStream == null) {
                outputStream = connection.openOutputStream();
            }
            outputStream.write(command.getBytes());
            outputStream.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
            DebugLog.logError(command + " - openDataOutputStream", ex);
        }
        try {
            try {
                // Gives the device 100 ms to answer before reading; an interrupt only shortens the
                // wait.
                Thread.sleep(100);
            } catch (InterruptedException ex) {
            }
            return readResponse(readXml);
        } catch (IOException ex) {
            ex.printStackTrace();
            DebugLog.logError(command + " - openDataInputStream", ex);
            return "";
        }
    }

    /**
     * Opens lazily on RFCOMM channel 1 of the device address. If opening fails, connection stays
     * null, the failure goes on to the caller (so the command returns "") and the next command
     * tries again.
     */
    private void openConnection() throws IOException {
        if (connection == null) {
            try {
                connection = (StreamConnection) Connector.open("btspp://" + device.getAddress() + ":1", Connector.READ_WRITE);
            } catch (IOException ex) {
                ex.printStackTrace();
                DebugLog.logError(device.getName() + " - Connector.open", ex);
                throw ex;
            }
        }
    }

    private String readResponse(boolean readXML) throws IOException {
        openConnection();
        // Streams are opened once and reused until close.
        if (inputStream == null) {
            inputStream = connection.openInputStream();
        }
        int xmlBytes = 0;
        // An XML reply starts with a decimal length ended by ':', e.g. "12:" followed by 12
        // characters.
        if (readXML) {
            StringBuffer buffer = new StringBuffer();
            char current;
            do {
                current = (char) readByte();
                if (current != ':') {
                    buffer.append(current);
                }
            } while (current != ':');
            try {
                // An unparsable length leaves xmlBytes at 0, so the body is then read up to ';'
                // instead.
                xmlBytes = Integer.parseInt(buffer.toString());
            } catch (NumberFormatException nfe) {
                DebugLog.logError("read in BluetoothDeviceConnection (NFE) - ", nfe);
            }
        }
        StringBuffer buffer = new StringBuffer();
        char current;
        // The ';' terminator is consumed but not returned; each byte read becomes one char.
        if (xmlBytes == 0) {
            do {
                current = (char) readByte();
                if (current != ';') {
                    buffer.append(current);
                }
            } while (current != ';');
        } else {
            for (int i = 0; i < xmlBytes; i++) {
                buffer.append((char) readByte());
            }
        }

        String value = buffer.toString();
        if (!readXML) {
            DebugLog.log("Value read: " + value);
        } else {
            DebugLog.log("XML read");
        }
        return value;
    }

    /**
     * A closed stream ends the reply with an IOException, so the command returns "".
     */
    private int readByte() throws IOException {
        int b = inputStream.read();
        if (b == -1) {
            throw new EOFException("Device closed the connection");
        }
        return b;
    }
}
