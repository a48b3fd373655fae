/*
 * Runs the reader, key worker and writer on an XMP level, then reads the written file back as a
 * tree. It checks that ORIGIN changes only on LIGHT, that writing twice gives the same text, and
 * that the brush, the entities and their order under WORLDSPAWN survive. It also checks that a
 * worker with no task reports its task setting as faulty.
 */
package czg.leveltools.xmp;

import static org.junit.jupiter.api.Assertions.*;

import czg.leveltools.BuildContext;
import czg.leveltools.RegexReplaceTask;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMPKeyWorkerTest
{
	@Test
	void rewritesTheKeyAndKeepsTheBlocksWhereTheyWere(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("level.xmp");
		Files.writeString(file, "{\n \"CLASSNAME\" \"WORLDSPAWN\"\n {\n  \"CLASSNAME\" \"BRUSH\"\n"
				+ "  \"BRUSH_PLANE_0\" \"3, 0, 0, 1, 0, floor1, 0, 0, 0, 0, 1, 1\"\n }\n"
				+ " {\n  \"CLASSNAME\" \"LIGHT\"\n  \"ORIGIN\" \"0,0,32\"\n }\n"
				+ " {\n  \"CLASSNAME\" \"INFO_NULL\"\n  \"ORIGIN\" \"0,0,32\"\n }\n}\n");
		XMPKeyWorker worker = new XMPKeyWorker();
		worker.setSearchEntity("LIGHT");
		worker.setSearchKey("ORIGIN");
		worker.setTask(new RegexReplaceTask());
		// Each comma becomes a space: "0,0,32" gives "0 0 32".
		worker.getProperties().setPropertyValue("pattern", ",");
		worker.getProperties().setPropertyValue("replace", " ");
		BuildContext context = new BuildContext(file.toFile(), System.out, System.err);

		new XMPNodeReader().execute(context);
		worker.execute(context);
		new XMPNodeWriter().execute(context);
		String written = Files.readString(file);
		// A second write from the same context must give identical text.
		new XMPNodeWriter().execute(context);
		assertEquals(written, Files.readString(file));

		// Reading the output back builds a fresh tree with one root child, WORLDSPAWN, holding the
		// brush and the two entities in their original order.
		XMPNode root = new XMPNodeReader().read(file.toFile(), context);
		assertEquals(1, root.getNumChildren());
		XMPNode world = root.getFirstChild();
		assertEquals("WORLDSPAWN", world.getClassName());
		assertEquals(3, world.getNumChildren());
		// The brush keeps its single face through the round trip.
		assertEquals(1, ((XMPBrush) world.getChild(0)).getNumFaces());
		assertEquals("0 0 32", world.getChild(1).getValue("ORIGIN"));
		// INFO_NULL has the same ORIGIN but keeps its commas, because only LIGHT is searched.
		assertEquals("0,0,32", world.getChild(2).getValue("ORIGIN"));
		assertFalse(world.getChild(2).hasChildren());
	}

	@Test
	void withoutATaskTheTaskSettingIsFaulty()
	{
		assertTrue(new XMPKeyWorker().getFaultyProperties().containsKey("task"));
	}
}
