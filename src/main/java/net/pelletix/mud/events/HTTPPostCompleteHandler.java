package net.pelletix.mud.events;

import unnamed.ParameterMap;

public class HTTPPostCompleteHandler extends EventHandler {

  //If guard specifies a service, match service names, otherwise match all
  public boolean matchesGuard(ParameterMap parameterMap) {
    if (guard == null) return true;
    // A guard without a service key places no restriction.
    if (!guard.containsKey("service")) return true;

    //build service ID from guard
    ParameterMap service = (ParameterMap)guard.getOrElse("service", new ParameterMap());
    // A missing part joins as "null", so the event's service must then contain that text to match.
    String serviceID = ((String)service.get("group")) + "." +
                       ((String)service.get("class")) + "." +
                       ((String)service.get("method"));

    //and compare
    return serviceID.equals((String)parameterMap.get("service"));
  }
}
