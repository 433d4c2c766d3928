/*
 * Keeps a lazily built singleton that maps each RIF-aware IP name to its parsed features, and
 * answers lookups on that map: feature names, RIF ids, system features, context splits and
 * dependency filters. The constructor picks a fixed IP list based on the MCU family, registers
 * itself as a property-change listener and fills the shared static map through the constraints
 * loader. Most lookups are static and read that map directly, so until getInstance has run they
 * see an empty map. Closing a project drops the instance and unregisters it, so the next
 * getInstance rebuilds the map for the current MCU.
 */
package com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeatures.Feature;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeatures.Feature.ContextSplitFeature.ContextFeature;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;

import org.apache.log4j.Logger;

public class IpFeaturesManager implements PropertyChangeListener, MxSystemChangeEvents {

	final static Logger log = Logger.getLogger(IpFeaturesManager.class.getName());

	/**
	 * Read when the class loads; the RIF service is read again from the current MCU each time the
	 * list of RIF-aware IPs is requested.
	 */
	private static Mcu mcu = MxSystem.getMxMcu();
	private static RIFService rif = mcu.getRIFService();

	/**
	 * Volatile so that a thread reading this field outside the lock in getInstance sees a fully
	 * constructed object.
	 */
	private static volatile IpFeaturesManager instance = null;
	private static IpFeaturesConstraintsLoader ipFeaturesConstraintsLoader;

	/**
	 * Static and shared by every caller; it is replaced by each construction and is not cleared
	 * when a project closes.
	 */
	private static Map<String, List<Feature>> mapIpsWithFeatures = new HashMap<>();
	private static List<String> listRifAwareIps;

	private IpFeaturesManager() {
		MxSystem.getMxSystem().addPropertyChangeListener(this);
		ipFeaturesConstraintsLoader = new IpFeaturesConstraintsLoader();
		// Any family name containing STM32MP2 gets the longer list; every other family gets the
		// shorter one.
		if (MxSystem.getMxMcu().getFamily().contains("STM32MP2")) {
			listRifAwareIps = new ArrayList<>(Arrays.asList("FMC", "PWR", "RCC", "GPIO", 
					"RTC", "DSIHOST", "LTDC", "ETHSW", "TAMP", "IPCC1", "IPCC2", 
					"HSEM", "HPDMA1", "HPDMA2", "HPDMA3", "EXTI1", "EXTI2"));
		} else {
			listRifAwareIps = new ArrayList<>(Arrays.asList("PWR", "RTC", "RCC", "LTDC", "HPDMA1", 
					"GPDMA1", "TAMP", "GPIO", "EXTI1"));
		}

		// Must come after listRifAwareIps is assigned, because getFeaturesForIps loads exactly
		// that list.
		mapIpsWithFeatures = getFeaturesForIps();

	}

	public static IpFeaturesManager getInstance() {
		// The second check inside the lock stops two threads that both saw null from each building
		// an instance.
		IpFeaturesManager result = instance;
		if (result == null) {
			synchronized (IpFeaturesManager.class) {
				result = instance;
				if (result == null) {
					instance = result = new IpFeaturesManager();
				}
			}
		}
		return result;
	}

	/**
	 * The split breaks at a non-digit-to-digit boundary, so PA10 becomes PA and 10. With equal
	 * prefixes, PA2 against PA10 compares 2 with 10, so PA2 comes first, whereas plain string
	 * order would put PA10 first. A name must contain a digit, which the GPIO pin filter
	 * guarantees.
	 */
	Comparator<String> pinNameComparator = (s1, s2) -> {
		// Split each string into alphabetic and numeric parts
		String[] parts1 = s1.split("(?<=\\D)(?=\\d)");
		String[] parts2 = s2.split("(?<=\\D)(?=\\d)");

		// Compare the alphabetic part
		int prefixComparison = parts1[0].compareTo(parts2[0]);
		if (prefixComparison == 0) {
			// Compare the numeric part as integers
			return Integer.compare(Integer.parseInt(parts1[1]), Integer.parseInt(parts2[1]));
		}
		return prefixComparison;
	};

	/**
	 * Features with a null id sort first. Ids that parse as integers compare numerically, so 2
	 * comes before 10. If either id is not a number, the comparison falls back to string order.
	 */
	Comparator<Feature> rifIdComparator = (s1, s2) -> {
		String id1 = s1.getRifId();
		String id2 = s2.getRifId();
		int ret = 0;
		
		if (id1 == null && id2 == null) {
			return 0;
		} else if (id1 == null) {
			return -1;
		} else if (id2 == null) {
			return 1;
		}
		
		try {
			ret = Integer.compare(Integer.parseInt(id1), Integer.parseInt(id2));
		}catch(NumberFormatException e) {
			ret = id1.compareTo(id2);
		}
		return ret;
	};
	
