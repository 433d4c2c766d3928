package com.st.microxplorer.plugins.pinoutconfig.engine;

import com.st.microxplorer.maingui.ColorsManager;
import com.st.microxplorer.mcu.CompoundPin;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Drawing and editing model of an MCU package, as shown by PinOutPanel.
 * The package is laid out once by computeCoordinates, in canvas units, at the centre of the canvas and
 * without rotation or flip. Rotation and flip are applied around that centre when drawing, and undone by
 * mouseCoordToDrawingCoord, so the hit tests work on the plain layout. Pin state (signals, label, lock...)
 * is read from the Pin objects at each draw, and every change goes through the Mcu model.
 */
public abstract class AbstractPackage {

	static final Logger log = LogManager.getLogger(AbstractPackage.class.getName());

	/**
	 * One drawn pin: its shape in layout units and, for pins on a side, the outward direction of its lead.
	 */
	protected static class PinShape {
		Pin pin;
		Shape shape;
		int dirX;
		int dirY;

		PinShape(Pin pin, Shape shape, int dirX, int dirY) {
			this.pin = pin;
			this.shape = shape;
			this.dirX = dirX;
			this.dirY = dirY;
		}
	}

	protected String mcuName = "";
	protected String packageName = "";
	protected int nbPinOnX;
	protected int nbPinOnY;
	protected boolean bPinInside;

	protected FontMetrics fontMetrics;
	protected ColorsManager colorsManager;

	protected List<Pin> pinOut = new ArrayList<Pin>();
	/** Pin name to its drawn shape, filled by computeCoordinates. */
	protected Map<String, PinShape> pinShapes = new LinkedHashMap<String, PinShape>();
	/** Package body in layout units. */
	protected Rectangle2D body = new Rectangle2D.Double();
	/** Canvas size the layout was computed for; the layout is centred on it. */
	protected int canvasWidth;
	protected int canvasHeight;

	protected double scaleFactor = 1.;
	protected int rotationAngle = 0;
	protected boolean flipX = false;
	protected boolean flipY = false;

	protected boolean colored = false;
	protected boolean displayLabel = false;
	protected boolean blinkOn = false;

	protected List<String> searchPins = new ArrayList<String>();
	protected List<String> alternatePins = new ArrayList<String>();
	protected List<List<String>> alternateBlocks = new ArrayList<List<String>>();
	protected List<String> currentAlternateBlock = new ArrayList<String>();
	protected List<String> blockBeingMoved = new ArrayList<String>();

	/**
	 * Digits of the package name: "LQFP64" gives "64".
	 */
	public static String getNumberOfPins(String packageName) {
		// Every character but a digit is removed, so a name without digits gives an empty string.
		return packageName.replaceAll("[^0-9]", "");
	}

	public void init(String mcuName, String packageName, int nbPinOnX, int nbPinOnY, boolean bPinInside) {
		this.mcuName = mcuName;
		this.packageName = packageName;
		this.nbPinOnX = nbPinOnX;
		this.nbPinOnY = nbPinOnY;
		this.bPinInside = bPinInside;
	}

	public void initGraphics(FontMetrics fm, ColorsManager colorsManager) {
		this.fontMetrics = fm;
		this.colorsManager = colorsManager;
	}

	public void setPinOut(List<Pin> pins) {
		// The list is copied, so later changes to the caller's list do not reach the layout.
		pinOut = new ArrayList<Pin>(pins);
	}

	/**
	 * Lays the package out at the centre of a w x h canvas. Returns the size of the package with its pin
	 * texts, which does not depend on w and h: the square that holds it whatever its rotation, so that a
	 * non-square package is centred and fitted like a square one.
	 */
	public Dimension computeCoordinates(int w, int h) {
		canvasWidth = w;
		canvasHeight = h;
		// Cleared first because layout() only adds shapes; pins no longer in pinOut would
		// otherwise stay drawn.
		pinShapes.clear();
		Dimension size = layout();
		// layout() works around (0,0): move everything to the canvas centre
		AffineTransform toCentre = AffineTransform.getTranslateInstance(w / 2., h / 2.);
		// A translation keeps the body axis-aligned, so its bounds are the body itself.
		body = toCentre.createTransformedShape(body).getBounds2D();
		for (PinShape ps : pinShapes.values()) {
			ps.shape = toCentre.createTransformedShape(ps.shape);
		}
		// A 300 x 200 layout returns 300 x 300, whatever the rotation.
		int side = Math.max(size.width, size.height);
		return new Dimension(side, side);
	}

