/*
 * Computes SHA-1 digests in plain Java and also turns a key plus an index into a short password.
 * getDigestOfBytes resets the shared digestInt state, pads the input, runs the 80-round
 * compression once per 64-byte block and writes the five words out big-endian; getDigestOfString
 * hex-encodes that result. SMGetPsw takes a separate path: it builds a buffer from the key, the
 * strZalrozo suffix, four index bytes and the length code, hashes it with the platform
 * MessageDigest, and SMGetpPswFromSha folds the 20 hash bytes into password bytes. digestInt and
 * tmpData belong to the instance, so concurrent digests on one object would overwrite each other.
 */
package zalrozo.Android.motp;

import java.security.MessageDigest;

public class SHA1{
   /**
    * Appended after the key bytes in SMGetPsw, so changing it changes every password derived
    * there.
    */
   private String strZalrozo = "ExampleVendorCo20050328";
   /**
    * SHA-1 initial hash words, copied into digestInt at the start of each digest so repeated calls
    * on one object start from the same state.
    */
   private final int[] abcde = {
   0x67452301, 0xefcdab89, 0x98badcfe,
   0x10325476, 0xc3d2e1f0
};
 
   /**
    * Running hash state, updated per block by encrypt and serialized by getDigestOfBytes.
    */
   private int[] digestInt = new int[5];
   /**
    * Message schedule: words 0-15 are loaded per block, words 16-79 are expanded in encrypt, and
    * all 80 are zeroed afterwards.
    */
   private int[] tmpData = new int[80];
   
