/*
 * Turns text from the TinyTagInput dialog into tag events: non-empty text is published as the
 * tag's url, and empty text is handled by whether the input was cancelled.
 */
package net.pelletix.mud.modules;

import unnamed.InputListener;
import unnamed.Screen;

final class TinyTagInputListener extends InputListener {

  private final TinyTagInput input;

  TinyTagInputListener(TinyTagInput input) {
    this.input = input;
  }

  public final void onTextEntered(String tag) {
    if (tag == null || tag.equals("")) {

      // On cancel, returns to the screen saved in host; otherwise publishes an empty tag and shows
      // the dialog again.
      if (this.cancelled) {
        //return to current screen
        if (input.host.get() != null) {
          ((Screen)input.host.get()).show();
        }
      } else {

        //send empty tag
        TinyTagInput.dispatchTag(input, "");

        //re-show tag reader
        if (input.tagReader != null) {
          input.tagReader.show();
        }
      }
    } else {
      //dispatch tag
      TinyTagInput.dispatchTag(input, tag);
    }
  }
}