	/**
	 * Fills body and pinShapes around (0,0) and returns the package size with its texts.
	 */
	protected abstract Dimension layout();

	/**
	 * Draws the package body and pins, in layout units, with the rotation/flip transform already set.
	 */
	protected abstract void drawPackage(Graphics2D g, AffineTransform view, AffineTransform layoutToView);

	/**
	 * The body, its pin 1 (ball A1) corner mark of the given size, and the pins, in layout units.
	 */
	protected void drawBodyAndPins(Graphics2D g, AffineTransform view, AffineTransform layoutToView, double mark) {
		// view is the panel transform saved by draw, with its zoom; layoutToView goes on top of
		// it, so shapes stay in layout units.
		g.setTransform(view);
		g.transform(layoutToView);
		g.setColor(color("PackageColor"));
		g.fill(body);
		g.setColor(color("PinBorderColor"));
		g.draw(body);
		g.setColor(Color.WHITE);
		// The mark is in layout units, half its size in from the body's top-left corner, so it
		// rotates and flips with the package.
		g.fill(new Ellipse2D.Double(body.getMinX() + mark / 2, body.getMinY() + mark / 2, mark, mark));
		for (PinShape ps : pinShapes.values())
			drawPinShape(g, ps);
	}

	public void draw(Graphics2D g, int w, int h) {
		// drawPackage leaves its own transform and stroke set; both are restored before returning.
		AffineTransform saved = g.getTransform();
		Stroke savedStroke = g.getStroke();
		AffineTransform layoutToView = getViewTransform();
		// a canvas other than the one laid out keeps the package at its centre
		layoutToView.preConcatenate(AffineTransform.getTranslateInstance((w - canvasWidth) / 2., (h - canvasHeight) / 2.));
		drawPackage(g, saved, layoutToView);
		g.setTransform(saved);
		g.setStroke(savedStroke);
	}

	/**
	 * Rotation and flip around the canvas centre, from layout units to unscaled canvas units.
	 */
	protected AffineTransform getViewTransform() {
		// Points go through these steps last to first: the centre is moved to (0,0), flipped,
		// rotated, then moved back. So the flip is along the layout axes, before the rotation.
		AffineTransform at = new AffineTransform();
		at.translate(canvasWidth / 2., canvasHeight / 2.);
		at.rotate(Math.toRadians(rotationAngle));
		at.scale(flipX ? -1 : 1, flipY ? -1 : 1);
		at.translate(-canvasWidth / 2., -canvasHeight / 2.);
		return at;
	}

	public void setScaleFactor(double scale) {
		scaleFactor = scale;
	}

	/**
	 * Mouse position on the panel to layout units: undoes the zoom, then the rotation and the flip.
	 */
	public double[] mouseCoordToDrawingCoord(int x, int y) {
		// The zoom is undone first: at scale 2, mouse (200, 100) is canvas (100, 50).
		Point2D pt = new Point2D.Double(x / scaleFactor, y / scaleFactor);
		try {
			// Rotation with a ±1 scale has determinant ±1, so the inverse exists; on failure the
			// point comes back only unzoomed.
			getViewTransform().inverseTransform(pt, pt);
		} catch (NoninvertibleTransformException e) {
			log.error("mouseCoordToDrawingCoord", e);
		}
		return new double[] { pt.getX(), pt.getY() };
	}

	public void setRotationAngle(int angle) {
		rotationAngle = angle;
	}

	public int getRotationAngle() {
		return rotationAngle;
	}

	public Dimension getMcuCoreSize() {
		// Truncated to whole units.
		return new Dimension((int) body.getWidth(), (int) body.getHeight());
	}

	public void setColored(boolean colored) {
		this.colored = colored;
	}

	public void setDisplayLabel(boolean displayLabel) {
		this.displayLabel = displayLabel;
	}

	/** Next blink phase. */
	public void timerTick() {
		blinkOn = !blinkOn;
	}

