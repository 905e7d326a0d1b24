/*
 * Encrypts and decrypts data with the TEA block cipher, 8 bytes at a time, with 16 rounds and the
 * KEY field. encryptByTea and decryptByTea step through the buffer and pass each block offset to
 * encrypt or decrypt. Those read two big-endian words through stringchange, run the rounds on
 * longs masked to 32 bits, and turn the words back into bytes through TEA_ntoh, intToByte and
 * ByteToByte.
 */
package zalrozo.Android.motp;

public class tea
{
	  // 128-bit TEA key as four words
	  int[] KEY ={ 0x00000000, 0x00000000, 0x00000000, 0x00000000 };

	public byte[] encrypt(byte[] inBuffer, int st, int[] KEY, int num) {
        long[] v = new long[2];
        byte[] a=new byte[4],b=new byte[4];
        for(int i=0;i<4;i++)
         a[i]=inBuffer[i+st];
        for(int i=0;i<4;i++)
         b[i]=inBuffer[i+4+st];
        stringchange s=new stringchange();
        v[0]=(long)s.byteArrayToInt(a);
       v[1]=(long)s.byteArrayToInt(b);
        long z = v[0] & 0xFFFFFFFFL;
        long y = v[1] & 0xFFFFFFFFL;
        // Sign extension of key words does not change the result, because the low 32 bits of sums
        // and XORs depend only on the operands' low 32 bits.
        long a1 = (long)KEY[0];
        long b1 = (long)KEY[1];
        long c = (long)KEY[2];
        long d = (long)KEY[3];
        
        long n = num;
        long sum = 0;
        long q = 0;
        long delta = 0x9E3779B9L;
        
        // all arithmetic is modulo 2^32
        while(true){
        	if(q>=n)
        		break;
        	sum=(sum+delta) & 0xFFFFFFFFL;
        	z = (z + ((((y<<4)+a1) ^ (y+sum) ^ ((y>>>5)+b1)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        	y = (y + ((((z<<4)+c) ^ (z+sum) ^ ((z>>>5)+d)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        	q=q+1;
        }
        // The byte swap, the big-endian write in intToByte and the group reversal in ByteToByte
        // cancel out: z = 0xAABBCCDD becomes 0xDDCCBBAA, is written DD CC BB AA, then reversed to
        // AA BB CC DD, so the block comes out big-endian like the input.
        v[0]=TEA_ntoh(z,true);
        v[1]=TEA_ntoh(y,true);     
        int[] c1={(int)v[0],(int)v[1]};    
        byte ss[]=ByteToByte(intToByte(c1,0));
        
        return ss;
    }
  
    
    
   
    public byte[] decrypt(byte[] inBuffer,int st, int[] KEY, int num)
    {
        long[] v = new long[2];
        byte[] a=new byte[4],b=new byte[4];
        for(int i=0;i<4;i++)
         a[i]=inBuffer[i+st];
        for(int i=0;i<4;i++)
         b[i]=inBuffer[i+4+st];
        stringchange s=new stringchange();
        v[0]=(long)s.byteArrayToInt(a);
       v[1]=(long)s.byteArrayToInt(b);
        long y = v[0] & 0xFFFFFFFFL;
        long z = v[1] & 0xFFFFFFFFL;
        
        
        long  k0 = KEY[0], k1 = KEY[1], k2 = KEY[2], k3 = KEY[3];
     
        long q=0;
        // Starts at 16 × delta mod 2^32 (0x9E3779B9 × 16 = 0x9E3779B90, low 32 bits 0xE3779B90),
        // the sum encryption reaches after 16 rounds, and steps back one delta per round.
        long sum=0xE3779B90L;
        long delta = 0x9E3779B9L;
        
        // all arithmetic is modulo 2^32
        while(true){
        	if(q>=num)
        		break;
        	// Undoes an encryption round in reverse order, updating the second word first with the
        	// sum that round used.
        	z = (z - ((((y<<4)+k2) ^ (y+sum) ^ ((y>>>5)+k3)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        	y = (y - ((((z<<4)+k0) ^ (z+sum) ^ ((z>>>5)+k1)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        	q=q+1;
        	sum=sum-delta;
        	// Adding 2^32 after a negative subtraction keeps sum within 0 to 2^32 − 1.
        	if(sum<0){
        		sum=sum+((long) 0x100000000L);
        	}
        }
        v[0]=TEA_ntoh(y,true);
        v[1]=TEA_ntoh(z,true);     
        int[] c={(int)v[0],(int)v[1]};
        
        return ByteToByte(intToByte(c,0));
    }
     private int[] byteToInt(byte byte0[], int j)
    {
        int k = byte0.length >> 2;
        int ai[] = new int[k];
        int l = 0;
        for(int i1 = j; i1 < byte0.length; i1 += 4)
        {
            int j1 = transform(byte0[i1 + 3]) | transform(byte0[i1 + 2]) << 8 | transform(byte0[i1 + 1]) << 16 | byte0[i1 + 0] << 24;
            ai[l++] = j1;
        }

        return ai;
    }
    public byte[] ByteToByte(byte[] b){
    	// A length that is not a multiple of 4 returns the same array untouched; otherwise each
    	// 4-byte group is reversed into a new array.
    	if(b.length%4!=0){
    		return b;
    	}
    	byte[] s=new byte[b.length];
    	for(int i=0;i<b.length;i=i+4){
    		s[i]=b[i+3];
    		s[i+3]=b[i];
    		s[i+1]=b[i+2];
    		s[i+2]=b[i+1];
    		
    	}
    	return s;
    }
    private byte[] intToByte(int ai[], int j)
    {
        byte byte0[] = new byte[ai.length << 2];
        int k = 0;
        for(int i1 = j; i1 < byte0.length; i1 += 4)
        {
            int j1 = ai[k++];
            // Writes each int most significant byte first, so 0x01020304 becomes 01 02 03 04.
            byte0[i1 + 3] = (byte)(j1 & 0xff);
            byte0[i1 + 2] = (byte)(j1 >> 8 & 0xff);
            byte0[i1 + 1] = (byte)(j1 >> 16 & 0xff);
            byte0[i1 + 0] = (byte)(j1 >> 24 & 0xff);
        }

        return byte0;
    }

   
    public byte[] encryptByTea(byte [] pi_Source)
    {
        // The output has the input's length, which must be a multiple of 8, or encrypt reads past
        // the end and throws ArrayIndexOutOfBoundsException.
        byte[] lb_out = new byte[pi_Source.length];
        for(int i=0;i<lb_out.length;i=i+8){
        	byte[] a=encrypt(pi_Source,i,KEY, 16);
        	System.arraycopy(a, 0, lb_out, i, 8);
        }
       
        return lb_out;
    }

    public byte[] decryptByTea(byte[] pi_Source)
    {
        byte[] lb_out = new byte[pi_Source.length];
        for(int i=0;i<pi_Source.length;i=i+8){
        	byte[] a=decrypt(pi_Source,i,KEY, 16);
        	System.arraycopy(a, 0, lb_out, i, 8);
        }
       
        return lb_out;
    }
   
    private int transform(byte byte0)
    {
        int i = byte0;
        // Maps a signed byte to 0 to 255, e.g. -1 gives 255.
        return i >= 0 ? i : 256 + i;
    }

    public long TEA_ntoh(long l,boolean flag)
    {
        // Swaps the four bytes of a 32-bit value, e.g. 0x11223344 gives 0x44332211; the callers
        // here pass values already masked to 32 bits.
        if(flag)
            return ((l & 255L) << 24) | ((l & 65280L) << 8) | ((l & 16711680L) >> 8) | ((l & ~16777215L) >> 24);
        else
            return l;
    }
   
  

	
}
