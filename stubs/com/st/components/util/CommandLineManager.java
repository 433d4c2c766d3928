// Stand-in for the host application's class CommandLineManager: a plain replacement, not the host's code.
package com.st.components.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Typed commands: a daemon thread reads standard input line by line; a line that starts with the
 * text of a registered command runs its listener (on the event thread) with the words that follow
 * as arguments.
 */
public class CommandLineManager {
	static final Logger log = LogManager.getLogger(CommandLineManager.class.getName());

	private static final Map<String, CommandLineListener> commands = new LinkedHashMap<>();
	private static final Map<String, String> helps = new LinkedHashMap<>();
	private static Thread reader;

	public static synchronized void addCommand(String command, String help, int nbArgs, CommandLineListener listener) {
		commands.put(command, listener);
		helps.put(command, help);
	}

	/** Runs the command whose text starts the line; false when none matches. */
	public static boolean runCommand(String line) {
		String text = line.trim();
		String found = null;
		synchronized (CommandLineManager.class) {
			for (String command : commands.keySet()) {
				if ((text.equals(command) || text.startsWith(command + " "))
						&& (found == null || command.length() > found.length()))
					found = command;
			}
		}
		if (found == null) {
			if (!text.isEmpty())
				log.warn("Unknown command: " + text);
			return false;
		}
		String rest = text.substring(found.length()).trim();
		String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
		return commands.get(found).onCommandEntered(args);
	}

	/** Starts reading standard input once. */
	public static synchronized void start() {
		if (reader != null)
			return;
		reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				String line;
				while ((line = in.readLine()) != null) {
					final String command = line;
					SwingUtilities.invokeAndWait(() -> runCommand(command));
				}
			} catch (IOException | InterruptedException | InvocationTargetException ex) {
				log.error("Command line reading stopped", ex);
			}
		}, "CommandLineManager");
		reader.setDaemon(true);
		reader.start();
	}
}
