/*
 * Guard never inspects its arguments, so any event of this type matches.
 */
package net.pelletix.mud.events;

import unnamed.ParameterMap;

public class SmsSentHandler  extends EventHandler {

  //always matches
  public boolean matchesGuard(ParameterMap parameterMap) {
    return true; // no guard
  }
}
