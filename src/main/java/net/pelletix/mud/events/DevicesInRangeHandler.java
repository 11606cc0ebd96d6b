/*
 * Guard ignores the device-name map BluetoothModule sends, so every in-range event matches.
 */
package net.pelletix.mud.events;

import unnamed.ParameterMap;

public class DevicesInRangeHandler extends EventHandler {

  //always matches
  public boolean matchesGuard(ParameterMap parameterMap) {
    return true; // no guard
  }
}
