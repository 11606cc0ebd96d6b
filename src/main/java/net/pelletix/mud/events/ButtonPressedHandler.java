package net.pelletix.mud.events;

import unnamed.ParameterMap;

public class ButtonPressedHandler extends EventHandler {

  //If guard specifies a button text key, match it, otherwise match all
  public boolean matchesGuard(ParameterMap parameterMap) {
	  if(guard != null) {
		  // A guard without a buttontextkey still matches every press; a present key must equal
		  // the event's key exactly.
		  if(guard.get("buttontextkey") != null && 
			 !(guard.get("buttontextkey").equals(parameterMap.get("buttontextkey"))))
			return false;
	  }
    return true;
  }

}
