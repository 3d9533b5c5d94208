/*
 * Serves the help feed and help pages from the data file's help list, addressed by index, and the
 * banner texts by key; an unknown index or key gives a 404.
 */
package bank;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Pages of the bank stand-in: the help feed (RSS 2.0 of the data file's help items, in
 * ISO-8859-1 as the app reads it), the help pages it links to, and the banner pages that the
 * contactUrl / cardUrl settings show.
 */
public class Pages {

	static final String SUPPORT = "/mobilbank/support/rss", HELP = "/mobilbank/support/side/", BANNER = "/mobilbank/banner/";

	static void register(BankServer s) {
		s.get(SUPPORT, Pages::rss);
		s.get(HELP + "*", Pages::help);
		s.get(BANNER + "*", Pages::banner);
	}

	static void rss(Call c) throws Exception {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<rss version=\"2.0\"><channel><title>Hjælp</title><link>")
				.append(c.root()).append("</link><description>Hjælp til mobilbanken</description>\n");
		int i = 0;
		for (JsonElement e : c.bank.list("help"))
			sb.append("<item><title>").append(xml(e.getAsJsonObject().get("title").getAsString())).append("</title><link>")
					.append(c.root()).append(HELP).append(i++).append("</link></item>\n");
		c.send(200, "application/rss+xml; charset=ISO-8859-1", sb.append("</channel></rss>\n").toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	static void help(Call c) throws Exception {
		int i = Integer.parseInt(c.rest);
		if (i < 0 || i >= c.bank.list("help").size())
			throw new BankServer.Refused(404, "{}");
		JsonObject h = c.bank.list("help").get(i).getAsJsonObject();
		html(c, h.get("title").getAsString(), h.get("text").getAsString());
	}

	static void banner(Call c) throws Exception {
		JsonObject b = c.bank.data.getAsJsonObject("banners");
		if (!b.has(c.rest))
			throw new BankServer.Refused(404, "{}");
		html(c, null, b.get(c.rest).getAsString());
	}

	static void html(Call c, String title, String text) throws Exception {
		String t = title == null ? "" : "<h1>" + xml(title) + "</h1>";
		c.send(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + t + "<p>" + xml(text)
				+ "</p></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
