/*
 * Base for a step that writes the context's tree to the context's file through a subclass's
 * writeStream, after checking that the context holds data in the step's input format. Its output
 * format is fixed to null, so the factory treats it as ending a chain of formats.
 */
package czg.leveltools;

import czg.properties.PropertyOwner;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

public abstract class AbstractNodeWriterStep<F extends Node> extends BuildStep implements PropertyOwner
{
	private final static Locale LOCALE = new Locale("en");
	
	/** Return an English locale. */
	public static Locale getDefaultLocale()
	{
		return LOCALE;
	}
	
	/** Write a file. Subclasses should implement writeStream(). */
	public void write(File file, F root, BuildContext ctxt) throws IOException
	{
		FileWriter fw = new FileWriter(file);
		BufferedWriter bw = new BufferedWriter(fw);
		
		try
		{
			writeStream(root, bw, ctxt);
		}
		finally
		{
			bw.close();
			fw.close();
		}
	}
	
	/** Write char data from this node. */
	public abstract void  writeStream(F root, BufferedWriter out, BuildContext ctxt) 
		throws IOException;
	
	public String getName()
	{
		return getInputMapFormat().getName() + "Writer";
	}
	
	public String getFriendlyName()
	{
		return getInputMapFormat().getFriendlyName() + " Writer";
	}
	
	@SuppressWarnings("unchecked")
	public void execute(BuildContext ctxt)
	{
		// getFile renames the file to the current format's extension before writing; for example
		// level.txt becomes level.map when that format's extension is map.
		File out = ctxt.getFile();
		
		if (!getInputMapFormat().equals(ctxt.getFormat())) 
		{
			setStatus(Status.FAILED, "Can't handle " + (ctxt.getFormat() == null ? "missing input" : ctxt.getFormat().getFriendlyName()));
			return; // can't do anything
		}
		
		try
		{
			setStatus(Status.RUNNING, "Writing to " + out);
			write(out, (F) ctxt.getRoot(), ctxt);
		}
		catch (IOException ex)
		{
			setStatus(Status.FAILED, "Failed writing to " + out);
			// The failure is recorded in the context instead of being thrown, and the step just
			// returns.
			ctxt.abortBuild(ex);
			return;
		}
		
		setStatus(Status.COMPLETED, getStatusText());
	}
	
	public final MapFormat getOutputMapFormat()
	{
		return null;
	}
}
