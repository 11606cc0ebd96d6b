/*
 * Guard returns true without reading arguments, so no event of this type is filtered.
 */
package net.pelletix.mud.events;

import unnamed.ParameterMap;

public class NewDeviceReadyHandler  extends EventHandler {

  //always matches
  public boolean matchesGuard(ParameterMap parameterMap) {
    return true; // no guard
  }
}
