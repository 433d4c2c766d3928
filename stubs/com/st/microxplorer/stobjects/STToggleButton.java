// Stand-in for the host application's class STToggleButton: a plain replacement, not the host's code.
package com.st.microxplorer.stobjects;

import javax.swing.JToggleButton;

public class STToggleButton extends JToggleButton {

	public STToggleButton(String text) {
		super(text);
	}
}
