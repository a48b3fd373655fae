package czg.leveltools.xmp;

import czg.leveltools.AbstractNodeReaderStep;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.Vector;

/**
 * A BRUSH node whose BRUSH_PLANE_ keys are parsed into faces; getMapNode turns the faces back into
 * numbered keys.
 */
public class XMPBrush extends XMPNode {
	
	private static final String CLASSNAME = "BRUSH";
	private static final String FACE = "BRUSH_PLANE_";
	
	
	private Vector<XMPFace> faces;
	private boolean excluded = false;
	
	public XMPBrush() {
		super();
		
		faces = new Vector<XMPFace>();
	}
	
	
	public XMPBrush(XMPNode base){
		super();
		
		faces = new Vector<XMPFace>();
		
		excluded = base.isExcluded();
		
		// Only face keys are kept here. Hashtable iteration order is unspecified, so faces need
		// not follow their BRUSH_PLANE_ numbers.
		for (Map.Entry<String, String> entry : base.getKeyPairs()) {
			if (entry.getKey().startsWith(FACE)){
				try {
					faces.add(readFace(entry.getValue()));
				} catch (NoSuchElementException e) {
					// Malformed line. Just skip it.
				}
			} 
		}
	}
	
	public XMPNode getMapNode(){
		XMPNode res = new XMPNode();
		res.setClassName(CLASSNAME);
		
		// Faces are renumbered BRUSH_PLANE_0 to BRUSH_PLANE_n-1 in list order, whatever numbers
		// they were read with.
		for (int i=0; i<faces.size(); i++){
			res.putKey(FACE + i, writeFace(faces.get(i)));
		}
		
		
		return res;
	
	}
	
	/**
	 * Tokens are split on commas and/or whitespace: a leading token, normal x, y, z, distance,
	 * texture, mapping type, shift x, shift y, rotate, scale x, scale y. A non-numeric or missing
	 * token throws NoSuchElementException, which the constructor skips.
	 */
	private XMPFace readFace(String source){
		Scanner s = new Scanner(source).useDelimiter("[\\s,]+").useLocale(XMPNodeReader.getDefaultLocale());
		
		// The leading token is discarded without checking its value.
		s.next(); //3
		BigDecimal nx = s.nextBigDecimal();
		BigDecimal ny = s.nextBigDecimal();
		BigDecimal nz = s.nextBigDecimal();
		BigDecimal distance = s.nextBigDecimal();
		String texture = s.next();
		int mappingType = s.nextInt();
		double shiftX = s.nextDouble();
		double shiftY = s.nextDouble();
		double rotate = s.nextDouble();
		double scaleX = s.nextDouble();
		double scaleY = s.nextDouble();
		
		s.close();
		
		// n needs to be negated.
		XMPFace f = new XMPFace(nx.doubleValue(), ny.doubleValue(), nz.doubleValue(), distance.doubleValue());
		f.n.negate();
		
		f.texture = texture;
		f.mappingType = mappingType;
		f.shiftX = shiftX;
		f.shiftY = shiftY;
		f.rotate = rotate;
		f.scaleX = scaleX;
		f.scaleY = scaleY;
		
		return f;
	}
	
	private String writeFace(XMPFace source){
		// Must be negated when being written; the face's own normal is left as it is.
		// Each %f prints six decimal places, so a scale of 0.5 is written as 0.500000.
		return String.format(AbstractNodeReaderStep.getDefaultLocale()
				, "3, %f, %f, %f, %f, %s, %d, %f, %f, %f, %f, %f"
				, -source.n.x, -source.n.y, -source.n.z, source.d, source.texture, source.mappingType, source.shiftX, source.shiftY, source.rotate, source.scaleX, source.scaleY);
	}


	public int getNumFaces() {
		return faces.size();
	}


	public Enumeration<XMPFace> enumerateFaces() {
		return faces.elements();
	}
	
	/**
	 * This is the live list, so changes made through it change the brush.
	 */
	public Collection<XMPFace> faces(){
		return faces;
	}


	public void addFace(XMPFace face){
		faces.add(face);
	}
	
	public void addFaces(Collection<XMPFace> newFaces){
		faces.addAll(newFaces);
	}
	
	/**
	 * Fixed at construction from the base node's BRUSHFLAGS, not from this node's own keys.
	 */
	@Override
	public boolean isExcluded(){
		return excluded;
	}

	
}
