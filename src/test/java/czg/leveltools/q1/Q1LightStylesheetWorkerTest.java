/*
 * Runs the reader, the light stylesheet worker and the writer as one BuildSequence on a small map,
 * with and without a level.lss stylesheet beside it. With a stylesheet it checks the keys filled
 * in from the style, the child light that is added, the counts printed to out and the error for an
 * unknown light class. Without one, the map passes through and the missing file is reported.
 */
package czg.leveltools.q1;

import static org.junit.jupiter.api.Assertions.*;

import czg.leveltools.BuildContext;
import czg.leveltools.BuildSequence;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Q1LightStylesheetWorkerTest
{
	/**
	 * The light names the class "Bright" while the stylesheet defines "bright", and the
	 * light_fluoro names a class that is not defined, which must show up on err.
	 */
	static final String MAP = "{\n \"classname\" \"worldspawn\"\n}\n"
			+ "{\n \"classname\" \"light\"\n \"origin\" \"16 16 48\"\n \"_lightclass\" \"Bright\"\n \"style\" \"2\"\n}\n"
			+ "{\n \"classname\" \"light_fluoro\"\n \"_lightclass\" \"nosuch\"\n}\n";

	/**
	 * Capture what the build prints, so the assertions can read it back.
	 */
	ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();

	String run(Path dir) throws Exception
	{
		return run(dir, new Q1LightStylesheetWorker());
	}

	/**
	 * Writes a fresh copy of MAP each time, so every run starts from the same input even when the
	 * worker is reused.
	 */
	String run(Path dir, Q1LightStylesheetWorker worker) throws Exception
	{
		Files.writeString(dir.resolve("level.map"), MAP);
		BuildSequence sequence = new BuildSequence();
		sequence.addBuildStep(new Q1NodeReader());
		sequence.addBuildStep(worker);
		sequence.addBuildStep(new Q1NodeWriter());
		sequence.run(new BuildContext(dir.resolve("level.map").toFile(), new PrintStream(out), new PrintStream(err)));
		return Files.readString(dir.resolve("level.map"));
	}

	@Test
	void fillsMissingLightKeysFromTheStylesheetAndAddsChildLights(@TempDir Path dir) throws Exception
	{
		// One style with brightness 300, attenuation style 2 and anim style 5, plus one nested
		// block with brightness 100.
		Files.writeString(dir.resolve("level.lss"), "// styles\nbright {\n brightness: 300\n attenuationstyle: 2\n"
				+ " animstyle: 5\n {\n  brightness: 100\n }\n}\n");

		Q1LightStylesheetWorker worker = new Q1LightStylesheetWorker();
		run(dir, worker);
		// The worker runs twice and out is cleared in between, so the printed counts come from the
		// second run alone.
		out.reset();
		String map = run(dir, worker);

		assertTrue(map.contains("\"light\" \"300\""), map);
		// The attenuation style 2 appears as the "delay" key.
		assertTrue(map.contains("\"delay\" \"2\""), map);
		assertTrue(map.contains("\"style\" \"2\""), map);
		// The light's own "style" "2" is kept and not replaced by the style's animstyle 5.
		assertFalse(map.contains("\"style\" \"5\""), map);
		// The nested block becomes a new light written last, with the brightness 100 and the
		// parent's origin.
		assertTrue(map.endsWith("{\n \"classname\" \"light\"\n \"light\" \"100\"\n \"origin\" \"16 16 48\"\n}\n"), map);
		assertEquals("Read 1 styles.\nOverrode 3 keys.\nAdded 1 lights.\n", out.toString());
		assertTrue(err.toString().contains("nosuch"), err.toString());
	}

	@Test
	void withoutAStylesheetTheMapPassesUnchanged(@TempDir Path dir) throws Exception
	{
		String map = run(dir);

		assertEquals(MAP.length(), map.length());
		assertFalse(map.contains("\"light\" \""), map);
		// A missing stylesheet is reported on out, naming the path it looked for, and the sequence
		// still writes the map.
		assertTrue(out.toString().startsWith("Did not read stylesheet from " + dir.resolve("level.lss")), out.toString());
		// A fresh worker reports null, not an empty map, when none of its settings is faulty.
		assertNull(new Q1LightStylesheetWorker().getFaultyProperties());
	}
}
