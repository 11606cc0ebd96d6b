package net.pelletix.mud.modules;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.BluetoothScanner;
import unnamed.Device;
import unnamed.Event;
import unnamed.EventDispatcher;
import unnamed.ParameterMap;
import unnamed.SpaceXmlLoader;

/**
* Defines a bluetooth module, which provides a single function:
* scan for devices in range.
* 
*/
public class BluetoothModule extends ModuleBase {

  //cached event handler classes
  private static Class btSearchCompleteHandlerClass;
  private static Class devicesInRangeHandlerClass;

  /**
   * Constructs a new bluetooth module.  Calls superclass constructor to perform
   * base initialization.
   */
  public BluetoothModule() {
    // Visibility is later overwritten by setProperties from the "show" property, which defaults to
    // true.
    super();

    //hidden by default
    visible = new Boolean(false);
  }

  /**
   * Bluetooth modules listen to the "search" property. If it's set to
   * true, the module will start listening for devices.
   */
  final void applyChangedProperties(ParameterMap changedProperties) {
    if (changedProperties.containsKey("search")) {
      // The containsKey check above means the default only applies if the stored value is null.
      String enableBluetooth = (String)changedProperties.getOrElse("search", "true");
      setSearching(enableBluetooth); 
    }
  }

  /**
   * Configures the bluetooth module.  Starts or stops a scan if the
   * "search" property is present.
   */
  void setModuleProperties(ParameterMap moduleDescription) {
    if (moduleDescription.containsKey("search")) {
      String enableBluetooth = (String)moduleDescription.getOrElse("search", "true");
      setSearching(enableBluetooth);
    }
  }

  /**
   * Starts or stops the scan, according to flag.
   */
  private void setSearching(String property) {
    // Any value other than "true" or "false" leaves the scan state unchanged.
    if ("true".equals(property)) {

      //access the bluetooth scanner
      BluetoothScanner scanner = BluetoothScanner.getInstance();
      scanner.start(this);
    } else if ("false".equals(property)) {
      end();
    }
  }

  /**
   * Always returns an empty vector.
   * No commands in bluetooth module, it is autonomous.
   */
  Vector getCommands() {
    return new Vector();
  }

  void handleCommand(ModuleCommand command) {
  }

  void start() {

  }

  void end() {
    //stop scan
    BluetoothScanner.getInstance().stop();
  }

  /**
   * Scanner callback, loads the found devices' space descriptions and
   * issues their names as part of the devices-in-range event.
   */
  public void devicesFound(Vector btSpaceDescriptions) {
    //if any spaces were found, load them and issue a devices-in-range event
    //otherwise simply issue a search complete event.
    if (btSpaceDescriptions.isEmpty()) {
      // The handler class is loaded once and cached in a static field; later events reuse it.
      Event evt = new Event(btSearchCompleteHandlerClass == null ?
        (btSearchCompleteHandlerClass = loadClass("net.pelletix.mud.events.BTSearchCompleteHandler")) :
        btSearchCompleteHandlerClass, null);
      EventDispatcher.getInstance().dispatchEvent(evt);
    } else {
      try {
        //load the space descriptions into local memory and produce an in-range event
        ParameterMap args = new ParameterMap();
        Device nextDevice;
        for (Enumeration e = btSpaceDescriptions.elements(); e.hasMoreElements(); ) {
          nextDevice = (Device)e.nextElement();

          //if the device service is loaded, don't reload it
          if (!nextDevice.isLoaded()) {
            try {
              // XML is encoded as UTF-8 bytes before parsing, and the device name is passed with
              // it.
              ByteArrayInputStream is = new ByteArrayInputStream(nextDevice.getXml().getBytes("UTF-8"));
              DataInputStream dis = new DataInputStream(is);
              SpaceXmlLoader.loadSpaceXml(dis, nextDevice.getName());
              // Close failures are ignored because the data is already loaded.
              try {
                dis.close();
              } catch (IOException closeIo) {
              }
              try {
                is.close();
              } catch (IOException closeIo) {
              }
              // Marked loaded only after a successful parse, so a device whose load failed is
              // retried on the next scan.
              nextDevice.setLoaded(true);
            } catch (IOException io) {
              io.printStackTrace();
            }
          }
          // Every found device is reported, even if its load failed, keyed and valued by its name.
          args.put(nextDevice.getName(), nextDevice.getName());
        }

        Event evt = new Event(devicesInRangeHandlerClass == null ?
          (devicesInRangeHandlerClass = loadClass("net.pelletix.mud.events.DevicesInRangeHandler")) :
          devicesInRangeHandlerClass, args);
        EventDispatcher.getInstance().dispatchEvent(evt);

      } catch (NullPointerException npe) {
        npe.printStackTrace();
      }

    } 
  }

  private static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
      // A missing handler class is turned into an Error, which is not caught by the callers.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
