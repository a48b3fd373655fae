/*
 * Stores one block of an XMP file: an optional class name, string key/value pairs in a Hashtable,
 * and child blocks inherited from Node. The reader fills it with putKey and setClassName, and the
 * writer reads it back through getKeyPairs.
 */
package czg.leveltools.xmp;

import czg.leveltools.Node;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * The basic element of an Ogier XMP file.
 * Each block of data is contained within its own node.
 *
 */
@SuppressWarnings("unused")
public class XMPNode extends Node<XMPNode> {
	
	private String className = null;
	/**
	 * Hashtable rejects null keys and values, so putKey with either null throws
	 * NullPointerException. getKeys and getKeyPairs hand out this live table.
	 */
	private Hashtable<String, String> keys;

	private static final int BFLAG_EXCLUDED = 0x100;

	
	public XMPNode(){
		super();
		
		keys = new Hashtable<String, String>();
	}
	
	public boolean hasClassName(){
		if (className != null){
			return true;
		}
		return false;
	}
	
	public String getClassName(){
		return className;
	}
	
	public int getNumKeys(){
		return keys.size();
	}
	
	public Enumeration<String> enumerateKeys(){
		return keys.keys();
	}
	
	public Enumeration<String> enumerateValues(){
		return keys.elements();
	}
	
	public Set<Map.Entry<String, String>> getKeyPairs(){
		return keys.entrySet();
	}
	
	public Map<String, String> getKeys(){
		return keys;
	}
	
	public String getValue(String key){
		return keys.get(key);
	}
	
	public void putKey(String key, String value){
		keys.put(key, value);
	}
	
	public void removeKey(String key){
		keys.remove(key);
	}
	
	public void setClassName(String className){
		this.className = className;
	}

	public void putKeyPair(Map.Entry<String, String> entry) {
		keys.put(entry.getKey(), entry.getValue());		
	}
	
	public boolean isExcluded(){
		// Check the BRUSHFLAGS key
		String bFlags = getValue("BRUSHFLAGS");
		
		if (bFlags == null){ // No flags, not excluded.
			return false;
		}
		else{
			// BRUSHFLAGS is parsed as a decimal int and tested for bit 0x100: 256 or 257 give
			// true, while 255 gives false. A non-numeric value throws NumberFormatException.
			int flagValue = Integer.parseInt(bFlags);
			if ((BFLAG_EXCLUDED & flagValue) == BFLAG_EXCLUDED){ // Excluded flag set.
				return true;
			}
			else{
				return false;
			}
		}
	}
	

}
