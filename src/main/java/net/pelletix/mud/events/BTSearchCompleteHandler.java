/*
 * Guard accepts any argument map, even the null one sent when a Bluetooth scan finds nothing.
 */
package net.pelletix.mud.events;

import unnamed.ParameterMap;

public class BTSearchCompleteHandler extends EventHandler {

  //always matches
  public boolean matchesGuard(ParameterMap parameterMap) {
    return true; // no guard
  }

}
