package net.pelletix.mud.events;

import unnamed.ParameterMap;

public class OnLoadEventHandler extends EventHandler {

  //If guard specifies a file name, match it, otherwise match all
  public boolean matchesGuard(ParameterMap parameterMap) {
    if(guard != null) {
		  // A guard without a filename matches every load; otherwise filenames must be equal.
		  if(guard.get("filename") != null && 
		     !(guard.get("filename").equals(parameterMap.get("filename"))))
			return false;
	  }
    return true;
  }

}