	/**
	 * The pins matching one of the tokens blink: a token matches a pin when it is found, case ignored, in
	 * the pin name, its label or one of the signals the pin can take.
	 */
	public void showSearchPins(List<String> tokens) {
		searchPins = new ArrayList<String>();
		// Starts in the on phase, so the matches are highlighted at once instead of after the next
		// tick.
		blinkOn = true;
		for (PinShape ps : pinShapes.values()) {
			for (String token : tokens) {
				// Tokens are trimmed and upper-cased; the first matching token is enough, so a pin
				// is listed once.
				if (matches(ps.pin, token.trim().toUpperCase())) {
					searchPins.add(ps.pin.getName());
					break;
				}
			}
		}
	}

	private boolean matches(Pin pin, String token) {
		// contains("") is always true, so an empty or blank token must match nothing.
		if (token.isEmpty())
			return false;
		if (pin.getName().toUpperCase().contains(token) || pin.getPinLabel().toUpperCase().contains(token))
			return true;
		// Every signal a member can take counts, not only the mapped ones.
		for (List<String> signals : getSignalsOnPin(pin.getName()).values()) {
			for (String signal : signals) {
				if (signal.toUpperCase().contains(token))
					return true;
			}
		}
		return false;
	}

	public void hideSearchPins() {
		searchPins = new ArrayList<String>();
	}

	// ------------------------------------------------------------------ hit tests

	protected PinShape getPinShapeAt(int x, int y) {
		// x and y are in layout units; the first shape containing the point wins, in pinShapes
		// order.
		for (PinShape ps : pinShapes.values()) {
			if (ps.shape.contains(x, y))
				return ps;
		}
		return null;
	}

	public boolean onPinLocation(int x, int y) {
		return getPinShapeAt(x, y) != null;
	}

	public String getPinName(int x, int y) {
		PinShape ps = getPinShapeAt(x, y);
		return ps == null ? null : ps.pin.getName();
	}

	public boolean onAlternatePinLocation(int x, int y) {
		PinShape ps = getPinShapeAt(x, y);
		return ps != null && alternatePins.contains(ps.pin.getName());
	}

	/**
	 * Tool tip of the pin under (x, y): name, position, type, signals, label and state, one per line (html).
	 */
	public String getPinTooltipStatus(int x, int y) {
		PinShape ps = getPinShapeAt(x, y);
		if (ps == null)
			return "";
		Pin pin = ps.pin;
		StringBuilder sb = new StringBuilder("<html>");
		sb.append("Pin: ").append(pin.getName()).append(" (").append(pin.getPosition()).append(")");
		sb.append("<br>Type: ").append(pin.getType());
		for (Pin single : getSinglePins(pin)) {
			// Only the members of a compound pin get their name as a prefix.
			String prefix = (single == pin) ? "" : single.getName() + " ";
			List<String> mapped = signalNames(single.getMappedSignals());
			sb.append("<br>").append(prefix).append("Signal: ").append(mapped.isEmpty() ? "none" : String.join(", ", mapped));
		}
		if (!pin.getPinLabel().isEmpty())
			sb.append("<br>Label: ").append(pin.getPinLabel());
		if (pin.isLocked())
			sb.append("<br>Pinned");
		if (pin.isStacked())
			sb.append("<br>Stacked");
		if (pin.getAssignedContext() != null)
			sb.append("<br>Reserved: ").append(pin.getAssignedContext().getName());
		return sb.append("</html>").toString();
	}

	// ------------------------------------------------------------------ pin queries

	protected Mcu getMcu() {
		return MxSystem.getMxMcu();
	}

	/** The physical pins behind a drawn pin: the members of a compound pin, else the pin itself. */
	protected List<Pin> getSinglePins(Pin pin) {
		List<Pin> list = new ArrayList<Pin>();
		if (pin instanceof CompoundPin)
			list.addAll(((CompoundPin) pin).getListofPins());
		else
			list.add(pin);
		return list;
	}

	protected static List<String> signalNames(List<Signal> signals) {
		List<String> names = new ArrayList<String>();
		for (Signal s : signals)
			names.add(s.getName());
		return names;
	}