	public Vector<String> getListOfIpFeaturesNames(String ipName) {

		Vector<String> featuresNames = new Vector<String>();

		// For GPIO the names are pin names such as PA0 rather than features, and they are sorted
		// by prefix then number. If the MCU has no pins, the feature map is used instead.
		if (ipName.equals("GPIO")) {
			List<Pin> lPin = MxSystem.getMxMcu().getPins();
			if (!lPin.isEmpty()) {
				featuresNames.addAll(
						lPin.stream().filter(p -> p.getName().matches("^P[A-Z]\\d{1,2}$")).map(Pin::getName).toList());
				Collections.sort(featuresNames, pinNameComparator);
				return featuresNames;
			}

		}

		List<Feature> features = mapIpsWithFeatures.get(ipName);
		if (features != null) {
			// Sorts the shared list in place, so later callers of getListFeaturesOfSpecificIp also
			// see it in RIF id order.
			Collections.sort(features,rifIdComparator);
			for (Feature feature : features) {
				featuresNames.add(feature.getFeatureName());
			}
			return featuresNames;
		}
		// Returns null, not an empty vector, when the IP has no entry.
		return null;
	}

	public Vector<String> getListOfIpFeaturesIDs(String ipName) {

		Vector<String> featuresIDs = new Vector<String>();

		List<Feature> features = mapIpsWithFeatures.get(ipName);
		if (features != null) {
			// Uses the same ordering as getListOfIpFeaturesNames, so for non-GPIO IPs index i in
			// both vectors refers to the same feature.
			Collections.sort(features,rifIdComparator);
			for (Feature feature : features) {
				featuresIDs.add(feature.getRifId());
			}
			return featuresIDs;
		}
		return null;

	}

	public static List<String> getListOfIpsRifAwarefromRifMode() {
		List<String> listOfRifAwareIps = new ArrayList<>();
		try {
			// Re-reads the RIF service from the current MCU. Any exception is logged, and the
			// method then returns an empty list.
			rif = MxSystem.getMxMcu().getRIFService();
			listOfRifAwareIps = rif.getParameterPossibleValues("LIST_RIF_AWARE_IPS", "ListIpsRifAware");
		} catch (Exception e) {
			log.error(e.getMessage());
		}

		return listOfRifAwareIps;

	}

	/*
	 * Loads the features of each RIF aware IP and returns them mapped by IP name.
	 */
	public static Map<String, List<Feature>> getFeaturesForIps() {

		// Depends on the loader and list set in the constructor; the loaded result is read back
		// through the loader's static getter.
		ipFeaturesConstraintsLoader.load(listRifAwareIps);
		return IpFeaturesConstraintsLoader.getMapIpsFeatures();
	}

	public static List<Feature> getListFeaturesOfSpecificIp(String ip) {
		List<Feature> features = mapIpsWithFeatures.get(ip);
		if (features != null)
			return features;
		return null;
	}

	public static Feature getSpecificFeatureOfAnIp(String ip, String featureName) {
		List<Feature> features = getListFeaturesOfSpecificIp(ip);

		if (features != null) {
			Optional<Feature> feature = features.stream().filter(ftr -> featureName.equals(ftr.getFeatureName()))
					.findAny();
			if (feature.isPresent())
				return feature.get();
		}

		return null;
	}

	public static List<Feature> getSystemFeaturesOfAnIp(String ip) {
		List<Feature> features = getListFeaturesOfSpecificIp(ip);

		if (features != null) {
			// A flag counts only when its string equals true exactly; null or any other text
			// excludes the feature.
			return features.stream()
					.filter(feature -> feature.getIsSystemFeature() != null
							&& feature.getIsSystemFeature().equals("true"))
					.toList();
		}

		return null;
	}

	public static List<Feature> getSystemFeaturesOfAnIpForIO(String ip) {
		List<Feature> features = getSystemFeaturesOfAnIp(ip);

		if (features != null) {
			// A lone system feature is returned even if it is not flagged for IO. With two or
			// more, only those with usedForIO set to true are kept.
			return features.size() == 1 ? features
					: features.stream().filter(
							feature -> feature.getUsedForIO() != null && feature.getUsedForIO().equals("true")).toList();
		}

		return null;
	}

	public List<ContextFeature> getListOfContextForSpecificFeature(String ip, String featureName, int splitIndex) {
		Feature feature = getSpecificFeatureOfAnIp(ip, featureName);
		if (feature != null) {
			// splitIndex must be a valid index into the feature's splits, or get throws. The
			// returned list is the split's own field.
			return feature.getListContextSplitFeature().get(splitIndex).listContextFeature;
		}
		return null;
	}

	public static List<Feature> getRootClockDependingOnIPs() {
		List<Feature> features = getListFeaturesOfSpecificIp("RCC");
		if (features != null) {
			// Keeps only RCC features that declare root clock IPs.
			return features.stream().filter(f -> f.getRootClockIPs() != null).toList();

		}
		return null;
	}

	public static List<Feature> getFeatureDependingOnIPs(String ip) {
		List<Feature> features = getListFeaturesOfSpecificIp(ip);
		if (features != null) {
			return features.stream().filter(f -> f.getOwnedByIP() != null).toList();

		}
		return null;
	}

	public static boolean isSystemModeFeature(Feature f) {
		return (f.getHasSystemMode() != null && f.getHasSystemMode().equals("true"));
	}
	
	public static boolean isForcedSystemMode(Feature f) {
		return (f.getForcedSystemMode() != null && f.getForcedSystemMode().equals("true"));
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the project-close event is acted on. The static map remains in place until the next
		// getInstance rebuilds it.
		if (evt.getPropertyName().equals("EventMxSystemCloseProject")) {
			instance = null;
			MxSystem.getMxSystem().removePropertyChangeListener(this);
		}
	}
}
