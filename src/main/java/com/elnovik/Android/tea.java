package com.elnovik.Android;

public class tea {
	// TEA key as four 32-bit words
	int[] KEY; 
	{
		  KEY = new int[4];
		  KEY[0] = 0x00000000;
		  KEY[1] = 0x00000000;
		  KEY[2] = 0x00000000;
		  KEY[3] = 0x00000000;
		 }
	

  /*
   * Encrypt one 8-byte block.
   * 
   * @param srcData
   *            source data
   * 
   * @param offset
   *            offset of the block in srcData
   * 
   * @param kk
   *            key as four ints
   * 
   * @param n
   *            number of rounds
   */
  public byte[] encrypt(byte[] srcData,int offset, int[] kk, int n) {
    // set up
	  byte[] srcData1 = new byte[4];
	  byte[] srcData2 = new byte[4];
	  for (int i = 0; i < 4; i++) {
		  srcData1[i]=srcData[i+offset];
	  }
	  for (int i = 0; i < 4; i++) {
		  srcData2[i]=srcData[i+4+offset];
	  }
    int[] data = new int[2];
    stringchange ss = new stringchange();
    data[0] = ss.byteArrayToInt(srcData1);
    data[1] = ss.byteArrayToInt(srcData2);
    int[] k = kk;
    
    // data[2]数据
    // kk 密钥
    // n 轮数
    int y, z, i, sum;
   
    int a, b, c, d;
    int msg = 0;
    
    y = data[msg++];
    z = data[msg++];

    sum = 0;
    i = 0;
    
    a = k[0];
    b = k[1];
    c = k[2];
    d = k[3];

    // int arithmetic wraps modulo 2^32
    while (i < n) {
      sum += 0x9e3779b9;
      y += ((z << 4) + a) ^ (z + sum) ^ ((z >>> 5) + b);
      z += ((y << 4) + c) ^ (y + sum) ^ ((y >>> 5) + d);
      i++;
    }
    
    data[0] = y;
    data[1] = z;
    
    data[0]=(int) TEA_ntoh(data[0]<0?data[0]+0x100000000L:data[0],true);
    data[1]=(int) TEA_ntoh(data[1]<0?data[1]+0x100000000L:data[1],true);

    return ByteToByte(intToByte(data, 0));
    
  }

  /**
   * Decrypt one 8-byte block.
   * 
   * @param srcData
   *            source data
   * @param offset
   *            offset of the block in srcData
   * @param kk
   *            key as four ints
   * @param n
   *            not used, always 16 rounds
   */

  public byte[] decrypt(byte[] srcData,int offset, int[] kk, int n) {
		// set up byte[] srcData,

	   byte[] srcData1 = new byte[4];
	   byte[] srcData2 = new byte[4];
	  for (int i = 0; i < 4; i++) {
		  srcData1[i]=srcData[i+offset];
	  }
	  for (int i = 0; i < 4; i++) {
		  srcData2[i]=srcData[i+4+offset];
	  }
	   int[] data = new int[2];
	   stringchange ss = new stringchange();
	    data[0] = ss.byteArrayToInt(srcData1);
	    data[1] = ss.byteArrayToInt(srcData2);
	   int[] k = kk;
	    
		int z,y,n1,k1,n2,k2,i,sum,delta;
		
		y=data[0];
		z=data[1];
		k1=k[0];
		k2=k[1];
		n1=k[2];
		n2=k[3];
		delta=0x9e3779b9;
		// sum starts at delta * 16
		sum=delta << 4;
		i=0;
		
		while (i < 16) {
			z -= ((y << 4) + n1) ^ (y + sum) ^ ((y >>> 5) + n2);
			y -= ((z << 4) + k1) ^ (z + sum) ^ ((z >>> 5) + k2);
			sum -= delta;
			i++;
		}
	  	data[0]=y;
	  	data[1]=z;
	  	data[0]=(int) TEA_ntoh(data[0]<0?data[0]+0x100000000L:data[0],true);
	    data[1]=(int) TEA_ntoh(data[1]<0?data[1]+0x100000000L:data[1],true);
		return ByteToByte(intToByte(data, 0));
		
	}

  /*
   * Convert a byte array to an int array, high byte first.
   */
  private int[] byteToInt(byte[] buffer, int offset) {
    int[] output = new int[buffer.length >> 2];
    int j = 0;
    for (int i = offset; i < buffer.length; i += 4) {
      output[j++] = (transform(buffer[i + 3])) | 
                    (transform(buffer[i + 2])) << 8 | (transform(buffer[i + 1])) << 16 | (buffer[i]) << 24;
    }

    return output;
  }
  
  public byte[] ByteToByte(byte[] b)
  {
	  if(b.length%4 != 0)
		  return b;
	  byte[] bb = new byte[b.length];
	  for(int i=0;i<b.length;i+=4)
	  {
		  bb[i] = b[i+3];
		  bb[i+1] = b[i+2];
		  bb[i+2] = b[i+1];
		  bb[i+3] = b[i];
	  }
	  return bb;
  }

  /**
   * convert integer to a 4-byte array.
   */
  private byte[] intToByte(int[] buffer, int offset) {
    byte[] output = new byte[buffer.length << 2];
    int j = 0;
    for (int i = offset; i < output.length; i += 4) {
      output[i + 3] = (byte) (buffer[j] & 0xff);
      output[i + 2] = (byte) (buffer[j] >> 8 & 0xff);
      output[i + 1] = (byte) (buffer[j] >> 16 & 0xff);
      output[i] = (byte) (buffer[j] >> 24 & 0xff);
      j++;
    }

    return output;
  }
  
  public byte[] encryptByTea(byte[] srcData)
  {
	  byte[] desData = new byte[srcData.length];
	  int i=0;
	  byte[] p = null;
	  for(i=0;i<desData.length;i+=8)
	  {
		  p = encrypt(srcData,i,KEY,16);
		  System.arraycopy(p,0, desData,i, 8);
	  }
	  return desData;
  }
  
  public byte[] decryptByTea(byte[] srcData)
  {
	  byte[] desData = new byte[srcData.length];
	  int i=0;
	  byte[] p = null;
	  for(i=0;i<srcData.length;i+=8)
	  {
		  p = decrypt(srcData,i,KEY,16);
		  System.arraycopy(p,0, desData,i, 8);
	  }
	  return desData;
  }
  
  private int transform(byte b) {
		if(b < 0)
			return b+256;
		else
			return b;
	}
  
	public long TEA_ntoh(long x,boolean flag)
	{
		if(flag)
		{
			x = ((0xFF & x) << 24) | ((0xFF00 & x) << 8) | ((0xFF0000 & x) >> 8) | ((0xFF000000 & x) >> 24);
		}
		return x;
	}
	
}
