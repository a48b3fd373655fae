/*
 * A string task that replaces each match of a regular expression with a replacement text, both set
 * through a property map. The setters write into the map, and a listener on each property copies
 * its current value into the field that process reads.
 */
package czg.leveltools;

import czg.properties.Property;
import czg.properties.PropertyListener;
import czg.properties.PropertyMap;
import czg.properties.PropertyMapListener;
import czg.properties.PropertyType;

public class RegexReplaceTask extends AbstractStringTask {
	private String pattern;

	private String replace;

	public RegexReplaceTask() {
	}

	public String process(String in, BuildContext ctxt) {
		// With no pattern set, the whole input is replaced by the replacement text.
		if (pattern == null)
			return replace;
		else
			return in.replaceAll(pattern, replace);
	}

	public String getPattern() {
		// Reads from the property map rather than from the field that process uses.
		return (String) properties.getPropertyValue("pattern");
	}

	public String getReplace() {
		return (String) properties.getPropertyValue("replace");
	}

	public void setPattern(String pattern) {
		properties.setPropertyValue("pattern", pattern);
	}

	public void setReplace(String replace) {
		properties.setPropertyValue("replace", replace);
	}

	/**
	 * The instance initializer builds both properties with an empty default; the fields stay null
	 * until a listener copies a value in.
	 */
	private final PropertyMap properties = new PropertyMap() {
		{
			Property p = new Property();
			p.setName("pattern");
			p.setFriendlyName("Search for");
			p
					.setDescription("A regular expression to search for. Leave blank to match everything.");
			p.setDefaultValue("");
			p.setType(PropertyType.STRING);
			p.addPropertyListener(new PropertyListener() {
				public void propertyChanged(Property p) {
					RegexReplaceTask.this.pattern = (String) p.getCurrentValue();
				}
			});
			putProperty(p);

			p = new Property();
			p.setName("replace");
			p.setFriendlyName("Replace with");
			p.setDefaultValue("");
			p.setType(PropertyType.STRING);
			p.addPropertyListener(new PropertyListener() {
				public void propertyChanged(Property p) {
					RegexReplaceTask.this.replace = (String) p.getCurrentValue();
				}
			});
			putProperty(p);
		}
	};

	public PropertyMap getProperties() {
		return properties;
	}

	public void addPropertyMapListener(PropertyMapListener l) {
	}

	public PropertyMap getFaultyProperties() {
		return null;
	}
}
