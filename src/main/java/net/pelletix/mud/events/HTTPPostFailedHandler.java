package net.pelletix.mud.events;

import unnamed.ParameterMap;

public class HTTPPostFailedHandler extends EventHandler
{

  //With a guard, both must carry the same service name; without one, matches all
  public boolean matchesGuard(ParameterMap parameterMap)
  {
    if (guard == null)
    {
      return true;
    }

    // Unlike most guards here, a guard lacking servicename rejects every event instead of matching
    // all.
    if (guard.containsKey("servicename") &&
        parameterMap.containsKey("servicename") &&
        guard.get("servicename").equals(parameterMap.get("servicename")))
    {
      return true;
    } else
    {
      return false;
    }
  }

}
