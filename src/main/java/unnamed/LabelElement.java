package unnamed;

import java.util.Vector;

/**
 * A text area: text broken into lines that fit its width (and at line breaks), as high as its
 * rows, or as its lines while it grows with its text; drawn by the renderer's drawLabel.
 */
public class LabelElement extends Element {

    private String text;
    private final int rows;
    private final int columns;
    private boolean editable = true;
    private boolean wrapText = true;
    private int alignment = 1;

    private Vector lines;
    private String linesText;
    /**
     * -1 means no width is cached yet, so the first getLines always wraps.
     */
    private int linesWidth = -1;
    private Font linesFont;

    public LabelElement(String text, int rows, int columns) {
        this.text = text;
        this.rows = rows;
        this.columns = columns;
        setKind("TextArea");
        setFocusable(true);
    }

    /**
     * One row, as wide as the text.
     */
    public LabelElement(String text) {
        this(text, 1, 0);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        setPending(true);
        refresh();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Fire on an editable area opens the phone's text editor on its text.
     */
    public void onKeyUp(int keyCode) {
        // Acts on key release and only while the area is active; 8 is the MIDP game action FIRE.
        if (editable && isActive() && ExecutionContext.getInstance().getKeyAction(keyCode) == 8) {
            ExecutionContext.getInstance().editText(this, text);
        }
    }

    /**
     * With true (the default) the area grows to show all its lines; with false it keeps its rows.
     */
    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
        setPending(true);
    }

    /**
     * 1 left, 3 right, 4 centre.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
        refresh();
    }

    public int getAlignment() {
        return alignment;
    }

    /**
     * The number of lines of the text.
     */
    public int getRowCount() {
        return getLines().size();
    }

    public String getLine(int i) {
        return (String) getLines().elementAt(i);
    }

    /**
     * The rows to size the area by: its rows, or its lines when there are more and it grows.
     */
    public int getWrapCount() {
        if (wrapText) {
            // For example, 2 rows and 5 lines give 5 while wrapping, and 2 rows and 1 line give 2.
            return Math.max(rows, getRowCount());
        }
        return rows;
    }

    /**
     * The columns: how many widest characters the area is wide.
     */
    public int getRepeat() {
        return columns;
    }

    /**
     * 1 when the area is as wide as its text (no columns given), else 0.
     */
    public int getLayoutMode() {
        return columns <= 0 ? 1 : 0;
    }

    /** The widest character, which columns are counted in. */
    public static char getFillString() {
        return 'W';
    }

    /**
     * Input flags; 0x10000 would hide the text as a password. No area here hides its text.
     */
    public int getFlags() {
        return 0;
    }

    public int getRowSpacing() {
        return 0;
    }

    /** The caret stands after the text. */
    public int getCaretIndex() {
        return text.length();
    }

    public String getHintText() {
        return "";
    }

    public boolean isHintHidden() {
        return true;
    }

    public boolean isLastCharVisible() {
        return false;
    }

    public boolean isScrollable() {
        return true;
    }

    public Object[] getIcons() {
        return null;
    }

    public boolean isIconVisible() {
        return false;
    }

    public int getIconPosition() {
        return 1;
    }

    /**
     * The lines of the text for the present width less the padding; before the area has a width,
     * for the width of its columns (or of the screen, when it has none).
     */
    private Vector getLines() {
        Attribute style = getStyle();
        Font font = style.getFont();
        // A width of zero or less means the area has no width yet.
        int width = getWidth() - style.getPadding(false, 1) - style.getPadding(false, 3);
        if (width <= 0) {
            if (columns > 0) {
                // For example, a W 8 pixels wide and 10 columns give 80.
                width = font.getCharWidth(getFillString()) * columns;
            } else {
                // No limit: lines then break only at line breaks.
                width = Integer.MAX_VALUE;
            }
        }
        // Rewraps only when text, width or font changes. The font is compared by identity, so an
        // equal new Font also rewraps.
        if (lines == null || width != linesWidth || font != linesFont || !text.equals(linesText)) {
            lines = wrap(text, font, width);
            linesText = text;
            linesWidth = width;
            linesFont = font;
        }
        return lines;
    }

    /**
     * Breaks the text at line breaks, then at the last space that lets a line fit the width; a
     * word wider than the width is broken where it reaches it.
     */
    static Vector wrap(String text, Font font, int width) {
        Vector result = new Vector();
        int start = 0;
        // The <= lets an empty text, or one ending in a line break, yield a final empty line:
        // "a\n" gives "a" and "".
        while (start <= text.length()) {
            int newline = text.indexOf('\n', start);
            String paragraph = newline == -1 ? text.substring(start) : text.substring(start, newline);
            while (font.getStringWidth(paragraph) > width) {
                int end = paragraph.length();
                // end stops at 1, so each pass takes at least one character, even one wider than
                // width; the loop always ends.
                while (end > 1 && font.getStringWidth(paragraph.substring(0, end)) > width) {
                    end--;
                }
                // The search starts at end itself, so a space just after the fitting part counts.
                // A space at index 0 is ignored because it would give an empty line.
                int space = paragraph.lastIndexOf(' ', end);
                int next = end;
                if (space > 0) {
                    end = space;
                    // Only this one space is dropped; any further spaces start the next line.
                    next = space + 1;
                }
                result.addElement(paragraph.substring(0, end));
                paragraph = paragraph.substring(next);
            }
            result.addElement(paragraph);
            if (newline == -1) {
                break;
            }
            start = newline + 1;
        }
        return result;
    }

    public void paint(Painter painter) {
        UIManager.getInstance().getRenderer().drawLabel(painter, this);
    }

    protected Extent getBounds() {
        return UIManager.getInstance().getRenderer().measureLabel(this);
    }
}
