package unnamed;

/**
 * Paints the background of a button in the colour of its present style.
 */
public final class ItemListener implements ClipRegion {

    private final ItemElement item;

    public ItemListener(ItemElement item) {
        this.item = item;
    }

    public final void draw(Painter painter, Geometry geometry) {
        Attribute style = item.getStyle();
        // Transparency 0 paints nothing. Cast to byte, values above 127 turn negative, e.g. 200 to
        // -56.
        if (style.getTransparency() != 0) {
            painter.setColor(style.getBackgroundColor());
            // Position from the item, size from the geometry.
            painter.drawShadow(item.getX(), item.getY(), geometry.getExtent().getWidth(),
                    geometry.getExtent().getHeight(), (byte) style.getTransparency());
        }
    }
}
