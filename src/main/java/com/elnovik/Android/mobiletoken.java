/*
 * Generates numeric one-time passwords from a shared key and a time step, and calls HTTP endpoints
 * to fetch or change token and binding data. getpassword turns the current Unix time into a step
 * counter, GetInfoDataFromMovingValue packs it into eight big-endian bytes, oath.getHmacSHA1
 * digests it with the key, and FromDigestGet6Len8LenPassword truncates the digest to ASCII digits.
 * GetOffLineMobileToken builds a token record string from a validated serial and code, and
 * GetOneTimePassWord parses a 291-character record through KingKey_HOTP_GetInfoFromCB before
 * generating a code. Each network method reads a whole response as text and reports failure with a
 * sentinel string instead of throwing. The class has no fields, so calls can come in any order.
 */
package com.elnovik.Android;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;

public class mobiletoken {
	
	/**
	 * Builds the counter from the current time step and digests it with key length 20. Both the
	 * 6-digit and the 8-digit buffer are filled on every call. OTPType 1 returns the 6-digit code,
	 * and any other value returns the 8-digit one.
	 */
	private String getpassword(byte[] changeTimeTokenKey,int OTPType,int changeSecond)
	{
		// a change time of 1 means one day
		if(changeSecond == 1)
		{
			changeSecond = 86400;
		}
		byte[] pwdbyte = new byte[6];
		byte[] dpassword = new byte[8];
		FromKeyMovingValueGetOTP(changeTimeTokenKey,20,GetTotalMovingValueOfNow(changeSecond),pwdbyte,dpassword);
		if(OTPType == 1)
			return bytetoString(pwdbyte);
		else
		    return bytetoString(dpassword);
	}
	
	/**
	 * Appends each byte as one char, which suits the ASCII digit buffers built here. The test
	 * looks only at the first byte, so a buffer whose first byte is zero yields an empty string
	 * and any other buffer is copied whole.
	 */
	private String bytetoString(byte[] b)
	{	
		String s="";
		for(int i=0;i<b.length;i++)
		{
			if(b[0] == 0)
				continue;
			s=s+(char)b[i];
		}
		return s;
	}

	/**
	 * Counts whole time steps since the Unix epoch, so every call within the same step gets the
	 * same counter. Example: 1,000,000,123 seconds with a 60-second step gives 16,666,668.
	 */
	private long GetTotalMovingValueOfNow(int changeSecond)
	{
		return (new Date().getTime() / 1000) / changeSecond;
	}

	/**
	 * Writes the counter as an 8-byte big-endian value with the top four bytes forced to zero, so
	 * only the low 32 bits reach the digest. Example: 0x01020304 becomes 00 00 00 00 01 02 03 04.
	 */
	private void GetInfoDataFromMovingValue(byte[] databuffer,long movingmidvalue)
	{
		databuffer[0] = databuffer[1] = databuffer[2] = databuffer[3] = 0;
		
        // The mask keeps every bit from 24 up, but the byte cast then keeps only bits 24 through
        // 31.
        databuffer[4] = (byte)((movingmidvalue & ~0x00ffffffL) >> 24); 
		databuffer[5] = (byte)((movingmidvalue & 0x00ff0000) >> 16); 
		databuffer[6] = (byte)((movingmidvalue & 0x0000ff00) >> 8);   
		databuffer[7] = (byte)((movingmidvalue & 0x000000ff));
	}
	/**
	 * Shared path for time-based codes: the counter goes in, it is digested, and both the 6-digit
	 * and 8-digit outputs are written into the caller's buffers.
	 */
	private void FromKeyMovingValueGetOTP(byte[] Key,int KeyLenth,long CurMovingValue,byte[] objshort,byte[] objlong)
	{
		byte[] HmacSHA1Databuffer = new byte[8];
		GetInfoDataFromMovingValue(HmacSHA1Databuffer,CurMovingValue);
		oath oathmobile = new oath();
		byte[] hmacsha1 = oathmobile.getHmacSHA1(HmacSHA1Databuffer,8,Key,20);
		FromDigestGet6Len8LenPassword(hmacsha1,objshort,objlong );
	}
	
	
	/**
	 * Same digest step as FromKeyMovingValueGetOTP, but it returns the raw digest so the
	 * serial-number methods can truncate it their own way with a fixed counter.
	 */
	private byte[] gethmacsha1seamoon(byte[] Key,int KeyLenth,long CurMovingValue)
	{
		byte[] HmacSHA1Databuffer = new byte[8];
		GetInfoDataFromMovingValue(HmacSHA1Databuffer,CurMovingValue);
		oath oathmobile = new oath();
		byte[] hmacsha1 = oathmobile.getHmacSHA1(HmacSHA1Databuffer,8,Key,20);
		return hmacsha1;
	}


