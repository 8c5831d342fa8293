package CysaZa;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class CanvasForm extends Canvas implements CommandListener 
{
	//****************************************
	//* Enums, constants public variables 
	//* and objects
	//****************************************

	// Base Color values defined
	public static int COLOR_WHITE = 0xffffff;
	public static int COLOR_BLACK = 0x000000;
	public static int COLOR_SKY_BLUE = 0x87CEEB;
	public static int COLOR_CYAN = 0x00ffff;
	public static int COLOR_LIGHT_YELLOW = 0xffffe0;
	public static int COLOR_BEIGE = 0xf5f5dc;
	public static int COLOR_AZURE = 0XF0FFFF;
	public static int COLOR_DARK_GREY = 0x808080;
	public static int COLOR_GREY = 0X909090;
	public static int COLOR_LIGHT_GREY = 0xe0e0e0;
	public static int COLOR_VDARK_GREY = 0x404040;
	public static int COLOR_BLUE = 0x0000ff;
	public static int COLOR_GREEN = 0x00ff00;
	public static int COLOR_RED = 0xff0000;
	public static int COLOR_DEEP_PURPLE = 0x330033;
	public static int COLOR_BLUEVIOLET = 0X8A2BE2;
	public static int COLOR_INDIGO = 0X4B0082;

	// Constants defining read states.
	public class ReadStates 
	{
		/**
		 * READ_ONLY only scrolls; EDIT_INTERNAL also highlights a current line and edits through a
		 * sub form built from sourceVector, so it needs elements added with addElement rather than
		 * a bare Form.
		 */
		public static final int READ_ONLY = 1;			// default for function
		public static final int EDIT_CALLBACK = 2;		// Ask callback listener to edit
		public static final int EDIT_INTERNAL = 3;		// Use internal edit code views

	}
	public int readState = ReadStates.READ_ONLY;

	// Is setFullScreenMode active?
	public boolean bFullScreen = false;

	public int cursorX;
	public int cursorY;

	public int screenWidth;
	public int screenHeight;
	
	// This source is provided with the default system colors preset
	public static int backgroundColor = COLOR_WHITE;
	public static int currentLineBackgroundColor = COLOR_VDARK_GREY;
	public static int currentLineTextColor = COLOR_WHITE;
	public static int textColor = COLOR_BLACK;

	//***************************************
	//* Private values 
	//***************************************
	private int scrollBarWidth = 3;
	/**
	 * lineDrawStarts is the index in lineIndex of the first visible line, and curScreenLine is the
	 * selected row counted from it, so the selected line is lineDrawStarts + curScreenLine.
	 */
	private int lineDrawStarts = 0;
	private boolean needsReindex = true;
	private int curScreenLine = 0;
	private Vector lineIndex = null;
	private Font font;
	private Display display;
	/**
	 * This text lists the same key mapping that keyPressed handles, so the two must be changed
	 * together.
	 */
	private String HELP_TEXT = "Controls:\nUp/2 for Up, Down/8 for Down.\nLeft/3 for PageUp, Right/9 for PageDown\n1 for Home, 7 for End\n* toggles menu bar\nFire/5 Selects or Edits\n";
	public static final Command EXITCOMMAND = new Command("Exit", Command.BACK, 1);
	public static final Command EDITCOMMAND = new Command("Edit", Command.OK, 1);
	public Command editDoneCommand = null;

	// Utility values used in edit mode
	private Form SubForm;
	private ChoiceGroup SubFormChoice;
	private DateField SubFormDate;
	private TextField SubFormText;
	private Command SUBOKCOMMAND = new Command("OK", Command.OK, 1);
	private Command SUBCANCELCOMMAND = new Command("Cancel", Command.CANCEL, 1);
	public  CommandListener hostCommandListener; // Allow nesting

	//*************************************************
	//* Definition of FormElements class 
	//*************************************************
	public class FormElements
	{
		/**
		 * One entry of sourceVector: the displayed text is kept in elementData, apart from the
		 * Item it came from, and is what gets indexed and drawn.
		 */
		boolean		editable;
		String		label;
		String		elementData;
		Object		element;
		int 		constraints;

		public FormElements(String lab, String data, boolean edit)
		{
			element = null;
			label = lab;
			elementData = data;
			editable = edit;
			constraints = 0;
		}
		/**
		 * Only the exact class names below are matched, so any other Item type leaves elementData
		 * null and shows just its label.
		 */
		public FormElements(Item formElement, boolean edit)
		{
			element = formElement;
			label = formElement.getLabel();
			elementData = null;
			editable = edit;

			if (element.getClass().getName().compareTo("javax.microedition.lcdui.TextField") == 0 )
			{
				elementData = ((TextField)formElement).getString();
			}
			if (element.getClass().getName().compareTo("javax.microedition.lcdui.StringItem") == 0 )
			{
				elementData = ((StringItem)formElement).getText();
			}
			// A DateField without a date shows just its label.
			if (element.getClass().getName().compareTo("javax.microedition.lcdui.DateField") == 0 && ((DateField)formElement).getDate() != null)
			{
				elementData = ((DateField)formElement).getDate().toString();
			}
			if (element.getClass().getName().compareTo("javax.microedition.lcdui.ChoiceGroup") == 0)
			{
				elementData = choiceGroupToString(((ChoiceGroup)formElement));
			}
		}
		public String toString()
		{
			// If there is a label, append it to the return string. 
			if ((label != null) && (label.length() > 0)) 
				return label + ": " + (elementData != null ? elementData: "");
			 else 
				return (elementData != null ? elementData : "");
		}
	}
	//**************************************
	//* Global Helper Functions
	//**************************************
	public static String choiceGroupToString(ChoiceGroup inGroup)
	{
		// Selected entries are joined with "; ", so "Red" and "Blue" selected give "Red; Blue"; an
		// empty selection shows "<None Selected>".
		String retval = "";
		for (int x = 0; x < inGroup.size(); x++)
		{
			if (inGroup.isSelected(x))
			{
				if (retval.length() > 0)
				{
					retval = retval + "; ";
				}
				retval = retval + inGroup.getString(x);
			}
		}
		if (retval.length() == 0)
		{
			return "<None Selected>";
		}
		return retval;
	}

	//**********************************************
	//* Invoked to add a text field, manually 
	//**********************************************
	public void addElement(String label, String data, boolean isEditable) 
	{
		if (sourceVector == null)
			sourceVector = new Vector();
		sourceVector.addElement(new FormElements(label, data, isEditable));
	}

	public void addElement(DateField element, boolean isEditable) 
	{
		if (sourceVector == null)
			sourceVector = new Vector();
		sourceVector.addElement(new FormElements(element, isEditable));
	}
	public void addElement(StringItem element, boolean isEditable) 
	{
		if (sourceVector == null)
			sourceVector = new Vector();
		sourceVector.addElement(new FormElements(element, isEditable));
	}
	public void addElement(TextField element, int Constraints, boolean isEditable) 
	{
		if (sourceVector == null)
			sourceVector = new Vector();
		FormElements mine = new FormElements(element, isEditable);
		mine.constraints = Constraints;
		sourceVector.addElement(mine);
	}
	public void addElement(ChoiceGroup element, int Constraints, boolean isEditable) 
	{
		if (sourceVector == null)
			sourceVector = new Vector();
		FormElements mine = new FormElements(element, isEditable);
		mine.constraints = Constraints;
		sourceVector.addElement(mine);
	}

	public FormElements getElement(String label)
	{
		// Returns the first element whose label equals the given one, or null if there is none.
		int curEl = 0;
		if (sourceVector == null || sourceVector.size() == 0) return null;
		while (curEl < sourceVector.size() && !label.equals(((FormElements)sourceVector.elementAt(curEl)).label))
			curEl++;
		// This recheck tells a match apart from the loop running off the end.
		if (curEl < sourceVector.size() && label.equals(((FormElements)sourceVector.elementAt(curEl)).label))
			return  (FormElements)sourceVector.elementAt(curEl);
		else
			return null;
	}
	//***********************************************
	//* Internal function for drawing a circle:
	//* an outer disc in drawColor with an inner
	//* disc in fillColor when lineThickness allows
	//***********************************************
	private void drawCircle(Graphics g, int x, int y, int size, int drawColor, int fillColor, int lineThickness)
	{
		g.setColor(drawColor);
		g.fillArc(x, y, size, size, 0, 360);
		g.setColor(fillColor);
		// The inner disc is drawn only when the ring leaves room for it, and it is offset by
		// lineThickness + 4 on each axis.
		if ((lineThickness * 2) < size)
			g.fillArc(x + lineThickness + 4, y + lineThickness + 4, size - (2 * lineThickness), size - (2 * lineThickness), 0, 360);
	}

	//********************************************
	//* Return the data of the element with 
	//* the given label, or null if none. 
	//********************************************

	public String getElementText(String label)
	{
		FormElements el = this.getElement(label);
		if (el != null)
		{
			return el.elementData;
		}
		else
			return null;
	}
	//********************************************
	//* Position and text of one rendered line 
	//********************************************
	public class LineRefs
	{
		/**
		 * stringStart and stringLen count chars in the element's text, and text holds the
		 * characters drawn on this line.
		 */
		public int elementNum;
		public int stringStart;
		public int stringLen;
		public String text;

		public LineRefs(int el, int start, int strlen, String data)
		{
			elementNum = el;
			stringStart = start;
			stringLen = strlen;
			text = data;
		}
	}
	//********************************************
	//* Source data to display
	//********************************************
	public Form sourceForm = null;
	public Vector sourceVector;
	private CommandListener commListener;

	private Displayable prevDisplay = null;

	public CanvasForm(String title, int fontSize, Display d, boolean readOnly)
	{
		display = d;
		if (display != null) 
		{
			// The current screen is kept so that EXITCOMMAND can return to it when no host
			// listener is set.
			prevDisplay = d.getCurrent();
		}

		// The size is taken once here; sizeChanged replaces it when the canvas is resized or
		// switches full-screen mode.
		screenWidth = getWidth();
		screenHeight = getHeight();
		lineIndex = new Vector();
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, fontSize);
		setTitle(title);      

		if (!readOnly)
			this.addCommand(EDITCOMMAND);
		this.addCommand(EXITCOMMAND);
		this.setCommandListener(this);

	}


	// This constructor displays an existing form and passes commands to a host listener
	public CanvasForm(Form mainForm, int fontSize, Display d, CommandListener callbackListener)
	{
		// With a host listener set, every command except the sub form's OK and Cancel is passed to
		// it.
		display = d;
		hostCommandListener = callbackListener;
		if (display != null) 
		{
			prevDisplay = d.getCurrent();
		}

		screenWidth = getWidth();
		screenHeight = getHeight();

		sourceForm = mainForm;
		lineIndex = new Vector();
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, fontSize);
		this.addCommand(EDITCOMMAND);
		this.addCommand(EXITCOMMAND);
		this.setCommandListener(this);

	}
	// Build the display text of a form item as "label: contents".
	String getElementText(Item element)
	{
		String title =  element.getLabel();
		String contents = "";
		if (element.getClass().getName().compareTo("javax.microedition.lcdui.TextField") == 0 )
		{
			contents = ((TextField)element).getString();
		}
		if (element.getClass().getName().compareTo("javax.microedition.lcdui.StringItem") == 0 )
		{
			contents = ((StringItem)element).getText();
		}
		if (element.getClass().getName().compareTo("javax.microedition.lcdui.DateField") == 0 && ((DateField)element).getDate() != null)
		{
			contents = ((DateField)element).getDate().toString();
		}
		if (element.getClass().getName().compareTo("javax.microedition.lcdui.ChoiceGroup") == 0)
		{
			// Every selected entry is listed, so a multiple choice group shows all of its choices.
			contents = choiceGroupToString((ChoiceGroup)element);
		}

		if (title != null && title.length() > 0) 
			return title + ": " + contents;
		else
			return contents;
	}
	// Retrieve the next elements data, either from the supplied vector or the form
	String getNextElementText(int elementNumber)
	{
		// sourceVector takes priority; the Form is read only when no vector has been built.
		if (sourceVector == null)
		{
			Item element = sourceForm.get(elementNumber);
			return getElementText(element);
		}
		else
			return ((FormElements)sourceVector.elementAt(elementNumber)).toString();
	}
	//*********************************************
	//* Index the entire set of lines to make 
	//* a rendering for this Canvas
	//*********************************************
	int indexLinesOfText()
	{
		// Splits every element's text into screen-width lines and stores them as LineRefs in
		// lineIndex, returning the line count.
		int currentFormElement = 0;
		int maxFormElement = sourceVector != null ? sourceVector.size() : (sourceForm != null ? sourceForm.size() : 0);
		int curIndexInElement = 0;
		int prevFormElement = currentFormElement;
		// The flag is cleared first, so paint will not index again until an edit sets it.
		needsReindex = false;

		lineIndex.removeAllElements();
		// Retrive the element once as a string; a canvas with no elements has none
		String elText = maxFormElement > 0 ? getNextElementText(currentFormElement) : "";

		// This may be iffy. I could copy the staging string code at some 
		// cost to retain accuracy. In this case, I am assuming that the 
		// narrow letter is the most efficent.
		int narrow20 = font.stringWidth("lililililililililili");
		// The width of 20 narrow chars gives an upper bound on chars per line: if 20 chars measure
		// 60 px on a 240 px screen, the bound is 240 * 20 / 60 = 80. The loop below then trims it
		// to fit.
		int maxCharsLine = screenWidth * 20 / narrow20;
		// Processing for multiple lines of text.
		while (currentFormElement < maxFormElement)
		{
			if (prevFormElement != currentFormElement)
			{
				elText = getNextElementText(currentFormElement);
				prevFormElement = currentFormElement;
			}
			// Calc length of the element string.
			int lineLenStart = elText.length() - curIndexInElement;
			// Figure the longest substring for the line 
			int lineLen = Math.min(maxCharsLine, lineLenStart);
			// Because of limits resulting from pixel width
			// calculations have to walk backward from max line, reducing the
			// length until the text falls within the allocated area.
			try
			{
				// Chars are dropped one at a time until the piece fits beside the scroll bar.
				while (font.substringWidth(elText, curIndexInElement, lineLen) > screenWidth - scrollBarWidth)
					lineLen--;
			}
			catch(Exception e)
			{
				System.out.println(e.getMessage());
			}
			// The rest of the element fits and holds no newline, so it becomes the last line of
			// this element and indexing moves to the next element.
			if (lineLen == lineLenStart && elText.indexOf('\n', curIndexInElement) == -1)
			{
				lineIndex.addElement(new LineRefs(currentFormElement, curIndexInElement, lineLen, elText.substring(curIndexInElement))); 

				curIndexInElement = 0;
				currentFormElement++;
			}
			else
			{
				String newLine = elText.substring(curIndexInElement, lineLen + curIndexInElement);
				// Split anything that exists on the inserted '\n'
				// return the index to the character at the front of
				// second string.
				int end = newLine.indexOf('\n');
				int skip = 1;
				// A newline in the piece splits first; otherwise the last space, tab, dash or
				// comma is used. If none is found, the piece is cut at the full width.
				if (end == -1)
				{
					end = Math.max(newLine.lastIndexOf(' '), newLine.lastIndexOf('\t'));
					int mark = Math.max(newLine.lastIndexOf('-'), newLine.lastIndexOf(','));
					// a dash or comma stays at the end of its line
					if (mark > end)
					{
						end = mark + 1;
						skip = 0;
					}
				}
				if (end > -1)
					lineLen = end;
				else if (lineLen > 0)
					skip = 0;
				lineIndex.addElement(new LineRefs(currentFormElement, curIndexInElement, lineLen, newLine.substring(0, lineLen)));
				// The extra 1 skips the newline, space or tab the line was split at, so it starts
				// no line.
				curIndexInElement += lineLen + skip;
			}
		}
		return lineIndex.size();
	}
	//***************************************************
	//* Get the element ID for the currently 
	//* selected element.
	//***************************************************
	private int getSelectedElementID()
	{
		// Returns -1 when the selected row lies past the last indexed line.
		int lineNum = lineDrawStarts + curScreenLine;

		if (lineNum >= lineIndex.size())
			return -1;
		return ((LineRefs)(lineIndex.elementAt(lineNum))).elementNum;
	}
	/**
	 * Lines are drawn from lineDrawStarts until the index runs out or the next line would start
	 * below the screen; the scroll bar is drawn on top last.
	 */
	public void paint(Graphics g) 
	{

		if (lineIndex == null || lineIndex.size() == 0 || needsReindex)
			indexLinesOfText();

		int curLine = 0;
		g.setColor(backgroundColor);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(textColor);
		g.setFont(font);
		cursorX = 0;
		cursorY = 0;

		while (lineDrawStarts + curLine < lineIndex.size() && cursorY < screenHeight)
		{
			// Highlight the selected line.
			if (readState == ReadStates.EDIT_INTERNAL && curScreenLine == curLine)
			{
				g.setColor(currentLineBackgroundColor);
				// The highlight spans the full width, under the scroll bar too, which is drawn
				// afterwards.
				g.fillRect(cursorX, cursorY, screenWidth, font.getHeight());
				g.setColor(currentLineTextColor);
			}
			else
				g.setColor(textColor);

			// Draw the line. 
			g.drawString(((LineRefs)(lineIndex.elementAt(lineDrawStarts + curLine++))).text, cursorX, cursorY, Graphics.TOP | Graphics.LEFT);
			// Calculate new cursor position, track end of data 
			cursorY += font.getHeight();
		}
		drawScrollBar(g);
	}
	//************************************************
	//* Capture key pressed when necessary
	//************************************************
	protected void keyRepeated(int keyCode)
	{
		// Held keys repeat the same move as a single press.
		keyPressed(keyCode);
	}
	/**
	 * In EDIT_INTERNAL, Up and Down move the selection within the screen and scroll only at its
	 * edge; otherwise they scroll by one line.
	 */
	protected void keyPressed(int keyCode) 
	{
		// Handle Up and 2
		if (getGameAction(keyCode) ==  Canvas.UP || keyCode == '2')
		{
			// If in edit state, move the selection, otherwise scroll the window
			if (readState == ReadStates.EDIT_INTERNAL && (curScreenLine > 0))
			{
				curScreenLine--;
			}
			else
				lineDrawStarts = Math.max(0, lineDrawStarts - 1);
			// Redraw of line notification
			repaint();
		}
		else
		{
			// Handle Down and 8
			if (getGameAction(keyCode) ==  Canvas.DOWN || keyCode == '8')
			{
				// If in edit state, move the selection, otherwise scroll the window
				if (readState == ReadStates.EDIT_INTERNAL && curScreenLine < (screenHeight / font.getHeight()) - 1)
				{
					// Scrolling stops at size - linesPerScreen + 1: with 50 lines and 15 lines per
					// screen, the last start is 36.
					curScreenLine++;
				}
				else
					lineDrawStarts = Math.max(0, Math.min(lineDrawStarts + 1, (lineIndex.size() - screenHeight / font.getHeight()) + 1));
				// redraw notification
				repaint();
			}
			else
			{       // Handle Fire and 5
				if (getGameAction(keyCode) ==  Canvas.FIRE || keyCode == '5')
				{
					doEdit();
				}
				else
				{
					// Handle PageDown and 9
					if (getGameAction(keyCode) ==  Canvas.RIGHT || keyCode == '9')
					{   
						// A page moves one line less than a screen holds, so the previous page's
						// last line stays in view.
						int linesToGo = ((screenHeight / font.getHeight() - 1));
						int lastLine = lineIndex.size();
						lineDrawStarts += linesToGo;
						// Near the end the start snaps to the same limit the Down key uses.
						if (lineDrawStarts > lastLine - linesToGo)
							lineDrawStarts = Math.max(0, ((lastLine - screenHeight / font.getHeight()) + 1));
						repaint();
					}
					else
					{       // Handle PageUp and 3
						if (getGameAction(keyCode) ==  Canvas.LEFT || keyCode == '3')
						{
							int linesToGo = ((screenHeight / font.getHeight() - 1));
							// Scroll Up
							lineDrawStarts -= linesToGo;
							// Stop at head. 
							if (lineDrawStarts < 0)
								lineDrawStarts = 0;
							repaint();
						}
						else
						{
							if (keyCode == '1')
							{
								curScreenLine = 0;
								// Home, scrolls to head
								lineDrawStarts = 0;   
								repaint();
							}
							else
							{
								if (keyCode == '7')
								{
									// The selection returns to the top row of the last page.
									curScreenLine = 0;
									// End key for scrolling to the bottom
									lineDrawStarts = Math.max(0, lineIndex.size() - screenHeight / font.getHeight() + 1);
									repaint();
								}
								else
								{       // Splat key for menu toggle
									if (keyCode == '*')
									{
										// Toggle setFullScreenMode for this canvas
										bFullScreen = !bFullScreen;
										setFullScreenMode(bFullScreen);
									}
									else
									{     // Exit full screen on game keys A and B
										// GAME_A and GAME_B only leave full-screen mode; they
										// never enter it.
										if ((getGameAction(keyCode) == Canvas.GAME_A || getGameAction(keyCode) == Canvas.GAME_B) && bFullScreen)
										{
											bFullScreen = !bFullScreen;
											setFullScreenMode(bFullScreen);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	//***********************************
	//*Invoked when the size has changed
	//***********************************
	protected void sizeChanged(int w, int h) 
	{
		screenWidth = w;
		screenHeight = h;
		needsReindex = true;
	}
	//************************************
	//* Edit the selected element.
	//************************************
	private void doEdit()
	{
		// The flag is set before any early return, so the next paint re-indexes even if no edit
		// happens.
		needsReindex = true;
		// Internal editing with a sub form.
		if (readState == ReadStates.EDIT_INTERNAL)
		{
			// Get Selected JME element id
			int elementID = getSelectedElementID();
			// A selection past the last line has nothing to edit.
			if (elementID < 0)
				return;
			// Load into a holder to edit
			FormElements sourceElement = (FormElements)sourceVector.elementAt(elementID);
			// Great time to ignore attempts to edit a static item
			if (!sourceElement.editable)
				return;


			// The sub items are reset so that commandAction can tell from which one is non-null
			// what was edited. Elements without an Item, and TextField and StringItem elements,
			// get a TextField of up to 30000 chars; a constraints value of 0 means TextField.ANY.
			SubForm = null;
			SubFormChoice = null;
			SubFormDate = null;
			SubFormText = null;
			// Handle editable JME elements

			if (sourceElement.element == null ||
					sourceElement.element.getClass().getName().compareTo("javax.microedition.lcdui.TextField") == 0 ||
					sourceElement.element.getClass().getName().compareTo("javax.microedition.lcdui.StringItem") == 0 ) 
			{
				// Build a text form, supporting both TextField and StringItem
				SubFormText = new TextField(sourceElement.label, sourceElement.elementData, 30000, sourceElement.constraints == 0 ? TextField.ANY : sourceElement.constraints);
				// Stick it in a form
				SubForm = new Form(null, new Item[] { SubFormText });
			}
			else
			{
				// Date fields get no edit form; choice groups are edited on a copy
				if (sourceElement.element.getClass().getName().compareTo("javax.microedition.lcdui.DateField") != 0
						&& sourceElement.element.getClass().getName().compareTo("javax.microedition.lcdui.ChoiceGroup") == 0)
				{
					// Cast source object to choice group
					ChoiceGroup cg = (ChoiceGroup)sourceElement.element;
					// Create a sub choice group for edit
					SubFormChoice = new ChoiceGroup(cg.getLabel(), sourceElement.constraints);
					// Using indexs should be simple and more reliable
					int elementCount = cg.size();
					// Copy the string and image elements
					for (int x = 0; x < elementCount; x++)
					{
						// The choices are copied into a new group, so Cancel leaves the original
						// selection untouched.
						SubFormChoice.append(cg.getString(x), cg.getImage(x));
					}
					// Query the selected state of each choice
					boolean flags[] = new boolean[elementCount];
					// The flags array must hold one slot per choice, hence elementCount.
					cg.getSelectedFlags(flags);
					// Set this state for the forms choice group
					SubFormChoice.setSelectedFlags(flags);
					// Build editable sub form with this item
					SubForm = new Form(null, new Item[] { SubFormChoice });
				}
			}
			// Nothing to edit for this element type
			if (SubForm == null)
				return;
			// Add the command buttons upon which this kit relys.
			SubForm.addCommand(SUBOKCOMMAND);
			SubForm.addCommand(SUBCANCELCOMMAND);
			// Route sub form commands back here. 
			SubForm.setCommandListener(this);
			// Commands from the sub form come back to commandAction on this canvas, which restores
			// this canvas when done.
			display.setCurrent(SubForm); 
			return;
		}
		else
		{
			// Provide edit notification to the external listener
			if (hostCommandListener != null)
			{   // On edit, call the command handler with edit command  (may kick out a modal form)
				// The host receives EDITCOMMAND with this canvas as the source and decides what to
				// show.
				hostCommandListener.commandAction(EDITCOMMAND , this);
			}
			else
			{
				// A canvas without a source form has nothing to edit.
				if (display != null && sourceForm != null)
					display.setCurrent(sourceForm);
			}
		}
	} 
	//************************************
	//* Draw the scroll bar indicator
	//*************************************
	private void drawScrollBar(Graphics g)
	{
		// Scroll Bar value calculations
		int linesPerScreen = screenHeight / font.getHeight();
		// Now the percentage of view is lpp / total * 100
		// At least 1 so an empty canvas does not divide by zero.
		int totalLines = Math.max(1, lineIndex.size());
		int percentThumbnail = (linesPerScreen * 100) / totalLines;
		// So the thumb is the percentage of percentThumbnail on thumbnail
		int thumbSize = (screenHeight * percentThumbnail) / 100;
		// Calculate Current start line as % of total
		int thumbLocation = Math.max(0, (screenHeight * lineDrawStarts) / totalLines);
		// Clip the thumb if it runs past the bottom
		if ((thumbLocation + thumbSize) > screenHeight)
		{
			// With 15 lines per screen and 60 indexed lines, the thumb is 25% of a 240 px height,
			// i.e. 60 px, placed at 240 * lineDrawStarts / 60. This clip keeps it inside the
			// screen.
			thumbSize = screenHeight - thumbLocation;
		}
		// Draw scroll bar area 
		g.setColor(COLOR_DARK_GREY);
		// The bar takes the rightmost scrollBarWidth pixels, the same width indexing keeps free of
		// text.
		g.fillRect(screenWidth - scrollBarWidth, 0, scrollBarWidth, screenHeight);
		// Scroll indicator
		g.setColor(COLOR_BLACK);
		g.fillRect(screenWidth - scrollBarWidth, Math.max(0, thumbLocation), scrollBarWidth, thumbSize);
	}
	//**********************************
	//* Capture Commands
	//**********************************
	public void commandAction(Command c, Displayable d) 
	{
		// Cancel drops the sub form's values and keeps the element as it was.
		if (c == SUBCANCELCOMMAND)
		{
			display.setCurrent(this);
			return;
		}
		else
		{
			if (c == SUBOKCOMMAND)
			{
				// Get the id from the sub form items
				int elementID = getSelectedElementID();
				// The element is looked up again from the current selection, which keys cannot
				// move while the sub form is shown.
				FormElements sourceElement = (FormElements)sourceVector.elementAt(elementID);
				if (SubFormChoice != null)
				{
					boolean[] flags = new boolean[SubFormChoice.size()];
					SubFormChoice.getSelectedFlags(flags);
					((ChoiceGroup)(sourceElement.element)).setSelectedFlags(flags);
					sourceElement.elementData = choiceGroupToString(SubFormChoice);
					needsReindex = true;
				}
				else
				{
					if (SubFormDate != null)
					{
						sourceElement.elementData = SubFormDate.getDate().toString();
					}
					else
					{
						if (SubFormText != null)
						{
							sourceElement.elementData = SubFormText.getString();	
							// A TextField handed in by the host gets the new text too, so the host reads it there.
							if (sourceElement.element instanceof TextField)
								((TextField)sourceElement.element).setString(sourceElement.elementData);
						}
					}
				}
				// The order matters: the new data is stored, lines are re-indexed, then the host
				// is told through editDoneCommand, and only after that is this canvas shown again.
				indexLinesOfText();
				if (hostCommandListener != null && editDoneCommand != null)
					hostCommandListener.commandAction(editDoneCommand, this);
				// Back to this panel
				display.setCurrent(this);
				return;
			}
			else
			{
				// Anything else passes to the host listener
				if (hostCommandListener != null)
				{
					// The host receives the original command and displayable unchanged.
					hostCommandListener.commandAction(c,d);
					return;
				}
				else
				{
					// Use the built in protocol
					// If we dont have a pointer, ignore
					if (display != null)
					{
						if (c == EXITCOMMAND)
						{
							// This returns to whatever was current when the canvas was built,
							// which may be null if nothing was shown then.
							display.setCurrent(prevDisplay);
						}
						else
						{
							if (c == EDITCOMMAND)
							{
								// Edit internally or via the source form
								if (readState == ReadStates.EDIT_INTERNAL)
								{
									doEdit();
								}
								else
								{
									display.setCurrent(sourceForm);
								}
							}
						}
					}
				}
			}
		}
	}
}
