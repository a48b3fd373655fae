/*
 * Parses XMP text into an XMPNode tree one line at a time. readNode reads lines until a closing
 * brace or the end of input. A line with an opening brace starts a recursive child read, and any
 * other non-blank line is parsed as a quoted key/value pair. The node from the top call is the
 * root container of all top-level blocks.
 */
package czg.leveltools.xmp;

import czg.leveltools.AbstractNodeReaderStep;
import czg.leveltools.BuildContext;
import czg.leveltools.MapFormat;
import czg.properties.PropertyMap;
import czg.properties.PropertyMapListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Scanner;

/**
 * A NodeReader intended for working with Ogier's XMP Level Format
 * 
 *
 */
public class XMPNodeReader extends AbstractNodeReaderStep<XMPNode> {
	
	private static final char START_NODE = '{';
	private static final char END_NODE = '}';
	public static final String CLASSNAME = "CLASSNAME"; 

	@Override
	public XMPNode readStream(BufferedReader br, BuildContext context)
			throws IOException {
		
		return readNode(br, null);
	}
	
	
	private static XMPNode readNode(BufferedReader br, XMPNode parent) throws IOException{
		XMPNode r = new XMPNode();
		
		String line = br.readLine();
		while (line != null){
			// The opening brace is checked first, so a line holding both braces opens a child.
			if (line.indexOf(START_NODE) >= 0){ // New node starting
				XMPNode c = readNode(br, r);
				
				if (c != null){
					r.addChild(c);
				}
			}
			else if (line.indexOf(END_NODE) >= 0){
				break;
			}
			else{
				line = line.trim();
				
				if (line.length() != 0){
					try{
						// Splitting on double quotes, the line "CLASSNAME" "BRUSH" gives
						// CLASSNAME, a single space, then BRUSH, and the middle token is dropped.
						// A line with fewer than three tokens throws and is skipped.
						Scanner s = new Scanner(line).useDelimiter("\"");
						String key = s.next();
						s.next();
						
						String value = s.next();
						
						s.close();
						
						if (CLASSNAME.equals(key)){
							r.setClassName(value);
						}
						else{
							r.putKey(key, value);
						}
					} catch (Exception e){
						//This is a malformed line and must be skipped.
					}
				}
			}
			
			line = br.readLine();
		}
		
		// A BRUSH or SPLINEBRUSH node is replaced by a typed node built from r's keys, which is
		// where brush faces get parsed.
		if ("BRUSH".equals(r.getClassName())){
			return new XMPBrush(r);
		}
		else if ("SPLINEBRUSH".equals(r.getClassName())){
			return new XMPSplineBrush(r);
		}
		
		return r;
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
	public MapFormat getOutputMapFormat() {
		return XMPFormat.getInstance();
	}


	@Override
	public String getIconPath() {
		return null;
	}

}
