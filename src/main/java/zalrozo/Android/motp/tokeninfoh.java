/*
 * Holds one token's settings and converts them to and from a fixed 120-byte record. settokeninfo
 * reads a record into the public fields, and both gettokeninfo overloads write the same layout
 * back, so a parsed record can be serialized again. The offsets are: key length at 0-1, key at
 * 2-51, init date and time at 52-58, last-login value and second at 59-63, time offset at 64-68,
 * three OTP settings at 69-71 and 48 spare bytes at 72-119. Conversion of two- and four-byte
 * values is handed to stringchange.
 */
package zalrozo.Android.motp;

public class tokeninfoh {
	public short KeyLen ;
	public byte[] Key ;

	public short InitTimeYear ;
	public byte InitTimeMonth  ;
	public byte InitTimeDay ;
	public byte InitTimeHour ;
	public byte InitTimeMinute;
	public byte InitTimeSecond ;
	
	public long LastLoginTotalMovingValue ;
	public byte LastLoginSecond ;
	
	public long TokenTimeOffsetMinute ; 
	public byte TokenTimeOffsetSecond ;
	
	public byte OTPType ;
	public byte OTPChangeTime ;
	public byte OTPCheckPassType ;
	public byte[] othersByte;
	
	
	public tokeninfoh()
	{
		KeyLen =0 ;
	     // Fixed 50-byte buffer that matches the key area at offsets 2-51; KeyLen says how many of
	     // its bytes are in use.
	     Key=new byte[50] ;
		
		 InitTimeYear =0;
		 InitTimeMonth=0 ;
		 InitTimeDay=0 ;
		 InitTimeHour=0 ;
		 InitTimeMinute=0;
		 InitTimeSecond =0;
		
		 LastLoginTotalMovingValue =0 ;
		 LastLoginSecond =0 ;
		 
		 TokenTimeOffsetMinute =0 ;
		 TokenTimeOffsetSecond=0 ;
		
		 OTPType=0 ;
		 OTPChangeTime=0 ;
		 OTPCheckPassType=0 ;
		 
		 othersByte =new byte[48];
		 
		 // A fresh object therefore serializes its 48 trailing bytes as 0x37 rather than zero.
		 for(int i=0;i<48;i++)othersByte[i]=0x37;
	}
	 
	// Parses a 120-byte record; multi-byte fields are stored little-endian
	public void settokeninfo(byte[]inputbytes)
	{
		int i;
		stringchange sc=new stringchange();
		byte[] v1=new byte[2];
		// Input shorter than 120 bytes throws ArrayIndexOutOfBoundsException partway through,
		// leaving the fields read so far already changed.
		v1[0]=inputbytes[1];
		v1[1]=inputbytes[0];
		
		// Bytes 0 and 1 are swapped before conversion, and the writers undo the same swap, so
		// reading and writing stay consistent. A length outside 0-50 is rejected before any key
		// byte is copied, so the loop below cannot run past Key.
		short keyLen = (short) sc.byteArrayToShort(v1);
		if (keyLen < 0 || keyLen > Key.length || keyLen > 50)
			throw new IllegalArgumentException("Invalid key length: " + keyLen);
		KeyLen= keyLen;
		for(i=0;i<KeyLen;i++)Key[i]=inputbytes[i+2];
		
		
		v1[0]=inputbytes[53];
		v1[1]=inputbytes[52];
		InitTimeYear =(short) sc.byteArrayToShort(v1);
		 
		 InitTimeMonth=inputbytes[54] ;
		 InitTimeDay=inputbytes[55] ;
		 InitTimeHour=inputbytes[56] ;
		 InitTimeMinute=inputbytes[57];
		 InitTimeSecond =inputbytes[58];
		 
		 byte[] v2 = new byte[4];
		    v2[0] = inputbytes[62];
		    v2[1] = inputbytes[61];
		    v2[2] = inputbytes[60];
		    v2[3] = inputbytes[59];
		    
	    LastLoginTotalMovingValue = sc.byteArrayToInt(v2) ;
		 LastLoginSecond =inputbytes[63] ;
		 
		 v2[0] = inputbytes[67];
		    v2[1] = inputbytes[66];
		    v2[2] = inputbytes[65];
		    v2[3] = inputbytes[64];

		 TokenTimeOffsetMinute =sc.byteArrayToInt(v2) ;
		 TokenTimeOffsetSecond=inputbytes[68] ;
		 
		 OTPType=inputbytes[69] ;
		 OTPChangeTime=inputbytes[70] ;
		 OTPCheckPassType=inputbytes[71] ;
		for(i=0;i<48;i++)
		{
			othersByte[i] = inputbytes[i+72];
			
		}
	}
	
	

