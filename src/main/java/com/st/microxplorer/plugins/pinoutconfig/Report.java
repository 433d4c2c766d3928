package com.st.microxplorer.plugins.pinoutconfig;

import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.pinoutconfig.gui.PinOutPanel;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The pinout chapter of the PDF report: the picture of the pinout, then the table of the used pins.
 */
public class Report {

	static final Logger log = LogManager.getLogger(Report.class.getName());

	private static final String Title_PinoutCte = "Pinout Configuration";
	private static final String Title_PinTableCte = "Pins Configuration";
	private static final String[] PinTableColumns = {"Pin Number", "Pin Name", "Signal(s)", "Label"};

	private Report() {
	}

	/**
	 * Add the pinout chapter to the document.
	 * @param document the open PDF document
	 * @param chapterNb number of the chapter to add
	 * @param pinOut the pinout panel, which draws the picture
	 * @return the number of the next chapter
	 */
	public static int generatePdf(Document document, int chapterNb, PinOutPanel pinOut) {
		Font titleFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 16);
		Font sectionFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12);
		Font cellFont = FontFactory.getFont(FontFactory.HELVETICA, 9);

		Chapter chapter = new Chapter(new Paragraph(Title_PinoutCte, titleFont), chapterNb);
		try {
			// Transparent pixels of the pinout picture are painted white in the PDF.
			Image image = Image.getInstance((BufferedImage) pinOut.getPinoutImage(), Color.WHITE);
			// The picture never exceeds the page width or the page height less 60 points, so it
			// fits on the page under the chapter title.
			image.scaleToFit(document.right() - document.left(), document.top() - document.bottom() - 60);
			image.setAlignment(Image.MIDDLE);
			chapter.add(image);
		} catch (IOException | DocumentException ex) {
			// A failed picture is only logged; the chapter still gets the pin table.
			log.error("Unable to add the pinout image to the report", ex);
		}

		chapter.add(new Paragraph(Title_PinTableCte, sectionFont));
		PdfPTable table = new PdfPTable(PinTableColumns.length);
		table.setWidthPercentage(100);
		table.setSpacingBefore(8);
		// The first row is the header, repeated on each page the table runs onto.
		table.setHeaderRows(1);
		for (String column : PinTableColumns) {
			table.addCell(new Paragraph(column, sectionFont));
		}
		// Same rows as the text report: the pins that are not free
		for (Pin pin : MxSystem.getMxMcu().getPins()) {
			if (pin.isFree()) {
				continue;
			}
			String signals = "";
			for (Signal sig : pin.getMappedSignals()) {
				// The signals are joined with single spaces: signals "A" and "B" give "A B".
				signals = signals.isEmpty() ? sig.getName() : signals + " " + sig.getName();
			}
			// One cell per column, in the order of PinTableColumns, so each pin fills exactly one
			// row.
			table.addCell(new Paragraph(pin.getPosition(), cellFont));
			table.addCell(new Paragraph(pin.getName(), cellFont));
			table.addCell(new Paragraph(signals, cellFont));
			table.addCell(new Paragraph(pin.getPinLabel(), cellFont));
		}
		chapter.add(table);

		try {
			document.add(chapter);
		} catch (DocumentException ex) {
			// The chapter number advances even when the chapter could not be added.
			log.error("Unable to add the pinout chapter to the report", ex);
		}
		return chapterNb + 1;
	}
}
