package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

/**
 * Loads an image from a URL: a file of the phone (file:///) or the network (http://). A path with
 * no scheme, as the drama's resources are kept (c/other/...), is a file of the phone.
 */
public final class ImageFactory {

    private ImageFactory() {
    }

    /**
     * The image at the URL, or null when it can't be read or decoded.
     */
    public static Icon createIcon(String url) {
        InputConnection connection = null;
        InputStream in = null;
        try {
            // With no "://" the URL is a phone path and is made a file URL first.
            connection = (InputConnection) Connector.open(url.indexOf("://") < 0 ? FileUtils.toFileUrl(url) : url, Connector.READ);
            in = connection.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Read to the end in 1 KB pieces, since the length isn't known beforehand.
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            return Icon.load(data, 0, data.length);
        } catch (Exception e) {
            System.out.println("Cannot load image " + url + ": " + e);
            return null;
        } finally {
            // Errors on closing are ignored; by then the image is read or already failed.
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
