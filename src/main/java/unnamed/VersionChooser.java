package unnamed;

import java.util.Vector;

/**
 * A dialog that lets the user pick one of a drama's versions: one button per version title.
 * Picking one closes the dialog.
 */
public final class VersionChooser extends ThreadCheckedWindow {

	/** The versions offered, as DramaConfig objects. */
	private final Vector versions;

	/** The button command of each version, in the same order. */
	private final Vector commands = new Vector();

	public VersionChooser(Vector versions) {
		super();
		this.versions = versions;
		setTitle(Localization.getInstance().getString("conf.title", "conf.title"));
		setLayout(new StackLayout(2));
		// Commands are added in the same order as versions, so one index names the same version in
		// both.
		for (int i = 0; i < versions.size(); i++) {
			NamedValue command = new NamedValue(((DramaConfig) versions.elementAt(i)).getTitle());
			this.commands.addElement(command);
			add(new ItemElement(command));
		}
	}

	/**
	 * The version picked; the first one when the dialog was closed without a pick.
	 */
	public DramaConfig getSelected() {
		// indexOf gives -1 when no command was picked, and then the first version is returned;
		// with no versions at all elementAt throws.
		int index = this.commands.indexOf(getSelectedCommand());
		return (DramaConfig) this.versions.elementAt(index < 0 ? 0 : index);
	}
}
