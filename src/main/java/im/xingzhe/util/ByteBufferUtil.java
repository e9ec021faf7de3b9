/*
 * Formats byte arrays as spaced lowercase hex strings and builds single-byte masks with one bit
 * set or cleared, reading bytes as 0 to 255 through byteToUnsignInt.
 */
package im.xingzhe.util;

public class ByteBufferUtil {
	/**
	 * 将一维byte数组转换为无符號16进制字符串
	 * @param bs
	 * @return
	 */
	public static final String printlnByteArrayToUnsignHexString(byte[] bs){
		if(bs==null) return null;
		StringBuffer sb=new StringBuffer();
		for (int i = 0; i < bs.length; i++) {
			// Each byte becomes two lowercase hex digits followed by a space, so {10, -1} gives
			// "0a ff " with a trailing space.
			String s=Integer.toHexString(byteToUnsignInt(bs[i]));
			if(s.length()==1)
				s="0"+s;
			sb.append(s);
			sb.append(" ");
		}
		return sb.toString();
	}
	
	/**
	 * 将一维byte数组转换为无符號16进制字符串
	 * @param bs
	 * @return
	 */
	public static final String printlnByteArrayToUnsignHexString(byte[] bs,int off,int len){
		if(bs==null) return null;
		StringBuffer sb=new StringBuffer();
		for (int i = 0; i < len; i++) {
			// A position past the end stops the loop, and negative positions are skipped, so an
			// out-of-range window gives a shorter or empty string instead of throwing.
			if(i+off>=bs.length)
				break;
			if(i+off<0)
				continue;
			String s=Integer.toHexString(byteToUnsignInt(bs[i+off]));
			if(s.length()==1)
				s="0"+s;
			sb.append(s);
			sb.append(" ");
		}
		return sb.toString();
	}
	
	/**
	 * 生成指定索引位true的byte
	 * @param index
	 * @return
	 */
	public static final byte createByteTrueOnIndex(int index){
		StringBuffer sb=new StringBuffer();
		// Index 0 is the most significant bit. For example, index 0 gives binary 10000000, which
		// is 128 and casts to byte -128; index 7 gives 1; any index outside 0 to 7 gives 0.
		for (int i = 0; i < 8; i++) {
			if(i!=index)
				sb.append("0");
			else
				sb.append("1");
		}
		return (byte) Short.parseShort(sb.toString(), 2);
	}
	
	/**
	 * 生成指定索引位false的byte
	 * @param index
	 * @return
	 */
	public static final byte createByteFalseOnIndex(int index){
		StringBuffer sb=new StringBuffer();
		// Uses the same bit order. Index 7 gives 11111110, which is byte -2, and any index outside
		// 0 to 7 gives -1 with all bits set.
		for (int i = 0; i < 8; i++) {
			if(i!=index)
				sb.append("1");
			else
				sb.append("0");
		}
		return (byte) Short.parseShort(sb.toString(), 2);
	}
	/**
	 * byte转换到无符号int
	 * @param msg
	 * @return
	 */
	public static final int byteToUnsignInt(byte msg){
		int value=msg;
		// For example, -1 becomes 255.
		if(value<0)
			value+=256;
		return value;
	}
	
}
