/*
 * Draws the current microcontroller package as a pin map in a scroll viewport and lets the user
 * assign signals, labels, locks, stacking and context reservations to pins. Events reaching
 * propertyChange drive the life cycle: a project change rebuilds the context and variant menus,
 * loadPackage picks a package engine from the package name and applies any rotation and view
 * stored by loadConfig, then fitInWindow sizes the drawing. Painting scales a fixed 10000 by 10000
 * virtual canvas by drawZoom, and the package object does the drawing and hit testing. Mouse
 * handlers record the clicked pin and release point, which the signal list, label input and popup
 * menu actions read later.
 */
package com.st.microxplorer.plugins.pinoutconfig.gui;

import com.st.components.swing.Popup;
import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.ColorsManager;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.CompoundPin;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.ContextKeyEnum;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.SharedStack;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcu.TZService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugins.pinoutconfig.engine.AbstractPackage;
import com.st.microxplorer.plugins.pinoutconfig.engine.BGAPackage;
import com.st.microxplorer.plugins.pinoutconfig.engine.LGAPackage;
import com.st.microxplorer.plugins.pinoutconfig.engine.MultiPitchBGAPackage;
import com.st.microxplorer.plugins.pinoutconfig.engine.PowerPadPackage;
import com.st.microxplorer.plugins.pinoutconfig.engine.WLCSP18Package;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PinOutPanel extends JPanel implements MouseWheelListener,
		PropertyChangeListener, MxSystemChangeEvents, PinSearch {

	static final Logger log = LogManager.getLogger(PinOutPanel.class.getName());
	static final String thisClassSimpleName = PinOutPanel.class.getSimpleName();
	/**
	 * Project property keys under which saveConfig stores the rotation angle and BGA view and
	 * loadConfig reads them back; both are prefixed with the simple class name.
	 */
	static final String rotationAngleProperty_key = thisClassSimpleName + ".RotationAngle";
	static final String flipProperty_key = thisClassSimpleName + ".CurrentBGAView";
	
	/**
	 * Set by loadConfig when a stored angle or a Bottom view was found, and applied by loadPackage
	 * after it builds the package. resetFlags clears both at the start of every new or loaded
	 * project, so a previous project's view does not carry over.
	 */
	private boolean isRotateLoadedFromIOC = false;
	private boolean isFlipLoadedFromIOC = false;
	
	/**
	 * Values read by loadConfig; they are only consulted while the matching flag above is true.
	 */
	private int angleReadFromIoc;
	private String BGAViewReadFromIoc="";

	private static final long serialVersionUID = 1L;

	private static final String Menu_ZoomInCte = "Zooming in";
	private static final String Menu_ZoomOutCte = "Zooming out";
	private static final String Menu_NoZoomCte = "Best fit";
	private static final String Menu_RotateCWCte = "Rotate clockwise";
	private static final String Menu_RotateCCWCte = "Rotate counter clockwise";
	private static final String Menu_FlipHorizonCte = "Flip Horizontal";
	private static final String Menu_FlipVerticalCte = "Flip Vertical";

	private static final String ToolTips_ZoomInCte = "Zooming In";
	private static final String ToolTips_ZoomOutCte = "Zooming Out";
	private static final String ToolTips_NoZoomCte = "Best fit";
	private static final String ToolTips_RotateCWCte = "Rotate 90\u00b0 clockwise";
	private static final String ToolTips_RotateCCWCte = "Rotate 90\u00b0 counter clockwise";
	private static final String ToolTips_FlipHorizonCte = "Flip Horizontally between bottom view and top view";
	private static final String ToolTips_FlipVerticalCte = "Flip Vertically between bottom view and top view";

	private static final Icon m_clZoomInIcon = IconsList.ZoomIn.getIcon(30);
	private static final Icon m_clZoomOutIcon = IconsList.ZoomOut.getIcon(30);
	private static final Icon m_clNoZoomIcon = IconsList.NoZoom.getIcon(30);
	private static final Icon m_clRotateCWIcon = IconsList.RotateCW.getIcon(30);
	private static final Icon m_clRotateCCWIcon = IconsList.RotateCCW
			.getIcon(30);
	private static final Icon m_clFlipHorizonIcon = IconsList.FlipHorizon
			.getIcon(30);
	private static final Icon m_clFlipVerticalIcon = IconsList.FlipVertical
			.getIcon(30);

	private static final Icon BLACKPIN_ICON = IconsList.BlackPin.getIcon(15);
	private static final Icon STACKEDPIN_ICON = IconsList.StackedPin
			.getIcon(15);
	private static final Icon PADLOCKPIN_ICON = IconsList.PadLockPin
			.getIcon(15);
	private static final Icon PADFREEPIN_ICON = IconsList.PadFreePin
			.getIcon(15);	
	private static final Icon EXPAND_ICON = IconsList.Expand.getIcon(STGuiConst.resizeInt(15.));

	private JMenuItem m_clZoomInMenu;
	private JMenuItem m_clZoomOutMenu;
	private JMenuItem m_clNoZoomMenu;
	private JMenuItem m_clRotateCWMenu;
	private JMenuItem m_clRotateCCWMenu;
	private JMenuItem m_clFlipHorizonMenu;
	private JMenuItem m_clFlipVerticalMenu;

	private JButton m_clZoomInButton;
	private JButton m_clZoomOutButton;
	private JButton m_clNoZoomButton;
	private JButton m_clRotateCWButton;
	private JButton m_clRotateCCWButton;
	private JButton m_clFlipHorizonButton;
	private JButton m_clFlipVerticalButton;
	
	private JPanel nbFreeGpioPanel = null;

	private IPluginMainPanel parentPanel;

	/**
	 * Sentinel MCU and package name meaning nothing is loaded; zoom, drag and painting compare
	 * strPackName against it and do nothing while it matches.
	 */
	private final String noConfig = "No Configuration";

	private String strPackName;

	private String strMCUName;

	private AbstractPackage mcuPackage;

	/**
	 * drawZoom scales every paint and the preferred size and is kept at one decimal by round;
	 * prettyZoom records the last zoom accepted by fitInWindow.
	 */
	private double drawZoom = 1.;
	private double prettyZoom = 1.;

	/**
	 * Fixed virtual area in which the package computes its coordinates; the panel's preferred size
	 * is this area times drawZoom, so at zoom 1.5 the panel is 15000 by 15000 pixels.
	 */
	private final Dimension virtualSize = new Dimension(10000, 10000);
	/**
	 * Size of the drawn package inside the virtual area, as returned by computeCoordinates;
	 * fitting, centring, drag limits and image export all use it.
	 */
	private Dimension prettySize;

	/**
	 * False only while getPinoutImage paints into an off-screen image, so paintComponent draws
	 * with the image size instead of the virtual size.
	 */
	private boolean paintOnScreen = true;

	private SignalsListContainer changePinSignalWndContainer;
	private InputLabel enterLabel;
	private String strPinName;
	private List<String> listStrPinName;
	private FontMetrics fontMetrics;
	/**
	 * Panel coordinates of the last mouse release; the signal list and label overlays are placed
	 * there, and displayInputControl may shift the x value left when an overlay would leave the
	 * panel.
	 */
	private int xMouseRelease;
	private int yMouseRelease;
	private Popup popup;
	private boolean bWizzardMode;
	private static final String strPinDisable = "Reset_State";
	private Font font;

	private Cursor moveCursor;

	private Cursor copyCursor;

	/**
	 * Lower bound used by fitInWindow; the zoom steps themselves never go below 0.1.
	 */
	private final double MIN_ZOOM = 0.05;
	
	private final String DISPLAY_LABEL_KEY = "displaylabel";
	
	/**
	 * Most recently constructed panel, returned by getPinOutPanel and used as the invoker when
	 * popupMenu is shown.
	 */
	private static PinOutPanel cur = null;
	
	int outputImgWidth;
	int outputImgHeight;

	/**
	 * True from the start of a new or loaded project until the project change completes; the
	 * setCursor override ignores cursor changes meanwhile, so the wait cursor stays up.
	 */
	private boolean duringLoad = false;
	
	private String mainKey;
	private JCheckBox showSignalCBox;
	private JCheckBoxMenuItem showSignalCBoxMenuItem;
	private JCheckBoxMenuItem showSignalCBoxSwapMenuItem;
	private JCheckBoxMenuItem showSignalCBoxSwap_10_12MenuItem;
	private JMenu swapPins1stLevelMenu;
	
	/**
	 * The timer runs only while blinking is true; each tick sets timerTick, and the next paint
	 * stops the timer, lets the package toggle its blink state and restarts it, giving one blink
	 * step per paint.
	 */
	private Timer blinkTimer = null;
	private boolean blinking;
	boolean timerTick;
	final JPopupMenu popupMenu;
	private JMenuItem pinLockingMenu;
	private JMenuItem pinningMenu;
	private JMenuItem stackedMenu;
	private JMenuItem contextChoiceMenu;
	private JMenuItem contextTZChoiceMenu;
	private JMenuItem contextReservationMenu;
	private JMenuItem multiplePinsMenu;
	private JMenuItem setLabel;
	
	/**
	 * Pin under the last right click; every popup menu action acts on this pin, not on whatever is
	 * under the cursor when the item is chosen.
	 */
	private String popupmenuPinName;
	
	private JPanel pinoutButtonsPane;
	
	protected STScrollPane buttonsPane;
	
	/**
	 * Context name to menu entry maps, rebuilt on each project change so the right-click handler
	 * can tick the entry of the pin's current context; the radio map also holds a Free entry.
	 */
	protected HashMap<String, JRadioButtonMenuItem> contextChoiceMenuMap;
	protected HashMap<String, JCheckBoxMenuItem> contextMultiChoiceMenuMap;
	protected HashMap<String, JRadioButtonMenuItem> contextTZChoiceMenuMap;
	private ActionListener contextReservationMenuListener=null;
	
	
	/**
	 * Rotation in degrees last applied to the package; it can be negative because
	 * rotateListenerAction keeps the sign of Java's remainder, so 0 minus 90 gives -90.
	 */
	private int cur_angle=0;
	
	/**
	 * While true, fitInWindow recomputes the zoom on each viewport resize; any manual zoom clears
	 * it, and the best fit action or a project change sets it again.
	 */
	protected boolean needBestFit=true;
	
	protected FindPanel searchPane;
	
	/**
	 * Parallel lists: swap menu entry i belongs to variant i, and propertyChange relies on that
	 * order to sync the check marks.
	 */
	protected List<JCheckBoxMenuItem> listOfPinSwapMenu =new ArrayList<JCheckBoxMenuItem>();
	List<Mode> listVariants =new ArrayList<Mode>();
	
	private JViewport pinOutPanelParentViewPort;
	
	/**
	 * True when the project uses a checkbox submenu allowing several contexts per pin instead of a
	 * single radio choice.
	 */
	private boolean isMultiChoiceContextSupported = false;
	
	/**
	 * Must be called once the panel sits in its scroll viewport, so that resizing the viewport
	 * triggers fitInWindow.
	 */
	public void setParentComponentListener()
	{
		getParent().addComponentListener(new ViewPortlListener());
	}

	public AbstractPackage getPackage()
	{
		return mcuPackage;
	}
	
	public static PinOutPanel getPinOutPanel() 
	{
		return cur;
	}

	public static String getPinResetState() 
	{
		return strPinDisable;
	}
	
	public int getCurAngle()
	{
		return cur_angle;
	}
	
	public void setCurAngle(int val)
	{
		cur_angle=val;
	}
	
	public Popup getPopup()
	{
		return popup;
	}
	
	/**
	 * Sets cur first, so getPinOutPanel returns the newest instance. Nothing is drawn until
	 * propertyChange loads a package, because strPackName starts at the no configuration sentinel.
	 */
	public PinOutPanel(IPluginMainPanel parent) 
	{
		super();
		
		cur = this;
		
		setName("PinoutPanel");
		setBackground(STGraphicChart.WhiteBG.getColor());
		strMCUName = "";
		prettySize = new Dimension(100, 100);
		Font currentFont = getFont();
		font = new Font(currentFont.getFontName(), currentFont.getStyle(), currentFont.getSize());
	
		// Placeholder engine so calls made before the first project load have a package object;
		// loadPackage replaces it.
		mcuPackage = new BGAPackage();

		parentPanel = parent;
		
		// The signal list and label input are child components placed by hand in
		// displayInputControl, and both start hidden.
		changePinSignalWndContainer = new SignalsListContainer();
		add(changePinSignalWndContainer);
		enterLabel = new InputLabel();
		add(enterLabel);
		hideInputControls();
		// Status popup shown by mouseMoved while hovering a pin and hidden by most other actions.
		popup = new Popup(4000, STFonts.getFONT_XSMALL_REGULAR(),STGraphicChart.getDarkGreyBackgroundColor(), STGraphicChart.getWhiteFontColor(),STGraphicChart.getWhiteFontColor(),1);
		
		
		
		add(popup);
		popup.hidePopup();
		
		strPackName = noConfig;
		pinoutButtonsPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pinoutButtonsPane.setBackground(STGraphicChart.getWhiteBackgroundColor());
		// The listener fields used here are instance initializers further down, which Java runs
		// before this constructor body, so they are already set when the buttons and menu items
		// attach them.
		initPinoutMenuButtons();
		buttonsPane = new STScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		buttonsPane.setViewportView(pinoutButtonsPane);
		pinoutButtonsPane.setBorder(BorderFactory.createEmptyBorder(0, 0, buttonsPane.getHorizontalScrollBar().getWidth() + 2, 0));
		initMenuAndToolbar();

		PinOutMouseListener mouseListener = new PinOutMouseListener();
		addMouseListener(mouseListener);
		addMouseMotionListener(mouseListener);

		addMouseWheelListener(this);
		
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Image img;
		
		//get the move cursor
		img = IconsList.CursorMove.getImage();
		// Custom cursors for move/copy mode, with the hot spot at the image's top left corner.
		moveCursor = toolkit.createCustomCursor(img, new Point(0, 0),"MoveCursor");
		//get the copy cursor
		img = IconsList.CursorCopy.getImage();
		copyCursor = toolkit.createCustomCursor(img, new Point(0, 0),"CopyCursor");

		MxSystem.getMxSystem().addPropertyChangeListener(this);

		// The timer only sets timerTick and repaints; the blink state itself changes in
		// paintComponent.
		blinkTimer = new Timer(500, new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				timerTick = true;
				repaint();
			}
		});
		// Each popup item acts on popupmenuPinName; mouseReleased sets the visibility and text of
		// every item for each right click before showing the menu.
		setLabel = new JMenuItem("Enter User Label");
		setLabel.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {						
				enterLabel.setVisible(true);
				enterLabel.setPin(popupmenuPinName);
				repaint();
			}
		});
		
		// Toggles the pin's locked state; the right-click handler shows this item for mapped pins
		// and words it as pinning or unpinning.
		pinningMenu = new JMenuItem("Signal Pinning");
		pinningMenu.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {						
				boolean lock;
				lock = MxSystem.getMxMcu().getPin(popupmenuPinName).isLocked();
				MxSystem.getMxMcu().getPin(popupmenuPinName).setLocked(!lock);
			}
		});

		// Also toggles the locked state; it is shown instead of the pinning item for pins that
		// have no mapped signal.
		pinLockingMenu = new JMenuItem("Pin Locking");
		pinLockingMenu.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean lock;
				lock = MxSystem.getMxMcu().getPin(popupmenuPinName).isLocked();
				MxSystem.getMxMcu().getPin(popupmenuPinName).setLocked(!lock);
			}
		});
		
		// Toggles stacking; the right-click handler offers it only for pins that are not compound.
		stackedMenu = new JMenuItem("Pin Stacking");
		stackedMenu.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {						
				Pin pin;
				pin = MxSystem.getMxMcu().getPin(popupmenuPinName);
				pin.setStacked(!pin.isStacked());
			}
		});
		
		// Shown only for compound pins; displays the pin's warning, switches between standard and
		// extended usage mode, then resets the pin label.
		multiplePinsMenu = new JMenuItem("Standard Mode");
		multiplePinsMenu.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {						
				CompoundPin compoundPin;
				compoundPin = (CompoundPin)MxSystem.getMxMcu().getPin(popupmenuPinName);
				compoundPin.displayWarning();
				compoundPin.setUsageMode(!compoundPin.getUsageMode());
				compoundPin.resetLabel();
			}
		});
		
		// propertyChange makes at most one family of these usable per project: a single
		// reservation toggle for one context, radio submenus for several contexts, or a checkbox
		// submenu in multi-choice mode.
		contextReservationMenu = new JMenuItem("Pin reservation");
		contextChoiceMenu = new JMenu("Pin reservation");
		contextChoiceMenu.setFont(STFonts.getFONT_SUBMENU());
		contextTZChoiceMenu = new JMenu("Pin Security assignment");
		contextTZChoiceMenu.setFont(STFonts.getFONT_SUBMENU());
		popupMenu = new JPopupMenu();
		popupMenu.add(setLabel);
		popupMenu.add(pinningMenu);
		popupMenu.add(pinLockingMenu);
		popupMenu.add(stackedMenu);
		popupMenu.add(contextChoiceMenu);
		popupMenu.add(contextTZChoiceMenu);
		popupMenu.add(contextReservationMenu);
		popupMenu.add(multiplePinsMenu);
		
		parentPanel.getColorsManager().addPropertyChangeListener(this);
	}

	/**
	 * Chooses the package engine from substrings of the package name and the grid from the pin
	 * count. The test order matters because names overlap: a name containing QFPN also contains
	 * QFP, and a WLCSP18 name also contains CSP. When no branch matches, mcuPackage stays null.
	 */
	public void loadPackage(String strMCU, String strPackage) {
		mcuPackage=null;
		cur_angle=0;
		if (strPackage.lastIndexOf("QFPN") != -1
				|| strPackage.lastIndexOf("QFN") != -1) 
		{
			// The pin count comes back as text; Integer.valueOf throws NumberFormatException if it
			// is not a number. A count of 48 gives 12 pins per side.
			String pinNb = AbstractPackage.getNumberOfPins(strPackage);
			int iPinNb = Integer.valueOf(pinNb);
			int xPins = iPinNb / 4;
			int yPins = iPinNb / 4;
			
			// Packages with a power pad get their own engine; the true passed to setPackage is the
			// bPinInside flag, used only for QFN-type names.
			if(MxSystem.getMxMcu().hasAPowerPad()==true)
			{
				mcuPackage = new PowerPadPackage();
			}
			else
			{
				mcuPackage = new com.st.microxplorer.plugins.pinoutconfig.engine.Package();
			}

			setPackage(strMCU, strPackage, xPins, yPins,true);
			setWizzardMode(bWizzardMode);
		} else if (strPackage.lastIndexOf("QFP") != -1) { 
			String pinNb = AbstractPackage.getNumberOfPins(strPackage);
			int iPinNb = Integer.valueOf(pinNb);
			int xPins = iPinNb / 4;
			int yPins = iPinNb / 4;
			mcuPackage = new com.st.microxplorer.plugins.pinoutconfig.engine.Package();

			setPackage(strMCU, strPackage, xPins, yPins,false);
			setWizzardMode(bWizzardMode);
		} else if (strPackage.lastIndexOf("SO") != -1) {
			String pinNb = AbstractPackage.getNumberOfPins(strPackage);
			int iPinNb = Integer.valueOf(pinNb);
			int xPins = 0;
			int yPins = iPinNb / 2;
			mcuPackage = new com.st.microxplorer.plugins.pinoutconfig.engine.Package();
			setPackage(strMCU, strPackage, xPins, yPins,false);
			setWizzardMode(bWizzardMode);

		} else if (strPackage.lastIndexOf("WLCSP18") != -1) {
			String pinNb = AbstractPackage.getNumberOfPins(strPackage);
			int iPinNb = Integer.valueOf(pinNb);
			int xPins = (int) Math.sqrt(iPinNb);
			int yPins = xPins;			
			mcuPackage = new WLCSP18Package();
			setPackage(strMCU, strPackage, xPins, yPins,false);
			setWizzardMode(bWizzardMode);
			// A stored Bottom view flips the new package once; it runs after setPackage so the
			// package is already initialised.
			if (isFlipLoadedFromIOC && (BGAViewReadFromIoc.equals("Bottom"))) {
				((WLCSP18Package) mcuPackage).flip(true); // it will flip once ( from top to bottom only for wlcsp18)
				
			}
		} else if (strPackage.lastIndexOf("BGA") != -1 || strPackage.lastIndexOf("CSP") != -1) {
			Mcu mcu = MxSystem.getMxMcu();
			List<Pin> pins = mcu.getPins();
			boolean isMPPackage = false;
			// Any pin whose position starts with a digit marks a multi-pitch grid, so the first
			// such pin ends the scan.
			for (Pin pin : pins) {
				String pinPos = pin.getPosition();
				if (Character.isDigit(pinPos.charAt(0)) == true) {
					isMPPackage = true;
					break;
				}
			}
			String pinNb = AbstractPackage.getNumberOfPins(strPackage);
			int iPinNb = Integer.valueOf(pinNb);
			// Truncating square root: 100 pins give a 10 by 10 grid, 90 pins give 9 by 9.
			int xPins = (int) Math.sqrt(iPinNb);
			int yPins = xPins;
			if (isMPPackage) {
				mcuPackage = new MultiPitchBGAPackage();
			} else {
				mcuPackage = new BGAPackage();
			}
			setPackage(strMCU, strPackage, xPins, yPins,false);
			setWizzardMode(bWizzardMode);
			if (isFlipLoadedFromIOC && (BGAViewReadFromIoc.equals("Bottom"))) {
				((BGAPackage) mcuPackage).flip(true); //Flips once ( from top to bottom)
				
			}
		} else if (strPackage.lastIndexOf("LGA") != -1) {
			String pinNb = AbstractPackage.getNumberOfPins(strPackage);
			int iPinNb = Integer.valueOf(pinNb);
			int xPins = (int) Math.sqrt(iPinNb);
			int yPins = xPins;			
			mcuPackage = new LGAPackage();
			setPackage(strMCU, strPackage, xPins, yPins,false);
			setWizzardMode(bWizzardMode);
			if (isFlipLoadedFromIOC && (BGAViewReadFromIoc.equals("Bottom"))) {
				((LGAPackage) mcuPackage).flip(true); //Flips once ( from top to bottom)
				
			}
		}
		// Rotation is applied last, after any flip, and replaces the reset to 0 done at the top.
		if (isRotateLoadedFromIOC) {
			cur_angle = angleReadFromIoc;
			mcuPackage.setRotationAngle(cur_angle);
		}
	}
	
	public int getNumberOfPins()
	{
		return MxSystem.getMxMcu().getPinNumber();
	}
	
	public double getDrawZoom() {
		return drawZoom;
	}

	/**
	 * Switches colored drawing in the package; every loadPackage branch reapplies the stored flag,
	 * and mouseReleased opens the signal list only while it is true.
	 */
	public void setWizzardMode(boolean bSet) {
		bWizzardMode = bSet;
		mcuPackage.setColored(bSet);
		repaint();
	}

	/**
	 * Sets the sentinel names, so setPackage returns early with zoom 1; the old package object
	 * stays in place but is no longer drawn.
	 */
	public void unloadPackage() {
		setPackage(noConfig, noConfig, 0, 0,false);
		repaint();
	}

	public void addToMenuBar(JMenu clMenu) {
		clMenu.add(m_clZoomInMenu);
		clMenu.add(m_clNoZoomMenu);
		clMenu.add(m_clZoomOutMenu);
		clMenu.addSeparator();
		clMenu.add(m_clRotateCWMenu);
		clMenu.add(m_clRotateCCWMenu);
		clMenu.addSeparator();
		clMenu.add(m_clFlipHorizonMenu);
		clMenu.add(m_clFlipVerticalMenu);
	}

	public List<JMenuItem> getMenuItems() {
		List<JMenuItem> retList = new ArrayList<JMenuItem>();
		retList.add(showSignalCBoxMenuItem);
		return retList;
	}

	public void addToToolBar(List<JToolBar> listToolBar) {
		JToolBar signalToolBar = new JToolBar();
		signalToolBar.add(showSignalCBox);
		listToolBar.add(signalToolBar);
		
		JToolBar zoomToolBar = new JToolBar();

		zoomToolBar.add(m_clZoomInButton);
		zoomToolBar.add(m_clNoZoomButton);
		zoomToolBar.add(m_clZoomOutButton);
		listToolBar.add(zoomToolBar);

		JToolBar rotateToolBar = new JToolBar();
		rotateToolBar.add(m_clRotateCCWButton);
		rotateToolBar.add(m_clRotateCWButton);
		listToolBar.add(rotateToolBar);
		
		JToolBar flipToolBar = new JToolBar();
		flipToolBar.add(m_clFlipHorizonButton);
		flipToolBar.add(m_clFlipVerticalButton);
		listToolBar.add(flipToolBar);
	}

	/**
	 * Renders at zoom 1 into an RGB image 100 pixels larger than prettySize each way, so an 800 by
	 * 600 package gives a 900 by 700 image. Coordinates are recomputed for the image,
	 * paintComponent draws with paintOnScreen false, and then zoom and virtual coordinates are
	 * restored so the view on screen is unchanged.
	 */
	public RenderedImage getPinoutImage() {
		double currZoom = drawZoom;
		
		drawZoom = 1.;
		outputImgWidth = prettySize.width + 100;
		outputImgHeight = prettySize.height + 100;
		mcuPackage.computeCoordinates(outputImgWidth, outputImgHeight);
		BufferedImage bufferedImage = new BufferedImage(outputImgWidth, outputImgHeight,
				BufferedImage.TYPE_INT_RGB);

		Graphics2D g2d = bufferedImage.createGraphics();
		g2d.setBackground(STGraphicChart.WhiteBG.getColor());
		g2d.fillRect(0, 0, outputImgWidth, outputImgHeight);
		paintOnScreen = false;
		paintComponent(g2d);
		paintOnScreen = true;

		drawZoom = currZoom;
		mcuPackage.computeCoordinates(virtualSize.width, virtualSize.height);
		
		return bufferedImage;
	}

	/**
	 * Scales the virtual area linearly: 10000 + 10000 * (zoom - 1) equals 10000 * zoom, so zoom
	 * 0.5 gives 5000 and 1.2 gives 12000.
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(
				(int) (virtualSize.width + virtualSize.width * (drawZoom - 1)),
				(int) (virtualSize.height + virtualSize.height * (drawZoom - 1)));
	}

	/**
	 * Adds 0.1 and rounds to one decimal so repeated steps do not drift, turning 1.0 into 1.1. The
	 * view is then centred on the larger canvas: a preferred width of 11000 and an extent of 1000
	 * give a view x of 5000. Manual zooming turns off automatic best fit.
	 */
	public void zoomIn() {
		if (strPackName.compareTo(noConfig) == 0)
			return;
		if (isVisible()) {
			popup.hidePopup();
            hideInputControls();
			drawZoom += 0.1;
			drawZoom = round(drawZoom, 1);
			Dimension pref = getPreferredSize();
			Dimension extent = getParentViewport().getExtentSize();
			getParentViewport().setViewPosition(
					new Point((pref.width - extent.width) / 2,
							(pref.height - extent.height) / 2));
			revalidate();
			repaint();
			needBestFit=false;
		}
	}

	/**
	 * Steps down by 0.1, never below 0.1, and keeps the new zoom only if the canvas still exceeds
	 * the viewport in both directions. With a 1200 by 900 viewport, going from 0.2 to 0.1 gives a
	 * 1000 by 1000 canvas, narrower than 1200, so zoom stays at 0.2. Overlays are hidden even when
	 * the step is refused.
	 */
	public void zoomOut() {
		if (strPackName.compareTo(noConfig) == 0)
			return;
		if (isVisible() && (drawZoom > MIN_ZOOM)) {
			double oldZoom = drawZoom;
			drawZoom -= 0.1;

			drawZoom = Math.max(0.1, drawZoom);
			drawZoom = round(drawZoom, 1);
			Dimension pref = getPreferredSize();
			Dimension extent = getParentViewport().getExtentSize();
			popup.hidePopup();
			hideInputControls();
			if (extent.width < pref.width && extent.height < pref.height) {
				getParentViewport()
						.setViewPosition(
								new Point((pref.width - extent.width) / 2,
										(pref.height - extent.height) / 2));
				revalidate();
				repaint();
				needBestFit=false;
			} else {
				drawZoom = oldZoom;
			}				
		}
	}

	/**
	 * Acts only while needBestFit is true. The zoom is the smaller of the height and width ratios
	 * between viewport and prettySize, floored to one decimal: ratios 0.876 and 1.2 give 0.8.
	 * Rounding to three places first turns values such as 8.9999999 into 9 before the floor. The
	 * result is kept only if the canvas still exceeds the viewport both ways; either way the view
	 * is recentred.
	 */
	public void fitInWindow() {
		if (strPackName.compareTo(noConfig) == 0) {
			drawZoom = 1.;
			return;
		}
		
		
		if (needBestFit==false) {
			return;
		}
		
		popup.hidePopup();
		hideInputControls();

		double oldZoom = drawZoom;
		JViewport viewport = getParentViewport();
		Dimension extent;
		
		// Any exception while reading the extent, such as when the panel has no parent viewport,
		// ends the fit with nothing changed.
		try {
			extent = viewport.getExtentSize();
		} catch (Exception e) {
			return;
		}

		// A 0 by 0 extent means the viewport has not been laid out yet, so the fit is retried
		// later on the event thread, and errors in that retry are ignored.
		if (extent.height == 0 && extent.width == 0) {
			SwingUtilities.invokeLater(  
				      new Runnable(){  
				         @Override
						public void run(){ 
				        	 try
				        	 {
				        		 fitInWindow();
				        	 }
				        	 catch(Exception e)
				        	 {
				        	 } 
				         } 
				      });  	
			
			return;
		}
		
		double computedZoom = Math.min((double) extent.height
				/ prettySize.height, (double) extent.width
				/ prettySize.width);
		computedZoom = Math.floor(round(computedZoom * (10.), 3)) / 10.;
		
		drawZoom = Math.max(computedZoom, MIN_ZOOM);
		Dimension pref = getPreferredSize();
		if ((extent.width < pref.width)&&(extent.height < pref.height)) {
			
			if (log.isDebugEnabled())
				log.debug("fitInWindow Computed Zoom: " + computedZoom);
			prettyZoom = computedZoom;
			centerDisplay();
		} else {
			drawZoom = oldZoom;
			centerDisplay();
		}
		
	}

	/**
	 * Only unit scrolling zooms; each notch of positive rotation lowers the zoom by 0.1, floored
	 * at 0.1. To keep the visible point steady, the view moves by half of the size change, so
	 * growing from 10000 to 11000 pixels shifts it by 500. If the canvas would no longer exceed
	 * the viewport both ways, the old zoom is kept.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			if (strPackName.compareTo(noConfig) == 0)
				return;
			popup.hidePopup();
            hideInputControls();
			double oldZoom = drawZoom;
			Point oldPos = getParentViewport().getViewPosition();
			Dimension oldPref = getPreferredSize();
			drawZoom -= 0.1 * e.getWheelRotation();

			drawZoom = Math.max(0.1, drawZoom);
			drawZoom = round(drawZoom, 1);
			if (drawZoom >= MIN_ZOOM) {
				Dimension pref = getPreferredSize();

				Dimension extent = getParentViewport().getExtentSize();

				if ((extent.width < pref.width) && (extent.height < pref.height)) {
					
					revalidate();
					repaint();
					
					getParentViewport()
							.setViewPosition(
									new Point(oldPos.x
											+ (pref.width - oldPref.width) / 2,
											oldPos.y
											+ (pref.height - oldPref.height)
											/ 2));
					needBestFit=false;
				} else {
					drawZoom = oldZoom;
				}
			} else {
				drawZoom = MIN_ZOOM;
			}
			if (log.isDebugEnabled())
				log.debug("Zoom: " + drawZoom);
		}
	}

	/**
	 * Recentres on every visibility change, so a panel that is shown starts centred.
	 */
	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		centerDisplay();
	}

	/**
	 * Adds one checkbox per RT-group context; the client property keeps the menu open after each
	 * click so several contexts can be ticked. contextMultiChoiceMenuMap must already exist, which
	 * propertyChange ensures before calling. Each toggle adds or removes the context on the
	 * right-clicked pin, then records the pin in the TZService as secure or not according to the
	 * toggled context.
	 */
	public void createMultiContextMenu()
	{
		contextChoiceMenu.setVisible(true);
		
		for (Context lContext : MxSystem.getMxMcu().getContexts()) {
			if(!lContext.getGroupShortName().equals(ContextKeyEnum.GroupShortNameRT.key())) {
				continue;
			}
			JCheckBoxMenuItem checkboxCtxt = new JCheckBoxMenuItem(lContext.getLongName());
			checkboxCtxt.setName(lContext.getName());
			checkboxCtxt.putClientProperty("CheckBoxMenuItem.doNotCloseOnMouseClick", Boolean.TRUE);
			contextChoiceMenu.add(checkboxCtxt);
			contextMultiChoiceMenuMap.put(lContext.getName(),checkboxCtxt);
			
			checkboxCtxt.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					JCheckBoxMenuItem checkBox = (JCheckBoxMenuItem) e.getSource();
					String ctxtName =  checkBox.getName();
					Context lContext = MxSystem.getMxMcu().getContext(ctxtName);
					Pin pinCtxt = MxSystem.getMxMcu().getPin(popupmenuPinName);
					if(checkBox.isSelected()) {
						pinCtxt.addContext(lContext);
					}
					else {
						pinCtxt.removeContext(lContext);
					}
					// Update the TZService for the multi-context choice
					TZService tzService= MxSystem.getMxMcu().getTZService();
					if(tzService!=null) {
						if (lContext.isSecure()) {
							tzService.addSecureResource(pinCtxt.getName(), true);

						} else {
							tzService.addSecureResource(pinCtxt.getName(), false);
						}
					}
				}	
			});
		}		
	}	
	
	/**
	 * Dispatches on event source and name; several names belong to more than one group below, so
	 * one event can refresh both the search combo box and the drawing. Whatever the event, the
	 * label checkbox ends up enabled only when at least one pin is mapped.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) 
	{
		if (log.isDebugEnabled())
			log.debug("Start propertyChange PinoutPanel : " + evt.getPropertyName());

		if ((evt.getSource() instanceof Mcu)
				|| (evt.getSource() instanceof MxSystem)) 
		{
			// The wait cursor is set before duringLoad, so the setCursor override lets it through
			// and then holds it until the project change completes. resetFlags drops rotation and
			// view state from the previous project.
			if (evt.getPropertyName().equals("EventMxSystemStartNewProject")
					|| evt.getPropertyName().equals("EventMxSystemStartLoadProject")) {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				duringLoad = true;
				resetFlags();
			}

			if (evt.getPropertyName().equals("EventMxSystemLoadProjectFail")) {
				duringLoad = false;
			}

			// Rebuilds everything that depends on the MCU: context menus, label preference,
			// variant swap menu and package engine, then fits the drawing and enables the buttons.
			if (evt.getPropertyName().equals("EventMxSystemChangeProject")) 
			{
				contextTZChoiceMenu.removeAll();
				contextTZChoiceMenu.setVisible(false);
				contextChoiceMenu.removeAll();
				contextChoiceMenu.setVisible(false);
				contextReservationMenu.removeAll();
				contextReservationMenu.setVisible(false);
				// New maps for each project, so entries for contexts of an earlier MCU cannot be
				// found.
				contextChoiceMenuMap = new HashMap<String, JRadioButtonMenuItem>();
				contextTZChoiceMenuMap = new HashMap<String, JRadioButtonMenuItem>();
				contextMultiChoiceMenuMap = new HashMap<String, JCheckBoxMenuItem>();
				IP gpioIp = MxSystem.getMxMcu().getIP("GPIO");
				// Multi-choice mode needs a multi-context MCU whose GPIO IP has a context split
				// without initializer; a missing GPIO IP or context data leaves ipCtxSplit null
				// and falls back to the radio or single-item menus.
				ContextAllowed.ContextSplit ipCtxSplit =null;
				if(gpioIp!=null) {
					ContextAllowed ctxIP=gpioIp.getContextAllowed();
					if(ctxIP!=null) {
						ipCtxSplit =ctxIP.getSplitContainingIP();
					}
				}
				isMultiChoiceContextSupported = false;

				if (CodeGenerator.isMCUMultiContext() && ipCtxSplit!=null && ipCtxSplit.isWithoutInitializer())
				{
					isMultiChoiceContextSupported = true;
					createMultiContextMenu();
				}
				else if (MxSystem.getMxMcu().getContexts().size() > 1)
				{
					contextChoiceMenu.setVisible(true);
					ButtonGroup groupContext = new ButtonGroup(); 
					ButtonGroup groupTZContext = new ButtonGroup(); 
					
					// Free clears the pin's assigned context and, when a TZService exists, marks
					// the pin secure in it.
					JRadioButtonMenuItem rdFree = new JRadioButtonMenuItem("Free");
					rdFree.addActionListener(new ActionListener() {	
						@Override
						public void actionPerformed(ActionEvent e) {
							
							Pin pinCtxt = MxSystem.getMxMcu().getPin(popupmenuPinName);
							pinCtxt.setAssignedContext(null);
							// Update the TZService for the context choice
							TZService tzService= MxSystem.getMxMcu().getTZService();
							if(tzService!=null) {
								tzService.addSecureResource(pinCtxt.getName(), true);
							}
						}			
					});
					groupContext.add(rdFree);
					contextChoiceMenu.add(rdFree);
					contextChoiceMenuMap.put("Free", rdFree);
					
					for (Context lContext : MxSystem.getMxMcu().getContexts()) 
					{ 
						// Only RT-group contexts get entries, so the maps hold no key for contexts
						// of other groups.
						if(!lContext.getGroupShortName().equals(ContextKeyEnum.GroupShortNameRT.key())) {
							continue;
						}
						JRadioButtonMenuItem radioCtxt = new JRadioButtonMenuItem(lContext.getLongName());
						radioCtxt.setName(lContext.getName());
						groupContext.add(radioCtxt);
						contextChoiceMenu.add(radioCtxt);
						contextChoiceMenuMap.put(lContext.getName(),radioCtxt);	
						
						radioCtxt.addActionListener(new ActionListener() {	
							@Override
							public void actionPerformed(ActionEvent e) {
								
								String ctxtName =  ((JRadioButtonMenuItem)e.getSource()).getName();
								Context lContext = MxSystem.getMxMcu().getContext(ctxtName);
								Pin pinCtxt = MxSystem.getMxMcu().getPin(popupmenuPinName);
								pinCtxt.setAssignedContext(lContext);
								// Update the TZService for the context choice
								TZService tzService= MxSystem.getMxMcu().getTZService();
								if(tzService!=null) {
									if (lContext.isSecure()) {
										tzService.addSecureResource(pinCtxt.getName(), true);

									} else {
										tzService.addSecureResource(pinCtxt.getName(), false);
									}
								}
							}			
						});	
						// Contexts available for TZ also get an entry in the security submenu, in
						// its own button group; choosing it assigns the context without touching
						// the TZService.
						if(lContext.isTZAvailable()) {
							JRadioButtonMenuItem radioTZCtxt = new JRadioButtonMenuItem(lContext.getLongName());
							radioTZCtxt.setName(lContext.getName());
							contextTZChoiceMenu.add(radioTZCtxt);
							groupTZContext.add(radioTZCtxt);
							contextTZChoiceMenuMap.put(lContext.getName(),radioTZCtxt);	

							radioTZCtxt.addActionListener(new ActionListener() {	
								@Override
								public void actionPerformed(ActionEvent e) {
									
									String ctxtName =  ((JRadioButtonMenuItem)e.getSource()).getName();
									Context lContext = MxSystem.getMxMcu().getContext(ctxtName);
									Pin pinCtxt = MxSystem.getMxMcu().getPin(popupmenuPinName);
									pinCtxt.setAssignedContext(lContext);
								}			
							});
						}
					}
				} else {		
				
					// With a single context the item toggles the pin between that context and
					// none. The listener is created once and kept, since the same menu item
					// survives project changes and adding a second listener would run the toggle
					// twice.
					contextReservationMenu.setVisible(true);
					if (contextReservationMenuListener == null) 
					{
						contextReservationMenuListener = new ActionListener() {	
							@Override
							public void actionPerformed(ActionEvent e) 
							{
								Context lContext = MxSystem.getMxMcu().getContexts().get(0);
								Pin pinCtxt = MxSystem.getMxMcu().getPin(popupmenuPinName);
								if(pinCtxt.getAssignedContext() == null) 
								{
									pinCtxt.setAssignedContext(lContext);
								} else {
									pinCtxt.setAssignedContext(null); 
								}
							}
						};
						contextReservationMenu.addActionListener(contextReservationMenuListener);
					}
				}
				
				// The old package is dropped before the label preference and variant menus are
				// read; the label choice goes to the new package once loadPackage has built it.
				unloadPackage();
				// Defaults to true when the preference was never written; it is read again here
				// with the key set through setPrefKey, and both label controls are synced to it.
				boolean isLabelUsed = Boolean.valueOf(ToolPreferences.getPreferencesAccessor().readString(mainKey + "." + DISPLAY_LABEL_KEY,"true"));

				showSignalCBox.setSelected(isLabelUsed);
				showSignalCBoxMenuItem.setSelected(isLabelUsed);

				listVariants.clear();
				listVariants.addAll(MxSystem.getMxMcu().getVariants());
				listOfPinSwapMenu.clear();
				swapPins1stLevelMenu.removeAll();
				swapPins1stLevelMenu.setVisible(false);
				// One checkbox per variant, named by its internal name so
				// ShowSignalSwapActionListener can pass that name to synchroVariant; the swap menu
				// stays hidden when there are no variants.
				for (Mode m : listVariants) {
					JCheckBoxMenuItem pinSwapMenu = new JCheckBoxMenuItem(m.getName());
					pinSwapMenu.setVisible(true);
					pinSwapMenu.setName(m.getInternalName());
					pinSwapMenu.setSelected(m.isSet());
					pinSwapMenu.addActionListener(new ShowSignalSwapActionListener());
					listOfPinSwapMenu.add(pinSwapMenu);
					swapPins1stLevelMenu.setVisible(true);
					swapPins1stLevelMenu.add(pinSwapMenu);			
				}
				
				// setDisplayLabel must come after loadPackage, since loadPackage replaces
				// mcuPackage and the label choice is held by the package.
				loadPackage(MxSystem.getMxMcu().getName(), MxSystem.getMxMcu().getPackage());
				setDisplayLabel(isLabelUsed);

				refreshPinout();	
				
				// A project change always re-enables best fit, overriding any earlier manual zoom.
				needBestFit=true;
				fitInWindow();		
				updatePinoutButtonsBar(true);
				duringLoad = false;
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				
				searchPane.init();
				searchPane.updateComboBox();
			}

			if (evt.getPropertyName().equals("EventMxSystemCloseProject")) {
				unloadPackage();
				updatePinoutButtonsBar(false);
			}
			
			if (evt.getPropertyName().equals("EventMcuDisableAllPeripherals")
					|| evt.getPropertyName().equals("EventMcuChangeMode")
					|| evt.getPropertyName().equals("EventMcuChangePin")
					|| evt.getPropertyName().equals("EventMxSystemImportProject")
					|| evt.getPropertyName().equals("EventMcuSetPinTag") 
					|| evt.getPropertyName().equals("EventMcuSetPinLabel")
					|| evt.getPropertyName().equals("EventMcuRestorePinOut"))
			{
				searchPane.updateComboBox();
			}	
			
			if (evt.getPropertyName().equals("EventMcuDisableAllPeripherals")
					|| evt.getPropertyName().equals("EventMcuContextChange")
					|| evt.getPropertyName().equals("EventMcuChangeMode")
					|| evt.getPropertyName().equals("EventMcuRestorePinOut")
					|| evt.getPropertyName().equals("EventMcuChangePin") 
					|| evt.getPropertyName().equals("EventMcuLockPin")
					|| evt.getPropertyName().equals("EventMcuStackPin") 
					|| evt.getPropertyName().equals("EventMcuChangeKeepUser")
					|| evt.getPropertyName().equals("EventMxSystemImportProject")) 				
			{
				refreshPinout();
				// Pairs each swap menu entry with the variant at the same index and refreshes its
				// check mark from the model.
				for (JCheckBoxMenuItem m : listOfPinSwapMenu) {
					Mode mod = listVariants.get(listOfPinSwapMenu.indexOf(m));
					m.setSelected(mod.isSet());
				}
			}

			if (evt.getPropertyName().equals("EventMcuVariantChanged"))
			{
				// A variant change can alter the set of outer pins, so the pins and prettySize are
				// recomputed before the repaint.
				mcuPackage.setPinOut(MxSystem.getMxMcu().getOuterPins());
				prettySize = mcuPackage.computeCoordinates(virtualSize.width, virtualSize.height);
				refreshPinout();
			}

		} else if (evt.getSource() instanceof ColorsManager) {
			if (evt.getPropertyName().equals("SharedColors")) 
			{
				refreshPinout();
			}
		}
		
		showSignalCBox.setEnabled(
				!MxSystem.getMxMcu().getMappedPins().isEmpty());
		
		if (log.isDebugEnabled())
			log.debug("End propertyChange PinoutPanel : " + evt.getPropertyName());
	}

	/**
	 * Hides both overlays and discards the signal lists, so the next opening rebuilds them for the
	 * new pin.
	 */
	private void hideInputControls() {
		changePinSignalWndContainer.setVisible(false);
		enterLabel.setVisible(false);
		changePinSignalWndContainer.clearListPanel();
	}
	
	/**
	 * Creates the seven view buttons; the same listener objects are shared with the menu items
	 * from initMenuAndToolbar, so a button and its menu item do the same thing.
	 */
	private void initPinoutButtons() 
	{
		m_clZoomInButton = new JButton(m_clZoomInIcon); 
		m_clZoomInButton.setToolTipText(ToolTips_ZoomInCte);
		m_clZoomInButton.addActionListener(clZoomInListener);
		
		m_clNoZoomButton = new JButton(m_clNoZoomIcon); 
		m_clNoZoomButton.setToolTipText(ToolTips_NoZoomCte);
		m_clNoZoomButton.addActionListener(clNoZoomListener);
		
		m_clZoomOutButton= new JButton(m_clZoomOutIcon); 
		m_clZoomOutButton.setToolTipText(ToolTips_ZoomOutCte);
		m_clZoomOutButton.addActionListener(clZoomOutListener);

		m_clRotateCWButton= new JButton(m_clRotateCWIcon); 
		m_clRotateCWButton.setToolTipText(ToolTips_RotateCWCte);
		m_clRotateCWButton.addActionListener(clRotateClockWiseListener);
		m_clRotateCWButton.setName("Rotate90CW");

		m_clRotateCCWButton= new JButton(m_clRotateCCWIcon); 
		m_clRotateCCWButton.setToolTipText(ToolTips_RotateCCWCte);
		m_clRotateCCWButton.addActionListener(clRotateCounterClockWiseListener);
		m_clRotateCCWButton.setName("Rotate90CCW");
		
		m_clFlipHorizonButton= new JButton(m_clFlipHorizonIcon); 
		m_clFlipHorizonButton.setToolTipText(ToolTips_FlipHorizonCte);
		m_clFlipHorizonButton.addActionListener(clFlipHorizonListener);
		m_clFlipHorizonButton.setName("Flip Horizontal");
		
		m_clFlipVerticalButton= new JButton(m_clFlipVerticalIcon); 
		m_clFlipVerticalButton.setToolTipText(ToolTips_FlipVerticalCte);
		m_clFlipVerticalButton.addActionListener(clFlipVerticalListener);
		m_clFlipVerticalButton.setName("Flip Vertical");
	}
	
	/**
	 * The search panel takes this panel as its PinSearch target and sits at the end of the button
	 * row; refreshPinout later appends the unused GPIO badge after it.
	 */
	private void initPinoutMenuButtons() {  
		initPinoutButtons();
		pinoutButtonsPane.add(m_clZoomInButton);
		pinoutButtonsPane.add(m_clNoZoomButton);
		pinoutButtonsPane.add(m_clZoomOutButton);
		pinoutButtonsPane.add(m_clRotateCWButton);
		pinoutButtonsPane.add(m_clRotateCCWButton);
		pinoutButtonsPane.add(m_clFlipHorizonButton);
		pinoutButtonsPane.add(m_clFlipVerticalButton);
		
		searchPane = new FindPanel(this);
		setBackground(STGraphicChart.getWhiteBackgroundColor());
		pinoutButtonsPane.add(searchPane);
	}
	
	public STScrollPane getButtonsPane() {
		return buttonsPane;
	}

	private void initMenuAndToolbar() 
	{		
		m_clFlipHorizonMenu = new JMenuItem(Menu_FlipHorizonCte,m_clFlipHorizonIcon);
		m_clFlipHorizonMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.ALT_DOWN_MASK));
		m_clFlipHorizonMenu.setToolTipText(ToolTips_FlipHorizonCte);
		m_clFlipHorizonMenu.addActionListener(clFlipHorizonListener);
		
		m_clFlipVerticalMenu = new JMenuItem(Menu_FlipVerticalCte,m_clFlipVerticalIcon);
		m_clFlipVerticalMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.ALT_DOWN_MASK));
		m_clFlipVerticalMenu.setToolTipText(ToolTips_FlipVerticalCte);
		m_clFlipVerticalMenu.addActionListener(clFlipVerticalListener);
		
		m_clRotateCWMenu = new JMenuItem(Menu_RotateCWCte,m_clRotateCWIcon);
		m_clRotateCWMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
		m_clRotateCWMenu.setToolTipText(ToolTips_RotateCWCte);
		m_clRotateCWMenu.addActionListener(clRotateClockWiseListener);
		
		m_clRotateCCWMenu = new JMenuItem(Menu_RotateCCWCte,m_clRotateCCWIcon);
		m_clRotateCCWMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK));
		m_clRotateCCWMenu.setToolTipText(ToolTips_RotateCCWCte);
		m_clRotateCCWMenu.addActionListener(clRotateCounterClockWiseListener);
		
		m_clZoomInMenu = new JMenuItem(Menu_ZoomInCte, m_clZoomInIcon);
		m_clZoomInMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.ALT_DOWN_MASK));
		m_clZoomInMenu.setToolTipText(ToolTips_ZoomInCte);
		m_clZoomInMenu.addActionListener(clZoomInListener);

		m_clNoZoomMenu = new JMenuItem(Menu_NoZoomCte, m_clNoZoomIcon);
		m_clNoZoomMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.ALT_DOWN_MASK));
		m_clNoZoomMenu.setToolTipText(ToolTips_NoZoomCte);
		m_clNoZoomMenu.addActionListener(clNoZoomListener);
		
		m_clZoomOutMenu = new JMenuItem(Menu_ZoomOutCte, m_clZoomOutIcon);
		m_clZoomOutMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.ALT_DOWN_MASK));
		m_clZoomOutMenu.setToolTipText(ToolTips_ZoomOutCte);
		m_clZoomOutMenu.addActionListener(clZoomOutListener);
		
		showSignalCBox = new JCheckBox("Show User Label ");
		showSignalCBox.setToolTipText("Show User Label instead of Signal");
		boolean state = Boolean.valueOf(ToolPreferences.getPreferencesAccessor().readString(mainKey + "." + DISPLAY_LABEL_KEY,"true"));
		showSignalCBox.setSelected(state);	
		showSignalCBox.addActionListener(new ShowUserLabelActionListener());

		showSignalCBoxMenuItem = new JCheckBoxMenuItem("Show User Label ");
		showSignalCBoxMenuItem.setToolTipText("Show User Label instead of Signal");
		showSignalCBoxMenuItem.setSelected(state);	
		showSignalCBoxMenuItem.addActionListener(new ShowUserLabelActionListener());
		
	    swapPins1stLevelMenu= new JMenu("Swap pins");
	}

	/**
	 * Enables the zoom and rotate items and buttons together; the flip controls are always
	 * disabled first and re-enabled only for a BGAPackage, since flipListenerAction casts to that
	 * type.
	 */
	private void updateMenuAndToolBar(boolean bEnable) {
		
		m_clZoomInMenu.setEnabled(bEnable);	
		m_clZoomInButton.setEnabled(bEnable);
		m_clNoZoomMenu.setEnabled(bEnable);
		m_clNoZoomButton.setEnabled(bEnable);
		m_clZoomOutMenu.setEnabled(bEnable);
		m_clZoomOutButton.setEnabled(bEnable);
		m_clRotateCWMenu.setEnabled(bEnable);
		m_clRotateCCWMenu.setEnabled(bEnable);
		m_clRotateCWButton.setEnabled(bEnable);
		m_clRotateCCWButton.setEnabled(bEnable);
		
		m_clFlipHorizonMenu.setEnabled(false);
		m_clFlipVerticalMenu.setEnabled(false);
		m_clFlipHorizonButton.setEnabled(false);
		m_clFlipVerticalButton.setEnabled(false);
		if(bEnable==true)
		{
			//flip(View) is possible only for BGA packages
			if (mcuPackage != null && (mcuPackage instanceof BGAPackage) ) {
				m_clFlipHorizonMenu.setEnabled(true);
				m_clFlipVerticalMenu.setEnabled(true);
				m_clFlipHorizonButton.setEnabled(true);
				m_clFlipVerticalButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * Same rule as updateMenuAndToolBar, applied to the button row only.
	 */
	private void updatePinoutButtonsBar(boolean bEnable)
	{
		m_clZoomInButton.setEnabled(bEnable);
		m_clNoZoomButton.setEnabled(bEnable);
		m_clZoomOutButton.setEnabled(bEnable);
		m_clRotateCWButton.setEnabled(bEnable);
		m_clRotateCCWButton.setEnabled(bEnable);
		
		m_clFlipHorizonButton.setEnabled(false);
		m_clFlipVerticalButton.setEnabled(false);
		if(bEnable==true)
		{
			//flip(View) is possible only for BGA packages
			if (mcuPackage != null && (mcuPackage instanceof BGAPackage) ) {
				m_clFlipHorizonButton.setEnabled(true);
				m_clFlipVerticalButton.setEnabled(true);
			}
		}
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (!isVisible())
			return;
		
		// Consumes a timer tick: the timer stops, the package advances its blink state, and the
		// timer restarts at the end only if blinking is still on, so there is at most one blink
		// step per half second.
		if (timerTick) {
			blinkTimer.stop();
			timerTick = false;
			mcuPackage.timerTick();
		}
		Graphics2D g2d = (Graphics2D) g;
		g2d.setFont(font);
		if (fontMetrics == null)
			fontMetrics = g2d.getFontMetrics();
		
		AffineTransform aTOld = g2d.getTransform();
		g2d.scale(drawZoom, drawZoom);
		// The package gets the same zoom so that its hit tests and sizes match what is drawn.
		mcuPackage.setScaleFactor(drawZoom);


		if (strPackName.compareTo(noConfig) != 0) {
			// Exported images use the image size set in getPinoutImage instead of the virtual
			// area.
			if (paintOnScreen) {
				mcuPackage.draw(g2d, virtualSize.width, virtualSize.height);
			} else {
				mcuPackage.draw(g2d, outputImgWidth, outputImgHeight);
			}
		}
		
		// The transform is restored before the overlays are placed, because they use unscaled
		// panel coordinates taken from the mouse release.
		g2d.setTransform(aTOld);
		if (changePinSignalWndContainer.isVisible())
		{			
			displayInputControl(changePinSignalWndContainer);		
		}

		if (enterLabel.isVisible())
		{			
			displayInputControl(enterLabel);		
		}

		
		if (blinking) {
			blinkTimer.start();
		}
	}
	/**
	 * Places an overlay at the last release point, moving it above or left of the pointer when it
	 * would run past the visible part of the viewport. With the view starting at y 0 and 600 high,
	 * a release at y 500 and a 200 high panel, 700 exceeds 600 and 200 fits above, so the top goes
	 * to 300.
	 */
	private void displayInputControl(JPanel panel)
	{
		Rectangle pinoutRect = getBounds();
		// This first check is against the whole panel and changes xMouseRelease itself, so the
		// shift also applies to later placements.
		if (xMouseRelease + panel.getWidth() > pinoutRect.width) {
			xMouseRelease -= (panel.getWidth());
		}
		
		JViewport viewport = getParentViewport();
		Dimension vportSize = viewport.getExtentSize();
		Point posView = viewport.getViewPosition();
		
		int posX=xMouseRelease;
		int posY=yMouseRelease;
		int panelHeight = panel.getHeight();

		//Change the Y-axis of displayed List only in-case of less space available on viewport
		if ((yMouseRelease + panelHeight > posView.y + vportSize.height)
				&& (panelHeight < yMouseRelease - posView.y)) {
			posY= (yMouseRelease - panelHeight);
		}
	
		//Change the X-axis of displayed List only in-case of less space available on viewport
		if (xMouseRelease + panel.getWidth() > posView.x + vportSize.width) {
			posX= xMouseRelease - panel.getWidth();
		}
		
		Rectangle siglistRect = panel.getBounds();
		siglistRect.setLocation(posX, posY);
		panel.getWidth();
		panel.setBounds(siglistRect);
		
		// Each signal list then fits its list width and re-centres its pin label within the final
		// bounds.
		if(panel instanceof SignalsListContainer)
		{
			for (SignalsList IndividualSigList :((SignalsListContainer)panel).listePanel)
			{	
				IndividualSigList.adjustSize();
			}	

		}
		panel.repaint();
	}
	/**
	 * Replaces the unused GPIO badge, which shows for example 12 / 50 for 12 free GPIOs out of 50,
	 * and adds it only while the LPBAM ribbon is not selected; overlays and the popup are then
	 * closed.
	 */
	private void refreshPinout() {
		if (nbFreeGpioPanel!=null){
			pinoutButtonsPane.remove(nbFreeGpioPanel);
		}		
		nbFreeGpioPanel = new JPanel((new FlowLayout(FlowLayout.RIGHT)));	
		nbFreeGpioPanel.setBorder((BorderFactory.createLineBorder(STGraphicChart.LightBlue.getColor())));
		Mcu mcu = MxSystem.getMxMcu();
		JLabel jNbUnusedGPIO = new JLabel("Unused GPIOs: ");
		jNbUnusedGPIO.setFont(STFonts.getFONT_MEDIUM_BOLD());
		jNbUnusedGPIO.setForeground(STGraphicChart.Black.getColor());
    	JLabel jfreeGPIO  = new JLabel(" " + mcu.getFreeGPIO() + " / " + mcu.getAllGPIOCount() + " ");
    	jfreeGPIO.setBorder((BorderFactory.createLineBorder(STGraphicChart.DarkGray.getColor())));
    	jfreeGPIO.setFont(STFonts.getFONT_MEDIUM_BOLD());
		nbFreeGpioPanel.add(jNbUnusedGPIO);			
		nbFreeGpioPanel.add(jfreeGPIO);
		
		Boolean isLpbamSelected = MicroXplorer.getIMainFrame().getMainPanel().isLPBAMRibbonBarSelected();

		if(!isLpbamSelected)
		{
			pinoutButtonsPane.add(nbFreeGpioPanel ,BorderLayout.PAGE_START);
		}
		
		log.debug("Unused GPIOs: " + mcu.getFreeGPIO());
		hideInputControls();
		popup.hidePopup();
		repaint();
	}

	/**
	 * prettySize multiplied by the zoom, so a width of 800 at zoom 1.5 gives 1200.
	 */
	private Dimension getPrettySize() {
		return new Dimension(
				(int) (prettySize.width + prettySize.width * (drawZoom - 1)),
				(int) (prettySize.height + prettySize.height * (drawZoom - 1)));
	}

	/**
	 * Core size reported by the package, scaled by the zoom the same way; mouseDragged uses it to
	 * limit panning.
	 */
	private Dimension getMcuCoreSize() {
		Dimension dimCore = mcuPackage.getMcuCoreSize();
		return new Dimension((int) (dimCore.width + dimCore.width * (drawZoom - 1)), 
				(int) (dimCore.height + dimCore.height * (drawZoom - 1)));
	}

	/**
	 * Returns null when the parent is not a JViewport; centerDisplay and mouseDragged check for
	 * that.
	 */
	public JViewport getParentViewport() {
		JViewport viewport = null;
		JComponent parent = (JComponent) getParent();
		if (parent instanceof JViewport) {
			viewport = (JViewport) parent;
		}
		return viewport;
	}

	/**
	 * Centres the view on the canvas and shifts it vertically by half the difference between
	 * package height and width. With a 10000 square canvas and a 1000 by 800 extent, a package 600
	 * wide and 800 high gives a view at 4500, 4700, and one 800 wide and 600 high gives 4500,
	 * 4500. Without a viewport nothing happens; the result is always true.
	 */
	private boolean centerDisplay() {
		JViewport viewport = getParentViewport();
		if (viewport != null) {
			Dimension pref = getPreferredSize();
			Dimension extent = viewport.getExtentSize();
			Dimension pkg = getPrettySize();
			
			if (pkg.height>pkg.width) {
				viewport.setViewPosition(new Point((pref.width - extent.width)/2,
						(pref.height - extent.height + (pkg.height-pkg.width))/2));
			} else {
				viewport.setViewPosition(new Point((pref.width - extent.width)/2,
						(pref.height - extent.height - (pkg.width-pkg.height))/2));
			}
			repaint();
			revalidate();
		}
		return true;
	}
 
	/**
	 * Goes through the decimal string of the double so binary noise disappears, turning
	 * 1.2000000000000002 into 1.2; HALF_DOWN rounds an exact half toward zero, so 0.15 gives 0.1.
	 */
	private double round(double d, int decimalPlace) {
		BigDecimal bd = new BigDecimal(Double.toString(d));
		bd = bd.setScale(decimalPlace, RoundingMode.HALF_DOWN);
		return bd.doubleValue();
	}
	
	/**
	 * The no configuration pair only records the names and resets zoom to 1, leaving the package
	 * untouched. Otherwise the package gets its grid and inside-pin flag and, when a parent panel
	 * exists, font metrics, colors, the outer pins and its coordinates in the virtual area, which
	 * yield prettySize.
	 */
	private void setPackage(String McuName, String packageName, int iNbPinOnX,int iNbPinOnY,boolean bPinInside) {
		log.info("setPackage("+McuName+","+packageName+")");
		hideInputControls();


		strMCUName = McuName;
		strPackName = packageName;
		if (McuName.compareTo(noConfig) == 0 && packageName.compareTo(noConfig) == 0) {
			drawZoom = 1.;
			return;
		}
		mcuPackage.init(McuName,packageName,iNbPinOnX, iNbPinOnY,bPinInside);
		if (parentPanel != null) {

			mcuPackage.initGraphics(getFontMetrics(font), parentPanel.getColorsManager());
			mcuPackage.setPinOut(MxSystem.getMxMcu().getOuterPins());
			prettySize = mcuPackage.computeCoordinates(virtualSize.width, virtualSize.height);
		}
	}
	
	/**
	 * Ignored while duringLoad is true, so handlers that fire during a project load cannot replace
	 * the wait cursor.
	 */
	@Override
	public void setCursor(Cursor cursor) {
		if(!duringLoad)
		{
			super.setCursor(cursor);
		}
	}
	
	/**
	 * Has no effect before any package exists.
	 */
	public void setDisplayLabel(boolean displayLabelState)
	{
		if(mcuPackage!=null)
		mcuPackage.setDisplayLabel(displayLabelState);
	}

	/**
	 * Set the key used as prefix for the pinout display preferences
	 * @param viewName
	 */
	public void setPrefKey(String viewName)
	{
		mainKey=viewName;
	}
	
	/**
	 * Clears search highlighting and blinking; startPinsSearch calls it first so an earlier search
	 * never stays highlighted.
	 */
	@Override
	public void stopPinsSearch() {
		if (mcuPackage != null) {
			mcuPackage.hideSearchPins();
		}
		blinking = false;
		if(blinkTimer != null) {
			blinkTimer.stop();
		}
		repaint();
	}

	/**
	 * Highlights the given pins and turns blinking on; the timer then starts at the end of the
	 * next paint.
	 */
	@Override
	public void startPinsSearch(List<String> pins) {
		popup.hidePopup();
		stopPinsSearch();
		mcuPackage.showSearchPins(pins);
		blinking = true;
		repaint();
	}

	/**
	 * Left drag pans the viewport. Ctrl with a left press on a pin enters move/copy mode, in which
	 * dragging cycles through alternate pin blocks and releasing over an alternate pin moves the
	 * pin's signals there. A plain left release in wizzard mode opens the signal list, and a right
	 * release shows the pin popup menu.
	 */
	public class PinOutMouseListener implements MouseListener, MouseMotionListener 
	{
		
		private boolean dragOn;
		private String pinBeingMoved;
		boolean isMapped;
		private boolean alternateShown = false;
		private boolean ctrlClicked = false;
		private int dragFromX, dragFromY;
		/**
		 * tickCount starts at 4 so that the first drag event over an alternate pin shows a block
		 * at once.
		 */
		private int nbAlternate = 0, alternateBlock = 0, tickCount = 4;
	
		@Override
		public void mouseClicked(MouseEvent e) {
		}
	
		//ctrl + click activates the move and copy mode
		@Override
		public void mousePressed(MouseEvent e) {
			// Drag origin for panning; it is set only on press, not during the drag.
			dragFromX = e.getX();
			dragFromY = e.getY();
			mcuPackage.setScaleFactor(drawZoom);
			double pt[] = mcuPackage.mouseCoordToDrawingCoord(dragFromX, dragFromY);
			int x1 = (int)pt[0];
			int y1 = (int)pt[1];
	
			// showAlternatePins reports whether any alternate exists; when none does, ctrlClicked
			// makes the next release end without opening the signal list.
			if ((e.getButton() == MouseEvent.BUTTON1) && e.isControlDown() && !alternateShown && mcuPackage.onPinLocation(x1, y1)) {
				pinBeingMoved = mcuPackage.getPinName(x1, y1);
				isMapped = mcuPackage.isPinMapped(pinBeingMoved);
				popup.hidePopup();
				hideInputControls();
				alternateShown = mcuPackage.showAlternatePins(pinBeingMoved);
				blinking = true;
				setCursor(moveCursor);
				if (!alternateShown) ctrlClicked = true;
				repaint();
			}
		}
	
		@Override
		public void mouseReleased(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			mcuPackage.setScaleFactor(drawZoom);
			double pt[] = mcuPackage.mouseCoordToDrawingCoord(x, y);
			int x1 = (int)pt[0];
			int y1 = (int)pt[1];
			// Stored for displayInputControl and addListValuesInPane.
			xMouseRelease = x;
			yMouseRelease = y;
			// A plain click ends a running pin search, while releasing after a pan keeps it.
			if (dragOn==false)
				stopPinsSearch();
			if (e.getButton() == MouseEvent.BUTTON1) {
				log.debug("BUTTON1 clicked!");

				if (alternateShown) {
					// alternate pins, ctrl-click exit move/copy mode
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					// Releasing over an alternate pin commits the move; releasing elsewhere just
					// leaves move/copy mode.
					if(mcuPackage.onAlternatePinLocation(x1, y1))
						mcuPackage.moveToCurrentAlternateBlock(pinBeingMoved);
					mcuPackage.hideAlternatePins();
					mcuPackage.hideAlternateBlock();
					mcuPackage.hideBlockBeingMoved();
					dragOn = false;
					alternateShown = false;
					repaint();
				} else {
					// ordinary cases
					if (dragOn) {
						dragOn = false;
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
					// The signal list opens only in wizzard mode and never right after a Ctrl
					// click.
					if (!bWizzardMode || ctrlClicked) {
						// after ctrl-click move/copy mode inactive
						ctrlClicked = false;
						return;
					}
					// in wizzard mode, left button click show available pin
					// list
					if(mcuPackage.onPinLocation(x1, y1) ) {
						strPinName = mcuPackage.getPinName(x1, y1);
						hideInputControls();
						// Operator precedence groups this as reserved, or locked and unmapped;
						// such pins get no signal list.
						if (mcuPackage.isReservedPin(strPinName)|| (mcuPackage.isPinLocked(strPinName))&&
								(mcuPackage.isPinMapped(strPinName) == false)) 
						{
							hideInputControls();
							repaint();
							return;
						}
						
						// The viewport is captured before the lists are built, because
						// addListValuesInPane uses it to decide whether a list needs scrolling.
						pinOutPanelParentViewPort = getParentViewport();
						changePinSignalWndContainer.setListPanel(strPinName);			
						changePinSignalWndContainer.setVisible(true);
						popup.hidePopup();
					} else {
						hideInputControls();
					}
					repaint();
				}
			} else if(e.getButton() == MouseEvent.BUTTON3) {
				hideInputControls();
				popup.hidePopup();
				log.debug("BUTTON3 clicked!");
				
				setLabel.setVisible(true);
				pinningMenu.setVisible(true);
				stackedMenu.setVisible(true);
				// Read before the on-pin test; clicks that hit no pin show no menu.
				popupmenuPinName = mcuPackage.getPinName(x1, y1);
				
				// Mapped pins get the full menu; a pin with no mapped signal gets only the locking
				// item in the branch further down.
				if(mcuPackage.onPinLocation(x1, y1) && mcuPackage.isPinMapped(popupmenuPinName)) {
					pinLockingMenu.setVisible(false);
					if(mcuPackage.isPinLocked(popupmenuPinName)) {
						pinningMenu.setText("Signal Unpinning");
						pinningMenu.setIcon(null);
					}
					else {
						pinningMenu.setText("Signal Pinning");
						pinningMenu.setIcon(BLACKPIN_ICON);
					}
					// Enables the context menus when alternate functions are available
					if(!isCompoundPin(popupmenuPinName)) {
						// Looks for a mapped signal that has modes, i.e. an alternate function;
						// with one, or with an IP owner, the context menus can appear.
						boolean bGetAlternate = false;
						Pin lPin = MxSystem.getMxMcu().getPin(popupmenuPinName);
						for(Signal lSignal: lPin.getMappedSignals()) {
							if(!lSignal.getModes().isEmpty()) {
								bGetAlternate = true;
								break;
							}
						}
						contextChoiceMenu.setVisible(false);
						contextReservationMenu.setVisible(false);
						contextTZChoiceMenu.setVisible(false);
						
						// No context menu when an LPBAM application is selected
						boolean LPBAMAppliSelected = MxSystem.getMxSystem().isLPBAMSupported()
														&& !MxSystem.getMxSystem().getProjectConfigurator().getActiveConfig().isEmpty()
														&& !MxSystem.getMxSystem().getProjectConfigurator().getActiveConfig().equals("?");
						
						
						// Context menus also need several contexts and no active LPBAM
						// configuration, where an active configuration is one that is neither
						// empty nor equal to ?.
						if (MxSystem.getMxMcu().getContexts().size() > 1 && !LPBAMAppliSelected && (bGetAlternate || lPin.getIPOwner()!=null))
						{
							// An assignable pin shows its owner context ticked, in the
							// multi-choice submenu or, for TZ-capable contexts, in the security
							// submenu. Otherwise the reservation submenu shows the assigned
							// context or Free, with text and padlock icon to match.
							if(lPin.isPinContextAssignable()) {
								Context lContext = lPin.getContextOwner();
								if(isMultiChoiceContextSupported) {
									contextChoiceMenu.setVisible(true);
									contextMultiChoiceMenuMap.get(lContext.getName()).setSelected(true);
								}
								else {
									if(lContext.isTZAvailable()) {
										contextTZChoiceMenu.setVisible(true);
										contextTZChoiceMenuMap.get(lContext.getName()).setSelected(true);
									}
								}
							}
							else {
								Context lContext = lPin.getAssignedContext();
								contextChoiceMenu.setVisible(true);
								
								if (isMultiChoiceContextSupported) {
									List<Context> ctxList = lPin.getPinContextList();
									// An empty list or a leading null both mean the pin has no
									// reservation.
									if (ctxList.isEmpty() || (ctxList.size() > 0 && ctxList.get(0) == null)) {
										contextChoiceMenu.setText("Pin Reservation");
										contextChoiceMenu.setIcon(PADFREEPIN_ICON);
										
									} else {
										contextChoiceMenu.setText("Pin Reserved");
										contextChoiceMenu.setIcon(PADLOCKPIN_ICON);
										
									}

									// Only RT-group contexts have an entry, as in createMultiContextMenu.
									for (Context mcuContext : MxSystem.getMxMcu().getContexts()) {
										if(!mcuContext.getGroupShortName().equals(ContextKeyEnum.GroupShortNameRT.key())) {
											continue;
										}
										if (ctxList.contains(mcuContext)) {
											contextMultiChoiceMenuMap.get(mcuContext.getName()).setState(true);

										} else {
											contextMultiChoiceMenuMap.get(mcuContext.getName()).setState(false);
										}															
								
									}
								}
								else {
									if(lContext==null) {
										contextChoiceMenuMap.get("Free").setSelected(true);
										contextChoiceMenu.setText("Pin Reservation");
										contextChoiceMenu.setIcon(PADFREEPIN_ICON);
									}
									else {
										contextChoiceMenuMap.get(lContext.getName()).setSelected(true);
										contextChoiceMenu.setText("Pin Reserved");
										contextChoiceMenu.setIcon(PADLOCKPIN_ICON);
									}
								}
							}
						}
					}
							// Stacking is only offered for non-compound pins
							if(!isCompoundPin(popupmenuPinName)) {
								// Text and icon name the action a click would take: unstack a
								// stacked pin, stack any other.
								if( isPinStacked (popupmenuPinName) ) {
									stackedMenu.setText("Pin Unstacked");
									stackedMenu.setIcon(null);
									stackedMenu.setVisible(true);
								}
								 else {
									stackedMenu.setText("Pin Stacking");
									stackedMenu.setIcon(STACKEDPIN_ICON);
									stackedMenu.setVisible(true);
									}
								}else {
									stackedMenu.setVisible(false);
								}
									 
							// In the context Menu Display, when compound pin is selected
							if(!isCompoundPin(popupmenuPinName)) {
								multiplePinsMenu.setVisible(false); 
								setLabel.setEnabled(true);
							} else {
								multiplePinsMenu.setVisible(true);
								
							// This Boolean Condition verifies the	validity of Pin Mode (Standard Mode or Extended Mode)
							if(isPinStandardMode (popupmenuPinName)) { 
								multiplePinsMenu.setText("Go to Extended Mode");
								multiplePinsMenu.setIcon(null);
								multiplePinsMenu.setEnabled(true);
								setLabel.setEnabled(true);
							}else if (!hasCompoundSeveralPinUsed (popupmenuPinName)) {
								multiplePinsMenu.setEnabled(true); 
								multiplePinsMenu.setText("Back to Standard Mode");
								multiplePinsMenu.setIcon(null); 
								setLabel.setEnabled(false);
							 } else { 
								 multiplePinsMenu.setText("Back to Standard Mode"); 
								 multiplePinsMenu.setIcon(null);
								 multiplePinsMenu.setEnabled(false);
								 multiplePinsMenu.setToolTipText("One signal maximum on this pin is allowed for this action");
								 setLabel.setEnabled(false);
							 }
						}
					
									// The menu opens at the raw mouse position, not at the
									// zoom-corrected one.
									popupMenu.show(cur, x, y);
									
				} else if(mcuPackage.onPinLocation(x1, y1)) {
				
				// For an unmapped pin only the locking item is shown, its text following the
				// current lock state.
				if(mcuPackage.isPinLocked(popupmenuPinName))   {
					pinLockingMenu.setText("Pin unlocking");
					pinLockingMenu.setIcon(null);
				}
				else {
					pinLockingMenu.setText("Pin locking");
					pinLockingMenu.setIcon(BLACKPIN_ICON);
				}
				pinLockingMenu.setVisible(true);
				setLabel.setVisible(false);
				pinningMenu.setVisible(false);
				stackedMenu.setVisible(false);
				contextChoiceMenu.setVisible(false);
				contextReservationMenu.setVisible(false);
				contextTZChoiceMenu.setVisible(false);
				multiplePinsMenu.setVisible(false);
				popupMenu.show(cur, x, y);
				}
			}
		}
	
		@Override
		public void mouseEntered(MouseEvent e) {
			
		}

		/**
		 * Leaving the panel hides the status popup.
		 */
		@Override
		public void mouseExited(MouseEvent e) {
			popup.hidePopup();
			repaint();
		}

		/**
		 * Without move/copy mode and without Ctrl, drags pan the viewport; otherwise they drive
		 * the move/copy feedback.
		 */
		@Override
		public void mouseDragged(MouseEvent e) {
			if (strPackName.compareTo(noConfig) == 0)
				return;

			int DragOnX = e.getX();
			int DragOnY = e.getY();
			
			if (alternateShown == false && !e.isControlDown()) {
			JViewport viewport = getParentViewport();
			if (viewport != null) {
				Point org = viewport.getViewPosition();
				if (!dragOn) {
						setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					dragOn = true;
				}
				// The view moves by the offset between the press point and the current pointer, in
				// panel pixels.
				int moveX = dragFromX - DragOnX;
				int moveY = dragFromY - DragOnY;
				org.x += moveX;
				org.y += moveY;
				
				// set the boarder of MCU's CORE.
				
				Dimension dimCore = getMcuCoreSize();
				Dimension dimPretty = getPrettySize();
				int deltaX = (dimPretty.width - dimCore.width)/2;
				int deltaY = (dimPretty.height - dimCore.height)/2;
				Point ptUpperLeft = 
				new Point((getPreferredSize().width - getPrettySize().width)/2, 
						(getPreferredSize().height - getPrettySize().height)/2);
				Point ptLowerRight = 
						new Point(ptUpperLeft.x + getPrettySize().width, 
								ptUpperLeft.y + getPrettySize().height);
				if(org.x > ptLowerRight.x - deltaX) return;
				if(ptUpperLeft.x > org.x + viewport.getExtentSize().width - deltaX) return;
				if(ptLowerRight.y < org.y + deltaY) return;
				if(ptUpperLeft.y > org.y + viewport.getExtentSize().height - deltaY) return;
				
				viewport.setViewPosition(org);
				viewport.repaint();
				}
			} else {// alternate pins, displays changes of label color
				
				mcuPackage.setScaleFactor(drawZoom);
				double pt[] = mcuPackage.mouseCoordToDrawingCoord(DragOnX, DragOnY);
				int x1 = (int)pt[0];
				int y1 = (int)pt[1];
				
				// Ctrl held without move/copy mode only changes the cursor, to a hand over a pin.
				if (!alternateShown) {
					if (mcuPackage.onPinLocation(x1, y1)) {
						setCursor(new Cursor(Cursor.HAND_CURSOR));
					}
					else {
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
				return;
				}
				if (mcuPackage.onAlternatePinLocation(x1, y1)) {
					setCursor(copyCursor);
					String pinName = mcuPackage.getPinName(x1, y1);
					// Over an alternate pin the blocks cycle every fifth drag event: with two
					// blocks, the first event shows block 0, the sixth block 1 and the eleventh
					// block 0 again.
					nbAlternate = mcuPackage.computeAlternateBlocks(pinBeingMoved, pinName);
					if (nbAlternate > 0) {
						tickCount++;
						if (tickCount > 4) {
							tickCount = 0;
							mcuPackage.showAlternateBlock(alternateBlock);
							alternateBlock++;
							if (alternateBlock == nbAlternate)
								alternateBlock = 0;
						}
						repaint();
					}
				} else {
					// Away from alternates the cycle resets, and a mapped pin's block is shown as
					// being moved once the drag has started.
					nbAlternate = 0;
				    alternateBlock = 0;
				    tickCount = 4;
				    if (!dragOn && isMapped) {
				    	dragOn = true;
				    	mcuPackage.showBlockBeingMoved(pinBeingMoved);
				    }
				    setCursor(moveCursor);
				    mcuPackage.hideAlternateBlock();
				    repaint();
				}

			}
		}

		/**
		 * While hovering a pin with no overlay or popup menu open, shows the pin status; the limit
		 * passed is the bottom right corner of the visible area in panel coordinates, so the popup
		 * can stay in view.
		 */
		@Override
		public void mouseMoved(MouseEvent e) {
			if (mcuPackage == null)
				return;
			int x = e.getX();
			int y = e.getY();
			mcuPackage.setScaleFactor(drawZoom);
			double pt[] = mcuPackage.mouseCoordToDrawingCoord(x, y);
			int x1 = (int)pt[0];
			int y1 = (int)pt[1];
			
			if (mcuPackage.onPinLocation(x1, y1)) {
				setCursor(new Cursor(Cursor.HAND_CURSOR));
				if (!changePinSignalWndContainer.isVisible() && !popupMenu.isVisible() && !enterLabel.isVisible()) {
					String strPopupText = mcuPackage.getPinTooltipStatus(x1,
							y1);
					JViewport viewport = getParentViewport();
					Dimension screenDim = viewport.getExtentSize();
					screenDim.width += viewport.getViewPosition().x;
					screenDim.height += viewport.getViewPosition().y;
					popup.showPopup(strPopupText, x, y, screenDim);
				}
			} else {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				popup.hidePopup();
			}

			// If we left left value displayed in input control we need to delete
			// it.
			if (!changePinSignalWndContainer.isVisible())
				repaint();
		}

		@SuppressWarnings("unused")
		private int noXZoom(int x) {
			return (int) Math.round(x / drawZoom);
		}
	}

	/**
	 * Lays signal lists side by side, one per sub-pin for a compound pin and one otherwise;
	 * listePanel keeps them so displayInputControl can resize them and clearListPanel can drop
	 * them.
	 */
	public class SignalsListContainer extends JPanel
	{
		List <SignalsList> listePanel=new  ArrayList<SignalsList>();
		
		public SignalsListContainer()
		{
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			setOpaque(false);
		}
		
		public void setListPanel(String strPinName) {
			Mcu mcu = MxSystem.getMxMcu();
			Pin pin =mcu.getPin(strPinName);
			if( pin instanceof CompoundPin )
				{
				for(Pin individualPin:((CompoundPin)pin).getListofPins())
					{
					SignalsList MultipleList = new SignalsList();
					MultipleList.setVisible(true);				
					MultipleList.setPinName(individualPin.getName());
					MultipleList.addListValuesInPane();
					MultipleList.setAlignmentY(Component.TOP_ALIGNMENT);
					listePanel.add(MultipleList);
					add (MultipleList);
					}
				}
			
			else 
				{
				SignalsList singleList = new SignalsList();			
				singleList.setVisible(true);				
				singleList.setPinName(strPinName);
				singleList.addListValuesInPane();
				listePanel.add(singleList);
				add(singleList);
				}
		}
		public List <SignalsList> getListPanel() {
			return listePanel;
		}
		
		public void clearListPanel()
		{
			for( SignalsList sigElement:listePanel) {
				sigElement.removeAll();			
			}	
			listePanel.clear();	
			removeAll();
		}
	}
	
		/**
		 * One pin's choice list: the reset entry at index 0 followed by the signals the pin
		 * offers, with listSelected marking the mapped ones. m_singlePinName is the sub-pin this
		 * list edits, while strPinName stays the clicked pin, which for a compound pin is the
		 * compound name.
		 */
		public class SignalsList extends JPanel
		{

				private JLabel labelPinName;

				private List<String> listSignalsAnalogCompatible;
				private STScrollPane listValuesPane;
				private JList <String> listValues;
				private HashMap<String, Boolean> listSelected = new HashMap<String,Boolean>();
				private String m_singlePinName;
				
				public SignalsList() {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setBorder(BorderFactory.createLineBorder(STGraphicChart.DarkGray.getColor(), 2));
			
			labelPinName = new JLabel();
			// The tooltip shows the pin's diagnostic only for signals the clicked pin cannot take;
			// a null result means no tooltip.
			listValues = new JList<String>()
					{
						@SuppressWarnings("unchecked")
						@Override
						public String getToolTipText(MouseEvent evt) {
							String signame = (((JList<String>) evt.getSource()).getModel().getElementAt(
									((JList<String>) evt.getSource()).locationToIndex(evt.getPoint()))).toString();
							Mcu mcu = MxSystem.getMxMcu();
							Pin pin = mcu.getPin(strPinName);
							String diag = signame;
							if(pin.okToUsePin(mcu.getSignal(signame)) == false)
								diag = pin.getDiagnostic();
							else
								diag = null;
							return diag;
						}
					};
			labelPinName.setOpaque(true);

			listValues.setSelectionMode(DefaultListSelectionModel.SINGLE_INTERVAL_SELECTION);
			// The custom selection model refuses rows that may not be chosen, so the list never
			// highlights them.
			listValues.setSelectionModel(new DisabledItemSelectionModel());
			listValues.setCellRenderer(new ListEntryCellRenderer());

			add(labelPinName);
			
				listValues.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseReleased(MouseEvent e) {
					Point point = e.getPoint();
					
					// locationToIndex gives the nearest row, or -1 when the list is empty.
					int idx = listValues.locationToIndex(point);
					if(idx >= 0) {
						String strNewSelection = listValues.getModel().getElementAt(idx);
						// The reset entry is accepted only on a resettable pin. Clicking a mapped
						// signal unmaps it: when it is the sub-pin's only signal the whole pin is
						// reset, otherwise just that signal is removed.
						if (strNewSelection != null && (isPinResettable() || !strNewSelection.equals(strPinDisable))) {
							if (strNewSelection.equals(strPinDisable)) {
								mcuPackage.resetSignalOnPin(strPinName,m_singlePinName);
							} else if (listSelected.get(strNewSelection).booleanValue() == true) {
								Pin pin = MxSystem.getMxMcu().getPin(m_singlePinName);
								if(pin.getMappedSignals().size()==1)
									mcuPackage.resetSignalOnPin(strPinName,	m_singlePinName);
								else
									mcuPackage.resetSignalOnPin(strPinName,	m_singlePinName, strNewSelection);
								listSelected.put(strNewSelection, false);
							} 
							else {
								
								// An unmapped signal is assigned under a wait cursor on the glass
								// pane, taken from the main panel when IsUsedInEclipse is true and
								// from the root frame otherwise. The signal is set only if its
								// modes are available, but it is marked selected either way.
								Cursor wCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
								Cursor dCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
								if(MainPanel.IsUsedInEclipse() == true){
									MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(wCursor);
									MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(true);
								}
								else {
									((JFrame)MicroXplorer.getIMainFrame().getRootFrame()).getGlassPane().setCursor(wCursor);
									((JFrame)MicroXplorer.getIMainFrame().getRootFrame()).getGlassPane().setVisible(true);
								}
								
								boolean isModeAvailableForSignal = isModeAvailableForSignal(strNewSelection);
								if(isModeAvailableForSignal){
									mcuPackage.setSignalOnPin(strPinName, m_singlePinName, strNewSelection);
								}
								
								listSelected.put(strNewSelection, true);
								
								if(MainPanel.IsUsedInEclipse() == true){
									MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(dCursor);
									MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(false);
								}else {
									((JFrame)MicroXplorer.getIMainFrame().getRootFrame()).getGlassPane().setCursor(dCursor);
									((JFrame)MicroXplorer.getIMainFrame().getRootFrame()).getGlassPane().setVisible(false);
								}
								
								
							}
						}
					}
						// The overlay closes after every release on the list, whether or not
						// anything changed.
						hideInputControls();
				}
			});

				
				// The pointer shows a no-drop cursor over signals the pin cannot take; if that
				// system cursor cannot be loaded, the default cursor is used.
				listValues.addMouseMotionListener(new MouseMotionListener() {
					
					@Override
					public void mouseMoved(MouseEvent e) {
						int x = e.getX();
						int y = e.getY();
						
						for (int i = 0; i < listValues.getModel().getSize(); i++) {
							Rectangle cellBounds = listValues.getCellBounds(i, i);
							if(cellBounds != null)
							{
								if(cellBounds.contains(x, y)) {
									String signame = listValues.getModel().getElementAt(i);
									
									if (okToUseSignal(signame)) 
										listValues.setCursor(Cursor.getDefaultCursor());
									else {
										try {
											listValues.setCursor(Cursor.getSystemCustomCursor("LinkNoDrop.32x32"));
										} catch (Exception ex) {
											listValues.setCursor(Cursor.getDefaultCursor());
										}
									}
									
									
									break;
								}
							}
							
						}
					}
					
					@Override
					public void mouseDragged(MouseEvent e) {
						
					}
				});
				
				}

				/**
				 * A signal with mapped modes is active; others count only if they are EXTI or IO
				 * signals, and then, when the sub-pin's current signal is a SharedStack, that
				 * stack decides.
				 */
				private boolean isSignalActivated(String pSignal) 
				{
					Signal lSig= MxSystem.getMxMcu().getSignal(pSignal);
					if(!lSig.getMappedModes().isEmpty()) {
						return true;
					}
					
					if (!lSig.isEXTISignal()&&!lSig.isIOSignal()) {
						return false;
					}
					
					Pin lPin = MxSystem.getMxMcu().getPin(m_singlePinName);
					Signal sigMaster=lPin.GetCurrentSignal();
					if (sigMaster instanceof SharedStack) {
						return ((SharedStack)sigMaster).isActivated(lSig);
					}
					return true;
				}
				
				/**
				 * Fills the list from getSignalsOnPin for the clicked pin, keyed by this sub-pin,
				 * puts the reset entry first and marks the mapped signals true, so strPinName must
				 * already hold the clicked pin. The background shows single mapping, other mapping
				 * or no mapping, with colors from the colors manager.
				 */
				public void setPinName(String strName) 
				{
					labelPinName.setText(strName);
					
					Mcu mcu = MxSystem.getMxMcu();
					Pin pin = mcu.getPin(strName);

					m_singlePinName= strName;

					this.listSignalsAnalogCompatible = pin.getSignalsAnalogCompatible();

					Vector<String> dataList = new Vector<String>(mcuPackage.getSignalsOnPin(strPinName).get(strName));
					dataList.add(0, strPinDisable);

					listSelected.clear();
					for (String str : dataList) {
						
						listSelected.put(str, false);
					}
					labelPinName.setHorizontalTextPosition(JLabel.LEFT);
					

					for (String strPinValue: mcuPackage.getSignalMappedOnPin(strPinName, strName))
					{
						listSelected.put(strPinValue, true);
					}

					listValues.setListData(dataList);

					if (mcuPackage.isPinMapped(strPinName, strName)) {
						if (mcuPackage.isSingleMappedPin(strPinName, strName)) {
							labelPinName.setBackground(parentPanel.getColorsManager().getColor("PinSingleMappedColor"));
							setBackground(parentPanel.getColorsManager().getColor("PinSingleMappedColor"));
						} else {
							labelPinName.setBackground(parentPanel.getColorsManager().getColor("PopupInUseColor"));	
							setBackground(parentPanel.getColorsManager().getColor("PopupInUseColor"));}

					} else {
						labelPinName.setBackground(parentPanel.getColorsManager().getColor("PopupNotInUseColor"));
						setBackground(parentPanel.getColorsManager().getColor("PopupNotInUseColor"));
					}
	
				}
				
				/**
				 * Measures the full list height by briefly showing every row, then wraps the list
				 * in a vertical scroll pane only if it would overflow the visible area below the
				 * pointer and not fit above it either. With the view 600 high from y 0, a release
				 * at 100 and a 700 high list, 800 exceeds 600 and 700 exceeds 100, so it scrolls.
				 * The row count is restored afterwards.
				 */
				protected void addListValuesInPane()
				{
					if(pinOutPanelParentViewPort==null)
					{
						add(listValues);
					}
					else
					{
						Dimension vportSize = pinOutPanelParentViewPort.getExtentSize();
						Point posView =  pinOutPanelParentViewPort.getViewPosition();		
						int rowCountToRestore = listValues.getVisibleRowCount();
						listValues.setVisibleRowCount(listValues.getModel().getSize());
						int listHeight=listValues.getPreferredScrollableViewportSize().height+labelPinName.getPreferredSize().height;
									
						//Change the Y-axis of displayed List only in-case of less space available on viewport
						if (yMouseRelease + listHeight > posView.y + vportSize.height && listHeight > yMouseRelease - posView.y) {
							listValuesPane = new STScrollPane(listValues);
							listValuesPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
							listValuesPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
							add(listValuesPane);			
						}
						else
						{
							add(listValues);
						}
						listValues.setVisibleRowCount(rowCountToRestore);
					}
				}
				/**
				 * Makes the list 4 pixels narrower than the panel, matching the 2 pixel border on
				 * each side, and centres the pin label horizontally.
				 */
				private void  adjustSize()
				{ 
					listValues.setSize(this.getWidth() - 4, listValues.getHeight());
					Dimension dimPanel = getSize();
					Dimension dimPinName = labelPinName.getSize();
					int extraSise = dimPanel.width - dimPinName.width;
					Point pt = labelPinName.getLocation();
					labelPinName.setLocation(extraSise / 2, pt.y);
				}

				/**
				 * If the pin is stacked every row gets the stack icon, otherwise analog-compatible
				 * signals get the expand icon. Rows other than reset that the pin cannot take are
				 * fuchsia. Otherwise rows neither selected nor mapped, or whose mode is
				 * unavailable, use the list colors or red; selected rows use the selection color;
				 * mapped rows are green when activated and yellow when not.
				 */
				class ListEntryCellRenderer extends JLabel implements ListCellRenderer 
				{

					@SuppressWarnings("rawtypes")
					public Component getListCellRendererComponent(JList list,
							Object value, int index, boolean isSelected,
							boolean cellHasFocus) 
					{

						setText(value.toString());
						
						
						if(isPinStacked()) {
							setIcon(STACKEDPIN_ICON);
						}
						else if (listSignalsAnalogCompatible.contains(value.toString())) {
							setIcon(EXPAND_ICON);
						}else{
							setIcon(STGuiConst.EMPTYSQUAREICON15);
						}

						if((index != 0)&& (!okToUseSignal((String)value))) {
							setBackground(STGraphicChart.Fuchsia.getColor());
						} else {

							boolean isModeAvailable = isModeAvailableForSignal(value.toString());
							
							// listSelected has a key for every row, because setPinName adds each
							// one before the list data is set.
							if (!isSelected && listSelected.get((String)value) == false || !isModeAvailable)
							{
								setFont(listValues.getFont());
								setForeground(listValues.getForeground());
								// A non-resettable pin shows the reset entry greyed and italic.
								if (((String) value).equals(strPinDisable) && (!isPinResettable())) {
									Font currentFont = getFont();
									setFont(new Font(currentFont.getFontName(), Font.ITALIC, currentFont.getSize()));
									setForeground(STGraphicChart.LightGray.getColor());
								}							
								if (isModeAvailable)
									setBackground(listValues.getBackground());
								else {
									setBackground(STGraphicChart.Red.getColor());
								}	

							} else if (isSelected) {
								setBackground(listValues.getSelectionBackground());
							} else {
								
								if(isSignalActivated((String) value) == true) {
									setBackground(STGraphicChart.LightGreen.getColor());
								}
								else {
									setBackground(STGraphicChart.Yellow.getColor());
								}
							}
						}

						setEnabled(list.isEnabled());
						setFont(list.getFont());
						setOpaque(true);
		
						return this;
					}
			
				}
				
				/**
				 * Unknown signals and GPIO signals count as available. Any other signal needs at
				 * least one mode, and a single mode with a non-empty context expression that is
				 * unavailable makes the whole signal unavailable.
				 */
				private boolean isModeAvailableForSignal(String signalName){
					boolean isModeAvailable = false;
					Signal signal = MxSystem.getMxMcu().getSignal(signalName);
					if(signal != null && !signal.getIpName().equals("GPIO")){
					List<Mode> modesList = signal.getModes();
					if(!modesList.isEmpty())
						isModeAvailable = true;
					for (Mode mode : modesList) {
						if (!mode.getContextExpression().isEmpty()
								&& !mode.isAvailable())
							isModeAvailable = false;
					}
					}else
						isModeAvailable = true;
					return isModeAvailable;
				}
				/**
				 * Negative indexes, used for clearing, pass through; a real row is selectable only
				 * if the pin can take its signal and, for the reset entry, the pin is resettable.
				 */
				private  class DisabledItemSelectionModel extends DefaultListSelectionModel 
				{
					@SuppressWarnings("unchecked")
					public void setSelectionInterval(int index0, int index1) 
					{
						if (index0>=0){
							String signame = listValues.getModel().getElementAt(
					        index0);
					         if ((isPinResettable() || (!signame.equals(getPinResetState()))) && (okToUseSignal(signame))) {
					          super.setSelectionInterval(index0,  index1);
					         }
						} else 
							super.setSelectionInterval(index0,
							index1);
					}
				}		
				
				/**
				 * Asks the clicked pin, not the sub-pin, so every list of a compound pin follows
				 * the compound pin's rule.
				 */
				private boolean isPinResettable() {
					Mcu mcu = MxSystem.getMxMcu();
					Pin pin = mcu.getPin(strPinName);
					return pin.isResettable();
				} 			
		}
	

	// //////////////////////Listeners////////////////////////
	public ActionListener clZoomInListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			zoomIn();			
		}		
	};

	private ActionListener clZoomOutListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			zoomOut();
		}
	};

	private ActionListener clNoZoomListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
	
			// needBestFit is set first because fitInWindow does nothing while it is false.
			needBestFit = true;
			fitInWindow();
		}
	};
	
	/**
	 * Re-reads the package's angle first, since loadPackage or the package itself may have changed
	 * it, then adds the step modulo 360. Java's remainder keeps the sign, so 270 plus 90 gives 0
	 * and 0 minus 90 gives -90.
	 */
	private void rotateListenerAction(int angle)
	{
		int changedRotateAngle = mcuPackage.getRotationAngle();
		if(cur_angle != changedRotateAngle) {
			cur_angle = changedRotateAngle;
		} 
		cur_angle += angle;
		cur_angle %= 360;
		mcuPackage.setRotationAngle(cur_angle);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		popup.hidePopup();
		repaint();
		revalidate();
	}

	private ActionListener clRotateClockWiseListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			rotateListenerAction(90);
		}
	};
	
	private ActionListener clRotateCounterClockWiseListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			rotateListenerAction(-90);
		}
	};
	
	/**
	 * Reachable only for BGA packages, since the flip controls are enabled only for them; true
	 * flips horizontally, false vertically.
	 */
	private void flipListenerAction(boolean isHorizontalFlip) {
		((BGAPackage)mcuPackage).flip(isHorizontalFlip);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		popup.hidePopup();
		repaint();
		revalidate();
	}
	
	private ActionListener clFlipHorizonListener = new ActionListener() {	
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			flipListenerAction(true);
		}
	};
	
	private ActionListener clFlipVerticalListener = new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			flipListenerAction(false);
		}
	
	};


	/**
	 * Stores the angle for every package and the Bottom or Top view only for BGA packages;
	 * loadConfig reads the same keys back.
	 */
	public void saveConfig() {
		MxSystem.getMxSystem().setProperty(rotationAngleProperty_key, String.valueOf(mcuPackage.getRotationAngle()));
		if(mcuPackage instanceof BGAPackage) {
			String strBGAView  = ((BGAPackage)mcuPackage).isCurBottomView() ? "Bottom" : "Top";
			MxSystem.getMxSystem().setProperty(flipProperty_key, strBGAView);
		}	
	}

	/**
	 * A missing angle reads as -1 and leaves rotation unset, while a non-numeric value throws
	 * NumberFormatException. Only a stored Bottom view is remembered, since loadPackage only ever
	 * flips toward the bottom view.
	 */
	public void loadConfig() {
		int vReadAngle = Integer.valueOf(MxSystem.getMxSystem().getProperty(rotationAngleProperty_key, "-1"));

		if(vReadAngle != -1) {
			angleReadFromIoc = vReadAngle;
			isRotateLoadedFromIOC = true;
		}
		
		String strView = MxSystem.getMxSystem().getProperty(flipProperty_key, "Null");
		if(!strView.equals("Null") && (strView.equals("Bottom"))) {
			BGAViewReadFromIoc = strView;
			isFlipLoadedFromIOC = true;
		}
	
	}

	private void resetFlags() {
		isRotateLoadedFromIOC = false;
		isFlipLoadedFromIOC = false;
	}
	
	/**
	 * These helpers read the pin named by strPinName, the pin last clicked with the left button,
	 * so they reflect the pin whose signal list is open.
	 */
	private boolean okToUseSignal(String signame) 
	{

		Mcu mcu = MxSystem.getMxMcu();
		Pin pin = mcu.getPin(strPinName);
		return pin.okToUsePin(mcu.getSignal(signame));
	}
	private boolean isPinStacked() 
	{
		Mcu mcu = MxSystem.getMxMcu();
		Pin pin = mcu.getPin(strPinName);
		return pin.isStacked();
	}
	private boolean isPinStacked(String pinName) 
	{
		Mcu mcu = MxSystem.getMxMcu();
		Pin pin = mcu.getPin(pinName);
		return pin.isStacked();
	}
	
	private boolean isCompoundPin(String pinName) 
	{
		Mcu mcu = MxSystem.getMxMcu();
		Pin pin = mcu.getPin(pinName);
		if(pin instanceof CompoundPin ) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isPinStandardMode(String pinName) 
	{
		Mcu mcu = MxSystem.getMxMcu();
		Pin pin = mcu.getPin(pinName);
		if(pin instanceof CompoundPin) {
			return (((CompoundPin)pin).getUsageMode());
		}
		return true;
	}
	
	/**
	 * Casts to CompoundPin; the right-click handler calls it only after isCompoundPin returned
	 * true.
	 */
	private boolean hasCompoundSeveralPinUsed(String pinName) 
	{
		Mcu mcu = MxSystem.getMxMcu();
		Pin pin = mcu.getPin(pinName);
		return ((CompoundPin)pin).hasSeveralPinsActive();
	}

	/*
	* Returns whether pSignal is active on the strPinName Pin
	*/
	private boolean isSignalActivated(String pSignal) 
	{
		Signal lSig= MxSystem.getMxMcu().getSignal(pSignal);
		if(!lSig.getMappedModes().isEmpty()) {
			return true;
		}
		if (!lSig.isEXTISignal()&&!lSig.isIOSignal()) {
			return false;
		}
		Pin lPin = MxSystem.getMxMcu().getPin(strPinName);
		Signal sigMaster=lPin.GetCurrentSignal();
		if (sigMaster instanceof SharedStack) {
			return ((SharedStack)sigMaster).isActivated(lSig);
		}
		return true;
	}
	
	/**
	 * Refits on every viewport resize, which changes the zoom only while needBestFit is true.
	 */
	protected class ViewPortlListener extends ComponentAdapter 
	{
		@Override
		public void componentResized(ComponentEvent e) 
		{
			fitInWindow();
		}
	}
	
	/**
	 * Serves both the toolbar checkbox and the menu item, applies the choice to the package and
	 * stores it under mainKey followed by displaylabel.
	 */
	class ShowUserLabelActionListener implements ActionListener 
	{	 
		 @Override
		 public void actionPerformed(ActionEvent e) 
		 {
			 boolean isSelected = false;
			 
			 if(e.getSource() instanceof JCheckBoxMenuItem)
				 isSelected = ((JCheckBoxMenuItem) e.getSource()).isSelected();
			 else if (e.getSource() instanceof JCheckBox){
				 isSelected = ((JCheckBox) e.getSource()).isSelected();
			 }
			 
			 setDisplayLabel(isSelected);
			 repaint();
			 ToolPreferences.getPreferencesAccessor().writeString(mainKey + "." + DISPLAY_LABEL_KEY, ""+isSelected);
		 }
	}
	
	/**
	 * The menu item's name is the variant's internal name, which synchroVariant receives together
	 * with the new check state.
	 */
	class ShowSignalSwapActionListener implements ActionListener {
		 
		 @Override
		 public void actionPerformed(ActionEvent e) {
			 
			 boolean isSelected = false;
			 
			 if(e.getSource() instanceof javax.swing.JCheckBoxMenuItem)
				 isSelected = ((javax.swing.JCheckBoxMenuItem) e.getSource()).isSelected();
			 else if (e.getSource() instanceof javax.swing.JCheckBox)
				 isSelected = ((javax.swing.JCheckBox) e.getSource()).isSelected();
			 
			 MxSystem.getMxMcu().synchroVariant(((JCheckBoxMenuItem) e.getSource()).getName(), isSelected);
		 }	
	}
	
	/**
	 * Edits the user label of one pin. Enter or Escape hides the panel; the text is committed in
	 * focusLost unless Escape was the last key pressed, and a label that setPinLabel rejects
	 * reopens the panel with focus back in the field.
	 */
	public class InputLabel extends JPanel {
		
		private String pinName;
		private JLabel displayLabel;
		private JTextField inputLabel;
		private boolean hitEsc = false;
		public InputLabel()
		{
			setBorder(BorderFactory.createLineBorder(STGraphicChart.DarkGray.getColor(), 2));
			displayLabel = new JLabel();
			inputLabel = new JTextField();
			inputLabel.setPreferredSize(new Dimension(100, inputLabel.getPreferredSize().height));
			inputLabel.addKeyListener(new KeyListener(){

				@Override
				public void keyTyped(KeyEvent e) {
				}

				@Override
				public void keyPressed(KeyEvent e) {
					// Reset on every key press, so only an Escape pressed last suppresses the
					// commit.
					hitEsc = false;
					if(e.getKeyCode() == KeyEvent.VK_ENTER) {
						setVisible(false);
					}
					if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						hitEsc = true;
						setVisible(false);
					}

				}

				@Override
				public void keyReleased(KeyEvent e) {
				}
				
			});
			
			inputLabel.addFocusListener(new FocusListener(){

				@Override
				public void focusGained(FocusEvent e) {
				}

				@Override
				public void focusLost(FocusEvent e) {

					if (hitEsc) return;
					// if the label has not changed then just return
					if (MxSystem.getMxMcu().getPin(pinName).getPinLabel().equals(inputLabel.getText())) return;

					// A false return means the label was refused, so the panel reopens and the
					// field takes focus again for correction.
					if(MxSystem.getMxMcu().getPin(pinName).setPinLabel(inputLabel.getText()) == false) {
						setVisible(true);
						inputLabel.requestFocusInWindow();
					}	
					
				}
				
			});
			
			
			add(displayLabel);
			add(inputLabel);
			
		}
		
		/**
		 * Shows the mapped signals followed by the pin name, so signals A and B on pin P read A B
		 * (P), and preloads the current label fully selected so typing replaces it.
		 */
		void setPin(String pin) {
			pinName = pin;
			String signals = "";
			for (Signal signal : MxSystem.getMxMcu().getPin(pinName).getMappedSignals()) {
				signals = signals + signal.getName() + " ";
			}
			
			displayLabel.setText(signals + "(" + pinName + ")");
			
			inputLabel.setText(MxSystem.getMxMcu().getPin(pinName).getPinLabel());
			inputLabel.setCaretPosition(inputLabel.getText().length());
			inputLabel.setSelectionStart(0);
			inputLabel.setSelectionEnd(inputLabel.getText().length());
			inputLabel.requestFocusInWindow();
			
		}
		
		
	}
	
}
