/*
 * Draws a keypad-driven, scrolling list of labels with optional images on a MIDP Canvas, offering
 * many of the methods of lcdui List. Elements live in elementIndex, and indexLinesOfText turns
 * them into display rows in lineIndex, one LineRefs per row, splitting a label over several rows
 * only under TEXT_WRAP_ON. The mutators only set needsReindex, and paint, getSelectedElementID and
 * setSelectedIndex rebuild the rows before using them. The view is the pair lineDrawStarts (first
 * row shown) and curScreenLine (offset of the highlighted row), and the selected element is the
 * one owning row lineDrawStarts + curScreenLine. keyPressed moves these two values and repaints,
 * or passes selectCommand to the registered listener.
 */
package CysaZa;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class CanvasList extends Canvas {

	// ----------------------------------------------------------------------------------
	// -                                                                                -
	// ---------:                              COLORS                            -:--------
	// -:------------:                  List of useful colors             -:------------:-
	public static int COLOR_WHITE = (255 << 16) | (255 << 8) | (255) ;
	public static int COLOR_BLACK = 0 << 16 | 0 << 8 | 0;
	public static int COLOR_SKY_BLUE = (135 << 16) | (206 << 8) | (235);
	public static int COLOR_CYAN = 0 << 16 | 255 << 8 | 255;
	public static int COLOR_LIGHT_YELLOW = (255 << 16) | (255 << 8) | (224);
	public static int COLOR_BEIGE = (245 << 16) | (245 << 8) | (220);
	public static int COLOR_AZURE = (240 << 16) | (255 << 8) | (255);
	public static int COLOR_VDARK_GREY = (64 << 16) | (64 << 8) | (64);
	public static int COLOR_DARK_GREY = (128 << 16) | (128 << 8) | (128);
	public static int COLOR_GREY = (144 << 16) | (144 << 8) | (144);
	public static int COLOR_LIGHT_GREY = (224 << 16) | (224 << 8) | (224);
	public static int COLOR_BLUE = 0 << 16 | 0 << 8 | 255;
	public static int COLOR_GREEN = 0 << 16 | 255 << 8 | 0;
	public static int COLOR_RED = 255 << 16 | 0 << 8 | 0;
	public static int COLOR_DEEP_PURPLE = (51 << 16) | 0 << 8 | (51);
	public static int COLOR_BLUEVIOLET = ((138<<16) | (43 << 8) | (226));
	public static int COLOR_INDIGO = ((75 << 16) | (0 <<8 ) | (130));

	/**
	 * Sent to the listener when Fire or 5 is pressed; setSelectCommand replaces it.
	 */
	Command selectCommand = List.SELECT_COMMAND;

	/**
	 * Mirrors the mode last passed to setFullScreenMode. Star toggles it, while the soft keys and
	 * game keys A to D only switch it off.
	 */
	public boolean bFullScreen = false;

	/**
	 * Written by paint: cursorX stays 0 and cursorY advances one font height per row.
	 */
	public int cursorX;
	public int cursorY;

	/**
	 * Cached canvas size, set in the constructor and by sizeChanged; layout, scrolling and the
	 * scrollbar all use these instead of getWidth and getHeight.
	 */
	public int screenWidth;
	public int screenHeight;
	/**
	 * Kept as well as the Canvas's own listener because keyPressed calls it directly for Fire and
	 * 5.
	 */
	private CommandListener commListener;
	/**
	 * Static, so a change here affects every CanvasList at its next paint.
	 */
	public static int backgroundColor = COLOR_WHITE;
	public static int currentLineBackgroundColor = COLOR_VDARK_GREY;
	public static int currentLineTextColor = COLOR_WHITE;
 	public static int textColor = COLOR_BLACK;
 	
 	/**
 	 * Pixels kept free at the right edge for the scrollbar; wrapping subtracts them from the
 	 * usable width.
 	 */
 	private int SCROLLBAR_width = 3;
	private int lineDrawStarts = 0;
	/**
	 * Default font. Its height sets the row pitch for every row, even for elements that have their
	 * own font.
	 */
	private Font font;
	public int IMAGE_MARGIN = 2;
	private int fitPolicy = List.TEXT_WRAP_OFF;
	/**
	 * The highlighted row sits at lineIndex position lineDrawStarts + curScreenLine.
	 */
	private int curScreenLine = 0;
	private Vector lineIndex = null;
	/**
	 * Positions in this vector are the element numbers taken by the public methods.
	 */
	private Vector elementIndex = null;
	private boolean needsReindex = true;
	private String HELP_TITLE =  "Help With Lists";
	private String HELP_TEXT = "Lists have two modes, switched with the \"#\" key:\n"+
		"Control Mode:\nUp/2 for Up, Down/8 for Down.\nLeft/3 for PageUp, Right/9 for PageDown\n"+
		"1 for Home, 7 for End\n"+
		"* toggles menu bar\nFire/5 Selects or Edits\n"+
		"Jump Mode:\nNumbers with letters (2-9) jump to the first element with the first of those "+
		"letters. Additional presses move to the next letter.";
	/**
	 * Built anew each time 0 is pressed.
	 */
	CanvasForm helpForm = null;
	/**
	 * Without setDisplay this stays null, and key 0 does nothing.
	 */
	Display systemDisplay = null;
	
	// Outside every key's letters, so the first press of a key gives its first letter.
	private char indexChar = ' ';
	/**
	 * True is Control Mode. When it is false, keyPressed first offers digits 2 to 9 to jumpChar.
	 */
	private boolean navCharMode = true;

	/**
	 * One entry of the list. A null font means the list's own font is used.
	 */
	public class ListElements {
		public String label;
		public javax.microedition.lcdui.Image image;
		public javax.microedition.lcdui.Font font = null;
		public ListElements(String stringPart, Image imagePart) {
			this.label = stringPart;
			this.image = imagePart;
		}
		public String toString() {
			return this.label;
		}
		public void setFont(Font font) {
			this.font = font;
		}
	}

	/**
	 * Counts elements, not rows, so a label wrapped over three rows counts once.
	 */
	public int size() {
		if (this.elementIndex != null)
			return this.elementIndex.size();
		else
			return 0;
	}

	public String getString(int elementNum) throws IndexOutOfBoundsException {
		if (elementNum >= this.size()) {
			throw new IndexOutOfBoundsException("Element number too high");
		}
		return ((ListElements)this.elementIndex.elementAt(elementNum)).label;
	}

	public void setCommandListener(CommandListener l)  {
		super.setCommandListener(l);
		commListener = l;
	}

	/**
	 * Returns the new element's number, which equals the old size: appending to a 3-element list
	 * returns 3.
	 */
	public int append(String stringPart, Image imagePart) throws NullPointerException {
		if (stringPart == null) {
			throw new NullPointerException("stringPart is required");
		}
		this.elementIndex.addElement(new ListElements(stringPart, imagePart));
		this.needsReindex = true;
		return this.elementIndex.size()-1;
	}

	/**
	 * Inserts before the element now at elementNum and shifts it and later ones up by one.
	 * elementNum must name an existing element, so adding at the end goes through append.
	 */
	public void insert(int elementNum, String stringPart, Image imagePart) 
			throws IndexOutOfBoundsException, NullPointerException {
		if (elementNum >= this.size()) {
			throw new IndexOutOfBoundsException("Element number too high");
		}
		if (stringPart == null) {
			throw new NullPointerException("stringPart is required");
		}
		this.elementIndex.insertElementAt(new ListElements(stringPart, imagePart), elementNum);
		this.needsReindex = true;
	}

	public void delete(int elementNum) throws IndexOutOfBoundsException {
		if (elementNum >= this.size()) {
			throw new IndexOutOfBoundsException("Element number too high");
		}
		this.elementIndex.removeElementAt(elementNum);
		this.needsReindex = true;
	}

	/**
	 * lineDrawStarts and curScreenLine keep their values.
	 */
	public void deleteAll() {
		this.elementIndex.removeAllElements();
		this.needsReindex = true;
	}

	/**
	 * Replaces the label and image and keeps any font set for the element.
	 */
	public void set(int elementNum, String stringPart, Image ImagePart) 
			throws IndexOutOfBoundsException, NullPointerException {
		if (elementNum >= this.size()) {
			throw new IndexOutOfBoundsException("Element number too high");
		}
		if (stringPart == null) {
			throw new NullPointerException("stringPart is required");
		}
		((ListElements)this.elementIndex.elementAt(elementNum)).label = stringPart;
		((ListElements)this.elementIndex.elementAt(elementNum)).image = ImagePart;
		this.needsReindex = true;
	}
	
	/**
	 * Compares with the element owning the highlighted row, so every row of a wrapped element
	 * reports that element.
	 */
	public boolean isSelected(int elementNum) throws IndexOutOfBoundsException {
		if (elementNum >= this.size()) {
			throw new IndexOutOfBoundsException("Element number too high");
		}
		return (elementNum == getSelectedElementID());
	}
	
	public int getSelectedIndex() {
		return getSelectedElementID();
	}
	
	/**
	 * Does not set needsReindex, so rows are measured with the new font only at the next rebuild.
	 */
	public void setFont(int elementNum, Font font) throws IndexOutOfBoundsException {
		if (elementNum >= this.size()) {
			throw new IndexOutOfBoundsException("Element number too high");
		}
		((ListElements)this.elementIndex.elementAt(elementNum)).font = font;
	}
	
	public void setFitPolicy(int policy) {
		if (policy == List.TEXT_WRAP_ON)
			this.fitPolicy = policy;
		else
			this.fitPolicy = List.TEXT_WRAP_OFF;
	}
	
	/**
	 * Whole rows only: a 320 px screen with a 15 px font gives 21, and the 5 px left over is
	 * ignored.
	 */
	int getLinesPerScreen() {
		return this.screenHeight / font.getHeight();
	}
	
	/**
	 * Moves the highlight to the element's first row, scrolling only when that row is outside the
	 * view.
	 */
	public void setSelectedIndex(int elementNum, boolean selected)  throws IndexOutOfBoundsException {
		if (elementNum >= this.size()) {
			throw new IndexOutOfBoundsException("Element number too high");
		}
		// Rows are rebuilt first if elements changed since the last paint.
		if (this.needsReindex)
			indexLinesOfText();
		// The search can start at elementNum because every element yields at least one row, so an
		// element's first row is never before its own number.
		int vectorIndex = elementNum;
		while (((LineRefs)this.lineIndex.elementAt(vectorIndex)).elementNum != elementNum) {
			vectorIndex++;
			if (vectorIndex >= this.lineIndex.size())
				break;
		}
		// If no row is found, the view is left as it was.
		if (vectorIndex < this.lineIndex.size()) {
			int screenSize = getLinesPerScreen();
			if (vectorIndex < this.lineDrawStarts) {
				this.lineDrawStarts = vectorIndex;
				this.curScreenLine = 0;
			} else if (vectorIndex <= this.lineDrawStarts + screenSize) {
				this.curScreenLine = vectorIndex - this.lineDrawStarts;
			} else if ((vectorIndex + screenSize) > this.lineIndex.size()) {
				this.lineDrawStarts = Math.max(0, this.lineIndex.size() - this.screenHeight / font.getHeight() + 1);
				this.curScreenLine = vectorIndex - this.lineDrawStarts;
			} else {
				this.lineDrawStarts = vectorIndex;
				this.curScreenLine = 0;
			}
			repaint();
		}
	}
	
	public void setSelectCommand(Command command) {
		this.selectCommand = command;
	}
	
	
	public int getFitPolicy() {
		return this.fitPolicy;
	}
	
	/**
	 * One display row: the owning element, where its slice of the label starts, the fitted length,
	 * the text that paint draws and the element's image. Under TEXT_WRAP_OFF, text holds the whole
	 * label and stringLen holds only the fitted count.
	 */
	public class LineRefs {
		public int elementNum;
		public int stringStart;
		public int stringLen;
		public String text;
		public Image image;
		public LineRefs(int el, int start, int strlen, String data, Image pic) {
			this.elementNum = el;
			this.stringStart = start;
			this.stringLen = strlen;
			this.text = data;
			this.image = pic;
		}
	}
	
	/**
	 * fontSize is passed to Font.getFont for a plain proportional face, so it takes a Font.SIZE_*
	 * constant.
	 */
	public CanvasList(String title, int fontSize) {
	    setTitle(title);
	    screenWidth = this.getWidth();
	    screenHeight = this.getHeight();
	    this.lineIndex = new Vector();
	    this.elementIndex = new Vector();
	    font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, fontSize);
	}

	public void setDisplay(Display disp) {
		systemDisplay = disp;
	}
	
	/**
	 * Emits one row per loop pass. It takes up to maxCharsLine characters from curIndexInElement
	 * and trims them until their pixel width fits beside the scrollbar and, on an element's first
	 * row, its image. The element is done when the rest fits or wrapping is off; otherwise the row
	 * is cut at a break and the next pass carries on after it. Returns the row count.
	 */
	int indexLinesOfText() {
		int lineLenStart = 0;
		String thisLine = null;
		this.needsReindex = false;
		int currentFormElement = 0;
		int maxFormElement = (this.elementIndex != null ? this.elementIndex.size(): 0);
		int curIndexInElement = 0;
		int lineLen = 0;
		Image image = null;
		int prevFormElement = currentFormElement;
		// Old rows are dropped first, so an empty list leaves lineIndex empty and returns 0.
		this.lineIndex.removeAllElements();
		if (this.elementIndex.size() == 0)
			return 0;
		thisLine = ((ListElements)this.elementIndex.elementAt(currentFormElement)).label;
		Font thisFont = (((ListElements)this.elementIndex.elementAt(currentFormElement)).font == null ?
			this.font : ((ListElements)this.elementIndex.elementAt(currentFormElement)).font);
		image = ((ListElements)this.elementIndex.elementAt(currentFormElement)).image;
		// calculate the number of characters at most that fit in the line
		int narrow20 = font.stringWidth("lililililililililili");
		// An upper bound from a run of narrow letters measured with the list font. At 240 px wide
		// with the run measuring 60 px, this gives 240 * 20 / 60 = 80 characters, which the width
		// loop then trims.
		int maxCharsLine = screenWidth * 20 / narrow20;
		while (currentFormElement < maxFormElement) {
			// Reloads the label, font and image only when the loop has moved to a new element.
			if (prevFormElement != currentFormElement) {
				thisFont = (((ListElements)this.elementIndex.elementAt(currentFormElement)).font == null ?
					this.font : ((ListElements)this.elementIndex.elementAt(currentFormElement)).font);
				image = ((ListElements)this.elementIndex.elementAt(currentFormElement)).image;
				narrow20 = font.stringWidth("lililililililililili");
				maxCharsLine = screenWidth * 20 / narrow20;
				thisLine = ((ListElements)this.elementIndex.elementAt(currentFormElement)).label;
				prevFormElement = currentFormElement;
			}
			// Space for the image is reserved only on the row that starts the element.
			int imageWidth = ((curIndexInElement == 0) && (image != null) ? image.getWidth()+IMAGE_MARGIN : 0); 
			lineLenStart = thisLine.length() - curIndexInElement;
			lineLen = Math.min(maxCharsLine, lineLenStart);
			try {
				// The catch only prints, so after an exception lineLen keeps whatever value it had
				// reached.
				while (thisFont.substringWidth(thisLine, curIndexInElement, lineLen) > (screenWidth-SCROLLBAR_width-imageWidth))
					lineLen--;
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			// The element ends here when the whole remainder fits or wrapping is off.
			if ((lineLen == lineLenStart) || (this.fitPolicy == List.TEXT_WRAP_OFF)) {
				this.lineIndex.addElement(new LineRefs(currentFormElement,curIndexInElement,lineLen,thisLine.substring(curIndexInElement), image));
				curIndexInElement = 0;
				currentFormElement++;
			} else {
				String newLine = thisLine.substring(curIndexInElement, lineLen+curIndexInElement);
				int end = newLine.indexOf(10);  // check for linefeed
				int skip = 1;
				if (end == -1) {
					end = Math.max(newLine.lastIndexOf(' '), newLine.lastIndexOf(9));  // check for space or tab
					int mark = Math.max(newLine.lastIndexOf('-'), newLine.lastIndexOf(','));  // check for a hyphen or ","
					// a hyphen or comma stays at the end of its row
					if (mark > end) {
						// For "well-known" the hyphen is at 4, so end is 5, the row reads "well-"
						// and the next row starts at "known".
						end = mark + 1;
						skip = 0;
					}
				}
				// With no break, the row is cut at the fitted length with no skip. If not even one
				// character fits, lineLen is 0 and skip stays 1, so curIndexInElement still moves
				// forward and the loop ends.
				if (end > -1)
					lineLen = end;
				else if (lineLen > 0)
					skip = 0;
				this.lineIndex.addElement(new LineRefs(currentFormElement, curIndexInElement, lineLen, newLine.substring(0,lineLen), image));			
				// The extra 1 skips a linefeed, space or tab break; a break at offset 12 from offset
				// 0 makes the next row start at 13.
				curIndexInElement = curIndexInElement + lineLen + skip;
			}
		}
		return this.lineIndex.size();
	}
	/**
	 * Returns -1 when the highlighted position lies past the last row, for example on an empty
	 * list.
	 */
	private int getSelectedElementID() {
		if (this.needsReindex)
			indexLinesOfText();
		int lineNum = this.lineDrawStarts + this.curScreenLine;
		if (lineNum >= this.lineIndex.size()) {
			return -1;
		}
		return ((LineRefs)this.lineIndex.elementAt(lineNum)).elementNum;
	}
	
		
    /**
     * Clears to backgroundColor and draws rows from lineDrawStarts until the rows or the screen
     * height run out, filling the highlighted row with its own colors. The scrollbar is painted
     * last, over the right edge.
     */
    public void paint(Graphics g) {
		// An empty row index is rebuilt as well, so elements added before the first paint appear.
		if ((this.lineIndex == null) || (this.lineIndex.size() == 0) || (this.needsReindex)) {
			indexLinesOfText();
		}
    	int curLine = 0;
    	g.setColor(backgroundColor);
    	g.fillRect(0,0,screenWidth, screenHeight);
    	g.setColor(textColor);
    	g.setFont(font);
    	cursorX = 0;
     	cursorY = 0;
     	while ((this.lineDrawStarts+curLine < this.lineIndex.size()) && (cursorY < screenHeight)) {
     		if (this.curScreenLine == curLine) {
     			g.setColor(currentLineBackgroundColor); 
     			g.fillRect(cursorX, cursorY, screenWidth, font.getHeight());
     			g.setColor(currentLineTextColor);
     		} else {
     			g.setColor(textColor);
     		}
    		// The image is drawn at the left, and the text is shifted right by its width plus
    		// IMAGE_MARGIN.
    		Image image = ((LineRefs)this.lineIndex.elementAt(this.lineDrawStarts+curLine)).image;
    		int imageBuffer = 0;
    		if (image != null) {
    			imageBuffer = image.getWidth() + this.IMAGE_MARGIN;
    			g.drawImage(image,cursorX,cursorY,Graphics.TOP | Graphics.LEFT);
    		}
    		Font thisLineFont = ((ListElements)this.elementIndex.elementAt(((LineRefs)this.lineIndex.elementAt(this.lineDrawStarts+curLine)).elementNum)).font;
    		g.setFont(thisLineFont == null ? font : thisLineFont);
    		// curLine is advanced inside this call, after the row lookup.
    		g.drawString(((LineRefs)this.lineIndex.elementAt(this.lineDrawStarts+curLine++)).text,cursorX+imageBuffer, cursorY, Graphics.TOP | Graphics.LEFT);
    		cursorY = cursorY + font.getHeight();
        }
       	drawScrollBar(g);

    }

	/**
	 * Empty, so holding a key does not repeat its action.
	 */
	protected void keyRepeated(int keyCode) {
	}
	
	// Jump mode: cycles through the letters of the pressed key and selects the first element starting at or after that letter
	protected boolean jumpChar(int keyCode) {
		int elNum = 0;
		// indexChar is advanced first and kept only if it is still one of the pressed key's
		// letters. Pressing 2 four times gives a, b, c, then a again, and the first press after
		// another key gives that key's first letter.
		indexChar++;
		switch(keyCode) {
			case Canvas.KEY_NUM2:
				if (indexChar < 'a' || indexChar > 'c') 
					indexChar = 'a';
				break;
			case Canvas.KEY_NUM3:
				if (indexChar < 'd' || indexChar > 'f')
					indexChar = 'd';
				break;
			case Canvas.KEY_NUM4:
				if (indexChar < 'g' || indexChar > 'i')
					indexChar = 'g';
				break;
			case Canvas.KEY_NUM5:
				if (indexChar < 'j' || indexChar > 'l')
					indexChar = 'j';
				break;
			case Canvas.KEY_NUM6:
				if (indexChar < 'm' || indexChar > 'o')
					indexChar = 'm';
				break;
			case Canvas.KEY_NUM7:
				if (indexChar < 'p' || indexChar > 's')
					indexChar = 'p';
				break;
			case Canvas.KEY_NUM8:
				if (indexChar < 't' || indexChar > 'v')
					indexChar = 't';
				break;
			case Canvas.KEY_NUM9:
				if (indexChar < 'w' || indexChar > 'z')
					indexChar = 'w';
				break;
			// Other keys return false, so keyPressed handles them as Control Mode keys.
			default:
				return false;
		}
		// Picks the first element whose label starts at or after the letter, or else the last one;
		// this assumes labels are sorted.
		for (elNum = 0; elNum < elementIndex.size(); elNum++) {
			if (((ListElements)elementIndex.elementAt(elNum)).label.toLowerCase().compareTo(String.valueOf(indexChar)) >= 0)
				break;
		}
		if (elementIndex.size() > 0)
			this.setSelectedIndex(Math.min(elNum, elementIndex.size() - 1), true);
		return true;
	}
	
	/**
	 * In Jump Mode, digits 2 to 9 are consumed by jumpChar, while arrows, 0, 1, star and pound
	 * still reach the branches below.
	 */
	protected void keyPressed(int keyCode) {
		int linesToGo = 0;
		int lastLine = 0;
		if (!navCharMode && jumpChar(keyCode))
				return;
		// Moves the highlight up. At the top of the view, the view scrolls up one row instead.
		if ((getGameAction(keyCode) == Canvas.UP) || (keyCode == Canvas.KEY_NUM2)) {
			if (this.curScreenLine > 0) {
				this.curScreenLine--;
			} else
				this.lineDrawStarts = Math.max(0,this.lineDrawStarts-1);
			repaint();
		} else if ((getGameAction(keyCode) == Canvas.DOWN) || (keyCode == Canvas.KEY_NUM8)) {
			// The highlight may move one row past the last full row before the view scrolls, and
			// stops on the last row.
			if (this.lineDrawStarts + this.curScreenLine < this.lineIndex.size() - 1) {
				if (this.curScreenLine < this.screenHeight / font.getHeight()) {
					this.curScreenLine++;
				} else {
					// Scrolls one row, but never past the last-page top of size - linesPerScreen +
					// 1.
					this.lineDrawStarts = Math.max(0, Math.min(this.lineDrawStarts+1, this.lineIndex.size() - this.screenHeight / font.getHeight() + 1));
				}
			}
			repaint();
		} else if ((getGameAction(keyCode) == Canvas.FIRE) || (keyCode == Canvas.KEY_NUM5)) {
			// Rows are marked stale after the listener runs, because it may have changed the
			// elements.
			if (commListener != null) {
				commListener.commandAction(selectCommand, this);
				this.needsReindex = true;
			}
		} else if ((getGameAction(keyCode) == Canvas.RIGHT) || (keyCode == Canvas.KEY_NUM9)) {
			// Page down moves the view by one screen less one row; the highlight offset is kept.
			// With 30 rows and 15 per screen, the top goes 0, then 14, then 16, because 28 exceeds
			// 30 - 14 and is reset to 30 - 15 + 1.
			linesToGo = (this.screenHeight / font.getHeight())-1;
			lastLine = this.lineIndex.size();
			this.lineDrawStarts += linesToGo;
			if (this.lineDrawStarts > lastLine-linesToGo)
				this.lineDrawStarts = Math.max(0,lastLine - this.screenHeight / font.getHeight()+1);
			repaint();
		} else if ((getGameAction(keyCode) == Canvas.LEFT) || (keyCode == Canvas.KEY_NUM3)) {
			// Page up, stopping at the first row.
			linesToGo = (this.screenHeight / font.getHeight())-1;
			this.lineDrawStarts -= linesToGo;
			if (this.lineDrawStarts < 0)
				this.lineDrawStarts = 0;
			repaint();
		} else if (keyCode == Canvas.KEY_NUM1) {
			this.curScreenLine = 0;
			this.lineDrawStarts = 0;
			repaint();
		} else if (keyCode == Canvas.KEY_NUM7) {
			this.curScreenLine = 0;
			this.lineDrawStarts = Math.max(0, this.lineIndex.size() - this.screenHeight / font.getHeight()+1);
			repaint();
		} else if (keyCode == Canvas.KEY_NUM0) {
			if (systemDisplay != null) {
				helpForm = new CanvasForm(HELP_TITLE, Font.SIZE_SMALL, systemDisplay, true);
				helpForm.addElement(null, HELP_TEXT, false);
				systemDisplay.setCurrent(helpForm);
			}
		} else if (keyCode == Canvas.KEY_STAR) {
			this.bFullScreen = !this.bFullScreen;
			setFullScreenMode(this.bFullScreen);
		} else if (keyCode == Canvas.KEY_POUND) {
			navCharMode = !navCharMode;
		} else if (getKeyName(keyCode).compareTo("SOFT1") == 0) {
			if (this.bFullScreen) {
				this.bFullScreen = ! this.bFullScreen;
				setFullScreenMode(this.bFullScreen);
			} 	
		} else if (getKeyName(keyCode).compareTo("SOFT2") == 0) {
			if (this.bFullScreen) {
				this.bFullScreen = ! this.bFullScreen;
				setFullScreenMode(this.bFullScreen);
			} 	
		} else if ((getGameAction(keyCode) == Canvas.GAME_A) || (getGameAction(keyCode) == Canvas.GAME_B) || (getGameAction(keyCode) == Canvas.GAME_C) || (getGameAction(keyCode) == Canvas.GAME_D)) {
			if (this.bFullScreen) {
				this.bFullScreen = ! this.bFullScreen;
				setFullScreenMode(this.bFullScreen);
			}
		} else
		 {
			// Keys with no action are only printed.
			System.out.println("Key pressed was " + getKeyName(keyCode));
		} 
	}

	/**
	 * No repaint here; rows are re-wrapped for the new width at the next paint.
	 */
	protected void sizeChanged(int w, int h) {
	    screenWidth = w;
	    screenHeight = h;
	    needsReindex = true;
	}
	/**
	 * The thumb's height is the visible share of rows, and its top is the share of rows above the
	 * view. With 15 rows per screen out of 60 at 320 px, the thumb is 25% or 80 px, and with
	 * lineDrawStarts at 30 it starts at 160. totalLines is at least 1 so an empty list does not
	 * divide by zero.
	 */
	private void drawScrollBar(Graphics g) {
		int totalLines = Math.max(1, this.lineIndex.size());
		int linesPerScreen = (this.screenHeight / font.getHeight()); 
		int percentThumbnail = linesPerScreen*100/totalLines;
		int thumbSize = this.screenHeight * percentThumbnail / 100;
		int thumbLocation = Math.max(0, (this.screenHeight*this.lineDrawStarts/totalLines));
		if ((thumbSize+thumbLocation) > this.screenHeight)
			thumbSize = this.screenHeight-thumbLocation;
		g.setColor(COLOR_DARK_GREY);
		g.fillRect(this.screenWidth - this.SCROLLBAR_width, 0, this.SCROLLBAR_width, this.screenHeight);
		g.setColor(COLOR_BLACK);
		g.fillRect(this.screenWidth-this.SCROLLBAR_width, Math.max(0,thumbLocation), this.SCROLLBAR_width, thumbSize);		
	}
	

}
