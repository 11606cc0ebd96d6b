package net.pelletix.mud.modules;

import java.lang.ref.WeakReference;
import java.util.Vector;

import unnamed.Event;
import unnamed.EventDispatcher;
import unnamed.ExecutionContext;
import unnamed.Localization;
import unnamed.ParameterMap;
import unnamed.TagEditDialog;

public class TinyTagInput extends ModuleBase {

  //tag input command
  private String tinyTagCommand;

  //good old tag dialog
  TagEditDialog tagReader;

  //editting style constants
  private ParameterMap style;

  //cached tag handler class
  private static Class tagHandlerClass;

  /**
   * Configures style.
   */
  public void setModuleProperties(ParameterMap moduleDescription) {
    //load command names
    Localization loc = Localization.getInstance();
    // The key doubles as the fallback text when no localization exists.
    tinyTagCommand = loc.getString("tags.cmd.scanner.tinytag", "tags.cmd.scanner.tinytag");
    //stash away style parameters
    this.style = (ParameterMap)moduleDescription.get("style");
  }

  /**
   * Returns the tag input command.
   */
  public Vector getCommands() {
    Vector v = new Vector(1);
    v.addElement(new ModuleCommand(tinyTagCommand, this));
    return v;
    }

  /**
   * Displays tag dialog
   */
  public void handleCommand(ModuleCommand command) {
    String c = command.getName();
    if (tinyTagCommand.equals(c)) {
      //cache reference to the current screen, then show the tag dialog
      this.host = new WeakReference(ExecutionContext.getInstance().getCurrentScreen());
      // A new dialog each time; the listener shows it again after an empty entry.
      tagReader = new TagEditDialog(new TinyTagInputListener(this));
      tagReader.applyStyles(style);
      tagReader.show();
    }
  }

  public void start() {
  }

  /**
   * Terminates the tag reading process and clears all local resources.
   */
  public void end() {

    if (tagReader != null) {
      //R.i.p. tag reader
      tagReader = null;
    }

    //release screen reference
    this.host = null;

    //clear strings
    this.tinyTagCommand = null;
    this.style = null;
  }

  final void applyChangedProperties(ParameterMap changedProperties) {
    return;
  }

  //helper - publishes a tag event.
  static void dispatchTag(TinyTagInput invoker, String tagValue) {
    ParameterMap params = new ParameterMap();
    // An empty entry is also dispatched, as url "".
    params.put("url", tagValue);

    Event evt = new Event(tagHandlerClass == null ?
      (tagHandlerClass = loadClass("net.pelletix.mud.events.TagHandler")) :
      tagHandlerClass, params);
    EventDispatcher.getInstance().dispatchEvent(evt);
  }

  private static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
