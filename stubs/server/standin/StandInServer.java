// Stand-in, on this machine, for the outside servers the app talks to: the update server behind
// R.string.version_url (it serves versionJson) and WeChat Pay's unified-order API (it checks the
// posted order's sign and answers a prepay_id made from the order, or FAIL for a bad sign).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.weldenix.htw.mall.wxapi.simcpux.Signature;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
	public static final int PORT = 8765;
	public static final String UNIFIED_ORDER_URL = "http://localhost:" + PORT + "/pay/unifiedorder";
	public static volatile String versionJson = version(1);
	public static volatile Map<String, String> lastOrder;
	private static HttpServer server;

	public static String version(int versionCode) {
		return "{\"android-mall\":{\"versionCode\":" + versionCode + ",\"versionName\":\"" + versionCode
				+ ".0\",\"mandatory\":\"0\",\"url\":\"http://localhost:" + PORT + "/mall.apk\","
				+ "\"description\":\"What is new in " + versionCode + ".0\"}}";
	}

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/version.json", exchange -> reply(exchange, versionJson));
		server.createContext("/pay/unifiedorder", exchange -> {
			Map<String, String> order = new HashMap<String, String>();
			Matcher field = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			while (field.find())
				order.put(field.group(1), field.group(2));
			lastOrder = order;
			// Besides the codes and prepay_id, WeChat's real answers also carry appid, mch_id,
			// nonce_str and a sign of their own, and WeChat does not build its prepay_id from
			// out_trade_no.
			reply(exchange, Signature.getSign(order).equals(order.get("sign"))
					? "<xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code><prepay_id>wx"
							+ order.get("out_trade_no") + "</prepay_id></xml>"
					: "<xml><return_code>FAIL</return_code><return_msg>SIGNERROR</return_msg></xml>");
		});
		server.start();
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
