package net.pelletix.mud.modules;

import java.lang.ref.WeakReference;

import unnamed.Localization;

/**
* Defines a module command.   Holds a reference to the command
* name in plain text, and a reference to the module  which posted this command.
* 
*
*/
public final class ModuleCommand {

  //internal reference to the module which published this command.
  //this enables the command to dispatch itself to the proper module.
  private WeakReference module;

  //command name - normalized through localizer
  private String name;

  public ModuleCommand(String moduleKey, ModuleBase module) {
    this.module = new WeakReference(module);
    // The name is localized here, so callers compare against the localized form.
    name = Localization.getInstance().getString(moduleKey, moduleKey);
  }

  /**
   * Gets the name of this command.
   */
  public final String getName() {
    return name;
  }

  /**
   * Dispatches module command to internal module.  If the module already went out of scope,
   * ignores the command.
   */
  public final void dispatch() {
    // The module is held weakly, so a command kept after its module is collected does nothing.
    if (module.get() != null) {
      ((ModuleBase)module.get()).handleCommand(this);
    }
  }
}
