package com.st.microxplorer.plugins.pinoutconfig.gui;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.pinoutconfig.guiV5.PeripheralsListPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Search box of the peripherals panel: the name typed (then Enter) is opened through the
 * {@link PeripheralFindDoer}; a name that opens nothing is shown in red as not found.
 */
public class PeripheralSearchPanel extends JPanel {

	static final Logger log = LogManager.getLogger(PeripheralSearchPanel.class.getName());

	private static final String ToolTips_SearchCte = "Type a peripheral name, then Enter";
	private static final Color NotFoundColor = Color.RED;

	private PeripheralFindDoer finder;
	private JTextField searchField;
	private Color foundColor;
	// Names the box knows: the MCU's peripherals and the IPs added since
	private List<String> ipNames = new ArrayList<String>();

	public PeripheralSearchPanel(PeripheralFindDoer finder) {
		super(new BorderLayout());
		this.finder = finder;
		searchField = new JTextField(10);
		searchField.setName("PeripheralSearchField");
		searchField.setToolTipText(ToolTips_SearchCte);
		// The field's own colour, put back when a name is found or the text changes.
		foundColor = searchField.getForeground();
		searchField.addActionListener(new SearchActionListener());
		searchField.getDocument().addDocumentListener(new SearchTypingListener());
		add(searchField, BorderLayout.CENTER);
	}

	/**
	 * Restart for the current MCU: empty box, the MCU's listed peripherals as known names.
	 */
	public void init() {
		ipNames.clear();
		// Only the peripherals the list pane shows are known names.
		for (IP ip : PeripheralsListPane.removeInvisibleIPs(MxSystem.getMxMcu().getListOfIP())) {
			ipNames.add(ip.getInstanceName());
		}
		// setText fires the document listener, which clears any "not found" marking.
		searchField.setText("");
	}

	/**
	 * Add the names of these IPs (software packs added to the list) to the known names.
	 */
	public void update(List<IP> addedIPs) {
		for (IP ip : addedIPs) {
			// The list is checked first so a name is added only once.
			if (!ipNames.contains(ip.getName())) {
				ipNames.add(ip.getName());
			}
		}
	}

	/**
	 * The known name the typed text stands for: the same name whatever the case, else the only
	 * known name it begins, else the text itself.
	 */
	protected String completeName(String typed) {
		String match = null;
		for (String name : ipNames) {
			// A name equal to the text except for case is returned at once.
			if (name.equalsIgnoreCase(typed)) {
				return name;
			}
			if (name.toUpperCase().startsWith(typed.toUpperCase())) {
				// A second known name with the same beginning is ambiguous, so the text is kept as
				// typed. Example: known "I2C1" and "I2C2", typed "i2c" stays "i2c", while typed
				// "i2c1" gives "I2C1".
				if (match != null) {
					return typed;
				}
				match = name;
			}
		}
		return (match != null) ? match : typed;
	}

	/**
	 * Open the peripheral named in the box; a name not found is shown in red.
	 */
	protected void search() {
		String typed = searchField.getText().trim();
		// An empty box does nothing and keeps its colour.
		if (typed.isEmpty()) {
			return;
		}
		String name = completeName(typed);
		if (finder.openIPNode(name)) {
			searchField.setForeground(foundColor);
			searchField.setToolTipText(ToolTips_SearchCte);
		} else {
			log.debug("Peripheral not found: " + typed);
			searchField.setForeground(NotFoundColor);
			// The tooltip names the text as typed, not the completed name.
			searchField.setToolTipText(typed + " not found");
		}
	}

	class SearchActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			search();
		}
	}

	/**
	 * Any change of the text clears the "not found" marking.
	 */
	class SearchTypingListener implements DocumentListener {
		@Override
		public void insertUpdate(DocumentEvent e) {
			clearNotFound();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			clearNotFound();
		}

		/**
		 * This event reports attribute changes, not text, so there is nothing to clear.
		 */
		@Override
		public void changedUpdate(DocumentEvent e) {
		}

		private void clearNotFound() {
			searchField.setForeground(foundColor);
			searchField.setToolTipText(ToolTips_SearchCte);
		}
	}
}
