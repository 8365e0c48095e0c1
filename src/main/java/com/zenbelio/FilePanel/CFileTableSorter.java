/*
 * Comparator for the file rows: CFileModel.Sort uses it to sort and AddRow uses it to
 * binary-search, so both see the same order. The chosen column decides first, then the collated
 * display name, and only this combined result is reversed for descending.
 */
package com.zenbelio.FilePanel;

import com.zenbelio.file.CFile;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders rows by a model column (0 name, 1 size, 2 type, 3 modified) in direction 1 (ascending) or
 * 2 (descending). Folders always come before files; ties fall back to the name.
 */
public class CFileTableSorter implements Comparator<CFile>
{
	private int m_nSortModelCol;
	private int m_nSortDirection = 1;
	private final Collator m_rCollator = Collator.getInstance();

	public CFileTableSorter(int nSortModelCol)
	{
		m_nSortModelCol = nSortModelCol;
	}

	public int GetSortModelCol()
	{
		return(m_nSortModelCol);
	}

	public void SetSortModelCol(int nSortModelCol)
	{
		m_nSortModelCol = nSortModelCol;
	}

	public int GetSortDirection()
	{
		return(m_nSortDirection);
	}

	public void SetSortDirection(int nSortDirection)
	{
		m_nSortDirection = nSortDirection;
	}

	public int compare(CFile f1, CFile f2)
	{
		// Returns before the flip at the end, so folders lead in both directions.
		if(f1.IsDirectory() != f2.IsDirectory())
			return(f1.IsDirectory() ? -1 : 1);

		int nRet = 0;
		// Column 0 and any unknown value compare by name alone.
		switch(m_nSortModelCol)
		{
			case 1:
				nRet = Long.compare(f1.GetSize(), f2.GetSize());
				break;
			case 2:
				nRet = CompareText(f1.GetType(), f2.GetType());
				break;
			case 3:
				// A missing date counts as 0, so it sorts first when ascending.
				nRet = Long.compare(GetTime(f1), GetTime(f2));
				break;
		}
		if(nRet == 0)
			nRet = CompareText(f1.GetDisplayName(), f2.GetDisplayName());

		// Any direction other than 2 sorts ascending.
		return(m_nSortDirection == 2 ? -nRet : nRet);
	}

	private int CompareText(String s1, String s2)
	{
		// A null counts as empty text; the Collator follows the default locale.
		return(m_rCollator.compare(s1 != null ? s1 : "", s2 != null ? s2 : ""));
	}

	private static long GetTime(CFile fFile)
	{
		return(fFile.GetModifiedDate() != null ? fFile.GetModifiedDate().getTime() : 0L);
	}
}
