/*
 * Generates a short digit or letter password from a zero-terminated byte buffer, a time value and
 * a form code, and also holds a hand-written SHA-1 that turns bytes into a 20-byte digest or a
 * 40-character lowercase hex string. In the password path, SMGetPsw builds the input bytes, hashes
 * them with the platform SHA-1 from MessageDigest, and hands the 20 digest bytes to
 * SMGetpPswFromSha, which folds them into 4, 6 or 8 sums and maps each sum to one output byte. In
 * the digest path, getDigestOfBytes calls process_input_bytes, which pads the input and runs
 * encrypt once per 64-byte block. The running state lives in the instance fields digestInt and
 * tmpData, so digest calls on one instance must not overlap.
 */
package com.elnovik.Android;

import java.security.MessageDigest;

public class SHA1 {

	/**
	 * Appended byte by byte after the source bytes in SMGetPsw; each char is cast to byte, so only
	 * its low 8 bits enter the hash input.
	 */
	private String strZalrozo = "PLACEHOLDER_SALT";
    /**
     * The standard SHA-1 initial hash words, copied into digestInt at the start of every digest so
     * each call starts fresh.
     */
    private final int[] abcde = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476, 0xc3d2e1f0 };
    private int[] digestInt = new int[5];
    /**
     * Message schedule: process_input_bytes fills words 0 to 15 from one block, and encrypt
     * derives words 16 to 79 and zeroes the array after each block.
     */
    private int[] tmpData = new int[80];

    private int process_input_bytes(byte[] bytedata) {
        System.arraycopy(abcde, 0, digestInt, 0, abcde.length);
        byte[] newbyte = byteArrayFormatData(bytedata);
        // byteArrayFormatData always returns a multiple of 64 bytes, so this division leaves no
        // remainder.
        int MCount = newbyte.length / 64;
        for (int pos = 0; pos < MCount; pos++) {
            for (int j = 0; j < 16; j++) {
                tmpData[j] = byteArrayToInt(newbyte, (pos * 64) + (j * 4));
            }
            encrypt();
        }
        // Callers ignore this value; the result is left in digestInt.
        return 20;
    }

    // Pads the message as SHA-1 requires: 0x80, zero bytes, then the 64-bit bit length.
    private byte[] byteArrayFormatData(byte[] bytedata) {
        // Reserves room for the 0x80 byte and the 8 length bytes. For a 3-byte input, (3+8)/64+1 =
        // 1 block of 64 bytes; for 55 bytes, 63/64+1 = 1; for 56 bytes, 64/64+1 = 2 blocks,
        // because 56+1+8 exceeds 64.
        int zhenum = ((bytedata.length + 8) / 64) + 1;
        int byteSize = zhenum * 64;
        byte[] lastByte = new byte[byteSize];
        for (int k = 0; k < bytedata.length; k++) {
            lastByte[k] = bytedata[k];
        }
        int n = bytedata.length;
        // Index n is always inside the array, since byteSize is at least n+9; the bytes between
        // here and the length field stay zero from array creation.
        lastByte[n] = (byte) 128;
        // The 8L makes the multiplication long, so large inputs do not overflow int; a 3-byte
        // input gives 24 bits.
        long l = bytedata.length * 8L;
        byte b7 = (byte) (l & 0xFF); l >>= 8;
        byte b6 = (byte) (l & 0xFF); l >>= 8;
        byte b5 = (byte) (l & 0xFF); l >>= 8;
        byte b4 = (byte) (l & 0xFF); l >>= 8;
        byte b3 = (byte) (l & 0xFF); l >>= 8;
        byte b2 = (byte) (l & 0xFF); l >>= 8;
        byte b1 = (byte) (l & 0xFF); l >>= 8;
        byte b0 = (byte) (l & 0xFF);
        // Writes the bit length big-endian: b0 holds the most significant byte, and for 24 bits
        // only the last byte, b7, is nonzero.
        lastByte[byteSize - 8] = b0;
        lastByte[byteSize - 7] = b1;
        lastByte[byteSize - 6] = b2;
        lastByte[byteSize - 5] = b3;
        lastByte[byteSize - 4] = b4;
        lastByte[byteSize - 3] = b5;
        lastByte[byteSize - 2] = b6;
        lastByte[byteSize - 1] = b7;
        return lastByte;
    }

    private void encrypt() {
        // Each new word is the XOR of four earlier words rotated left by one, so words 16 to 79
        // depend only on the 16 loaded from the block.
        for(int i = 16; i <= 79; ++i) {
            tmpData[i] = rotateLeft(tmpData[i - 3] ^ tmpData[i - 8] ^ tmpData[i - 14] ^ tmpData[i - 16], 1 );
        }
        // Works on a copy so digestInt keeps this block's starting value for the addition at the
        // end.
        int[] abcdeArray = new int[5];
        for(int m1 = 0; m1 < abcde.length; ++m1) {
            abcdeArray[m1] = digestInt[m1];
        }
        // Four stages of 20 rounds each, using choose, parity, majority and parity in that order
        // with the SHA-1 round constants; every round shifts the five words down one place.
        for(int i = 0; i <= 19; ++i) {
            int t = rotateLeft(abcdeArray[0], 5) + choose(abcdeArray[1], abcdeArray[2], abcdeArray[3]) + abcdeArray[4] + tmpData[i] + 0x5a827999;
            abcdeArray[4] = abcdeArray[3];
            abcdeArray[3] = abcdeArray[2];
            abcdeArray[2] = rotateLeft(abcdeArray[1], 30);
            abcdeArray[1] = abcdeArray[0];
            abcdeArray[0] = t;
        }
        for(int i = 20; i <= 39; ++i) {
            int t = rotateLeft(abcdeArray[0], 5) + parity(abcdeArray[1], abcdeArray[2], abcdeArray[3]) + abcdeArray[4] + tmpData[i] + 0x6ed9eba1;
            abcdeArray[4] = abcdeArray[3];
            abcdeArray[3] = abcdeArray[2];
            abcdeArray[2] = rotateLeft(abcdeArray[1], 30);
            abcdeArray[1] = abcdeArray[0];
            abcdeArray[0] = t;
        }
        for(int i = 40; i <= 59; ++i) {
            int t = rotateLeft(abcdeArray[0], 5) + majority(abcdeArray[1], abcdeArray[2], abcdeArray[3]) + abcdeArray[4] + tmpData[i] + 0x8f1bbcdc;
            abcdeArray[4] = abcdeArray[3];
            abcdeArray[3] = abcdeArray[2];
            abcdeArray[2] = rotateLeft(abcdeArray[1], 30);
            abcdeArray[1] = abcdeArray[0];
            abcdeArray[0] = t;
        }
        for(int i = 60; i <= 79; ++i) {
            int t = rotateLeft(abcdeArray[0], 5) + parity(abcdeArray[1], abcdeArray[2], abcdeArray[3]) + abcdeArray[4] + tmpData[i] + 0xca62c1d6;
            abcdeArray[4] = abcdeArray[3];
            abcdeArray[3] = abcdeArray[2];
            abcdeArray[2] = rotateLeft(abcdeArray[1], 30);
            abcdeArray[1] = abcdeArray[0];
            abcdeArray[0] = t;
        }
        // Adds the compressed block into the running state, with int overflow wrapping modulo 2^32
        // as SHA-1 requires.
        for(int m = 0; m < abcdeArray.length; ++m) {
            digestInt[m] += abcdeArray[m];
        }
        for(int lame = 0; lame < tmpData.length; ++lame) {
            tmpData[lame] = 0;
        }
    }

    private int byteArrayToInt(byte[] byteData, int k) {
        // Reads four bytes big-endian; the 0xff masks stop sign extension of negative bytes, so
        // bytes 0x12, 0x34, 0x56, 0x78 give 0x12345678.
        return ((byteData[k] & 0xff) << 24) | ((byteData[k + 1] & 0xff) << 16) | ((byteData[k + 2] & 0xff) << 8) | (byteData[k + 3] & 0xff);
    }

    private void intToByteArray(int intValue, byte[] byteData, int k) {
        // Writes the int big-endian; each cast to byte keeps only the low 8 bits of the shifted
        // value.
        byteData[k] = (byte) (intValue >>> 24);
        byteData[k + 1] = (byte) (intValue >>> 16);
        byteData[k + 2] = (byte) (intValue >>> 8);
        byteData[k + 3] = (byte) intValue;
    }

    private static String byteToHexString(byte byteDate) {
        char[] digit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        char[] tempArr = new char[2];
        // The byte is sign-extended to int before the shift, so the mask is needed. For 0xAB the
        // int is 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA, and masking gives 10, which is 'a'.
        tempArr[0] = digit[(byteDate >>> 4) & 0x0F];
        tempArr[1] = digit[byteDate & 0x0F];

        String s = new String(tempArr);
        return s;
    }

    public static String byteArrayToHexString(byte[] byteDate) {
        // An empty array yields an empty string; each byte adds exactly two lowercase hex
        // characters.
        String result = "";
        for (int i = 0; i < byteDate.length; i++) {
            result += byteToHexString(byteDate[i]);
        }
        return result;
    }

    public byte[] getDigestOfBytes(byte[] byteDate) {
        // Fills digestInt as a side effect, and the loop below unpacks its five words into 20
        // bytes, so this call must come first.
        process_input_bytes(byteDate);
        byte[] digest = new byte[20];

        for (int i = 0; i < digestInt.length; i++) {
            intToByteArray(digestInt[i], digest, i * 4);
        }
        return digest;
    }

    public String getDigestOfString(byte[] byteDate) {
        return byteArrayToHexString(getDigestOfBytes(byteDate));
    }

    /**
     * Reads the first 20 bytes of sha and writes MAXNUM output bytes plus a zero terminator, so
     * out needs 5, 7 or 9 bytes for the accepted Len values. It returns 0 without writing anything
     * when Len is outside 0 to 4.
     */
    private byte SMGetpPswFromSha(byte Len, byte[] sha, byte[] out) {
        long tmp[] = new long[8];
        long imd[] = new long[64] ;
        int uword[] = new int[20];
        for (int i=0; i<20; i++) {
            // Masking turns signed bytes into values from 0 to 255, so every sum below is
            // non-negative and at most 6 times 255.
            uword[i]=0xff&sha[i];
        }
        for (byte i=0; i<20; i++) {
            imd[i] = uword[i];
        }

        byte MAXNUM;
        switch (Len) {
            // Form 0 builds four sums of five bytes each (i, i+4, i+8, i+12, i+16), which uses all
            // 20 digest bytes.
            case 0x00:
                for (byte i=0; i<0x04; i++) {
                    tmp[i] =  (imd[i]);
                    tmp[i] += (imd[i+0x04]);
                    tmp[i] += (imd[i+0x08]);
                    tmp[i] += (imd[i+0x0c]);
                    tmp[i] += (imd[i+0x10]);
                }
                MAXNUM=0x04;
                break;
            case 0x01:
            case 0x02:
                // Forms 1 and 2 build four sums from bytes i, i+6 and i+12, then two pair sums
                // from bytes 16–17 and 18–19, giving six values over all 20 bytes.
                for (byte i=0; i<0x04; i++) {
                    tmp[i] =  (imd[i]);
                    tmp[i] += (imd[i+0x06]);
                    tmp[i] += (imd[i+0x0c]);
                }
                tmp[0x04] =  (imd[0x10]);
                tmp[0x04] += (imd[0x11]);
                tmp[0x05] =  (imd[0x12]);
                tmp[0x05] += (imd[0x13]);
                MAXNUM=0x06;
                break;
            case 0x03:
            case 0x04:
                // Forms 3 and 4 build eight sums of bytes i and i+8, and add bytes 16 to 19 to
                // every one of them.
                for (byte i=0; i<0x08; i++) {
                    tmp[i] =  (imd[i]);
                    tmp[i] += (imd[i+0x08]);
                    tmp[i] += (imd[0x10]);
                    tmp[i] += (imd[0x11]);
                    tmp[i] += (imd[0x12]);
                    tmp[i] += (imd[0x13]);
                }
                MAXNUM=0x08;
                break;
            default:
                return 0;
        }

        // Declared outside the loop so that, after it ends, i equals MAXNUM and marks where the
        // terminator goes.
        byte i;
        for (i=0; i<MAXNUM; i++) {
            // Odd forms produce digits and even forms letters. For example, with Len 1 and digest
            // bytes 0, 6 and 12 equal to 10, 20 and 5, tmp[0] is 35, and 35 % 10 selects case 5.
            if ((Len == 0x01) || (Len == 0x03)) {
                switch ((int) (tmp[i] % 10)) {
                    case 0x00:
                        out[i] = 0x30;
                        break;
                    case 0x01:
                        out[i] = 0x31;
                        break;
                    case 0x02:
                        out[i] = 0x32;
                        break;
                    case 0x03:
                        out[i] = 0x33;
                        break;
                    case 0x04:
                        out[i] = 0x34;
                        break;
                    case 0x05:
                        out[i] = 0x35;
                        break;
                    case 0x06:
                        out[i] = 0x36;
                        break;
                    case 0x07:
                        out[i] = 0x37;
                        break;
                    case 0x08:
                        out[i] = 0x38;
                        break;
                    case 0x09:
                        out[i] = 0x39;
                        break;
                    default:
                        out[i] = 0x5a;
                        break;
                }

            }else {
                // Each remainder from 0 to 27 selects one byte from this fixed table.
                switch ((int) (tmp[i] % 28)) {
                    case 0x00:
                        out[i] = 0x41;
                        break;
                    case 0x01:
                        out[i] = 0x42;
                        break;
                    case 0x02:
                        out[i] = 0x43;
                        break;
                    case 0x03:
                        out[i] = 0x44;
                        break;
                    case 0x04:
                        out[i] = 0x45;
                        break;
                    case 0x05:
                        out[i] = 0x46;
                        break;
                    case 0x06:
                        out[i] = 0x47;
                        break;
                    case 0x07:
                        out[i] = 0x48;
                        break;
                    case 0x08:
                        out[i] = 0x4a;
                        break;
                    case 0x09:
                        out[i] = 0x4b;
                        break;
                    case 0x0a:
                        out[i] = 0x4c;
                        break;
                    case 0x0b:
                        out[i] = 0x4d;
                        break;
                    case 0x0c:
                        out[i] = 0x4e;
                        break;
                    case 0x0d:
                        out[i] = 0x50;
                        break;
                    case 0x0e:
                        out[i] = 0x51;
                        break;
                    case 0x0f:
                        out[i] = 0x52;
                        break;
                    case 0x10:
                        out[i] = 0x53;
                        break;
                    case 0x11:
                        out[i] = 0x54;
                        break;
                    case 0x12:
                        out[i] = 0x57;
                        break;
                    case 0x13:
                        out[i] = 0x58;
                        break;
                    case 0x14:
                        out[i] = 0x59;
                        break;
                    case 0x15:
                        out[i] = 0x33;
                        break;
                    case 0x16:
                        out[i] = 0x34;
                        break;
                    case 0x17:
                        out[i] = 0x35;
                        break;
                    case 0x18:
                        out[i] = 0x36;
                        break;
                    case 0x19:
                        out[i] = 0x37;
                        break;
                    case 0x1a:
                        out[i] = 0x38;
                        break;
                    case 0x1b:
                        out[i] = 0x39;
                        break;
                    default:
                        out[i] = 0x5a;
                        break;
                }
            }

        }
        out[i] = 0x00;
        return 0x01;
    }


    /**
     * 
     * @param pszBuf source bytes, read up to the first zero byte
     * @param lLen unused
     * @param lTime time value mixed into the hash input
     * @param Len password form, also appended to the hash input: 0 four letters, 1 six digits, 2 six letters, 3 eight digits, 4 eight letters
     * @param cPsw receives the generated password, zero-terminated
     * @return always 0
     */
    public int SMGetPsw(byte[] pszBuf, int lLen, long lTime, byte Len, byte[] cPsw){
        int k = 0;
        int pSteCalDigst[] = new int[4];
        byte pszChBuf[] = new byte[64];
        // Stops at the first zero byte or at the end of the array. The source bytes, the salt and
        // the 5 trailing bytes must fit in 64 bytes; this copy runs before the try, so a longer
        // input throws out of this method.
        for(k = 0 ; k < pszBuf.length && pszBuf[k] != 0; k ++ ){
            pszChBuf[k] = pszBuf[k];
        }
        for (int i = 0; i < strZalrozo.length(); i++)
        {
            pszChBuf[k] = (byte) strZalrozo.charAt(i);
            k = k + 1;
        }
        // Only the low 32 bits of lTime are used. The int cast can make the top byte negative and
        // >> sign-extends it, but the byte casts below keep only the low 8 bits, so 0x12345678
        // still yields 0x12, 0x34, 0x56, 0x78.
        pSteCalDigst[0] = ((int) (lTime & 0xff000000l)) >> 24;
        pSteCalDigst[1] = ((int) (lTime & 0x00ff0000l)) >> 16;
        pSteCalDigst[2] = ((int) (lTime & 0x0000ff00l)) >> 8;
        pSteCalDigst[3] = ((int) (lTime & 0x000000ffl));
        pszChBuf[k] = (byte) pSteCalDigst[0];
        pszChBuf[k + 1] = (byte) pSteCalDigst[1];
        pszChBuf[k + 2] = (byte) pSteCalDigst[2];
        pszChBuf[k + 3] = (byte) pSteCalDigst[3];
        // Len is hashed too, so the same buffer and time give unrelated passwords for different
        // forms.
        pszChBuf[k + 4] = Len;

        try
        {
            // Create SHA-1 hash
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // k is the length of source plus salt, so the hashed input is those bytes followed by
            // the 4 time bytes and Len.
            byte digestData[] = new byte[ 4 + k + 1];
            for (int i = 0; i < 4 + k + 1 ; i++){
                digestData[i] = pszChBuf[i];
            }
            byte[] byteData = digest.digest(digestData);
            // Its return value is ignored, so an unsupported Len leaves cPsw unchanged.
            SMGetpPswFromSha(Len, byteData, cPsw);

        } catch (Exception e) {}
        // Returns 0 even when hashing or writing the password fails, because the catch block
        // swallows the exception and leaves cPsw as it was.
        return 0;
    }


    

    private int choose(int x, int y, int z) {
        return (x & y) | (~x & z);
    }

    private int parity(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private int majority(int x, int y, int z) {
        return (x & y) | (x & z) | (y & z);
    }

   
    private int rotateLeft(int n, int s) {
       // Valid for shifts from 1 to 31, the only ones used; for example, rotating 0x80000000 left
       // by 1 gives 1.
       return (n << s) | (n >>> (32 - s));
    }

}
