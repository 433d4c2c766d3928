// Stand-in for the host application's class IPluginRibbonBar: a plain replacement, not the host's code.
package com.st.microxplorer.plugin;

/** The host's ribbon bar; the stand-in has none to offer. */
public interface IPluginRibbonBar {
}