	/** Physical pin singlePinName of the drawn pin pinName. */
	protected Pin getSinglePin(String pinName, String singlePinName) {
		for (Pin single : getSinglePins(getMcu().getPin(pinName))) {
			if (single.getName().equals(singlePinName))
				return single;
		}
		// A name that is not a member of pinName is looked up directly in the Mcu.
		return getMcu().getPin(singlePinName);
	}

	public boolean isPinMapped(String pinName) {
		for (Pin single : getSinglePins(getMcu().getPin(pinName))) {
			if (!single.getMappedSignals().isEmpty())
				return true;
		}
		return false;
	}

	public boolean isPinMapped(String pinName, String singlePinName) {
		return !getSinglePin(pinName, singlePinName).getMappedSignals().isEmpty();
	}

	public boolean isPinLocked(String pinName) {
		return getMcu().getPin(pinName).isLocked();
	}

	/** Pins that take no signal (supplies, ground...) are reserved: no signal list for them. */
	public boolean isReservedPin(String pinName) {
		for (Pin single : getSinglePins(getMcu().getPin(pinName))) {
			// A pin is reserved only when no member can take any signal.
			if (!single.getSignalNames().isEmpty())
				return false;
		}
		return true;
	}

	public boolean isSingleMappedPin(String pinName, String singlePinName) {
		return getSinglePin(pinName, singlePinName).isSingleMapped();
	}

	/** Physical pin name to the names of the signals it can take. */
	public HashMap<String, List<String>> getSignalsOnPin(String pinName) {
		// Linked, so the members keep their order.
		HashMap<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		for (Pin single : getSinglePins(getMcu().getPin(pinName)))
			map.put(single.getName(), new ArrayList<String>(single.getSignalNames()));
		return map;
	}

	public List<String> getSignalMappedOnPin(String pinName, String singlePinName) {
		return signalNames(getSinglePin(pinName, singlePinName).getMappedSignals());
	}

	// ------------------------------------------------------------------ signal changes (through the Mcu)

	public void setSignalOnPin(String pinName, String singlePinName, String signalName) {
		getMcu().setSignalOnPin(getSinglePin(pinName, singlePinName).getName(), signalName);
	}

	public void resetSignalOnPin(String pinName, String singlePinName) {
		getMcu().resetSignalOnPin(getSinglePin(pinName, singlePinName).getName());
	}

	public void resetSignalOnPin(String pinName, String singlePinName, String signalName) {
		getMcu().resetSignalOnPin(getSinglePin(pinName, singlePinName).getName(), signalName);
	}

	// ------------------------------------------------------------------ Ctrl+drag move / copy

	/**
	 * Shows the free pins that can take all the signals mapped on pinName. Returns whether there is one.
	 */
	public boolean showAlternatePins(String pinName) {
		alternatePins = new ArrayList<String>();
		// A pin with no mapped signal has no alternate pins.
		List<String> mapped = signalNames(getMcu().getPin(pinName).getMappedSignals());
		if (!mapped.isEmpty()) {
			for (PinShape ps : pinShapes.values()) {
				Pin other = ps.pin;
				// An alternate is another pin that has no mapped signal, is not locked, and can
				// take every signal mapped on pinName.
				if (!other.getName().equals(pinName) && other.getMappedSignals().isEmpty() && !other.isLocked()
						&& other.getSignalNames().containsAll(mapped))
					alternatePins.add(other.getName());
			}
		}
		return !alternatePins.isEmpty();
	}

	/**
	 * Blocks of pins where the signals of pinFrom can go when dropped on pinTo: the alternate pin itself.
	 * Returns their number; the current block follows the pin under the mouse.
	 */
	public int computeAlternateBlocks(String pinFrom, String pinTo) {
		alternateBlocks = new ArrayList<List<String>>();
		// Dropping on the source pin itself, or on a pin that is not an alternate, gives no block.
		if (!pinFrom.equals(pinTo) && alternatePins.contains(pinTo)) {
			List<String> block = new ArrayList<String>();
			block.add(pinTo);
			alternateBlocks.add(block);
		}
		// Lists compare by content: the current block stays while it is still offered, else it
		// becomes the first block, or empty.
		if (!alternateBlocks.contains(currentAlternateBlock))
			currentAlternateBlock = alternateBlocks.isEmpty() ? new ArrayList<String>() : alternateBlocks.get(0);
		return alternateBlocks.size();
	}

