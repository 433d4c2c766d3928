/*
 * Lays out the RIMU tab: a scrolling table of RIMU settings beneath a row holding a global lock
 * button and a label showing its state. Clicking the button writes "true" or "false" to the
 * Global_Lock_RIMU parameter of the RIF service and updates the label to match. The first paint
 * after a project context whose name contains "M33" is loaded forces the lock on, and
 * isRenderedOneTime ensures this happens only once.
 */
package com.st.microxplorer.plugins.rimu;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.ContextProject;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RimuMainPanel extends JPanel {

	private RimuGlobalLockBtn rimuGlobalLockBtn;
	private JLabel label;
	private String globalLockDisabled = "Global lock : OFF";
	private String globalLockEnabled = "Global lock : ON";
	/**
	 * Set only in paintComponent, so the lock is forced on at most once for each panel.
	 */
	private boolean isRenderedOneTime = false;
	private Mcu mcu = MxSystem.getMxMcu();
	private RIFService rif =mcu.getRIFService();

	public RimuMainPanel() {
		JPanel rimuPanel = new JPanel();
		RimuTableModel rimuTableModel = new RimuTableModel();
		RimuTable rimuTable = new RimuTable(rimuTableModel);

		rimuTable.getTableHeader().setReorderingAllowed(false);
		rimuTable.setCellSelectionEnabled(false);
		rimuTable.setFocusable(false);

		rimuPanel.setLayout(new BorderLayout());

		JScrollPane scrollPane = new JScrollPane(rimuTable);

		rimuPanel.setBackground(STGraphicChart.LightBlue.getColor());

		rimuPanel.add(scrollPane, BorderLayout.CENTER);

		JPanel globalLockButtonPanel = new JPanel();


		rimuGlobalLockBtn = new RimuGlobalLockBtn();

		label = new JLabel(globalLockDisabled);

		globalLockButtonPanel.setSize(100, 30);
		globalLockButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		globalLockButtonPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

		globalLockButtonPanel.add(rimuGlobalLockBtn);
		globalLockButtonPanel.add(label);

		rimuPanel.add(globalLockButtonPanel, BorderLayout.PAGE_START);


		this.add(rimuPanel);
		setLayout(new GridLayout(0, 1));
		setBorder(BorderFactory.createEmptyBorder(15, 10, 0, 350));


		rimuGlobalLockBtn.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {

				// The label shows ON only when the service exists; with no service it shows OFF
				// even if the button is selected.
				if (rimuGlobalLockBtn.isSelected() && rif!=null) {
					label.setText(globalLockEnabled);
					rif.setParameterValue("Global_Lock_RIMU", "true");

				} else  {
					label.setText(globalLockDisabled);
					if (rif != null) {
						rif.setParameterValue("Global_Lock_RIMU", "false");
					}
				}
			}
		});

	}

	protected void paintComponent(Graphics g) {


		//check chose mcu in dropdown had set context project
		ContextProject contextProject = MxSystem.getMxMcu().getContextProject();

		//check rimu menu had been load or not
		if(contextProject!=null && contextProject.getName().contains("M33") &&!isRenderedOneTime) {


			if(rif!=null) {
				rimuGlobalLockBtn.setSelected(true);
				label.setText(globalLockEnabled);
				isRenderedOneTime = true;

				// This is the same parameter write a click makes, so the service and the button
				// agree after the forced start.
				rif.setParameterValue("Global_Lock_RIMU", "true");

			}
		}
		super.paintComponent(g);

	}
}