	/**
	 * The low four bits of byte 19 pick a start from 0 to 15, so the four bytes read never go past
	 * index 18. Masking the first byte with 0x7f clears the sign bit, which keeps the 31-bit value
	 * non-negative before the modulo.
	 */
	private void FromDigestGet6Len8LenPassword(byte[] DigestDataBuffer,byte[] objshortPassword,byte[] objPassword)
	{
		int offset=DigestDataBuffer[19]&0xf;
		int truncatedHash= 
			  (DigestDataBuffer[offset]  & 0x7f) << 24
			| (DigestDataBuffer[offset+1] & 0xff) << 16 
			| (DigestDataBuffer[offset+2] & 0xff) <<  8
			| (DigestDataBuffer[offset+3] & 0xff) ;
		// Keeps the last eight decimal digits. Each digit is then offset by 48 to become an ASCII
		// '0' to '9', and leading zeros are kept. Example: 1234567890 becomes 34567890, written as
		// "34567890".
		truncatedHash=truncatedHash%100000000;
		objPassword[0]=(byte)(truncatedHash/10000000+48);
		objPassword[1]=(byte)((truncatedHash%10000000)/1000000+48);
		objPassword[2]=(byte)((truncatedHash%1000000)/100000+48);
		objPassword[3]=(byte)((truncatedHash%100000)/10000+48);
		objPassword[4]=(byte)((truncatedHash%10000)/1000+48);
		objPassword[5]=(byte)((truncatedHash%1000)/100+48);
		objPassword[6]=(byte)((truncatedHash%100)/10+48);
		objPassword[7]=(byte)(truncatedHash%10+48);
		// The 6-digit code is the last six of the eight digits, for example "567890" from
		// "34567890".
		objshortPassword[0]=objPassword[2];
		objshortPassword[1]=objPassword[3];
		objshortPassword[2]=objPassword[4];
		objshortPassword[3]=objPassword[5];
		objshortPassword[4]=objPassword[6];
		objshortPassword[5]=objPassword[7];
	}
	
	/**
	 * Same truncation as FromDigestGet6Len8LenPassword, but only the 8-digit buffer is written.
	 * getTokenSN uses this one.
	 */
	private void FromDigest8LenPassword(byte[] DigestDataBuffer,byte[] objPassword)
	{
		int offset=DigestDataBuffer[19]&0xf;
		int truncatedHash= 
			  (DigestDataBuffer[offset]  & 0x7f) << 24
			| (DigestDataBuffer[offset+1] & 0xff) << 16 
			| (DigestDataBuffer[offset+2] & 0xff) <<  8
			| (DigestDataBuffer[offset+3] & 0xff) ;
		truncatedHash=truncatedHash%100000000;
		objPassword[0]=(byte)(truncatedHash/10000000+48);
		objPassword[1]=(byte)((truncatedHash%10000000)/1000000+48);
		objPassword[2]=(byte)((truncatedHash%1000000)/100000+48);
		objPassword[3]=(byte)((truncatedHash%100000)/10000+48);
		objPassword[4]=(byte)((truncatedHash%10000)/1000+48);
		objPassword[5]=(byte)((truncatedHash%1000)/100+48);
		objPassword[6]=(byte)((truncatedHash%100)/10+48);
		objPassword[7]=(byte)(truncatedHash%10+48);
	}
	
