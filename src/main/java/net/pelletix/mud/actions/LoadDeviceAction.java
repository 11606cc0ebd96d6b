/*
 * Looks up the device named by the "device" argument and dispatches an on-load event whose data
 * holds its id plus ".xml" as the file name; a failed lookup is only logged.
 */
package net.pelletix.mud.actions;

import unnamed.Device;
import unnamed.DeviceException;
import unnamed.DeviceRegistry;
import unnamed.Event;
import unnamed.EventDispatcher;
import unnamed.ParameterMap;

public class LoadDeviceAction implements MudAction {
	
	/**
	 * The handler class is loaded by name on the first dispatch and kept for later calls; an
	 * absent class becomes NoClassDefFoundError.
	 */
	private static Class onLoadHandlerClass;
	/*
	 * The parameters should be:
	 * "device" the device to load.
	 */
	public void perform(ParameterMap args, Event event) {
		String deviceName = (String)args.getOrElse("device", "");
		try {
			Device device = DeviceRegistry.findDevice(deviceName);
			String filename = device.getId()+".xml";
			ParameterMap pm = new ParameterMap();
			pm.put("filename", filename);
			Event dataEvent = new Event((onLoadHandlerClass != null? 
						onLoadHandlerClass : (onLoadHandlerClass =loadClass("net.pelletix.mud.events.OnLoadEventHandler"))), pm);
			EventDispatcher.getInstance().dispatchEvent(dataEvent);
		} catch (DeviceException e) {
			e.printStackTrace();
		}
	}
	
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
