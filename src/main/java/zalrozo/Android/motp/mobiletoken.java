/*
 * Produces time-based one-time passwords and calls a token server through HTTP query strings.
 * getpassword divides the current Unix seconds by the step length to get a moving value, writes it
 * as an 8-byte big-endian counter, passes it with the key to oath's getHmacSHA1, and truncates the
 * result to 8 digits, whose last 6 form the short code. GetOneTimePassWord first turns a
 * 291-character record into key, type and step through tea and tokeninfoh; the
 * GetOnetimePassWordforKey overloads skip that and fix 6 digits and a 60-second step. Each network
 * method builds a URL, reads the whole reply, trims it, and returns "" on an exception.
 */
package zalrozo.Android.motp;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;

public class mobiletoken {

	/**
	 * iotptype 1 selects the 6-digit code and any other value the 8-digit one; both come from the
	 * same counter, so they change together at each step boundary, and a step of 0 throws
	 * ArithmeticException.
	 */
	private String getpassword(byte[] key,int iotptype,int iotpchangetime)
	{
		byte []tempOTPware6 = new byte[6];
		byte []tempOTPware8 = new byte[8];
		FromKeyMovingValueGetOTP(key, 20, this.GetTotalMovingValueOfNow(iotpchangetime), tempOTPware6, tempOTPware8);
		if (iotptype == 1)//get 6 len value
		{
			return bytetoString(tempOTPware6);
			 
		}
		else
		{
			return bytetoString(tempOTPware8);
		}		
	}
	private String bytetoString(byte []mByte) 
	{
		String s = "";
        for(int i=0;i<mByte.length;i++)
        {
           if(mByte[0] != 0)
           s=s+(char) mByte[i];
        } 
        return s;
    }
    /**
     * Date.getTime is in milliseconds, so the division by 1000 gives whole seconds; with a
     * 60-second step, seconds 120 through 179 all give 2.
     */
    private long GetTotalMovingValueOfNow(int iotpchangetime)//iOTP_ChangeTime 
	{
		Date d = new Date();
		long mt = d.getTime()/1000;
        return mt/iotpchangetime ;
	}	
	/**
	 * The top four bytes are always 0, so only the low 32 bits of MovingValue count; for example
	 * 0x01020304 becomes 00 00 00 00 01 02 03 04.
	 */
	private void GetInfoDataFromMovingValue(byte[]key,long MovingValue)
	{
		key[0]=0;
		key[1]=0;
		key[2]=0;
		key[3]=0;
		key[4]=(byte)((MovingValue & ~0xFFFFFFL)>>24);
		key[5]=(byte)((MovingValue & 0x00FF0000L) >> 16);
		key[6]=(byte)((MovingValue & 0x0000FF00L) >> 8);
		key[7]=(byte)(MovingValue & 0x000000FFL);
	}
	private void FromKeyMovingValueGetOTP(byte[] key, int nKeyLen, long dwMovingValue,byte[] sOTP6,byte[] sOTP8)
	{
		byte []tempData = new byte[8];
		GetInfoDataFromMovingValue(tempData, dwMovingValue); 
		byte []tempResult = new oath().getHmacSHA1(tempData, 8, key, 20);//加密 // calculate hmac using key data.
		FromDigestGet6Len8LenPassword(tempResult,sOTP6,sOTP8); // get report data
	}
	/**
	 * Same counter encoding as FromKeyMovingValueGetOTP, but returns getHmacSHA1's raw bytes
	 * instead of digits; getTokenSN uses it with a fixed moving value.
	 */
	private byte[] gethmacsha1seamoon(byte[] key, int nKeyLen, long dwMovingValue)
	{
		byte []tempData = new byte[8];
		GetInfoDataFromMovingValue(tempData, dwMovingValue); 
		byte []tempResult = new oath().getHmacSHA1(tempData, 8, key, 20);//加密 // calculate hmac using key data.
		return tempResult;
	}
	/**
	 * Dynamic truncation: the low nibble of byte 19 picks an offset 0-15, four bytes from there
	 * form a big-endian value with the top bit cleared, and % 100000000 keeps 8 digits. Example:
	 * bytes 12 34 56 78 give 0x12345678 = 305419896, so the 8-digit code is 05419896 and the
	 * 6-digit code is 419896.
	 */
	private void FromDigestGet6Len8LenPassword(byte[] abDigest,byte[] sOTP6,byte[] sOTP8)
	{
		long OffIndex = abDigest[19] & 0x0F; // get 4-bit data from hmac report as index
	    long otptemp = (((abDigest[(int)OffIndex] & 0x7F) << 24) | ((abDigest[(int)OffIndex + 1] & 0xFF) << 16) | ((abDigest[(int)OffIndex + 2] & 0xFF) << 8) | (abDigest[(int)OffIndex + 3] & 0xFF)) % 100000000;
	    // Each digit is cut out by division and repeated modulo, then offset by '0', most
	    // significant first, so leading zeros are kept; sOTP6 then copies digits 2-7, the low six.
	    sOTP8[0] = (byte) (otptemp/10000000 + '0');
	    sOTP8[1] = (byte) ((otptemp%10000000)/1000000 + '0');
	    sOTP8[2] = (byte) (((otptemp%10000000)%1000000)/100000 + '0');
	    sOTP8[3] = (byte) (((otptemp%10000000)%1000000%100000)/10000 + '0');
	    sOTP8[4] = (byte) (((otptemp%10000000)%1000000%100000%10000)/1000 + '0');
	    sOTP8[5] = (byte) (((otptemp%10000000)%1000000%100000%10000%1000)/100 + '0');
	    sOTP8[6] = (byte) (((otptemp%10000000)%1000000%100000%10000%1000%100)/10 + '0');
	    sOTP8[7] = (byte) (((otptemp%10000000)%1000000%100000%10000%1000%100%10) + '0');
	    
	    //sOTP6 
	    sOTP6[0] = sOTP8[2];
	    sOTP6[1] = sOTP8[3];
	    sOTP6[2] = sOTP8[4];
	    sOTP6[3] = sOTP8[5];
	    sOTP6[4] = sOTP8[6];
	    sOTP6[5] = sOTP8[7];
	}
	
