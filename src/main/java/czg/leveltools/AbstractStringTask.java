package czg.leveltools;

import czg.properties.PropertyOwner;

/**
 * Unlike BuildStep, this has no status or formats and maps one string to another.
 */
public abstract class AbstractStringTask implements PropertyOwner
{
	/** Process this input to an output. */
	public abstract String process(String in, BuildContext ctxt);
}
