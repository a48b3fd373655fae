/*
 * Turns a map file named on the command line into Q1 form by running a reader, a converter and a
 * writer in turn on one shared BuildContext. Only the read step's status is checked, and a failed
 * read ends the process with exit code 1.
 */
package dralarex;

import czg.leveltools.BuildContext;
import czg.leveltools.BuildStep;
import czg.leveltools.converters.XmpToQ1Converter;
import czg.leveltools.q1.Q1NodeWriter;
import czg.leveltools.xmp.XMPNodeReader;

import java.io.File;

/**
 * A converter class for maps.
 */
public class XMP2Q1 
{
	public static void main( String[] args ) 
	{			
		if (args.length == 0)
		{
			System.err.println("No input file given");
			System.err.println("Usage:\tjava -jar dralarex.jar <input> [-i]");
			System.err.println("\t<input> = The input xmd file without extension");
			System.err.println("\t-i = Force the resulting map file to use integer coordinates");
			System.exit(1);
		}
		
		// The extension is appended, so "maps/foo" opens "maps/foo.xmp".
		String mapname = args[0] + ".xmp";
		
		File file = new File(mapname);
		
		XMPNodeReader reader = new XMPNodeReader();	
		XmpToQ1Converter converter = new XmpToQ1Converter();
		Q1NodeWriter writer = new Q1NodeWriter();
		// Floating-point output is the default. "-i" is honoured only as the second argument and
		// turns it off.
		writer.setAllowFloatingPoints(true);
		
		if (args.length > 1 && args[1].equals("-i"))
		{
			System.out.println("Floating point style mapfile NOT allowed.");
			writer.setAllowFloatingPoints(false);
		}
		
		// The same context goes to each step in order, so the converter sees what the reader
		// produced.
		BuildContext context = new BuildContext(file, System.out, System.err);
		
		System.out.print("Reading... ");
		reader.execute(context);
		if (reader.getStatus() == BuildStep.Status.FAILED)
		{
			System.out.println("failed!");
			System.err.println(reader.getStatusText());
			System.exit(1);
		}
		System.out.println("done!");
		
		System.out.print("Converting... ");
		converter.execute(context);
		System.out.println("done!");
		
		System.out.print("Writing... ");
		writer.execute(context);
		System.out.println("done!");
	}
}
