package com.zenbelio.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CFileTest
{
	// Paths that equals takes as one (here they differ in case) are one key in a hashed set.
	@Test
	void EqualPathsHashAlike()
	{
		CFile f1 = CLocalFile.CreateFile("/tmp/Some/Doc.txt"), f2 = CLocalFile.CreateFile("/tmp/some/doc.txt");
		assertEquals(f1, f2);
		assertEquals(1, new HashSet<CFile>(List.of(f1, f2)).size());
	}

	// Sizes as FormatFileSize writes them, with the locale's grouping and a unit, read back as bytes.
	@Test
	void FormattedSizesReadBack()
	{
		assertEquals(9999, CFile.NumerizeSize(CFile.FormatFileSize(9999)));
		assertEquals(10240, CFile.NumerizeSize(CFile.FormatFileSize(10240)));
	}

	// A folder's refresh drops the entries gone from disk, two neighbours in its list as well.
	@Test
	void RefreshDropsNeighboursGoneFromDisk(@TempDir Path pDir) throws Exception
	{
		for(String s : new String[] {"g1.txt", "g2.txt", "g3.txt"})
			Files.writeString(pDir.resolve(s), s);
		CLocalFile fDir = CLocalFile.CreateFile(pDir.toFile());
		fDir.LoadFileList();
		String sLeft = fDir.GetFile(2).GetAbsFileName();
		Files.delete(Path.of(fDir.GetFile(0).GetAbsFileName()));
		Files.delete(Path.of(fDir.GetFile(1).GetAbsFileName()));
		fDir.Refresh(null);
		assertEquals(1, fDir.GetFileCount());
		assertEquals(sLeft, fDir.GetFile(0).GetAbsFileName());
	}
}
