package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * A focusable button-like element. Its state picks the skin and the press attribute; the model,
 * when set, is what gets reported on release.
 */
public class ItemElement extends BoxElement
{
	private PendingWrite listeners = new PendingWrite();

	/** The pressed style used while this ItemElement element is pressed, defaults to press. */
	private Attribute pressedStyle;

	/** The instance pressed skin for the ItemElement element. */
	private Icon pressedSkin;

	/** The instance released skin for the ItemElement element. */
	private Icon normalSkin;

	/** The set NamedValue model for the ItemElement element, defaults to null. */
	private NamedValue model;

	/** Store the current ItemElement state: 0 released, 1 pressed, 2 normal */
	private int state = 2;

	public ItemElement ()
	{
		this( "" );
	}

	public ItemElement ( String item )
	{
		this( item, null );
	}

	/** An element that takes the focus or not, as focusable says */
	public ItemElement ( String item, boolean focusable )
	{
		this( item, null );
		setFocusable( focusable );
	}

	public ItemElement ( NamedValue model )
	{
		// The model must not be null: its name becomes the text and its icon becomes the skin.
		this( model.getName(), model.getIcon() );
		setEnabled( model.isEnabled() );
		this.model = model;
	}

	private ItemElement ( String text, Icon skin )
	{
		super( text );
		setKind( "Button" );

		// Set this ItemElement to be focusable!
		setFocusable(true);

		// Set the default container for this ItemElement
		setIcon( skin );

		// Both skins start as the default container
		pressedSkin = skin;
		// With a null skin, getCurrentSkin falls back to getIcon in every state.
		normalSkin = skin;
	}

	final void enterDefaultState ()
	{
		super.enterDefaultState();
		// Entering the default state shows the released skin; leaving it returns to the plain
		// container.
		state = 0; // released
	}

	final void exitDefaultState ()
	{
		super.exitDefaultState();
		state = 2; // normal
	}

	/** Gets the Icon which will be used for highlighting this ItemElement element */
	public final Icon getPressedSkin ()
	{
		return pressedSkin;
	}

	/** Gets the Icon which will be used for when this ItemElement element will not be highlighted */
	public final Icon getNormalSkin ()
	{
		return normalSkin;
	}

	/** Updates the container and asks the group to redraw this element when a skin is dirty */
	final void updateContainer ()
	{
		super.updateContainer();
		// A redraw is queued only when a skin is dirty and the element belongs to a group.
		if ( ( pressedSkin != null && pressedSkin.isAnimated() ) || ( normalSkin != null && normalSkin.isAnimated() ) )
		{
            Screen group = getGroup();
			if ( group != null )
			{
				group.addDrawable( this );
			}
		}
	}

	/** Assigns a listener to be notified when the ItemElement element is activated */
	public final void addListener ( TextElement listener )
	{
		listeners.addListener( listener );
	}

	/** Returns the container for this ItemElement element's current state */
	public final Icon getCurrentSkin ()
	{
		Icon result = null;

		// Normal state ignores both skins. An unlisted state value returns null.
		switch ( this.state )
		{

			case 0: // released
				result = this.normalSkin;
				if ( result == null )
				{
					result = getIcon();
				}
				break;

			case 1: // pressed
				result = this.pressedSkin;
				if ( result == null )
				{
					result = getIcon();
				}
				break;

			case 2: // normal
				result = getIcon() ;
				break;
		}

		return result;

	}

	/** Fire actions listeners attached to this component */
	final void fireStateChanged ()
	{
		super.fireStateChanged();

		// With a model, the group hears of it only if no listener consumed the action. Without
		// one, the group is never notified.
		if ( model != null )
		{
			// The group is only told about the model if no listener consumed the action
			ElementList list = new ElementList( model );
			listeners.dispatchAction( list );
			if ( !list.isConsumed() )
			{
                Screen group = getGroup();
				if ( group != null )
				{
					group.notifyChange( model );
				}
			}
		}
		else
		{
			listeners.dispatchAction( new ElementList( this ) );
		}
	}

