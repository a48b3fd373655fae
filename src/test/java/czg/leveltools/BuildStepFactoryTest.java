/*
 * Registers the program's build step classes with BuildStepFactory by their full names and checks
 * which steps it offers to follow a given step. With no previous step it offers only the two
 * readers. After the XMP reader it offers the XMP steps and the converter, and after the converter
 * it offers the Q1 steps other than the reader. A class that is not a build step is refused.
 */
package czg.leveltools;

import static org.junit.jupiter.api.Assertions.*;

import czg.leveltools.converters.XmpToQ1Converter;
import czg.leveltools.xmp.XMPNodeReader;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class BuildStepFactoryTest
{
	/**
	 * Collects the simple class names, so the assertions compare which step classes are offered
	 * and not which instances.
	 */
	static Set<String> names(Set<BuildStep> steps)
	{
		Set<String> names = new TreeSet<>();
		for (BuildStep step : steps)
			names.add(step.getClass().getSimpleName());
		return names;
	}

	@Test
	void chainsStepsByTheirFormats() throws Exception
	{
		for (String name : new String[] {"xmp.XMPNodeReader", "xmp.XMPNodeWriter", "xmp.XMPKeyWorker", "q1.Q1NodeReader",
				"q1.Q1NodeWriter", "q1.Q1KeyWorker", "q1.Q1LightStylesheetWorker", "converters.XmpToQ1Converter"})
			BuildStepFactory.registerBuildStepClassName("czg.leveltools." + name);

		assertEquals(Set.of("Q1NodeReader", "XMPNodeReader"), names(BuildStepFactory.getValidBuildStepsAfter(null)));
		assertEquals(Set.of("XMPKeyWorker", "XMPNodeWriter", "XmpToQ1Converter"),
				names(BuildStepFactory.getValidBuildStepsAfter(new XMPNodeReader())));
		assertEquals(Set.of("Q1KeyWorker", "Q1LightStylesheetWorker", "Q1NodeWriter"),
				names(BuildStepFactory.getValidBuildStepsAfter(new XmpToQ1Converter())));
		// czg.Utils exists but is not a BuildStep, so registration fails on the cast and not on
		// the class lookup.
		assertThrows(ClassCastException.class, () -> BuildStepFactory.registerBuildStepClassName("czg.Utils"));
	}
}