	/**
	 * Maps a value to one character of a 35-symbol alphabet of digits and letters, wrapping by 35.
	 */
	private String GetStringValue(int destint)
	{
		int modindex = destint % 35;
		String t="0123456789ABCDEFGHIJKLMNPQRSTUVWXYZ";
		return t.substring(modindex,modindex+1);
	}

	/**
	 * Converts each signed byte to the range 0 to 255. For j from 0 to 9 it adds byte j to byte
	 * j+10 and maps each sum mod 35 to a character, then returns only the first 8 of the 10
	 * characters. Example: bytes 200 and 100 sum to 300, and 300 mod 35 is 20, giving 'K'.
	 */
	private String GetDigest8LenNumber(byte[] DigestDataBuffer)
	{
		short[] PtrHash = new short[20];
		for(int i=0; i<20;i++)
		{
			if(DigestDataBuffer[i] < 0)
				PtrHash[i] = (short)(DigestDataBuffer[i] + 256);
			else 
				PtrHash[i] = (short)(DigestDataBuffer[i]);
		}
		String strresult = "";
		for(int j=0;j<10;j++)
		{
			int destintvalue=Math.abs(PtrHash[j] + PtrHash[j+10]) % 35;
			strresult = strresult + GetStringValue(destintvalue);
		}
		return strresult.substring(0, 8).toUpperCase();
    }
	/**
	 * Produces 12 ASCII digits: eight from the usual truncation of the digest, then four more from
	 * a byte-reversed copy of it.
	 */
	public void FromDigest12LenPassword (byte [] digestBuff,byte[] digestBuff2)
	{
		byte[] newdigestBuff = new byte[20];
		for(int i = 0;i < 20;i++)
		{
		    newdigestBuff[i] = digestBuff[19 -i];
		}
		int offset=digestBuff[19]&0xf;
		int truncatedHash= 
			  (digestBuff[offset]  & 0x7f) << 24
			| (digestBuff[offset+1] & 0xff) << 16 
			| (digestBuff[offset+2] & 0xff) <<  8
			| (digestBuff[offset+3] & 0xff) ;
		truncatedHash=truncatedHash%100000000;
		digestBuff2[0]=(byte)(truncatedHash/10000000+48);
		digestBuff2[1]=(byte)((truncatedHash%10000000)/1000000+48);
		digestBuff2[2]=(byte)((truncatedHash%1000000)/100000+48);
		digestBuff2[3]=(byte)((truncatedHash%100000)/10000+48);
		digestBuff2[4]=(byte)((truncatedHash%10000)/1000+48);
		digestBuff2[5]=(byte)((truncatedHash%1000)/100+48);
		digestBuff2[6]=(byte)((truncatedHash%100)/10+48);
		digestBuff2[7]=(byte)(truncatedHash%10+48);
		
		// last four digits come from the reversed digest
		offset=newdigestBuff[19]&0xf;
		truncatedHash= 
			  (newdigestBuff[offset]  & 0x7f) << 24
			| (newdigestBuff[offset+1] & 0xff) << 16 
			| (newdigestBuff[offset+2] & 0xff) <<  8
			| (newdigestBuff[offset+3] & 0xff) ;
		truncatedHash=truncatedHash%100000000;
		
		// Only the last four decimal digits of the second truncation are written, filling indexes
		// 8 to 11.
		digestBuff2[8]=(byte)((truncatedHash%10000)/1000+48);
		digestBuff2[9]=(byte)((truncatedHash%1000)/100+48);
		digestBuff2[10]=(byte)((truncatedHash%100)/10+48);
		digestBuff2[11]=(byte)(truncatedHash%10+48);
	}
	/**
	 * Forces a serial to exactly 15 characters. Empty input becomes fifteen zeros, longer input is
	 * cut to its first 15 characters, and shorter input is left-padded with zeros, so "12345"
	 * becomes "000000000012345".
	 */
	private String getmoblieimei(String imeiorsn){
		if(imeiorsn.equals("") == true)
			imeiorsn = "000000000000000";
		if(imeiorsn.length() > 15)
			imeiorsn = imeiorsn.substring(0, 15);
		else{
			imeiorsn = "000000000000000".substring(0, 15 - imeiorsn.length()) +imeiorsn;
			
		}
		return imeiorsn;
	}
	
