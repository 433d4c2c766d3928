package com.st.microxplorer.plugins.pinoutconfig.engine;

/**
 * 18-ball wafer level package: staggered rows, each row holding every other column ("A1", "A3", "B2",
 * "B4"...), so columns are half a ball pitch apart.
 */
public class WLCSP18Package extends BGAPackage {

	@Override
	protected double columnPitch() {
		// Example: a cell of 2.0 puts columns 1.0 apart, while balls in one row stay a full cell
		// apart.
		return cell / 2;
	}
}