   /**
    * The return value is fixed at 20, the digest length in bytes; getDigestOfBytes ignores it and
    * reads digestInt instead.
    */
   private int process_input_bytes(byte[] bytedata)
   {
   // Initialize the intermediate value to the starting constants.
	  System.arraycopy(abcde, 0, digestInt, 0, abcde.length);
   // Pre-process.
   byte[] newbyte = byteArrayFormatData(bytedata);
   // Encode 512 digits word and circulative compression.
   int groupCount = newbyte.length/64;
   // Each block is loaded as 16 big-endian words, for example bytes 00 00 01 02 become 0x00000102,
   // and then compressed in input order because each block builds on digestInt from the previous
   // one.
   for (int i=0; i<groupCount; i++)
   {
   // 512 digits / each group
   for (int j=0; j<16; j++)
   {
   // 32-bit /each循环
   tmpData[j]=byteArrayToInt(newbyte, (i*64)+(j*4));
   }
   encrypt();
   }
   return 20;
   }
   /**
    * Pads so that the length is a multiple of 64: one 0x80 marker byte, zero fill, then the 64-bit
    * bit count in the last 8 bytes.
    */
   private byte[] byteArrayFormatData(byte[] bytedata)
   {
   // Calculate the fill bit to append.
   int zeros = 0;
   int size = 0;
   int n = bytedata.length;
   int m = n % 64;
   if(m < 56)
   {
   // Example: n=10 gives m=10, 45 zeros and size 64, since 10 data + 1 marker + 45 zeros + 8
   // length = 64.
   zeros = 55 - m;
   size = n - m + 64;
   }else if(m == 56){
   // Example: n=56 leaves no room for marker and length, so a whole extra block is added: 56 + 1 +
   // 63 + 8 = 128.
   zeros = 63;
   size = n + 8 + 64;
   }else{
   // Example: n=60 gives 59 zeros and size 128, since 60 + 1 + 59 + 8 = 128.
   zeros = 63 - m + 56;
   size = (n + 64) - m + 64;
   }
   // Fill bit data and length.
   byte[] newbyte = new byte[size];
   // Fill bit.
   System.arraycopy(bytedata, 0, newbyte, 0, n);
   int l = n;
   newbyte[l++] = (byte)0x80;
   for (int i=0; i<zeros; i++)
   {
   newbyte[l++] = (byte)0x00;
   }
   // Append 64 digits length.
   long N =(long)n*8;
   // N is a bit count held in a long, so n*8 does not overflow int for inputs of 256 MiB or more;
   // its bytes are then written most significant first.
   byte h8 = (byte)(N & 0xFF);
   byte h7 = (byte) ((N>>8) & 0xFF);
   byte h6 = (byte) ((N>>16) & 0xFF);
   byte h5 = (byte) ((N>>24) & 0xFF);
   byte h4 = (byte) ((N>>32) & 0xFF);
   byte h3 = (byte) ((N>>40) & 0xFF);
   byte h2 = (byte) ((N>>48) & 0xFF);
   byte h1 = (byte) (N>>56);
   newbyte[l++] = h1;
   newbyte[l++] = h2;
   newbyte[l++] = h3;
   newbyte[l++] = h4;
   newbyte[l++] = h5;
   newbyte[l++] = h6;
   newbyte[l++] = h7;
   newbyte[l++] = h8;
   return newbyte;
   }
   /**
    * Runs the 80 SHA-1 rounds over the block in tmpData and adds the result into digestInt.
    */
   private void encrypt()
   {
   // Expands 16 words to 80: each new word is the XOR of words i-3, i-8, i-14 and i-16, rotated
   // left by one.
   for (int i=16; i<=79; i++)
   {
   tmpData[i] = rotateLeft(tmpData[i-3]
   ^ tmpData[i-8]
   ^ tmpData[i-14]
   ^ tmpData[i-16],1);
   }
   // Works on a copy so the values from before the block stay in digestInt for the final addition.
   int[] tmpabcde = new int[5];
   for(int i=0; i<tmpabcde.length; i++)
   {
   tmpabcde[i]=digestInt[i];
   }

   int tmpe = 0;
   // Rounds 0-19 use ch, 20-39 and 60-79 use parity, and 40-59 use majority, each group with its
   // own additive constant.
   for(int i=0; i<=19; i++)
   {
   tmpe = rotateLeft(tmpabcde[0], 5)
   + ch(tmpabcde[1], tmpabcde[2], tmpabcde[3])
   + tmpabcde[4]
   + tmpData[i] 
   + 0x5a827999;

   // Shifts the five registers down one slot; the value moving into slot 2 is rotated left by 30.
   tmpabcde[4]=tmpabcde[3];
   tmpabcde[3]=tmpabcde[2];
   tmpabcde[2]=rotateLeft(tmpabcde[1], 30);
   tmpabcde[1]=tmpabcde[0];
   tmpabcde[0]=tmpe;
   }

   for(int i=20; i<=39; i++)
   {
   tmpe = rotateLeft(tmpabcde[0], 5)
   + parity(tmpabcde[1], tmpabcde[2], tmpabcde[3])
   + tmpabcde[4]
   + tmpData[i]
   + 0x6ed9eba1;

   tmpabcde[4]=tmpabcde[3];
   tmpabcde[3]=tmpabcde[2];
   tmpabcde[2]=rotateLeft(tmpabcde[1], 30);
   tmpabcde[1]=tmpabcde[0];
   tmpabcde[0]=tmpe;
   }
   for(int i=40; i<=59; i++)
   {
   tmpe = rotateLeft(tmpabcde[0], 5)
   + majority(tmpabcde[1], tmpabcde[2], tmpabcde[3])
   + tmpabcde[4]
   + tmpData[i]
   + 0x8f1bbcdc;

   tmpabcde[4]=tmpabcde[3];
   tmpabcde[3]=tmpabcde[2];
   tmpabcde[2]=rotateLeft(tmpabcde[1], 30);
   tmpabcde[1]=tmpabcde[0];
   tmpabcde[0]=tmpe;
   }
   for(int i=60; i<=79; i++)
   {
   tmpe = rotateLeft(tmpabcde[0], 5)
   + parity(tmpabcde[1], tmpabcde[2], tmpabcde[3])
   + tmpabcde[4]
   + tmpData[i]
   + 0xca62c1d6;

   tmpabcde[4]=tmpabcde[3];
   tmpabcde[3]=tmpabcde[2];
   tmpabcde[2]=rotateLeft(tmpabcde[1], 30);
   tmpabcde[1]=tmpabcde[0];
   tmpabcde[0]=tmpe;
   }   
   // Adds the block result into the state; int overflow gives the required addition modulo 2^32.
   for(int i=0; i<tmpabcde.length; i++)
   {
   digestInt[i]=digestInt[i]+tmpabcde[i];
   }
   // Zeroes the schedule after each block, so no message words stay in the object once hashing
   // ends.
   for(int i=0; i<tmpData.length; i++)
   {
   tmpData[i]=0;
   }
   }
   private int byteArrayToInt(byte[] bytedata, int i) 
   {
   return ((bytedata[i] & 0xff) << 24) |
   ((bytedata[i+1] & 0xff) << 16) |
   ((bytedata[i+2] & 0xff) << 8) |
   (bytedata[i+3] & 0xff);
   }
   /**
    * Reverse of byteArrayToInt; each byte cast keeps only the low 8 bits of the shifted value.
    */
   private void intToByteArray(int intValue, byte[] byteData, int i) 
   {
   byteData[i] = (byte)(intValue >>> 24);
   byteData[i+1] = (byte)(intValue >>> 16);
   byteData[i+2] = (byte)(intValue >>> 8);
   byteData[i+3] = (byte)intValue;
   }
   private int ch(int b, int c, int d)
   {
   return (b & c) | ((~b) & d);
   }
   private int parity(int b, int c, int d)
   {
   return b ^ c ^ d;
   }
   private int majority(int b, int c, int d)
   {
   return (b & c) | (b & d) | (c & d);
   }
   /**
    * Uses >>> so sign bits do not spread; for example rotateLeft(0x80000001, 1) gives 0x00000003.
    * s is expected in 1..31.
    */
   private int rotateLeft(int n, int s)
   {
   return (n >>> (32 - s) | (n << s));
   }
   /**
    * The & 0x0F after >>> 4 removes sign-extended bits, so byte -1 gives "ff".
    */
   private static String byteToHexString(byte ib) {
         char[] Digit = { '0', '1', '2', '3', '4', '5',
                         '6', '7', '8', '9', 'a', 'b',
                         'c', 'd', 'e', 'f' };
         char[] ob = new char[2];
         ob[0] = Digit[(ib >>> 4) & 0X0F];
         ob[1] = Digit[ib & 0X0F];
         String s = new String(ob);
         return s;
     }
   /**
    * Each byte adds two lowercase hex characters, so a 20-byte digest gives 40 and an empty array
    * gives "".
    */
   public static String byteArrayToHexString(byte[] bytearray) 
   {
   String strDigest = "";
      for (int i=0; i<bytearray.length; i++)
      {
      strDigest += byteToHexString(bytearray[i]);
      }
   return strDigest;
   }

