/*
 * Keeps a registry of build step classes loaded by name and, for a given step, instantiates each
 * registered class to find the ones whose input format matches that step's output.
 */
package czg.leveltools;

import java.util.HashSet;
import java.util.Set;

public class BuildStepFactory
{
	private final static void registerBuildStepClass(
			Class<? extends BuildStep> bs)
	{
		KNOWN_BUILD_STEPS.add(bs);
	}

	public final static void registerBuildStepClassName(String bs)
			throws ClassNotFoundException
	{
		registerBuildStepClass(Class.forName(bs).asSubclass(BuildStep.class));
	}

	private static final Set<Class<? extends BuildStep>> KNOWN_BUILD_STEPS = new HashSet<Class<? extends BuildStep>>();

	public static BuildStep createBuildStep(Class<? extends BuildStep> clz)
	{
		IllegalArgumentException rex = null;
		String cName = clz.getName();

		try
		{
			// Class.newInstance needs an accessible no-argument constructor; a failure is rethrown
			// as an IllegalArgumentException naming the class.
			return clz.newInstance();
		} catch (InstantiationException ex)
		{
			rex = new IllegalArgumentException(
					cName
							+ " does not have an empty constructor or is abstract or an interface.",
					ex);
		} catch (IllegalAccessException ex)
		{
			rex = new IllegalArgumentException(cName
					+ " does not have a public empty constructor.", ex);
		}

		throw rex;
	}

	public static final Set<BuildStep> getValidBuildStepsAfter(
			BuildStep previous)
	{
		Set<BuildStep> res = new HashSet<BuildStep>();

		MapFormat previousFormat = previous == null ? null : previous
				.getOutputMapFormat();

		for (Class<? extends BuildStep> stepClass : KNOWN_BUILD_STEPS)
		{
			BuildStep next = createBuildStep(stepClass);
			// Formats are compared by identity, not equals, so only the same MapFormat instance
			// matches; with previous null, steps whose input format is null, such as readers,
			// match.
			if (next.getInputMapFormat() == previousFormat)
			{
				res.add(next);
			}
		}

		return res;
	}
}
