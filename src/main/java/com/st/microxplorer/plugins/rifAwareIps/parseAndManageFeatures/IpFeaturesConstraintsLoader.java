/*
 * Loads the RIF feature XML of each named IP from classpath resources and builds static lookup
 * tables from it. load validates each file against an XSD schema that is loaded once, unmarshals
 * it into IpFeatures and records the features per IP and in one combined list. It then rebuilds a
 * symmetric map that links each feature to the features its DoubleBindWithFeature value names. The
 * resource subfolder is chosen from the MCU family by the constructor or by setPath, so it must be
 * set before load. All tables are static and shared by every instance.
 */
package com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeatures.Feature;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.collections4.map.HashedMap;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public final class IpFeaturesConstraintsLoader{

	private static List<Feature> featuresList = new ArrayList<>();
	/**
	 * Keyed by the IP name passed to load, and holds the list from the latest successful parse.
	 */
	private static Map<String, List<Feature>> MapIpFeatures = new HashedMap<String,List<Feature>>();
	
	/**
	 * Symmetric: when feature A names feature B, B's list holds A and A's list holds B.
	 */
	private static Map<Feature, List<Feature>> dependencyMap = new HashMap<>();
	private static final String RESOURCE_SEP = "/";
	private static String resourcePath;
	
	private static Schema RifAwareIpsSchema;
	/**
	 * This flag belongs to the instance while the tables are static, so a new instance loads again
	 * and replaces per-IP entries.
	 */
	private boolean loaded = false;
	
	final static Logger logger = Logger.getLogger(IpFeaturesConstraintsLoader .class.getName());
	/**
	 * Resource subfolder: "STM32MP2" when the MCU family contains that text, otherwise "STM32N6".
	 */
	private static String path = "";
	public IpFeaturesConstraintsLoader() {
		if(MxSystem.getMxMcu().getFamily().contains("STM32MP2")) {
			path = "STM32MP2";
		}else{
			path = "STM32N6";
		}	
	}
	
	public static List<Feature> getAllFeatures(){
		return featuresList;
	}
	
	public static Map<String, List<Feature>> getMapIpsFeatures(){
		return MapIpFeatures;
	}
	
	public void load(List<String> listRifAwareIps) {
		 
		if (!loaded) {
			 
			loadXsdSchema();
			ClassLoader loader = IpFeaturesConstraintsLoader.class.getClassLoader();
			String ipFileName = "";
			for (String ipName : listRifAwareIps){	
				// Example: IP "ABC" with path "STM32N6" reads
				// "rifawareIpsDb/STM32N6/RIF_ABC_mode.xml".
				ipFileName = "rifawareIpsDb/"+path+"/RIF_"+ipName+"_mode.xml";
				try (InputStream IpFeaturesDefinitionStream = loader.getResourceAsStream(ipFileName)) {
					if (IpFeaturesDefinitionStream != null) {
						
						loadFromStream(ipName,IpFeaturesDefinitionStream,null);															
					} else {
						logger.warn("Unable to find IpFeatures API definitions folder: " + ipFileName);
					}					

				} catch (Exception e) {
					logger.error("Unable to load IpFeatures API definitions folder: " + e.getMessage());
				}
				
			}
			// The bindings are rebuilt from scratch from every loaded IP, so links from an earlier
			// load do not remain.
			dependencyMap.clear();
			List<Feature> dependantFeatureList;
			
			for(String ipName : listRifAwareIps) {
			if(MapIpFeatures.get(ipName) != null) {
				dependantFeatureList = MapIpFeatures.get(ipName).stream()					
						.filter(f -> f.getDoubleBindWithFeature() != null && !f.getDoubleBindWithFeature().isEmpty() && !f.getDoubleBindWithFeature().isBlank()) // Filtrer les features avec DoubleBindWithFeature
						.toList();
				for(Feature f : dependantFeatureList) {
					// parsedTab[0] selects the IP and parsedTab[1] the RifId; if no matching
					// feature is found, the value is ignored.
					String[] parsedTab = f.getDoubleBindWithFeature().split(",");
					Feature depFeature = null;
					if (MapIpFeatures.containsKey(parsedTab[0])) {
						depFeature = MapIpFeatures.get(parsedTab[0]).stream().filter(fi -> fi.getRifId().equals(parsedTab[1])).findFirst().orElse(null);
						
					}
					if (depFeature != null) {
						//2 ways connection between features
							
						//first point
							if (dependencyMap.get(depFeature) != null) {
								List<Feature> boundFeatures = new ArrayList<>();
								boundFeatures.addAll(dependencyMap.get(depFeature));
								boundFeatures.add(f);
								dependencyMap.put(depFeature, boundFeatures);
							} else {
								dependencyMap.put(depFeature, Arrays.asList(f));
							}
							//second point
							if (dependencyMap.get(f) != null) {//f a déjà une liste
								List<Feature> boundFeatures = new ArrayList<>();
								boundFeatures.addAll(dependencyMap.get(f));
								boundFeatures.add(depFeature);
								dependencyMap.put(f, boundFeatures);	
							} else {
								dependencyMap.put(f, Arrays.asList(depFeature));
							}
					}
				}
			}
		// This line sits inside the IP loop, so an empty list leaves loaded false and a later call
		// tries again.
		loaded = true;
		}	
		}//end if loaded
	}

	/**
	 * An unparseable file logs a JAXBException, and the tables are then left unchanged for that
	 * IP.
	 */
	private void loadFromStream(String ipName, InputStream inputStream,String packName) {
		try {
			JAXBContext context = JAXBContext.newInstance(IpFeatures.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();
			// A null schema, left by a failed schema load, makes JAXB unmarshal without
			// validation.
			unmarshaller.setSchema(RifAwareIpsSchema);
			IpFeatures ipFeatures = (IpFeatures) unmarshaller.unmarshal(inputStream);
			List<Feature> parsedFeatures = ipFeatures.getFeatures();
			for (Feature f : parsedFeatures) {
				f.setOwnerIP(ipName);
			}
			// featuresList holds the features of every parsed IP; a parse again replaces the IP's own.
			featuresList.removeAll(MapIpFeatures.getOrDefault(ipName, new ArrayList<>()));
			featuresList.addAll(parsedFeatures);
			MapIpFeatures.put(ipName,parsedFeatures);
		} catch (JAXBException e) {
			StringWriter writer = new StringWriter();
			e.printStackTrace(new PrintWriter(writer));
			logger.error("Cannot unmarshal IpFeatures xml for pack " + packName+ ":\n" + writer.toString());
		}
	}
		
	private void loadXsdSchema() {
        // The schema is cached in a static field after the first successful load.
        if (RifAwareIpsSchema == null) {
            SchemaFactory sf = SchemaFactory.newInstance( XMLConstants.W3C_XML_SCHEMA_NS_URI);
            ClassLoader loader = IpFeaturesConstraintsLoader.class.getClassLoader();
            try (InputStream ipFeaturesSchemaStream =loader.getResourceAsStream("rifawareIpsDb/IP_FEATURES_mode.xsd")) {
            	RifAwareIpsSchema = sf.newSchema(new StreamSource(ipFeaturesSchemaStream));
            } catch (SAXException | IOException e) {
                logger.warn("Cannot load IpFeatures schema: " + e.getMessage());
            }
        }
    }
	
	public static Map<Feature, List<Feature>> getDependencyMap() {
	    return dependencyMap;
	}
	
	/**
	 * Applies the same family rule as the constructor, so the path can be refreshed for a
	 * different MCU without creating an instance.
	 */
	public static void setPath() {
		if(MxSystem.getMxMcu().getFamily().contains("STM32MP2")) {
			path = "STM32MP2";
		}else{
			path = "STM32N6";
		}
	}
}
