package czg.leveltools;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;

/** An immutable class for describing a map format. */
public final class MapFormat {
	private String name;

	private String fileExt;

	private String friendlyName;

	private Icon icon;

	/**
	 * Each construction adds this format to a global list, unless a known format with the same
	 * extension has the same name.
	 */
	public MapFormat(String name, String fileExt, String friendlyName,
			Icon icon) {
		this.name = name;
		this.fileExt = fileExt;
		this.friendlyName = friendlyName;
		this.icon = icon;
		
		Vector<MapFormat> known = getFormatForExtension(getFileExtension());
		
		boolean add = true;
		for(MapFormat format:known)
		{
			if(equals(format))
			{
				add = false;
				break;
			}
		}
		
		if(add) knownFormats.add(this);
	}

	/** Get name of format, used to build step names. */
	public String getName() {
		return name;
	}

	/** Get extension for this format: e.g. "map". No dot. */
	public String getFileExtension() {
		return fileExt;
	}

	/** Get human-readable name of format. */
	public String getFriendlyName() {
		return friendlyName;
	}

	/** Return icon for this format, or null if none available. */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Formats count as equal by name alone, and no format equals null. This overloads
	 * equals(Object) rather than overriding it, so collections and == compare by identity.
	 */
	public boolean equals(MapFormat other) {
		return other != null && getName().equals(other.getName());
	}

	private static final Vector<MapFormat> knownFormats = new Vector<MapFormat>();

	public static Set<String> getKnownExtensions() {
		Set<String> known = new HashSet<String>();
		for (MapFormat mf : knownFormats) {
			known.add(mf.getFileExtension());
		}
		return known;
	}

	/**
	 * The extension has no dot, for example "map". Several formats may share one extension.
	 */
	public static Vector<MapFormat> getFormatForExtension(String ext) {
		Vector<MapFormat> known = new Vector<MapFormat>();
		for (MapFormat format : knownFormats) {
			if (ext.equals(format.getFileExtension()))
				known.add(format);
		}
		return known;
	}
}
