package com.zenbelio.rhino.util;

import java.awt.Toolkit;

// Posts application events to the system event queue, from any thread. Events whose source is
// not a Component (e.g. a worker thread) are routed by the application's pushed queue.
public final class CRhinoEventQueue
{
	private CRhinoEventQueue() {}

	public static void PostEvent(CRhinoEvent rEvent)
	{
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(rEvent);
	}
}
