/*
 * Base for implicit-choice list screens: registers itself as its own command listener and keeps
 * the Display, leaving command handling and setActive to subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public abstract class ListScreen extends List implements CommandListener,
		ScreenListener {

	public Display display;

	public ListScreen(String title, Display display, ScreenListener listener) {
		// With IMPLICIT, selecting an element fires the list's select command into commandAction.
		super(title, Choice.IMPLICIT);
		this.display = display;
		setCommandListener(this);
	}

	public abstract void commandAction(Command command, Displayable displayable);

	public abstract void setActive(int argument, Object packet, byte nextState);

}
