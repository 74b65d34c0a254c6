package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * Periodic background task mechanism; this class wraps the creation and
 * maintenance of a task updating in the background.
 */
public abstract class TimedTask 
{
   /**
    * Thread in which this task is active.
    */
   private Thread thread;
   
   /**
    * Interval length between runs in this task.
    */
   private int intervalMs;
   
   /**
    * The associated display.
    */
	private Displayable display;
	
	private boolean finished;
	
	public TimedTask(Displayable display, int intervalMs)
	{
		this.display = display;
		this.intervalMs = intervalMs;
	} // TimedTask
	
	/**
	 * Synchronized so that only one thread is created while the field is non-null.
	 */
	public final synchronized void startTicking()
	{
	  if ((thread == null) && !finished)
	  {
		  Thread t = new Thread()
		  {
		     public void run()
		     {
		        // The loop ends once thread no longer refers to this thread. After a stop and
		        // restart, the old thread exits on its next check even if it is still sleeping.
		        try
		        {
		           // Runs until stopTicking replaces the thread.
		           while (thread == this)
		           {
                 tick();
                 // The sleep comes after the tick, so a stop takes effect only after the current
                 // tick and sleep have finished.
                 Thread.sleep(intervalMs);
		           } // while
		        } // try
		        catch(InterruptedException ex) { }
		     } // run
		  };
      thread = t;
      t.start();
	  } // if
	} // startTicking
	
	/**
	 * Does not interrupt the thread. The running loop sees the change on its next check.
	 */
	public final synchronized void stopTicking() 
	{
      thread = null;
	} // stopTicking

	/**
	 * Executed repeatedly in the background thread, waiting
	 * <code>intervalMs</code> between runs, until <code>stopTicking</code> is
	 * called.
	 */
	public abstract void tick();
    
	public Displayable getDisplay()
	{
		return display;
	} // getDisplay
	
} // class TimedTask
