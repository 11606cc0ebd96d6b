/*
 * Reads the target number, "port" and text from the action parameters and sends the text through
 * SmsSender. It then dispatches an event whose handler class is SmsSentHandler.
 */
package net.pelletix.mud.actions;

import unnamed.Event;
import unnamed.EventDispatcher;
import unnamed.ParameterMap;
import unnamed.SmsSender;

public class SendSms implements MudAction{
	
	
	public SendSms(){}
	
	
	public void perform( ParameterMap actionLevelParams, Event e){
		String phoneNumber = (String) actionLevelParams.get("phoneNumber");
		String smsCenterNumber = (String) actionLevelParams.get("port");
		String text = (String) actionLevelParams.get("text");
		// A missing or empty number or port, or a missing text, throws before anything is sent; an
		// empty text is still allowed.
		if(phoneNumber == null || phoneNumber.length() == 0){
			throw new IllegalArgumentException("phoneNumber cannot be null or zero length");
		}
		if(smsCenterNumber == null || smsCenterNumber.length() == 0){
			throw new IllegalArgumentException("port cannot be null or zero length");
		}
		if(text == null){
			throw new IllegalArgumentException("text cannot be null");
		}
		
		System.out.println("Send sms: '" + text + "' to "  + phoneNumber + ":" + smsCenterNumber);
		// A send failure is only printed, so the sent event below is dispatched whether or not
		// sending worked.
		try{	
			SmsSender sender = new SmsSender();
			sender.sendSms(text, phoneNumber, smsCenterNumber);
		}catch(Exception ex){
			System.err.println("Error sending sms:");
			ex.printStackTrace();
		}
		// The handler class is looked up by name on first use and kept in the static field for
		// later calls.
		Event ev = new Event(smsSentHandlerClass == null ? (smsSentHandlerClass = SendSms.loadClass("net.pelletix.mud.events.SmsSentHandler")): smsSentHandlerClass, null);
		EventDispatcher.getInstance().dispatchEvent(ev);
	}
	
	
	
	
	
	private static Class smsSentHandlerClass;
	private static Class loadClass(String name){
		try{
			return Class.forName(name);
			
		}catch(ClassNotFoundException cnf){
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}
	
	
	
	
	
	
}
