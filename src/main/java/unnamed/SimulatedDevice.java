/*
 * Stands in for a networked device. A factory builds one of three devices by numeric type, each
 * with a fixed XML description, and each instance answers sensor reads and actuator writes from
 * in-memory fields instead of hardware. Every public operation first burns a random amount of CPU
 * to mimic a slow link. Instances are kept in DeviceRegistry by key, so later createDevice calls
 * return the registered object and its pump and light settings persist between calls.
 */
package unnamed;

import java.util.Random;

/**
 * Simulation of a device
 * 
 */
public final class SimulatedDevice extends Device{

	/**
	 * Pump state as the string "1" or "2". It starts at "2", and setState accepts only those two
	 * values; the type 1 XML labels state 1 Start and state 2 Stop.
	 */
	private String pumpState = "2";
	/**
	 * Uses the same "1"/"2" scheme for the light, which is only read or changed on the device
	 * keyed MiniQuarium.
	 */
	private String lightState = "2";
	/**
	 * Percentage reading for the Sensor device; it moves by a random step on each read and is kept
	 * within 0 to 100.
	 */
	private int lightLevel = 50;
	/**
	 * Temperature reading; it moves on each read and is kept within 0 to 45, the bounds the type 3
	 * XML declares for its temperature sensor.
	 */
	private int tempLevel = 19;
	
