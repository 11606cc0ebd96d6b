package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A simple object to model the properties of a resource (without the resource bytes).
 **/
public final class ResourceParser
{
	/**
	 * Every field may stay null except type, which parseResource never leaves null.
	 */
	private String handle = null;
	private String target = null;
	private String source = null;
	private String fileName = null;
	private String type = null;
	private int sizeInBytes = 0;

	/** Construct a ResourceParser instance from the given values */
	private ResourceParser ( String handle, int sizeInBytes, String fileName, String source, String type )
	{
		this.handle = handle;
		this.sizeInBytes = sizeInBytes;

		this.source = source; 
		this.fileName = fileName;
		this.type = type;
	}

	private ResourceParser ( String handle, int sizeInBytes, String fileName, String source, String type, String target )
	{
		this.handle = handle;
		this.sizeInBytes = sizeInBytes;

		this.fileName = fileName;
		this.source = source; 
		this.type = type;

		// An empty target is left null so getTarget falls back to source.
		if ( target != null && !target.equals( "" ) )
		{
			this.target = target;
		}
	}

	/** Returns size of resource in bytes */
	public final int getSize ()
	{
		return sizeInBytes;
	}

	/** Returns the resource handle */
	public final String getHandle ()
	{
		return handle;
	}

	/** Sets the target of this resource */
	public final void setTarget ( String target )
	{
		this.target = target;
	}

	/** Returns the target of this resource, or its source if no target is set */
	public final String getTarget ()
	{
		// setTarget(null) restores the fallback to source, but setTarget("") makes this return "".
		if ( target != null )
		{
			return target;
		}
		else
		{
			return source;
		}
	}

	/** Returns the source location of this resource */
	public final String getSource ()
	{
		return source;
	}

	/** Returns the file name with an extension matching the resource type. */
	public final String getFileName ()
	{
		// For example, fileName "logo" with type "image/png" gives "logo.res"; an empty or
		// unlisted type adds no extension.
		String extension = "";
		if ( type != null && !type.equals( "" ) )
		{
			// Adjust the extension to match the mime-type as required...
			if(type.equals("image/jpg"))
				extension = ".res";
			if(type.equals("image/png"))
				extension = ".res";
			
			if(type.equals("font"))
				extension = ".res";	
			if(type.equals("text/text"))
				extension = ".txt";
			if(type.equals("text/plain"))
				extension = ".txt";
			if(type.equals("audio/mp3"))
				extension = ".mp3";
			if(type.equals("audio/mpeg"))
				extension = ".mp3";
			
		}
		return new StringBuffer().append(fileName).append(extension).toString();
	}

	/** Parse a single resource element from the given reader. */
	public static ResourceParser parseResource ( KXmlParser reader )
		throws IOException, XmlPullParserException
	{
		
		reader.require( XmlPullParser.START_TAG, null, "resource" );
		// A missing or non-numeric sizeInBytes throws NumberFormatException, not
		// XmlPullParserException.
		int sizeInBytes = Integer.parseInt( reader.getAttributeValue( (String) null, "sizeInBytes" ) );
		String handle = reader.getAttributeValue( (String) null, "handle" );
		String fileName = reader.getAttributeValue( (String) null, "filename" );
		String source = reader.getAttributeValue( (String) null, "source" );
		String target = reader.getAttributeValue( (String) null, "target" );
		String type = reader.getAttributeValue( (String) null, "type" );
		if ( type == null )
		{
			type = "";
		}
		ResourceParser res;
		// The literal text "null" counts as no target, as does "", so getTarget returns source for
		// both.
		if ( target != null && !target.equals( "null" ) && !target.equals( "" ) )
		{
			res = new ResourceParser( handle, sizeInBytes, fileName, source, type, target );
		}
		else
		{
			res = new ResourceParser( handle, sizeInBytes, fileName, source, type );
		}

		return res;
	}

	/**
	 * Reads up to the matching resources end tag. Plain resources go to drama one by one. Each
	 * resourceSet goes in as one table keyed by handle. Other events and tags are skipped.
	 */
	public static void parseResources (Drama drama, KXmlParser reader )
		throws IOException, XmlPullParserException
	{
		boolean finished = false;
		reader.require( XmlPullParser.START_TAG, null, "resources" );
		String baseUrl =  reader.getAttributeValue( (String) null, "baseUrl" );
		if ( baseUrl != null )
		{
			drama.setBaseUrl(baseUrl);
		}

		while ( !finished )
		{
			int event = reader.next();
			switch ( event )
			{
				case XmlPullParser.START_TAG:
				{
					String elementName = reader.getName();
					if ( elementName.equals( "resource" ) )
					{
						drama.addItem( parseResource( reader ) );
					}
					else if ( elementName.equals( "resourceSet" ) )
					{
						// Set of shared items
						
						ResourceParser res;
						boolean finishedSet = false;

						final String resourceSetName = "resourceSet";
						final String resourceName = "resource";
						// Re-checks the resourceSet start tag the outer loop just read, so id is
						// taken from that element.
						reader.require( XmlPullParser.START_TAG, null, resourceSetName );
						String uniqueId = reader.getAttributeValue( (String) null, "id" );

						Hashtable itemSet = new Hashtable();

						while ( !finishedSet )
						{
							int eventSet = reader.next();
							switch ( eventSet )
							{
								case XmlPullParser.START_TAG:
									String itemName = reader.getName();
									// Resource end tags reach the END_TAG case and are ignored; only the
									// resourceSet end tag stops this loop.
									if ( itemName.equals( resourceName ) )
									{
										res = parseResource( reader );
										// A later resource with the same handle replaces the
										// earlier one. A missing handle makes Hashtable.put throw
										// NullPointerException.
										itemSet.put( res.handle, res );
									}
									break;
								case XmlPullParser.END_TAG:
									if ( reader.getName().equals( resourceSetName ) )
									{
										finishedSet = true;
									}
									break;
							}
						}
						// uniqueId is null when the set has no id attribute.
						drama.addSharedItems( uniqueId, itemSet );
					}
					break;
				}
				case XmlPullParser.END_TAG:
				{
					if ( reader.getName().equals( "resources" ) )
					{
						finished = true;
					}
					break;
				}
			}
		}
	}

}
