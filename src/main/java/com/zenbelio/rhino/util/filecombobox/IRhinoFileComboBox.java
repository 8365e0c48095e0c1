package com.zenbelio.rhino.util.filecombobox;

import com.zenbelio.file.CFile;

import java.awt.event.ItemListener;

// A path combo box. On a change its listeners get DESELECTED for the path left, then SELECTED
// for the new one.
public interface IRhinoFileComboBox
{
	void AddItemListener(ItemListener rListener);

	default void SetFile(CFile fFile) { SetCurDir(fFile.GetAbsFileName()); }

	void SetCurDir(String sAbsPath);

	String GetCurDir();
}
