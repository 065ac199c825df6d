/*
 * XORs a byte range with a keystream from a 32-bit shift register seeded little-endian from
 * key[0..3]. The stream depends only on the key, so a second call with the same key restores the
 * data.
 */
package Common100D;

public class Scramble{
	public void scramble(byte[] key, byte[] iobuf, int off, int len){
		  // Clamps len to the end of the buffer; a negative result becomes zero, so nothing is
		  // changed.
		  if (len+off > iobuf.length) len = iobuf.length-off;
		  if (len < 0) len = 0;
		  int lfsr=0;
		  if (key.length>=4){
			  lfsr  = ((int)key[3] & 0xFF);lfsr<<=8;
			  lfsr |= ((int)key[2] & 0xFF);lfsr<<=8;
			  lfsr |= ((int)key[1] & 0xFF);lfsr<<=8;
			  lfsr |= ((int)key[0] & 0xFF);
			  if (lfsr == 0) lfsr = -1;			 
		  }
		  for (int i=off; i<off+len; i++)
		  {
		    iobuf[i] = (byte)((iobuf[i] ^ lfsr) & 0xFF);
		    int temp = lfsr ^ (lfsr >> 2) ^ (lfsr >> 5) ^ (lfsr >> 8) ^ (lfsr >> 12) ^ (lfsr >> 20);
		    // The mask drops the sign bits copied in by >>, then the low byte of the feedback
		    // enters at the top.
		    lfsr = ((lfsr >> 8) & 0x00FFFFFF) | (temp << 24);
		  }				
	}
}
