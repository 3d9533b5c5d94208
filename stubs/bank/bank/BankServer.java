package bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the bank's server (the real one can't be had): a loopback HTTP server that answers
 * the app's calls from the in-memory {@link Bank} loaded from stubs/bank/bank.json. Each area
 * registers its paths in one class; add the area's line to the constructor.
 */
public class BankServer {

	/** Handles one call; throw {@link Call#fail} or {@link Refused} to refuse it. */
	public interface Handler {
		void handle(Call c) throws Exception;
	}

	/** A refusal: HTTP status with a JSON body. */
	public static class Refused extends RuntimeException {
		final int status;

		public Refused(int status, String body) {
			super(body);
			this.status = status;
		}
	}

	private final HttpServer server;
	private final Bank bank;
	private final Map<String, Handler> routes = new HashMap<>();

	private BankServer(int port, Bank bank) throws IOException {
		this.bank = bank;
		Logon.register(this);
		Nemid.register(this);
		Branches.register(this);
		Pages.register(this);
		Kort.register(this);
		Valuta.register(this);
		Beskeder.register(this);
		Overfoersel.register(this);
		Standardbetaling.register(this);
		Indbetalingskort.register(this);
		Konti.register(this);
		Posteringer.register(this);
		Depot.register(this);
		Fondshandel.register(this);
		Kursliste.register(this);
		Forbrug.register(this);
		Swipp.register(this);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::dispatch);
		server.start();
	}

	/** Starts a server on 127.0.0.1 (port 0: a free port) with a fresh bank from the data file. */
	public static BankServer start(int port) throws IOException {
		return new BankServer(port, Bank.load());
	}

	public static void main(String[] args) throws IOException {
		BankServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
		System.out.println("Bank stand-in on http://127.0.0.1:" + s.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public Bank getBank() {
		return bank;
	}

	public void get(String path, Handler h) {
		on("GET", path, h);
	}

	public void post(String path, Handler h) {
		on("POST", path, h);
	}

	/** Registers a handler; a path ending in '*' matches every path that starts with the rest. */
	public void on(String method, String path, Handler h) {
		routes.put(method + ' ' + path, h);
	}

	private void dispatch(HttpExchange x) throws IOException {
		Call c = new Call(bank, x);
		try {
			Handler h = route(x.getRequestMethod() + ' ' + x.getRequestURI().getPath(), c);
			synchronized (bank) {
				h.handle(c);
			}
		} catch (Refused r) {
			c.send(r.status, "application/json; charset=utf-8", r.getMessage().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			c.send(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			x.close();
		}
	}

	private Handler route(String key, Call c) {
		Handler h = routes.get(key);
		String best = "";
		if (h == null) {
			for (Map.Entry<String, Handler> e : routes.entrySet()) {
				String p = e.getKey();
				if (p.endsWith("*") && key.startsWith(p.substring(0, p.length() - 1)) && p.length() > best.length()) {
					best = p;
					h = e.getValue();
				}
			}
		}
		if (h == null)
			throw new Refused(404, "{}");
		c.rest = best.isEmpty() ? "" : key.substring(best.length() - 1);
		return h;
	}
}
