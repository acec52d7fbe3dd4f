/*
 * Places DataDisplayTable and TabularStatbean in a frame with a peer, paints them into a
 * BufferedImage, and checks cell text, used rows and columns, highlights, scroll position and
 * pixel colours. DataDisplayTable gets its data when the test calls its data-change listener
 * directly, as a source does after reading. Layout counts are updated by paint, which is why each
 * change is followed by a paint before its asserts. Row 0 holds column names and column 0 holds
 * row numbers. mouse() builds event coordinates from the table's cellWidth, cellHeight and
 * extraPixels so that each event lands mid-cell.
 */
package PELVIVIA;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

/** DataDisplayTable and TabularStatbean, painted into an image; mouse events as AWT delivers them. */
public class TableTest {
    Frame frame = new Frame();
    BufferedImage image;

    @After public void close() { frame.dispose(); }

    /** A table in a frame with a peer, so that scrolling can draw. */
    <T extends TabularStatbean> T place(T table, int width, int height) {
        frame.add(table);
        // addNotify creates the peer without showing the frame.
        frame.addNotify();
        table.setBounds(0, 0, width, height);
        table.setForeground(Color.black);
        // The image matches the table's size, so pixel checks use table coordinates.
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        return table;
    }

    void paint(TabularStatbean table) { table.paint(image.getGraphics()); }

