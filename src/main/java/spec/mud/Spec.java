/*
 * Declares Spec as an empty subclass that inherits all behaviour from MobileUrbanDramaMidlet.
 */
package spec.mud;

import net.pelletix.app.MobileUrbanDramaMidlet;

public class Spec extends MobileUrbanDramaMidlet {

}
