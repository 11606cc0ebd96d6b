package net.pelletix.mud.events;

import unnamed.ParameterMap;

public class SoundCompleteHandler extends EventHandler {

  //If guard specifies a sound file, match it, otherwise match all
  public boolean matchesGuard(ParameterMap parameterMap) {
    if(guard != null) {
		  // The event's soundfile is the module's soundResource, so the guard must hold that same
		  // resource string.
		  if(guard.get("soundfile") != null && 
		     !(guard.get("soundfile").equals(parameterMap.get("soundfile"))))
			return false;
    }
    return true;
  }
}
