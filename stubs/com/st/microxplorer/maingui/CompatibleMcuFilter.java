// Stand-in for the host application's class CompatibleMcuFilter: a plain replacement, not the host's code.
package com.st.microxplorer.maingui;

import java.awt.GridLayout;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;

/** Family and package filters of the pinout-compatible search; an empty choice means any. */
public class CompatibleMcuFilter extends JPanel {
	private final JComboBox<String> familyBox = new JComboBox<>();
	private final JComboBox<String> packageBox = new JComboBox<>();

	public CompatibleMcuFilter(String referencePackage) {
		super(new GridLayout(2, 2, 4, 4));
		TreeSet<String> families = new TreeSet<>();
		TreeSet<String> packages = new TreeSet<>();
		for (McuInfo info : DbMcus.getDbManager().getAllMcus()) {
			families.add(info.getFamilyName());
			packages.add(info.getPackage());
		}
		familyBox.addItem("");
		families.forEach(familyBox::addItem);
		packageBox.addItem("");
		packages.forEach(packageBox::addItem);
		packageBox.setSelectedItem(referencePackage);
		add(new JLabel("Family"));
		add(familyBox);
		add(new JLabel("Package"));
		add(packageBox);
	}

	public String getFamilySelection() {
		return (String) familyBox.getSelectedItem();
	}

	public String getPackageSelection() {
		return (String) packageBox.getSelectedItem();
	}

	public void setFamilySelection(String family) {
		familyBox.setSelectedItem(family);
	}

	public void setPackageSelection(String packageName) {
		packageBox.setSelectedItem(packageName);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		familyBox.setEnabled(enabled);
		packageBox.setEnabled(enabled);
	}
}
