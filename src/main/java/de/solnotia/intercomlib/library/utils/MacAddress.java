package de.solnotia.intercomlib.library.utils;

import android.util.Log;

import java.util.BitSet;

/**
 * Conversions between pin codes and MAC addresses.
 */
public class MacAddress {

	private static final String TAG = "z";

	/**
	 * Convenience function to convert a BitSet to an int.
	 * For the conversion rules, have a look at {@link #intToBitSet(int)}.
	 *
	 * @param b BitSet
	 */
	public static int bitSetToInt(BitSet b) {
		// Only indexes 0-31 fit. Index 31 sets the sign bit, and higher indexes wrap because int
		// shift distances are taken mod 32.
		int bInt = 0;
		for (int i = 0; i < b.length(); i++) {
			bInt += b.get(i) ? 1 << i : 0;
		}
		return bInt;
	}
	
	
	/**
	 * Converts a number to a string that represents the number in the base given
	 * by the length of the alphabet.
	 */
	private static String encodeBase(long number, String alphabet, int patternLen) {
		// Always writes exactly patternLen digits, filled from the right. Higher digits are
		// dropped and short numbers are padded with alphabet[0]. E.g. 27 in base 26 with length 3
		// gives "abb".
		int base = alphabet.length();
		char[] buf = new char[patternLen];
		for (int i = buf.length; i-- > 0;)
		{
			int index = (int)(number % base);
			buf[i] = alphabet.charAt(index);
			number = number / base;
		}
		return new String(buf);
	}
	

	/**
	 * Null or input shorter than six characters gives null.
	 */
	public static String toPrefix(String macAddress) {
		if (macAddress == null || macAddress.length() < 6) return null;
		return macAddress.substring(0, 6).toLowerCase();
	}
	
	/**
	 * Convenience method to convert an integer to a BitSet. The conversion is done by looping over
	 * all the bits in the input int and setting the respective location in the BitSet.
	 *
	 * @param number An int.
	 * @return A BitSet.
	 */
	public static BitSet intToBitSet(int number) {
		// The unsigned shift lets negative numbers terminate; they set bit 31.
		BitSet bs = new BitSet();
		int shift = number;
		int location = 0;
		while (shift != 0) {
			if (shift % 2 != 0) {
				bs.set(location);
			}
			location += 1;
			shift = shift >>> 1;
		}
		return bs;
	}
	
	public static boolean isKnownMacPrefix(String prefixLower) {
		if (prefixLower == null) {
			return false;
		}
		// Lower-casing here means any case is accepted.
		prefixLower = prefixLower.toLowerCase();
		return prefixLower.startsWith("00408c")
			|| prefixLower.startsWith("accc8e");
	}


	public static boolean hasCcae3Prefix(String prefixLower) {
		// Throws on null, unlike isKnownMacPrefix.
		prefixLower = prefixLower.toLowerCase();
		return prefixLower.startsWith("1ccae3");
	}
    
    // transform the pin code to valid MAC address
    public static String encodeMac(String pin){
    	if(pin == null)
    		return null;
    	final String tableValues = "abcdefghijklmnopqrstuvwxyz";
        pin = pin.toLowerCase();
        // The pin is decoded as base-26 letters. Bits 24 and above select one of six fixed
        // prefixes, and any other value returns null. Prefix order must stay in step with
        // decodeMac.
        int mac = GeneralUtils.decodeBaseN(pin, tableValues);
        int prefix = mac >> (8*3);
        String result = null;
        if(prefix == 0)
            result = "00408C" + GeneralUtils.toHexPadded(mac, 6);
        else if(prefix == 1)
            result = "ACCC8E" + GeneralUtils.toHexPadded(mac, 6);
        else if(prefix == 2)
            result = "020003" + GeneralUtils.toHexPadded(mac, 6);
        else if(prefix == 3)
            result = "A81211" + GeneralUtils.toHexPadded(mac, 6);
        else if(prefix == 4)
            result = "1CCAE3" + GeneralUtils.toHexPadded(mac, 6);
        else if(prefix == 5)
            result = "F81CE5" + GeneralUtils.toHexPadded(mac, 6);

        return result;
    }

    public static String decodeMac(String mac){
        // Base values for conversion.
        double primaryBase = 16.0;
        double primaryExp = 6.0;
        // 16^6 = 16777216, the number of six-hex-digit suffixes, so each prefix gets its own
        // block.
        long primaryShift = (long) (Math.pow(primaryBase, primaryExp));

        long dbPrefixShift = 0;
        // Block numbers follow encodeMac: 00408C is 0, ACCC8E is 1, on up to F81CE5 at 5.
        long dbWifiPrefixShift = primaryShift * 2;
        long oem2PrefixShift = primaryShift * 3;
        long oem3PrefixShift = primaryShift * 4;
        long oem4PrefixShift = primaryShift * 5;

        long prefixShift;
        if (mac.toUpperCase().startsWith("00408C")) {
            prefixShift = dbPrefixShift;
        } else if (mac.toUpperCase().startsWith("ACCC8E")) {
            prefixShift = primaryShift;
        } else if (mac.toUpperCase().startsWith("020003")) {
            prefixShift = dbWifiPrefixShift;
        } else if (mac.toUpperCase().startsWith("A81211")) {
            prefixShift = oem2PrefixShift;
        } else if (mac.toUpperCase().startsWith("1CCAE3")) {
            prefixShift = oem3PrefixShift;
        } else if (mac.toUpperCase().startsWith("F81CE5")) {
            prefixShift = oem4PrefixShift;
        } else {
            Log.w(TAG, "Cannot decode " + mac);
            return null;
        }

        // Parses hex characters 6-11. A shorter MAC or non-hex characters there throw. E.g.
        // "00408C00001B" gives 27, which encodes as "aaaabb".
        long decodedMac = prefixShift + Integer.parseInt(mac.substring(6, 12), 16);

        // Encode the number with the 26 lowercase letters.
        String tableValues = "abcdefghijklmnopqrstuvwxyz";
        String codeMap = encodeBase(decodedMac, tableValues, 6);
        return codeMap;
    }
}
