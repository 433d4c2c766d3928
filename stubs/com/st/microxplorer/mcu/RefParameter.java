// Stand-in for the host application's class RefParameter: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * A reference parameter of an IP as the MCU description gives it: name, default value, possible
 * values, comment, maximum, and the group it belongs to (empty when none).
 */
public class RefParameter {

	String name = "";
	String defaultValue = "";
	String comment = "";
	String maxString = "";
	String group = "";
	final List<ParamValue> possibleValues = new ArrayList<>();

	public String getName() {
		return name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getComment() {
		return comment;
	}

	public String getMaxString() {
		return maxString;
	}

	public String getGroup() {
		return group;
	}

	public List<ParamValue> getPossibleValues() {
		return possibleValues;
	}

	@Override
	public String toString() {
		return name;
	}

	/** One possible value of a parameter, with the comment shown for it. */
	public static class ParamValue {
		String value = "";
		String comment = "";

		public String getValue() {
			return value;
		}

		public String getComment() {
			return comment;
		}

		@Override
		public String toString() {
			return value;
		}
	}
}
