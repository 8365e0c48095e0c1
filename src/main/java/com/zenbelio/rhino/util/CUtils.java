package com.zenbelio.rhino.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.List;
import java.util.Map;

public final class CUtils
{
	public enum SCALE_OPTION
	{
		FIT_TO_TARGET	// as large as fits in width x height, keeping the aspect ratio
	}

	private CUtils() {}

	// Copies src's entries into dst (the entries themselves are shared).
	public static <K, V> void CopyDeep(Map<K, V> aSrc, Map<K, V> aDst) { aDst.putAll(aSrc); }

	public static <T> void CopyDeep(List<T> aSrc, List<T> aDst) { aDst.addAll(aSrc); }

	// The image scaled to fit into a new ARGB image; null for a null image. An image whose size
	// is not known yet is scaled to width x height.
	public static Image CreateScaledImage(ImageObserver rObserver, Image rImage, int nWidth, int nHeight, SCALE_OPTION opt)
	{
		if( (rImage == null) || (nWidth <= 0) || (nHeight <= 0) )
			return(rImage);

		int nImgW = rImage.getWidth(rObserver);
		int nImgH = rImage.getHeight(rObserver);
		int nW = nWidth, nH = nHeight;
		if( (nImgW > 0) && (nImgH > 0) )
		{
			double dScale = Math.min( (double) nWidth / nImgW, (double) nHeight / nImgH );
			nW = Math.max(1, (int) Math.round(nImgW * dScale));
			nH = Math.max(1, (int) Math.round(nImgH * dScale));
		}

		BufferedImage rScaled = new BufferedImage(nW, nH, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = rScaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(rImage, 0, 0, nW, nH, rObserver);
		g.dispose();
		return(rScaled);
	}
}
