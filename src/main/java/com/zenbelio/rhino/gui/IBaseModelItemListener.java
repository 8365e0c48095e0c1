/*
 * Receives CBaseModelItemEvent notices when a model item is added, changed or removed.
 */
package com.zenbelio.rhino.gui;

import java.util.EventListener;

public interface IBaseModelItemListener extends EventListener
{
	void ItemAdded(CBaseModelItemEvent rEvent);

	void ItemChanged(CBaseModelItemEvent rEvent);

	void ItemRemoved(CBaseModelItemEvent rEvent);
}
