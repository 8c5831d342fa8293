/*
 * Holds one shared Command instance per action as static finals, so a listener can tell which
 * command arrived with ==. Each pairs a label with an lcdui command type and a priority, and lower
 * priority numbers are ranked as more important when the device places commands.
 */
package CysaZa;

import javax.microedition.lcdui.Command;

public final class Commands {
  	public static final Command 
		SELECTCOMMAND = new Command("Select", Command.OK, 1);
	public static final Command 
		NEWCOMMAND = new Command("New", Command.OK, 1);
	public static final Command
		EXITCOMMAND = new Command("EXIT", Command.EXIT, 1);
	/**
	 * Of type ITEM, unlike the OK, EXIT and BACK commands here.
	 */
	public static final Command
		DELETECOMMAND = new Command("Del", Command.ITEM, 3);	
	/**
	 * Priority 0 ranks it ahead of every other command in this class.
	 */
	public static final Command 
		BACKCOMMAND = new Command("Back", Command.BACK, 0);
	public static final Command
		ADDCOMMAND = new Command("Add", Command.OK, 2);
	public static final Command 
		CREATECOMMAND = new Command("Create", Command.OK, 1);
	public static final Command
		EDITCOMMAND = new Command("Edit", Command.OK, 1);
	public static final Command
		OPENCOMMAND = new Command("Open", Command.OK, 1);
	public static final Command
		NOCOMMAND = new Command("NO", Command.OK, 1);
	public static final Command
		YESCOMMAND = new Command("YES", Command.OK, 1);
	public static final Command
		IPSYNCCOMMAND = new Command("Import", Command.OK, 5);
	public static final Command
		EXPORTCOMMAND = new Command("Export", Command.OK, 6);
	public static final Command
		GOTOPCOMMAND = new Command("Top", Command.OK, 2);
	public static final Command
		GOMIDCOMMAND = new Command("Middle", Command.OK, 3);
	public static final Command
		GOBOTCOMMAND = new Command("Bottom", Command.OK, 4);
	public static final Command
		DOWNCOMMAND = new Command("Down", Command.OK, 5);
	public static final Command
		DELRECCOMMAND = new Command("Delete", Command.OK, 5);
	public static final Command
		GETINFOCOMMAND = new Command("Info", Command.OK, 6);
	public static final Command
		JUMPCOMMAND = new Command("Jump", Command.OK, 5);
}
