/*
 * Receives a CFocusBorderEvent when a focus border is gained or lost.
 */
package com.zenbelio.rhino.util;

import java.util.EventListener;

public interface IFocusBorderListener extends EventListener
{
	void FocusBorderGained(CFocusBorderEvent rEvent);

	void FocusBorderLost(CFocusBorderEvent rEvent);
}
