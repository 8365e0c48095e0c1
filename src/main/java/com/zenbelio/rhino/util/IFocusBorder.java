package com.zenbelio.rhino.util;

// A pane that shows a border while it has the application's logical focus.
public interface IFocusBorder
{
	void SetFocus(boolean bHasFocus);

	boolean HasFocus();

	void OnEvent(CRhinoEvent rEvent);
}
