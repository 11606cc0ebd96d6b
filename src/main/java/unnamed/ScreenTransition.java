/*
 * Animates a change from a source element to a target element in one of three modes: 0 draws
 * nothing, 1 slides, and 2 fades by alpha blending. Callers create it through createNone,
 * createTransition or copy (only copy yields mode 2), then call prepare() once, advance() each
 * frame, and paint() to draw. prepare() captures snapshots into fromImage (and blendBuffer for
 * fades) and builds a Motion. advance() copies the motion's current value into elapsed, which
 * paint() uses as a pixel offset when sliding or as the alpha level when fading. reset() discards
 * the images so the next prepare() recreates them.
 */
package unnamed;

public final class ScreenTransition
    extends Animation
{
    /**
     * Offscreen snapshot sized to the source element and reused across runs while that size stays
     * the same.
     */
    private Icon fromImage;
    private Icon toImage;

    private RgbImage blendBuffer; // used for blending in opacity transitions

    /**
     * Supplies elapsed each frame; stays null for mode 0, so advance() returns false right away.
     */
    private Motion motion;
    /**
     * Current motion value: a slide offset in pixels in mode 1, or a blend level from 0 to 256 in
     * mode 2.
     */
    private int elapsed;
    private int duration;

    private boolean keepAspect;
    private boolean linearMotion = false;
    private boolean reverse;
    private boolean finished;
    private int direction;
    private int mode;
    private static boolean initialized = false;

    private ScreenTransition( int mode )
    {
        // All other fields keep their defaults, so a direction of 0 means horizontal unless the
        // factory sets it.
        this.mode = mode;
    }

    public static ScreenTransition createNone()
    {
        return new ScreenTransition( 0 );
    }

    // Sliding transition; direction 0 slides horizontally, any other value vertically
    public static ScreenTransition createTransition( int direction, boolean reverse, int duration, boolean keepAspect )
    {
        ScreenTransition transition = new ScreenTransition( 1 );
        transition.direction = direction;
        transition.reverse = reverse;

        if( direction == 0 ) {
            // Horizontal slides flush the UI manager when created; copy() does the same for
            // horizontal copies.
            UIManager.getInstance().flush();
        }

        transition.duration = duration;
        transition.elapsed = 0;
        transition.keepAspect = keepAspect;
        return transition;
    }

    public final void prepare()
    {
        // Cleared so advance() runs through a new sequence of frames.
        finished = false;

        if( mode == 0 ) {

            return;
        }

        Element from = getFrom();
        Element to = getTo();

        elapsed = 0;

        int fromWidth = from.getWidth();
        int fromHeight = from.getHeight();

        // A source with no area returns before a motion is built in this call.
        if( fromWidth <= 0 || fromHeight <= 0 ) {

            return;
        }

        if( fromImage == null ) {
            fromImage = Icon.create( fromWidth, fromHeight, 0xFFFFFFFF );
        }
        else {
            // A size change recreates the snapshot and drops blendBuffer and motion, which
            // belonged to the old size.
            if( fromImage.getWidth() != fromWidth || fromImage.getHeight() != fromHeight ) {
                fromImage = Icon.create( fromWidth, fromHeight, 0xFFFFFFFF );
                blendBuffer = null;
                motion = null;
            }
        }

        if( mode == 2 ) {

            if( linearMotion ) {

                // Fades run from 0 to 256; paint() clamps the level to 255.
                motion = Motion.createLinear( 0, 256, duration );
            }
            else {

                motion = Motion.createEased( 0, 256, duration );
            }

            motion.start();

            Painter painter = fromImage.getGraphics();
            // Shifts drawing so the source's top-left corner lands at the image origin.
            painter.translate( -from.getX(), -from.getY() );

            if( getFrom().getBackground() != null ) {
                getFrom().getBackgroundElement().paint( painter, true );
            }

            painter.setClip( 0, 0, fromImage.getWidth() + from.getX(), fromImage.getHeight() + from.getY() );

            // The target is painted first and blendBuffer is taken from those pixels; then the
            // source is painted onto fromImage, so paint() can draw the source and fade the target
            // in on top of it.
            paintView( painter, getTo(), 0, 0 );
            blendBuffer = new RgbImage( fromImage.getPixels(), fromImage.getWidth(), fromImage.getHeight() );

            paintView( painter, getFrom(), 0, 0 );
            // Undoes the earlier translation on the painter.
            painter.translate( from.getX(), from.getY() );
        }
        else if( mode == 1 ) {

            // Start and end offsets of the slide; by default the motion runs from 0 to the full
            // width or height.
            int translateFrom = 0;
            int translateTo;

            if( direction == 0 ) {
                translateTo = fromWidth;

                if( to instanceof AlertDialogs ) {

                    // A dialog that slides in stops at the side of the screen. For example, a
                    // width of 240, a frame width of 200 and a margin of 8 give a start of 32 and
                    // an end of 240. Reverse reads margin side 1, otherwise side 3.
                    translateFrom = fromWidth - ((AlertDialogs)to).getFrame().getWidth();

                    if( reverse ) {
                        translateFrom -= ((AlertDialogs)to).getFrame().getStyle().getMargin(to.isRightToLeft(), 1 );
                    }
                    else {
                        translateFrom -= ((AlertDialogs)to).getFrame().getStyle().getMargin(to.isRightToLeft(), 3 );
                    }
                }
                else if( from instanceof AlertDialogs ) {

                    // A dialog that slides out only has to travel its own frame width plus the
                    // margin.
                    translateTo = ((AlertDialogs)from).getFrame().getWidth();

                    if( reverse ) {
                        translateTo += ((AlertDialogs)from).getFrame().getStyle().getMargin(from.isRightToLeft(), 1 );
                    }
                    else {
                        translateTo += ((AlertDialogs)from).getFrame().getStyle().getMargin(from.isRightToLeft(), 3 );
                    }
                }
            }
            else {
                translateTo = fromHeight;

                if( to instanceof AlertDialogs ) {


                    // The start is the height left above the frame and footer; for example 320 -
                    // 100 - 40 = 180, before the margins are subtracted.
                    translateFrom = fromHeight - ( ((AlertDialogs)to).getFrame().getHeight())  - ( ((AlertDialogs)to).getFooter().getHeight());

                    if( reverse ) {
                        translateFrom -= ((AlertDialogs)to).getFrame().getStyle().getMargin( false, 2 );
                    }
                    else {
                        translateFrom -= ((AlertDialogs)to).getFrame().getStyle().getMargin( false, 0 );
                        translateFrom -= ((AlertDialogs)to).getSpacer().getMargin( false, 0 );

                        // Without keepAspect, the first child's background height also counts
                        // toward the travel; with keepAspect, paintView draws that background
                        // separately.
                        if( !keepAspect ){
                            if (((AlertDialogs)to).getChildCount() > 0){
                                Element child0Background = ((AlertDialogs)to).getChild(0).getBackground();
                                if (child0Background != null){
                                    translateFrom -= child0Background.getHeight();
                                }
                            }
                        }
                    }
                }
                else if( from instanceof AlertDialogs ) {

                    translateTo = ( ((AlertDialogs)from).getFrame().getHeight()) + ((AlertDialogs)from).getFooter().getHeight();

                    if( reverse ) {
                        translateTo += ((AlertDialogs)from).getFrame().getStyle().getMargin(false, 2 );
                    }
                    else {
                        translateTo += ((AlertDialogs)from).getFrame().getStyle().getMargin(false, 0 );
                        translateTo += ((AlertDialogs)from).getSpacer().getMargin(false, 0 );
                        // On the source side the first child's background height is added whether
                        // or not keepAspect is set.
                        if (((AlertDialogs)from).getChildCount() > 0){
                            Element child0Background = ((AlertDialogs)from).getChild(0).getBackground();
                            if (child0Background != null){
                                translateTo += child0Background.getHeight();
                            }
                        }
                    }
                }
            }


            // Linear or eased interpolation over the same range and duration.
            if( linearMotion ) {
                motion = Motion.createLinear( translateFrom, translateTo, duration );
            }
            else {
                motion = Motion.createEased( translateFrom, translateTo, duration );
            }

    
            // The snapshot holds the element that is not a AlertDialogs. When neither is a AlertDialogs,
            // it holds the source at its own position.
            Painter painter = fromImage.getGraphics();
            if (getFrom() instanceof AlertDialogs){
                paintView( painter , getTo(), 0, 0 );
            }
            else if (getTo() instanceof AlertDialogs){
                paintView( painter , getFrom(), 0, 0 );
            }
            else{
                // The negative position places the source at the image origin.
                paintView( painter , from, -from.getX(), -from.getY() );
            }
            // Started only after the snapshot is painted, so timing covers just the animation.
            motion.start();
        }
    }

    /**
     * Returns true while frames remain. elapsed is updated before the finished check, so the final
     * value is kept. On the call where the motion finishes it still returns true, and it returns
     * false from the next call on.
     */
    public final boolean advance()
    {
        if( motion == null ) {

            return false;
        }

        elapsed = motion.getValue();

        if( finished ) {

            return false;
        }

        if( motion.isFinished() && !finished ) {

            finished = true;
        }

        return true;
    }

    public final void paint( Painter g )
    {
        try {
            switch( mode ) {

                case 1:

                    // A slide moves only along one axis, chosen by direction.
                    if( direction == 0 ) {
                        paintOffset( g, elapsed, 0 );
                    }
                    else {
                        paintOffset( g, 0, elapsed );
                    }
                    break;

                case 2: {
                    // Nothing has been captured for fading yet, so there is nothing to draw.
                    if( blendBuffer == null && toImage == null ) {
                        return;
                    }

                    Element from = getFrom();

                    int fromWidth = from.getWidth();
                    int fromHeight = from.getHeight();

                    int level = elapsed;

                    // The motion reaches 256, but the alpha byte holds at most 255.
                    if( level > 0xFF ) {
                        level = 0xFF;
                    }
                    else if( level < 0 ) {
                        level = 0;
                    }

                    if( toImage != null ) {

                        Element to = getTo();
                        int x = to.getX();
                        int y = to.getY();

                        g.paint( fromImage, x, y );
                        // The alpha is set to the blend level here and back to 255 after the
                        // target is drawn.
                        g.setAlpha( level );
                        g.paint( toImage, x, y );
                        g.setAlpha( 255 );
                    }
                    else {

                        // Moves the level into the alpha byte. For example, level = 128 gives
                        // 0x80000000, and each pixel keeps its RGB bits.
                        level <<= 24;

                        // Assumes blendBuffer still matches the source size captured in prepare();
                        // a resize in the middle of a transition can make this fail, and the
                        // handler below absorbs that.
                        int offset = fromWidth * fromHeight;
                        int[] pixels = blendBuffer.getPixels();

                        for( int i = 0; i < offset; ++i ) {

                            // Each frame rewrites every pixel's alpha with the current level,
                            // replacing the previous frame's value.
                            pixels[i] = (pixels[i] & 0xFFFFFF) | level;
                        }

                        Element to = getTo();
                        int x = to.getX();
                        int y = to.getY();

                        // The source snapshot goes first, then the target with the current alpha
                        // over it.
                        g.paint( fromImage, x, y );
                        g.paint( blendBuffer, x, y );
                    }
                }
                default:
                    return;
            }
        }
        catch(final Throwable t) {

            // Any failure during painting is printed rather than passed on, so the frame loop
            // keeps running.
            System.out.println( "An exception occurred during transition paint " +
                                "this might be valid in case of a resize in the middle of a transition" );
            t.printStackTrace();
        }
    }

    /**
     * Drops the captured images so the next prepare() recreates them; the motion is kept.
     */
    public final void reset()
    {
        super.reset();
        fromImage = null;
        blendBuffer = null;

        toImage = null;
    }

    /**
     * Paints the transition with the given x and y offsets.
     */
    private void paintOffset(final Painter painter, int offsetX, int offsetY )
    {
        // No source means nothing to slide.
        final Element from = getFrom();

        if( from == null ) {
            
            return;
        }

        final Element to = getTo();

        int fromWidth = from.getWidth();
        int fromHeight = from.getHeight();

        // Zeroes the extent on the axis that does not move, so fromWidth or fromHeight becomes the
        // distance from the source to where the target is drawn.
        if( direction == 0 ) {
            fromHeight = 0;
        }
        else {
            fromWidth = 0;
        }

        // Forward: a horizontal slide with width 240 and elapsed 60 gives offsetX -60, so the
        // source is drawn at -60 and the target at 180. Reverse: the extent becomes -240 and the
        // offset stays 60, so the source is drawn at 60 and the target at -180.
        if( reverse ) {

            fromWidth = -fromWidth;
            fromHeight = -fromHeight;
        }
        else {

            offsetX = -offsetX;
            offsetY = -offsetY;
        }

        // Limits drawing to the source's on-screen bounds.
        painter.setClip( from.getX() + from.getOffsetX(), from.getY() + from.getOffsetY(),
                          from.getWidth(), from.getHeight() );

        // We'll paint both elements in their calculated positions
        if( from instanceof AlertDialogs ) {
            // The snapshot, which holds the target, stays fixed while the outgoing dialog moves by
            // the negated offset.
            painter.paint( fromImage, 0, 0 );
            paintView( painter, from, -offsetX, -offsetY );
        }
        else if( to instanceof AlertDialogs ) {
            // The snapshot, which holds the source, stays fixed while the incoming dialog slides
            // beside it.
            painter.paint( fromImage, 0, 0 );
            paintView( painter, to, -offsetX - fromWidth, -offsetY - fromHeight );
        }
        else {


            // A source with a background is repainted live each frame; otherwise the captured
            // snapshot is shifted.
            if( from.getBackground() != null ) {

                from.paintBackground( painter );
                paintView( painter, from, offsetX, offsetY );
            }
            else {

                painter.paint( fromImage, offsetX, offsetY );
            }

            paintView( painter, to, offsetX + fromWidth, offsetY + fromHeight );
        }
    }

    private void paintView(final Painter painter, final Element element, int offsetX,int offsetY )
    {
        // The clip in effect on entry, read before this method changes it.
        final int clipX = painter.getClipX();
        final int clipY = painter.getClipY();
        final int clipHeight = painter.getClipHeight();
        final int clipWidth = painter.getClipWidth();
        
        if( element instanceof AlertDialogs ) {

            // A fade, or the target of a dialog-to-dialog slide, is painted whole at its own
            // position.
            if (mode == 2 || ((getFrom() instanceof AlertDialogs) && (getTo() instanceof AlertDialogs) && element == getTo())) {
                // blending, or the target of a container to container transition: paint as is
                element.paint(painter, false);            
                return;
            }

            // The style's clip region is removed while the footer and frame are painted, and put
            // back afterwards.
            ClipRegion originalClip = element.getStyle().getClipRegion();
            element.getStyle().setClipRegion(null);

            painter.translate( offsetX, offsetY );
            final AlertDialogs container = (AlertDialogs) element;

            // Each part is clipped to the element's size after the translation, so the clip
            // follows the offset.
            painter.setClip( 0, 0, element.getWidth(), element.getHeight() );
            container.getFooter().paint( painter, false );

            painter.setClip( 0, 0, element.getWidth(), element.getHeight() );
            container.getFrame().paint( painter, false );

            painter.translate( -offsetX, -offsetY );

            // With keepAspect the first child's background is drawn without the slide offset;
            // prepare() leaves its height out of the travel in that case.
            if (keepAspect && (container.getChildCount() > 0)){
                Element child0Background = ((AlertDialogs)container).getChild(0).getBackground();
                if (child0Background != null){
                    painter.setClip( 0, 0, element.getWidth(), element.getHeight() );
                    child0Background.paint(painter, false);
                }
            }

            painter.setClip(clipX, clipY, clipHeight, clipWidth);
            element.getStyle().setClipRegion(originalClip);

        }
        else {
            painter.translate( offsetX, offsetY );
            element.paint( painter, false );
            painter.translate( -offsetX, -offsetY );
            painter.setClip(clipX, clipY, clipHeight, clipWidth);
        }
    }

    public final Animation copy( final boolean capture )
    {
        // A copy for capture reverses the slide direction. A fade copy carries only the duration.
        ScreenTransition transition = null;

        if( mode == 2 ) {
            transition = new ScreenTransition(2);
            
            transition.duration = this.duration;
        }
        else if( mode == 1 ) {

            final boolean reverse = this.reverse;

            if( direction == 0 ) {
                UIManager.getInstance().flush();
            }

            if( capture ) {

                transition = createTransition( direction, !reverse, duration, keepAspect );
            }
            else {

                transition = createTransition( direction, reverse, duration, keepAspect );
            }
        }
        else if( mode == 0 ) {

            transition = createNone();
        }

        // The interpolation style is carried over in every mode.
        transition.linearMotion = linearMotion;
        return transition;
    }
}
