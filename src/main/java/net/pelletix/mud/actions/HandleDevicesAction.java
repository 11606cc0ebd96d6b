/*
 * Works through the device names in the event's data, which are its values and not its keys. The
 * first device that is not yet loaded and has an empty or local URL is marked loaded. Bluetooth
 * scanning then stops and an on-load event for its id plus ".xml" is dispatched, ending the
 * action. Otherwise every loaded or remote device id goes into the drama settings, and the drama
 * moves to the deviceChoiceId node.
 */
package net.pelletix.mud.actions;

import java.util.Enumeration;

import unnamed.BluetoothScanner;
import unnamed.Device;
import unnamed.DeviceException;
import unnamed.DeviceRegistry;
import unnamed.DramaManager;
import unnamed.DramaManager2;
import unnamed.Event;
import unnamed.EventDispatcher;
import unnamed.ParameterMap;
import unnamed.FileUtils;

public class HandleDevicesAction implements MudAction {
	
	/**
	 * The handler class is resolved by name on first use and reused after that.
	 */
	private static Class onLoadHandlerClass;
	
	/*
	 *  A "deviceChoiceId" 
	 *  - This node id is used for deciding where to go once the 
	 *    devices have been handled.
	 */
	public void perform(ParameterMap args, Event event) {
		ParameterMap devices = event.getData();
		if (devices.isEmpty()) {
			return;
		}
		ParameterMap missingFiles = new ParameterMap();
		Enumeration names = devices.elements();
		while (names.hasMoreElements()) {
			try {
				String name = (String)names.nextElement();
				Device device = DeviceRegistry.findDevice(name);
				if (device.isLoaded()) {
						missingFiles.put(device.getId(), device.getId());
				} else {
					device.setLoaded(true);
					String url = device.getUrl();
					// A non-blank, non-local URL counts as a missing file, although the device has
					// just been marked loaded.
					if ((url != null && !"".equals(url.trim())) && !FileUtils.isLocalUrl(url)) {
						missingFiles.put(device.getId(), device.getId());
					} else {
						BluetoothScanner.getInstance().stop();
						ParameterMap pm = new ParameterMap();
						pm.put("filename", device.getId()+".xml");
						Event dataEvent = new Event((onLoadHandlerClass != null? 
									onLoadHandlerClass : (onLoadHandlerClass =loadClass("net.pelletix.mud.events.OnLoadEventHandler"))), pm);
						EventDispatcher.getInstance().dispatchEvent(dataEvent);
						return;
					}
				}
			} catch (DeviceException e) {
				// A failed lookup skips only that name; the loop goes on with the rest.
				e.printStackTrace();
			}
		}
		
		DramaManager.getInstance().setSettings(missingFiles);
		DramaManager2.getInstance().changeNode((String)args.getOrElse("deviceChoiceId", ""));
	}
	
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