    /**
     * Each cell holds "row,column", so the text in a display cell shows which data cell it came
     * from.
     */
    StatDataSource source(int rows, int columns) {
        StatDataSource source = new StatDataSource();
        source.createDataTable(rows, columns, -32768);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < columns; c++) source.setStringValue(r, c, r + "," + c);
        return source;
    }

    void send(DataDisplayTable table, StatDataSource source) {
        // Calls the listener as a source would after a read, then paints so the table recounts its
        // rows and columns.
        table.listenerForDataChange.dataChange(new DataChangeEvent(source));
        paint(table);
    }

    @Test public void showsAllOrNamedColumnsWithoutTrailingBlankRows() {
        DataDisplayTable table = place(new DataDisplayTable(), 400, 200);
        StatDataSource source = source(4, 3);
        // Rows 2 and 3 are blank or a single space; row 1 has one blank cell but keeps data.
        for (int c = 0; c < 3; c++) { source.setStringValue(2, c, ""); source.setStringValue(3, c, " "); }
        source.setStringValue(1, 0, "");
        send(table, source);
        // Header row 0 shows the generated name "C" at display column 3; display row 2 is data row
        // 1, numbered "2", holding "1,1".
        assertEquals("C", table.getCellText(0, 3));
        assertEquals("2", table.getCellText(2, 0));
        assertEquals("1,1", table.getCellText(2, 2));
        // The header plus two data rows gives 3, since trailing blank rows are dropped; showing
        // empty rows brings back all four data rows, giving 5.
        assertEquals(3, table.getMaxRowsUsed());
        table.setShowEmptyRowsAtBottom(true);
        paint(table);
        assertEquals(5, table.getMaxRowsUsed());
        // "c" matches column C regardless of case, and "nope" matches nothing and shows as an
        // empty column; the row numbers plus the two names make 3 columns.
        table.setColumnNames(new String[]{"c", "nope"});
        send(table, source);
        assertEquals(3, table.getMaxColumnsUsed());
        assertEquals("nope", table.getCellText(0, 2));
        assertEquals("0,2", table.getCellText(1, 1));
        assertEquals("", table.getCellText(1, 2));
    }

    @Test public void namedColumnsPaintBeforeTheirData() {
        DataDisplayTable table = place(new DataDisplayTable(), 400, 200);
        // Names set before any data are painted as headers at once, and data later fills them in
        // the given order, B before A.
        table.setColumnNames(new String[]{"B", "A"});
        paint(table);
        assertEquals("B", table.getCellText(0, 1));
        assertEquals("A", table.getCellText(0, 2));
        send(table, source(2, 2));
        assertEquals("1,1", table.getCellText(2, 1));
        assertEquals("1,0", table.getCellText(2, 2));
    }

    /**
     * x is the sum of the widths of columns left of the target plus half its width, or 20 pixels
     * past the last shown column; y is the middle of the row, plus one pixel for each earlier row
     * up to extraPixels.
     */
    void mouse(DataDisplayTable table, int id, int row, int column) {
        int x = 0;
        for (int c = 0; c < column && c < table.numberOfColumnsToShow; c++) x += table.cellWidth[c];
        x += column < table.numberOfColumnsToShow ? table.cellWidth[column] / 2 : 20;
        int y = row * table.cellHeight + table.cellHeight / 2 + Math.min(row, table.extraPixels);
        table.dispatchEvent(new MouseEvent(table, id, 0, 0, x, y, 1, false));
    }

    /**
     * The order is left, right, top, bottom.
     */
    void assertSelected(DataDisplayTable table, int left, int right, int top, int bottom) {
        assertArrayEquals(new int[]{left, right, top, bottom}, new int[]{table.getLeftHighlight(),
            table.getRightHighlight(), table.getTopHighlight(), table.getBottomHighlight()});
    }

    @Test public void clicksSelectAndADragPastTheEdgeScrolls() throws Exception {
        DataDisplayTable table = place(new DataDisplayTable(), 300, 120);
        // A 5-row, 4-column view onto 6 rows and 8 columns leaves columns off screen to the right.
        table.setNumberOfRowsInDisplay(5);
        table.setNumberOfColumnsInDisplay(4);
        table.setAllowSelection(true);
        send(table, source(6, 8));
        // A scroll thread that finds the button already up ends itself, and a later drag scrolls.
        table.startScroll();
        // Gives the scroll thread time to find the button up and end.
        Thread.sleep(250);
        mouse(table, MouseEvent.MOUSE_PRESSED, 0, 0);
        // The corner cell selects everything: columns 0 to 8 and rows 0 to 6.
        assertSelected(table, 0, 8, 0, 6);
        // A header cell selects its column for all rows, and a row-number cell selects its whole
        // row.
        mouse(table, MouseEvent.MOUSE_PRESSED, 0, 2);
        assertSelected(table, 2, 2, 0, 6);
        mouse(table, MouseEvent.MOUSE_PRESSED, 3, 0);
        assertSelected(table, 0, 8, 3, 3);
        // A body cell selects just itself, and dragging to (3, 3) stretches the selection to
        // columns 1 to 3 and rows 2 to 3.
        mouse(table, MouseEvent.MOUSE_PRESSED, 2, 1);
        assertSelected(table, 1, 1, 2, 2);
        mouse(table, MouseEvent.MOUSE_DRAGGED, 3, 3);
        assertSelected(table, 1, 3, 2, 3);
        // Leaving at a column beyond the four shown starts scrolling; 350 ms lets it move right
        // before the release.
        mouse(table, MouseEvent.MOUSE_EXITED, 3, 5);
        Thread.sleep(350);
        mouse(table, MouseEvent.MOUSE_RELEASED, 3, 5);
        assertTrue(table.topleftcolumn > 1);
        assertEquals(table.topleftcolumn + 2, table.getRightHighlight());
        // The column is held, and after another 250 ms it must be unchanged, showing that the
        // release stopped the scroll.
        int column = table.topleftcolumn;
        Thread.sleep(250);
        assertEquals(column, table.topleftcolumn);
    }

    @Test public void textTableOfCellsAndLines() {
        TabularStatbean empty = new TabularStatbean();
        // This table has no peer and is not placed; with scaling off, 200 pixels shows 4 columns.
        empty.setSize(200, 121);
        empty.setScaleColumnsToFit(false);
        empty.paint(new BufferedImage(200, 121, BufferedImage.TYPE_INT_RGB).getGraphics());
        assertEquals(4, empty.numberOfColumnsToShow);
        TabularStatbean table = place(new TabularStatbean(), 200, 121);
        table.setupTable(3, 2);
        table.setCell("a");
        // The true flag right-justifies "12"; nextRow(true) marks row 0 for a row line, which the
        // outline pixel check relies on.
        table.setCell("12", true);
        table.nextRow(true);
        table.nextRow(false);
        table.setCell("b");
        table.nextRow(false);
        assertEquals(3, table.getMaxRowsUsed());
        // The added line is not counted until a paint brings the table up to date: 3 rows before
        // the paint, 4 after.
        table.AddLine("x\ty\tz");
        assertEquals(3, table.getMaxRowsUsed());
        table.setHasOutline(true);
        paint(table);
        assertEquals(4, table.getMaxRowsUsed());
        assertEquals(3, table.getMaxColumnsUsed());
        assertEquals("z", table.getCellText(3, 2));
        // The cell set with the flag is right-justified, and the cell from AddLine is not.
        assertTrue(table.getRightJustify(0, 1));
        assertFalse(table.getRightJustify(3, 1));
        // 4 rows of 30 pixels: the outline draws a line under row 0 only, which has a row line.
        assertEquals(Color.black.getRGB(), image.getRGB(198, 30));
        assertEquals(Color.white.getRGB(), image.getRGB(198, 60));
        // With the grid on, a line is also drawn under row 1, at y 60.
        table.setHasGrid(true);
        paint(table);
        assertEquals(Color.black.getRGB(), image.getRGB(198, 60));

        // Clear empties the table, and BlankLine adds a row whose cell reads " "; uptodate is
        // cleared so the next paint recounts to 2 rows.
        table.Clear();
        table.BlankLine();
        table.AddLine("p\tq");
        table.uptodate = false;
        paint(table);
        assertEquals(2, table.getMaxRowsUsed());
        assertEquals(" ", table.getCellText(0, 0));
        assertEquals("q", table.getCellText(1, 1));
    }

    @Test public void digitsAndSelection() {
        TabularStatbean table = new TabularStatbean();
        // Significant digits are clamped to the range 2 to 20.
        table.setSignificantDigits(1);
        assertEquals(2, table.getSignificantDigits());
        table.setSignificantDigits(30);
        assertEquals(20, table.getSignificantDigits());
        double[] values = {1, 2, 3};
        String[] text = {"a", "b", "c"};
        // With no selection set, applySelection leaves values as they are.
        table.applySelection(values);
        assertArrayEquals(new double[]{1, 2, 3}, values, 0);
        // Entry 1 is deselected, becoming -32768 or ""; entry 2 lies past the array and is left
        // alone.
        table.setSelectedRow(new boolean[]{true, false});
        table.applySelection(values);
        table.applySelection(text);
        assertArrayEquals(new double[]{1, -32768, 3}, values, 0);
        assertArrayEquals(new String[]{"a", "", "c"}, text);
    }
}
