package czg.leveltools.xmp;

import javax.vecmath.Vector3d;

/**
 * Represents a splinebrush as written in an Ogier XMP file.
 * 
 *
 */

@SuppressWarnings("unused")
public class XMPSplineBrush extends XMPNode {

	private Vector3d origin, vertices[];
	private Edge edges[];
	private Quad quads[];
	
	private boolean excluded = false;

	public XMPSplineBrush(){
		super();
	}
	
	public XMPSplineBrush(XMPNode base){
		super();
		
		excluded = base.isExcluded();
	}
	
	@Override
	public boolean isExcluded(){
		return excluded;
	}

	/**
	 * With no keys or class name, the writer emits only an empty brace block for this node.
	 */
	public XMPNode getMapNode() {
		XMPNode res = new XMPNode();
		
		// Splinebrushes are not rebuilt into map nodes; an empty node is returned.
		
		return res;
	}

	private class Edge{
	}

	private class Quad{
	}

	
}
