package net.pelletix.mud.modules;

import java.lang.ref.WeakReference;
import java.util.Vector;

import unnamed.Booleans;
import unnamed.ParameterMap;

/**
* Abstract base class for all elements that will appear as options in the menu bar.
* All modules must extend this class to ensure they provide the neccesary functionality
* that will allow them to be managed by the MUD module loader.
* 
*/ 
public abstract class ModuleBase {

  //is this module visible?  This property determines whether
  //the module appears in the menu - an invisible module can still
  //perform tasks.
  protected Boolean visible;
  
  //host reference - presenters need it to query information to view
  protected WeakReference host;

  /**
   * Initializes this module.  This method calls a method to allow
   * subclasses to set properties of the specific instance, and then
   * sets module-general properties.
   */
  public void setProperties(ParameterMap moduleDescription) {
    //call implementation-specific initialization
    setModuleProperties(moduleDescription);

    //general module initialization
    visible = Booleans.parseBoolean((String)moduleDescription.getOrElse("show", "true"));
  }

  /**
   * Changes this module's properties.  Invokes module-specific property
   * changing code, and then handles the default code that is common to
   * all modules (setting its visibility).
   */
  public void changeProperties(ParameterMap changedProperties) {
    // The subclass sees the changes before visibility is updated.
    applyChangedProperties(changedProperties);

    // Visibility only changes when "show" is present and not null; an absent key keeps the current
    // value.
    if (changedProperties.getOrElse("show", null) != null) {
      visible = Booleans.parseBoolean((String)changedProperties.getOrElse("show", String.valueOf(this.visible)));
    }
  }

  /**
   * Starts this module.  If subclasses define loading jobs,
   * they should do so here.
   */
  public void startModule() {
    //call abstract implementation method
    start();
  }

  /**
   * Shuts down this module.  If subclasses use heavy resources,
   * they should be released here.
   */
  public void endModule() {
    //call implementation-specific shutdown below, then
    //perform general shutdown
    end();

    //release host reference
    host = null;
  }

  /**
   * Obtains the set of commands exposed by this module - either an empty
   * vector, or the set of commands (module-specific).
   */
  public Vector getModuleCommands() {
    // Throws if visible was never set, so a subclass not using setProperties must set it itself.
    return (visible.booleanValue() ? getCommands() : new Vector());
  }

  //==========================================
  // Module-specific methods - implemented by
  // children to perform module-specific actions
  //==========================================
  /**
   * Applies property changes to the specified module.
   * This applies a delta change to the module's properties.
   */
  abstract void applyChangedProperties(ParameterMap changedProperties);

  /**
   * Initializes properties *specific* to the module being loaded.
   */
  abstract void setModuleProperties(ParameterMap moduleDescription);

  /**
   * Defines, if any, the command exposed by this module.  If the
   * module has no commands it returns an empty vector.
   */
  abstract Vector getCommands();

  /**
   * Defines the command implementation to perform when
   * the specified command key is triggered by the user.
   */
  abstract void handleCommand(ModuleCommand command);

  /**
   * Runs the module start operation.  Called when the module
   * is started.  It is then up to the module to wait
   * for the commands to be triggered by the user.
   */
  abstract void start(); 

  /**
   * Runs the module end operation.  The module
   * is supposed to shut-down smoothly, freeing resources as
   * neccesary.
   */
  abstract void end(); 
}
