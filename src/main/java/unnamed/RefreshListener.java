/*
 * Callback that RefreshScheduler hands to each FrameTicker it creates.
 */
package unnamed;

public abstract interface RefreshListener
{    
	public abstract void refresh();
}
