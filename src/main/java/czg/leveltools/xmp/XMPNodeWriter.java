/*
 * Serialises an XMPNode tree back into the text layout the reader expects. Each node becomes a
 * brace-delimited block indented by one tab per depth level. The block holds a class name line,
 * one line per key, then the child blocks. Brush nodes are first converted by getMapNode, so their
 * faces are written as BRUSH_PLANE_ keys.
 */
package czg.leveltools.xmp;

import czg.leveltools.AbstractNodeWriterStep;
import czg.leveltools.BuildContext;
import czg.leveltools.MapFormat;
import czg.properties.PropertyMap;
import czg.properties.PropertyMapListener;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/**
 * Writes an XMP node tree into an Ogier XMP file.
 * 
 *
 */
public class XMPNodeWriter extends AbstractNodeWriterStep<XMPNode> {
	
	private static final char START_NODE = '{';
	private static final char TAB = '\t';
	private static final char END_NODE = '}';
	public static final String CLASSNAME = "CLASSNAME";

	/**
	 * The root is the reader's container, so only its children are written as blocks.
	 */
	@Override
	public void writeStream(XMPNode root, BufferedWriter bw, BuildContext context)
			throws IOException {
		for (XMPNode child : root){
			writeNode(bw, child, 0);
		}
	}
	
	private static void writeNode(BufferedWriter bw, XMPNode node, int level) throws IOException{
		// t holds level tabs, so top-level blocks at level 0 get no indent.
		char[] t = new char[level];
		Arrays.fill(t, TAB);
		
		bw.write(t);
		bw.write(START_NODE);
		bw.write('\n');
		bw.flush();
		
		XMPNode mapNode;
		
		// Typed brushes are written from the node getMapNode builds; the spline brush's node has
		// no class name or keys, so only its braces and children appear.
		if (node instanceof XMPBrush){
			mapNode = ((XMPBrush)node).getMapNode();
		}
		else if (node instanceof XMPSplineBrush){
			mapNode = ((XMPSplineBrush)node).getMapNode();
		}
		else{
			mapNode = node;
		}
		
		if (mapNode != null){
			
			// Write the classname descriptor, if it's got one.
			if (mapNode.hasClassName()){
				bw.write(t);
				String s = String.format(getDefaultLocale(), " \"%S\" \"%S\"\n", CLASSNAME, mapNode.getClassName());
				bw.write(s);
				bw.flush();
			}
			
			// Hashtable iteration order is unspecified, so keys may come out in a different order
			// from the one they were read in.
			Set<Map.Entry<String, String>> keys = mapNode.getKeyPairs();
			
			for (Map.Entry<String, String> entry : keys){
				bw.write(t);
				// %S upper-cases the key while %s keeps the value's case, so key origin with value
				// 0 0 0 is written as "ORIGIN" "0 0 0" after the tabs and one space.
				String s = String.format(getDefaultLocale(), " \"%S\" \"%s\"\n", entry.getKey(), entry.getValue());
				bw.write(s);
				bw.flush();
			}
		}
		
		level++;
		
		for (XMPNode child : node){
			writeNode(bw, child, level);
		}
		
		bw.write(t);
		bw.write(END_NODE);
		bw.write('\n');
		bw.flush();
	}

	@Override
	public PropertyMap getProperties() {
		return null;
	}

	@Override
	public void addPropertyMapListener(PropertyMapListener l) {

	}

	@Override
	protected void reset() {

	}
	


	@Override
	public PropertyMap getFaultyProperties() {
		return null;
	}

	@Override
	public MapFormat getInputMapFormat() {
		return XMPFormat.getInstance();
	}

	@Override
	public String getIconPath() {
		return null;
	}

}
