/*
 * Binds an IP's RIF feature XML document onto plain Java objects through JAXB. The root element
 * RifAwareIp holds one Context element, whose attributes describe the IP, and a series of Feature
 * elements. Each Feature carries its settings as attributes, plus nested ContextSplitFeature
 * elements that each have a Name child and ContextFeature elements. All values are kept as raw
 * strings with no conversion, so callers interpret flags and lists themselves. The only setter is
 * setOwnerIP, which the loader uses to tag each parsed feature with the IP it came from.
 */
package com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * Under FIELD access JAXB reads and writes the fields directly, so the getters play no part in
 * binding.
 */
@XmlRootElement(name = "RifAwareIp")
@XmlAccessorType(XmlAccessType.FIELD)
public class IpFeatures {

	//------------ Attributes ------------//
	@XmlElement(name = "Context")
    private Context context;
	
	/**
	 * Holds every Feature child element of the root, in document order.
	 */
	@XmlElement(name = "Feature")
    private List<Feature> features;
	
	//------------ Getters ------------//
	public Context getContext() {
		return context;
	}

	public List<Feature> getFeatures() {
		return features;
	}
	
	//CONTEXT DESCRIPTION//
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Context {
		
	    //------------ Attributes ------------//
		@XmlAttribute(name = "Comment")
		private String Comment;
		
		@XmlAttribute(name = "Core")
		private String Core;
		
		@XmlAttribute(name = "GenType")
		private String GenType;
		
		@XmlAttribute(name = "GroupName")
		private String GroupName;
		
		@XmlAttribute(name = "GroupShortName")
		private String GroupShortName;
		
		@XmlAttribute(name = "LongName")
		private String LongName;
		
		@XmlAttribute(name = "Name")
		private String Name;
		
		@XmlAttribute(name = "Secure")
		private String Secure;
		
		@XmlAttribute(name = "SemaphoreSuffix")
		private String SemaphoreSuffix;
		
		@XmlAttribute(name = "ShortName")
		private String ShortName;
		
		//------------ Getters ------------//
		public String getComment() {
			return Comment;
		}

		public String getCore() {
			return Core;
		}

		public String getGenType() {
			return GenType;
		}

		public String getGroupName() {
			return GroupName;
		}

		public String getGroupShortName() {
			return GroupShortName;
		}

		public String getLongName() {
			return LongName;
		}

		public String getName() {
			return Name;
		}

		public String getSecure() {
			return Secure;
		}

		public String getSemaphoreSuffix() {
			return SemaphoreSuffix;
		}

		public String getShortName() {
			return ShortName;
		}
	}
	//END CONTEXT DESCRIPTION//
	
	//FEATURE DESCRIPTION//
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Feature {

		//------------ Attributes ------------//
		private String ownerIP;
		
		/**
		 * This field is package-private but still bound under FIELD access, and it holds the
		 * nested ContextSplitFeature elements in order.
		 */
		@XmlElement(name = "ContextSplitFeature")
		List<ContextSplitFeature> listContextSplitFeature;
	
		/**
		 * The loader matches this value with String.equals against the second part of another
		 * feature's DoubleBindWithFeature value.
		 */
		@XmlAttribute(name = "RifId")
		private String RifId;
		
		@XmlAttribute(name = "IsSystemFeature")
		private String IsSystemFeature;
		
		@XmlAttribute(name = "UsedForIO")
		private String UsedForIO;
		
		@XmlAttribute(name = "DisableInPinout")
		private String DisableInPinout;
		
		@XmlAttribute(name = "RootClockIPs")
		private String RootClockIPs;
		
		@XmlAttribute(name = "OwnedByIP")
		private String OwnedByIP;
		
		@XmlAttribute(name = "ConfiguredFromRifUI")
		private String ConfiguredFromRifUI;
	
		@XmlAttribute(name = "PossibleCidValues")
		private String PossibleCidValues;
		
		/**
		 * The loader splits this value on commas: the first part names an IP and the second part a
		 * RifId in that IP's features. For example, "X,3" binds this feature to IP X's feature
		 * with RifId 3.
		 */
		@XmlAttribute(name = "DoubleBindWithFeature")
		private String DoubleBindWithFeature;
		
		@XmlAttribute(name = "FeatureName")
		private String FeatureName;
		
		@XmlAttribute(name = "FeatureTooltip")
		private String FeatureTooltip;
		
		@XmlAttribute(name = "HasSystemMode")
		private String HasSystemMode;
		
		@XmlAttribute(name = "ForcedSystemMode")
		private String ForcedSystemMode;

		//------------ Getters/Setters ------------//	
		public String getOwnerIP() {
			return ownerIP;
		}
		
		public void setOwnerIP(String ownerIP) {
			this.ownerIP = ownerIP;
		}
		
		public List<ContextSplitFeature> getListContextSplitFeature() {
			return listContextSplitFeature;
		}
		
		public String getRifId() {
			return RifId;
		}
		public String getIsSystemFeature() {
			return IsSystemFeature;
		}
		public String getUsedForIO() {
			return UsedForIO;
		}
		public String getDisableInPinout() {
			return DisableInPinout;
		}
		public String getRootClockIPs() {
			return RootClockIPs;
		}
		public String getOwnedByIP() {
			return OwnedByIP;
		}
		public String getConfiguredFromRifUI() {
			return ConfiguredFromRifUI;
		}
		public String getPossibleCidValues() {
			return PossibleCidValues;
		}
		public String getDoubleBindWithFeature() {
			return DoubleBindWithFeature;
		}
		public String getFeatureName() {
			return FeatureName;
		}
		public String getFeatureTooltip() {
			return FeatureTooltip;
		}
		public String getHasSystemMode() {
			return HasSystemMode;
		}
		public String getForcedSystemMode() {
			return ForcedSystemMode;
		}

		//---------------------Contexts description----------------------//
		@XmlAccessorType(XmlAccessType.NONE)
		public static class ContextSplitFeature {
			
			//------------ Attributes ------------//
			@XmlElement(name = "Name")
			private String Name;
			
			@XmlElement(name = "ContextFeature")
			List<ContextFeature> listContextFeature;
			
			//------------ Getters ------------//
			public String getName() {
				return Name;
			}
			
			public List<ContextFeature> getListContextFeature() {
				return listContextFeature;
			}

			@XmlAccessorType(XmlAccessType.NONE)
			public static class ContextFeature {
				//------------ Attributes ------------//
				@XmlAttribute(name = "ContextName")
				private String ContextName;
			
				@XmlAttribute(name = "DefaultSelection")
				private String DefaultSelection;
				
				@XmlAttribute(name = "DevalidatedOnSelect")
				private String DevalidatedOnSelect;
				
				@XmlAttribute(name = "ForcedSelection")
				private String ForcedSelection;
				
				@XmlAttribute(name = "ValidatedOnSelect")
				private String ValidatedOnSelect;
		
				//------------ Getters ------------//
				public String getForcedSelection() {
					return ForcedSelection;
				}
				
				public String getContextName() {
					return ContextName;
				}
				
				public String getDefaultSelection() {
					return DefaultSelection;
				}
				
				public String getDevalidatedOnSelect() {
					return DevalidatedOnSelect;
				}
				
				public String getValidatedOnSelect() {
					return ValidatedOnSelect;
				}
			}
		}
	}
	//END FEATURE DESCRIPTION//
}
