/*
 * Computes a lowercase hex SHA-256 digest of a certificate's encoded form and pairs it with a
 * millisecond timestamp. The timestamp is taken at construction, or read back from JSON. toJson
 * writes the same "fingerprint" and "timestamp" keys that the JSON constructor reads, so the two
 * round-trip.
 */
package de.solnotia.intercomlib.models.certificate;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class CertificateFingerprint {
	private String fingerprint;
	private long timestamp;

	public CertificateFingerprint(Certificate certificate) {
		try {
			this.fingerprint = computeFingerprint(certificate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.timestamp = System.currentTimeMillis();
	}

	public CertificateFingerprint(JSONObject obj) {
		try {
			fingerprint = obj.getString("fingerprint");
			timestamp = obj.getLong("timestamp");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String computeFingerprint(Certificate certificate) {
		String ret = null;
		try {
			byte[] encodedCert;
			encodedCert = certificate.getEncoded();
			// The 32 digest bytes become 64 hex characters.
			ret = new String(Hex.encodeHex(DigestUtils.getDigest("SHA-256").digest(encodedCert)));
		} catch (CertificateEncodingException e) {
			// fingerprint stays null
		}
		return ret;
	}

	public final String getFingerprint() {
		return this.fingerprint;
	}

	public final JSONObject toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("timestamp", this.timestamp);
		obj.put("fingerprint", this.fingerprint);
		return obj;
	}
}
