/*
 * Holds the single shared MapFormat that the XMP reader, writer and key worker all report.
 */
package czg.leveltools.xmp;

import czg.leveltools.MapFormat;

public class XMPFormat {
	
	private static MapFormat INSTANCE = new MapFormat("ogierxmp", "xmp", "Ogier XMP Format", null);
	
	public static MapFormat getInstance(){
		return INSTANCE;
	}
}
