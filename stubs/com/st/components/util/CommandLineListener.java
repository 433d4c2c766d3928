// Stand-in for the host application's class CommandLineListener: a plain replacement, not the host's code.
package com.st.components.util;

/** Called when the text of a registered command is typed; the words after the command are the arguments. */
public interface CommandLineListener {
	boolean onCommandEntered(String[] args);
}
