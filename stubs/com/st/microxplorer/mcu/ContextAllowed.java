// Stand-in for the host application's class ContextAllowed: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

import com.st.microxplorer.mxsystem.MxSystem;

/**
 * The contexts an IP is put in: the contexts of the current MCU that contain the IP, and the
 * splits (groups of contexts, one by default) with the contexts forced on the IP.
 */
public class ContextAllowed {

	private final IP ip;
	private final List<ContextSplit> splits = new ArrayList<>();

	public ContextAllowed(IP ip) {
		this.ip = ip;
		splits.add(new ContextSplit(false));
	}

	public List<ContextSplit> getSplits() {
		return splits;
	}

	/** The contexts of the current MCU that contain the IP (Context.addIP). */
	public List<Context> getContextsContainingIP() {
		List<Context> contexts = new ArrayList<>();
		for (Context context : MxSystem.getMxMcu().getContexts()) {
			if (context.containsIP(ip)) {
				contexts.add(context);
			}
		}
		return contexts;
	}

	/** The first split that holds a context of the IP, null when none does. */
	public ContextSplit getSplitContainingIP() {
		for (ContextSplit split : splits) {
			if (!split.getContexts().isEmpty()) {
				return split;
			}
		}
		return null;
	}

	public static class ContextSplit {

		private final List<Context> contexts = new ArrayList<>();
		private final List<Context> forcedContexts = new ArrayList<>();
		private final boolean withoutInitializer;

		public ContextSplit(boolean withoutInitializer) {
			this.withoutInitializer = withoutInitializer;
		}

		public List<Context> getContexts() {
			return contexts;
		}

		public void addContext(Context context) {
			if (!contexts.contains(context)) {
				contexts.add(context);
			}
		}

		public void removeContext(Context context) {
			contexts.remove(context);
		}

		public List<Context> getForcedContexts() {
			return forcedContexts;
		}

		public boolean isForcedContext(Context context) {
			return forcedContexts.contains(context);
		}

		public void setForcedContext(Context context) {
			if (!forcedContexts.contains(context)) {
				forcedContexts.add(context);
			}
		}

		public boolean isWithoutInitializer() {
			return withoutInitializer;
		}
	}
}
