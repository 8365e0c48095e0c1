package com.zenbelio.rhino.gui;

import java.awt.Color;

public final class CColorUtils
{
	private CColorUtils()
	{
	}

	// Perceived luminance below the midpoint; false for null.
	public static boolean IsADarkColor(Color rColor)
	{
		if(rColor == null)
			return(false);

		int nLuma = (299 * rColor.getRed() + 587 * rColor.getGreen() + 114 * rColor.getBlue()) / 1000;
		return(nLuma < 128);
	}
}
