package com.galnovel.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's service (Apps.Url): POST /Api takes {"Header", "Body"} with the Body DES-encoded
 * (URL-encoded JSON, DES/CBC/PKCS5, key as IV, Base64) and answers the same way; GET /pictures/<name> serves
 * the seeded and uploaded pictures. Settings in stubs/server/server.properties, state in Services.
 */
public class StubServer {
	static final File DIR = new File("stubs/server");
	final HttpServer http;
	final String key, accountId;
	public final Services services;

	/** Starts on the port of server.properties. */
	public static StubServer start() throws Exception {
		return start(-1);
	}

	/** Starts on port (0: any free port; -1: the port of server.properties). */
	public static StubServer start(int port) throws Exception {
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(new FileInputStream(new File(DIR, "server.properties")), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		return new StubServer(port < 0 ? Integer.parseInt(p.getProperty("port", "8090")) : port, p.getProperty("key"), p.getProperty("AccountId"));
	}

	StubServer(int port, String key, String accountId) throws Exception {
		this.key = key;
		this.accountId = accountId;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		services = new Services(new File(DIR, "seed.json"), new File(DIR, "pictures"), "http://127.0.0.1:" + http.getAddress().getPort() + "/pictures/");
		http.createContext("/Api", ex -> {
			JSONObject reply = handle(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		});
		http.createContext("/pictures/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/pictures/".length());
			byte[] data = services.picture(name);
			send(ex, data == null ? 404 : 200, name.endsWith(".png") ? "image/png" : "image/jpeg", data == null ? new byte[0] : data);
		});
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/Api";
	}

	public String pictureUrl(String name) {
		return services.pictures + name;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		System.out.println("stub server: " + start().url());
	}

	static void send(HttpExchange ex, int code, String type, byte[] data) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) ex.getResponseBody().write(data);
		ex.close();
	}

	synchronized JSONObject handle(String text) {
		Services.Call c;
		try {
			JSONObject request = new JSONObject(text);
			JSONObject header = request.getJSONObject("Header");
			if (!accountId.equals(header.optString("AccountId"))) return reply(0, "AccountId无效", null);
			c = services.new Call(header, new JSONObject(decode(request.getString("Body"))), request);
		} catch (Exception e) {
			return reply(0, "请求数据格式错误", null);
		}
		try {
			JSONObject body = services.call(c.header.optString("ServiceName"), c);
			return reply(1, c.msg, body);
		} catch (Services.Refusal e) {
			return reply(0, e.getMessage(), null);
		} catch (Exception e) {
			e.printStackTrace();
			return reply(0, "服务器错误", null);
		}
	}

	JSONObject reply(int code, String msg, JSONObject body) {
		try {
			JSONObject header = new JSONObject().put("RspCode", code).put("RspErrorMsg", msg).put("RspDesc", msg);
			return new JSONObject().put("Header", header).put("Body", encode((body == null ? new JSONObject() : body).toString()));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	String encode(String s) throws Exception {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(URLEncoder.encode(s, "utf-8").getBytes(StandardCharsets.UTF_8)));
	}

	String decode(String s) throws Exception {
		return URLDecoder.decode(new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(s)), StandardCharsets.UTF_8), "utf-8");
	}

	Cipher cipher(int mode) throws Exception {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)), new IvParameterSpec(k, 0, 8));
		return cipher;
	}
}
