/*
 * Serializable record of one NCC endpoint: address, port and 8-byte ID.
 */
package Common100D;

import java.io.Serializable;
import java.net.InetAddress;

public class NCC implements Serializable{
	public InetAddress inetAddress;
	public int IPport;
	public byte[] ID = new byte[8];
	public NCC(){
	}
}
