package unnamed;

import java.util.Vector;

/**
 * One frame of an animated indexed image: the time it starts, its key frame, and the rows that
 * differ from the key frame.
 */
public final class FrameData {

    private final int time;
    private final byte[] keyFrame;
    private int[] rowNumbers = new int[0];
    private byte[][] rows = new byte[0][];
    /** The first changed row, and the row after the last one. */
    int start;
    int end;

    /**
     * A full frame.
     */
    public FrameData(int time, byte[] keyFrame) {
        this.time = time;
        this.keyFrame = keyFrame;
    }

    /**
     * A frame that changes some rows of the key frame; the vectors (row numbers as Integer and
     * rows) are copied, as the reader goes on filling them. Rows of earlier changed frames are
     * still in them unless a full frame came between, so reset adds nothing here.
     */
    public FrameData(int time, byte[] keyFrame, Vector rowNumbers, Vector rows, boolean reset) {
        this(time, keyFrame);
        this.rowNumbers = new int[rowNumbers.size()];
        this.rows = new byte[rows.size()][];
        // Starts at Integer.MAX_VALUE so the first row number sets it; end starts at 0.
        start = Integer.MAX_VALUE;
        for (int i = 0; i < this.rowNumbers.length; i++) {
            this.rowNumbers[i] = ((Integer) rowNumbers.elementAt(i)).intValue();
            // The arrays are new, but each row array is the same object that is in the vector.
            this.rows[i] = (byte[]) rows.elementAt(i);
            start = Math.min(start, this.rowNumbers[i]);
            // end is one past the highest row: rows 3 and 7 give start 3, end 8.
            end = Math.max(end, this.rowNumbers[i] + 1);
        }
        if (this.rowNumbers.length == 0) {
            // With no changed rows, start and end are both 0: an empty range.
            start = 0;
        }
    }

    /**
     * The frame original scaled to width x height; deltaX and deltaY are the source steps per
     * target pixel in 16.16 fixed point.
     */
    public FrameData(int time, byte[] keyFrame, FrameData original, int deltaX, int deltaY, int width, int height) {
        this(time, keyFrame);
        Vector numbers = new Vector();
        Vector scaledRows = new Vector();
        for (int y = 0; y < height; y++) {
            // In 16.16 fixed point, deltaY = 0x20000 (2.0) takes every second row: target row 3
            // reads source row (3 * 0x20000) >> 16 = 6.
            byte[] row = getRow(original, (y * deltaY) >> 16);
            // Rows unchanged in the original stay out, so the key frame's row stands there too.
            if (row != null) {
                byte[] scaled = new byte[width];
                for (int x = 0; x < width; x++) {
                    scaled[x] = row[(x * deltaX) >> 16];
                }
                numbers.addElement(new Integer(y));
                scaledRows.addElement(scaled);
            }
        }
        // Built through the vector constructor so start and end are worked out the same way.
        FrameData copy = new FrameData(time, keyFrame, numbers, scaledRows, false);
        this.rowNumbers = copy.rowNumbers;
        this.rows = copy.rows;
        this.start = copy.start;
        this.end = copy.end;
    }

    public final int getTime() {
        return time;
    }

    static byte[] getPixels(FrameData frame) {
        // The key frame array itself, not a copy.
        return frame.keyFrame;
    }

    /**
     * The changed row y of the frame, or null when the key frame's row stands.
     */
    static byte[] getRow(FrameData frame, int y) {
        // A linear search; the first entry for y wins.
        for (int i = 0; i < frame.rowNumbers.length; i++) {
            if (frame.rowNumbers[i] == y) {
                return frame.rows[i];
            }
        }
        return null;
    }
}