	/** Called whenever the ItemElement element is pressed */
	final void onPress ()
	{
		// Inactive elements neither change state nor redraw.
		if ( isActive() )
		{
			this.state = 1; // pressed
			refresh();
		}
	}

	/** Called whenever the ItemElement element is released */
	final void onRelease ()
	{

		if ( isActive() )
		{
			// Every active release fires the listeners, even when no press came first.
			this.state = 0; // released
			refresh();
			fireStateChanged();
		}

	}

	// -------------------------------------------------------- Event Processing
	/**
	 * Presses this element when the key is mapped to the fire action.
	 */
	public final void onKeyDown ( int keyCode )
	{

		if ( ExecutionContext.getInstance().getKeyAction( keyCode ) == Canvas.FIRE )
		{
			onPress();
		}

	}

	/**
	 * Releases this element when the key is mapped to the fire action.
	 */
	public final void onKeyUp ( int keyCode )
	{
		if ( ExecutionContext.getInstance().getKeyAction( keyCode ) == Canvas.FIRE )
		{
			onRelease();
		}

	}

	/** Left blank as we do not want to action repeating key events */
	public final void onKeyRepeat ( int keyCode )
	{
	}

	/** Called whenever the ItemElement element is tapped interactively on the screen */
	protected final void onTap ()
	{
		// Perform the press and release actions
		onPress();
		// Release must follow press so the element ends released and listeners fire once.
		onRelease();
	}

	/** Determine if this component is focusable or not */
	protected boolean isFocusable ()
	{
		return true;
	}

	public final void onMove ( int[] xPoints, int[] yPoints )
	{
		refreshPosition();
	}

	public final void onMoveEnd ( int[] xPoints, int[] yPoints )
	{
		refreshPosition();
	}

	public final void onPointerDown ( int x, int y )
	{
		// Hover is cleared before the pressed state is drawn.
		resetHover();
		setHovered( false );
		onPress();
	}

	public final void onPointerUp ( int x, int y )
	{
		onRelease();
	}

	// -------------------------------------------------------------- Rendering
	public final void paint ( Painter painter )
	{
		UIManager.getInstance().getRenderer().drawItem( painter, this );
	}

	/** Calculates the preferred size of this component given designated constraints */
	protected Extent getBounds ()
	{
		return UIManager.getInstance().getRenderer().measureItem( this );
	}

	/** Gets the border which should be used when this component is in the current display state */
	protected final Border getBorder ()
	{
		return getStyle().getBorder();
	}

	/**
	 * Permits assigning a custom pressed style to be used in this ItemElement element.
	 * This pressed style is used while this ItemElement element is in its pressed state.
	 */
	public final void setPressedStyle ( Attribute attribute )
	{
		// If we already have a pressed style then dump it
		if ( pressedStyle != null )
		{
			// The old attribute is detached before being replaced. A null argument throws at
			// attach.
			pressedStyle.detach( this );
		}
		this.pressedStyle = attribute;
		pressedStyle.attach( this );
		// Set up the attributes listener so that we can re-render the screen
		if ( pressedStyle.getClipRegion() == null )
		{
			// An existing listener on the attribute is kept.
			pressedStyle.setClipRegion( new ItemListener( this ) );
		}
		setPending( true );
		updateContainer();
	}

	/** Gets the attribute to apply when this component is in the current display state */
	public final Attribute getStyle ()
	{

		Attribute style;

		if ( this.state == 1 ) // pressed
		{

			if ( pressedStyle == null )
			{
				// Resolved once from the style's "press" attribute on the first pressed-state
				// query, then reused until setPressedStyle replaces it.
				pressedStyle = UIManager.getInstance().getAttribute( getKind(), "press" );
				pressedStyle.attach( this );

				if ( pressedStyle.getClipRegion() == null )
				{
					pressedStyle.setClipRegion( new ItemListener( this ) );
				}

			}
			style = pressedStyle;

		}
		else
		{
			// Released and normal states use the inherited attribute.
			style = super.getStyle();
		}

		return style;

	}

	public final NamedValue getModel ()
	{
		return model;
	}

}
