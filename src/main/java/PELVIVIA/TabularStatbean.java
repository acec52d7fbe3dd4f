/*
 * Displays a grid of text cells on an AWT panel and repaints it on demand. Cells are filled either
 * through setupTable followed by setCell and nextRow, or by AddLine text with tab-separated cells,
 * which addExtraText merges below the existing rows. When the table is marked stale, paint calls
 * createTable and resizePanel to settle how many rows and columns to show, then displayTable sizes
 * the cells, places the scroll bars and draws the grid, outline, cells and highlight. The first
 * holdRows rows and holdColumns columns stay fixed while the rest scroll through topleftrow and
 * topleftcolumn. Scroll-bar events run through the Adjustment listener, which calls the Scroll
 * methods to redraw directly.
 */
package PELVIVIA;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.Shape;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.Serializable;
import java.util.Date;

public class TabularStatbean extends Panel
    implements Serializable {

    /**
     * Value written by applySelection(double[]) into entries whose row is not selected; the
     * constructor sets it to -32768.
     */
    protected double missingValueCode;
    protected StatDataSource datasource;
    /**
     * False means paint must rebuild the layout through createTable and resizePanel before
     * drawing; dataChange and the data-change listener set it back to false.
     */
    public boolean uptodate = false;
    protected int significantDigits;
    protected Preferences m_pref;
    protected Misc m_misc = new Misc();
    /**
     * currentRow and currentColumn are the write cursor for setCell, maxRows and maxColumns the
     * sizes given to setupTable, and maxRowsUsed and maxColumnsUsed the extent actually filled.
     */
    protected int currentRow, currentColumn, maxRows, maxColumns, maxRowsUsed, maxColumnsUsed;
    /**
     * Indexed [row][column] in data coordinates, not display coordinates; every entry starts as ""
     * so drawCells can test its length.
     */
    protected String cellText[][];
    protected boolean rightJustify[][];
    /**
     * rowLine[r] asks drawOutline to draw a line under data row r; ignoreLineWhenPrinting holds a
     * per-row flag that getIgnoreLineWhenPrinting returns.
     */
    private boolean rowLine[], ignoreLineWhenPrinting[];
    protected boolean scaleRowsToFit, scaleColumnsToFit;
    protected String errorMessage = "";
    protected Scrollbar vscrollbar;
    protected Scrollbar hscrollbar;
    Adjustment lAdjust = new Adjustment();

    /**
     * Newline-terminated rows of tab-separated cells, held until resizePanel hands them to
     * addExtraText.
     */
    private String addedText;
    protected int addedRows;
    /**
     * A value of 0 or less in either count lets resizePanel pick the count itself; a positive
     * value fixes how many rows or columns show when not scaling to fit.
     */
    protected int numberOfRowsInDisplay, numberOfColumnsInDisplay;
    protected int numberOfRowsToShow, numberOfColumnsToShow;
    /**
     * Data index of the first scrolling row or column shown after the held ones; showScrollBars
     * keeps each at or above holdRows or holdColumns.
     */
    protected int topleftrow, topleftcolumn;
    protected int scrollwidth = 15;
    protected int scrollheight = 15;
    private boolean hasOutline = false;
    private boolean hasGrid = false;
    protected int holdRows;
    protected int holdColumns;
    protected int currentScrollRow, currentScrollColumn;
    /**
     * Each stays true until the matching scroll bar is first created, so each bar is built and
     * added to the panel only once.
     */
    private boolean newVerticalScrollBar = true, newHorizontalScrollBar = true;
    private boolean colorHoldCells = false;
    /**
     * Pixel width of each displayed column, recomputed by displayTable on every draw and read by
     * the drawing and highlight methods.
     */
    protected int cellWidth[];
	protected int cellHeight;
	/**
	 * extraPixels is the height left after dividing the area into whole rows; the first
	 * extraPixels displayed rows each get one more pixel.
	 */
	protected int extraPixels, firstColumnWidth;
	protected int topSelectRow, bottomSelectRow, leftSelectColumn, rightSelectColumn;
	protected boolean dataEditor = false;
	protected boolean allowSelection;
	protected int leftHighlight = -1;
	protected int rightHighlight = -1;
	protected int topHighlight = -1;
	protected int bottomHighlight = -1;
	protected boolean selectedRow[];
	protected boolean fillBlankCells;
    /**
     * Listener that other components can register so that a data change marks this table stale and
     * repaints it.
     */
    public TabularDataChange listenerForDataChange = new TabularDataChange();
    /**
     * construct an instance setting up the ability to handle data change
     */
    public TabularStatbean() {
        super();
        // Read the stored preferences first, because the background colour here and the
        // black-and-white choice in displayTable both come from them.
        Date minDate = new Date(101, 11, 31);
        Date maxDate = new Date();

        m_pref = m_misc.readPreferences();
        setBackground(m_pref.Backcolor);
        missingValueCode = -32768;
        datasource = null;
        uptodate = false;
        errorMessage = "";
        significantDigits = 6;
        numberOfRowsInDisplay = 0;
        numberOfColumnsInDisplay = 0;
        scaleRowsToFit = true;
        scaleColumnsToFit = true;
        holdRows = 0;
        holdColumns = 0;
        addedText = "";
        addedRows = 0;
        allowSelection = false;
        fillBlankCells = false;
    }

    /**
     * add a row of text
     * @param st the row of text to add
     */
    public void AddLine(String st) {
        // Text is only buffered here; it reaches the cell arrays when resizePanel calls
        // addExtraText during the next rebuild.
        addedText += st;
        addedText += "\n";
        addedRows += 1;
    }

    /**
     * blank line
     */
    public void BlankLine() {
        // A single space is used rather than an empty line because addExtraText skips a line that
        // has no text and no tab, so this still adds a row.
        AddLine(" ");
    }

    /**
     * clear the display to  reset if it is currently displayed
     */
    public void Clear() {
        // The cell arrays are not cleared here; resetting the counters makes the old contents
        // unreachable, and later setCell calls overwrite them.
        errorMessage = "";
        addedText = "";
        addedRows = 0;
        currentRow = 0;
        currentColumn = 0;
        maxRowsUsed = 0;
        maxColumnsUsed = 0;
    }

    /**
     * shift the display down, that is show more data
     * @param num the number of rows to change
     */
    public void ScrollDown(int num) {
        if (vscrollbar == null)
            return;
        // Stop when the last data row is already on screen; the scrolling area shows
        // numberOfRowsToShow - holdRows data rows starting at topleftrow.
        if (topleftrow + numberOfRowsToShow - holdRows  >= maxRowsUsed)
            return;

        topleftrow = topleftrow + num;
        // Clamp so the last data row lands on the bottom line; for 50 rows, 10 shown and 2 held,
        // topleftrow stops at 42, and drawCells then shows data rows 42 to 49 below the held ones.
        if (topleftrow > maxRowsUsed - numberOfRowsToShow + holdRows)
            topleftrow = maxRowsUsed - numberOfRowsToShow  + holdRows;
        vscrollbar.setValue(topleftrow);
        // The table is redrawn straight away through getGraphics rather than by repaint, so the
        // scroll shows immediately.
        Graphics g = getGraphics();
        displayTable(g);
        g.dispose();
    }

    /**
     * shift the display left
     * @param num the number of columns to change
     */
    public void ScrollLeft(int num) {
        if (hscrollbar == null)
            return;
        // topleftcolumn never goes below holdColumns, so this value means the view is already at
        // the left edge.
        if (topleftcolumn ==  holdColumns)
            return;
        topleftcolumn = topleftcolumn - num;
        if (topleftcolumn < holdColumns)
            topleftcolumn = holdColumns;
        hscrollbar.setValue(topleftcolumn);
        Graphics g = getGraphics();
        displayTable(g);
        g.dispose();
    }

    /**
     * show columns to the right
     * @param num the nunber of columns to change
     */
    public void ScrollRight(int num) {
        if (hscrollbar == null)
            return;
        // Same rule as ScrollDown for columns: nothing to do once the last used column is visible.
        if (topleftcolumn + numberOfColumnsToShow - holdColumns >=  maxColumnsUsed)
            return;
        topleftcolumn = topleftcolumn + num;
        if (topleftcolumn > maxColumnsUsed - numberOfColumnsToShow  + holdColumns)
            topleftcolumn = maxColumnsUsed - numberOfColumnsToShow + holdColumns;
        hscrollbar.setValue(topleftcolumn);
        Graphics g = getGraphics();
        displayTable(g);
        g.dispose();
    }

    /**
     * show data above
     * @param num the number of rows to change
     */
    public void ScrollUp(int num) {
        if (vscrollbar == null)
            return;
        // At the top already, because held rows occupy the first positions and topleftrow never
        // goes below holdRows.
        if (topleftrow == holdRows)
            return;
        topleftrow = topleftrow - num;
        if (topleftrow < holdRows)
            topleftrow = holdRows;
        vscrollbar.setValue(topleftrow);
        Graphics g = getGraphics();
        displayTable(g);
        g.dispose();
    }

    /**
     * Merges the buffered AddLine text into the cell arrays in two passes: pass 0 only measures
     * how many rows and columns the text needs, and pass 1 builds larger arrays, copies the old
     * cells into them and writes the new text below the old rows. A tab ends a cell and a newline
     * ends a row. For example, "a\tb\n" measures as one row of two columns and lands at row
     * maxRowsUsed, columns 0 and 1.
     */
    protected void addExtraText() {
        int maxRowAdded, maxColumnAdded, row, column, start, tabPos, linePos;
        String temp;

        maxRowAdded = 0;
        maxColumnAdded = 0;
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) {
                // move table to larger table
                String oldText[][] = null;
                boolean oldLines[] = null;

                // The new width is the wider of the existing table and the added text, so old rows
                // keep all their columns.
                if (maxColumnsUsed > maxColumnAdded)
                    maxColumnAdded = maxColumnsUsed;

                // The old contents are copied aside before the arrays are replaced, since the new
                // arrays start blank.
                if (maxRowsUsed > 0 && maxColumnsUsed > 0) {
                    oldText = new String[maxRowsUsed][maxColumnsUsed];
                    for (int row1 = 0; row1 < maxRowsUsed; row1++) {
                        for (int column1 = 0; column1 < maxColumnsUsed; column1++) {
                            oldText[row1][column1] = cellText[row1][column1];
                        }
                    }
                    oldLines = new boolean[maxRowsUsed];
                    for (int row1 = 0; row1 < maxRowsUsed; row1++)
                        oldLines[row1] = rowLine[row1];
                }
                // up size standard table; alignment grows with it, added cells left-aligned
                boolean oldJustify[][] = rightJustify;
                // New rows go after the maxRowsUsed existing rows, and every cell starts as "" so
                // drawCells never reads null text.
                cellText = new String[maxRowsUsed + maxRowAdded][maxColumnAdded];
                rightJustify = new boolean[maxRowsUsed + maxRowAdded][maxColumnAdded];
                rowLine = new boolean[maxRowsUsed + maxRowAdded];
                for (int row1 = 0; row1 < maxRowsUsed + maxRowAdded; row1++) {
                    for (int column1 = 0; column1 < maxColumnAdded; column1++)
                       cellText[row1][column1] = "";
                    rowLine[row1] = false;
                }
                // restore original data
                if (maxRowsUsed > 0 && maxColumnsUsed > 0) {
                    for (int row1 = 0; row1 < maxRowsUsed; row1++) {
                        for (int column1 = 0; column1 < maxColumnsUsed; column1++) {
                            cellText[row1][column1] = oldText[row1][column1];
                            rightJustify[row1][column1] = oldJustify[row1][column1];
                        }
                        rowLine[row1] = oldLines[row1];
                    }
                }
            }
            // Each pass rescans the text from the start, with row and column counted relative to
            // the first added row.
            start = 0;
            int thisStringLength = addedText.length();
            column = 0;
            row = 0;
            temp = "";
            do {
                tabPos = addedText.indexOf('\t',start);
                linePos = addedText.indexOf('\n',start);
                if (tabPos != -1 ) {
                    // The tab comes before the next newline, so the text up to the tab is one
                    // cell; an empty cell still advances the column and counts toward the measured
                    // width.
                    if (linePos == -1 || tabPos < linePos) {
                        temp = addedText.substring(start, tabPos);
                        if (temp.length() > 0 && pass == 1) {
                            cellText[maxRowsUsed + row][column] = temp;
                        }

                        if (pass == 0) {
                            if (column + 1 > maxColumnAdded)
                                maxColumnAdded = column + 1;
                            if (row + 1 > maxRowAdded)
                                maxRowAdded = row + 1;
                        }
                        column = column + 1;
                        start = tabPos + 1;
                        continue;
                    }
                    else {
                        // end of line comes before the next tab
                        temp = addedText.substring(start, linePos);
                        if (temp.length() > 0) {
                            if (pass == 0) {
                                if (column + 1 > maxColumnAdded)
                                    maxColumnAdded = column + 1;
                                if (row + 1 > maxRowAdded)
                                    maxRowAdded = row + 1;
                            }
                            else
                                cellText[maxRowsUsed + row][column] = temp;
                            row = row + 1;
                        }
                        else {
                            // An empty cell at the end of a line still ends a row if the line had
                            // earlier cells, so "x\t\n" counts as one row.
                            if (column > 0)
                                row = row + 1;
                        }

                        column = 0;
                        start = linePos + 1;
                        continue;
                    }
                }

                // A line without tabs becomes a single cell in column 0; an empty line such as
                // "\n" adds no row.
                if (linePos != -1) {
                    temp = addedText.substring(start, linePos);
                    if (temp.length() > 0) {
                        if (pass == 0) {
                            if (column + 1 > maxColumnAdded)
                                maxColumnAdded = column + 1;
                            if (row + 1 > maxRowAdded)
                                maxRowAdded = row + 1;
                        }
                        else
                            cellText[maxRowsUsed + row][column] = temp;
                        row = row + 1;
                    }
                    else {
                        if (column > 0)
                            row = row + 1;
                    }

                    column = 0;
                    start = linePos + 1;
                    continue;
                }
                // Trailing text with no final newline is still placed as the last cell; AddLine
                // always appends a newline, so this only matters for text that got here another
                // way.
                temp = addedText.substring(start, thisStringLength);
                if (temp.length() > 0) {
                    if (pass == 0) {
                        if (column + 1 > maxColumnAdded)
                            maxColumnAdded = column + 1;
                        if (row + 1 > maxRowAdded)
                            maxRowAdded = row + 1;
                    }
                    else
                        cellText[maxRowsUsed + row][column] = temp;
                }
                break;
            } while (true);
        }
        // The added rows now count as used, and the width becomes the larger width found in pass
        // 1.
        maxRowsUsed = maxRowsUsed + maxRowAdded;
        maxColumnsUsed = maxColumnAdded;
        // Clearing the buffer keeps the same text from being merged again on a later rebuild.
        addedRows = 0;
        addedText = "";
    }

    /**
     * Apply the current selection setting to a vector
     * @param values vector of values
     */
   public void applySelection(double[] values) {
       // Entry i is blanked when selectedRow[i] is false; only the shorter of the two arrays is
       // covered, so longer values keep their tail, and nothing changes until setSelectedRow has
       // been called.
       if (selectedRow == null)
            return;
        if (values == null)
            return;
        int length = selectedRow.length;
        if (values.length < length)
            length = values.length;
        for (int i=0; i<length; i++) {
            if (! selectedRow[i])
                values[i] = missingValueCode;
        }
    }


	/**
	 * Apply the current selection setting to a vector
	 * @param values vector of values
	 */
  public void applySelection(String[] values) {
      // Same rule as the numeric version, with "" as the blank.
      if (selectedRow == null)
           return;
       if (values == null)
           return;
       int length = selectedRow.length;
       if (values.length < length)
           length = values.length;
       for (int i=0; i<length; i++) {
           if (! selectedRow[i])
               values[i] = "";
       }
   }


    /**
     * Resets the four highlight bounds to -1 and repaints.
     */
    public void clearSelection() {
		leftHighlight = -1;
		rightHighlight = -1;
		topHighlight = -1;
		bottomHighlight = -1;
		repaint();
	}
	/**
	 * Shades cells before the grid lines are drawn over them: light grey for held cells and cyan
	 * for the highlighted range. Row tops add the running extra-pixel count in the same way as
	 * drawCells, so the fills line up with the text.
	 */
	public void colorCells(Graphics g) {
		int which, row, rowNumber;
		int horizontalStart, column, height;
		int topSelect, bottomSelect;
		int leftSelect, rightSelect;

		if (errorMessage.length() > 0)
			return;
		Dimension size = getSize();
		// The drawing area is reduced by the size of any scroll bar that showScrollBars will
		// place, using the same tests it uses.
		if (! scaleColumnsToFit && maxColumnsUsed > numberOfColumnsToShow)
			size.height = size.height - scrollheight;
		if (! scaleRowsToFit && maxRowsUsed > numberOfRowsToShow)
			size.width = size.width - scrollwidth;

		if (colorHoldCells) {
			height = 0;
			g.setColor(Color.lightGray);
			for (row = 0; row < numberOfRowsToShow; row++) {
				if (row < extraPixels)
					height += 1;
				// Scrolling rows get grey only in their held columns, while held rows are filled
				// across the whole width.
				if (row >= holdRows) {
					horizontalStart = 0;
					for (column = 0; column < numberOfColumnsToShow; column++) {
						if (column < holdColumns)
							g.fillRect(horizontalStart , row * cellHeight + height , cellWidth[column], cellHeight);
						horizontalStart = horizontalStart + cellWidth[column];
					}
				}
                else
                    g.fillRect(0,  row * cellHeight + height , size.width - 1, cellHeight);
            }
		}

		if (allowSelection) {
			height = 0;
			g.setColor(Color.cyan);
			// The highlight bounds may be given in either order. They are swapped so topSelect is
			// the smaller row and bottomSelect the larger; columns likewise.
			topSelect = topHighlight;
			bottomSelect = bottomHighlight;
			if (topSelect > bottomSelect) {
				topSelect = bottomHighlight;
				bottomSelect = topHighlight;
			}
			leftSelect = leftHighlight;
			rightSelect = rightHighlight;
			if (leftSelect > rightSelect) {
				leftSelect = rightHighlight;
				rightSelect = leftHighlight;
			}
			for (row = 0; row < numberOfRowsToShow; row++) {
				if (row < extraPixels)
					height += 1;
				horizontalStart = 0;
				// Display positions are turned into data indices by subtracting one from the
				// scroll offset, and held rows and columns map one to one.
				rowNumber = row + topleftrow - 1;
				if (row < holdRows)
					rowNumber = row;
				for (column = 0; column < numberOfColumnsToShow; column++) {
					which = column + topleftcolumn - 1;
					if (column < holdColumns)
						which = column;
					if (rowNumber >= topSelect && rowNumber <= bottomSelect && which >= leftSelect && which <= rightSelect ) {
						g.fillRect(horizontalStart , row * cellHeight + height , cellWidth[column], cellHeight);
					}
					horizontalStart = horizontalStart + cellWidth[column];
				}
			}
		}
		// The colour is restored to black so the grid lines drawn next come out in black.
		g.setColor(Color.black);
	}
	protected void createTable(Graphics g) {
		// Only marks the layout as current; paint calls it before resizePanel whenever uptodate is
		// false.
		uptodate = true;
	}
	public void dataChange(DataChangeEvent e) {
        // The event source is cast to StatDataSource, so only events raised by such a source can
        // be handled here.
        datasource =  (StatDataSource)e.getSource();
        uptodate = false;
        repaint();
    }

    // draw the table based on parameters set
    protected void displayTable(Graphics g){
        int offset, wid, remainder, column;


        // Black-and-white preference paints a white background; otherwise the panel's own
        // background colour is used.
        if (m_pref.Displayblackandwhite){
            g.setColor(Color.white);
        }
        else{
             g.setColor(this.getBackground());
        }
        Dimension size = this.getSize();

        // Space for a vertical or horizontal scroll bar is taken off whenever that bar will be
        // shown, under the same conditions showScrollBars uses.
        if (!scaleRowsToFit && maxRowsUsed > numberOfRowsToShow)
            size.width -= scrollwidth;
        if (!scaleColumnsToFit && maxColumnsUsed > numberOfColumnsToShow)
            size.height -= scrollheight;

        // refresh with background color
        g.fillRect(0,0,size.width - 1,size.height - 1);
        g.setColor(this.getForeground());

        // calculate cell width
        cellWidth = new int[numberOfColumnsToShow];
        // Widths: a positive firstColumnWidth is kept for column 0 and the remaining width is
        // split evenly. For 400 usable pixels and 3 columns each gets 133; with firstColumnWidth
        // 100 the other two get 150 each.
        offset = 0;
        wid = 0;
		remainder = size.width - 1;
		if (firstColumnWidth > 0) {
			wid = 1;
			cellWidth[0] = firstColumnWidth;
			offset += firstColumnWidth;
			remainder -= firstColumnWidth;
		}
		for (column = wid; column < numberOfColumnsToShow; column++) {
            cellWidth[column] = remainder / (numberOfColumnsToShow - wid);
            offset = offset + cellWidth[column];
        }
        // The last column takes the rounding remainder so the columns fill the width exactly; in
        // the 400-pixel example it becomes 134.
        if (numberOfColumnsToShow > 0)
            cellWidth[numberOfColumnsToShow - 1] = cellWidth[numberOfColumnsToShow - 1] + size.width - 1 - offset;

        // calculate cell size
        if (numberOfRowsToShow > 0)
            cellHeight = (size.height - 1) / numberOfRowsToShow;
        extraPixels = (size.height - 1) - numberOfRowsToShow * cellHeight;
		// An error message is drawn in place of the table, and then the scroll bars are left as
		// they are.
		if (errorMessage.length() > 0) {
            g.drawString(errorMessage, 0, 30);
            return;
        }
		else
            showScrollBars(false);
        // The grid is drawn before the outline and the cells, so cell fills sit inside the grid
        // lines; drawGrid also calls colorCells.
        if (hasGrid)
            drawGrid(g);
        if (hasOutline)
            drawOutline(g, true);
        drawCells(g);
        if (dataEditor)
            highlightSelectedCells(g, false);


    }

    /**
     * Draws the text of every visible cell, mapping each display position to a data row and column
     * through the scroll offsets, with held rows and columns fixed.
     */
    public void drawCells(Graphics g) {
		Shape savedClip;
		boolean barOnEnd;
        int height, row, column, horizontalStart;
        int rowNumber, whichCell, rowOffset, columnOffset;
        int length;
        String value;
        FontMetrics fontMetrics;

        if (errorMessage.length() > 0)
			return;

        fontMetrics = g.getFontMetrics();
        rowOffset = 0;
        columnOffset = 0;
        if (!scaleRowsToFit)
            rowOffset = topleftrow;
        if (!scaleColumnsToFit)
            columnOffset = topleftcolumn;
		Dimension size = this.getSize();
        if (!scaleColumnsToFit && maxColumnsUsed > numberOfColumnsToShow)
            size.height = size.height - scrollheight;
        if (!scaleRowsToFit && maxRowsUsed > numberOfRowsToShow)
            size.width = size.width - scrollwidth;
		height = 0;
		for (row = 0; row < numberOfRowsToShow; row++) {
			// Held rows, and every row when rows scale to fit, map to the same data row; other
			// rows shift by topleftrow - holdRows.
			rowNumber = row;       // rowNumber is which row in data
			if (!scaleRowsToFit && row >= holdRows)
				rowNumber = rowNumber + rowOffset - holdRows;

			// Adding the row's extra pixel before it is drawn puts the cell top one pixel below
			// the grid line drawn by drawGrid for rows under extraPixels, and exactly on that line
			// for the others.
			if (row < extraPixels)
				height += 1;
			horizontalStart = 0;

			for (column = 0; column < numberOfColumnsToShow; column++) {
				whichCell = column;                  // which cell in row
				if (column >= holdColumns)
					whichCell += columnOffset - holdColumns;
				// Without fillBlankCells, cells past the used area are skipped and keep whatever
				// was painted there; with it, cells past the last column are painted over with the
				// background.
				if (! fillBlankCells) {
					if (rowNumber >= maxRowsUsed || whichCell >= maxColumnsUsed)
						continue;
				}
				else {
					if (rowNumber >= maxRowsUsed)
						continue;
					if (whichCell >= maxColumnsUsed) {
						g.setColor(this.getBackground());
						// Rows with an extra pixel already start one pixel below their grid line,
						// so the fill starts at the cell top; the other rows start one pixel lower
						// to leave the line visible.
						if (row < extraPixels)
							g.clearRect(horizontalStart + 1 , row * cellHeight + height, cellWidth[column] - 1, cellHeight);
						else
							g.fillRect(horizontalStart + 1 , row * cellHeight + height + 1, cellWidth[column] - 1, cellHeight - 1);
						g.setColor(this.getForeground());
						horizontalStart = horizontalStart + cellWidth[column];
						continue;
					}
				}
				value = "";
				// In editor mode the table shows a header row and a row-number column, so data
				// cell (r, c) sits at display (r + 1, c + 1); row 0 holds column names and column
				// 0 holds row numbers.
				if (dataEditor) {
					if (datasource == null)
						continue;
					if (whichCell == 0) {
						if (rowNumber > 0)
							value = String.valueOf(rowNumber);
					}
					else {
						if (rowNumber == 0) {
							if (whichCell > 0)
							value = datasource.getColumnName(whichCell - 1);
						}
						else {
							// The last argument, 16, is passed to the data source unchanged.
							value = datasource.getStringValue(rowNumber - 1, whichCell - 1, 16);
						}
					}
				}
				else
					value = cellText[rowNumber][whichCell];
				if (value.length() == 0) {
					if (fillBlankCells) {
						g.setColor(this.getBackground());
						if (row < extraPixels)
							g.clearRect(horizontalStart + 1 , row * cellHeight + height, cellWidth[column] - 1, cellHeight);
						else
							g.fillRect(horizontalStart + 1 , row * cellHeight + height + 1, cellWidth[column] - 1, cellHeight - 1);
						g.setColor(this.getForeground());
					}
					horizontalStart = horizontalStart + cellWidth[column];
				}
				else {
					barOnEnd = false;
					// A trailing '|' is not drawn; it is removed and turned into a vertical line
					// at the cell's right edge, so "Total|" shows "Total" followed by a divider.
					if (value.charAt(value.length() - 1) == '|') {
						barOnEnd = true;
						value = value.substring(0, value.length() - 1);
					}
					if (fillBlankCells) {
						g.setColor(this.getBackground());
						if (row < extraPixels)
							g.fillRect(horizontalStart + 1 , row * cellHeight + height, cellWidth[column] - 1, cellHeight);
						else
							g.fillRect(horizontalStart + 1 , row * cellHeight + height + 1, cellWidth[column] - 1, cellHeight - 1);
						g.setColor(this.getForeground());
					}
					// With fillBlankCells the clip is narrowed to the cell interior so long text
					// cannot spill into the next cell, then restored once the text is drawn.
					savedClip = g.getClip();
					if (fillBlankCells)
						g.setClip(horizontalStart + 1 , row * cellHeight + height + 1, cellWidth[column] - 1, cellHeight - 1);
					// Text sits 3 pixels in from the left edge, or 3 pixels in from the right edge
					// when right-aligned, with its baseline 3 pixels above the cell bottom.
					if (dataEditor || ! rightJustify[rowNumber][whichCell])
						g.drawString(value, horizontalStart + 3 , (row + 1) * cellHeight + height - 3);
					else {
						length = fontMetrics.stringWidth(value);
						g.drawString(value, horizontalStart + cellWidth[column] - 3 - length, (row + 1) * cellHeight + height - 3);
					}
					horizontalStart = horizontalStart + cellWidth[column];
					if (fillBlankCells)
						g.setClip(savedClip);
					if (barOnEnd)
						g.drawLine(horizontalStart, row * cellHeight + height, horizontalStart, (row + 1) * cellHeight + height);
				}
			}
		}
	}
	/**
	 * Shades cells through colorCells, then draws numberOfRowsToShow + 1 horizontal and
	 * numberOfColumnsToShow + 1 vertical lines, so every cell is closed on all four sides.
	 */
	public void drawGrid(Graphics g) {
        int height, next, offset, row, column;

        if (errorMessage.length() > 0)
            return;

        Dimension size = this.getSize();
        if (!scaleColumnsToFit && maxColumnsUsed > numberOfColumnsToShow)
            size.height = size.height - scrollheight;
		if (!scaleRowsToFit && maxRowsUsed > numberOfRowsToShow)
			size.width = size.width - scrollwidth;
		colorCells(g);
		height = 0;
		for (row = 0; row <= numberOfRowsToShow; row++) {
			g.drawLine(0, row * cellHeight + height, size.width - 1, row * cellHeight + height);
			// The extra pixel is added after the line, so the next line moves down by one for each
			// of the first extraPixels rows.
			if (row < extraPixels)
				height = height + 1;
		}

		// column
		next = size.height - 1;
		offset = 0;
		for (column = 0; column <= numberOfColumnsToShow; column++) {
            if (column != numberOfColumnsToShow) {
                g.drawLine(offset, 0, offset, next);
                offset += cellWidth[column];
            } else {
                // The closing vertical line is drawn at the right edge rather than at the summed
                // widths, which displayTable has already made equal.
                g.drawLine(size.width - 1, 0, size.width - 1, next);
            }
        }
    }

	/**
	 * Draws the top, bottom and side borders, plus, when takeIntoAccountGrid is true, an inner
	 * line under each data row whose rowLine flag is set.
	 */
	public void drawOutline(Graphics g, boolean takeIntoAccountGrid) {
		int height, next, row, rowNumber, rowOffset;

		if (errorMessage.length() > 0)
			return;

		Dimension size = this.getSize();
		if (!scaleColumnsToFit && maxColumnsUsed > numberOfColumnsToShow)
			size.height = size.height - scrollheight;
		if (!scaleRowsToFit && maxRowsUsed > numberOfRowsToShow)
			size.width = size.width - scrollwidth;
		rowOffset = 0;
		if (!scaleRowsToFit)
			rowOffset = topleftrow;
		height = 0;
		for (row = 0; row <= numberOfRowsToShow; row++) {
			rowNumber = row;
			if (!scaleRowsToFit && row >= holdRows)
				rowNumber = rowNumber + rowOffset - holdRows;
			// inner lines are only drawn below rows that have a row line
			if (takeIntoAccountGrid && row > 0 && row < numberOfRowsToShow
					&& (rowNumber > maxRowsUsed || !rowLine[rowNumber - 1])) {
				if (row < extraPixels)
					height = height + 1;
				continue;
			}
			g.drawLine(0, row * cellHeight + height, size.width - 1, row * cellHeight + height);
			if (row < extraPixels)
				height = height + 1;
		}
		next = size.height - 1;
		g.drawLine(0, 0, 0, next);
		g.drawLine(size.width - 1, 0, size.width - 1, next);
	}
	public int getBottomHighlight() {
		return bottomHighlight;
	}


    public String getCellText(int row, int column){
        return cellText[row][column];
    }

    public int getFirstColumnWidth() {
        return firstColumnWidth;
    }

    public boolean getHasGrid() {
        return hasGrid;
    }

    public boolean getHasOutline() {
        return hasOutline;
    }
    public int getHoldColumns() {
        return holdColumns;
    }
    public int getHoldRows() {
        return holdRows;
    }
    /**
     * Returns false when the flags were never allocated or the row is out of range, instead of
     * throwing.
     */
    public boolean getIgnoreLineWhenPrinting(int row) {
        if (ignoreLineWhenPrinting == null)
            return false;
        if (row >= 0 && row < ignoreLineWhenPrinting.length)
            return ignoreLineWhenPrinting[row];
        return false;
    }
    public int getLeftHighlight() {
        return leftHighlight;
    }
    public int getMaxColumnsUsed() {
        return maxColumnsUsed;
    }
    public int getMaxRowsUsed() {
        return maxRowsUsed;
    }
    public int getNumberOfColumnsInDisplay() {
        return numberOfColumnsInDisplay;
    }
    public int getNumberOfRowsInDisplay() {
        return numberOfRowsInDisplay;
    }
    public int getRightHighlight() {
        return rightHighlight;
    }
    public boolean getRightJustify(int row, int column) {
		return rightJustify[row][column];
	}
	public boolean getRowLine(int row) {
		return rowLine[row];
	}
	public int getSignificantDigits() {
        return significantDigits;
    }
	public int getTopHighlight() {
		return topHighlight;
	}


	/**
	 * Marks the cell at display position (topSelectRow, leftSelectColumn) with two nested
	 * rectangles, one just outside the cell and one just inside it. The rectangles use XOR mode,
	 * so drawing the same rectangles again restores what was under them. Nothing is drawn when
	 * either range is reversed.
	 */
	public void highlightSelectedCells(Graphics g, boolean edit) {
		int row, startingX, startingY, extraHeight;

		if (topSelectRow > bottomSelectRow)
			return;
		if (leftSelectColumn > rightSelectColumn)
			return;
		startingY = 0;
		// The top is offset by one pixel for each earlier row that got an extra pixel, which is
		// min(topSelectRow, extraPixels), matching the grid lines.
		for (row = 0; row < topSelectRow; row++) {
			if (row < extraPixels)
				startingY += 1;
		}
		extraHeight = 0;
		if (topSelectRow < extraPixels)
			extraHeight = 1;
		startingX = 0;
		// The left edge is the sum of the displayed column widths to the left of the cell.
		for (row = 0; row < leftSelectColumn; row++) {
			startingX = startingX + cellWidth[row];
		}
		g.setXORMode(Color.white);
		g.drawRect(startingX - 1 , topSelectRow * cellHeight + startingY - 1, cellWidth[leftSelectColumn] + 2, cellHeight + 2 + extraHeight);
		g.drawRect(startingX + 1 , topSelectRow * cellHeight + startingY + 1, cellWidth[leftSelectColumn] - 2, cellHeight - 2 + extraHeight);
		g.setPaintMode();
	}
	public boolean isScaleColumnsToFit() {
		return scaleColumnsToFit;
	}
	public boolean isScaleRowsToFit() {
		return scaleRowsToFit;
	}
	
    /**
     * A row ended before any setCell still counts as a used row, because only the first setCell of
     * a row increments maxRowsUsed. Like setCell, this needs arrays from setupTable with room for
     * currentRow.
     */
    public void nextRow(boolean rowLineValue) {
        if (currentColumn == 0) {
            maxRowsUsed++;
        }

        rowLine[currentRow] = rowLineValue;
        currentColumn = 0;
        currentRow++;
    }

    public void nextRow(boolean rowLineValue, boolean ignoreLineValue) {
        if (currentColumn == 0) {
            maxRowsUsed++;
        }
        rowLine[currentRow] = rowLineValue;
        // Same as nextRow(boolean) but also records the print-ignore flag for the row being
        // closed.
        ignoreLineWhenPrinting[currentRow] = ignoreLineValue;
        currentColumn = 0;
        currentRow++;
    }

    public void paint(Graphics g){
        // A rebuild only happens when the table is stale and no error message is set; otherwise
        // the existing layout is only drawn again.
        if (!uptodate && errorMessage.length() == 0) {
            createTable(g);
            resizePanel(g);
        }
        displayTable(g);
    }

     /**
      * Merges any pending AddLine text, then decides how many rows and columns are visible and
      * creates or updates the scroll bars to match.
      */
     protected void resizePanel(Graphics g){
        if (addedRows > 0)
            addExtraText();
        FontMetrics fontMetrics = g.getFontMetrics();
        Dimension size = this.getSize();
        if (scaleRowsToFit)
            numberOfRowsToShow = maxRowsUsed;
        else if (numberOfRowsInDisplay > 0)
            numberOfRowsToShow = numberOfRowsInDisplay;
        else {
            // When rows are neither scaled nor fixed, they are fitted to the font: with a font
            // height of 15, cellHeight is 16 and a 201-pixel panel shows 200 / 17 = 11 rows, fewer
            // if a horizontal scroll bar takes space.
            cellHeight = fontMetrics.getHeight() + 1;
            if (! scaleColumnsToFit && maxColumnsUsed > numberOfColumnsToShow)
                numberOfRowsToShow = (size.height - 1 - scrollheight) / (cellHeight + 1);
            else
                numberOfRowsToShow = (size.height - 1) / (cellHeight + 1);
        }

        if (scaleColumnsToFit)
            numberOfColumnsToShow = maxColumnsUsed;
        else if (numberOfColumnsInDisplay > 0)
            numberOfColumnsToShow = numberOfColumnsInDisplay;
        else
            numberOfColumnsToShow = 4;
         // true resets each bar's value, page size and range to the new counts.
         showScrollBars(true);
     }

    /**
     * add text to the cell at the current row and column
     * @param st text to add to the current cell
     */
    public void setCell(String st) {
       setCell(st, false);
    }

    /**
    * @param st text to add to the current cell
    * @param alignRight true if right aligned
    */
    public void setCell(String st, boolean alignRight) {
        // The first cell written in a row is what counts the row as used; nextRow counts a row
        // that received no cells.
        if (currentColumn == 0) {
            maxRowsUsed++;
        }
        // Writing past the sizes given to setupTable throws ArrayIndexOutOfBoundsException, since
        // these arrays are only sized there or in addExtraText.
        cellText[currentRow][currentColumn] = st;
        rightJustify[currentRow][currentColumn] = alignRight;
        currentColumn++;
        // maxColumnsUsed follows the widest row written so far.
        if (currentColumn > maxColumnsUsed) {
            maxColumnsUsed++;
        }
    }

    public void setColorHoldCells(boolean value) {
		colorHoldCells = value;
	}

    /**
     * A non-empty message makes the drawing methods show only this text, and paint stops
     * rebuilding until it is cleared.
     */
    public void setErrorMessage(String message){
        errorMessage = message;
    }

    /**
     * Is the table to fill blank cells after the data ends
     * @param value boolean
     */
    public void setFillBlankCells(boolean value) {
		fillBlankCells = value;
	}
	public void setFirstColumnWidth(int width) {
		firstColumnWidth = width;
	}

    /**
     * set whether to use a grid to separate the cells
     * @param value boolean
     */
    public void setHasGrid(boolean value){
        // Changing the flag does not repaint; the new setting shows on the next draw.
        if (hasGrid == value)
            return;
        hasGrid = value;
    }

    /**
     * set whether to draw an outline around the table
     * @param value boolean
     */
    public void setHasOutline(boolean value){
        if (hasOutline == value)
            return;
        hasOutline = value;
    }

    /**
     * Sets how many columns to keep on display if scrolling
     * @param value int
     */public void setHoldColumns(int value) {
        holdColumns = value;
    }

    /**
     * Sets how many rows to keep on display if scrolling
     * @param value int
     */
    public void setHoldRows(int value) {
        holdRows = value;
    }

    /**
     * tag whether a line should be ignored when printing a row
     * @param row row number
     * @param value true or false
     */

    public void setIgnoreLineWhenPrinting(int row, boolean value) {
        if (ignoreLineWhenPrinting == null)
            return;
        if (row >= 0 && row < ignoreLineWhenPrinting.length)
            ignoreLineWhenPrinting[row] = value;
    }
    public void setNumberOfColumnsInDisplay(int value) {
        if (numberOfColumnsInDisplay == value)
            return;
        numberOfColumnsInDisplay = value;
        repaint();
    }

    /**
     * set how many rows to display at one time
     * @param value int
     */
    public void setNumberOfRowsInDisplay(int value) {
        if (numberOfRowsInDisplay == value)
            return;
        numberOfRowsInDisplay = value;
        repaint();
    }

	/**
	 * set Scale Columns to Fit
	 * @param scale true or false
	 */
	public void setScaleColumnsToFit(boolean scale) {
		scaleColumnsToFit = scale;
	}

	/**
	 * set Scale Rows to Fit
	 * @param scale true or false
	 */
	public void setScaleRowsToFit(boolean scale) {
		scaleRowsToFit = scale;
	}

	/**
	 *
	 * @param selectedRow boolean()
	 */
	public void setSelectedRow(boolean selectedRow[]) {
		// An empty array is ignored and the earlier selection is kept.
		int i = selectedRow.length;
		if (i < 1)
			return;
		// The flags are copied into a new array, so later changes to the caller's array do not
		// change the selection.
		this.selectedRow = new boolean[i];
		for (i = 0 ; i < this.selectedRow.length; i++)
			this.selectedRow[i]= true;
		int upto = selectedRow.length;
		if (upto > this.selectedRow.length)
			upto = this.selectedRow.length;
		for (i = 0 ; i < upto; i++)
			this.selectedRow[i] = selectedRow[i];
	}

    public void setSignificantDigits(int significantDigits) {
        // Clamps to the range 2 to 20, so 25 becomes 20, and repaints only when the stored value
        // actually changes.
        if (significantDigits < 2)
            significantDigits = 2;
        if (significantDigits > 20)
            significantDigits = 20;
        if (this.significantDigits == significantDigits)
            return;
        this.significantDigits = significantDigits;
        repaint();

    }

    /**
     * currently has no effect
     */
    public void setTab(int tabType) {

    }

    /**
     * setup an empty table
     */
    public void setupTable() {
        setupTable(0,0);
    }

    /**
     * Resets the write cursor and used extent, then allocates blank arrays of maxRow by maxColumn
     * for setCell and nextRow to fill. A zero size leaves any earlier arrays as they were.
     */
    public void setupTable(int maxRow, int maxColumn) {
        errorMessage = "";
        currentRow = 0;
        currentColumn = 0;
        maxRows = maxRow;
        maxColumns = maxColumn;
        maxRowsUsed = 0;
        maxColumnsUsed = 0;

		// In editor mode cell text comes from the data source in drawCells, so no arrays are
		// allocated here.
		if (dataEditor)
			return;

        if (maxRows > 0 && maxColumns > 0) {
            // reset to blank
            cellText = new String[maxRows][maxColumns];
            for (int row = 0; row < maxRows; row++) {
                for (int column = 0; column < maxColumns; column++) {
                    cellText[row][column] = "";
                }
            }
            rowLine = new boolean[maxRows];
            ignoreLineWhenPrinting = new boolean[maxRows];
            for (int row = 0; row < maxRows; row++) {
                rowLine[row] = false;
                ignoreLineWhenPrinting[row] = false;
            }
            rightJustify = new boolean[maxRows][maxColumns];
            for (int row = 0; row < maxRows; row++) {
                for (int column = 0; column < maxColumns; column++)
                    rightJustify[row][column] = false;
            }
        }
    }

     /**
      * Creates each scroll bar the first time it is needed, places it along the right or bottom
      * edge, and hides it when the whole range fits. Each bar's range runs from holdRows or
      * holdColumns up to the used count, and its visible amount is the number of scrolling rows or
      * columns on screen.
      */
     public void showScrollBars(boolean refresh) {
        Dimension theSize;

        theSize = this.getSize();
		// Held rows and columns always show, so the scroll position cannot point inside them.
		if (topleftrow < holdRows)
			topleftrow = holdRows;
		if (topleftcolumn < holdColumns)
			topleftcolumn = holdColumns;
		// vertical
		if (!scaleRowsToFit && maxRowsUsed > numberOfRowsToShow) {
            if (newVerticalScrollBar) {
                vscrollbar = new Scrollbar(Scrollbar.VERTICAL);
                vscrollbar.setBackground(Color.darkGray);
                vscrollbar.addAdjustmentListener(lAdjust);


                vscrollbar.setBounds(theSize.width - scrollwidth, 0, scrollwidth, theSize.height);
                if (currentScrollRow < holdRows)
                    currentScrollRow = holdRows;
                // For example, 50 rows with 10 shown and 2 held gives a range of 2 to 50 with 8
                // visible.
                vscrollbar.setValues(currentScrollRow, numberOfRowsToShow - holdRows , holdRows, maxRowsUsed);
                add(vscrollbar);
                newVerticalScrollBar = false;
            }
            else{
                if (refresh)
                    vscrollbar.setValues(currentScrollRow, numberOfRowsToShow - holdRows , holdRows, maxRowsUsed);
                vscrollbar.setBounds(theSize.width - scrollwidth, 0, scrollwidth, theSize.height);
                vscrollbar.show();
            }
        }
        else {
            if (!newVerticalScrollBar)
        		vscrollbar.hide();
		}
		// horizontal
		if (!scaleColumnsToFit && maxColumnsUsed > numberOfColumnsToShow) {

            if (newHorizontalScrollBar) {
                hscrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
                hscrollbar.setBackground(Color.darkGray);
                hscrollbar.addAdjustmentListener(lAdjust);
                // When both bars are present the horizontal one stops scrollwidth short of the
                // right edge so it does not overlap the vertical bar.
                if (!scaleRowsToFit && maxRowsUsed > numberOfRowsToShow)
                     hscrollbar.setBounds(0, theSize.height - scrollheight , theSize.width  - scrollwidth, scrollheight);
                else
                    hscrollbar.setBounds(0, theSize.height - scrollheight ,theSize.width , scrollheight);
                if (currentScrollColumn < holdColumns)
                    currentScrollColumn = holdColumns;
                hscrollbar.setValues(currentScrollColumn, numberOfColumnsToShow - holdColumns, holdColumns, maxColumnsUsed);
                add(hscrollbar);
                newHorizontalScrollBar = false;
            }
            else{
                if (refresh)
                    hscrollbar.setValues(currentScrollColumn, numberOfColumnsToShow - holdColumns, holdColumns, maxColumnsUsed);
                if (!scaleRowsToFit && maxRowsUsed > numberOfRowsToShow)
                     hscrollbar.setBounds(0, theSize.height - scrollheight , theSize.width  - scrollwidth, scrollheight);
                else
                    hscrollbar.setBounds(0, theSize.height - scrollheight ,theSize.width , scrollheight);
                hscrollbar.show();
            }
        }
        else {
            if (!newHorizontalScrollBar)
                hscrollbar.hide();
        }
	}

    /**
     * Listener form of dataChange, for registering with a data source: it adopts the event source
     * as the data source, marks the table stale and repaints.
     */
    class TabularDataChange implements DataChangeListener,  java.io.Serializable{
         public void dataChange(DataChangeEvent e) {
            datasource =  (StatDataSource)e.getSource();
            uptodate = false;
             repaint();
         }
    }

    /**
     * Turns scroll-bar events into view moves: arrow clicks move one row or column, page clicks
     * move by the number of scrolling rows or columns on screen, and dragging jumps straight to
     * the thumb position.
     */
    class Adjustment implements AdjustmentListener{
        public void adjustmentValueChanged(AdjustmentEvent e){
            Object b = e.getSource();
            if (b == vscrollbar){
                switch (e.getAdjustmentType()) {
                case AdjustmentEvent.UNIT_INCREMENT  :
                    ScrollDown(1);
                    break;
                case AdjustmentEvent.UNIT_DECREMENT :
                    ScrollUp(1);
                    break;
                case AdjustmentEvent.BLOCK_DECREMENT :
                    // A page is the visible rows minus the held ones, so with 10 shown and 2 held
                    // a page click moves 8 rows.
                    ScrollUp(numberOfRowsToShow - holdRows);
                    break;
                case AdjustmentEvent.BLOCK_INCREMENT :
                    ScrollDown(numberOfRowsToShow - holdRows);
                    break;
                case AdjustmentEvent.TRACK :
                    // The dragged value is clamped to the same bounds that ScrollUp and ScrollDown
                    // use, then written back so the thumb matches the clamped position.
                    topleftrow = e.getValue();
                    if (topleftrow < holdRows)
                        topleftrow = holdRows;
                    if (topleftrow > maxRowsUsed - numberOfRowsToShow + holdRows)
                        topleftrow = maxRowsUsed - numberOfRowsToShow  + holdRows;
                    vscrollbar.setValue(topleftrow);
                    Graphics g = getGraphics();
                    displayTable(g);
                    g.dispose();
                }
            }
            else if (b == hscrollbar) {
                switch (e.getAdjustmentType()) {
                case AdjustmentEvent.UNIT_INCREMENT  :
                    ScrollRight(1);
                    break;
                case AdjustmentEvent.UNIT_DECREMENT :
                    ScrollLeft(1);
                    break;
                 case AdjustmentEvent.BLOCK_DECREMENT :
                    ScrollLeft(numberOfColumnsToShow - holdColumns);
                    break;
                case AdjustmentEvent.BLOCK_INCREMENT :
                    ScrollRight(numberOfColumnsToShow - holdColumns);
                    break;
                case AdjustmentEvent.TRACK :
                    topleftcolumn = e.getValue();
                    if (topleftcolumn < holdColumns)
                        topleftcolumn = holdColumns;
                    if (topleftcolumn > maxColumnsUsed - numberOfColumnsToShow + holdColumns)
                        topleftcolumn = maxColumnsUsed - numberOfColumnsToShow + holdColumns;
                    hscrollbar.setValue(topleftcolumn);
                    Graphics g = getGraphics();
                    displayTable(g);
                    g.dispose();
                }
            }
        }

    }
}
