/*
 * Decodes the tag image held by a TagDecoder on a background thread: after a 2-second pause it
 * builds an image from the owner's tag data, binarizes it with a histogram binarizer and runs a QR
 * reader. Success passes the text to the owner, a decode failure asks the callback to restart
 * scanning, and either way the tag data is cleared.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * <p>Implements the bare minimum needed to process a tag with the underlying
 * toolkit.</p>
 */
final class ImageDecodeTask implements Runnable {

  final private TagDecoder owner;

  ImageDecodeTask(final TagDecoder parent) {
    owner = parent;
  }

  public void run() {
    try {
      try {
        Thread.sleep(2000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      final Image image = Image.createImage(TagDecoder.getTagData(owner), 0, TagDecoder.getTagData(owner).length);

        final LCDUIImageLuminanceSource source = new LCDUIImageLuminanceSource(image);

        final BinaryBitmap bitmap = new BinaryBitmap(new HistogramBinarizer(source));

        MediaPart result = null;

      try {
        final QrReader reader = new QrReader();
        result = reader.decode(bitmap);

        // A cancelled decode returns without closing the progress dialog or reporting, though the
        // finally block still clears the data.
        if (TagDecoder.isCancelled(owner)) {
          return;
        }

        owner.progressDialog.dispose();

        TagDecoder.handleDecodedText(owner, result.getText());

      } catch (DecodeException e) {

        if (TagDecoder.isCancelled(owner)) {
          return;
        }
        owner.progressDialog.dispose();
        TagDecoder.getCallback(owner).onScanRestart();
        DebugLog.log(e.getMessage());
        return;
      } finally {
        // This should make GC happy-happy
        TagDecoder.clearTagData(owner, null);

        System.gc();
        Thread.yield();
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
      throw e;
    }
  }
}