	/**
	 * Maps type 1, 2 or 3 to a registry key and a description. Any other type returns null at
	 * once, with no delay and no registry lookup, so callers must handle that null.
	 */
	public static Device createDevice(int type) throws DeviceException{
		String key = null;
		if(type==1)
			key = "MiniQuarium";
		else if(type==2)
			key = "VanGogh";
		else if(type==3)
			key = "Sensor";
		else{
			return null;
		}
		// The delay comes before the registry check, so a repeat request for an existing device is
		// slow too.
		simulateDelay();
		// A device already registered under the key is returned as is. Its XML and current state
		// are kept, and the text below is built only on the first call for each key.
		if(DeviceRegistry.hasDevice(key))
			return DeviceRegistry.findDevice(key);
		// Each of the three accepted types overwrites this, so the empty value never reaches the
		// constructor.
		String xml = "";
		if(type==1){
			// Describes two nodes. The first is a picture page that loads one global image; the
			// second is a dynamic page bound to deviceName MiniQuarium with two state actuators,
			// pump and light, each having states 1 and 2.
			xml = "<interactive>\n"+
			"<eventhandlers>\n"+
				"<handler event='net.pelletix.mud.events.OnLoadEventHandler'><guard>\n"+
				"<properties>\n"+
					"<property key='filename'>MiniQuarium.xml</property>\n"+
				"</properties>\n"+
				"</guard>\n"+
				"<action name='net.pelletix.mud.actions.LoadGlobalResourcesAction'><properties>\n"+				
					"<property key='resources'><property key='1'>aqua</property>\n"+
					"</property>\n"+
					"</properties>\n"+
				"</action>\n"+
				"<action name='net.pelletix.mud.actions.GotoNodeAction'><properties>\n"+
					"<property key='node'>aqua1</property>\n"+
				"</properties>\n"+
				"</action>\n"+
				"</handler>\n"+
			"</eventhandlers>\n"+
			"<resources baseUrl='http://media.example/speciale'><resource type='image/png' sizeInBytes='54697' source='' target='' filename='aqua' handle='aqua'/></resources>\n"+
			"<nodes>\n"+
				"<node id='aqua1' component='net.pelletix.mud.components.PictureAndText'><properties>\n"+
					"<property key='textkey'> MiniKvariet er en interaktiv udstilling, hvor du kan se to gopler der lever i naturlige omgivelser. </property>\n"+
					"<property key='imagekey'> aqua </property>\n"+
					"<property key='style' ref='pictureAndTextStyle'/></properties>\n"+
					"<modules>\n"+
						"<module id='backknap' type='net.pelletix.mud.modules.ButtonModule'><properties>\n"+
							"<property key='buttontextkey'> builtin.cmd.next </property>\n"+
						"</properties>\n"+
					"</module>\n"+
					"</modules>\n"+
				"<eventhandlers>\n"+
					"<handler event='net.pelletix.mud.events.ButtonPressedHandler'><action name='net.pelletix.mud.actions.GotoNodeAction'><properties>\n"+
						"<property key='node'>aqua2</property>\n"+
					"</properties>\n"+
					"</action>\n"+
					"</handler>\n"+
				"</eventhandlers>\n"+
				"</node>\n"+
				"<node id='aqua2' component='net.pelletix.mud.components.Dynamic'><properties>\n"+
					"<property key='deviceName'>MiniQuarium</property>\n"+
					"<property key='textKey'> Du kan styre MiniKvariet i menuerne herunder. </property>\n"+
					"<property key='styleKey'>dynamicStyle</property>\n"+
					"<property key='title'>MiniKvarium</property>\n"+
					"<property key='actuators'><property key='actuatorX'><property key='type'> state </property>\n"+
					"<property key='name'> pump </property>\n"+
					"<property key='display'> Bevaegelse </property>\n"+
					"<property key='states'><property key='1'>Start</property>\n"+
					"<property key='2'>Stop</property>\n"+
				"</property>\n"+
				"</property>\n"+
				"<property key='actuatorY'><property key='type'> state </property>\n"+
					"<property key='name'> light </property>\n"+
					"<property key='display'> Lys </property>\n"+
					"<property key='states'><property key='1'>Taend</property>\n"+
					"<property key='2'>Sluk</property>\n"+
				"</property>\n"+
				"</property>\n"+
				"</property>\n"+
				"</properties>\n"+
				"<modules>\n"+
					"<module id='back' type='net.pelletix.mud.modules.ButtonModule'><properties>\n"+
						"<property key='buttontextkey'> builtin.cmd.done </property>\n"+
					"</properties>\n"+
				"</module>\n"+
				"</modules>\n"+
				"<eventhandlers>\n"+
					"<handler event='net.pelletix.mud.events.ButtonPressedHandler'><action name='net.pelletix.mud.actions.ReturnToMenuAction'></action>\n"+
				"</handler>\n"+
				"</eventhandlers>\n"+
			"</node>\n"+
			"</nodes>\n"+
				"</interactive>" ;	
		}else if(type==2){
			// Describes three picture pages chained by button presses, each loading one image. Its
			// top-level properties block holds a discoveryQuestion, which SpaceXmlLoader copies
			// onto the registered device.
			xml ="<interactive>\n"+
			"<properties>\n"+
				"<property key='discoveryQuestion'>Vil du se flere vaerker af Van Gogh?</property>\n"+
			"</properties>\n"+
			"<eventhandlers>\n"+
				"<handler event='net.pelletix.mud.events.OnLoadEventHandler'><guard>\n"+
				"<properties>\n"+
					"<property key='filename'>VanGogh.xml</property>\n"+
				"</properties>\n"+
				"</guard>\n"+
				"<action name='net.pelletix.mud.actions.LoadGlobalResourcesAction'><properties>\n"+				
					"<property key='resources'><property key='1'>gogh1</property>\n"+						
						"<property key='2'>gogh2</property>\n"+							
						"<property key='3'>gogh3</property>\n"+							
					"</property>\n"+
					"</properties>\n"+
				"</action>\n"+
				"<action name='net.pelletix.mud.actions.GotoNodeAction'><properties>\n"+
					"<property key='node'>vangogh1</property>\n"+
				"</properties>\n"+
				"</action>\n"+
				"</handler>\n"+
			"</eventhandlers>\n"+
			"<resources baseUrl='http://media.example/speciale'><resource type='image/png' sizeInBytes='13519' source='' target='' filename='gogh1' handle='gogh1'/><resource type='image/png' sizeInBytes='13511' source='' target='' filename='gogh2' handle='gogh2'/><resource type='image/png' sizeInBytes='13519' source='' target='' filename='gogh3' handle='gogh3'/></resources>\n"+
			"<nodes>\n"+
				"<node id='vangogh1' component='net.pelletix.mud.components.PictureAndText'><properties>\n"+
				"<property key='textkey'> Et maleri af en gadecafe om aftenen (The Cafe Terrace on the Place du Forum) malet af Van Gogh i 1888 </property>\n"+
				"<property key='imagekey'> gogh1 </property>\n"+
				"<property key='style' ref='pictureAndTextStyle'/></properties>\n"+
				"<modules>\n"+
					"<module id='backknap' type='net.pelletix.mud.modules.ButtonModule'><properties>\n"+
					"<property key='buttontextkey'> builtin.cmd.next </property>\n"+
				"</properties>\n"+
				"</module>\n"+
				"</modules>\n"+
				"<eventhandlers>\n"+
					"<handler event='net.pelletix.mud.events.ButtonPressedHandler'><action name='net.pelletix.mud.actions.GotoNodeAction'><properties>\n"+
					"<property key='node'>vangogh2</property>\n"+
				"</properties>\n"+
				"</action>\n"+
				"</handler>\n"+
				"</eventhandlers>\n"+
				"</node>\n"+
				"<node id='vangogh2' component='net.pelletix.mud.components.PictureAndText'><properties>\n"+
				"<property key='textkey'> Et oliemaleri af en vej med en cypres (Road with Cypress and Star) malet af Van Gogh i 1890 </property>\n"+
				"<property key='imagekey'> gogh2 </property>\n"+
				"<property key='style' ref='pictureAndTextStyle'/></properties>\n"+
				"<modules>\n"+
					"<module id='backknap' type='net.pelletix.mud.modules.ButtonModule'><properties>\n"+
					"<property key='buttontextkey'> builtin.cmd.next </property>\n"+
				"</properties>\n"+
				"</module>\n"+
				"</modules>\n"+
				"<eventhandlers>\n"+
					"<handler event='net.pelletix.mud.events.ButtonPressedHandler'><action name='net.pelletix.mud.actions.GotoNodeAction'><properties>\n"+
					"<property key='node'>vangogh3</property>\n"+
				"</properties>\n"+
				"</action>\n"+
				"</handler>\n"+
				"</eventhandlers>\n"+
				"</node>\n"+
				"<node id='vangogh3' component='net.pelletix.mud.components.PictureAndText'><properties>\n"+
				"<property key='textkey'> Et selvportraet af Van Gogh med en straahat </property>\n"+
				"<property key='imagekey'> gogh3 </property>\n"+
				"<property key='style' ref='pictureAndTextStyle'/></properties>\n"+
				"<modules>\n"+
					"<module id='backknap' type='net.pelletix.mud.modules.ButtonModule'><properties>\n"+
					"<property key='buttontextkey'> builtin.cmd.done </property>\n"+
				"</properties>\n"+
				"</module>\n"+
				"</modules>\n"+
				"<eventhandlers>\n"+
					"<handler event='net.pelletix.mud.events.ButtonPressedHandler'><action name='net.pelletix.mud.actions.ReturnToMenuAction'></action>\n"+
				"</handler>\n"+
				"</eventhandlers>\n"+
			"</node>\n"+
			"</nodes>\n"+
			"</interactive>" ;
		}else if(type==3){
			// Describes a single dynamic page with two auto-updating sensors, light and temp, and
			// no resources section. Unlike the other two texts, this one has no line breaks.
			xml = "<interactive>"+
				"<eventhandlers>"+
				"<handler event='net.pelletix.mud.events.OnLoadEventHandler'><guard>"+
					"<properties>"+
						"<property key='filename'>Sensor.xml</property>"+
					"</properties>"+
				"</guard>"+
				"<action name='net.pelletix.mud.actions.GotoNodeAction'><properties>"+
					"<property key='node'>sensor</property>"+
				"</properties>"+
				"</action>"+
				"</handler>"+
			"</eventhandlers>"+
			"<nodes>"+
				"<node id='sensor' component='net.pelletix.mud.components.Dynamic'><properties>"+
					"<property key='deviceName'>Sensor</property>"+
					"<property key='textKey'> Her kan du aflaese temperaturen i rummet og hvor meget lys der er. </property>"+
					"<property key='styleKey'>dynamicStyle</property>"+
					"<property key='title'>Rumsensorer</property>"+
					"<property key='sensors'><property key='light'><property key='name'> light </property>"+
					"<property key='display'> Lys </property>"+
					"<property key='type'> Horizontal </property>"+
					"<property key='update'> auto </property>"+
					"<property key='interval'> 6 </property>"+
					"<property key='unit'> pct </property>"+
					"<property key='max'> 100 </property>"+
					"<property key='min'> 0 </property>"+
				"</property>"+
				"<property key='temperature'><property key='name'> temp </property>"+
					"<property key='display'> Temperatur </property>"+
					"<property key='type'> Horizontal </property>"+
					"<property key='update'> auto </property>"+
					"<property key='interval'> 5 </property>"+
					"<property key='unit'> C </property>"+
					"<property key='max'> 45 </property>"+
					"<property key='min'> 0 </property>"+
				"</property>"+
			"</property>"+
			"</properties>"+
			"<modules>"+
				"<module id='back' type='net.pelletix.mud.modules.ButtonModule'><properties>"+
					"<property key='buttontextkey'> builtin.cmd.done </property>"+
				"</properties>"+
			"</module>"+
			"</modules>"+
			"<eventhandlers>"+
				"<handler event='net.pelletix.mud.events.ButtonPressedHandler'><action name='net.pelletix.mud.actions.ReturnToMenuAction'></action>"+
			"</handler>"+
			"</eventhandlers>"+
		"</node>"+
		"</nodes>"+
		"</interactive>";		
		}
		// The constructor adds the new object to the registry, which is how the lookup above finds
		// it on the next call.
		return new SimulatedDevice(key,xml);	
	}

