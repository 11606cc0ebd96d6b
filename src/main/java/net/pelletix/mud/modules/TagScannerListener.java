package net.pelletix.mud.modules;

import unnamed.ScanListener;
import unnamed.Screen;

final class TagScannerListener extends ScanListener {

  private final TagScanner scanner;

  TagScannerListener(TagScanner scanner) {
    this.scanner = scanner;
  }

  /**
   * Returns to the current screen, then issues a tag value.
   */
  public final void onTagFound(String tagValue) {
    // Any failure, such as a null host after end(), is swallowed so the scanner callback never
    // throws.
    try {
      //return to current screen
      if (scanner.host.get() != null) {
        ((Screen)scanner.host.get()).show();
      }

      //dispatch tag
      TagScanner.dispatchTag(scanner, tagValue);
    } catch (Exception e) {
      return;
    }
  }

  public final void onScanEnded() {
    try {
      //return to current screen
      if (scanner.host.get() != null) {
        ((Screen)scanner.host.get()).show();
      }

    } catch (Exception e) {
      return;
    }
  }

  public final void onScanRestart() {
    try {
      //restart the scanner
      if (scanner.scanner != null) {
        // Restarts the same scanner instance; does nothing once end() has cleared it.
        scanner.scanner.start();
      }

    } catch (Exception e) {
      return;
    }
  }
}
