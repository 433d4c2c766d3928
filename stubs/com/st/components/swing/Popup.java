// Stand-in for the host application's class Popup: a plain replacement, not the host's code.
package com.st.components.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/** A small text box shown at a point of its parent and hidden after a delay. */
public class Popup extends JPanel {
	private final JLabel label = new JLabel();
	private final Timer hideTimer;

	public Popup(int delay, Font font, Color background, Color foreground, Color borderColor, int borderThickness) {
		super(new BorderLayout());
		label.setFont(font);
		label.setForeground(foreground);
		setBackground(background);
		setBorder(BorderFactory.createLineBorder(borderColor, borderThickness));
		add(label, BorderLayout.CENTER);
		hideTimer = new Timer(delay, e -> hidePopup());
		hideTimer.setRepeats(false);
		setVisible(false);
	}

	/** Shows the text at (x, y), moved left or up to stay inside bounds. */
	public void showPopup(String text, int x, int y, Dimension bounds) {
		label.setText(text);
		Dimension size = getPreferredSize();
		int px = Math.max(0, Math.min(x, bounds.width - size.width));
		int py = Math.max(0, Math.min(y, bounds.height - size.height));
		setBounds(px, py, size.width, size.height);
		setVisible(true);
		hideTimer.restart();
	}

	public void hidePopup() {
		hideTimer.stop();
		setVisible(false);
	}
}