	/**
	 * Uses the padded 15-character value as the key with the fixed counter 33333333 instead of a
	 * time step, so the same input always gives the same 12 digits.
	 */
	public String getTokenSN12(String sqkey){
		sqkey = getmoblieimei(sqkey);
		byte[] key = sqkey.getBytes();
		byte[] databuff = gethmacsha1seamoon(key,sqkey.length(),33333333);
		byte[] databuff2 = new byte[12];
		FromDigest12LenPassword(databuff,databuff2);
		return bytetoString(databuff2);
		
		
	}
	
	/**
	 * Input shorter than 20 characters is padded to 15 and given a five-character suffix, making a
	 * 20-character key; longer input is used as it is. The fixed counter 22222222 makes the result
	 * depend only on the key. The leading "0" makes the result nine characters long.
	 */
	public String getTokenSN(String seqkey){
		if(seqkey.length() < 20)
			seqkey = getmobileimei(seqkey)+"seamo";
		byte[] key = seqkey.getBytes();
		byte[] databuff = gethmacsha1seamoon(key,seqkey.length(),22222222);
		byte[] databuff2 = new byte[8];
		FromDigest8LenPassword(databuff,databuff2);
		return "0"+bytetoString(databuff2);
	}
	/**
	 * Same normalisation as getmoblieimei; getTokenSN calls this one.
	 */
	private String getmobileimei(String imeiorsn){
		if("".equals(imeiorsn))
			imeiorsn = "000000000000000";
		if(imeiorsn.length() > 15)
			imeiorsn = imeiorsn.substring(0, 15);
		else{
			imeiorsn = "000000000000000".substring(0, 15 - imeiorsn.length()) +imeiorsn;
		}
		return imeiorsn;
	}


