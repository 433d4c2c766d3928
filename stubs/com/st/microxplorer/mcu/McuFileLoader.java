// Stand-in for the host application's MCU database reader: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

/*
 * Format of a sample MCU description (stubs/mcu/<MCU name>.xml, read with the JDK's DOM parser).
 * Lists inside attributes are separated by commas.
 *
 * <Mcu name="STM32MP2_SAMPLE" family="STM32MP2" package="TFBGA36" core="ARM Cortex-A35"
 *      contextProject="A35_TDCID">
 *   contextProject (optional): the name of the project context chosen for the MCU (an A35 or M33
 *   project on the STM32MP2); none when absent. The RIMU tab reads whether it contains A35 or M33.
 *
 *   <Context name="CortexA35NSOS" longName="Cortex-A35 non secure OS" shortName="A35NS"
 *            core="ARM Cortex-A35" fw="Linux" group="RT" secure="false" tz="true"/>
 *       One per execution context. group "RT" marks the run-time contexts a pin can be reserved
 *       for; secure and tz (TrustZone available) default to false; fw defaults to "".
 *
 *   <IP instance="USART1" name="USART" kind="Peripheral" group="Connectivity" powerDomain="VDD"
 *       contexts="CortexA35NSOS,CortexM33NS" in="CortexA35NSOS">
 *       kind: Peripheral (default), Service, RIF (a RIFService), RCC (an RCCService), DMA (a Service
 *       that is also listed in the DMA set). contexts: the contexts the IP may go to; in: the
 *       contexts it is put in when loaded. name defaults to the instance name. visible="false":
 *       an IP the peripherals lists do not show. bsp="true": an IP of the board (its support
 *       package drives it); while none of its modes is set, Restore Pinout is enabled.
 *     <Mode name="Asynchronous" internal="Asynchronous" contextExpression="" available="true"
 *           signals="USART1_TX,USART1_RX"/>
 *       One per mode with the signals it places on pins (internal defaults to name).
 *     <RefParameter name="BaudRate" default="115200" comment="Speed" max="" group="">
 *       <Value value="9600" comment=""/>
 *     </RefParameter>
 *       The reference parameters: name, default value, comment, maximum (max), group (for the
 *       parameters a service reads by group, e.g. "RIMU"), and possible values.
 *   </IP>
 *
 *   <Pin name="PA0" position="A1" type="I/O" signals="USART1_TX,GPIO_Input,GPIO_Output"/>
 *       One per pin, in package order. type: I/O (default), Power, Reset, Boot, PowerPad (the
 *       exposed pad of a QFN). signals: what the pin can take. A signal named in a Mode belongs to
 *       that mode's IP and exists once for the MCU; a signal starting with "GPIO_" is the pin's own
 *       GPIO signal ("GPIO_EXTI<n>_<line>" is an EXTI line of the IP EXTI<n>), used by a mode of its
 *       own name of the IP GPIO (a mode that the IP does not list, so no panel shows it); any other signal
 *       belongs to the IP whose instance name precedes its first '_'. board: the signal the board
 *       puts on the pin, put back by Restore Pinout (optional).
 * </Mcu>
 */

import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.st.microxplorer.mcu.rif.RIFService;

/**
 * The one loader of the sample MCU descriptions.
 */
public class McuFileLoader {

	private static final String SAMPLE_DIR = "mcu/";

	/**
	 * Loads a sample by name (the classpath resource mcu/<name>.xml), else the file at that path.
	 * Throws IllegalArgumentException when neither exists or the file cannot be read.
	 */
	public static Mcu load(String nameOrPath) {
		try {
			InputStream in = McuFileLoader.class.getClassLoader().getResourceAsStream(SAMPLE_DIR + nameOrPath + ".xml");
			if (in == null) {
				File file = new File(nameOrPath);
				if (!file.isFile()) {
					throw new IllegalArgumentException("No sample MCU or file named " + nameOrPath);
				}
				in = file.toURI().toURL().openStream();
			}
			try (InputStream stream = in) {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
				return read(doc.getDocumentElement());
			}
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read the MCU description " + nameOrPath, e);
		}
	}

