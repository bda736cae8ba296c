/*
 * Helpers that write request bodies. isMultipart decides whether any value is a File or byte[],
 * and the caller then writes either a URL-encoded body or a multipart/form-data body to the same
 * OutputStream. makeUrlNoMobile returns its argument unchanged.
 */
package com.weldenix.htw.mall.app.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
	private static final String CHARSET = "UTF-8";

	public static boolean isMultipart(Map<String, Object> args) {
		// A null map counts as not multipart.
		if (args != null)
			for (Object value : args.values())
				if (value instanceof File || value instanceof byte[])
					return true;
		return false;
	}

	// k=v&k2=v2, UTF-8 URL编码
	public static void setUrlEncodedParams(OutputStream out, Map<String, Object> args) throws IOException {
		StringBuilder params = new StringBuilder();
		if (args != null)
			for (Map.Entry<String, Object> arg : args.entrySet()) {
				if (params.length() > 0)
					params.append('&');
				// Each value goes through String.valueOf, so a null value is sent as the text
				// null; for example, "a b&c" encodes as a+b%26c.
				params.append(URLEncoder.encode(arg.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(String.valueOf(arg.getValue()), CHARSET));
			}
		out.write(params.toString().getBytes(CHARSET));
	}

	// 每个参数一个form-data部分, 文件和byte[]为application/octet-stream
	public static void setMultipartParams(OutputStream out, Map<String, Object> args, String boundary)
			throws IOException {
		// Unlike the other two methods, this one needs a non-null args map. Parts are written in
		// the map's iteration order.
		for (Map.Entry<String, Object> arg : args.entrySet()) {
			Object value = arg.getValue();
			boolean isFile = value instanceof File || value instanceof byte[];
			StringBuilder head = new StringBuilder("--").append(boundary)
					.append("\r\nContent-Disposition: form-data; name=\"").append(arg.getKey()).append('"');
			if (isFile)
				head.append("; filename=\"").append(value instanceof File ? ((File) value).getName() : arg.getKey())
						.append("\"\r\nContent-Type: application/octet-stream");
			out.write(head.append("\r\n\r\n").toString().getBytes(CHARSET));
			if (value instanceof File) {
				InputStream in = new FileInputStream((File) value);
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1)
					out.write(buffer, 0, read);
				in.close();
			} else {
				out.write(value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes(CHARSET));
			}
			out.write("\r\n".getBytes(CHARSET));
		}
		// The closing delimiter ends with two extra dashes and is written even for an empty map.
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
	}

	// 去掉用户手机号参数后的url; 项目中的url不带其他参数, 原样返回
	public static String makeUrlNoMobile(String url) {
		return url;
	}
}
