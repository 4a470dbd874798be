/*
 * Renders a one-page A4 PDF holding the logo, id and name labels and the given QR bitmap, then
 * writes it to public external storage. Text is drawn at fixed coordinates with the QR code
 * centred below it, and null is returned if writing fails.
 */
package de.solnotia.intercomlib.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;

import java.io.File;
import java.io.FileOutputStream;

import de.solnotia.intercomlib.R;

public final class PdfWriter {

	public static File createPdf(String id, String name, Bitmap qrCode, Context context) {
		qrCode.prepareToDraw();
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		PrintAttributes attr = new PrintAttributes.Builder()
			.setMediaSize(PrintAttributes.MediaSize.ISO_A4)
			.setColorMode(PrintAttributes.COLOR_MODE_COLOR)
			.setMinMargins(new PrintAttributes.Margins(10, 500, 10, 10))
			.build();

		PrintedPdfDocument document = new PrintedPdfDocument(context, attr);

		// create a page
		PdfDocument.Page page = document.startPage(0);

		Canvas canvas = page.getCanvas();

		// draw picture
		Bitmap bt = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
		// The logo is scaled to a third of its size and centred horizontally at the top of the
		// page.
		Bitmap btt = Bitmap.createScaledBitmap(bt, bt.getWidth()/3, bt.getHeight()/3, false);

		canvas.drawBitmap(btt, page.getInfo().getPageWidth()/2 - btt.getWidth()/2, 0, null);

		// draw text
		canvas.drawText(context.getString(R.string.idLabel)+": "+id, 170,160, paint);
		canvas.drawText(context.getString(R.string.nameLabel)+": "+name, 170,175, paint);

		// draw qr code
		canvas.drawBitmap(qrCode, page.getInfo().getPageWidth()/2 - qrCode.getWidth()/2, 185, null);

		// finish the page
		document.finishPage(page);
		bt.recycle();
		// The caller's QR bitmap is recycled here, so it cannot be drawn again after this call.
		qrCode.recycle();
		btt.recycle();

		try {
			String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString();
			String folderName = context.getString(R.string.app_name);

			File folder = new File(filePath + "/" + folderName);
			folder.mkdirs();
			// The file is named after the id, inside a Documents subfolder named after the app; an
			// existing file with that name is overwritten.
			File file = new File(folder + "/" + id + ".pdf");

			try (FileOutputStream out = new FileOutputStream(file)) {
				document.writeTo(out);
			}
			document.close();
			return file;
		}
		catch (Exception e) {
			e.printStackTrace();
			document.close();
			// On any failure the document is still closed before null is returned.
			return null;
		}
	}
}
