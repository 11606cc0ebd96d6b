/*
 * Guard accepts anything, including the null arguments SoundPlayer sends on state changes.
 */
package net.pelletix.mud.events;

import unnamed.ParameterMap;

public class ModuleStateChangedHandler extends EventHandler {

  //always matches
  public boolean matchesGuard(ParameterMap parameterMap) {
    return true; // no guard
  }

}
