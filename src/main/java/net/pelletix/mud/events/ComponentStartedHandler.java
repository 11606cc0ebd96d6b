/*
 * Guard ignores its arguments, null included, so no event is filtered.
 */
package net.pelletix.mud.events;

import unnamed.ParameterMap;

public class ComponentStartedHandler  extends EventHandler {

  //always matches
  public boolean matchesGuard(ParameterMap parameterMap) {
    return true;
  }
}
