package com.zenbelio.base.threads;

import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoEventQueue;
import com.zenbelio.rhino.util.CRhinoMainPanel;

/**
 * A worker thread. Subclasses put their body in RunThread(); run() is final so that every
 * thread, however its body ends, posts CRhinoEvent(this thread, 3000) when it is done.
 * Quit(true) asks the thread to end (and interrupts waits); Cancel(true) asks it to drop the
 * operation in progress and go on. The body polls IsQuitting() and IsCancelled().
 */
public abstract class CRhinoThread extends Thread
{
	private static final int EVENT_THREAD_DEAD = 3000;

	private volatile boolean m_bQuit = false;
	private volatile boolean m_bCancel = false;

	protected CRhinoThread(String sName)
	{
		super(sName);
		setDaemon(true);
	}

	protected abstract void RunThread();

	public final void run()
	{
		if(CRhinoMainPanel.DEBUG_LOG_THREAD_LIFE && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Finest(String.format("%40s %s-%d started", "<<< DEBUG_LOG_THREAD_LIFE >>>", getName(), getId()));

		try
		{
			RunThread();
		}
		finally
		{
			if(CRhinoMainPanel.DEBUG_LOG_THREAD_LIFE && (CRhinoMainPanel.GetDebugLogger() != null) )
				CRhinoMainPanel.GetDebugLogger().Finest(String.format("%40s %s-%d ended", "<<< DEBUG_LOG_THREAD_LIFE >>>", getName(), getId()));

			CRhinoEventQueue.PostEvent(new CRhinoEvent(this, EVENT_THREAD_DEAD));
		}
	}

	// Returns at once; the thread ends when its body sees IsQuitting() or is interrupted.
	public void Quit(boolean bQuit)
	{
		m_bQuit = bQuit;
		if(bQuit)
			interrupt();
	}

	public boolean IsQuitting() { return(m_bQuit); }

	// The body clears the flag (Cancel(false)) when it starts its next operation.
	public void Cancel(boolean bCancel)
	{
		m_bCancel = bCancel;
	}

	public boolean IsCancelled() { return(m_bCancel); }
}
