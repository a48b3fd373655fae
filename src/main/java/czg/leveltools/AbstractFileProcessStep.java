package czg.leveltools;

import czg.properties.PropertyOwner;

import java.io.File;
import java.util.Vector;

/**
 * Both map formats are null, so this step can only follow another step whose output format is also
 * null, or start a sequence.
 */
public abstract class AbstractFileProcessStep extends BuildStep implements PropertyOwner
{
	/** Process this input file to an output file. */
	public abstract File process(File inputFile);
	
	/** Return list of all accepted extensions for this step. */
	public abstract Vector<String> getAcceptedInputExtensions();
	
	public final MapFormat getOutputMapFormat()
	{
		return null;
	}
	
	public final MapFormat getInputMapFormat()
	{
		return null;
	}
}
