/*
 * Base for form screens: registers itself as the item-state and command listener of its own Form
 * and keeps the Display and ScreenListener for subclasses, which implement commandAction and
 * setActive.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public abstract class FormScreen extends Form implements ItemStateListener,
		CommandListener, ScreenListener {

	public ScreenListener listener;

	public boolean itemChanged;

	public Display display;

	public FormScreen(String title, Display display, ScreenListener listener) {
		super(title);
		this.display = display;
		this.listener = listener;

		setItemStateListener(this);
		setCommandListener(this);
	}

	/**
	 * Only raises the flag and nothing here clears it, so subclasses reset it when the screen is
	 * shown and read it to decide whether edits need saving.
	 */
	public final void itemStateChanged(Item item) {
		itemChanged = true;
	}

	public abstract void commandAction(Command command, Displayable displayable);

	public abstract void setActive(int argument, Object packet, byte nextState);

}
