package net.pelletix.mud.modules;

import java.lang.ref.WeakReference;
import java.util.Vector;

import unnamed.CameraScanScreen;
import unnamed.Event;
import unnamed.EventDispatcher;
import unnamed.ExecutionContext;
import unnamed.Localization;
import unnamed.ParameterMap;
import unnamed.TagDecoder;

public class TagScanner extends ModuleBase {

  //module command - scan for tags
  private String scanCommand;

  //style - dialog style if manual tag entry is being used
  private ParameterMap style;

  //scanner for this module
  TagDecoder scanner;

  //cached event class
  private static Class tagHandlerClass;

  /**
   * Configures this tag scanner.
   */
  public void setModuleProperties(ParameterMap moduleDescription) {
    //load command names
    Localization loc = Localization.getInstance();
    scanCommand = loc.getString("tags.cmd.scanner.scan", "tags.cmd.scanner.scan");

    //stash away style parameters
    this.style = (ParameterMap)moduleDescription.get("style");
  }

  /**
   * Returns a scan command, but only if the scanner is available.
   */
  public Vector getCommands() {
    // The command list is checked each time it is built, so a scanner becoming unavailable hides
    // the command.
    if (CameraScanScreen.isCameraSupported()) {
      Vector v = new Vector(1);
      v.addElement(new ModuleCommand(scanCommand, this));
      return v;
    } else {
      return new Vector();
    }
  }

  /**
   * Performs scan action.
   */
  public void handleCommand(ModuleCommand command) {
    String c = command.getName();
    if (scanCommand.equals(c)) {
      //cache reference to screen to present scan listener  - starts scanning
      this.host = new WeakReference(ExecutionContext.getInstance().getCurrentScreen()); 
      // A new scanner per command; the previous one is dropped without being stopped.
      scanner = new TagDecoder(new TagScannerListener(this));
      scanner.setStyle(style);
      scanner.start();
    }
  }

  public void start() {
  }

  /**
   * Terminates the tag reading process and clears all local resources.
   */
  public void end() {
    if (scanner != null) {
      scanner.release();
    }
    // Cleared so TagScannerListener.onScanRestart no longer restarts a stopped scanner.
    scanner = null;

    //clear strings
    this.scanCommand = null;
  }

  final void applyChangedProperties(ParameterMap changedProperties) {
    return;
  }

  //helper - publishes a tag event.
  static void dispatchTag(TagScanner invoker, String tagValue) {
    ParameterMap params = new ParameterMap();
    // The tag value is sent as "url" to match TagHandler guards.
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
