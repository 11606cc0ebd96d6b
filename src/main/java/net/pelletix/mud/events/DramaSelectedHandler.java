package net.pelletix.mud.events;

import unnamed.ParameterMap;

/**
* Handles drama selections from the menu.  Title, URL or both can be used.
*
*/
public class DramaSelectedHandler extends EventHandler {

  //Guard can have either a URL to check for, or a title, or both.
  //This means that the guard matches if any one of the values match.
  public boolean matchesGuard(ParameterMap parameterMap) {
    if (guard != null) {
      // Matches if either url or title agrees and both maps hold that key, so a guard with neither
      // key rejects every event.
      if (!((guard.containsKey("url") &&
	     parameterMap.containsKey("url") &&
             guard.get("url").equals(parameterMap.get("url"))) ||
            (guard.containsKey("title") &&
             parameterMap.containsKey("title") &&
             guard.get("title").equals(parameterMap.get("title"))))) {
        return false;
      }
    }
    return true;
  }
}
