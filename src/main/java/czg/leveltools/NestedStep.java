/*
 * A build step that groups child steps and acts as one: it runs them in order against the same
 * context, sums their step counts, resets each, and takes its input format from the first child
 * and its output format from the last.
 */
package czg.leveltools;

import czg.properties.PropertyMap;
import czg.properties.PropertyMapListener;

import java.util.Vector;

/** A BuildStep that nests several other steps. */
public class NestedStep extends BuildStep {
	private Vector<BuildStep> steps = new Vector<BuildStep>();

	public NestedStep() {

	}

	public void execute(BuildContext ctxt) {
		for (BuildStep step : steps) {
			step.execute(ctxt);
		}
	}

	@Override
	public String getFriendlyName() {
		return "Nested BuildStep";
	}

	@Override
	public String getName() {
		return "nestedBuildStep";
	}

	@Override
	public int getStepCount() {
		// For example, children counting 1 and 3 give 4.
		int c = 0;
		for (BuildStep step : steps) {
			c += step.getStepCount();
		}
		return c;
	}

	@Override
	public void addPropertyMapListener(PropertyMapListener l) {

	}

	@Override
	public PropertyMap getFaultyProperties() {
		return null;
	}

	@Override
	public PropertyMap getProperties() {
		return null;
	}

	@Override
	protected void reset() {
		for (BuildStep step : steps) {
			step.reset();
		}
	}

	@Override
	public MapFormat getInputMapFormat() {
		// With no children, both formats are null.
		return steps.size() == 0 ? null : steps.get(0).getInputMapFormat();
	}

	@Override
	public MapFormat getOutputMapFormat() {
		return steps.size() == 0 ? null : steps.get(steps.size() - 1)
				.getOutputMapFormat();
	}

	@Override
	public String getIconPath() {
		return null;
	}

}
