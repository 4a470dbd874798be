/*
 * Builds and launches a share intent for a feedback email with a QR code attached as a PNG. The QR
 * code is rendered from the given content, or from the id and name, and saved to the device image
 * store; the body text comes from buildMessage. sendFeedbackEmail passes null for every optional
 * argument. If QR encoding fails, only the attachment is dropped; any other exception ends the
 * call with no chooser shown.
 */
package de.solnotia.intercomlib.library.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import de.solnotia.intercomlib.R;

public final class FeedbackEmail {

	private static String getAppName(Context context) {
		return context.getResources().getString(R.string.app_name);
	}

	/**
	 * The text opens with two blank lines, then the id line, labelled by nameLabel or, when that
	 * is null, by the idLabel resource. A name line follows only when name is non-null, so id "a1"
	 * and name "Door" add "<idLabel>: a1", a line break and "<nameLabel>: Door".
	 */
	private static String buildMessage(String id, String name, String nameLabel, String comment, Context context) {
		Resources r = context.getResources();
		StringBuilder sb = new StringBuilder();
		sb.append("\n\n");
		if (nameLabel == null) {
			sb.append(r.getString(R.string.idLabel));
			sb.append(": ");
			sb.append(id);
		}
		else {
			sb.append(nameLabel);
			sb.append(": ");
			sb.append(id);
		}
		if (comment == null && name != null) {
			sb.append("\n");
			sb.append(r.getString(R.string.nameLabel));
			sb.append(": ");
			sb.append(name);
		}
		else if (name != null) {
			// A non-null comment is written straight after the id, with no line break, and serves
			// as the label for the name.
			sb.append(comment);
			sb.append(": ");
			sb.append(name);
		}
		return sb.toString();
	}

	public static void sendFeedbackEmail(String id, String name, Context context) {
		sendFeedbackEmailWithQr(id, name, null, null, null, null, context);
	}
	/**
	 * Compose an email client intent with a QR code attachment.
	 *
	 * @param id The id
	 * @param name The friendly name of the intercom (G2)
	 * @param context The app context for resources and stuff
	 */
	public static void sendFeedbackEmailWithQr(String id, String name, String nameLabel, String comment, String qrContent, String extraSubject, Context context) {
		try {
			Uri emailAttachment = null;
			Bitmap bitmap = null;

			try {
				// Explicit qrContent wins; otherwise id and name must both be non-null, and "a1"
				// with "Door" encodes "a1:Door" as a 500 by 500 bitmap.
				if (id != null && name != null && qrContent == null) {
					qrContent = id + ":" + name;
					bitmap = IntercomUtils.createBarcodeBitmap(qrContent, BarcodeFormat.QR_CODE, 500, 500);
				}
				else if (qrContent != null) {
					bitmap = IntercomUtils.createBarcodeBitmap(qrContent, BarcodeFormat.QR_CODE, 500, 500);
				}
			} catch (WriterException e) {
				e.printStackTrace();
			}
			// create image
			String imagePath = bitmap != null ? MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "qrcode.png", null) : null;
			Uri uri = imagePath != null ? Uri.parse(imagePath) : null;
			emailAttachment = uri;

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, getRecipients());

			String subject = extraSubject != null ? extraSubject : getAppName(context);

			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, buildMessage(id, name, nameLabel, null, context));

			emailIntent.setType("image/png");
			emailIntent.putExtra(Intent.EXTRA_STREAM, emailAttachment);

			context.startActivity(Intent.createChooser(emailIntent, "Feedback email"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String[] getRecipients() {
		return new String[] {""};
	}
}