	/**
	 * Accepts only a 291-character record and returns null for null or any other length.
	 */
	private tokeninfoh KingKey_HOTP_GetInfoFromCB(String tokeninfo)
	{
		if(tokeninfo == null)
			return null;
		if(tokeninfo.length() != 291)
		{
			return null;
		}
	    
		// Takes the hex characters between the leading 49 and the trailing two, then decrypts them
		// with tea and parses the result into a tokeninfoh. GetOffLineMobileToken places its
		// encrypted hex just before a trailing "==".
		String expouttokeninfo = tokeninfo.substring(49, 289);
		stringchange strtobyte = new stringchange();
		byte[] bcokendata = strtobyte.hexStringToByte(expouttokeninfo);
		tea teadea = new tea();
		byte[] outtoken = teadea.decryptByTea(bcokendata);

		tokeninfoh tmptokeninfo = new tokeninfoh();

		tmptokeninfo.settokeninfo(outtoken);


		return tmptokeninfo;
	}
	public String GetOneTimePassWord(String tokeninfost)
	{
		// The record is trimmed before the length check, so surrounding whitespace is tolerated.
		// Any invalid record gives an empty string instead of a code.
		tokeninfost = tokeninfost.trim();
		if(tokeninfost.length() != 291)
			return "";

	    tokeninfoh tmptokeninfo = new tokeninfoh();
	    tmptokeninfo = KingKey_HOTP_GetInfoFromCB(tokeninfost);
	    if(tmptokeninfo == null)
	        return "";
	    // Code length and time step come from the record's OTPType and OTPChangeTime.
	    return getpassword(tmptokeninfo.Key,tmptokeninfo.OTPType,tmptokeninfo.OTPChangeTime);
		
	}
	/**
	 * Uses the bytes of the 20-character serial directly as the key and always returns a 6-digit
	 * code on a 60-second step. Any other length returns "".
	 */
	public String GetOnetimePassWordforKey(String mobilesn)
	{
		if(mobilesn.length() != 20)
			return "";
		return getpassword(mobilesn.getBytes(),1,60);
	}
	/**
	 * Both the array length and the stated length must be 20; otherwise "" is returned.
	 */
	public String GetOnetimePassWordforKey(byte[] key,int keylen)
	{
		if(key.length != 20)
			return "";
		if(keylen != 20)
			return "";
		return getpassword(key,1,60);
	}
	/**
	 * Requests the URL given in UserID and reads the body ten characters at a time, then joins and
	 * trims it. Any exception returns "".
	 */
	public String GetTokenSninfo(String UserID, String Password, String MobileImei)
	{
		String outresult = "";		
		InputStream instreamobje;
		
		try 
		{					
			URL otpurl = new URL(UserID); 									
			URLConnection otpcon = otpurl.openConnection();
			instreamobje = otpcon.getInputStream();						
			InputStreamReader bufstream = new InputStreamReader(new BufferedInputStream(instreamobje));
			char[] tmpoutresult = new char[10];
			int ii=0;
			while((ii=bufstream.read(tmpoutresult)) != -1)
			{
				outresult = outresult + new String(tmpoutresult,0,ii);
			}
			bufstream.close();
			instreamobje.close();					
		} 
		catch (Exception e) 
		{
				return "";
		}													
		outresult = outresult.trim();
		return outresult;
		
	}
	
	/**
	 * Uses the same reading loop as GetTokenSninfo, but a failure returns "-100", which
	 * GetSNinfoFromServer passes back to its caller.
	 */
	private String GetMessageFromurl(String mysendstring)
	{
	    String outresult = "";
	    InputStream instreamobje = null;
	    try 
	    { 
			URL otpurl = new URL(mysendstring);			
			URLConnection otpcon = otpurl.openConnection();
			instreamobje = otpcon.getInputStream();						
			InputStreamReader bufstream = new InputStreamReader(new BufferedInputStream(instreamobje));
			char[] tmpoutresult = new char[10];
			int ii=0;
			while((ii=bufstream.read(tmpoutresult)) != -1)
			{
					outresult = outresult + new String(tmpoutresult,0,ii);
			}
			bufstream.close();
			instreamobje.close();	
		} 
	    catch (Exception e) 
	    {
			// The stream is still null if the connection failed before it opened, and the inner
			// catch swallows that case along with any close error.
			try { instreamobje.close(); } catch (Exception e1) {}
			return "-100";
		}	
	    outresult = outresult.trim();
		return outresult;
	}
	public String GetSNinfoFromServer(String userid, String userpwd)
	{
		MD5 ms = new MD5();
		String tmpurl = "/otp/getsninfoforuser.aspx?type=1&user="+userid+"&pwd="+userpwd+"&sign=";
	
		// The signature is computed over the path ending in "&sign=" and then appended, so the
		// signed text never includes the signature. The user and password go into the query
		// without URL encoding.
		String Sign = ms.getMD5ofStr2(tmpurl);
		
		String Getseamoonurl = "https://www.token-vendor.example"+tmpurl+Sign;
	
		 String tmpoutmsBuff = GetMessageFromurl(Getseamoonurl);
		 // Responses of ten characters or fewer, including the "-100" failure value, are returned
		 // unchanged. Longer responses must hold the payload between the markers.
		 if(tmpoutmsBuff.length() > 10)
		 {
		     // 11 is the length of "sninfostart". A missing end marker, or one that starts before
		     // the payload, rejects the response. Example: "xxsninfostartABCsninfoendyy" yields
		     // "ABC".
		     if(tmpoutmsBuff.indexOf("sninfostart") < 0 || tmpoutmsBuff.indexOf("sninfoend") < tmpoutmsBuff.indexOf("sninfostart")+11)
		         return "-100";
		     tmpoutmsBuff = tmpoutmsBuff.substring(tmpoutmsBuff.indexOf("sninfostart")+11,tmpoutmsBuff.indexOf("sninfoend"));
		 }
		 return tmpoutmsBuff;
		
	}
	
