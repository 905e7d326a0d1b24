/*
 * Stand-in for the token vendor's OTP server (<address>/otp/getsninfonew.aspx), which can't be had here.
 * It checks each request's mackey, issues token records with a key it keeps per token SN, delivers
 * six-digit binding codes (printed and kept for tests) and keeps the accounts bound to each token.
 * Start it alone: mvn -q test-compile && java -cp target/classes:target/test-classes otpserver.OtpServer 8080
 */
package otpserver;

import com.elnovik.Android.MD5;
import com.elnovik.Android.stringchange;
import com.elnovik.Android.tea;
import com.elnovik.Android.tokeninfoh;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OtpServer implements HttpHandler {
	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, byte[]> keys = new HashMap<String, byte[]>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Set<String> bound = new HashSet<String>();

	public OtpServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The key issued for a token SN, or null. */
	public synchronized byte[] keyOf(String tokenSn) {
		return keys.get(tokenSn);
	}

	/** The code last delivered for (tokenSn, userId), or null. */
	public synchronized String codeFor(String tokenSn, String userId) {
		return codes.get(tokenSn + " " + userId);
	}

	public synchronized boolean isBound(String tokenSn, String userId) {
		return bound.contains(tokenSn + " " + userId);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String request = exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery();
		byte[] body = answer(request).getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	synchronized String answer(String request) {
		int mac = request.lastIndexOf("&mackey=") + "&mackey=".length();
		if (mac < "&mackey=".length() || !new MD5().getMD5ofStr2(request.substring(0, mac)).equals(request.substring(mac)))
			return "-100";
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : request.substring(request.indexOf('?') + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		String sn = p.get("tokensn"), user = p.get("userid"), pair = sn + " " + user;
		String type = String.valueOf(p.get("type"));
		if (type.equals("getsninfo"))
			return sn == null ? "-1" : record(sn);
		if (sn == null || !keys.containsKey(sn) || user == null)
			return "-2";
		if (type.equals("getsmspassword")) {
			String code = String.valueOf(100000 + random.nextInt(900000));
			codes.put(pair, code);
			System.out.println("code for " + user + ": " + code);
			return "1";
		}
		if (!type.equals("binduser") && !type.equals("unbinduser"))
			return "-1";
		if (!String.valueOf(p.get("password")).equals(codes.get(pair)))
			return "-5";
		if (type.equals("unbinduser") && !bound.contains(pair))
			return "-4";
		codes.remove(pair);
		if (type.equals("binduser"))
			bound.add(pair);
		else
			bound.remove(pair);
		return "1";
	}

	/** The 291-character record: 49-character header, the TEA-encrypted tokeninfoh in hex, "==". */
	private String record(String sn) {
		if (!keys.containsKey(sn)) {
			byte[] key = new byte[20];
			random.nextBytes(key);
			keys.put(sn, key);
		}
		tokeninfoh info = new tokeninfoh();
		info.KeyLen = 20;
		System.arraycopy(keys.get(sn), 0, info.Key, 0, 20);
		info.OTPType = 1;
		info.OTPChangeTime = 60;
		String hex = new stringchange().bytesToHexString(new tea().encryptByTea(info.gettokeninfo()));
		String head = "SS0000600" + ("00000000" + sn).substring(sn.length());
		return head + new MD5().getMD5ofStr(head + hex + "==") + hex + "==";
	}

	public static void main(String[] args) throws IOException {
		OtpServer server = new OtpServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("OTP server stand-in on http://127.0.0.1:" + server.port());
	}
}
