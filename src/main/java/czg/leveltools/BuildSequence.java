/*
 * Holds build steps in insertion order and runs each against one shared BuildContext, so each step
 * sees the root and format left by the one before.
 */
package czg.leveltools;

import java.util.Iterator;
import java.util.Vector;

/** A linear sequence of BuildSteps. */
public class BuildSequence implements Iterable<BuildStep>
{
	private String friendlyName;
	
	private Vector<BuildStep> buildSequence;
	
	public BuildSequence()
	{
		buildSequence = new Vector<BuildStep>();
	}
	
	public BuildStep getBuildStep(int i)
	{
		return buildSequence.get(i);
	}
	
	public void addBuildStep(BuildStep buildStep)
	{
		buildSequence.add(buildStep);
	}
	
	public void run(BuildContext ctxt)
	{
		// The loop does not check aborted() between steps, so every step runs even after an
		// earlier one fails.
		for(BuildStep step:this)
		{
			step.execute(ctxt);
		}
	}
	
	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public Iterator<BuildStep> iterator()
	{
		return buildSequence.iterator();
	}
}
