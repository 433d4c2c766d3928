package com.st.microxplorer.plugins.pinoutconfig.engine;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Undo and redo of the mode and pinout changes of the Mcu model. The state of the model (set modes,
 * signals of each pin, locked and stacked pins) is recorded after each change; one user action that
 * fires several events is one step. Undo and redo bring the model back to a recorded state and fire
 * "EventGuiUndoRedo".
 */
public class UndoRedoManager implements PropertyChangeListener {

	static final Logger log = LogManager.getLogger(UndoRedoManager.class.getName());

	/**
	 * No limit until setUndoLimit is called.
	 */
	private int undoLimit = Integer.MAX_VALUE;
	private LinkedList<PinoutState> undoStack = new LinkedList<PinoutState>();
	private LinkedList<PinoutState> redoStack = new LinkedList<PinoutState>();
	// The state of the model as last recorded
	private PinoutState currentState;
	private JMenuItem undoMenu;
	private JMenuItem redoMenu;
	// True while undo or redo changes the model, whose events are then not recorded
	private boolean restoring = false;
	// True while a recording is queued on the event thread
	private boolean recordPending = false;

	public UndoRedoManager() {
		MxSystem.getMxSystem().addPropertyChangeListener(this);
		// With no MCU yet, the first record() only takes the baseline and adds no step.
		if (MxSystem.getMxMcu() != null) {
			currentState = new PinoutState(MxSystem.getMxMcu());
		}
	}

	/**
	 * Keep at most this number of undo steps; the oldest ones are dropped.
	 */
	public void setUndoLimit(int limit) {
		undoLimit = limit;
		// push adds at the front, so removeLast drops the oldest steps.
		while (undoStack.size() > undoLimit) {
			undoStack.removeLast();
		}
		updateMenus();
	}

