/*
 * Checks the three data classes: UrlDataSource reading delimited text from a file URL, an HTTP
 * server or a stream; StatDataSource tables built blank or on a parent table, with temp columns
 * and row selection; and DataColumn conversions. read() writes text to a temporary file and points
 * a new source at that file's URL, so each test must still call readData itself. table() builds
 * the 3×2 StatDataSource that the expression and completeness checks depend on. MISSING is passed
 * in as the missing-value marker, and the asserts expect it back wherever a value is blank, out of
 * range, unconvertible or deselected.
 */
package PELVIVIA;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** UrlDataSource, StatDataSource and DataColumn. */
public class DataSourceTest {
    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards, so files made by
     * read() never carry over between tests.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    static final double MISSING = -32768;

    /**
     * Returns a configured but unread source; the delimiter is a name such as "tab" or "comma", or
     * a literal character, as eachDelimiterSplitsFields shows.
     */
    UrlDataSource read(String text, String delimiter) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes());
        UrlDataSource source = new UrlDataSource();
        source.setUrlString(file.toURI().toURL().toString());
        source.setDelimiter(delimiter);
        return source;
    }

    @Test public void readsADelimitedFileAndTellsListeners() throws Exception {
        // The header row is not counted as data, so two rows remain; column 0 holds text (type
        // 'C') and column 1 numbers (type 'N').
        UrlDataSource source = read("name\tx\tWhen\nab\t1.5\t3/1/96\ncd\t2\t12/31/99\n", "tab");
        List<DataChangeEvent> told = new ArrayList<DataChangeEvent>();
        // Each event is recorded, so the count shows that readData notifies once per read while
        // the listener is subscribed.
        DataChangeListener listener = e -> told.add(e);
        source.addDataChangeListener(listener);
        assertTrue(source.readData());
        assertEquals(2, source.getNumberOfRows());
        assertEquals(3, source.getNumberOfColumns());
        assertEquals("x", source.getColumnName(1));
        assertEquals('C', source.getColumnType(0));
        assertEquals('N', source.getColumnType(1));
        assertEquals(1.5, source.getDoubleValue(0, 1), 0);
        assertEquals("cd", source.getStringValue(1, 0, 6));
        assertEquals(1, told.size());
        assertSame(source, told.get(0).getSource());
        // After removal a second readData must add no event, so the count stays at 1.
        source.removeDataChangeListener(listener);
        source.readData();
        assertEquals(1, told.size());
    }

    @Test public void slashesStayInsideOneField() throws Exception {
        // Date and fraction texts contain '/', which must not split a field; with column
        // conversion off, every cell comes back as the exact text read.
        UrlDataSource source = read("a\tb\tc\n3/1/96\tQ2/95\t1/2\n12/31/99\tx/y\t7\n", "tab");
        source.setConvertColumns(false);
        source.readData();
        assertEquals(3, source.getNumberOfColumns());
        String[] expected = {"3/1/96", "Q2/95", "1/2", "12/31/99", "x/y", "7"};
        // i / 3 gives the row and i % 3 the column, walking the 2×3 body row by row; for example,
        // i = 4 gives row 1, column 1, which is "x/y".
        for (int i = 0; i < 6; i++) assertEquals(expected[i], source.getStringValue(i / 3, i % 3, 6));
    }

    @Test public void eachDelimiterSplitsFields() throws Exception {
        // Each pair is a delimiter name and the character it means; the ":" case shows that a
        // literal character also works as its own name.
        String[][] cases = {{"comma", ","}, {"semicolon", ";"}, {"space", " "}, {"underscore", "_"}, {":", ":"}};
        for (String[] c : cases) {
            // Builds a header "a<sep>b" and one data row "1<sep>2".
            UrlDataSource source = read("a" + c[1] + "b\n1" + c[1] + "2\n", c[0]);
            source.readData();
            assertEquals(c[0], 2, source.getNumberOfColumns());
            assertEquals(c[0], "b", source.getColumnName(1));
            assertEquals(c[0], 1, source.getDoubleValue(0, 0), 0);
        }
        // Other separators stay inside a value.
        UrlDataSource tab = read("a\tb\n1,5;x_y\t2\n", "tab");
        tab.readData();
        assertEquals("1,5;x_y", tab.getStringValue(0, 0, 6));
    }

    @Test public void namesLimitsAndConversion() throws Exception {
        // With no header row, all three lines are data, and the 2-row and 2-column limits keep
        // only "1 2" and "4 five".
        UrlDataSource source = read("1\t2\t3\n4\tfive\t6\n7\t8\t9\n", "tab");
        source.setColumnNamesInFirstRow(false);
        source.setMaxRows(2);
        source.setMaxColumns(2);
        source.readData();
        assertEquals(2, source.getNumberOfRows());
        assertEquals(2, source.getNumberOfColumns());
        // Without a header row, the columns get generated letter names starting at A.
        assertEquals("A", source.getColumnName(0));
        assertEquals("B", source.getColumnName(1));
        // Column 0 holds 1 and 4, so it is numeric; column 1 holds "2" and "five", and that one
        // non-number makes the whole column text.
        assertEquals('N', source.getColumnType(0));
        assertEquals('C', source.getColumnType(1));
        assertEquals("five", source.getStringValue(1, 1, 6));
    }

    @Test public void unreadableUrlFails() throws Exception {
        UrlDataSource source = new UrlDataSource();
        // A file URL to a name that was never created makes readData return false rather than
        // throw.
        source.setUrlString(new File(folder.getRoot(), "none.txt").toURI().toURL().toString());
        assertFalse(source.readData());
    }

    @Test public void connectionLostMidFileFails() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 means a chunked body, so the client can only learn that the data is
            // cut short from the connection failing.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("a\tb\n1\t2\n".getBytes());
            exchange.getResponseBody().flush();
            // Throwing after a partial body drops the exchange, so the client gets an I/O error
            // mid-read; readData must return false even though two lines already arrived.
            throw new IOException("connection lost");
        });
        server.start();
        UrlDataSource source = new UrlDataSource();
        source.setUrlString("http://127.0.0.1:" + server.getAddress().getPort() + "/data.txt");
        assertFalse(source.readData());
        server.stop(0);
    }

    @Test public void importStreamCountsRowsAndColumns() {
        UrlDataSource source = new UrlDataSource();
        // The blank line is not counted as a row, and the last line counts even without a trailing
        // newline, so the header is followed by two rows, "1,2,3" and "4,5", across three columns.
        assertTrue(source.importStream(new ByteArrayInputStream("a,b,c\n1,2,3\n\n4,5".getBytes()), true, "comma", false));
        assertEquals(2, source.getNumberOfRows());
        assertEquals(3, source.getNumberOfColumns());
    }

    /**
     * The rows hold (4, 2), (9, 0) and (-1, blank): row 1 divides by zero for a/b, and row 2 gives
     * a negative a and a blank b.
     */
    StatDataSource table() {
        StatDataSource s = new StatDataSource();
        s.createDataTable(3, 2, MISSING);
        s.setColumnName(0, "a");
        s.setColumnName(1, "b");
        String[][] values = {{"4", "2"}, {"9", "0"}, {"-1", ""}};
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 2; c++) s.setStringValue(r, c, values[r][c]);
        return s;
    }

    @Test public void blankAndDerivedTables() {
        StatDataSource blank = new StatDataSource();
        // A blank table is filled with the given value, -1 here, and its columns are named by
        // letter, so column 2 is "C".
        blank.createDataTable(2, 3, -1);
        assertEquals("C", blank.getColumnName(2));
        assertEquals(-1, blank.getDoubleValue(1, 2), 0);
        StatDataSource parent = table();
        StatDataSource child = new StatDataSource();
        // The child sees the parent's two columns plus one of its own. Name lookup ignores case
        // ("B" gives 1), and the new column takes the next letter, "c" at 2.
        child.createDataTable(parent, 1);
        assertEquals(3, child.getNumberOfColumns());
        assertEquals(1, child.getColumnNumber("B"));
        assertEquals(2, child.getColumnNumber("c"));
        // Writes and renames aimed at a parent column do not take effect through the child: the
        // value stays 4 and the name stays "a".
        child.setDoubleValue(0, 0, 100);
        child.setColumnName(0, "z");
        assertEquals(4, child.getDoubleValue(0, 0), 0);
        assertEquals("a", child.getColumnName(0));
        child.setDoubleValue(0, 2, 7);
        assertEquals(7, child.getDoubleValue(0, 2), 0);
        assertEquals(-1, child.getColumnNumber("nothing"));
        // Column 5 does not exist; reading it gives MISSING instead of throwing.
        assertEquals(MISSING, child.getDoubleValue(0, 5), 0);
        StatDataSource grandchild = new StatDataSource();
        // The grandchild reads through both levels (the parent's "9" and the child's 7) and adds
        // its own blank column 3, which keeps row 0 incomplete until "v" is written there.
        grandchild.createDataTable(child, 1);
        assertEquals(1, grandchild.getColumnNumber("b"));
        assertEquals("9", grandchild.getStringValue(1, 0, 6));
        assertEquals(7, grandchild.getDoubleValue(0, 2), 0);
        assertFalse(grandchild.isRecordComplete(0, 6));
        grandchild.setStringValue(0, 3, "v");
        assertTrue(grandchild.isRecordComplete(0, 6));
    }

    @Test public void tempColumnsSelectionAndCompleteRecords() {
        StatDataSource s = table();
        // Temp columns are addressed as 10000 plus the slot, so slot 3 is column 10003; slot 64 is
        // refused and returns false.
        assertTrue(s.setTempVariable(3, "t", new double[]{1, 2, 3}, 3, 'N'));
        assertFalse(s.setTempVariable(64, "u", new double[]{1}, 1, 'N'));
        assertEquals(10003, s.getColumnNumber("T"));
        assertEquals("t", s.getColumnName(10003));
        assertEquals(2, s.getDoubleValue(1, 10003), 0);
        // After slot 0 is set, the name "t" is no longer found, and slot 0's text reads back at
        // column 10000.
        s.setTempVariable(0, "w", new String[]{"p", "q"}, 2, 'C');
        assertEquals(-1, s.getColumnNumber("t"));
        assertEquals("q", s.getStringValue(1, 10000, 6));

        // Row 0 (4, 2) is complete, row 2 has a blank b, and row 3 is past the three rows, so it
        // also counts as incomplete.
        assertTrue(s.isRecordComplete(0, 6));
        assertFalse(s.isRecordComplete(2, 6));
        assertFalse(s.isRecordComplete(3, 6));
        StatDataSource child = new StatDataSource();
        child.createDataTable(s, 1);
        // The child's own column starts blank, so row 0 is incomplete until that cell is set.
        assertFalse(child.isRecordComplete(0, 6));
        child.setStringValue(0, 2, "v");
        assertTrue(child.isRecordComplete(0, 6));

        // The selection array covers only rows 0 and 1. Deselected row 1 reads as MISSING or "",
        // temp columns included, while row 2 lies beyond the array and still reads -1.
        s.setSelectedRow(new boolean[]{true, false});
        assertEquals(MISSING, s.getDoubleValue(1, 0), 0);
        assertEquals("", s.getStringValue(1, 0, 6));
        assertEquals(MISSING, s.getDoubleValue(1, 10003), 0);
        assertEquals(4, s.getDoubleValue(0, 0), 0);
        assertEquals(-1, s.getDoubleValue(2, 0), 0);
    }

    /**
     * Fills three slots from an expression over table() rows and compares within 1e-9, so results
     * match the Math calls they are checked against.
     */
    void assertFilled(StatDataSource s, String expression, double... expected) {
        double[] x = new double[3];
        assertTrue(expression, s.fillArray(x, 3, expression));
        assertArrayEquals(expression, expected, x, 1e-9);
    }

    @Test public void fillArrayEvaluatesExpressions() {
        StatDataSource s = table();
        // Spaces around a column name are ignored.
        assertFilled(s, " a ", 4, 9, -1);
        // A MISSING operand makes the result MISSING, as row 2's blank b shows.
        assertFilled(s, "a+b", 6, 9, MISSING);
        assertFilled(s, "a-b", 2, 9, MISSING);
        assertFilled(s, "a*b", 8, 0, MISSING);
        // 9 / 0 gives MISSING rather than infinity.
        assertFilled(s, "a/b", 2, MISSING, MISSING);
        // Function names ignore case (LOG, sqrt). LOG, SQRT, CBRT and ^0.5 give MISSING for a =
        // -1, while ABS and EXP accept it.
        assertFilled(s, "LOG(a)", Math.log(4), Math.log(9), MISSING);
        assertFilled(s, "sqrt(a)", 2, 3, MISSING);
        assertFilled(s, "CBRT(a)", Math.cbrt(4), Math.cbrt(9), MISSING);
        assertFilled(s, "ABS(a)", 4, 9, 1);
        assertFilled(s, "EXP(a)", Math.exp(4), Math.exp(9), Math.exp(-1));
        assertFilled(s, "a^0.5", 2, 3, MISSING);
        double[] x = {1, 1, 1};
        // An unknown name fails the whole call: it returns false and every slot is overwritten
        // with MISSING.
        assertFalse(s.fillArray(x, 3, "a+nothing"));
        assertArrayEquals(new double[]{MISSING, MISSING, MISSING}, x, 0);
        String[] text = new String[3];
        // The String overload copies text and keeps the blank as ""; arithmetic into a text array
        // is refused.
        assertTrue(s.fillArray(text, 3, "b"));
        assertArrayEquals(new String[]{"2", "0", ""}, text);
        assertFalse(s.fillArray(text, 3, "a*b"));
    }

    /**
     * Builds a column named "c" from the given texts, with space allocated before the values are
     * set.
     */
    DataColumn column(String... text) {
        DataColumn column = new DataColumn("c", false, MISSING);
        column.AllocateSpace(text.length);
        for (int i = 0; i < text.length; i++) column.setStringValue(i, text[i]);
        return column;
    }

    @Test public void dataColumnConversions() {
        DataColumn numbers = column(" 1.5", "", "2e2");
        // Conversion trims " 1.5", reads "2e2" as 200 and the blank as MISSING, and rewrites the
        // text form without the space.
        numbers.convertColumn();
        assertEquals('N', numbers.type);
        assertEquals(200, numbers.getDoubleValue(2), 0);
        assertEquals(MISSING, numbers.getDoubleValue(1), 0);
        assertEquals("1.5", numbers.getStringValue(0, 6));
        // "two" keeps the column as text ('C'), yet the numeric cell still reads as 1 and the
        // other as MISSING.
        DataColumn text = column("1", "two");
        text.convertColumn();
        assertEquals('C', text.type);
        assertEquals(1, text.getDoubleValue(0), 0);
        assertEquals(MISSING, text.getDoubleValue(1), 0);

        // ISO dates show as m/d/yy and a trailing space is tolerated; "2024-3-1", with a one-digit
        // month, is not accepted and shows blank.
        DataColumn dates = column("2024-03-15", "1999-12-31 ", "2024-3-1");
        dates.convertToDate();
        assertEquals("3/15/24", dates.getStringValue(0, 6));
        assertEquals("12/31/99", dates.getStringValue(1, 6));
        assertEquals("", dates.getStringValue(2, 6));
        // "01:30:15 pm" reads as 1×3600 + 30×60 + 15 = 5415, so pm adds no hours; "1:30", lacking
        // seconds, gives MISSING.
        DataColumn times = column("01:30:15 pm", "1:30");
        times.convertToTime();
        assertEquals(5415, times.getDoubleValue(0), 0);
        assertEquals("1:30:15", times.getStringValue(0, 6));
        assertEquals(MISSING, times.getDoubleValue(1), 0);
    }
}