	/**
	 * Same truncation as FromDigestGet6Len8LenPassword, producing only the 8 digits.
	 */
	private void FromDigest8LenPassword(byte[] abDigest,byte[] sOTP8)
	{
		long OffIndex = abDigest[19] & 0x0F; // get 4-bit data from hmac report as index
	    long otptemp = (((abDigest[(int)OffIndex] & 0x7F) << 24) | ((abDigest[(int)OffIndex + 1] & 0xFF) << 16) | ((abDigest[(int)OffIndex + 2] & 0xFF) << 8) | (abDigest[(int)OffIndex + 3] & 0xFF)) % 100000000;
	    sOTP8[0] = (byte) (otptemp/10000000 + '0');
	    sOTP8[1] = (byte) ((otptemp%10000000)/1000000 + '0');
	    sOTP8[2] = (byte) (((otptemp%10000000)%1000000)/100000 + '0');
	    sOTP8[3] = (byte) (((otptemp%10000000)%1000000%100000)/10000 + '0');
	    sOTP8[4] = (byte) (((otptemp%10000000)%1000000%100000%10000)/1000 + '0');
	    sOTP8[5] = (byte) (((otptemp%10000000)%1000000%100000%10000%1000)/100 + '0');
	    sOTP8[6] = (byte) (((otptemp%10000000)%1000000%100000%10000%1000%100)/10 + '0');
	    sOTP8[7] = (byte) (((otptemp%10000000)%1000000%100000%10000%1000%100%10) + '0');	    
	}


	/**
	 * The alphabet has 35 characters (digits, then capitals without O); value must not be
	 * negative, since % keeps the sign and substring would then throw.
	 */
	private String GetStringValue(int value)
    {
    	String temp = "0123456789ABCDEFGHIJKLMNPQRSTUVWXYZ";

    	value = value % 35;

    	return(temp.substring(value,value+1));
    }
    /**
     * Adds unsigned bytes k and k+10 for k = 0..9, maps each sum through GetStringValue and keeps
     * the first 8 of the 10 characters; for example 200 + 100 = 300, and 300 % 35 = 20 gives K.
     */
    private String GetDigest8LenNumber(byte[] abDigest)
    {
    	short[] abbuff = new short[20];
    	short k;
        String temp = "";
        for (k = 0; k < 20; k++)
        {
           // Adding 256 to a negative byte gives its unsigned value, the same as & 0xFF.
           if(abDigest[k] < 0)
              abbuff[k] = (short)(abDigest[k] + 256);
           else
           abbuff[k] = (short)(abDigest[k]);
        }
           for (k = 0; k < 10; k++)
           {
              temp = temp + GetStringValue(Math.abs(abbuff[k] + abbuff[k + 10]) % 35);
           }
    	   temp = temp.substring(0,8);
    	   temp = temp.toUpperCase();
        return(temp);
    }
    /**
     * Normalizes to exactly 20 characters: longer input keeps its first 20, shorter input gets the
     * start of the filler in front (a 15-character input gets 5 filler characters), and "" becomes
     * the filler itself; null throws at equals.
     */
    private String getmoblieimei(String szboxsn)
	{
		String dwmobile = "";
		if(szboxsn.equals("") )
			szboxsn = "exampleabcdefghijklm";
		if (szboxsn.length() >= 20)
		{
			dwmobile = szboxsn.substring(0,20);
		}
		else
		{
			dwmobile = "exampleabcdefghijklm".substring(0,20-szboxsn.length()) + szboxsn;
		}
		
	    return dwmobile;
	}
    /**
     * The padded identifier's bytes serve as the key with the fixed moving value 33333333; the 8
     * truncated digits get a leading "0", giving 9 characters.
     */
    public String getTokenSN(String imei)
	{
		String dwmobile = getmoblieimei(imei);
		byte wtPsw[] = gethmacsha1seamoon(dwmobile.getBytes(),dwmobile.length(),33333333); 
		byte sotp8[] = new byte[8];
		FromDigest8LenPassword(wtPsw,sotp8);
		return "0"+bytetoString(sotp8);
	}
		
