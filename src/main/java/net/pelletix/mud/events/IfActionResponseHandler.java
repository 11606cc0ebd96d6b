package net.pelletix.mud.events;

import unnamed.ParameterMap;

public class IfActionResponseHandler extends EventHandler
{

  //With a guard, both must carry the same result; without one, matches any action result
  public boolean matchesGuard(ParameterMap parameterMap)
  {
    if (guard == null)
    {
      return true;
    }
    // A guard lacking a result rejects every event; only an equal result on both sides matches.
    if (guard.containsKey("result") &&
        parameterMap.containsKey("result") &&
        guard.get("result").equals(parameterMap.get("result")))
    {
        return true;
    } else
    {
      return false;
    }
  }
}
