package net.pelletix.mud.events;

import java.util.Enumeration;
import java.util.Vector;

import net.pelletix.mud.actions.MudAction;

import unnamed.ComponentFactory;
import unnamed.Event;
import unnamed.EventHandlerParser;
import unnamed.ParameterMap;

/**
* Base class for all event handlers.
* 
*/
public abstract class EventHandler {

  //secondary value that serves as guard
  protected ParameterMap guard;                                                                    

  //actions to perform - defines what to do when this event is matched
  private Vector actions;
  /**
   * Holds one argument map per action, in the same order as actions.
   */
  private ParameterMap actionArgs;

  //defines whether this handler stops the event from reaching following handlers.
  private boolean stoppingEventPropagation = false;


  /**
   * Verifies that the values of specified arguments match the guard frame.
   * @param arguments values against which to test
   * @return true if the event arguments match the guard, false otherwise
   */
  public abstract boolean matchesGuard(ParameterMap arguments);

  /**
   * Sets the guard, which is kept as a frame.
   */
  public void setGuard(ParameterMap guard) {
    this.guard = guard;
  }

  /**
   * Sets the actions to perform and their parameters.
   */
  public void setActions(Vector actions, ParameterMap args) {
    this.actions = actions;
    this.actionArgs = args;
  }

  /**
   * Defines whether this event handler is meant to halt event propagation,
   * thereby swallowing the event.
   */
  public void setStoppingEventPropagation(boolean stopEventPropagation) {
    this.stoppingEventPropagation = stopEventPropagation;
  }

  /**
   * Returns true if this event's propagation stops with this handler.
   */
  public boolean isStoppingEventPropagation() {
    return stoppingEventPropagation;
  }

  /**
   * Performs this handler's actions.  Expects this handler's
   * actions to be not empty; no checks are performed.
   */
  public void performAction(Event event) {
    // Actions and their argument maps are paired by position; iteration stops at the shorter list,
    // so surplus entries are skipped.
    Enumeration k = actionArgs.elements();
    Enumeration e = actions.elements();
    while (k.hasMoreElements() && e.hasMoreElements()) {
      // A new action instance is created for every run, so actions keep no state between events.
      MudAction action = ComponentFactory.createAction((String)e.nextElement());
      action.perform((ParameterMap)k.nextElement(), event);
    }
  }

  /**
   * Creates the appropriate event handler based on the provided information.
   */
  public static EventHandler getEventHandler(EventHandlerParser handlerInfo) {
    // The guard is set last, but matching only happens after this returns, so order here does not
    // matter.
    EventHandler handler = ComponentFactory.createHandler(handlerInfo.getHandlerName());
    handler.setActions(handlerInfo.getActions(), handlerInfo.getActionArgs());
    handler.setStoppingEventPropagation(handlerInfo.isStoppingEventPropagation());
    handler.setGuard(handlerInfo.getGuard());
    return handler;   
  }
}
