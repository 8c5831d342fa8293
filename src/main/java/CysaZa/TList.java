package CysaZa;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas that lists the key of each cacheItem in listData, one per row, starting at topIndex.
 */
public class TList extends Canvas implements CommandListener {
   
    public class color {

        public int red;
        public int green;
        public int blue;

        public color(int r, int g, int b) {
            red = r;
            green = g;
            blue = b;
        }
    }

    /*
    Display settings:
    fgColor     color for the foreground
    fgColorSel  color for the selected item
    bgColor     color for the background
    bgColorSel  color for the background of the selected item
    leftMargin  free space on the left, in pixels
    lineHeight  line height in pixels
    topIndex    top line
    selIndex    selected index
     */
    public color fgColor = new color(0, 0, 0);
    public color fgColorSel = new color(0, 0, 0);
    public color fgColorTop = new color(0, 0, 0);
    public color bgColor = new color(144, 144, 144);
    public color bgColorSel = new color(255, 255, 255);
    public color bgColorTop = new color(255, 255, 255);
    public int leftMargin = 2;
    public int topIndex = 0;
    public int selIndex = 0;
    public int lineHeight = 10;
    public int lineCount = 20;
    public String topLine = "";
    public Vector listData = new Vector();

    /**
     * Counts the rows that fit. For example, a height of 200 with lineHeight 10 gives 20, or 19
     * with a top line. paint uses the stored lineCount, so call this after the size or topLine
     * changes.
     */
    public int calcDataLines() {
        lineCount = getHeight() / lineHeight;

        // one line is reserved for the top line when present
        if (topLine != null && topLine.length() > 0) {
            lineCount--;
        }
        return (lineCount);
    }

    public TList() {
        getHeight();
        getWidth();
    }

    protected void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();

        g.setGrayScale(255);
        g.fillRect(0, 0, w, h);
        
        g.setGrayScale(240);
        // h is reused as the shorter side for placing the label below.
        h=Math.min(w,h);
        
        g.setGrayScale(0);
        g.drawString("A   ", h / 2, h / 2 - 10, Graphics.RIGHT | Graphics.BASELINE);
        
        g.setColor(0,0,0);
        
        int iCurrentIndex = topIndex;
        // Stop at whichever comes first: the end of the data or the last visible row.
        int iLastIndex = Math.min((topIndex + lineCount),listData.size());

        while (iCurrentIndex < iLastIndex) {
            int xPoint = leftMargin;
            // Every element of listData must be a cacheItem, or this cast fails.
            String text = ((cacheItem)listData.elementAt(iCurrentIndex)).key;
            // The y value is the baseline, so the first row's sits one lineHeight from the top.
            g.drawString(text, xPoint, (((iCurrentIndex - topIndex) + 1) * lineHeight), Graphics.BASELINE|Graphics.LEFT);
            iCurrentIndex++;
        }
    }

    public void commandAction(Command c, Displayable d) {
    }
}
