/*
 * Holds one token record and packs it to, or unpacks it from, a fixed 120-byte layout. Offsets 0-1
 * hold KeyLen, 2-51 Key, 52-58 the init year through second, 59-62 LastLoginTotalMovingValue, 63
 * LastLoginSecond, 64-67 TokenTimeOffsetMinute, 68-71 single bytes, and 72-119 othersByte.
 * Multi-byte fields are little-endian, made by swapping the big-endian output of stringchange.
 */
package com.elnovik.Android;

public class tokeninfoh {
	 public short KeyLen;
	 public byte[] Key;
	 public short InitTimeYear;
	 public byte InitTimeMonth;
	 public byte InitTimeDay;
	 public byte InitTimeHour;
	 public byte InitTimeMinute;
	 public byte InitTimeSecond;
	 
	 public long LastLoginTotalMovingValue;
	 public byte LastLoginSecond;
	 public long TokenTimeOffsetMinute;
	 public byte TokenTimeOffsetSecond;
	 public byte OTPType;
	 public byte OTPChangeTime;
	 public byte OTPCheckPassType;
	 public byte[] othersByte;
	 
	 public tokeninfoh()
	 {
		 this.KeyLen = 0;
		 // Fifty bytes fill offsets 2 to 51; both directions copy KeyLen bytes, so KeyLen must not
		 // exceed 50.
		 this.Key = new byte[50];
		 this.InitTimeYear = 0;
		 this.InitTimeMonth = 0;
		 this.InitTimeDay = 0;
		 this.InitTimeHour = 0;
		 this.InitTimeMinute = 0;
		 this.InitTimeSecond = 0;
		 
		 this.LastLoginTotalMovingValue = 0;
		 this.LastLoginSecond = 0;
		 this.TokenTimeOffsetMinute = 0;
		 this.TokenTimeOffsetSecond = 0;
		 
		 this.OTPType = 0;
		 this.OTPChangeTime = 0;
		 this.OTPCheckPassType = 0;

		 // Filler for offsets 72 to 119, preset to 0x37 until settokeninfo overwrites it.
		 this.othersByte = new byte[48];
		 for(int i=0;i<48;i++)
		 {
			 this.othersByte[i] = (byte)0x37;
		 }
	 }
	 
	 /**
	  * b must hold at least 120 bytes in the layout written by gettokeninfo.
	  */
	 public void settokeninfo(byte[] b)
	 {
		 stringchange ss = new stringchange();
		 byte[] cc = new byte[2];
		 // The swap lets the big-endian helper read little-endian data: b[0]=0x10, b[1]=0x00 gives
		 // cc={0x00,0x10}, which is 16.
		 cc[0] = b[1];
		 cc[1] = b[0];
		 this.KeyLen = (short)ss.byteArrayToShort(cc);
		 for(int i=0;i<this.KeyLen;i++)
		 {
			 this.Key[i] = b[i+2];
		 }
		 cc[0] = b[53];
		 cc[1] = b[52];
		 this.InitTimeYear = (short)ss.byteArrayToShort(cc);
		 this.InitTimeMonth = b[54];
		 this.InitTimeDay = b[55];
		 this.InitTimeHour = b[56];
		 this.InitTimeMinute = b[57];
		 this.InitTimeSecond = b[58];
		 byte[] dd = new byte[4];
		 dd[0] = b[62];dd[1] = b[61];dd[2] = b[60];dd[3] = b[59];
		 // The int is sign-extended, so stored values with the top bit set become negative longs.
		 this.LastLoginTotalMovingValue = (long)ss.byteArrayToInt(dd);

		 this.LastLoginSecond = b[63];
		 dd[0] = b[67];dd[1] = b[66];dd[2] = b[65];dd[3] = b[64];
		 this.TokenTimeOffsetMinute = (long)ss.byteArrayToInt(dd);
		 
		 this.TokenTimeOffsetSecond = b[68];
		 this.OTPType = b[69];
		 this.OTPChangeTime = b[70];
		 this.OTPCheckPassType = b[71];

		 for(int i=0;i<48;i++)
		 {
			 this.othersByte[i] = b[i+72];
		 }
	 }
	 public byte[] gettokeninfo()
	 {
		 stringchange ss = new stringchange();
		 byte[] b = new byte[120];
		 // cc is big-endian, so its bytes are written in reverse to keep offsets 0-1
		 // little-endian.
		 byte[] cc = ss.shortToByteArray(this.KeyLen);
		 b[0] = cc[1];
		 b[1] = cc[0];
		 for(int i=0;i<this.KeyLen;i++)
		 {
			 b[i+2] = this.Key[i];
		 }
		 cc = ss.shortToByteArray(this.InitTimeYear);
		 b[52] = cc[1];
		 b[53] = cc[0];
		 b[54] = this.InitTimeMonth;
		 b[55] = this.InitTimeDay;
		 b[56] = this.InitTimeHour;
		 b[57] = this.InitTimeMinute;
		 b[58] = this.InitTimeSecond;
		 // Only the low 32 bits of the long are stored.
		 byte[] dd = ss.intToByteArray((int)LastLoginTotalMovingValue);
		 b[59] = dd[3];b[60] = dd[2];b[61] = dd[1];b[62] = dd[0];
		 b[63] = this.LastLoginSecond;
		 dd = ss.intToByteArray((int)TokenTimeOffsetMinute);
		 b[64] = dd[3];b[65] = dd[2];b[66] = dd[1];b[67] = dd[0];
		 b[68] = this.TokenTimeOffsetSecond;

		 b[69] = this.OTPType;
		 b[70] = this.OTPChangeTime;
		 b[71] = this.OTPCheckPassType;

		 for(int i=0;i<48;i++)
		 {
			 b[i+72] = this.othersByte[i];
		 }
		 
		 return b;
	 }
	 /**
	  * Produces the same 120 bytes from tt's fields, leaving this instance unread.
	  */
	 public byte[] gettokeninfo(tokeninfoh tt)
	 {
		 stringchange ss = new stringchange();
		 byte[] b = new byte[120];
		 byte[] cc = ss.shortToByteArray(tt.KeyLen);
		 b[0] = cc[1];
		 b[1] = cc[0];
		 for(int i=0;i<tt.KeyLen;i++)
		 {
			 b[i+2] = tt.Key[i];
		 }
		 cc = ss.shortToByteArray(tt.InitTimeYear);
		 b[52] = cc[1];
		 b[53] = cc[0];
		 b[54] = tt.InitTimeMonth;
		 b[55] = tt.InitTimeDay;
		 b[56] = tt.InitTimeHour;
		 b[57] = tt.InitTimeMinute;
		 b[58] = tt.InitTimeSecond;
		 byte[] dd = ss.intToByteArray((int)tt.LastLoginTotalMovingValue);
		 b[59] = dd[3];b[60] = dd[2];b[61] = dd[1];b[62] = dd[0];
		 b[63] = tt.LastLoginSecond;
		 dd = ss.intToByteArray((int)tt.TokenTimeOffsetMinute);
		 b[64] = dd[3];b[65] = dd[2];b[66] = dd[1];b[67] = dd[0];
		 b[68] = tt.TokenTimeOffsetSecond;

		 b[69] = tt.OTPType;
		 b[70] = tt.OTPChangeTime;
		 b[71] = tt.OTPCheckPassType;

		 for(int i=0;i<48;i++)
		 {
			 b[i+72] = tt.othersByte[i];
		 }
		 
		 return b;
	 }
}
