/*
 * Holds two Attribute styles, one normal and one focused, as plain public fields with no behavior.
 */
package unnamed;

public final class ActionPair
{
	public Attribute normalStyle;
	public Attribute focusedStyle;
}
