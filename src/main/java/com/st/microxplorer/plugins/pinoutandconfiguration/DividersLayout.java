package com.st.microxplorer.plugins.pinoutandconfiguration;

/**
 * One layout of the Pinout &amp; Configuration view's split panes. The view keeps a list of them;
 * nothing is read from them yet.
 */
public class DividersLayout {
}