	public byte[] gettokeninfo()
	{
		int i;
		   
		stringchange sc=new stringchange();
		// Positions that are never written stay zero, so key bytes past KeyLen come out as zeros.
		byte[] back=new byte[120];
		byte[]v1=sc.shortToByteArray(KeyLen);
		
		back[0]=v1[1];
		back[1]=v1[0];
		// The loop stops at KeyLen, Key.length or 50, whichever is smallest. A negative KeyLen
		// copies nothing, and a too-large one cannot spill into the date fields at offset 52.
		for(i=0;i<KeyLen && i<Key.length && i<50;i++)
			back[i+2]=Key[i];
		
	    v1=sc.shortToByteArray(InitTimeYear);
	    back[52]=v1[1] ;
	    back[53]=v1[0] ;
	    
	    back[54]=InitTimeMonth ;
	    back[55]=InitTimeDay  ;
	    back[56]=InitTimeHour  ;
	    back[57]=InitTimeMinute ;
	    back[58]=InitTimeSecond ;
	    
	    // The cast keeps only the low 32 bits of the long, so any higher bits are not stored in
	    // the record.
	    byte[]v2=sc.intToByteArray((int) LastLoginTotalMovingValue);
	    back[59]=v2[3] ;
	    back[60]=v2[2] ;
	    back[61]=v2[1] ;
	    back[62]=v2[0] ;
	    
	    back[63]=LastLoginSecond ;
	    
	    v2=sc.intToByteArray((int) TokenTimeOffsetMinute);
	    back[64]=v2[3] ;
	    back[65]=v2[2] ;
	    back[66]=v2[1] ;
	    back[67]=v2[0] ;
	    back[68]=TokenTimeOffsetSecond  ;
	    back[69]=OTPType  ;
	    back[70]=OTPChangeTime ;
	    back[71]=OTPCheckPassType ;
	    // othersByte must hold at least 48 bytes, or this loop throws.
	    for(i=0;i<48;i++)back[i+72]=othersByte[i] ;
	    
		return(back);
	}
	/**
	 * Uses the same layout as the no-argument version but reads every field from tokeninfokin
	 * instead of this object, so any change to the record format must be made in both.
	 */
	public byte[] gettokeninfo(tokeninfoh tokeninfokin )
	{
		int i;
		stringchange sc=new stringchange();
		byte[] back=new byte[120];
		byte[]v1=sc.shortToByteArray(tokeninfokin.KeyLen);
		
		back[0]=v1[1];
		back[1]=v1[0];
		for(i=0;i<tokeninfokin.KeyLen && i<tokeninfokin.Key.length && i<50;i++)
			back[i+2]=tokeninfokin.Key[i];
		
		
	    v1=sc.shortToByteArray(tokeninfokin.InitTimeYear);
	    back[52]=v1[1] ;
	    back[53]=v1[0] ;
	    
	    back[54]=tokeninfokin.InitTimeMonth ;
	    back[55]=tokeninfokin.InitTimeDay  ;
	    back[56]=tokeninfokin.InitTimeHour  ;
	    back[57]=tokeninfokin.InitTimeMinute ;
	    back[58]=tokeninfokin.InitTimeSecond ;
	    
	    byte[]v2=sc.intToByteArray((int) tokeninfokin.LastLoginTotalMovingValue);
	    back[59]=v2[3] ;
	    back[60]=v2[2] ;
	    back[61]=v2[1] ;
	    back[62]=v2[0] ;
	    
	    back[63]=tokeninfokin.LastLoginSecond ;
	    
	    v2=sc.intToByteArray((int) tokeninfokin.TokenTimeOffsetMinute);
	    back[64]=v2[3] ;
	    back[65]=v2[2] ;
	    back[66]=v2[1] ;
	    back[67]=v2[0] ;
	    back[68]=tokeninfokin.TokenTimeOffsetSecond  ;
	    back[69]=tokeninfokin.OTPType  ;
	    back[70]=tokeninfokin.OTPChangeTime ;
	    back[71]=tokeninfokin.OTPCheckPassType ;
	    for(i=0;i<48;i++)back[i+72]=tokeninfokin.othersByte[i] ;
		return(back);
	}
}