	/* (non-Javadoc)
	 * @see unnamed.Device#getXml()
	 */
	public final String getXml(){
		// Adds the simulated delay and a log line before returning the description stored by the
		// constructor.
		simulateDelay();
		DebugLog.log("getXML for device " + super.getName());
		return super.getXml();
	}
	
	/**
	 * Stores the description and registers this object unless the key is already taken.
	 * createDevice only reaches this point after finding the key free.
	 */
	private SimulatedDevice(String key, String xml){
		super(key);
		super.setXml(xml);
		if(!DeviceRegistry.hasDevice(super.getName()))
			DeviceRegistry.saveDevice(this);
	}
	
	/**
	 * Busy-waits by allocating empty strings. The count is a random multiple of 25000 from 0 to
	 * 225000, so about one call in ten has no delay at all, and the calling thread is blocked
	 * throughout.
	 */
	private static void simulateDelay() {
		//simulates slow connection
		int delay = new Random().nextInt(10) * 25000;
		String sink = null;
		for (int i = 0; i < delay; i++) {
			sink = new String();
		}
		// Uses sink after the loop. When delay is 0, sink is still null and concatenation turns it into
		// "null" with no exception.
		sink = sink + "";
	}
	
	/**
	 * Names are compared exactly, with no trimming. "pump" returns the stored state on any device;
	 * "light" returns the stored state on MiniQuarium and a drifting level on Sensor; "temp"
	 * drifts on any device. Anything else, including "light" on another device, returns "-1".
	 */
	public final String getValue(String sensor){
		simulateDelay();
		DebugLog.log("getValue for sensor " + sensor + " for device " + super.getName());
		if("pump".equals(sensor))
			return this.pumpState ;

		if("light".equals(sensor)){
			if(super.getName().equals("MiniQuarium"))
				return this.lightState;
			else if(super.getName().equals("Sensor")){
				// nextInt(35) gives 0 to 34, so after subtracting 17 the step is -17 to +17. A
				// value that leaves 0 to 100 is reset to 50 rather than clamped: 95 plus a step of
				// 13 gives 108, which becomes 50.
				lightLevel += new Random().nextInt(35);
				lightLevel -= 17;
				if(lightLevel > 100 || lightLevel < 0){
					lightLevel = 50;
				}
				return ""+lightLevel;
			}
		}else if("temp".equals(sensor)){			
			// The step is -7 to +7 (0 to 14, minus 7). A value that leaves 0 to 45 is reset to 19:
			// 42 plus 6 gives 48, so the reading returned is 19.
			tempLevel += new Random().nextInt(15);
			tempLevel -= 7;
			if(tempLevel > 45 || tempLevel < 0){
				tempLevel = 19;
			}
			return ""+tempLevel;
		}
		
		return "-1";
	}
	
	/**
	 * Only logs and returns an empty string. The value is not stored, so this call has no effect
	 * on later reads.
	 */
	public final String setValue(String actuator, String value){
		simulateDelay();
		DebugLog.log("setvalue for actuator " + actuator	+ " with value " + value + " for device " + super.getName());
		return "";
	}

	/**
	 * Only "1" and "2" change a state; any other value leaves it as it is, and the current state
	 * is still returned. The light is handled only on MiniQuarium, so other devices and unknown
	 * actuators get an empty string.
	 */
	public final String setState(String actuator, String state){
		simulateDelay();
		DebugLog.log("setState for actuator " + actuator	+ " with state " + state + " for device " + super.getName());
		if("pump".equals(actuator)){
			if("1".equals(state) || "2".equals(state))
				this.pumpState = state;
			return ""+(this.pumpState);
		}else if("light".equals(actuator)){
			if(super.getName().equals("MiniQuarium")){
				if("1".equals(state) || "2".equals(state))
					this.lightState = state;
				return ""+(this.lightState);
			}
		}
		
		return "";
	}

}
