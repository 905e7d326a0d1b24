/*
 * Converts between hex text, character strings and big-endian byte encodings of short, int and
 * long values, using only each method's arguments. The TEA code uses byteArrayToInt to read 32-bit
 * words from its input blocks.
 */
package zalrozo.Android.motp;

public class stringchange
{
	public byte[] hexStringToByte(String hex)
	{
		// Each output byte takes two hex characters, high nibble first, so "A5" gives 0xA5, and an
		// odd trailing character is ignored.
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hex.toCharArray();
		for (int i = 0; i < len; i++)
		{
			int pos = i * 2;
			result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
		}
		return result;
	}
	public String bytetoString(byte source[])
	{
		String result="";
		for(int i=0;i<source.length;i++)
		{
			// Zero bytes are dropped, and every other byte becomes one char by sign extension, so
			// 0x41 gives 'A' but 0xE9 gives U+FFE9.
			if(source[i]!=0){
			result=result.concat(String.valueOf((char)source[i]));
			}
		}
		return result;
	}
	public String inttoString(int source[])
	{
		String result="";
		for(int i=0;i<source.length;i++)
		{
			if(source[i]!=0){
				result=result.concat(String.valueOf((char)source[i]));
				}
		}
		return result;
	}
	public byte toByte(char c)
	{
		// Returns 0 to 15 for a hex digit of either case and -1 for any other character.
		byte b = (byte) "0123456789ABCDEF".indexOf(Character.toUpperCase(c));
		return b;
	}
	public String bytesToHexString(byte[] bytes )
	{
		StringBuffer sb = new StringBuffer(bytes.length );
		for (int i = 0; i < bytes.length; i++ )
		{
			String sTemp = Integer.toHexString(0xFF & bytes[i] );
			// Pads single-digit values so every byte takes exactly two characters, e.g. 0x0A gives
			// "0A".
			if (sTemp.length() < 2) {
				sb.append(0 );
			}
			sb.append(sTemp.toUpperCase() );
		}
		return sb.toString();
   }
	 public byte[] shortToByteArray(short s)
	  {
	    byte[] targets = new byte[2];
	    for (int i = 0; i < 2; i++)
	    {
	      int offset = (targets.length - 1 - i) * 8;
	      targets[i] = (byte)((s >>> offset) & 0xFF);
	    }
	    return targets;
	  }
	    public int byteArrayToShort(byte[] b)
	  {
	    // b[0] is sign-extended, so {0xFF, 0xFE} gives -2 rather than 65534.
	    return  (b[0] << 8) + (b[1] & 0xFF);
	  }
	    public byte[] intToByteArray(int a)
	  {
	    return new byte[] {
	      (byte) ((a >> 24) & 0xFF),
	      (byte) ((a >> 16) & 0xFF),   
	      (byte) ((a >> 8) & 0xFF),   
	      (byte) (a & 0xFF)
	   };
	  }
	     public int byteArrayToInt(byte[] b) 
	  {  
	       return   b[0] << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
	   }	    
	public long byteArrayToLong(byte[] largeBuffer, long oldTimeStamp,int  pos)
	{
	    long temp =0;
	    temp = oldTimeStamp;
	    temp &= 0;
	    // Reads eight bytes starting at pos, most significant first, so pos + 7 must lie within
	    // the buffer.
	    temp |= (largeBuffer[pos + 0] & 0xffL) << 56;        
	    temp |= (largeBuffer[pos + 1] & 0xffL) << 48;
	    temp |= (largeBuffer[pos + 2]& 0xffL) << 40;
	    temp |= (largeBuffer[pos + 3] & 0xffL) << 32;
	    temp |= (largeBuffer[pos + 4] & 0xffL) << 24;
	    temp |= (largeBuffer[pos + 5] & 0xffL) << 16;
	    temp |= (largeBuffer[pos + 6] & 0xffL) << 8;
	    temp |= (largeBuffer[pos + 7] & 0xffL) << 0;
	    return temp;
	}
	 
}
