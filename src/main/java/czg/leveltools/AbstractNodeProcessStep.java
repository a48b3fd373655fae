/*
 * Base for a build step that transforms the context's tree without changing its format: execute
 * passes the current root to process and stores the returned tree as the new root.
 */
package czg.leveltools;

import czg.properties.PropertyMap;
import czg.properties.PropertyMapListener;
import czg.properties.PropertyOwner;

public abstract class AbstractNodeProcessStep<F extends Node> extends BuildStep implements PropertyOwner
{
	/** Process this input to an output. */
	public abstract F process(F root, BuildContext ctxt);
	
	public int getStepCount()
	{
		return 1;
	}
	
	@SuppressWarnings("unchecked")
	public void execute(BuildContext ctxt)
	{
		Node node = ctxt.getRoot();
		
		// Unlike the converter step, a null root or a format mismatch returns silently without
		// setting any status.
		if (node == null || !getInputMapFormat().equals(ctxt.getFormat())) 
		{
			return; // can't do anything
		}
		
		F f = (F) ctxt.getRoot();
		
		F fp = process(f, ctxt);
		ctxt.setRoot(fp);
	}
	
	public void addPropertyMapListener(PropertyMapListener l)
	{
	}
	
	public PropertyMap getProperties()
	{
		return null;
	}
	
	public PropertyMap getFaultyProperties()
	{
		return null;
	}
}
