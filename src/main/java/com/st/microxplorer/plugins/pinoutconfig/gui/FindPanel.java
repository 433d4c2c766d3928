package com.st.microxplorer.plugins.pinoutconfig.gui;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Search box of the pinout buttons bar: an editable combo box offering the pin names, signals and labels
 * of the current MCU. Entering a text starts the search of its words on the PinSearch; an empty text
 * stops it.
 */
public class FindPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	static final Logger log = LogManager.getLogger(FindPanel.class.getName());

	private final PinSearch pinSearch;
	private final JComboBox<String> comboBox = new JComboBox<String>();
	/** Set while the items are refilled, so that refill does not start a search. */
	private boolean updating = false;

	public FindPanel(PinSearch pinSearch) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		this.pinSearch = pinSearch;
		setOpaque(false);
		comboBox.setName("FindComboBox");
		comboBox.setEditable(true);
		comboBox.setToolTipText("Pin, signal or label to find in the pinout");
		comboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Refills and init() change the combo box without starting a search.
				if (!updating)
					search();
			}
		});
		add(new JLabel("Find"));
		add(comboBox);
	}

	private void search() {
		Object item = comboBox.getEditor().getItem();
		String text = item == null ? "" : item.toString().trim();
		log.debug("Find: " + text);
		if (text.isEmpty())
			pinSearch.stopPinsSearch();
		else
			pinSearch.startPinsSearch(new ArrayList<String>(Arrays.asList(text.split("[\\s,;]+"))));
	}

	/** Empties the search text, as for a new project. */
	public void init() {
		updating = true;
		// Both the selection and the editor text are emptied, since the search reads the editor.
		comboBox.setSelectedItem("");
		comboBox.getEditor().setItem("");
		updating = false;
	}

	/** Fills the list with the pin names, their signals and their labels, sorted. */
	public void updateComboBox() {
		Mcu mcu = MxSystem.getMxMcu();
		// A TreeSet sorts the items and lists once a label that equals a pin or signal name.
		TreeSet<String> items = new TreeSet<String>();
		for (Pin pin : mcu.getPins()) {
			items.add(pin.getName());
			items.addAll(pin.getSignalNames());
			// Pins with no label add no empty item.
			if (!pin.getPinLabel().isEmpty())
				items.add(pin.getPinLabel());
		}
		List<String> list = new ArrayList<String>(items);
		updating = true;
		// The typed text is saved before removeAllItems and put back, so a refill keeps the search
		// text.
		Object text = comboBox.getEditor().getItem();
		comboBox.removeAllItems();
		for (String s : list)
			comboBox.addItem(s);
		comboBox.setSelectedItem(text);
		updating = false;
	}
}
