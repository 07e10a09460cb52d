/*
 * Produces hex and decimal strings: six random decimal digits, ten random hex characters, or the
 * lowercase hex MD5 digest of a string. All randomness comes from one shared SecureRandom, and
 * both random bytes and digests go through the same hex encoder.
 */
package cn.net.galbevo.common.util.sec;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * @功能说明
 * 生成MD5加密串
 */
public class Md5Main {
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 
	 * @功能说明 获得6位的随机十进制正整数
	 * @return
	 */
	public static String getRandom() {
		// 1000000 plus a number below 1000000, less its leading "1": six digits, e.g. 42 gives "000042".
		return String.valueOf(1000000 + RANDOM.nextInt(1000000)).substring(1);
	}

	/**
	 * 
	 * @功能说明 获得十位随机十六进制字符串
	 * @return
	 * @throws Exception 
	 */
	public static String getRandomPassword() throws Exception {
		// Five bytes become ten hex characters, two per byte.
		byte[] bytes = new byte[5];
		RANDOM.nextBytes(bytes);
		return bytes2Hex(bytes);
	}

	/**
	 * 使用md5的算法进行加密
	 */
	public static synchronized String sign(String pass) throws Exception {
		return sign(pass, "UTF-8");
	}

	public static synchronized String sign(String pass, String charset)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// A null input gives an empty string instead of a digest.
		if (pass == null) {
			return "";
		}
		
		if(charset == null){
			charset = "UTF-8";
		}
		// A new MessageDigest is obtained on each call, so no digest state carries over between
		// calls.
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(pass.getBytes(charset));
		
		// MD5's 16-byte digest becomes 32 hex characters.
		return bytes2Hex(md.digest());
	}
	
	private static String bytes2Hex(byte[] bts) {
	    String des = "";
	    String tmp = null;
	    
	    for (int i = 0; i < bts.length; i++) {
	        // Masking with 0xFF maps negative bytes to 0–255, so byte -1 gives "ff" rather than
	        // "ffffffff".
	        tmp = Integer.toHexString(bts[i] & 0xFF);
	        // A value below 16 is padded, e.g. 10 gives "0a", so each byte takes exactly two
	        // characters.
	        if (tmp.length() == 1) {
	            des += "0";
	        }
	        des += tmp;
	    }
	    
	    return des;
	}

	public static void main(String[] args) {
		try {
			System.out.println(Md5Main.sign("bytSdqQuery11212114482012-10-18 17:50:26byt00037200et123456"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
