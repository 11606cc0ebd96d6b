package net.pelletix.mud.modules;

import java.util.Vector;

import unnamed.Event;
import unnamed.EventDispatcher;
import unnamed.Localization;
import unnamed.ParameterMap;

public class ButtonModule extends ModuleBase {

  //button properties
  private String buttonTextKey;
  private String buttonCommand;

  //cached event class
  private static Class buttonPressedHandlerClass;

  /**
   * Sets button properties.  buttontextkey is set to the button caption. The same
   * value is used as identity for matching.
   */
  public void setModuleProperties(ParameterMap moduleDescription) {
    // The raw key, not the caption, is put in events, so ButtonPressedHandler guards compare
    // against the key.
    buttonTextKey = (String)moduleDescription.get("buttontextkey");
    // The key itself is used as the caption when no localization exists.
    buttonCommand = Localization.getInstance().getString(buttonTextKey, buttonTextKey);
  }

  /**
   * Returns the single command this module implements, the button caption.
   */
  public Vector getCommands() {
    Vector v = new Vector(1);
    // ModuleCommand localizes the name again, and handleCommand compares it with buttonCommand, so
    // both must yield the same string.
    v.addElement(new ModuleCommand(buttonCommand, this));
    return v;
  }

  /**
   * If command's key is the button command, posts a button pressed event
   * which may be handled by the running scene.
   */
  public void handleCommand(ModuleCommand command) {
    if (buttonCommand.equals(command.getName())) {
      ParameterMap params = new ParameterMap();
 	    params.put("buttontextkey", buttonTextKey);

	  Event evt = new Event(buttonPressedHandlerClass == null ?
		    (buttonPressedHandlerClass = loadClass("net.pelletix.mud.events.ButtonPressedHandler")) :
		    buttonPressedHandlerClass, params);
		EventDispatcher.getInstance().dispatchEvent(evt);
    }
  }

  public void start() {
  }

  public void end() {
  }

  final void applyChangedProperties(ParameterMap changedProperties) {
    return;
  }

  private static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
