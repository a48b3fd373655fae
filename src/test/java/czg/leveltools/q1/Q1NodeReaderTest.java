/*
 * Reads a map whose only brush face has a decimal coordinate, then writes it back. It checks that
 * the face survives only when the reader allows floating points.
 */
package czg.leveltools.q1;

import static org.junit.jupiter.api.Assertions.*;

import czg.leveltools.BuildContext;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Q1NodeReaderTest
{
	/**
	 * The first point's x is 0.5, which is not a whole number.
	 */
	static final String MAP = "{\n \"classname\" \"worldspawn\"\n {\n"
			+ "  ( 0.500000000 0.000000000 64.000000000 ) ( 0.000000000 64.000000000 64.000000000 )"
			+ " ( 64.000000000 0.000000000 64.000000000 ) STONE 0 0 0 1.000000 1.000000\n }\n}\n";

	/**
	 * The writer always allows floating points, so any difference in the output comes from the
	 * reader's setting alone.
	 */
	String readAndWrite(Path dir, boolean allowFloatingPoints) throws Exception
	{
		Path file = dir.resolve("level.map");
		Files.writeString(file, MAP);
		BuildContext context = new BuildContext(file.toFile(), System.out, System.err);
		Q1NodeReader reader = new Q1NodeReader();
		reader.setAllowFloatingPoints(allowFloatingPoints);
		Q1NodeWriter writer = new Q1NodeWriter();
		writer.setAllowFloatingPoints(true);
		reader.execute(context);
		writer.execute(context);
		return Files.readString(file);
	}

	@Test
	void decimalCoordinatesAreReadOnlyWhenAllowed(@TempDir Path dir) throws Exception
	{
		assertEquals(MAP, readAndWrite(dir, true));
		// Without floating points the face line is lost, but the entity and the empty brush braces
		// are still written.
		assertEquals("{\n \"classname\" \"worldspawn\"\n {\n }\n}\n", readAndWrite(dir, false));
	}
}
