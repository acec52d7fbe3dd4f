/*
 * Hosts the sgdata applet in a frame with a Stub whose code and document base is the temporary
 * folder and whose parameters come from params. start() sets "file" and "datacols", runs init and
 * paints the applet's DataDisplayTable on the event thread, as AWT paints. The tests check that
 * the file is shown, that a missing file leaves every cell empty, that the "update" parameter
 * starts a reload thread which picks up a rewritten file and ends on stop, and that the scrollbars
 * step within their ranges.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import PELVIVIA.DataDisplayTable;

/** The applet as its host joins it: a stub hands it a code base and its parameters. */
public class SgdataTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    Frame frame = new Frame();
    sgdata applet = new sgdata();
    /**
     * A key absent from the map gives null from getParameter, which is how an unset parameter
     * appears to the applet.
     */
    Map<String, String> params = new HashMap<String, String>();

    class Stub implements AppletStub {
        public boolean isActive() { return true; }
        /**
         * The document base equals the code base, so a relative file name resolves to the
         * temporary folder either way.
         */
        public URL getDocumentBase() { return getCodeBase(); }
        public URL getCodeBase() {
            try { return folder.getRoot().toURI().toURL(); } catch (Exception e) { throw new RuntimeException(e); }
        }
        public String getParameter(String name) { return params.get(name); }
        public AppletContext getAppletContext() { return null; }
        public void appletResize(int width, int height) {}
    }

    /**
     * stop runs before the frame is disposed, so any reload thread is told to end.
     */
    @After public void close() { applet.stop(); frame.dispose(); }

    void write(String text) throws Exception {
        Files.write(new File(folder.getRoot(), "data.txt").toPath(), text.getBytes());
    }

    /** Names in the first row, then rows of 7 columns. */
    void writeRows(int rows, String first) throws Exception {
        StringBuilder text = new StringBuilder("Date\tb\tc\td\te\tf\tg\n");
        // The Date cell of the first data row is first, and later rows get "3/r/96"; column b
        // holds r.
        for (int r = 1; r <= rows; r++) text.append(r == 1 ? first : "3/" + r + "/96").append("\t" + r + "\tx\t4\t5\t6\t7\n");
        write(text.toString());
    }

    DataDisplayTable start(String file) throws Exception {
        params.put("file", file);
        params.put("datacols", "3");
        applet.setStub(new Stub());
        frame.add(applet);
        frame.setSize(650, 450);
        frame.setVisible(true);
        applet.init();
        paint();
        return applet.dataDisplayTable1;
    }

    void paint() throws Exception {
        EventQueue.invokeAndWait(() -> applet.dataDisplayTable1.paint(new BufferedImage(560, 360, BufferedImage.TYPE_INT_RGB).getGraphics()));
    }

    @Test public void initShowsTheFile() throws Exception {
        writeRows(20, "3/1/96");
        DataDisplayTable table = start("data.txt");
        assertEquals(16, table.getNumberOfRowsInDisplay());
        assertEquals(4, table.getNumberOfColumnsInDisplay());
        assertEquals("Date", table.getCellText(0, 1));
        assertEquals("g", table.getCellText(0, 7));
        // Column 0 shows row numbers, column 1 Date and column 2 b, so row 20 shows "20"; the 21
        // rows are the header plus 20 data rows.
        assertEquals("1", table.getCellText(1, 0));
        assertEquals("3/1/96", table.getCellText(1, 1));
        assertEquals("20", table.getCellText(20, 2));
        assertEquals(21, table.getMaxRowsUsed());
    }

    @Test public void unreadableFileShowsNoData() throws Exception {
        DataDisplayTable table = start("missing.txt");
        // Starting at 1 skips the header row and the row-number column.
        for (int row = 1; row < table.getMaxRowsUsed(); row++)
            for (int col = 1; col < table.getMaxColumnsUsed(); col++)
                assertEquals("", table.getCellText(row, col));
    }

    @Test public void updateReloadsTheFileUntilStopped() throws Exception {
        params.put("update", "1");
        writeRows(2, "old");
        DataDisplayTable table = start("data.txt");
        applet.start();
        // The reload thread is captured right after start, so the same thread can be joined after
        // stop.
        Thread reload = applet.m_reload;
        writeRows(2, "new");
        // Polls for up to about 5 s, repainting each time, since the table shows new data only
        // when painted.
        for (int i = 0; i < 50 && !table.getCellText(1, 1).equals("new"); i++) {
            Thread.sleep(100);
            paint();
        }
        assertEquals("new", table.getCellText(1, 1));
        applet.stop();
        // stop must end the reload thread within 2 s.
        reload.join(2000);
        assertFalse(reload.isAlive());
    }

    void adjust(Scrollbar bar, int type, int value) throws Exception {
        // Dispatches on the event thread, as a real scrollbar event would arrive.
        EventQueue.invokeAndWait(() -> bar.dispatchEvent(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, type, value)));
    }

    @Test public void scrollBarsMoveThroughRowsAndColumns() throws Exception {
        writeRows(20, "3/1/96");
        DataDisplayTable table = start("data.txt");
        Scrollbar vertical = null, horizontal = null;
        for (Component c : table.getComponents()) {
            // The cast relies on the table's only children being its two scrollbars.
            Scrollbar bar = (Scrollbar)c;
            if (bar.getOrientation() == Scrollbar.VERTICAL) vertical = bar; else horizontal = bar;
        }
        // 21 table rows, 16 shown, the header held: the first row shown runs from 1 to 6.
        int[][] steps = {{AdjustmentEvent.UNIT_INCREMENT, 0, 2}, {AdjustmentEvent.BLOCK_INCREMENT, 0, 6},
            {AdjustmentEvent.UNIT_INCREMENT, 0, 6}, {AdjustmentEvent.BLOCK_DECREMENT, 0, 1}};
        for (int[] step : steps) {
            // The value passed is 0 for the step events, yet the bar moves by its own step: 1 goes
            // to 2, a block step stops at the maximum 6, a unit step there stays at 6, and a block
            // step back lands on the minimum 1.
            adjust(vertical, step[0], step[1]);
            assertEquals(step[2], vertical.getValue());
        }
        // 8 table columns, 4 shown, the row numbers held: the first column shown runs from 1 to 5.
        steps = new int[][]{{AdjustmentEvent.BLOCK_INCREMENT, 0, 4}, {AdjustmentEvent.TRACK, 99, 5},
            {AdjustmentEvent.UNIT_DECREMENT, 0, 4}, {AdjustmentEvent.TRACK, 0, 1}};
        for (int[] step : steps) {
            // A block step moves from 1 to 4; a track to 99 is clamped to the maximum 5, and a
            // track to 0 is clamped to the minimum 1.
            adjust(horizontal, step[0], step[1]);
            assertEquals(step[2], horizontal.getValue());
        }
    }
}
