/*
 * Shows a MessageDialog on its own thread, because the dialog is modal and show blocks until it
 * closes. The test then waits for the OK button to appear, closes the dialog by Enter, by Escape
 * or by a real mouse click, and checks that the showing thread returns and the dialog is disposed.
 * assertWrapped checks that long text is wrapped into more than two lines within a width, with no
 * word lost or reordered. It needs a display, since windows are shown and Robot moves the real
 * mouse.
 */
package PELVIVIA;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;

/** MessageDialog, modal, shown from another thread as a program shows it; closed by keys and OK. */
public class MessageDialogTest {
    /**
     * The owner frame is disposed after each test, so no window outlives it.
     */
    Frame frame = new Frame();
    /**
     * The embedded newline is mapped to a space by assertWrapped, so only the words and their
     * order are compared, not where the lines break.
     */
    static final String WORDS = "one two three four five six seven eight nine ten eleven twelve thirteen fourteen fifteen\nsixteen";

    @After public void close() { frame.dispose(); }

    /**
     * Polls up to 100 times every 50 ms, about 5 s, until the supplier gives a dialog with a
     * showing OK button; a supplier is used because Misc creates its dialog only inside
     * InfoMessage.
     */
    Thread show(Runnable shows, Supplier<MessageDialog> dialog) throws Exception {
        Thread thread = new Thread(shows);
        thread.start();
        for (int i = 0; i < 100 && (dialog.get() == null || !dialog.get().okButton.isShowing()); i++) Thread.sleep(50);
        assertTrue(dialog.get().isShowing());
        return thread;
    }

    void press(Component on, int key) {
        // The key event is dispatched straight to the component, so no keyboard focus is needed.
        on.dispatchEvent(new KeyEvent(on, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
    }

    void assertClosed(MessageDialog dialog, Thread thread) throws Exception {
        // The 5 s join bounds the wait; a dead thread proves show returned, and a non-displayable
        // dialog proves it was disposed, not just hidden.
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertFalse(dialog.isDisplayable());
    }

    void assertWrapped(String text, int width) {
        String[] lines = text.split("\n");
        // Each line may run one character past the width.
        for (String line : lines) assertTrue(line, line.length() <= width + 1);
        assertTrue(lines.length > 2);
        assertEquals(WORDS.replace('\n', ' '), text.trim().replace('\n', ' '));
    }

    @Test public void enterClosesTheDialog() throws Exception {
        MessageDialog dialog = new MessageDialog(frame, "Note", WORDS);
        Thread thread = show(dialog::show, () -> dialog);
        // MessageDialog wraps at 68 columns here; InfoMessage's dialog wraps at 40.
        assertWrapped(dialog.textArea1.getText(), 68);
        press(dialog.textArea1, KeyEvent.VK_ENTER);
        assertClosed(dialog, thread);
    }

    @Test public void infoMessageClosesOnEscape() throws Exception {
        Misc misc = new Misc();
        Thread thread = show(() -> misc.InfoMessage(WORDS), () -> misc.MyDlg1);
        assertWrapped(misc.MyDlg1.textArea1.getText(), 40);
        press(misc.MyDlg1.okButton, KeyEvent.VK_ESCAPE);
        assertClosed(misc.MyDlg1, thread);
    }

    @Test public void okClickCloses() throws Exception {
        String path = "file:/home/someone/a/folder/with/a/long/name/and/no/spaces/in/it/data.txt";
        MessageDialog dialog = new MessageDialog(frame, "Note", "short " + path + " end");
        Thread thread = show(dialog::show, () -> dialog);
        // A word longer than the line is cut where it overflows, and nothing is lost.
        assertEquals("short\n" + path.substring(0, 69) + "\n" + path.substring(69) + " end\n",
            dialog.textArea1.getText());
        // Robot presses at a point 30 by 12 pixels inside the button's top-left corner, a real
        // click through the system's input path.
        Point at = dialog.okButton.getLocationOnScreen();
        Robot robot = new Robot();
        robot.mouseMove(at.x + 30, at.y + 12);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        assertClosed(dialog, thread);
    }
}
