/*
 * Base for the step that loads data: it reads the context's file through a subclass's readStream
 * and stores the resulting tree and the step's output format in the context. Its input format is
 * fixed to null, so BuildStepFactory offers it where the previous step's output format is null, as
 * at the start of a build.
 */
package czg.leveltools;

import czg.properties.PropertyOwner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public abstract class AbstractNodeReaderStep<F extends Node> extends BuildStep implements PropertyOwner
{
	private final static Locale LOCALE = new Locale("en");
	
	/** Return an English locale. */
	public static Locale getDefaultLocale()
	{
		return LOCALE;
	}
	
	
	/** Read a file. */
	public F read(File file, BuildContext ctxt) throws IOException
	{
		F r = null;
		
		FileReader fr = new FileReader(file);
		BufferedReader br = new BufferedReader(fr);
		
		try
		{
			// The finally block closes both readers even when readStream throws, and the
			// IOException still reaches the caller.
			r = readStream(br, ctxt);
		}
		finally
		{
			br.close();
			fr.close();
		}
		
		return r;
	}
	
	/** Read from a stream. */
	public abstract F readStream(BufferedReader in, BuildContext ctxt) throws IOException;
	
	public String getName()
	{
		return getOutputMapFormat().getName() + "Reader";
	}
	
	public String getFriendlyName()
	{
		return getOutputMapFormat().getFriendlyName() + " Reader";
	}
	
	public void execute(BuildContext ctxt)
	{
		File in = ctxt.getFile();
		
		
		// A root already present means earlier steps produced data, so this step refuses to read
		// over it.
		if (ctxt.getRoot() != null)
		{
			setStatus(Status.FAILED, "Can't handle " + ctxt.getFormat().getFriendlyName());
			return; // can't do anything
		}
		
		Node node = null;
		try
		{
			setStatus(Status.RUNNING, "Reading from " + in);
			node = read(in, ctxt);
			ctxt.setRoot(node);
			ctxt.setFormat(getOutputMapFormat());
		}
		catch (IOException ex)
		{
			setStatus(Status.FAILED, "Failed reading from " + in);
			// The exception is recorded in the context, which then reports the build as aborted;
			// the step returns rather than throwing.
			ctxt.abortBuild(ex);
			return;
		}
		
		setStatus(Status.COMPLETED, getStatusText());
	}
	
	public final MapFormat getInputMapFormat()
	{
		return null;
	}
}
