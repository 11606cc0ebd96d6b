/*
 * Lists one DeviceItem per settings entry, below a title, an optional text and an optional image.
 * Picking a device stops the Bluetooth scan and dispatches an OnLoadEventHandler event naming the
 * file "<device name>.xml". setProperties builds the whole panel, startComponent only shows it,
 * and endComponent drops the panel reference.
 */
package net.pelletix.mud.components;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.BluetoothScanner;
import unnamed.BorderLayoutManager;
import unnamed.BoxElement;
import unnamed.Border;
import unnamed.DeviceItem;
import unnamed.DramaManager;
import unnamed.DramaManager2;
import unnamed.ElementList;
import unnamed.Event;
import unnamed.EventDispatcher;
import unnamed.Icon;
import unnamed.ImageFactory;
import unnamed.ImageRegistry;
import unnamed.LabelElement;
import unnamed.ParameterMap;
import unnamed.StackLayout;
import unnamed.ActionPair;
import unnamed.Localization;
import unnamed.Widget;
import unnamed.WidgetStyles;

public class DeviceChoice extends BaseComponent{
	
    
	private ParameterMap style;
	private Widget deviceList;
	
	/**
	 * Start the component: shows the panel.
	 */
	public void startComponent(){
		panel.show();
	}
	
	
	
	/**
	 * Handler class for the load event; it is looked up by name on the first device selection and
	 * reused after that.
	 */
	private static Class onLoadEventHandlerClass;
	/**
	 * Build the title, the optional text and image, and one DeviceItem for
	 * every entry in the settings.
	 */
	public void setProperties( ParameterMap params){
		super.setProperties(params);
		
		// set border layout for panel
		panel.setLayout(new BorderLayoutManager());
		
		// set style
		style = (ParameterMap) params.get("style");

		// setting panel colors for background and foreground.
		ActionPair colors = WidgetStyles.form(style);
		
		panel.setBackground(colors.normalStyle);
		panel.setForeground(colors.focusedStyle);
		
		ActionPair titlecolors = WidgetStyles.title(style);
		String titleKey = (String) params.getOrElse("titleKey","");
		panel.setTitle(Localization.getInstance().getString(titleKey, titleKey));
		panel.setTitleForeground(titlecolors.focusedStyle);
		
			// create a panel for top elements 
			Widget topPanel = new Widget(new BorderLayoutManager());
			
			// create label for textKey
			String textKey = (String) params.getOrElse("textKey","");
			// The label is added only for a non-empty textKey, in the south of the top panel, so
			// an image in its centre sits above the text.
			if( !("".equals(textKey))){
				LabelElement textLabel
						= new LabelElement(Localization.getInstance().getString(textKey, textKey));
				textLabel.setOpaque(false);
	            textLabel.setAlignment(0);
	            textLabel.getStyle().setBorder(Border.none());
	            textLabel.setFocusable(false);
				topPanel.add("South", textLabel);
			}        
			
			// create image for imageKey
			String imageKey = (String) params.getOrElse("image","");
			if( !("".equals(imageKey))){
			    Icon icon = null;
                // A registered icon is reused; otherwise the icon is built from the drama's
                // resource URL for the key, and a null icon adds nothing to the panel.
                if(ImageRegistry.contains(imageKey)){
                    icon = ImageRegistry.getIcon(imageKey);
                }else{
                    icon = ImageFactory.createIcon(
                            DramaManager2.getResourceUrl(imageKey));
                }
                if(icon != null){
                    int iconWidth = icon.getWidth();
                    int frameHeight = panel.getHeight();
                    // The margin is taken from the panel height and the icon width. For example, a
                    // height of 200 and an icon width of 40 give (200 - 40) / 2 = 80, passed as
                    // the last two margin values. An icon wider than the panel height gives a
                    // negative margin.
                    int margin = (frameHeight - iconWidth)/2;
                    BoxElement bx = new BoxElement(icon);
    				bx.setOpaque(false);
    				bx.getStyle().setMargin(2,2,margin,margin);
    				topPanel.add("Center", bx);
                }
				
			}        
			panel.add("North", topPanel);
		
		deviceList = new Widget( new StackLayout(2));
		deviceList.setOpaque(false);
		// The device names come from the drama manager's settings map, and each value is taken as
		// a String.
		ParameterMap map = DramaManager.getInstance().getSettings();
        Enumeration  i = map.elements();
        while(i.hasMoreElements()){
            String s = (String) i.nextElement();
            DeviceItem devItem = new DeviceItem( s, true);
            devItem.addListener(this);
            deviceList.add(devItem);
            System.out.println("Showing device choice: " + s);
        }
        panel.add("Center", deviceList);
	}
	/**
	 * Clean up method
	 */
	public void endComponent(){
		panel = null;
	}

	public void actionPerformed(ElementList list){
	    super.actionPerformed(list);
	    if(list.getSource() instanceof DeviceItem){
	        // only from the device selection do we react
            BluetoothScanner.getInstance().stop();
            ParameterMap props = new ParameterMap();
            // The file name is the device name plus ".xml"; for example, a device "lamp" gives
            // "lamp.xml".
            props.put("filename", ((DeviceItem) list.getSource()).getDeviceName() + ".xml");
            Event ev = new Event(onLoadEventHandlerClass == null ? (onLoadEventHandlerClass = DeviceChoice.loadClass("net.pelletix.mud.events.OnLoadEventHandler")): onLoadEventHandlerClass
                                 , props);
            EventDispatcher.getInstance().dispatchEvent(ev);
        }
	    
	}

	public void setModuleCommands(Vector commands){
	    // An empty command list is ignored, so the base class is never handed an empty vector.
	    if(commands.size() > 0){
	        super.setModuleCommands(commands);
	    }
	}
	
	/**
	 * Turns a missing class into NoClassDefFoundError, so callers need not handle a checked
	 * exception.
	 */
	private static Class loadClass(String name){
		try{
			return Class.forName(name);
			
		}catch(ClassNotFoundException cnf){
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}

}