   /**
    * The digest is read from the shared digestInt, so the bytes come from whichever call on this
    * object ran last.
    */
   public byte[] getDigestOfBytes(byte[] byteData) 
   {
   process_input_bytes(byteData);
   byte[] digest = new byte[20];
   for (int i=0; i<digestInt.length; i++)
   {
   intToByteArray(digestInt[i], digest, i*4);
   }
   return digest;
   }
   public String getDigestOfString(byte[] byteData) 
   {
   return byteArrayToHexString(getDigestOfBytes(byteData));
   }
   /**
    * Folds the unsigned hash bytes into psw_base sums and maps each sum to one byte through a
    * fixed table: codes 1 and 3 use the 10-entry table (mod 10), codes 0, 2 and 4 the 28-entry
    * table (mod 28). Any other code returns 0 without touching pPsw; otherwise it returns 1, and
    * pPsw needs psw_base + 1 bytes because the byte after the last character is set to 0.
    */
   private byte SMGetpPswFromSha(byte psw_len,byte []sha,byte []pPsw)
   {
     long psw_base,i;
	 long [] psw = new long[8];
  	 long [] psw_origin = new long[64];
    long [] precode = new long[20];

     // Masking to 0..255 keeps every sum non-negative, so the later % results start at table index
     // 0.
     for (i=0;i<20;i++) precode[(int)i] = sha[(int)i] & 0xff;
     for (i=0;i<20;i++) psw_origin[(int)i] = precode[(int)i];
     switch(psw_len) 
     {
       // Code 0: four sums, each of the five bytes i, i+4, i+8, i+12 and i+16.
       case 0 :
          psw_base = 4;
          for(i=0;i<psw_base;i++)
          {
            psw[(int)i] = psw_origin[(int)i] + psw_origin[(int)(4 + i)]
                          + psw_origin[(int)(8 + i)] + psw_origin[(int)(12 + i)]
                          + psw_origin[(int)(16 + i)];
          }
          break;
       // Codes 3 and 4: eight sums, each of bytes i and i+8 plus bytes 16-19, which all eight
       // share.
       case 3 :
       case 4 :
          psw_base = 8;
          for(i=0;i<psw_base;i++)
             psw[(int)i] = psw_origin[(int)i] + psw_origin[(int)(8 + i)]
                            + psw_origin[(int)(16)] + psw_origin[(int)(17)]
                            + psw_origin[(int)(18)] + psw_origin[(int)(19)];
          break;
       // Codes 1 and 2: the loop fills six sums of bytes i, i+6 and i+12, then psw[4] and psw[5]
       // are replaced by the sums of bytes 16-17 and 18-19.
       case 1 :
       case 2 :
          psw_base = 6;
          for(i=0;i<psw_base;i++)
             psw[(int)i] = psw_origin[(int)i] + psw_origin[(int)(6 + i)]
                            + psw_origin[(int)(12 + i)];
          psw[4] = psw_origin[(int)(16)] + psw_origin[(int)(17)];
          psw[5] = psw_origin[(int)(18)] + psw_origin[(int)(19)];
          break;
       default :
          return(0);
     }

     for (i=0;i<psw_base;i++) {
      //to get numbers according to psw_len 
      long temp_psw;
       if ((psw_len == 1) ||(psw_len == 3))
       {
         // digits only
         temp_psw = psw[(int)i] % 10;
         // Example: a sum of 437 gives 437 % 10 = 7 and takes table entry 7.
         switch((int)temp_psw) {
          case 0 : pPsw[(int)i] = 0x30; break;
          case 1 : pPsw[(int)i] = 0x31; break;
          case 2 : pPsw[(int)i] = 0x32; break;
          case 3 : pPsw[(int)i] = 0x33; break;
          case 4 : pPsw[(int)i] = 0x34; break;
          case 5 : pPsw[(int)i] = 0x35; break;
          case 6 : pPsw[(int)i] = 0x36; break;
          case 7 : pPsw[(int)i] = 0x37; break;
          case 8 : pPsw[(int)i] = 0x38; break;
          case 9 : pPsw[(int)i] = 0x39; break;
          default : pPsw[(int)i] = 0x5a; break;
         }
       }
       else
       {
         // Example: a sum of 437 gives 437 % 28 = 17 and takes entry 17 of this table.
         temp_psw = psw[(int)i] % 28;
         switch((int)temp_psw) {
          case 0 : pPsw[(int)i] = 0x41; break;
          case 1 : pPsw[(int)i] = 0x42; break;
          case 2 : pPsw[(int)i] = 0x43; break;
          case 3 : pPsw[(int)i] = 0x44; break;
          case 4 : pPsw[(int)i] = 0x45; break;
          case 5 : pPsw[(int)i] = 0x46; break;
          case 6 : pPsw[(int)i] = 0x47; break;
          case 7 : pPsw[(int)i] = 0x48; break;
          case 8 : pPsw[(int)i] = 0x4a; break;
          case 9 : pPsw[(int)i] = 0x4b; break;
          case 10 : pPsw[(int)i] = 0x4c; break;
          case 11 : pPsw[(int)i] = 0x4d; break;
          case 12 : pPsw[(int)i] = 0x4e; break;
          case 13 : pPsw[(int)i] = 0x50; break;
          case 14 : pPsw[(int)i] = 0x51; break;
          case 15 : pPsw[(int)i] = 0x52; break;
          case 16 : pPsw[(int)i] = 0x53; break;
          case 17 : pPsw[(int)i] = 0x54; break;
          case 18 : pPsw[(int)i] = 0x57; break;
          case 19 : pPsw[(int)i] = 0x58; break;
          case 20 : pPsw[(int)i] = 0x59; break;
          case 21 : pPsw[(int)i] = 0x33; break;
          case 22 : pPsw[(int)i] = 0x34; break;
          case 23 : pPsw[(int)i] = 0x35; break;
          case 24 : pPsw[(int)i] = 0x36; break;
          case 25 : pPsw[(int)i] = 0x37; break;
          case 26 : pPsw[(int)i] = 0x38; break;
          case 27 : pPsw[(int)i] = 0x39; break;
          default : pPsw[(int)i] = 0x5a; break;
         }
       }
      // end set
   }
   pPsw[(int)i] = 0;
   return(1);
}//end psw   
   