	public void showAlternateBlock(int index) {
		// An index past the end leaves the current block unchanged.
		if (index < alternateBlocks.size())
			currentAlternateBlock = alternateBlocks.get(index);
	}

	public void hideAlternateBlock() {
		currentAlternateBlock = new ArrayList<String>();
	}

	public void hideAlternatePins() {
		alternatePins = new ArrayList<String>();
		alternateBlocks = new ArrayList<List<String>>();
	}

	public void showBlockBeingMoved(String pinName) {
		blockBeingMoved = new ArrayList<String>();
		blockBeingMoved.add(pinName);
	}

	public void hideBlockBeingMoved() {
		blockBeingMoved = new ArrayList<String>();
	}

	/**
	 * Moves the signals of pinName to the pin of the current alternate block, through the Mcu model.
	 */
	public void moveToCurrentAlternateBlock(String pinName) {
		// Without a current block the drop changes nothing.
		if (currentAlternateBlock.isEmpty())
			return;
		Mcu mcu = getMcu();
		String to = currentAlternateBlock.get(0);
		// The names are read before the reset, so the signals that were on pinName are the ones
		// moved.
		List<String> signals = signalNames(mcu.getPin(pinName).getMappedSignals());
		mcu.resetSignalOnPin(pinName);
		for (String signal : signals)
			mcu.setSignalOnPin(to, signal);
	}

	// ------------------------------------------------------------------ drawing helpers

	protected int fontHeight() {
		// Fallbacks of 12 for the height and 0 for widths let layout run before initGraphics.
		return fontMetrics == null ? 12 : fontMetrics.getHeight();
	}

	protected int textWidth(String text) {
		return fontMetrics == null ? 0 : fontMetrics.stringWidth(text);
	}

	protected Color color(String key) {
		// Light gray for every key until a ColorsManager is set.
		return colorsManager == null ? Color.LIGHT_GRAY : colorsManager.getColor(key);
	}

	/** Longest text a pin may show: its name, one of its signals or its label. */
	protected int maxPinTextWidth(boolean withName) {
		// withName false leaves pin names out, for layouts that size them separately.
		int max = 0;
		for (Pin pin : pinOut) {
			if (withName)
				max = Math.max(max, textWidth(pin.getName()));
			max = Math.max(max, textWidth(pin.getPinLabel()));
			for (Pin single : getSinglePins(pin)) {
				for (String s : single.getSignalNames())
					max = Math.max(max, textWidth(s));
			}
		}
		return max;
	}

	/** Text shown for the pin state: its label when labels are shown and set, else its mapped signals. */
	protected String getPinText(Pin pin) {
		// The label wins only when labels are shown and the label is set. Otherwise the mapped
		// signals of all members are joined with "/": "A" and "B" give "A/B", and no signal gives
		// "".
		if (displayLabel && !pin.getPinLabel().isEmpty())
			return pin.getPinLabel();
		List<String> names = new ArrayList<String>();
		for (Pin single : getSinglePins(pin))
			names.addAll(signalNames(single.getMappedSignals()));
		return String.join("/", names);
	}

	/** Fill colour of a pin: its state when coloured, highlighted while searched, alternate or moved. */
	protected Color getPinColor(Pin pin) {
		String name = pin.getName();
		// Priority: current alternate block, alternate pins, blinking search or moved pins; state
		// colours apply only when coloured.
		if (currentAlternateBlock.contains(name))
			return color("AlternateBlockColor");
		if (alternatePins.contains(name))
			return color("AlternateColor");
		if (blinkOn && (searchPins.contains(name) || blockBeingMoved.contains(name)))
			return color("SearchColor");
		if (!colored)
			return color("NotInUseColor");
		if (isPinMapped(name)) {
			for (Pin single : getSinglePins(pin)) {
				// One single-mapped member gives the whole drawn pin the single-mapped colour.
				if (single.isSingleMapped())
					return color("PinSingleMappedColor");
			}
			return color("InUseColor");
		}
		if (isReservedPin(name))
			return color("PowerColor");
		return color("NotInUseColor");
	}