	/**
	 * The menu items that undo and redo; they are enabled while there is something to undo or redo.
	 */
	public void setUndoRedoMenus(JMenuItem undo, JMenuItem redo) {
		undoMenu = undo;
		redoMenu = redo;
		undoMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				undo();
			}
		});
		redoMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				redo();
			}
		});
		updateMenus();
	}

	/**
	 * Start a new session from the current state of the model, with no step to undo or redo.
	 */
	public void startSession() {
		undoStack.clear();
		redoStack.clear();
		currentState = (MxSystem.getMxMcu() == null) ? null : new PinoutState(MxSystem.getMxMcu());
		updateMenus();
	}

	private boolean canUndo() {
		return !undoStack.isEmpty();
	}

	private boolean canRedo() {
		return !redoStack.isEmpty();
	}

	/**
	 * Bring the model back to the state before the last change.
	 */
	private void undo() {
		if (!canUndo()) {
			return;
		}
		// Record first so that a change still queued on the event thread becomes its own step.
		// currentState then matches the model, and that state is what redo brings back.
		record();
		redoStack.push(currentState);
		restore(undoStack.pop(), "undo");
	}

	/**
	 * Bring the model back to the state before the last undo.
	 */
	private void redo() {
		if (!canRedo()) {
			return;
		}
		record();
		undoStack.push(currentState);
		restore(redoStack.pop(), "redo");
	}

	private void restore(PinoutState state, String action) {
		// Events fired by applyTo are ignored while this is set. It is cleared in finally so that
		// a failing applyTo does not stop recording for good.
		restoring = true;
		try {
			state.applyTo(MxSystem.getMxMcu());
		} finally {
			restoring = false;
		}
		// Read back from the model rather than reusing the popped state, so later comparisons are
		// made against what applyTo actually produced.
		currentState = new PinoutState(MxSystem.getMxMcu());
		updateMenus();
		// Fired after restoring is cleared. The old value is "undo" or "redo".
		MxSystem.getMxSystem().firePropertyChange("EventGuiUndoRedo", action, null);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		switch (evt.getPropertyName()) {
		case "EventMxSystemChangeProject":
		case "EventMxSystemCloseProject":
			startSession();
			break;
		case "EventMcuChangeMode":
		case "EventMcuChangePin":
		case "EventMcuDisableAllPeripherals":
		case "EventMcuLockPin":
		case "EventMcuStackPin":
		case "EventMcuRestorePinOut":
			// The events of one action are recorded as one step, once the action is over
			if (!restoring && !recordPending) {
				recordPending = true;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						record();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Record the state of the model as a new step when it changed since the last one.
	 */
	private void record() {
		// Cleared first so that the next model event queues a new recording.
		recordPending = false;
		Mcu mcu = MxSystem.getMxMcu();
		if (mcu == null) {
			return;
		}
		PinoutState state = new PinoutState(mcu);
		// No baseline yet: this state becomes it, and there is nothing to undo.
		if (currentState == null) {
			currentState = state;
			return;
		}
		// A model that ends where it was, such as a change made and reverted in one action, adds
		// no step.
		if (state.equals(currentState)) {
			return;
		}
		undoStack.push(currentState);
		while (undoStack.size() > undoLimit) {
			undoStack.removeLast();
		}
		// A new change makes the undone steps unreachable.
		redoStack.clear();
		currentState = state;
		updateMenus();
	}

	private void updateMenus() {
		if (undoMenu != null) {
			undoMenu.setEnabled(canUndo());
		}
		if (redoMenu != null) {
			redoMenu.setEnabled(canRedo());
		}
	}

	/**
	 * The modes and pinout of the model at one time.
	 */
	static class PinoutState {
		// "IP instance name/mode name" of the set modes
		private final Set<String> setModes = new HashSet<String>();
		// Signal names on each pin, by pin name
		private final Map<String, List<String>> pinSignals = new LinkedHashMap<String, List<String>>();
		private final Set<String> lockedPins = new HashSet<String>();
		private final Set<String> stackedPins = new HashSet<String>();

		/**
		 * The order of each pin's signal list is kept, so the same signals in another order count
		 * as a change.
		 */
		PinoutState(Mcu mcu) {
			for (IP ip : mcu.getListOfIP()) {
				for (Mode mode : ip.getModes()) {
					if (mode.isSet()) {
						setModes.add(ip.getInstanceName() + "/" + mode.getName());
					}
				}
			}
			for (Pin pin : mcu.getPins()) {
				List<String> signals = new ArrayList<String>();
				for (Signal signal : pin.getMappedSignals()) {
					signals.add(signal.getName());
				}
				pinSignals.put(pin.getName(), signals);
				if (pin.isLocked()) {
					lockedPins.add(pin.getName());
				}
				if (pin.isStacked()) {
					stackedPins.add(pin.getName());
				}
			}
		}

		/**
		 * Bring the model to this state: the modes to clear are cleared, the pins that differ are
		 * freed and given their signals again, then the modes to set are set (their signals are
		 * already on their pins) and the locks put back.
		 */
		void applyTo(Mcu mcu) {
			PinoutState now = new PinoutState(mcu);
			// Modes are cleared before pins are touched, so their signals can be freed.
			for (String key : now.setModes) {
				if (!setModes.contains(key)) {
					// The split is at the first "/" only: "ip/a/b" gives instance "ip" and mode
					// "a/b".
					String[] ipMode = key.split("/", 2);
					mcu.setMode(ipMode[0], ipMode[1], false);
				}
			}
			List<String> changedPins = new ArrayList<String>();
			for (Pin pin : mcu.getPins()) {
				List<String> signals = pinSignals.get(pin.getName());
				// Pins absent from this state are left as they are. Pins whose signals already
				// match are not reset.
				if (signals != null && !signals.equals(signalNames(pin))) {
					changedPins.add(pin.getName());
					if (!pin.isFree()) {
						mcu.resetPin(pin.getName());
					}
				}
			}
			// Stacking is set before the signals are put back on the pins.
			for (Pin pin : mcu.getPins()) {
				if (pin.isStacked() != stackedPins.contains(pin.getName())) {
					pin.setStacked(stackedPins.contains(pin.getName()));
				}
			}
			for (String pinName : changedPins) {
				for (String signalName : pinSignals.get(pinName)) {
					mcu.setSignalOnPin(pinName, signalName);
				}
			}
			// Modes are set only after their pins hold their signals again.
			for (String key : setModes) {
				String[] ipMode = key.split("/", 2);
				Mode mode = mcu.getIP(ipMode[0]).getMode(ipMode[1]);
				if (!mode.isSet()) {
					mcu.setMode(ipMode[0], ipMode[1], true);
				}
			}
			// Locks come last, so the resets and mappings above run on pins in their current lock
			// state.
			for (Pin pin : mcu.getPins()) {
				if (pin.isLocked() != lockedPins.contains(pin.getName())) {
					pin.setLocked(lockedPins.contains(pin.getName()));
				}
			}
		}

		private static List<String> signalNames(Pin pin) {
			List<String> names = new ArrayList<String>();
			for (Signal signal : pin.getMappedSignals()) {
				names.add(signal.getName());
			}
			return names;
		}

		@Override
		public boolean equals(Object other) {
			if (!(other instanceof PinoutState)) {
				return false;
			}
			PinoutState state = (PinoutState) other;
			return setModes.equals(state.setModes) && pinSignals.equals(state.pinSignals)
					&& lockedPins.equals(state.lockedPins) && stackedPins.equals(state.stackedPins);
		}

		@Override
		public int hashCode() {
			// Only two of the four sets are hashed. This still agrees with equals, since equal
			// states have equal sets.
			return setModes.hashCode() + pinSignals.hashCode();
		}
	}
}
