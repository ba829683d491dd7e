/*
 * Converts between Java integers and the little-endian byte arrays that DataPacket puts on the
 * wire. The encoders build a most-significant-first array by shifting right 8 bits per byte. The
 * decoders rebuild the value from byte weights as a double. Both pass through reverse while
 * LITTLE_ENDIAN is true, which it always is here. toInteger reads 4 bytes as unsigned and toShort
 * reads 2 bytes as signed.
 */
package com.lanveria.texas.app.net.socket;

/**
 * 基本类型转换
 * 1.short转换为byte数组
 * 2.byte数组转换为short
 * 3.int转换为byte数组
 * 4.byte数组转换为int
 * 
 * 数据类型短整数（SHORT）和32位长整数（LONGINT）按小尾顺序进行存储，在传输时必须采用大尾顺序进行传送，接收时采用大尾顺序的方法进行收取后，还原出小尾顺序的数据
 */
public class FunctionUtils {
	
	private static boolean LITTLE_ENDIAN = true;
	/**
	 * 将int转换为byte数组，数据类型长整数（LONGINT）按小尾顺序进行存储，在传输时必须采用大尾顺序进行传送，接收时采用大尾顺序的方法进行收取后，
	 * 还原出小尾顺序的数据
	 * 该方法的主要目的就是为了大小字节的转换
	 * @param int number
	 * @return byte[]
	 */
    public static byte[] intToByteArray(int number) {
    	int temp = number;
        byte[] b = new byte[4];

        // Fills b[3] down to b[1], then b[0] takes the remaining top byte. For example 0x01020304
        // becomes 01 02 03 04, which reverse turns into 04 03 02 01.
        for (int i = b.length - 1; i > 0; i--) {
            b[i] = new Integer(temp).byteValue();
            temp = temp >> 8; 
        }
        b[0] = new Integer(temp).byteValue();
        
        return LITTLE_ENDIAN ? reverse(b) : b;
    }

	/**
	 * 将short转换为byte数组 数据类型短整数（SHORT）按小尾顺序进行存储
	 * 在传输时必须采用大尾顺序进行传送，接收时采用大尾顺序的方法进行收取后，还原出小尾顺序的数据
	 * 
	 * @param short 原始数据
	 * @return byte[]
	 */
	public static byte[] shortToByteArray(int number) {
		int temp = number;
		byte[] bs = new byte[2];
		//由低位到高位
		for (int i = bs.length - 1; i > -1; i--) {
			bs[i] = new Integer(temp).byteValue();
			temp = temp >> 8;
		}
		return LITTLE_ENDIAN ? reverse(bs) : bs;
	}

	/**
	 * 将byte数组转换为int
	 * 数据类型长整数（LONGINT）按小尾顺序进行存储，在传输时必须采用大尾顺序进行传送，
	 * 接收时采用大尾顺序的方法进行收取后，还原出小尾顺序的数据
	 * @param byte[] b 
	 * @return int
	 */
    public static long toInteger(byte[] b){
    	double s =0;
    	if (LITTLE_ENDIAN) b=reverse(b);
    	for(int i = 0 ;i <= 3 ;i++){
    		// Each byte adds its unsigned value times its weight. A negative byte adds its low 7
    		// bits plus 128, so FF FF FF FF gives 4294967295.
    		if(b[i]>0){
    			s = s + b[i]*Math.pow(256, 3-i);
    		}else if(b[i]<0){
    			byte bb = (byte) (b[i]&0x7f);
    			s = s + ((bb+128)*Math.pow(256, 3-i));
    		}
    	}
    	return (long)s;
    }
	/**
	 * 将byte数组转换为short
	 * 数据类型短整数（SHORT）按小尾顺序进行存储，在传输时必须采用大尾顺序进行传送，
	 * 接收时采用大尾顺序的方法进行收取后，还原出小尾顺序的数据
	 * @param byte[] b 
	 * @return int
	 */
	public static int toShort(byte[] b) {
		double s = 0;
		boolean nonNegative = true;
		if (LITTLE_ENDIAN) b = reverse(b);
		for (int i = 0; i <= 1; i++) {
			if (b[i] > 0) {
				s = s + b[i] * Math.pow(256, 1 - i);
			} else if (b[i] < 0) {
				// Only the high byte, at index 0 after reversing, carries the sign. Its low 7 bits
				// are added and 32768 is subtracted at the end, so FF FF gives 127*256 + 255 -
				// 32768 = -1.
				if (i == 1) {
					byte bb = (byte) (b[i] & 0x7f);
					s = s + ((bb + 128) * Math.pow(256, 1 - i));
				} else {
					byte bb = (byte) (b[i] & 0x7f);
					s = s + bb * Math.pow(256, 1 - i);
					
					nonNegative = false;
				}
			}
		}
		// 补码：符号位为 1 时减去 32768
		return nonNegative ? (int) s : (int) s - 32768;
	}
	/**
	 * Returns a new array and leaves the input untouched, so the caller's arrays are never
	 * reversed in place.
	 */
	public static byte[] reverse(byte[] oldBytes){
		int length = oldBytes.length ;
	    byte[] newBytes = new byte[length];
	    for(int i =0; i<length; i++){
	        newBytes[i] = oldBytes[length-1-i];
	    }
	    return newBytes;
	}
	
	/**
	 * Joins one followed by two into a new array whose length is the sum of both.
	 */
	public static byte[] add(byte[] one,byte[] two){
		byte[] ret = new byte[one.length+two.length];
		int oneLength = one.length;
		int twoLength = two.length;
		for(int i=0;i<oneLength;i++){
			ret[i] = one[i];
		}
		for(int i=0;i<twoLength;i++){
			ret[i+oneLength] = two[i];
		}
		return ret;
	}
}
