package czg.leveltools.xmp;

import czg.leveltools.HPlane;

/**
 * Represents a face as written in an Ogier XMP file.
 *
 */
public class XMPFace extends HPlane {
	
	/**
	 * Defaults mean no shift, no rotation and unit scale. The texture stays null until set, and %s
	 * writes that as "null".
	 */
	public String texture;
	public int mappingType = 0;
	public double shiftX = 0;
	public double shiftY = 0;
	public double rotate = 0;
	public double scaleX = 1;
	public double scaleY = 1;
	
	public XMPFace(double x, double y, double z, double d) {
		super(x, y, z, d);
	}

}
