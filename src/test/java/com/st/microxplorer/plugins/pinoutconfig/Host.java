package com.st.microxplorer.plugins.pinoutconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuFileLoader;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.pinoutconfig.guiV5.PeripheralsSelectionPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * The program started through the host stand-in or a plug-in's main, and what a user does in its
 * windows. The fixtures of every area (RIF view, memories, pinout panel) build on this one.
 */
public class Host {

	public interface Action {
		void run() throws Exception;
	}

	/** One answer to a dialog: acts on it and returns true when the dialog is the expected one. */
	public interface Answer {
		boolean on(Window dialog) throws Exception;
	}

	/** Starts the program on the sample. */
	public static void start(String sample) throws Exception {
		MicroXplorer.start(sample, true);
		// An empty action returns only after the event thread has run every event queued before
		// it, so the windows built by the start are complete before the test looks at them.
		edt(() -> { });
	}

	/**
	 * A plug-in's main on the sample: the sample is the current MCU before any plug-in class is
	 * touched, and the typed commands of the host read an empty input, not the test runner's.
	 */
	public static void main(Consumer<String[]> main, String sample) {
		MxSystem.setMxMcu(McuFileLoader.load(sample));
		System.setIn(new ByteArrayInputStream(new byte[0]));
		main.accept(new String[] { sample });
	}

	public static Mcu mcu() {
		return MxSystem.getMxMcu();
	}

	public static PluginView plugin(String name) {
		return PluginManage.getPlugin(name);
	}

	/** The Pinout plug-in's peripherals panel. */
	public static PeripheralsSelectionPanel peripherals() {
		return (PeripheralsSelectionPanel) plugin("Pinout").getSpecificTask(2, null);
	}

	/** Selects the IP in the Pinout plug-in's peripherals panel. */
	public static void selectIP(String ip) throws Exception {
		edt(() -> peripherals().selectIP(ip));
	}

