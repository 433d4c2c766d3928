// Stand-in for the host application's class STFileView: a plain replacement, not the host's code.
package com.st.microxplorer.stobjects;

import javax.swing.filechooser.FileView;

/** File view of the host's file choosers: the look and feel's defaults. */
public class STFileView extends FileView {
}
