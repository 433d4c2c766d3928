// Stand-in for the host application's class STGraphicChart: a plain replacement, not the host's code.
package com.st.microxplorer.customgui;

import java.awt.Color;

/** Plain colour constants. */
public enum STGraphicChart {
	Black(0, 0, 0), BlackFG(0, 0, 0), DarkGray(90, 90, 90), Fuchsia(230, 0, 126), LightBlue(60, 180, 230),
	LightBlue70percent(119, 203, 238), LightGray(200, 200, 200), LightGreen(150, 220, 120), Purple(90, 30, 120),
	Red(220, 30, 30), VeryLightGray(235, 235, 235), VeryLightGray90percent(240, 240, 240),
	VeryLightGray95percent(245, 245, 245), White(255, 255, 255), WhiteBG(255, 255, 255), WhiteFG(255, 255, 255),
	Yellow(255, 210, 0);

	private final Color color;

	STGraphicChart(int r, int g, int b) {
		color = new Color(r, g, b);
	}

	public Color getColor() {
		return color;
	}

	public static Color getBlackFontColor() {
		return BlackFG.color;
	}

	public static Color getWhiteFontColor() {
		return WhiteFG.color;
	}

	public static Color getWhiteBackgroundColor() {
		return WhiteBG.color;
	}

	public static Color getDarkGreyBackgroundColor() {
		return DarkGray.color;
	}
}
