// Stand-in for the host application's class Treenode: a plain replacement, not the host's code.
package com.st.microxplorer.peripheralpanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;

/** A node of the peripheral tree: the root (a title or an IP), an IP, or a mode of an IP. */
public class Treenode extends DefaultMutableTreeNode {
	private final IP ip;
	private final Mode mode;

	/** The root of a tree of several IPs. */
	public Treenode(String title) {
		super(title);
		this.ip = null;
		this.mode = null;
	}

	/** An IP with one child per available mode. */
	public Treenode(IP ip) {
		super(ip.getInstanceName());
		this.ip = ip;
		this.mode = null;
		for (Mode m : ip.getModes()) {
			if (m.isAvailable())
				add(new Treenode(m));
		}
	}

	/** A mode of an IP. */
	public Treenode(Mode mode) {
		super(mode.getName(), false);
		this.ip = mode.getIP();
		this.mode = mode;
	}

	public IP getIP() {
		return ip;
	}

	public Mode getMode() {
		return mode;
	}

	/** The modes under this node when it is an IP node; empty otherwise. */
	public List<Mode> getListOfModes() {
		List<Mode> modes = new ArrayList<>();
		if (ip != null && mode == null) {
			for (int i = 0; i < getChildCount(); i++)
				modes.add(((Treenode) getChildAt(i)).getMode());
		}
		return modes;
	}
}
