package com.zenbelio.rhino.util;

public final class CConversionUtils
{
	// What ConvertToInt gives for a value that is not a number.
	private static final int INVALID_INT = Integer.MIN_VALUE;

	private CConversionUtils() {}

	// An Integer (or other Number), or a String holding an integer; otherwise INVALID_INT.
	public static int ConvertToInt(Object rVal)
	{
		if(rVal instanceof Number)
			return( ((Number) rVal).intValue() );

		if(rVal != null)
		{
			try
			{
				return(Integer.parseInt(rVal.toString().trim()));
			}
			catch(NumberFormatException e)
			{
				// not a number
			}
		}
		return(INVALID_INT);
	}

	public static boolean IsValidInt(int nVal) { return(nVal != INVALID_INT); }
}
