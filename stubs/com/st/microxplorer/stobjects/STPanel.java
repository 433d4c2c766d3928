// Stand-in for the host application's class STPanel: a plain replacement, not the host's code.
package com.st.microxplorer.stobjects;

import javax.swing.JPanel;

public class STPanel extends JPanel {

	public STPanel() {
		super();
	}
}