	/**
	 * Draws a pin shape in layout units, with its state marks: a black dot when pinned, a double outline
	 * when stacked, a dashed outline when reserved for a context.
	 */
	protected void drawPinShape(Graphics2D g, PinShape ps) {
		Pin pin = ps.pin;
		g.setColor(getPinColor(pin));
		g.fill(ps.shape);
		g.setColor(color("PinBorderColor"));
		// The stroke is reset for every pin because the reserved outline below leaves a dashed one
		// set.
		g.setStroke(new BasicStroke(1f));
		g.draw(ps.shape);
		Rectangle2D r = ps.shape.getBounds2D();
		if (pin.isStacked()) {
			AffineTransform inset = AffineTransform.getTranslateInstance(r.getCenterX(), r.getCenterY());
			// The second outline is the shape shrunk to 80% around its centre.
			inset.scale(0.8, 0.8);
			inset.translate(-r.getCenterX(), -r.getCenterY());
			g.draw(inset.createTransformedShape(ps.shape));
		}
		if (pin.getAssignedContext() != null) {
			// Dashes of 4 drawn and 3 blank, 2 wide.
			g.setStroke(new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 3f }, 0f));
			g.draw(ps.shape);
		}
		if (pin.isLocked()) {
			// at the outer end of a lead, at the top right corner of a ball or pad
			double d = Math.min(r.getWidth(), r.getHeight()) / (ps.dirX == 0 && ps.dirY == 0 ? 6 : 3);
			// For a lead, the dot is moved from the centre to d short of the outer end; with no
			// direction it goes d in from the right and top edges.
			double cx = ps.dirX != 0 ? r.getCenterX() + ps.dirX * (r.getWidth() / 2 - d) : ps.dirY != 0 ? r.getCenterX() : r.getMaxX() - d;
			double cy = ps.dirY != 0 ? r.getCenterY() + ps.dirY * (r.getHeight() / 2 - d) : ps.dirX != 0 ? r.getCenterY() : r.getMinY() + d;
			g.setColor(Color.BLACK);
			g.fill(new Ellipse2D.Double(cx - d / 2, cy - d / 2, d, d));
		}
	}

	/**
	 * Draws a text at a layout point (anchor) seen through layoutToView, in the unrotated view, so it stays
	 * readable. dirX/dirY give the layout direction the text runs to from the anchor; (0,0) centres it.
	 * The text runs along that direction once rotated: vertical directions give vertical text. A centred
	 * text is centred on the anchor, along its direction. viewDy moves the text down on the screen, whatever
	 * the rotation, to stack lines.
	 */
	protected void drawText(Graphics2D g, AffineTransform view, AffineTransform layoutToView, String text,
			double ax, double ay, int dirX, int dirY, boolean centred, double viewDy) {
		if (text == null || text.isEmpty())
			return;
		Point2D p = layoutToView.transform(new Point2D.Double(ax, ay), null);
		// Only the direction: the translation is ignored, and rotation and flip keep its length 1.
		Point2D d = layoutToView.deltaTransform(new Point2D.Double(dirX, dirY), null);
		int w = textWidth(text);
		int ascent = fontMetrics == null ? 10 : fontMetrics.getAscent();
		int descent = fontMetrics == null ? 2 : fontMetrics.getDescent();
		g.setTransform(view);
		// The offset is added in view units, before any text rotation, so it always moves the text
		// down on the screen.
		g.translate(p.getX(), p.getY() + viewDy);
		double start;
		// The direction is mostly vertical once rotated.
		if (Math.abs(d.getY()) > 0.5) {
			// vertical text, read from bottom to top
			g.rotate(-Math.PI / 2);
			// After the -90° turn, x runs up the screen. Text pointing up starts at the anchor;
			// text pointing down starts w earlier, so it ends at the anchor.
			start = d.getY() < 0 ? 0 : -w;
		} else {
			start = d.getX() >= 0 ? 0 : -w;
		}
		if (centred)
			start = -w / 2.;
		// The baseline at (ascent - descent) / 2 centres the glyphs on the anchor: ascent 10 and
		// descent 2 give 4.
		g.drawString(text, (float) start, (ascent - descent) / 2f);
		// Each call starts and ends on the view transform.
		g.setTransform(view);
	}
}
