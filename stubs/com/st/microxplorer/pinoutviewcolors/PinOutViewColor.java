// Stand-in for the host application's class PinOutViewColor: a plain replacement, not the host's code.
package com.st.microxplorer.pinoutviewcolors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.st.microxplorer.maingui.ColorsManager;

/** "Pinout View Colors": one line per colour of the pinout view, a click opens a colour chooser. */
public class PinOutViewColor extends JDialog {
	private static PinOutViewColor instance;

	private PinOutViewColor(ColorsManager colorsManager) {
		setTitle("Pinout View Colors");
		setModal(false);
		JPanel lines = new JPanel(new GridLayout(0, 2, 4, 4));
		for (Map.Entry<String, Color> entry : colorsManager.getColors().entrySet()) {
			String name = entry.getKey();
			JButton button = new JButton("    ");
			button.setBackground(entry.getValue());
			button.addActionListener(e -> {
				Color chosen = JColorChooser.showDialog(this, name, colorsManager.getColor(name));
				if (chosen != null) {
					colorsManager.setColor(name, chosen);
					button.setBackground(chosen);
				}
			});
			lines.add(new JLabel(name));
			lines.add(button);
		}
		JButton close = new JButton("Close");
		close.addActionListener(e -> setVisible(false));
		getContentPane().add(lines, BorderLayout.CENTER);
		getContentPane().add(close, BorderLayout.SOUTH);
		pack();
	}

	/** Shows the dialog, built once per colours manager. */
	public static PinOutViewColor getInstance(ColorsManager colorsManager) {
		if (instance == null)
			instance = new PinOutViewColor(colorsManager);
		instance.setVisible(true);
		return instance;
	}
}
