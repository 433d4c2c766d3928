// Stand-in for the host application's class STTabbedPane: a plain replacement, not the host's code.
package com.st.microxplorer.stobjects;

import javax.swing.JTabbedPane;

public class STTabbedPane extends JTabbedPane {

	public STTabbedPane() {
		super();
	}
}
