/*
 * A stand-in for android.graphics.pdf.PdfRenderer, for running and testing this app under
 * Robolectric, where the renderer has no native side. Registered for every run in
 * robolectric.properties; it hands the PDF read from the ParcelFileDescriptor on to PDFBox.
 * Page sizes are whole points (1/72 inch), as on a device. render() replaces the bitmap's pixels
 * with the page stretched over the whole bitmap, transparent where the page paints nothing; the app
 * passes a new bitmap and a null clip and transform, so those two are not read.
 */
package stubs.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer
{
	@RealObject
	private PdfRenderer realRenderer;
	private ParcelFileDescriptor input;
	private PDDocument document;

	@Implementation
	protected void __constructor__(ParcelFileDescriptor input) throws IOException
	{
		this.input = input;
		try
		{
			document = Loader.loadPDF(new RandomAccessReadBuffer(new FileInputStream(input.getFileDescriptor())));
		} catch (IOException e)
		{
			input.close();
			if (e instanceof InvalidPasswordException)
			{
				throw new SecurityException("Password required to access document");
			}
			throw e;
		}
	}

	@Implementation
	protected int getPageCount()
	{
		return document.getNumberOfPages();
	}

	@Implementation
	protected PdfRenderer.Page openPage(int index)
	{
		return Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[] {PdfRenderer.class, int.class},
				new Object[] {realRenderer, index});
	}

	@Implementation
	protected void close() throws IOException
	{
		document.close();
		input.close();
	}

	@Implements(PdfRenderer.Page.class)
	public static class ShadowPage
	{
		private PDDocument document;
		private int index;
		private int width;
		private int height;

		@Implementation
		protected void __constructor__(PdfRenderer renderer, int index)
		{
			document = ((ShadowPdfRenderer) Shadow.extract(renderer)).document;
			this.index = index;
			PDPage page = document.getPage(index);
			PDRectangle box = page.getCropBox();
			boolean turned = page.getRotation() % 180 != 0;
			width = (int) (turned ? box.getHeight() : box.getWidth());
			height = (int) (turned ? box.getWidth() : box.getHeight());
		}

		@Implementation
		protected int getWidth()
		{
			return width;
		}

		@Implementation
		protected int getHeight()
		{
			return height;
		}

		@Implementation
		protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode)
		{
			int w = destination.getWidth();
			int h = destination.getHeight();
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics = image.createGraphics();
			graphics.setBackground(new Color(0, 0, 0, 0));
			try
			{
				new PDFRenderer(document).renderPageToGraphics(index, graphics, (float) w / width, (float) h / height);
			} catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
			graphics.dispose();
			destination.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
		}

		@Implementation
		protected void close()
		{
		}
	}
}