	/** The names of the sample MCUs on the classpath, sorted. */
	public static List<String> listSamples() {
		List<String> names = new ArrayList<>();
		try {
			Enumeration<URL> dirs = McuFileLoader.class.getClassLoader().getResources(SAMPLE_DIR);
			while (dirs.hasMoreElements()) {
				URL dir = dirs.nextElement();
				if (dir.getProtocol().equals("file")) {
					File[] files = new File(dir.toURI()).listFiles();
					if (files != null) {
						for (File file : files) {
							addSample(names, file.getName());
						}
					}
				} else if (dir.getProtocol().equals("jar")) {
					JarFile jar = ((JarURLConnection) dir.openConnection()).getJarFile();
					Enumeration<JarEntry> entries = jar.entries();
					while (entries.hasMoreElements()) {
						String entry = entries.nextElement().getName();
						if (entry.startsWith(SAMPLE_DIR) && entry.indexOf('/', SAMPLE_DIR.length()) < 0) {
							addSample(names, entry.substring(SAMPLE_DIR.length()));
						}
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot list the sample MCUs", e);
		}
		Collections.sort(names);
		return names;
	}

	private static void addSample(List<String> names, String fileName) {
		if (fileName.endsWith(".xml")) {
			String name = fileName.substring(0, fileName.length() - 4);
			if (!names.contains(name)) {
				names.add(name);
			}
		}
	}

	private static Mcu read(Element root) {
		Mcu mcu = new Mcu();
		mcu.name = root.getAttribute("name");
		mcu.family = root.getAttribute("family");
		mcu.packageName = root.getAttribute("package");
		mcu.core = root.getAttribute("core");
		if (root.hasAttribute("contextProject")) {
			mcu.contextProject = new ContextProject(root.getAttribute("contextProject"));
		}

		for (Element e : children(root, "Context")) {
			Context context = new Context();
			context.name = e.getAttribute("name");
			context.longName = e.getAttribute("longName");
			context.shortName = e.getAttribute("shortName");
			context.coreName = e.getAttribute("core");
			context.fwName = e.getAttribute("fw");
			context.groupShortName = e.getAttribute("group");
			context.secure = Boolean.parseBoolean(e.getAttribute("secure"));
			context.tzAvailable = Boolean.parseBoolean(e.getAttribute("tz"));
			mcu.contexts.add(context);
		}

		for (Element e : children(root, "IP")) {
			IP ip = newIP(e.getAttribute("kind"));
			ip.instanceName = e.getAttribute("instance");
			ip.name = e.hasAttribute("name") ? e.getAttribute("name") : ip.instanceName;
			ip.ipGroup = e.getAttribute("group");
			ip.powerDomainName = e.getAttribute("powerDomain");
			ip.visible = !e.getAttribute("visible").equals("false");
			if (e.getAttribute("bsp").equals("true")) {
				mcu.bspIp.add(ip.instanceName);
			}
			for (String contextName : list(e.getAttribute("contexts"))) {
				ip.allowedContexts.add(mcu.getContext(contextName));
			}
			for (String contextName : list(e.getAttribute("in"))) {
				mcu.getContext(contextName).ips.add(ip);
			}
			for (Element m : children(e, "Mode")) {
				Mode mode = new Mode();
				mode.ip = ip;
				mode.name = m.getAttribute("name");
				mode.internalName = m.hasAttribute("internal") ? m.getAttribute("internal") : mode.name;
				mode.contextExpression = m.getAttribute("contextExpression");
				mode.available = !m.getAttribute("available").equals("false");
				for (String signalName : list(m.getAttribute("signals"))) {
					Signal signal = mcu.signals.get(signalName);
					if (signal == null) {
						signal = new Signal();
						signal.name = signalName;
						signal.ip = ip;
						signal.ipName = ip.instanceName;
						mcu.signals.put(signalName, signal);
					}
					signal.modes.add(mode);
					mode.signals.add(signal);
				}
				ip.modes.add(mode);
			}
			for (Element p : children(e, "RefParameter")) {
				RefParameter parameter = new RefParameter();
				parameter.name = p.getAttribute("name");
				parameter.defaultValue = p.getAttribute("default");
				parameter.comment = p.getAttribute("comment");
				parameter.maxString = p.getAttribute("max");
				parameter.group = p.getAttribute("group");
				for (Element v : children(p, "Value")) {
					RefParameter.ParamValue value = new RefParameter.ParamValue();
					value.value = v.getAttribute("value");
					value.comment = v.getAttribute("comment");
					parameter.possibleValues.add(value);
				}
				ip.refParameters.add(parameter);
			}
			mcu.listOfIP.add(ip);
			if (e.getAttribute("kind").equals("DMA")) {
				mcu.dmaServices.add(new IDMAService(ip.instanceName));
			}
		}

		for (Element e : children(root, "Pin")) {
			Pin pin = new Pin();
			pin.mcu = mcu;
			pin.name = e.getAttribute("name");
			pin.position = e.getAttribute("position");
			if (e.hasAttribute("type")) {
				pin.type = e.getAttribute("type");
			}
			for (String signalName : list(e.getAttribute("signals"))) {
				pin.signalNames.add(signalName);
				if (signalName.startsWith("GPIO_")) {
					Signal signal = new Signal();
					signal.name = signalName;
					signal.ipName = "GPIO";
					Mode mode = new Mode();
					mode.ip = mcu.getIP("GPIO");
					mode.name = signalName;
					mode.internalName = signalName;
					mode.signals.add(signal);
					signal.modes.add(mode);
					pin.gpioSignals.put(signalName, signal);
					mcu.signals.putIfAbsent(signalName, signal);
				} else if (!mcu.signals.containsKey(signalName)) {
					Signal signal = new Signal();
					signal.name = signalName;
					signal.ipName = signalName.split("_")[0];
					signal.ip = mcu.getIP(signal.ipName);
					mcu.signals.put(signalName, signal);
				}
			}
			if (e.hasAttribute("board")) {
				mcu.boardPinout.put(pin.name, e.getAttribute("board"));
			}
			mcu.pins.add(pin);
		}
		return mcu;
	}

	private static IP newIP(String kind) {
		switch (kind) {
		case "Service":
		case "DMA":
			return new Service();
		case "RIF":
			return new RIFService();
		case "RCC":
			return new RCCService();
		default:
			return new Peripheral();
		}
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> elements = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element && ((Element) nodes.item(i)).getTagName().equals(tag)) {
				elements.add((Element) nodes.item(i));
			}
		}
		return elements;
	}

	private static List<String> list(String attribute) {
		List<String> items = new ArrayList<>();
		for (String item : attribute.split(",")) {
			if (!item.trim().isEmpty()) {
				items.add(item.trim());
			}
		}
		return items;
	}
}
