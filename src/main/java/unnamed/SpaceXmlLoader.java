/*
 * Reads a drama description as XML from a stream and merges its nodes, event handlers and
 * resources into the drama held by DramaManager. A pull-parser loop passes each recognised start
 * tag to a specialised parser. A discoveryQuestion property is copied onto the device named by the
 * caller. The drama is handed back to the manager at the end, even after a parse error.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loader for drama XML files.
 */
public final class SpaceXmlLoader {
    /**
     * Load the space XML based on an InputStream, and apply to the drama
     * object.
     *
     * @param stream
     *            the stream containing the XML
     * @param name
     *            key of the device associated with this drama
     */
    public static void loadSpaceXml(final InputStream stream,
                                    final String name) {
        // Content is added to the drama the manager already holds rather than to a new one.
        final Drama drama = DramaManager.getInstance().getDrama();

        final KXmlParser reader = new KXmlParser();
        try {
            reader.setInput(stream, "UTF-8");

            // Because this is a do-while on the current event, the first event is examined before
            // the parser advances. Tags not listed below, such as the root, are passed over, and
            // the loop continues into their children.
            int etype = reader.getEventType();
            do {
                switch (etype) {
                    case XmlPullParser.START_TAG:
                        String tag = reader.getName();

                        if (tag.equals("nodes")) {
                            Vector nodes = NodeParser.parseNodes(drama, reader);
                            drama.addNodes(nodes);
                        } else if (tag.equals("eventhandlers")) {
                            Vector handlers = EventHandlerParser
                                       .parseEventHandlers(drama, reader);
                            Enumeration e = handlers.elements();

                            while (e.hasMoreElements()) {
                                drama.addHandler((EventHandlerParser)
                                                 e.nextElement());
                            }
                        } else if (tag.equals("resources")) {
                            loadResources(reader, drama);
                        } else if (tag.equals("properties")) {
                            // The properties are parsed into a fresh map. A missing
                            // discoveryQuestion yields the empty-string default, which is treated
                            // as absent.
                            final ParameterMap p = PropertyParser
                                                   .parseProperties(drama,
                                                                new ParameterMap(),
                                                                reader);
                            final String discoveryQuestion
                                    = (String) p.getOrElse("discoveryQuestion", "");
                            if (!"".equals(discoveryQuestion)) {
                                // A DeviceException from the lookup is printed, and loading
                                // carries on.
                                try {
                                    // add the question to the associated device
                                    DeviceRegistry
                                        .findDevice(name)
                                            .setDiscoveryQuestion(discoveryQuestion);
                                } catch (DeviceException e) {
                                    e.printStackTrace();
                                }
                            }
                        }   
                    default:
                        break;
                }
                etype = reader.next();
            } while (etype != XmlPullParser.END_DOCUMENT);

        } catch (IOException e) {
            // Parse and I/O errors are printed and swallowed. Content added before the failure
            // stays in the drama, and the caller gets no signal.
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        
        // hand the updated drama back to the manager
        DramaManager.getInstance().setDrama(drama);
    }

    /**
     * Extract the resources from the XML and add to the global pool.
     *
     * @param reader
     *            the reader with the current state
     * @param drama
     *            the drama object that holds the resource pool
     * @throws IOException
     * @throws XmlPullParserException
     */
    private static void loadResources(final KXmlParser reader,
                                      final Drama drama)
        throws IOException, XmlPullParserException {
        String baseUrl;

        // Throws XmlPullParserException unless the reader sits on a resources start tag, so the
        // caller must not advance past that tag first.
        reader.require(XmlPullParser.START_TAG, null, "resources");

        // getAttributeValue returns null when the attribute is missing, and that null is then
        // passed to every addGlobalResource call.
        baseUrl = reader.getAttributeValue(null, "baseUrl");

        boolean done = false;
        // Reads until the resources end tag. Each resource start tag is passed to ResourceParser
        // with the shared base URL, and all other events are skipped.
        while (!done) {
            int etype = reader.next();

            switch (etype) {
                case XmlPullParser.START_TAG:
                    String tag = reader.getName();

                    if (tag.equals("resource")) {
                        ResourceParser rs = ResourceParser.parseResource(reader);
                        drama.addGlobalResource(rs, baseUrl);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (reader.getName().equals("resources")) {
                        done = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
