/*
 * Converts a small XMP level, one six-plane box brush plus two entities, into a Q1 map. The
 * conversion runs once by calling the reader, converter and writer steps in turn and once through
 * XMP2Q1.main. The tests check the layout of the map text, that -i writes whole-number points, and
 * that a three-plane brush is dropped while a plane line with too few fields is skipped. They also
 * check that a missing input fails every step without creating a map.
 */
package dralarex;

import static org.junit.jupiter.api.Assertions.*;

import czg.leveltools.BuildContext;
import czg.leveltools.BuildStep.Status;
import czg.leveltools.converters.XmpToQ1Converter;
import czg.leveltools.q1.Q1NodeWriter;
import czg.leveltools.xmp.XMPNodeReader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMP2Q1Test
{
	/**
	 * One box brush of six planes, four with ogier_stone and two with floor1, then a player start
	 * with an ORIGIN and a light with ANGLES.
	 */
	static final String LEVEL = "{\n \"CLASSNAME\" \"WORLDSPAWN\"\n \"OGR_VERSION\" \"1\"\n {\n  \"CLASSNAME\" \"BRUSH\"\n"
			+ "  \"BRUSH_PLANE_0\" \"3, -1, 0, 0, 64, ogier_stone, 0, 0, 0, 0, 1, 1\"\n"
			+ "  \"BRUSH_PLANE_1\" \"3, 1, 0, 0, 64, ogier_stone, 0, 0, 0, 0, 1, 1\"\n"
			+ "  \"BRUSH_PLANE_2\" \"3, 0, -1, 0, 64, ogier_stone, 0, 0, 0, 0, 1, 1\"\n"
			+ "  \"BRUSH_PLANE_3\" \"3, 0, 1, 0, 64, ogier_stone, 0, 0, 0, 0, 1, 1\"\n"
			+ "  \"BRUSH_PLANE_4\" \"3, 0, 0, -1, 16, floor1, 0, 0, 0, 0, 1, 1\"\n"
			+ "  \"BRUSH_PLANE_5\" \"3, 0, 0, 1, 0, floor1, 0, 0, 0, 0, 1, 1\"\n }\n"
			+ " {\n  \"CLASSNAME\" \"INFO_PLAYER_START\"\n  \"ORIGIN\" \"0,0,32\"\n }\n"
			+ " {\n  \"CLASSNAME\" \"LIGHT\"\n  \"ANGLES\" \"0,0,90\"\n }\n}\n";

	/**
	 * Matches one "( x y z )" point, each coordinate with exactly nine decimals, as the writer
	 * gives them when floating points are allowed.
	 */
	static final String FACE = " \\( -?\\d+\\.\\d{9} -?\\d+\\.\\d{9} -?\\d+\\.\\d{9} \\)";

	@Test
	void convertsAnXmpLevelThroughTheProgramsSteps(@TempDir Path dir) throws Exception
	{
		Files.writeString(dir.resolve("level.xmp"), LEVEL);
		BuildContext context = new BuildContext(dir.resolve("level.xmp").toFile(), System.out, System.err);
		Q1NodeWriter writer = new Q1NodeWriter();
		// Floating points are allowed here, so the points keep the nine decimals that FACE
		// expects.
		writer.setAllowFloatingPoints(true);

		new XMPNodeReader().execute(context);
		new XmpToQ1Converter().execute(context);
		writer.execute(context);

		// The map is written beside the input with the .map extension.
		String[] map = Files.readString(dir.resolve("level.map")).split("\n");
		assertEquals("{", map[0]);
		assertEquals(" \"classname\" \"worldspawn\"", map[1]);
		assertEquals(" {", map[2]);
		for (int i = 3; i < 9; i++)
			assertTrue(map[i].matches(" " + FACE.repeat(3) + " (STONE|FLOOR1) 0 0 0 1.000000 1.000000"), map[i]);
		assertEquals(" }", map[9]);
		assertEquals("}", map[10]);
		// Class names and keys come out in lower case, the ORIGIN commas become spaces, and ANGLES
		// "0,0,90" becomes an "angle" of "-90.0".
		assertEquals("{\n \"classname\" \"info_player_start\"\n \"origin\" \"0 0 32\"\n}\n"
				+ "{\n \"classname\" \"light\"\n \"angle\" \"-90.0\"\n}",
				String.join("\n", java.util.Arrays.copyOfRange(map, 11, map.length)));
	}

	@Test
	void dashIWritesIntegerPoints(@TempDir Path dir) throws Exception
	{
		Files.writeString(dir.resolve("level.xmp"), LEVEL);

		// main gets the level path without an extension, plus -i.
		XMP2Q1.main(new String[] {dir.resolve("level").toString(), "-i"});

		String map = Files.readString(dir.resolve("level.map"));
		// With -i the floor1 face at height 16 is written with whole-number points, and no
		// nine-decimal coordinate is left anywhere.
		assertTrue(map.contains("  ( 0 0 16 ) ( 2048 0 16 ) ( 0 2048 16 ) FLOOR1 0 0 0 1.000000 1.000000\n"), map);
		assertFalse(map.contains(".000000000"), map);
	}

	@Test
	void dropsABrushOfThreeFacesAndSkipsAShortPlaneLine(@TempDir Path dir) throws Exception
	{
		// Cuts out the brush block, from its opening " {" line through its closing " }" line.
		String brush = LEVEL.substring(LEVEL.indexOf(" {\n"), LEVEL.indexOf(" }\n") + 3);
		// The first copy loses planes 3 to 5, which leaves three planes; in the second copy plane
		// 5 is cut short after its texture name.
		Files.writeString(dir.resolve("level.xmp"), "{\n \"CLASSNAME\" \"WORLDSPAWN\"\n"
				+ brush.replaceAll("  \"BRUSH_PLANE_[345]\".*\n", "") + brush.replace("1, 0, floor1, 0, 0, 0, 0, 1, 1", "1, 0, floor1") + "}\n");

		XMP2Q1.main(new String[] {dir.resolve("level").toString(), "-i"});

		String map = Files.readString(dir.resolve("level.map"));
		// Two braces, for the worldspawn entity and one brush, so the three-plane brush is
		// dropped.
		assertEquals(2, map.chars().filter(c -> c == '{').count(), map);
		// Three points for each of five faces, so only the short plane line of the second brush is
		// skipped.
		assertEquals(5 * 3, map.chars().filter(c -> c == '(').count(), map);
	}

	@Test
	void aMissingInputFailsEveryStepWithoutWritingAMap(@TempDir Path dir)
	{
		File missing = dir.resolve("nosuch.xmp").toFile();
		BuildContext context = new BuildContext(missing, System.out, System.err);
		XMPNodeReader reader = new XMPNodeReader();
		XmpToQ1Converter converter = new XmpToQ1Converter();
		Q1NodeWriter writer = new Q1NodeWriter();

		reader.execute(context);
		converter.execute(context);
		writer.execute(context);

		assertEquals(Status.FAILED, reader.getStatus());
		// The status text names the missing file.
		assertEquals("Failed reading from " + missing, reader.getStatusText());
		assertEquals(Status.FAILED, converter.getStatus());
		assertEquals(Status.FAILED, writer.getStatus());
		// No map is created beside the missing input.
		assertFalse(dir.resolve("nosuch.map").toFile().exists());
	}
}
