package unnamed;

public class NamedValue implements TextElement {

    private String name;
    /*
     * the optional code for this value
     */
    private int code;
    /*
     * the icon shown with this value
     */
    private Icon icon;
    /*
     * whether this item is enabled
     */
    private boolean enabled = true;

    /*
     * Creates a new value with the given name.
     *
     * @param name the name of the value
     */
    public NamedValue(String name) {
        // code stays 0 and icon stays null here.
        this.name = name;
    }

    /*
     * Creates a new value with the given name and icon.
     *
     * @param name the name of the value
     *
     * @param icon the icon shown with the value
     */
    public NamedValue(String name, Icon icon) {
        this.name = name;
        this.icon = icon;
    }

    /*
     * Creates a new value with the given name and code.
     *
     * @param name the name of the value
     *
     * @param code the code of the value
     */
    public NamedValue(String name, int code) {
        this.name = name;
        this.code = code;
    }

    /*
     * Returns the code of this value.
     *
     * @return the code
     */
    public final int getCode() {
        return this.code;
    }

    /*
     * Returns the name of this value.
     *
     * @return the name string
     */
    public final String getName() {
        return name;
    }

    final void setName(String name) {
        this.name = name;
    }

    /*
     * Returns the icon shown with this value.
     *
     * @return the icon shown with this value.
     */
    public final Icon getIcon() {
        return this.icon;
    }

    public String toString() {
        return name;
    }

    /**
     * Equal only for the same runtime class, equal names (both may be null), the same icon object
     * and the same code.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof NamedValue)) {
            return false;
        } else if (((NamedValue) obj).name == null) {
            return obj != null
                    && obj.getClass() == getClass()
                    && name == null
                    && ((NamedValue) obj).icon == icon
                    && ((NamedValue) obj).code == code;
        } else {
            return obj != null
                    && obj.getClass() == getClass()
                    && ((NamedValue) obj).name.equals(name)
                    && ((NamedValue) obj).icon == icon
                    && ((NamedValue) obj).code == code;
        }
    }

    /**
     * Only class and code are hashed, so equal values always share a hash; values that differ only
     * by name or icon collide.
     */
    public int hashCode() {
        return this.getClass().hashCode() + this.code;
    }

    /**
     * Values take no action when their list fires.
     */
    public void actionPerformed(ElementList e) {
    }

    /*
     * Enables or disables this value.
     */
    final void setEnabled(boolean e) {
        enabled = e;
    }

    final boolean isEnabled() {
        return enabled;
    }
}
