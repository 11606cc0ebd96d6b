package net.pelletix.mud.events;

import unnamed.ParameterMap;

/**
* Handles tag input events.  The url of the received tag is used as guard.
*/
public class TagHandler extends EventHandler {

  //If guard specifies a URL, match the tag's URL, otherwise match all
  public boolean matchesGuard(ParameterMap parameterMap) {
    // Compares against the url the tag modules put in their events; an empty tag sends "", which
    // matches only an empty guard url.
    if (guard != null && guard.get("url") != null) {
      return guard.get("url").equals(parameterMap.get("url"));
    }
    return true; // no guard
  }
}
