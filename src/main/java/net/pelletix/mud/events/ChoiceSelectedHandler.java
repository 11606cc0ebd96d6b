package net.pelletix.mud.events;

import unnamed.ParameterMap;

public class ChoiceSelectedHandler extends EventHandler {

  //If guard specifies a choice, match it, otherwise match all
  public boolean matchesGuard(ParameterMap parameterMap) {
	  if(guard != null) {
		  // A guard without a choice matches all; otherwise the event's choice must equal it, so a
		  // missing choice fails.
		  if(guard.get("choice") != null &&
		     !(guard.get("choice").equals(parameterMap.get("choice"))))
			return false;
	  }
    return true;
  }

}
