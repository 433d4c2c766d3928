// Stand-in for the host application's class CodeGenerator: a plain replacement, not the host's code.
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mxsystem.MxSystem;

/** The code generator; only what the plug-ins ask of it. */
public class CodeGenerator {

	/** True when the current MCU has more than one context. */
	public static boolean isMCUMultiContext() {
		return MxSystem.getMxMcu() != null && MxSystem.getMxMcu().getContexts().size() > 1;
	}
}