	/**
	 * Fetches the given URL and returns its trimmed body, or "" on any exception.
	 */
	public String GetMobilesmstxt(String Useridandpwd)
	{
		String outresult = "";		
		InputStream instreamobje;	
		try 
		{		
			URL otpurl = new URL(Useridandpwd); 			
			URLConnection otpcon = otpurl.openConnection();
			instreamobje = otpcon.getInputStream();						
			InputStreamReader bufstream = new InputStreamReader(new BufferedInputStream(instreamobje));
			char[] tmpoutresult = new char[10];
			int ii=0;
			while((ii=bufstream.read(tmpoutresult)) != -1)
			{
				outresult = outresult + new String(tmpoutresult,0,ii);
			}
			bufstream.close();
			instreamobje.close();					
		} 
		catch (Exception e) 
		{
				return "";
		}													
		outresult = outresult.trim();
		return outresult;
	}
	
	/**
	 * Same fetch pattern; the caller builds the whole URL, query included.
	 */
	public String BindUserMobileSN(String Url)
	{
		String outresult = "";		
		InputStream instreamobje;	
		try 
		{					
			URL otpurl = new URL(Url); 									
			URLConnection otpcon = otpurl.openConnection();
			instreamobje = otpcon.getInputStream();						
			InputStreamReader bufstream = new InputStreamReader(new BufferedInputStream(instreamobje));
			char[] tmpoutresult = new char[10];
			int ii=0;
			while((ii=bufstream.read(tmpoutresult)) != -1)
			{
				outresult = outresult + new String(tmpoutresult,0,ii);
			}
			bufstream.close();
			instreamobje.close();					
		} 
		catch (Exception e) 
		{
				return "";
		}													
		outresult = outresult.trim();
		return outresult;
	}
	public String UnBindUserMobileSN(String Url,String userid,String password,String mobilesn)
	{
		String outresult = "";		
		InputStream instreamobje;	
		try 
		{					
		    // Appends the unbind query to the base URL. Values are inserted as given, with no URL
		    // encoding.
		    String sendurl = Url+"?type=unbinduser&userid="+userid+"&mobilesn="+mobilesn+"&password="+password;

			URL otpurl = new URL(sendurl); 										
			URLConnection otpcon = otpurl.openConnection();
			instreamobje = otpcon.getInputStream();						
			InputStreamReader bufstream = new InputStreamReader(new BufferedInputStream(instreamobje));
			char[] tmpoutresult = new char[10];
			int ii=0;
			while((ii=bufstream.read(tmpoutresult)) != -1)
			{
				outresult = outresult + new String(tmpoutresult,0,ii);
			}
			bufstream.close();
			instreamobje.close();					
		} 
		catch (Exception e) 
		{
				return "";
		}													
		outresult = outresult.trim();
		return outresult;
	}
	/**
	 * 该函数用于验证指定的tokensn和tokencode 是否是一个合法的离线动态口令卡
	
	 * */
	public boolean CheckOffLineTokenSN(String tokensn,String tokencode)
	{
		// The serial must be 8 characters and the code 20; otherwise the pair is rejected.
		if(tokensn.length() != 8)
			return false;
		if(tokencode.length() != 20)
			return false;
		// The check key is the serial's first four characters plus the code's first sixteen. At 20
		// characters, getTokenSN uses it without padding.
		String tmptokencode = tokensn.substring(0,4)+tokencode.substring(0,16);
		String calcuresult = getTokenSN(tmptokencode);
		// getTokenSN returns "0" plus eight digits, and dropping five characters leaves the last
		// four. Those must equal the code's last four characters; for example, "012345678" leaves
		// "5678".
		calcuresult = calcuresult.substring(5);
		if(calcuresult.equals((tokencode.substring(16))))
			return true;
		else
		{
			return false;
		}
	}
	/**
	 * Returns "-1" for any pair that CheckOffLineTokenSN rejects. Otherwise it builds a token
	 * record and serialises it as a prefix, MD5 text, encrypted hex and "==".
	 */
	public String GetOffLineMobileToken(String sn, String tokencode)
	{
		if(!(CheckOffLineTokenSN(sn, tokencode)))
			return "-1";
		String left = tokencode.substring(0,8);
		String middle = tokencode.substring(8,16);
				
		tokeninfoh tmptokeninfo = new tokeninfoh();
		Calendar cle = Calendar.getInstance();	
		int t = 1;
		tmptokeninfo.InitTimeYear = (byte)t;
		String valuetime = tmptokeninfo.InitTimeYear+"";
		
		tmptokeninfo.InitTimeMonth = 3;
		valuetime = valuetime + tmptokeninfo.InitTimeMonth;
		
		tmptokeninfo.InitTimeDay = 5;
		valuetime = valuetime + tmptokeninfo.InitTimeDay;

		tmptokeninfo.InitTimeHour = 10;
		valuetime = valuetime + tmptokeninfo.InitTimeHour;
		tmptokeninfo.InitTimeMinute =12;
		valuetime = valuetime + tmptokeninfo.InitTimeMinute;
		tmptokeninfo.InitTimeSecond = 13;
		valuetime = valuetime + tmptokeninfo.InitTimeSecond;

		// The key is the serial's last four characters plus the code's first sixteen, 20
		// characters in all, which matches KeyLen.
		tmptokeninfo.Key = (sn.substring(4)+left+middle).getBytes();
		
		tmptokeninfo.KeyLen=20;

		tmptokeninfo.LastLoginSecond = 0;
		tmptokeninfo.LastLoginTotalMovingValue = 0;
		for(int i=0;i<48;i++)
			tmptokeninfo.othersByte[i] = 0x37;
		// A 60-second step with OTPType 1 means getpassword yields six-digit codes from this
		// record.
		tmptokeninfo.OTPChangeTime = 60;
		tmptokeninfo.OTPCheckPassType = 0;
		tmptokeninfo.OTPType = 1;
        tmptokeninfo.TokenTimeOffsetMinute = 0;
		tmptokeninfo.TokenTimeOffsetSecond = 0;
		String kingtoken = "SS0000600"+sn;
        
		// The record is serialised, encrypted with tea and hex-encoded. The MD5 is taken over a
		// fixed prefix, the token prefix, the hex and "==", and the result is placed between the
		// token prefix and the hex.
		byte[] tokeninfobf = tmptokeninfo.gettokeninfo();
		String tmptoken = "SS0000600"+sn;
		tea coder = new tea();
		byte[] xxccbf = (coder.encryptByTea(tokeninfobf));
		stringchange strchange = new stringchange();
		String xxcc = strchange.bytesToHexString(xxccbf);
		MD5 mobilemd5 = new MD5();
		String stemp = "KingKey20050328.88888888889999999999"+tmptoken+xxcc+"==";
		String md5code = mobilemd5.getMD5ofStr(stemp);
		tmptoken = tmptoken+md5code+xxcc+"==";
		return tmptoken;
	}
	
	
	
}
