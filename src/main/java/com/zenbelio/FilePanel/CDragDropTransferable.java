package com.zenbelio.FilePanel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Offers only the in-JVM flavor, so a drag between the two panes hands over the same
 * CDragDropInfo object, with no serialization and with the remote source and right-click flag
 * kept.
 */
public class CDragDropTransferable implements Transferable
{
	public static final DataFlavor DATA_FLAVOR_CUSTOM = CreateFlavor();

	private final CDragDropInfo m_rInfo;

	CDragDropTransferable(CDragDropInfo rInfo)
	{
		m_rInfo = rInfo;
	}

	private static DataFlavor CreateFlavor()
	{
		try
		{
			return(new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + CDragDropInfo.class.getName(),
									null, CDragDropInfo.class.getClassLoader()));
		}
		catch(ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return(new DataFlavor[] {DATA_FLAVOR_CUSTOM});
	}

	public boolean isDataFlavorSupported(DataFlavor rFlavor)
	{
		return(DATA_FLAVOR_CUSTOM.equals(rFlavor));
	}

	public Object getTransferData(DataFlavor rFlavor) throws UnsupportedFlavorException
	{
		if(!isDataFlavorSupported(rFlavor))
			throw new UnsupportedFlavorException(rFlavor);
		return(m_rInfo);
	}
}
