package com.st.microxplorer.plugins.pinoutconfig;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** The program started through the host stand-in, and what a user does in its windows. */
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
		edt(() -> { });
	}

	public static PluginView plugin(String name) {
		return PluginManage.getPlugin(name);
	}

	public static void edt(Action action) throws Exception {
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
		Thread answering = new Thread(() -> {
			long end = System.currentTimeMillis() + 20000;
			while (!todo.isEmpty() && System.currentTimeMillis() < end) {
				try {
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows())
							try {
								if (!todo.isEmpty() && w instanceof Dialog && w.isShowing() && todo.peek().on(w))
									todo.remove();
							} catch (Exception e) {
								throw new IllegalStateException(e);
							}
					});
				} catch (Exception e) {
					break;
				}
			}
			// Dialogs left without their answer are closed, so that the test fails instead of waiting
			if (!todo.isEmpty())
				for (Window w : Window.getWindows())
					if (w instanceof Dialog && w.isShowing())
						SwingUtilities.invokeLater(w::dispose);
		});
		answering.start();
		edt(action);
		answering.join();
		if (!todo.isEmpty())
			throw new AssertionError(todo.size() + " dialog(s) not shown");
	}

	/** Presses the button with this text (spaces aside). */
	public static Answer press(String text) {
		return w -> {
			AbstractButton b = find(w, AbstractButton.class, c -> text.equals(c.getText() == null ? null : c.getText().trim()));
			if (b == null)
				return false;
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

	@SuppressWarnings("unchecked")
	public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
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
				AbstractButton b = find(w, AbstractButton.class, c -> text.equals(c.getText()) && c.isShowing());
				if (b != null)
					return b;
			}
		throw new AssertionError("No shown button " + text);
	}

	/** The menu item with this text among the components. */
	public static AbstractButton item(List<? extends JComponent> items, String text) {
		for (JComponent c : items)
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
		throw new AssertionError("No item " + text);
	}
}
