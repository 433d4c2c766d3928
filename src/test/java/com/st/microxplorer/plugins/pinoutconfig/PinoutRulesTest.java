/*
 * Checks the rules under the Pinout menu jobs on the TSSOP20 sample: how the CSV export names and
 * overwrites files, which MCUs the compatible search lists and at what level, that a stopped and
 * restarted search lists no MCU twice, and that an Excel export that cannot be written shows an
 * error. Each test clicks a menu item through Host.withAnswers and answers its dialogs in order.
 */
package com.st.microxplorer.plugins.pinoutconfig;

import static com.st.microxplorer.plugins.pinoutconfig.Host.edt;
import static com.st.microxplorer.plugins.pinoutconfig.Host.file;
import static com.st.microxplorer.plugins.pinoutconfig.Host.find;
import static com.st.microxplorer.plugins.pinoutconfig.Host.item;
import static com.st.microxplorer.plugins.pinoutconfig.Host.press;
import static com.st.microxplorer.plugins.pinoutconfig.Host.withAnswers;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.maingui.CompatibleMcuListUI;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the Pinout plug-in's menu jobs rest on, on the TSSOP20 sample (one context). */
class PinoutRulesTest {

	List<JComponent> menu;

	@TempDir
	File dir;

	@BeforeEach
	@SuppressWarnings("unchecked")
	void start() throws Exception {
		Host.start("PKG_TSSOP20_SAMPLE");
		// Menu items come from the Pinout plug-in's getSpecificTask for 12, as in the jobs test.
		menu = (List<JComponent>) Host.plugin("Pinout").getSpecificTask(12, null);
	}

	void exportCsv(String name, Host.Answer... more) throws Exception {
		// The file chooser answer is always first; more holds the answers for the dialogs after
		// it.
		Host.Answer[] answers = new Host.Answer[more.length + 1];
		answers[0] = file(new File(dir, name));
		System.arraycopy(more, 0, answers, 1, more.length);
		withAnswers(item(menu, "Export pinout without Alt. Functions")::doClick, answers);
	}

	@Test
	void csvFileNameGetsCsvExtensionUnlessItHasOneAndOverwriteNeedsYes() throws Exception {
		// dot. and named.txt: a name ending in a dot gets csv after it, and a name with an
		// extension keeps it.
		exportCsv("dot.", press("Close"));
		exportCsv("named.txt", press("Close"));
		assertTrue(new File(dir, "dot.csv").exists() && new File(dir, "named.txt").exists());
		Files.writeString(new File(dir, "dot.csv").toPath(), "kept");
		// An existing dot.csv makes the export ask first. No leaves the file as written; Yes
		// overwrites it, and the Close dialog shows after that.
		exportCsv("dot", press("No"));
		assertEquals("kept", Files.readString(new File(dir, "dot.csv").toPath()));
		exportCsv("dot", press("Yes"), press("Close"));
		assertTrue(Files.readString(new File(dir, "dot.csv").toPath()).startsWith("\"Position\""));
	}

	@Test
	void compatibleMcusAreSamePinsOrRemappedAndThoseMissingSignalsAreLeftOut() throws Exception {
		edt(() -> {
			// PA13 with SPI1_SCK and PA3 with ADC1_IN0 is the pinout the other MCUs are compared
			// with.
			MxSystem.getMxMcu().setSignalOnPin("PA13", "SPI1_SCK");
			MxSystem.getMxMcu().setSignalOnPin("PA3", "ADC1_IN0");
		});
		Map<String, String> levels = new TreeMap<>();
		withAnswers(item(menu, "List Pinout Compatible MCUs")::doClick, PinoutConfigViewJobsTest.searchAllPackages(), w -> {
			CompatibleMcuListUI list = find(w, CompatibleMcuListUI.class, c -> c.getRowCount() > 0 && c.isEnabled());
			if (list == null)
				return false;
			list.getResultMcuList().forEach(m -> levels.put(m.getMcuInfo().getRefName(), m.getCompatibleLevel()));
			return true;
		}, press("Close"));
		// A TreeMap sorts by name, so the string is stable. The sample itself and MCUs missing a
		// signal are absent.
		assertEquals("{PKG_LGA16_SAMPLE=2, PKG_LQFP32_SAMPLE=1, PKG_UFBGA25_SAMPLE=1, PKG_UFQFPN20_SAMPLE=1, "
				+ "PKG_VFBGA16_SAMPLE=2, PKG_WLCSP18_SAMPLE=2}", levels.toString());
	}

	/** The enabled, shown button of the dialog with this text; null when none. */
	static AbstractButton enabled(java.awt.Window w, String text) {
		return find(w, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing() && b.isEnabled());
	}

	@Test
	void restartAfterStopRunsOneSearchOnly() throws Exception {
		edt(() -> MxSystem.getMxMcu().setSignalOnPin("PA3", "ADC1_IN0"));
		// Both answers run on the event thread, so restarted, written by one, is seen by the next.
		long[] restarted = new long[1];
		List<String> names = new ArrayList<>();
		withAnswers(item(menu, "List Pinout Compatible MCUs")::doClick, PinoutConfigViewJobsTest.searchAllPackages(), w -> {
			AbstractButton stop = enabled(w, "Stop");
			if (stop == null)
				return false;
			// The same button is clicked twice, stopping the search and starting it again.
			stop.doClick();
			stop.doClick();
			restarted[0] = System.currentTimeMillis();
			return true;
		}, w -> {
			CompatibleMcuListUI list = find(w, CompatibleMcuListUI.class, c -> c.getRowCount() > 0 && c.isEnabled());
			// Rows are read only 3 s after the restart, giving any second search time to add its
			// rows.
			if (list == null || System.currentTimeMillis() < restarted[0] + 3000)
				return false;
			list.getResultMcuList().forEach(m -> names.add(m.getMcuInfo().getRefName()));
			return true;
		}, press("Close"));
		// Any MCU listed twice makes the set smaller than the list.
		assertEquals(new TreeSet<>(names).size(), names.size(), names.toString());
	}

	@Test
	void compatibleMcusExportThatCannotBeWrittenShowsTheError() throws Exception {
		edt(() -> MxSystem.getMxMcu().setSignalOnPin("PA3", "ADC1_IN0"));
		// The missing folder makes the write fail; an OK dialog must show before Close, and no
		// file is left behind.
		File excel = new File(dir, "missing/list.xlsx");
		withAnswers(item(menu, "List Pinout Compatible MCUs")::doClick, PinoutConfigViewJobsTest.searchAllPackages(),
				w -> find(w, CompatibleMcuListUI.class, c -> c.getRowCount() > 0 && c.isEnabled()) != null, press("Export"),
				file(excel), press("OK"), press("Close"));
		assertFalse(excel.exists());
	}
}
