/*
 * Base for a build step that converts the tree held in a BuildContext from its input map format to
 * its output format, and builds its name and friendly name from both formats.
 */
package czg.leveltools;

import czg.properties.PropertyMap;
import czg.properties.PropertyMapListener;
import czg.properties.PropertyOwner;

public abstract class AbstractNodeConverterStep<F extends Node,T extends Node> extends BuildStep implements PropertyOwner
{
	/** Process this input to an output. */
	public abstract T convert(F root, BuildContext ctxt);
	
	public String getName()
	{
		return getInputMapFormat().getName() + "To" + getOutputMapFormat().getName() + "Converter";
	}
	
	public String getFriendlyName()
	{
		return "Convert " + getInputMapFormat().getFriendlyName() + " to " 
		+ getOutputMapFormat().getFriendlyName();
	}
	
	public int getStepCount()
	{
		return 1;
	}
	
	@SuppressWarnings("unchecked")
	public void execute(BuildContext ctxt)
	{
		// A null root or a context format other than the input format fails the step and leaves
		// the context unchanged; equals(MapFormat) compares by name and returns false for null, so
		// a missing context format also fails here.
		if (ctxt.getRoot() == null || !getInputMapFormat().equals(ctxt.getFormat()))
		{
			setStatus(Status.FAILED, "Can't handle " + (ctxt.getFormat() == null ? "missing input" : ctxt.getFormat().getFriendlyName()));
			return; // can't do anything
		}
		
		setStatus(Status.RUNNING, "Converting from " + getInputMapFormat().getFriendlyName() +
				" to " + getOutputMapFormat().getFriendlyName());
		
		F f = (F) ctxt.getRoot();
		
		T n = convert(f, ctxt);
		// Root and format are replaced together, so the next step sees a tree that matches the
		// format it checks.
		ctxt.setRoot(n);
		ctxt.setFormat(getOutputMapFormat());
		
		setStatus(Status.COMPLETED, getStatusText());
	}
	
	public void addPropertyMapListener(PropertyMapListener l)
	{
	}
	
	public PropertyMap getFaultyProperties()
	{
		return null;
	}
	
	public PropertyMap getProperties()
	{
		return null;
	}
}
