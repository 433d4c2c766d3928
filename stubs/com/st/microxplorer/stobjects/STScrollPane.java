// Stand-in for the host application's class STScrollPane: a plain replacement, not the host's code.
package com.st.microxplorer.stobjects;

import java.awt.Component;

import javax.swing.JScrollPane;

public class STScrollPane extends JScrollPane {

	public STScrollPane() {
		super();
	}

	public STScrollPane(Component view) {
		super(view);
	}

	public STScrollPane(int vsbPolicy, int hsbPolicy) {
		super(vsbPolicy, hsbPolicy);
	}

	public STScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
	}
}
