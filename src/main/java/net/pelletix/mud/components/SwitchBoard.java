/*
 * A Choice that offers dramas listed in an XML file downloaded when the component starts.
 * setProperties reads "baseurl" and "filename"; startComponent downloads that file into the
 * current drama's directory and parses it, adding each drama's title to choices and mapping the
 * title to its url, then hands over to Choice. Picking a listed title dispatches an Event for a
 * handler class loaded by name on first use and cached; any other command goes to Choice.
 */
package net.pelletix.mud.components;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.DebugLog;
import unnamed.DramaManager;
import unnamed.ElementList;
import unnamed.Event;
import unnamed.EventDispatcher;
import unnamed.ParameterMap;
import unnamed.ServiceException;
import unnamed.ServiceSender;
import unnamed.StreamOpener;

public class SwitchBoard extends Choice {
    /**
     * Maps drama title to url; a later drama with the same title replaces the earlier url, while
     * its title is added to choices again.
     */
    private Hashtable dramaUrls;
    private String baseUrl;
    private String fileName;
    /**
     * Filled on the first drama selection and shared by all instances.
     */
    private static Class dramaHandlerClass;

    public SwitchBoard() {
        dramaUrls = new Hashtable();
        baseUrl = "";
        fileName = "";
    }

    private void parseDramas(InputStream in) {
        KXmlParser reader = new KXmlParser();
        try {
            // A null encoding lets the XmlPullParser detect the encoding from the stream.
            reader.setInput(in, null);
            int type = reader.getEventType();
            // Loops until the reader reports the end of the document.
            do {
                switch (type) {
                case XmlPullParser.START_TAG:
                    String name = reader.getName();
                    // Other tags are passed one event at a time by the outer loop, so drama
                    // elements are found at any depth.
                    if (name.equals("drama")) {
                        boolean dramaEnded = false;
                        String title = "";
                        String url = "";
                        reader.require(XmlPullParser.START_TAG, null, "drama");
                        while (!dramaEnded) {
                            switch ((type = reader.next())) {
                            case XmlPullParser.START_TAG:
                                name = reader.getName();
                                if (name.equals("title")) {
                                    title = reader.nextText();
                                    // Each title tag adds a choice, so a drama with two titles
                                    // lists both while dramaUrls keeps only the last one.
                                    choices.addElement(title);
                                } else if (name.equals("url"))
                                    url = reader.nextText();
                            // The START_TAG case falls through to here, so after reading a title
                            // or url the loop simply moves to the next event.
                            default:
                                break;
                            case XmlPullParser.END_TAG:
                                name = reader.getName();
                                // Example: <drama><title>A</title><url>u</url></drama> ends here
                                // and maps "A" to "u"; a missing title or url stays "".
                                if (name.equals("drama"))
                                    dramaEnded = true;
                                break;
                            }
                        }
                        dramaUrls.put(title, url);
                    }
                    break;
                }
            } while ((type = reader.next()) != XmlPullParser.END_DOCUMENT);
        } catch (IOException ee) {
            // On a parse error, dramas read before it remain in choices and dramaUrls.
            ee.printStackTrace();
        } catch (XmlPullParserException ee) {
            ee.printStackTrace();
        }
    }

    public void setProperties(ParameterMap properties) {
        super.setProperties(properties);
        // Absent keys keep the empty strings set in the constructor.
        if (properties.containsKey("baseurl"))
            baseUrl = (String) properties.get("baseurl");
        if (properties.containsKey("filename"))
            fileName = (String) properties.get("filename");
    }

    /**
     * Fetches the file to basePath and parses it only if downloadFile reports success. Fetch failures
     * are printed, and super.startComponent still runs with whatever choices exist.
     */
    public void startComponent() {
        try {
            ServiceSender sender = new ServiceSender(false, null);
            // choices is the field inherited from Choice; it is created here if it does not yet
            // exist, so parsing has somewhere to add titles.
            if (choices == null)
                choices = new Vector();
            String basePath = DramaManager.getInstance()
                    .getDramaInfo().getDirectory();
            try {
                boolean status = sender.downloadFile(fileName, baseUrl, basePath, true);
                if (status)
                    try {
                        // The path is plain concatenation, so basePath must end with its own
                        // separator, e.g. "dramas/" + "list.xml".
                        InputStream is = StreamOpener.open((new StringBuffer())
                                .append(basePath).append(fileName).toString());
                        parseDramas(is);
                        is.close();
                    } catch (IOException ee) {
                        ee.printStackTrace();
                    }
            } catch (IOException ee) {
                ee.printStackTrace();
            } catch (ServiceException ee) {
                ee.printStackTrace();
            }
            super.startComponent();
        } catch (RuntimeException e) {
            // A RuntimeException is logged with its message and then rethrown to the caller.
            DebugLog.log((new StringBuffer())
                    .append("switchboard startComponent exception ")
                    .append(e.getMessage()).toString());
            throw e;
        }
    }

    public void actionPerformed(ElementList event) {
        // Only titles read from the file are keys here; the three lookups use the same command
        // string.
        if (dramaUrls.containsKey(event.getCommand().toString())) {
            ParameterMap params = new ParameterMap();
            params.put("title", event.getCommand().toString());
            params.put("url", dramaUrls.get(event.getCommand().toString()));
            Event er = new Event(dramaHandlerClass != null ? dramaHandlerClass
                    : (dramaHandlerClass = loadClass("net.pelletix.mud.events.DramaSelectedHandler")),
                    params);
            EventDispatcher.getInstance().dispatchEvent(er);
        } else {
            super.actionPerformed(event);
        }
    }

    /**
     * A missing class becomes a NoClassDefFoundError, an Error, so the RuntimeException handlers
     * in this class do not catch it.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
