package Common100D;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * This Class Util is a utility class with a collection of static methods.
 * 
 * 100D file system and diskspace utility functions go here
 * 
 * 
 */
public class Util {

	/**
	 * fileID holds six bytes with the least significant first; they are reversed into the low six
	 * bytes of a big-endian buffer, so {0x01,0,0,0,0,0} gives 1 and the result never exceeds 48
	 * bits.
	 */
	static public long convertFileIDtoLong(byte[] fileID) {
		byte[] bb = new byte[8];
		bb[2] = fileID[5];
		bb[3] = fileID[4];
		bb[4] = fileID[3];
		bb[5] = fileID[2];
		bb[6] = fileID[1];
		bb[7] = fileID[0];
		return Util.ByteArray2long(bb, 0);
	}

	/**
	 * Reverse of convertFileIDtoLong: writes the low 48 bits least significant byte first and
	 * drops any higher bits.
	 */
	static public byte[] convertFileIDtoByteArray(long fileIDL) {
		byte bb[] = new byte[6];
		bb[0] = (byte) (fileIDL & 0xFF);
		bb[1] = (byte) (fileIDL >> 8 & 0xFF);
		bb[2] = (byte) (fileIDL >> 16 & 0xFF);
		bb[3] = (byte) (fileIDL >> 24 & 0xFF);
		bb[4] = (byte) (fileIDL >> 32 & 0xFF);
		bb[5] = (byte) (fileIDL >> 40 & 0xFF);
		return bb;
	}

	/**
	 * The caller must size b to hold the UTF-8 bytes of s; the return value is the next free
	 * offset.
	 */
	public static int append(byte b[], int start, String s) {
		byte[] c = null;
		try {
			c = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < c.length; i++) {
			b[start + i] = c[i];
		}
		return start + c.length;
	}

	// return the available disk space in bytes
	public static long getAvailableDiskSpace(Configuration config) {
		File f = null;
		if (Configuration.isWindows()) {
			f = new File("C:");
		} else if (Configuration.isLinux()) {
			f = new File("/");
		} else {
			return 0;
		}
		return f.getFreeSpace();

	}

	/**
	 * Print the given byte array to a string buffer, starting at the offset
	 * location and ending at the offset + length locations.
	 */
	static public String ByteArray2HexString(byte[] b, int offset, int length) {
		StringBuffer sb = new StringBuffer(length * 2);
		String s0 = null;
		String s1 = null;
		int x;

		for (x = 0; x < length; x++) {
			// Masking with 0xff keeps a negative byte from sign-extending, so (byte)-1 prints as
			// "ff" and 0x0A as "0a".
			s0 = Integer.toHexString(0xff & b[x + offset]);

			if (s0.length() == 2)
				s1 = s0;
			else if (s0.length() == 1)
				s1 = "0" + s0;
			else
				s1 = "00";
			sb.append(s1);
		}

		return sb.toString();
	}

	/**
	 * Print the given byte array to a string buffer, starting at the offset
	 * location and ending at the offset + length locations. This works for the
	 * nominal case where the most significant byte is at the end of the array.
	 */
	static public String ByteArray2HexStringMSBfirst(byte[] b, int offset, int length) {
		StringBuffer sb = new StringBuffer(length * 2);
		String s0 = null;
		String s1 = null;
		int x;

		// Walks from the last byte back to the first, so {0x34,0x12} prints as "1234".
		for (x = length - 1; x >= 0; x--) {
			s0 = Integer.toHexString(0xff & b[x + offset]);

			if (s0.length() == 2)
				s1 = s0;
			else if (s0.length() == 1)
				s1 = "0" + s0;
			else
				s1 = "00";
			sb.append(s1);
		}
		return sb.toString();
	}

	/**
	 * ByteBuffer reads big-endian, so eight bytes from offset must exist.
	 */
	public static long ByteArray2long(byte[] byteArray, int offset) {
		java.nio.ByteBuffer bBuffer = java.nio.ByteBuffer.wrap(byteArray, offset, 8);
		long l = bBuffer.getLong();
		return l;
	}

	public static int ByteArray2int(byte[] byteArray, int offset) {
		java.nio.ByteBuffer bBuffer = java.nio.ByteBuffer.wrap(byteArray, offset, 4);
		int l = bBuffer.getInt();
		return l;
	}

	public static int ByteArray2short(byte[] byteArray, int offset) {
		java.nio.ByteBuffer bBuffer = java.nio.ByteBuffer.wrap(byteArray, offset, 2);
		short l = bBuffer.getShort();
		// The short is sign-extended, so 0xFF,0xFF returns -1.
		return l;
	}

	public static boolean deleteDir(File dir, Log log) {
		/*
		 * check whether this directory is underneath a permitted Files
		 * directory -- if not, return refusing to delete
		 */
		if( Configuration.isLinux() ) {
			// Every recursive call repeats this check on its own parent path.
			if(dir.getParent().indexOf("Files") == -1) {
			    log.logEvent("AB_NORMAL_0005  Warning: rejected attempt to delete an unauthorized directory "+dir);
			    return false;
			}
		} else if ( Configuration.isWindows() ) {
			if(dir.getParent().indexOf("100Dimensions\\Files") == -1) {
			    log.logEvent("AB_NORMAL_0005  Warning: rejected attempt to delete an unauthorized directory "+dir);
			    return false;
			}			
		}

		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				// Children go first so the directory is empty before its own delete; the first
				// failure stops the walk and leaves a partly deleted tree.
				boolean success = deleteDir(new File(dir, children[i]), log);
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

	/**
	 * Replace characters that cannot legally be in a XML formatted string map
	 * them to their correct entities.
	 */
	public static String replaceIllegalXMLchars(String inputString) {
		int imin = 0;
		while (imin < inputString.length()) {
			int ampersandIndex = inputString.substring(imin).indexOf('&') + imin;
			// Existing "&amp;" and "&lt;" are kept as they are; every other '&' gets "amp;"
			// inserted after it.
			int ampIndex = inputString.substring(imin).indexOf("&amp;") + imin;
			int ltIndex = inputString.substring(imin).indexOf("&lt;") + imin;
			// if there are no more ampersands, we're done
			if (ampersandIndex < 0) {
				break;
			} else {
				// if this ampersand already starts an encoded entity, we're okay
				if (ampersandIndex >= 0 && ampIndex == ampersandIndex)
					imin = ampersandIndex + 5; // move past this ampersand
				else if (ampersandIndex >= 0 && ltIndex == ampersandIndex)
					imin = ampersandIndex + 4;
				else {
					inputString = inputString.substring(0, ampersandIndex + 1) + "amp;" + inputString.substring(ampersandIndex + 1);
					imin = ampersandIndex + 5; // move past this ampersand
				}
			}
		}
		// This runs after the ampersand pass so the '&' in each new "&lt;" is not escaped again;
		// "a&b<c" becomes "a&amp;b&lt;c".
		if (inputString.indexOf('<') >= 0) {
			inputString = inputString.replace("<", "&lt;");
		}
		return inputString;
	}
}
