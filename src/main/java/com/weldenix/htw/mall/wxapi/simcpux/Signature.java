/*
 * Builds the parts of a WeChat Pay request: random nonce strings, the MD5 sign over a parameter
 * map, and the XML form of such a map.
 */
package com.weldenix.htw.mall.wxapi.simcpux;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

public class Signature {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String getRandomStringByLength(int length) {
		StringBuilder sb = new StringBuilder();
		// Each character is drawn from the 62 letters and digits; a length of 0 or less gives an
		// empty string.
		for (int i = 0; i < length; i++)
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		return sb.toString();
	}

	// 微信支付签名: 除sign外的非空参数按key排序, k=v用&连接, 加上&key=API_KEY, MD5大写
	public static String getSign(Map<String, ?> params) {
		StringBuilder sb = new StringBuilder();
		// The TreeMap sorts keys in natural String order, so appid comes before noncestr; a null
		// key throws here.
		for (Map.Entry<String, ?> param : new TreeMap<String, Object>(params).entrySet()) {
			String value = param.getValue() == null ? "" : param.getValue().toString();
			if (!"sign".equals(param.getKey()) && !"".equals(value))
				sb.append(param.getKey()).append('=').append(value).append('&');
		}
		sb.append("key=").append(Constants.API_KEY);
		try {
			StringBuilder hex = new StringBuilder();
			// Each digest byte becomes two upper-case hex digits, giving a 32-character sign.
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8")))
				hex.append(String.format("%02X", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String mapToXML(Map<String, ?> params) {
		StringBuilder sb = new StringBuilder("<xml>");
		// Values are appended as objects, so a null value is written as the text null.
		for (Map.Entry<String, ?> param : params.entrySet())
			sb.append('<').append(param.getKey()).append('>').append(param.getValue()).append("</")
					.append(param.getKey()).append('>');
		return sb.append("</xml>").toString();
	}
}
