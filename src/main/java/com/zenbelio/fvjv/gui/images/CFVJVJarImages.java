package com.zenbelio.fvjv.gui.images;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Images from the jar's resource folder, loaded once and kept, and the small progress bars of the
 * transfer queue, drawn in code.
 */
public class CFVJVJarImages
{
	private static final int PERCENT_WIDTH = 60;
	private static final int PERCENT_HEIGHT = 12;

	private String m_sResDir;
	private HashMap<String, ImageIcon> m_aImages = new HashMap<String, ImageIcon>();
	private ImageIcon[] m_aPercentImages = new ImageIcon[101];

	// sResDir is an absolute resource folder such as "/images/".
	public CFVJVJarImages(String sResDir)
	{
		m_sResDir = sResDir;
	}

	/**
	 * Null when the jar has no image of that name.
	 */
	public synchronized ImageIcon GetImage(String sName)
	{
		if(!m_aImages.containsKey(sName))
		{
			URL rURL = CFVJVJarImages.class.getResource(m_sResDir + sName);
			m_aImages.put(sName, (rURL != null) ? new ImageIcon(rURL) : null);
		}

		return(m_aImages.get(sName));
	}

	/**
	 * A bar filled to nNumerator / nDenominator, in whole percent. A denominator of 0 or less
	 * shows an empty bar, and values past the end a full one.
	 */
	public synchronized ImageIcon GetPercentImage(long nNumerator, long nDenominator)
	{
		int nPercent = 0;

		if( (nDenominator > 0) && (nNumerator > 0) )
			nPercent = (int) Math.min(100L, (nNumerator * 100L) / nDenominator);

		if(m_aPercentImages[nPercent] == null)
		{
			BufferedImage rImage = new BufferedImage(PERCENT_WIDTH, PERCENT_HEIGHT, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = rImage.createGraphics();
			int nFill = ((PERCENT_WIDTH - 2) * nPercent) / 100;

			g.setColor(Color.WHITE);
			g.fillRect(1, 1, PERCENT_WIDTH - 2, PERCENT_HEIGHT - 2);
			g.setColor(new Color(0x3C, 0xA0, 0x3C));
			g.fillRect(1, 1, nFill, PERCENT_HEIGHT - 2);
			g.setColor(Color.GRAY);
			g.drawRect(0, 0, PERCENT_WIDTH - 1, PERCENT_HEIGHT - 1);
			g.dispose();

			m_aPercentImages[nPercent] = new ImageIcon(rImage);
		}

		return(m_aPercentImages[nPercent]);
	}
}
