package net.pelletix.mud.modules;

import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import unnamed.AudioPlayer;
import unnamed.DramaManager2;
import unnamed.Event;
import unnamed.EventDispatcher;
import unnamed.Localization;
import unnamed.ParameterMap;

public class SoundPlayer extends ModuleBase implements PlayerListener {

  //local variables defining the commands displayed
  private String playCommand;
  private String pauseCommand;
  private String mediaEndCommand;
  private String restartCommand;

  //sound resource for this sound module
  private String soundResource = "";

  //player for this module
  private AudioPlayer player = null;
  /**
   * Set only on the first STARTED notification and never reset, so play or pause appears only once
   * playback has begun.
   */
  private boolean started = false;

  //cached event classes
  private static Class moduleStateChangedHandlerClass;
  private static Class soundCompleteHandlerClass;

  /**
   * Reads the sound resource and loads the localized command names.
   */
  public void setModuleProperties(ParameterMap moduleDescription) {
    soundResource = (String)moduleDescription.get("soundResource");

    //load command names
    Localization loc = Localization.getInstance();
    // Each key is its own fallback, so an unlocalized command shows its key.
    playCommand = loc.getString("soundplayer.cmd.play_sound", "soundplayer.cmd.play_sound");
    pauseCommand = loc.getString("soundplayer.cmd.pause_sound", "soundplayer.cmd.pause_sound");
    mediaEndCommand = loc.getString("soundplayer.cmd.media.end", "soundplayer.cmd.media.end");
    restartCommand = loc.getString("soundplayer.cmd.restart_sound", "soundplayer.cmd.restart_sound");

  }

  /**
   * Returns this module's commands, dependent on its state.
   */
  public Vector getCommands() {
    Vector v = new Vector(3);

    //dispatch 'play' or 'pause', depending on state
    if (started) {
      try {
        // Catches the case where end() has already cleared the player.
        if (player.isPlaying()) {
          v.addElement(new ModuleCommand(pauseCommand, this));
        } else {
          v.addElement(new ModuleCommand(playCommand, this));
        }
      } catch (NullPointerException snpe) {
        snpe.printStackTrace();
      }
    }

    //dispatch menu options
    v.addElement(new ModuleCommand(mediaEndCommand, this));
    v.addElement(new ModuleCommand(restartCommand, this));
    return v;
  }

  /**
   * Executes this module's commands.
   */
  public void handleCommand(ModuleCommand command) {
    String cmd = command.getName();
    if (playCommand.equals(cmd)) {
      // State-changed events make the scene ask for commands again, so the play/pause entry
      // follows the new state.
      player.play(); 
      notifyStateChanged();
    } else if (mediaEndCommand.equals(cmd)) {
      player.stopPlayback();
    } else if (restartCommand.equals(cmd)) {
      player.restart();
      notifyStateChanged();
    } else if (pauseCommand.equals(cmd)) {
      player.stop();
      notifyStateChanged();
    }
  }

  /**
   * Starts module - instanciates a player with the predefined resource
   * and starts it in a separate thread.
   */
  public void start() {

    //prepare the player
    StringBuffer url = new StringBuffer();
    url.append("file:///");
    // init runs before each resolve because start may be the first use of the locator.
    DramaManager2.init();
    url.append(DramaManager2.getResourceUrl(soundResource));

    player = new AudioPlayer(url.toString());
    player.setListener(this);

    //begin thread
    player.startThread();
  }

  //helper method - announces a state-changed event to the mud scene,
  //so it may re-issue event actions.
  private static void notifyStateChanged() {
    Event evt = new Event(moduleStateChangedHandlerClass == null ?
      (moduleStateChangedHandlerClass = loadClass("net.pelletix.mud.events.ModuleStateChangedHandler")) :
      moduleStateChangedHandlerClass, null);
    EventDispatcher.getInstance().dispatchEvent(evt);
  }

  /**
   * Stops module - releases the player and clears the command names.
   */
  public void end() {
    // The player reference is cleared right after this call, so no command may reach it
    // afterwards.
    player.closeAsync();
    player = null;

    // Clearing the names means a later handleCommand on this module throws instead of acting.
    playCommand = null;
    mediaEndCommand = null;
    restartCommand = null;
    pauseCommand = null; 
  }

  /**
  * Relays player update notifications to scene.
  */
  public void playerUpdate(Player soundSource, String event, Object eventData) {
    if (event.equals(PlayerListener.END_OF_MEDIA)) {
      //notify listeners that sound completed
      ParameterMap reportData = new ParameterMap();
      // The resource string is reported as soundfile for SoundCompleteHandler guards.
      reportData.put("soundfile", soundResource);

      Event evt = new Event(soundCompleteHandlerClass == null ?
        (soundCompleteHandlerClass = loadClass("net.pelletix.mud.events.SoundCompleteHandler")) :
        soundCompleteHandlerClass, reportData);
      EventDispatcher.getInstance().dispatchEvent(evt);
    } else if (event.equals(PlayerListener.STARTED)) {
      started = true;
      notifyStateChanged();
    } else if (event.equals(PlayerListener.STOPPED)) {
      notifyStateChanged();
    }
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
