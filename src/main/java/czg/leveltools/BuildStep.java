/*
 * Base for all build steps: it declares the formats a step consumes and produces, and tracks a
 * status with a text that listeners hear about whenever either changes. Subclasses call setStatus
 * from execute; resetStep clears subclass state and returns the step to PENDING.
 */
package czg.leveltools;

import czg.properties.PropertyOwner;

import java.util.Vector;

public abstract class BuildStep implements PropertyOwner
{
	public enum Status
	{
		PENDING(""),
		RUNNING("Running"),
		CANCELED("Canceled"),
		UNSELECTED("Not Active"),
		COMPLETED("Completed"),
		FAILED("Failed"),
		CONFIG_ERROR("Bad Configuration");

		private String txt;

		public String getText()
		{
			return txt;
		}

		private Status(String text)
		{
			this.txt = text;
		}
	}

	private Status status = Status.PENDING;

	private String statusText = "";

	public abstract String getName();

	public abstract String getFriendlyName();

	public abstract String getIconPath();

	public int getStepCount()
	{
		return 1;
	}

	public abstract MapFormat getInputMapFormat();

	public abstract MapFormat getOutputMapFormat();

	public Status getStatus()
	{
		return status;
	}

	public void setStatus(Status status, String statusText)
	{
		// Listeners fire if the status or the text differs, so going from RUNNING to RUNNING with
		// a new text still notifies.
		boolean notify = this.status != status;

		// A null status keeps the current one, so a call can change only the text; a null text is
		// stored as the empty string.
		this.status = status == null ? this.status : status;

		notify |= !(this.statusText.equals(statusText));

		this.statusText = statusText == null ? "" : statusText;

		if (notify)
		{
			StatusChangedEvent event = new StatusChangedEvent();
			event.step = this;

			for (StatusListener l : statusListeners)
				l.statusChanged(event);
		}
	}

	public String getStatusText()
	{
		return statusText;
	}

	/** Reset state back for a redo. */
	public final void resetStep()
	{
		reset();
		setStatus(Status.PENDING, null);
	}

	protected abstract void reset();
	
	
	abstract public void execute(BuildContext ctxt);

	public class StatusChangedEvent
	{
		private BuildStep step;

		public BuildStep getBuildStep()
		{
			return step;
		}
	}
	
	public static interface StatusListener
	{
		void statusChanged(StatusChangedEvent event);
	}
	
	/**
	 * Listeners are notified in the order they were added.
	 */
	private final Vector<StatusListener> statusListeners = new Vector<StatusListener>();
	

	public final void addStatusListener(StatusListener l)
	{
		statusListeners.add(l);
	}

	public final void removeStatusListener(StatusListener l)
	{
		statusListeners.remove(l);
	}

	public String toString()
	{
		return getFriendlyName();
	}
}
