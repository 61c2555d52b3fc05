/*
 * Opens a PDF read-only through a file descriptor and renders only its first page into a new
 * bitmap, which the caller receives.
 */
package de.i42.notfallapp2.core.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Renders the first page of a PDF file into a bitmap (white background), to be stored as JPEG.
 */
public class Pdf2JpgConverter {

    public static Bitmap createBitmap(String path) throws IOException {
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = new PdfRenderer(descriptor);
        try {
            PdfRenderer.Page page = renderer.openPage(0);
            // Page sizes come from the PDF, and Math.max stops a zero-sized page from requesting
            // an invalid bitmap of 0 pixels.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, page.getWidth()), Math.max(1, page.getHeight()), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            return bitmap;
        } finally {
            // The renderer is closed before its descriptor, including when opening or rendering
            // the page throws.
            renderer.close();
            descriptor.close();
        }
    }
}