	//以下是token的接口
    private static tokeninfoh KingKey_HOTP_GetInfoFromCB(String mbsn32h)
    {
    	// Returns null unless the record is exactly 291 characters; characters 49 through 288 (240
    	// hex characters) are converted to bytes, passed to decryptByTea, and the result is loaded
    	// into a new tokeninfoh.
    	if( mbsn32h == null ) return null;
    	
    	if( mbsn32h.length() != 291 )return null;
    	
    	String KingSN = mbsn32h.substring( 49, 49 + 240 );
    	
    	tea mBC = new tea();

    	byte bSN[] = new stringchange().hexStringToByte( KingSN );
        byte bRetSn[] = mBC.decryptByTea( bSN );
        
        tokeninfoh tmptokeninfo = new tokeninfoh();
        tmptokeninfo.settokeninfo(bRetSn);
        
        return tmptokeninfo;
        
    }
	/**
	 * Whitespace is trimmed before the 291-length check, so a padded record still passes; a null
	 * record result or a step of 0 fails inside the try and yields "", while a null imei throws at
	 * trim.
	 */
	public String GetOneTimePassWord(String imei)
	{
			//去脚空格 
			imei = imei.trim();

			if( imei.length() != 291 )return "";
			
	    	tokeninfoh  pstTokenInfo = new tokeninfoh();
	    	
	    	pstTokenInfo = KingKey_HOTP_GetInfoFromCB(imei);
	    	
	    	try
			{
				return getpassword(pstTokenInfo.Key,pstTokenInfo.OTPType,pstTokenInfo.OTPChangeTime);
			}
			catch (Exception e) {
				
				return "";
			}
	        
	}
	/**
	 * Requires exactly 20 characters and uses their default-charset bytes as the key, with the
	 * 6-digit code and a 60-second step.
	 */
	public String GetOnetimePassWordforKey(  String key )
	{
		if( key.length() != 20)return "";
		
		return getpassword(key.getBytes(),1,60);

	}
	/**
	 * Both the array length and keylen must be 20, otherwise the result is "".
	 */
	public String GetOnetimePassWordforKey(  byte[] key, int keylen )
	{
		if(key.length != 20)return "";

		if( keylen != 20)return "";
		
		return getpassword(key,1,60);

	}
	// Query parameter values are URL-encoded so they cannot alter the request.
	private static String encodeParam(String value) throws UnsupportedEncodingException
	{
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	/**
	 * Requests the URL unchanged and returns its trimmed body; on an exception it tries to close
	 * the stream and returns "".
	 */
	public String GetTokenSninfo(String url,String name,String pass )
	{
		String Info = "";
		InputStream urlInput = null;
        try{        	
        	URL metlline=new URL(url);
	        URLConnection metlinecon=metlline.openConnection();
	        urlInput = metlinecon.getInputStream();
	        InputStreamReader ip = new InputStreamReader(new BufferedInputStream(urlInput));
	        
	        // Reads up to 10 chars at a time in the platform default charset and appends them
	        // until read returns -1.
	        char[] by = new char[10];
	        int len =-1;
	        
	        while((len=ip.read(by))!=-1)
	        {
	         Info += new String(by,0,len);
	        }
	        ip.close();
	        urlInput.close();
	        
	        Info = Info.trim();
	        
	        return Info;
			}
			catch (Exception e) {
				try { urlInput.close(); } catch (Exception e1) {}
					}
			return "";
	}
	public String GetMobilesmstxt(String url,String name)
	{
		String Info = "";
        try{        	
        	// '?' is appended directly, so the base url must not already carry a query string.
        	url = url+"?type="+"getsmspassword"+"&userid="+encodeParam(name);
        	URL metlline=new URL(url);
	        URLConnection metlinecon=metlline.openConnection();
	        InputStream urlInput = metlinecon.getInputStream();
	        InputStreamReader ip = new InputStreamReader(new BufferedInputStream(urlInput));
	        
	        char[] by = new char[10];
	        int len =-1;
	        
	        while((len=ip.read(by))!=-1)
	        {
	         Info += new String(by,0,len);
	        }
	        ip.close();
	        urlInput.close();
	        
	        Info = Info.trim();
	        
	        return Info;
			}
			catch (Exception e) {
					}
			return "";  
	}
 
	/**
	 * Sends type=binduser with user id, device serial and password, and returns the trimmed reply
	 * or "" on failure.
	 */
	public String BindUserMobileSN( String ip,String name, String pass,String snmobile)
	{
		String Info = "";
        try{      	
        	String url = ip+"?type="+"binduser"+"&userid="+encodeParam(name)+"&mobilesn="+encodeParam(snmobile)+"&password="+encodeParam(pass);
        	
        	URL metlline=new URL(url);
	        URLConnection metlinecon=metlline.openConnection();
	        InputStream urlInput = metlinecon.getInputStream();
	        InputStreamReader ip1 = new InputStreamReader(new BufferedInputStream(urlInput));
	        
	        char[] by = new char[10];
	        int len =-1;
	        
	        while((len=ip1.read(by))!=-1)
	        {
	         Info += new String(by,0,len);
	        }
	        ip1.close();
	        urlInput.close();
	        
	        Info = Info.trim();
	        
	        return Info;
			}
			catch (Exception e) {
		}
		return "";
	}
	/**
	 * Same binduser request with address, device platform, phone model and OS added after the
	 * password.
	 */
	public String BindUserMobileSN( String ip,String name, String password,String snmobile,String address,String
			devicePlat,String phoneMode,String phoneOs )
	{
		String Info = "";
        try{        	
        	String url = ip+"?type="+"binduser"+"&userid="+encodeParam(name)+"&mobilesn="+encodeParam(snmobile)+"&password="+encodeParam(password)+"&address="+encodeParam(address)
        	   +"&devicePlat="+encodeParam(devicePlat)+"&phoneMode="+encodeParam(phoneMode)+"&phoneOs="+encodeParam(phoneOs);
        	
        	URL metlline=new URL(url);
	        URLConnection metlinecon=metlline.openConnection();
	        InputStream urlInput = metlinecon.getInputStream();
	        InputStreamReader ip1 = new InputStreamReader(new BufferedInputStream(urlInput));
	        
	        char[] by = new char[10];
	        int len =-1;
	        
	        while((len=ip1.read(by))!=-1)
	        {
	         Info += new String(by,0,len);
	        }
	        ip1.close();
	        urlInput.close();
	        
	        Info = Info.trim();
	        
	        return Info;
			}
			catch (Exception e) {
		}
		return "";
	}
	/**
	 * Same shape as the four-argument BindUserMobileSN, but with type=unbinduser.
	 */
	public String UnBindUserMobileSN( String ip,String name, String pass,String snmobile)
	{
		String Info = ""; 
        try{        	
        	String url = ip+"?type="+"unbinduser"+"&userid="+encodeParam(name)+"&mobilesn="+encodeParam(snmobile)+"&password="+encodeParam(pass);        	
        	URL metlline=new URL(url);
	        URLConnection metlinecon=metlline.openConnection();
	        InputStream urlInput = metlinecon.getInputStream();
	        InputStreamReader ip1 = new InputStreamReader(new BufferedInputStream(urlInput));
	        
	        char[] by = new char[10];
	        int len =-1;
	        
	        while((len=ip1.read(by))!=-1)
	        {
	         Info += new String(by,0,len);
	        }
	        ip1.close();
	        urlInput.close();
	        
	        Info = Info.trim();

	        return Info;
			}
			catch (Exception e) {
					}
			return "";  
	}
	/**
	 * Requests type=update for the given platform; unlike the other requests, it prints the stack
	 * trace before returning "".
	 */
	public String getUpdateInfo( String ip,String platform )
	{
		String Info = "";
        try{        	
        	String url = ip+"?type="+"update"+"&platform="+encodeParam(platform);
        	
        	URL metlline=new URL(url);
	        URLConnection metlinecon=metlline.openConnection();
	        InputStream urlInput = metlinecon.getInputStream();
	        InputStreamReader ip1 = new InputStreamReader(new BufferedInputStream(urlInput));
	        
	        char[] by = new char[10];
	        int len =-1;
	        
	        while((len=ip1.read(by))!=-1)
	        {
	         Info += new String(by,0,len);
	        }
	        ip1.close();
	        urlInput.close();
	        
	        Info = Info.trim();
	         
	        return Info;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
            return "";
	}
		
}