	/**
	 * Runs the action on the event thread and waits. An exception it throws is rethrown here
	 * unchanged. An Error (a failed assertion, for one) leaves invokeAndWait wrapped in an
	 * InvocationTargetException.
	 */
	public static void edt(Action action) throws Exception {
		// The lambda can only capture effectively final locals, so a one-element array carries the
		// exception out.
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null)
			throw error[0];
	}

	/** Runs the action on the event thread while the dialogs it opens get the answers, in order. */
	public static void withAnswers(Action action, Answer... answers) throws Exception {
		LinkedList<Answer> todo = new LinkedList<>(Arrays.asList(answers));
		// Only the head answer is tried, and it is removed only when it returns true. A dialog
		// that is not yet in the expected state is offered to the same answer again on the next
		// poll.
		answering(action, w -> !todo.isEmpty() && todo.peek().on(w) && todo.remove() != null, todo::isEmpty);
		// Answers are left over when their dialogs never matched within the time limit, or when
		// the action ended before they were shown.
		if (!todo.isEmpty())
			throw new AssertionError(todo.size() + " dialog(s) not shown");
	}

	/**
	 * Runs the action on the event thread; meanwhile every shown dialog is handed to the answer,
	 * until the action is over and done holds, or 20 s have passed. The dialogs still shown when
	 * done does not hold are closed, so that the test fails instead of waiting.
	 */
	public static void answering(Action action, Answer answer, BooleanSupplier done) throws Exception {
		// failed is set when the action throws, so the poller stops at once instead of waiting for
		// done.
		AtomicBoolean over = new AtomicBoolean(), failed = new AtomicBoolean();
		Thread answering = new Thread(() -> {
			long end = System.currentTimeMillis() + 20000;
			// While the action runs, over is false and polling goes on. It stops once the action
			// is over and it either failed or done holds, or once 20 s have passed.
			while (!(over.get() && (failed.get() || done.getAsBoolean())) && System.currentTimeMillis() < end) {
				try {
					Thread.sleep(50);
					// The scan runs on the event thread. A modal dialog opened by the action keeps
					// dispatching events, so this call still gets through while the action is
					// blocked in it.
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows())
							try {
								if (w instanceof Dialog && w.isShowing())
									answer.on(w);
							} catch (Exception e) {
								// This unchecked wrapper leaves invokeAndWait as an
								// InvocationTargetException, which ends the polling below.
								throw new IllegalStateException(e);
							}
					});
				} catch (Exception e) {
					break;
				}
			}
			// Disposing the dialogs still open lets a blocked modal call return, so the action
			// ends and the test fails instead of hanging.
			if (!done.getAsBoolean())
				for (Window w : Window.getWindows())
					if (w instanceof Dialog && w.isShowing())
						SwingUtilities.invokeLater(w::dispose);
		});
		answering.start();
		try {
			edt(action);
		} catch (Exception e) {
			failed.set(true);
			throw e;
		} finally {
			// Set even when the action throws, so the poller can stop. The join makes the answers'
			// final state visible to the caller.
			over.set(true);
			answering.join();
		}
	}

	/** Presses the button with this text (spaces aside). */
	public static Answer press(String text) {
		return w -> {
			// The text is trimmed before the compare. A button with null text never matches.
			AbstractButton b = find(w, AbstractButton.class, c -> text.equals(c.getText() == null ? null : c.getText().trim()));
			if (b == null)
				return false;
			// The click is posted rather than run here. A modal dialog it opens would otherwise
			// block this scan, and the poller could not answer that dialog.
			SwingUtilities.invokeLater(b::doClick);
			return true;
		};
	}

	/** Approves the file chooser with this file. */
	public static Answer file(File file) {
		return w -> {
			JFileChooser fc = find(w, JFileChooser.class, c -> true);
			if (fc == null)
				return false;
			fc.setSelectedFile(file);
			// Posted for the same reason as the press: approving may open the next dialog.
			SwingUtilities.invokeLater(fc::approveSelection);
			return true;
		};
	}

	/** The first component of the type, at any depth, that passes the test; null when none. */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		List<T> all = findAll(root, type);
		all.removeIf(test.negate());
		return all.isEmpty() ? null : all.get(0);
	}

	/** The components of the type at any depth under root, depth first (a menu's items included). */
	@SuppressWarnings("unchecked")
	public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// A JMenu keeps its items in its pop-up rather than as children, so getMenuComponents is
		// walked instead.
		for (Component c : root instanceof javax.swing.JMenu ? ((javax.swing.JMenu) root).getMenuComponents() : root.getComponents()) {
			if (type.isInstance(c))
				found.add((T) c);
			if (c instanceof Container)
				found.addAll(findAll((Container) c, type));
		}
		return found;
	}

	/** The button with this text in the shown windows (menus and pop-ups included). */
	public static AbstractButton shown(String text) {
		for (Window w : Window.getWindows())
			if (w.isShowing()) {
				// Unlike press, the text here is compared untrimmed, and the button must itself be
				// showing.
				AbstractButton b = find(w, AbstractButton.class, c -> text.equals(c.getText()) && c.isShowing());
				if (b != null)
					return b;
			}
		throw new AssertionError("No shown button " + text);
	}

	/** The visible menu item with this text among the components. */
	public static AbstractButton item(List<? extends JComponent> items, String text) {
		for (JComponent c : items)
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isVisible())
				return (AbstractButton) c;
		throw new AssertionError("No item " + text);
	}

	/** A mouse event of this id at x, y of the component, dispatched on the event thread. */
	public static void mouse(Component c, int id, int x, int y, int modifiers, int button) throws Exception {
		edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, false, button)));
	}

	/** A left click (press, release, click) at x, y of the component. */
	public static void clickAt(Component c, int x, int y) throws Exception {
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
			mouse(c, id, x, y, id == MouseEvent.MOUSE_CLICKED ? 0 : InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
	}

	/** A left click in the middle of the cell at this view row and column. */
	public static void clickCell(JTable table, int row, int column) throws Exception {
		Rectangle[] cell = new Rectangle[1];
		// The cell bounds are read on the event thread and brought out through the array.
		edt(() -> cell[0] = table.getCellRect(row, column, false));
		clickAt(table, (int) cell[0].getCenterX(), (int) cell[0].getCenterY());
	}

	/** The view row whose first column shows name. */
	public static int row(JTable table, String name) {
		for (int r = 0; r < table.getRowCount(); r++)
			if (name.equals(String.valueOf(table.getValueAt(r, 0))))
				return r;
		throw new AssertionError("No row " + name);
	}

	/** The view's text report. */
	public static String textReport(PluginView view) {
		StringWriter text = new StringWriter();
		assertTrue(view.generateTextReport(new PrintWriter(text)));
		return text.toString();
	}

	/** The text of each page of the view's PDF report from this chapter on, which returns the next chapter's number. */
	public static List<String> pdfReport(PluginView view, int chapter, int next) throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Document document = new Document();
		// The writer must be attached before the document is opened.
		PdfWriter.getInstance(document, pdf);
		document.open();
		int[] returned = new int[1];
		edt(() -> returned[0] = view.generatePdfReport(document, chapter));
		// The PDF bytes are complete only after close, so it comes before reading them back.
		document.close();
		assertEquals(next, returned[0]);
		PdfReader reader = new PdfReader(pdf.toByteArray());
		List<String> pages = new ArrayList<>();
		// PdfReader numbers pages from 1.
		for (int i = 1; i <= reader.getNumberOfPages(); i++)
			pages.add(new PdfTextExtractor(reader).getTextFromPage(i));
		return pages;
	}
}