	    /**
	     * Key bytes are copied up to the first 0 or the array end, followed by the suffix, four
	     * index bytes and psw_len; all of it must fit in the 64-byte tmp buffer, or the writes run
	     * past its end.
	     */
	    public int SMGetPsw(byte []Key,  int klen, long psw_index, byte psw_len, byte []pPsw)

	    {  
	      byte   []tmp = new byte[64];
		  int   []decode_index = new int[4];
		  int   index = 0 ;
		  int    i=0;
		  while((i < Key.length) && (Key[i] != 0) )//get len key
	      {
			  tmp[i] = Key[i]; 
			  i++;
		  }
		  while (strZalrozo.length() > index) {
			  tmp[i++] = (byte)strZalrozo.charAt(index);
			  index++;
		  }
		  // Takes bits 24-31 of psw_index; any sign extension from >> disappears in the later byte
		  // cast, so index 0x01020304 gives bytes 01 02 03 04.
		  decode_index[0]=((int)(psw_index & ~0xFFFFFFL)) >> 24;
		  decode_index[1]=((int)(psw_index & 0x00FF0000L)) >> 16;
		  decode_index[2]=((int)(psw_index & 0x0000FF00L)) >> 8;
		  decode_index[3]=((int)(psw_index & 0x000000FFL)) ;
		  tmp[i++] = (byte)decode_index[0];
		  tmp[i++] = (byte)decode_index[1];
		  tmp[i++] = (byte)decode_index[2];
		  tmp[i++] = (byte)decode_index[3];
		  tmp[i++] = psw_len;
          try{
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			byte[] sha1Data = new byte[i];
			// Copies only the i bytes actually written, so the hash covers exactly the assembled
			// buffer.
			for (int j = 0; j < i; j++) {
				sha1Data[j] = tmp[j];
			}
			SMGetpPswFromSha(psw_len, messageDigest.digest(sha1Data) , pPsw);
			return 0;//ok		
           }catch(Exception e){
		  }
		 return 0;
	}

}
