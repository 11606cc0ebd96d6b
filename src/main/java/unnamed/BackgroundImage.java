/*
 * Paints a background from an image when one can be loaded, and otherwise from a start and an end
 * colour. Equal colours only set the painter's colour, while different ones render a linear
 * gradient into an off-screen icon and reuse it afterwards.
 */
package unnamed;

public final class BackgroundImage implements ClipRegion {
    private Icon icon = null;
    private int color;
    private int alternateColor;

    /**
     * Creates a new <code>BackgroundImage</code> instance.
     * @param imageName The path of the image.
     */
    public BackgroundImage(String imageName, int startColor, int endColor) {
        super();
        color = startColor;
        alternateColor = endColor;
        // Any exception while looking up or loading the image leaves icon null, so draw falls back
        // to the colours.
        try {
        	if (ImageRegistry.contains(imageName)) {
        		icon = ImageRegistry.getIcon(imageName);
        	} else {
        		icon = ImageFactory.createIcon(DramaManager2.getResourceUrl(imageName));
        	}
        } catch (Exception e) {
        }
    }

    public final void draw(Painter painter, Geometry geometry) {
    	if (icon != null) {
    		painter.paint(icon, 0, 0);	
    	} else if (color == alternateColor) {
    		painter.setColor(color);
    	} else {
	        Extent extent = geometry.getExtent();
	        int height    = extent.getHeight();
	        int width     = extent.getWidth();

	        // On the first gradient draw icon is still null, so the bitmap is built at the current
	        // extent; later draws take the first branch and repaint that icon.
	        if (icon == null || height != icon.getHeight()) {
	            // Build the bitmap at the current size
	            icon = Icon.create(width, height, -1);
	            icon.getGraphics().fillLinearGradient(color, alternateColor, 0,0, width,height, false);
	        }

	        painter.paint(icon, 0, 0);
    	}
    }
}
