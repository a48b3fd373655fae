/*
 * Runs the reader, key worker and writer in turn over one shared context on a map with three
 * entities. It checks that a regex replace changes the "light" key only on the entity classes in
 * the comma-separated search list.
 */
package czg.leveltools.q1;

import static org.junit.jupiter.api.Assertions.*;

import czg.leveltools.BuildContext;
import czg.leveltools.RegexReplaceTask;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Q1KeyWorkerTest
{
	@Test
	void rewritesTheKeyOnTheListedEntityClassesOnly(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("level.map");
		Files.writeString(file, "{\n \"classname\" \"light\"\n \"light\" \"300\"\n}\n{\n \"classname\" \"light_fluoro\"\n"
				+ " \"light\" \"300\"\n}\n{\n \"classname\" \"light_flame\"\n \"light\" \"300\"\n}\n");
		Q1KeyWorker worker = new Q1KeyWorker();
		// Two classes in one list; light_flame is not named, so its value must stay 300.
		worker.setSearchEntity("light, light_fluoro");
		worker.setSearchKey("light");
		worker.setTask(new RegexReplaceTask());
		// The pattern is anchored at the start, so only the leading digit changes: "300" becomes
		// "200".
		worker.getProperties().setPropertyValue("pattern", "^3");
		worker.getProperties().setPropertyValue("replace", "2");
		BuildContext context = new BuildContext(file.toFile(), System.out, System.err);

		// The reader must run first, and the writer puts the result back into the same file, which
		// is read below.
		new Q1NodeReader().execute(context);
		worker.execute(context);
		new Q1NodeWriter().execute(context);

		assertEquals("{\n \"classname\" \"light\"\n \"light\" \"200\"\n}\n{\n \"classname\" \"light_fluoro\"\n"
				+ " \"light\" \"200\"\n}\n{\n \"classname\" \"light_flame\"\n \"light\" \"300\"\n}\n", Files.readString(file));
	}
}
