/*
 * Converts between hex text, byte arrays, int arrays, character strings and big-endian short, int
 * and long values. It holds no state, so callers such as tokeninfoh create an instance only to
 * reach its methods.
 */
package com.elnovik.Android;

public class stringchange {

	//16进制字符串转换为byte数组
	public byte[] hexStringToByte(String hex) {
		  // Only whole pairs are read, so an odd-length input loses its final character; "4a1"
		  // gives one byte.
		  int len = (hex.length() / 2);
		  byte[] result = new byte[len];
		  char[] chars = hex.toCharArray();
		  for (int i = 0; i < len; i++) {
			  int pos = i * 2;
			  // The first character of each pair is the high nibble: '4','a' gives 4 << 4 | 10 =
			  // 0x4A.
			  result[i] = (byte) (toByte(chars[pos]) << 4 | toByte(chars[pos + 1]));
		  }
		  return result;
	}
	
	// 首字节为0时返回空串
	public String bytetoString(byte[] b){
		String result = "";
		for(int i=0;i<b.length;i++){
			if(b[i]==0)
			{
				break;
			}
			result +=(char)b[i];
		}
		return result;
	}
	
	//  整型数组转换成字符串
	public String inttoString(int[] b){
		String result = "";
		for(int i=0;i<b.length;i++){
			if(b[i]==0)
			{
				break;
			}
			result +=(char)b[i];
		}
		return result;
	}
	
	public byte toByte(char c) {
		  // The lookup is case-insensitive, and any character that is not a hex digit yields -1.
		  byte b = (byte) "0123456789ABCDEF".indexOf(Character.toUpperCase(c));
		  return b;
	}
	
	//byte换成字符串
	public String bytesToHexString(byte[] src) {
        StringBuffer stringBuilder = new StringBuffer(src.length);
        for (int i = 0; i < src.length; i++) {
            // Masking yields 0 to 255; a single digit is zero-padded, so 0x0A becomes "0A".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv.toUpperCase());
        }
        return stringBuilder.toString();
    }
	
	//short类型转换成Byte数组，高位在前
	public byte[] shortToByteArray(short number) {
		byte[] b = new byte[2]; 
		for (int i = 0; i < b.length; i++) {
			// When i is 0 the shift is 8, so the high byte comes first: 0x1234 gives {0x12, 0x34}.
			b[i] = (byte) (number >>> (b.length - 1 - i) * 8 & 0xff);
		}
		return b;
    }
	
	public int byteArrayToShort(byte[] b)
	{
		// b[0] is sign-extended, so {0xFF, 0xFF} gives -1 rather than 65535.
		return (b[0] << 8) + (b[1] & 0xff) ;//高位在前
	}
	
	//int类型转换近Byte数组，高位在前
	public byte[] intToByteArray(int number) {
		byte[] b = new byte[4]; 
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (number >>> (b.length - 1 - i) * 8 & 0xff);
		}
		return b;
    }
	
	public int byteArrayToInt(byte[] b)
	{
		return (b[0] << 24) + ((b[1] & 0xff) << 16) + ((b[2] & 0xff) << 8) + (b[3] & 0xff);//高位在前
	}
	
	
	// byte转换为long
	  public  long  byteArrayToLong(byte[] b, long l, int i) {
	    // Reads eight bytes from offset i, with b[i] as the most significant.
	    return   (0xffL & (long)  b[0  + i]) << 56 | (0xffL & (long)  b[1  + i]) << 48 | (0xffL & (long)  b[2  + i]) << 40 | (0xffL & (long)  b[3  + i]) << 32 | (0xffL & (long)  b[4  + i]) << 24 | (0xffL & (long)  b[5  + i]) << 16 | (0xffL & (long)  b[6  + i]) << 8 | (0xffL & (long)  b[7  + i]) << 0;
	 }

}
