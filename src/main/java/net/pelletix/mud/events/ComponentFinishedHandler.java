/*
 * Guard returns true without reading arguments, so every such event matches.
 */
package net.pelletix.mud.events;

import unnamed.ParameterMap;

public class ComponentFinishedHandler extends EventHandler {

  //always matches
  public boolean matchesGuard(ParameterMap parameterMap) {
    return true;
  }
}
