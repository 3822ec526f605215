/*
 * Stand-in for the book server, used by tests and the start in place of the real service. It serves the APP_SERVER
 * paths (/enterprisebook2/...), the resources under /bookhouse and /library (covers, previews, banners and icons drawn
 * in code; book zips built from the data, with Content-Length and byte ranges) and the site host's pages (/version.xml,
 * the startbbs forum page, addUserFavorite), in the formats the app's parsers read. Data: standin/book/catalogue.json.
 * Recharges never succeed; a coin purchase succeeds only on a balance that test code has set on a User.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BookServer extends LocalServer {
	public static class Book {
		public String id, name, author, description, keywords, date, text, version = "1";
		public int press, category, type, probation, previews;
		public double price;
		public boolean promo;
	}
	public static class Column { public int id, parent; public String name; public List<String> books = new ArrayList<String>(); }
	public static class Category { public int code; public String name; public List<Category> children = new ArrayList<Category>(); }
	public static class User {
		public String id, userName, password, nickName, phone, officeId = "", realName = "", email = "", depart = "", position = "", sex = "";
		public double amount;
		/** membership expiry times in ms (getCustomer's member1..3), "" for none; only test code gives one */
		public String member1 = "", member2 = "", member3 = "";
		public List<String> favourites = new ArrayList<String>();
	}
	public static class Comment { public String id, book, user, date, text; public int stars; }
	public static class Purchase { public String user, book, date; public double price; }
	public static class Ad { public String code, book, colName = "", title = ""; public int type = 2; }
	public static class Notice { public String id, title, content; }
	public static class OfficeFile { public String id, name, file, text; }
	public static class Office { public String id, name; public List<Notice> notices; public List<OfficeFile> files; }
	public static class NewsItem { public String id, catName, name, subname, body; }
	public static class News { public String id; public List<NewsItem> items; }
	public static class Read { public String user, book; public int minutes; }
	public static class Topic { public String title, author, body; }

	static final String XML = "text/xml; charset=utf-8", HTML = "text/html; charset=utf-8";

	// State, loaded fresh from the data file at each start; tests may read and set it.
	public int nextId;
	public String version;
	public List<Column> columns;
	public List<Category> categories;
	public List<Book> books;
	public List<User> users;
	public List<Comment> comments;
	public List<Purchase> purchases;
	public List<String> hotWords;
	public List<Ad> ads;
	public List<News> news;
	public List<Office> offices;
	public List<Notice> sysNotices;
	public List<Read> reads;
	public List<Topic> topics;
	/** device id (macId) -> user id, linked at login and register; purchases and balances go by device */
	public Map<String, String> devices = new HashMap<String, String>();
	/** phone -> the last text message "sent" (password reset) */
	public Map<String, String> sms = new HashMap<String, String>();
	/** while true, a zip's body stops after its first 256 bytes (a download caught midway) */
	public volatile boolean holdZips;

	private transient ExecutorService pool;
	private transient Map<String, byte[]> zips = new HashMap<String, byte[]>();

	public static BookServer start() throws IOException {
		Reader in = new InputStreamReader(BookServer.class.getResourceAsStream("/standin/book/catalogue.json"), UTF8);
		BookServer s = new Gson().fromJson(in, BookServer.class);
		in.close();
		s.pool = Executors.newSingleThreadExecutor();
		s.listen(s.pool);
		return s;
	}

	public void stop() {
		super.stop();
		pool.shutdownNow();
	}

	void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			Map<String, String> p = params(ex);
			if (path.startsWith("/bookhouse/") || path.startsWith("/library/")) {
				resource(ex, path.substring(path.indexOf('/', 1) + 1));
			} else if (path.startsWith("/enterprisebook2/front/news/")) {
				NewsItem n = newsItem(path.substring(28).replace(".html", ""));
				if (n == null) send(ex, 404, HTML, new byte[0]);
				else send(ex, 200, HTML, html(n.name, "<p>" + esc(n.subname) + "</p><p>" + esc(n.body) + "</p>"));
			} else if (path.equals("/startbbs/index.php/client")) {
				send(ex, 200, HTML, forum(p));
			} else if (path.equals("/enterprisebook/front/userBook/addUserFavorite")) {
				send(ex, 200, "text/plain", favourite(p).getBytes(UTF8));
			} else if (path.equals("/download/bookreader.apk")) { // the package version.xml names
				send(ex, 200, "application/vnd.android.package-archive", zip("version.txt", version));
			} else if (path.equals("/version.xml")) {
				xml(ex, "<versions><androidversion>" + elements("version", version, "versionurl", base() + "/download/bookreader.apk")
						+ "</androidversion></versions>");
			} else {
				String rel = path.startsWith("/enterprisebook2/") ? path.substring(16) : "", out = pay(rel, p);
				if (out != null) send(ex, 200, out.startsWith("{") ? JSON : "text/plain", out.getBytes(UTF8));
				else if ((out = api(rel, p)) != null) xml(ex, out);
				else send(ex, 404, XML, new byte[0]);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
		}
	}

	/** The XML APP_SERVER paths; null for an unknown path or book. */
	private String api(String path, Map<String, String> p) {
		User u;
		Book b;
		StringBuilder sb = new StringBuilder();
		switch (path) {
		case "/front/book/getBooksByColumId":
			return bookList(columnBooks(num(p.get("columnId"), -1)), p, null);
		case "/front/book/getBookListByCatagoryCodeForFlipPage":
			return bookList(categoryBooks(num(p.get("cataId"), -1)), p, null);
		case "/front/book/geteShelfBook":
			return bookList(books, p, null);
		case "/front/book/search":
			return bookList(search(p.get("key")), p, null);
		case "/front/book/getCatagoryList":
			for (Category c : categories) sb.append(category(c, 0));
			return "<CATAGORYLIST>" + sb + "</CATAGORYLIST>";
		case "/front/book/getColumnList":
			for (Column c : columns) {
				if (c.parent != 0 && c.parent == num(p.get("colId"), -1)) sb.append("<COLUMN>" + elements("COLID", c.id, "COLNAME", c.name, "ICON", icon(c.id)) + "</COLUMN>");
			}
			return "<COLUMNLIST>" + sb + "</COLUMNLIST>";
		case "/front/book/getColumnListAndBookListByShelfId":
			for (Column c : columns) {
				List<Book> l = columnBooks(c.id);
				if (c.parent != 0 || l.isEmpty()) continue;
				sb.append("<COLUMN>" + elements("COLID", c.id, "COLNAME", c.name, "ICON", icon(c.id)) + "<BOOKLIST>");
				for (Book e : l.subList(0, Math.min(6, l.size()))) sb.append("<BOOK>" + bookXml(e) + "</BOOK>");
				sb.append("</BOOKLIST></COLUMN>");
			}
			return "<COLUMNLIST>" + sb + "</COLUMNLIST>";
		case "/front/book/getBookInforByBookId":
			b = book(p.get("bookId"));
			if (b == null) return null;
			u = account(p.get("macId"));
			for (int i = 1; i <= b.previews; i++) sb.append(elements("FILEPATH", "/preview/" + b.id + "/" + i + ".png"));
			return "<BOOKDETAIL><BOOK>" + bookXml(b) + elements("FAVORITE", u != null && u.favourites.contains(b.id) ? 1 : 0, "ISMEMBER", "false")
					+ "</BOOK><IMAGES>" + sb + "</IMAGES></BOOKDETAIL>";
		case "/front/book/getBuyBooksByuserId":
			List<Book> l = new ArrayList<Book>();
			Map<String, String> dates = new HashMap<String, String>();
			for (Purchase e : purchases) {
				if (e.user.equals(p.get("userId"))) {
					l.add(book(e.book));
					dates.put(e.book, elements("PURCHASEDATE", e.date));
				}
			}
			return bookList(l, p, dates);
		case "/front/comments/getCommentsBySIdAndBId":
			List<Comment> cs = comments(p.get("bookId"));
			Collections.reverse(cs);
			for (Comment c : page(cs, p)) {
				u = user(c.user);
				sb.append("<COMMENT>" + elements("ID", c.id, "BOOKID", c.book, "USERID", c.user, "USERNAME", u == null ? "匿名用户" : u.nickName,
						"DATE", c.date, "CONTENT", c.text, "STARLEVEL", c.stars) + "</COMMENT>");
			}
			return "<COMMENTLIST>" + elements("SUM", cs.size(), "AVGGRADE", grade(cs)) + sb + "</COMMENTLIST>";
		case "/front/comments/addComments":
			int stars = num(p.get("starLevel"), -1);
			String text = p.get("comments");
			if (book(p.get("bookId")) == null || stars < 0 || stars > 10 || text == null || text.trim().isEmpty()) return status("RESULT", 1);
			Comment c = new Comment();
			c.id = String.valueOf(nextId++);
			c.book = p.get("bookId");
			c.user = p.get("userId");
			c.stars = stars;
			c.text = text.trim();
			c.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			comments.add(c);
			return status("RESULT", 2);
		case "/front/hotword/getHotWordList":
			for (String w : page(hotWords, p)) sb.append(elements("HOTWORD", w));
			return "<HOTWORDLIST>" + sb + "</HOTWORDLIST>";
		case "/front/ad/getADListByCode":
			for (Ad a : ads) {
				if (a.code.equals(p.get("adCode"))) {
					sb.append("<IMAGE>" + elements("URL", "/banners/" + a.book + ".png", "BOOKID", a.book, "TYPE", a.type, "COLNAME", a.colName, "TITLE", a.title) + "</IMAGE>");
				}
			}
			return "<ADLIST>" + sb + "</ADLIST>";
		case "/front/newsxml/getShouye":
			for (News n : news) {
				sb.append("<ENTRY>" + elements("ITEMID", n.id) + "<NEWS>");
				for (NewsItem i : n.items) {
					String url = base() + "/enterprisebook2/front/news/" + i.id + ".html";
					sb.append("<ITEM>" + elements("ITEMID", i.id, "CATNAME", i.catName, "NAME", i.name, "SUBNAME", i.subname,
							"ICON", base() + "/bookhouse/news/" + i.id + ".png", "NEWJSPPATH", url, "NEWSURL", url) + "</ITEM>");
				}
				sb.append("</NEWS></ENTRY>");
			}
			return "<NEWSLIST>" + sb + "</NEWSLIST>";
		case "/front/enterprise/outlookList":
			String name = p.get("userRealName") == null ? "" : p.get("userRealName");
			for (User e : officeUsers(p.get("officeId"))) {
				if (e.realName.contains(name)) sb.append(userCard(e));
			}
			return "<USERLIST>" + sb + "</USERLIST>";
		case "/front/enterprise/bookUserReadList":
			for (User e : officeUsers(p.get("officeId"))) {
				if (minutes(e.id, p.get("bookId")) >= 0) sb.append(userCard(e));
			}
			return "<USERLIST>" + sb + "</USERLIST>";
		case "/front/enterprise/getOfficeNoticeList":
			// the request carries only the shelf id, so every office's notices are listed
			List<Notice> ns = new ArrayList<Notice>();
			for (Office o : offices) ns.addAll(o.notices);
			return notices(ns);
		case "/front/enterprise/getSysNoticeList":
			return notices(sysNotices);
		case "/front/enterprise/resourceList":
			Office o = office(p.get("officeId"));
			if (o != null) {
				for (OfficeFile f : o.files) sb.append("<RESOURCE>" + elements("ID", f.id, "NAME", f.name, "FILEPATH", "files/" + f.file + ".zip") + "</RESOURCE>");
			}
			return "<RESOURCELIST>" + sb + "</RESOURCELIST>";
		case "/front/enterprise/bookBoardList":
			// books read in the office, by number of colleagues reading them
			final Map<String, Integer> readers = new HashMap<String, Integer>();
			Map<String, String> totals = new HashMap<String, String>();
			List<Book> read = new ArrayList<Book>();
			for (Book e : books) {
				int n = 0;
				for (User r : officeUsers(p.get("officeId"))) n += minutes(r.id, e.id) >= 0 ? 1 : 0;
				if (n > 0) {
					readers.put(e.id, n);
					totals.put(e.id, elements("TOTAL", n));
					read.add(e);
				}
			}
			Collections.sort(read, (l1, l2) -> readers.get(l2.id) - readers.get(l1.id));
			return bookList(read, p, totals);
		case "/front/enterprise/bookBoardList2":
			List<User> us = officeUsers(p.get("officeId"));
			final Map<String, Integer> time = new HashMap<String, Integer>();
			for (User e : us) {
				int t = 0;
				for (Read r : reads) t += r.user.equals(e.id) ? r.minutes : 0;
				time.put(e.id, t);
			}
			Collections.sort(us, (u1, u2) -> time.get(u2.id) - time.get(u1.id));
			for (User e : us) sb.append("<USER>" + elements("USERID", e.id, "PAGETIME", time.get(e.id), "USERNAME", e.realName) + "</USER>");
			return "<USERLIST>" + sb + "</USERLIST>";
		case "/front/bookdownload/addBookDownload":
			u = user(p.get("userId"));
			for (Book e : books) {
				if (verId(e).equals(p.get("verCode")) && u != null && !u.officeId.isEmpty() && minutes(u.id, e.id) < 0) {
					Read r = new Read();
					r.user = u.id;
					r.book = e.id;
					reads.add(r);
				}
			}
			return status("RESULT", 1);
		case "/front/customer/login":
			u = byName(p.get("userName"));
			if (u == null) return status("USER", 2);
			if (!u.password.equals(p.get("password"))) return status("USER", 3);
			return signedIn(u, p.get("macId"));
		case "/front/login/register":
			String userName = p.get("userName");
			String password = p.get("password");
			if (userName == null || userName.trim().isEmpty() || password == null || password.isEmpty()) return status("USER", 4);
			if (byName(userName.trim()) != null) return status("USER", 1);
			u = new User();
			u.id = String.valueOf(nextId++);
			u.userName = userName.trim();
			u.password = password;
			u.nickName = p.get("nickName");
			users.add(u);
			return signedIn(u, p.get("macId"));
		case "/front/customer/updateCustomer":
			u = user(p.get("id"));
			if (u == null || !u.userName.equals(p.get("userName")) || !u.password.equals(p.get("password"))) return status("USER", 3);
			if (p.get("newPassword") == null || p.get("newPassword").isEmpty()) return status("USER", 4);
			u.password = p.get("newPassword");
			return userXml(u);
		case "/front/customer/setNickName":
			u = user(p.get("userId"));
			String nick = p.get("nickName");
			if (u == null || nick == null || nick.trim().isEmpty()) return status("RESULT", 2);
			u.nickName = nick.trim();
			return status("RESULT", 1);
		case "/front/customer/sendMessagePSW2":
			u = byName(p.get("userName"));
			if (u == null || u.phone == null || !u.phone.equals(p.get("phone"))) return status("RESULT", 2);
			u.password = String.format("%06d", new java.util.Random().nextInt(1000000));
			sms.put(u.phone, "您的新密码是" + u.password);
			return status("RESULT", 1);
		}
		return null;
	}

	/** The JSON payment paths of APP_SERVER (and the Alipay order string); null for an unknown path. */
	private String pay(String path, Map<String, String> p) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		User u = account(p.containsKey("macId") ? p.get("macId") : p.get("userName"));
		switch (path) {
		case "/api/paymentDY/getCustomer":
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("amount", u == null ? 0.0 : u.amount);
			d.put("member1", u == null ? "" : u.member1);
			d.put("member2", u == null ? "" : u.member2);
			d.put("member3", u == null ? "" : u.member3);
			return json(m, 200, null, d);
		case "/api/paymentDY/userBuyBook":
			Book b = book(p.get("bookId"));
			if (u == null) return json(m, 401, "请先登录", null);
			if (b == null) return json(m, 404, "没有这本书", null);
			if (!owned(u, b.id)) {
				if (b.price > u.amount + 1e-9) return json(m, 402, "余额不足", null);
				u.amount = Math.round((u.amount - b.price) * 100) / 100.0;
				Purchase e = new Purchase();
				e.user = u.id;
				e.book = b.id;
				e.price = b.price;
				e.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
				purchases.add(e);
			}
			return json(m, 200, null, Collections.singletonMap("amount", u.amount));
		case "/api/paymentDY/userOrderBook":
			int size = num(p.get("pageSize"), 20), from = Math.max(0, num(p.get("start"), 0) - 1) * size;
			List<Object> all = orders(u);
			return json(m, 200, null, all.subList(Math.min(from, all.size()), Math.min(all.size(), from + size)));
		case "/api/paymentDY/userOrder":
			return json(m, 200, null, orders(u));
		case "/front/book/userBookOrder":
			m.put("status", true);
			m.put("data", orders(u));
			return new Gson().toJson(m);
		case "/api/paymentDY/userBuyBook1":
			m.put("channel_order_no", "");
			return json(m, 402, "短信支付未开通", null);
		case "/api/paymentDY/submit_verify":
			m.put("res_code", "1");
			m.put("msg", "验证失败，未支付");
			return new Gson().toJson(m);
		case "/api/payment/orderNo":
			return json(m, 402, "订单未支付", null);
		case "/api/payment/userRecharge":
			return json(m, 402, "未支付，充值未到账", null);
		case "/web/aviation/orderInfo":
			// an order string only; nothing is paid or recorded until a payment is confirmed, which never happens here
			return "out_trade_no=" + p.get("outTradeNo") + "&total_amount=" + p.get("amountInt") + "&subject=" + p.get("body") + "&target_id=" + p.get("targetId");
		}
		return null;
	}

	// ---------------------------------------------------------------- resources

	private void resource(HttpExchange ex, String rel) throws IOException {
		String[] s = rel.split("/");
		String stem = s[s.length - 1].replaceAll("\\.[a-z]+$", "");
		byte[] d = null;
		if (s.length == 2 && s[0].equals("books") && book(stem) != null) {
			d = zip(book(stem));
		} else if (s.length == 2 && s[0].equals("files")) {
			for (Office o : offices) {
				for (OfficeFile f : o.files) {
					if (f.file.equals(stem)) d = zip("book.epub", epub(f.name, o.name, "file" + f.id, f.text));
				}
			}
		} else if (s.length == 3 && s[0].equals("preview") && book(s[1]) != null && num(stem, 0) >= 1 && num(stem, 0) <= book(s[1]).previews) {
			d = png(240, 320, rel);
		} else if (s.length == 2) {
			int[] wh = s[0].equals("covers") ? new int[] { 120, 160 } : s[0].equals("banners") ? new int[] { 480, 200 }
					: s[0].equals("icons") ? new int[] { 64, 64 } : s[0].equals("news") ? new int[] { 160, 120 } : null;
			if (wh != null) d = png(wh[0], wh[1], stem);
		}
		if (d == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String type = rel.endsWith(".zip") ? "application/zip" : "image/png";
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
		if (!m.matches()) {
			hold(ex, 200, type, d);
			return;
		}
		// a range from the end of the file gets an empty 206, so a complete download can still finish
		int from = (int) Math.min(Long.parseLong(m.group(1)), d.length);
		int to = m.group(2).isEmpty() ? d.length : (int) Math.min(Long.parseLong(m.group(2)) + 1, d.length);
		to = Math.max(from, to);
		ex.getResponseHeaders().set("Content-Range", from == to ? "bytes */" + d.length : "bytes " + from + "-" + (to - 1) + "/" + d.length);
		hold(ex, 206, type, Arrays.copyOfRange(d, from, to));
	}

	/** send, except that a zip stops after its first 256 bytes for as long as holdZips is set */
	private void hold(HttpExchange ex, int code, String type, byte[] d) throws IOException {
		if (!holdZips || d.length <= 256 || !type.equals("application/zip")) {
			send(ex, code, type, d);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, d.length);
		ex.getResponseBody().write(d, 0, 256);
		ex.getResponseBody().flush();
		while (holdZips) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
		ex.getResponseBody().write(d, 256, d.length - 256);
	}

	/** The book's zip: book/book.pdf (type 11), book/book.epub (12), book/book.txt (13) or book/index.html (10, MEB). */
	private byte[] zip(Book b) throws IOException {
		byte[] d = zips.get(b.id);
		if (d == null) {
			String file = b.name + "\n" + b.author + "\n\n" + b.text;
			d = b.type == 11 ? zip("book/book.pdf", pdf(b.text)) : b.type == 12 ? zip("book/book.epub", epub(b.name, b.author, "book" + b.id, b.text))
					: b.type == 13 ? zip("book/book.txt", file) : zip("book/index.html", html(b.name, "<pre>" + esc(file) + "</pre>"));
			zips.put(b.id, d);
		}
		return d;
	}

	/** Zips name/content pairs (content a String or byte[]); an entry named "mimetype" is stored, as EPUB wants. */
	static byte[] zip(Object... entries) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(out);
		for (int i = 0; i < entries.length; i += 2) {
			byte[] d = entries[i + 1] instanceof byte[] ? (byte[]) entries[i + 1] : entries[i + 1].toString().getBytes(UTF8);
			ZipEntry e = new ZipEntry((String) entries[i]);
			if (e.getName().equals("mimetype")) {
				CRC32 crc = new CRC32();
				crc.update(d);
				e.setMethod(ZipEntry.STORED);
				e.setSize(d.length);
				e.setCrc(crc.getValue());
			}
			z.putNextEntry(e);
			z.write(d);
			z.closeEntry();
		}
		z.close();
		return out.toByteArray();
	}

	static byte[] epub(String title, String author, String id, String text) throws IOException {
		String body = "";
		for (String line : text.split("\n")) body += "<p>" + esc(line) + "</p>";
		return zip("mimetype", "application/epub+zip",
				"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
						+ "<rootfiles><rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>",
				"content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
						+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + esc(title) + "</dc:title><dc:creator>" + esc(author)
						+ "</dc:creator><dc:identifier id=\"id\">" + id + "</dc:identifier><dc:language>zh</dc:language></metadata>"
						+ "<manifest><item id=\"text\" href=\"text.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
						+ "<spine><itemref idref=\"text\"/></spine></package>",
				"text.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + esc(title)
						+ "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
	}

	/** A PDF with one page per line of text, in Helvetica (characters outside ASCII print as '?'). */
	static byte[] pdf(String text) {
		String[] lines = text.split("\n");
		List<String> obj = new ArrayList<String>();
		String kids = "";
		for (int i = 0; i < lines.length; i++) kids += (4 + 2 * i) + " 0 R ";
		obj.add("<< /Type /Catalog /Pages 2 0 R >>");
		obj.add("<< /Type /Pages /Kids [" + kids + "] /Count " + lines.length + " >>");
		obj.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		for (int i = 0; i < lines.length; i++) {
			String s = "BT /F1 16 Tf 50 780 Td (" + lines[i].replaceAll("[^ -~]", "?").replaceAll("([()\\\\])", "\\\\$1") + ") Tj ET";
			obj.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
			obj.add("<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream");
		}
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<Integer>();
		for (int i = 0; i < obj.size(); i++) {
			offsets.add(sb.length());
			sb.append(i + 1).append(" 0 obj\n").append(obj.get(i)).append("\nendobj\n");
		}
		int xref = sb.length();
		sb.append("xref\n0 ").append(obj.size() + 1).append("\n0000000000 65535 f \n");
		for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
		sb.append("trailer\n<< /Size ").append(obj.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return sb.toString().getBytes(Charset.forName("ISO-8859-1"));
	}

	/** A plain picture: a colour chosen from the seed, with a lighter band below. */
	static byte[] png(int w, int h, String seed) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Color c = Color.getHSBColor((seed.hashCode() & 0xff) / 255f, 0.45f, 0.75f);
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.setColor(c.brighter());
		g.fillRect(w / 10, h * 2 / 3, w * 8 / 10, h / 6);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- records

	private String bookXml(Book b) {
		List<Comment> cs = comments(b.id);
		try {
			return elements("BOOKID", b.id, "VERID", verId(b), "BOOKNAME", b.name, "COVERURL", "/covers/" + b.id + ".png", "BOOKURL", "/books/" + b.id + ".zip",
					"DESCRIPTION", b.description, "CATEGORYID", b.category, "CATANAME", categoryName(b.category), "PUBLISHERNAME", column(b.press).name,
					"BOOKAUTHORS", b.author, "PUBLISHDT", b.date, "BOOKTYPE", b.type, "PRICE", b.price, "SIZE", String.format("%.1fK", zip(b).length / 1024.0),
					"VERSION", b.version, "PROBATIONRATE", b.probation, "COMMENTSUM", cs.size(), "COMMENTLEVEL", grade(cs), "BOOKKEYWORDS", b.keywords,
					"FREE", b.price <= 0 ? 1 : 0, "ISBUY", b.promo ? 1 : 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** A list for the 1003/1008 parsers and the 2005 maps parser at once; extra adds per-book elements by book id. */
	private String bookList(List<Book> all, Map<String, String> p, Map<String, String> extra) {
		List<Book> l = page(all, p);
		int start = Math.min(Math.max(0, num(p.get("start"), 0)), all.size());
		StringBuilder sb = new StringBuilder("<BOOKLIST>" + elements("START", start, "END", start + l.size() - 1, "BOOKSUM", all.size()) + "<BOOKS>");
		for (Book b : l) sb.append("<BOOK>" + bookXml(b) + (extra == null || extra.get(b.id) == null ? "" : extra.get(b.id)) + "</BOOK>");
		return sb.append("</BOOKS></BOOKLIST>").toString();
	}

	private String category(Category c, int parent) {
		StringBuilder sb = new StringBuilder("<CATAGORY>" + elements("CATAGORYID", c.code, "CATAGORYCODE", c.code, "CATAGORYNAME", c.name,
				"CATAGORYPARENTID", parent, "SUM", categoryBooks(c.code).size()));
		if (!c.children.isEmpty()) {
			sb.append("<CHILDLIST>");
			for (Category e : c.children) sb.append(category(e, c.code));
			sb.append("</CHILDLIST>");
		}
		return sb.append("</CATAGORY>").toString();
	}

	private String userXml(User u) {
		return "<USER>" + elements("ID", u.id, "USERNAME", u.userName, "NICKNAME", u.nickName, "PHONE", u.phone, "OFFICEID", u.officeId,
				"USERREALNAME", u.realName, "USERAMOUNT", u.amount) + "</USER>";
	}

	private String userCard(User u) {
		return "<USER>" + elements("ID", u.id, "USERNAME", u.userName, "NICKNAME", u.nickName, "EMAIL", u.email, "PHONE", u.phone,
				"DEPARTNAME", u.depart, "POSITION", u.position, "OFFICEID", u.officeId, "USERSEX", u.sex) + "</USER>";
	}

	private String signedIn(User u, String device) {
		if (device != null && !device.isEmpty()) devices.put(device, u.id);
		return userXml(u);
	}

	private String notices(List<Notice> l) {
		StringBuilder sb = new StringBuilder();
		for (Notice n : l) sb.append("<NOTICEFRONT>" + elements("ID", n.id, "TITLE", n.title, "CONTENT", n.content) + "</NOTICEFRONT>");
		return "<NOTICELIST>" + elements("START", 0, "PAGESIZE", l.size(), "COUNT", l.size()) + "<LIST>" + sb + "</LIST></NOTICELIST>";
	}

	private List<Object> orders(User u) {
		List<Object> l = new ArrayList<Object>();
		for (Purchase e : purchases) {
			Book b = book(e.book);
			if (u == null || !e.user.equals(u.id) || b == null) continue;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("bookId", b.id);
			m.put("bookName", b.name);
			m.put("coverUrl", base() + "/bookhouse/covers/" + b.id + ".png");
			m.put("purchasePrice", String.valueOf(e.price));
			m.put("createTime", e.date);
			l.add(m);
		}
		return l;
	}

	private byte[] forum(Map<String, String> p) {
		String key = p.get("keyword") == null ? "" : p.get("keyword");
		User u = byName(p.get("username"));
		boolean in = u != null && u.password.equals(p.get("password"));
		StringBuilder sb = new StringBuilder("<p>" + (in ? "欢迎，" + esc(u.nickName) : "游客，请登录后发帖") + "</p><p>搜索：" + esc(key) + "</p>");
		int n = 0;
		for (Topic t : topics) {
			if ((t.title + t.body).contains(key)) {
				sb.append("<h3>" + esc(t.title) + "</h3><p>" + esc(t.author) + "：" + esc(t.body) + "</p>");
				n++;
			}
		}
		return html("书友论坛", sb + (n == 0 ? "<p>没有找到相关帖子</p>" : ""));
	}

	private String icon(int column) {
		return base() + "/bookhouse/icons/" + column + ".png";
	}

	private String favourite(Map<String, String> p) {
		User u = user(p.get("userId"));
		if (u == null || book(p.get("bookId")) == null) return "0";
		if (u.favourites.contains(p.get("bookId"))) return "2";
		u.favourites.add(p.get("bookId"));
		return "1";
	}

	// ---------------------------------------------------------------- lookups

	private Book book(String id) {
		for (Book b : books) if (b.id.equals(id)) return b;
		return null;
	}

	private User user(String id) {
		for (User u : users) if (u.id.equals(id)) return u;
		return null;
	}

	/** By login name, or by phone number (the login screen takes either). */
	private User byName(String name) {
		for (User u : users) if (u.userName.equals(name) || (u.phone != null && u.phone.equals(name))) return u;
		return null;
	}

	/** The user linked to a device id, or the user of that name. */
	private User account(String key) {
		User u = user(devices.get(key));
		return u != null ? u : byName(key);
	}

	private Column column(int id) {
		for (Column c : columns) if (c.id == id) return c;
		return null;
	}

	private Office office(String id) {
		for (Office o : offices) if (o.id.equals(id)) return o;
		return null;
	}

	private NewsItem newsItem(String id) {
		for (News n : news) for (NewsItem i : n.items) if (i.id.equals(id)) return i;
		return null;
	}

	/** A column's own list, then the books of the press that column stands for. */
	private List<Book> columnBooks(int id) {
		List<Book> l = new ArrayList<Book>();
		if (column(id) != null) for (String b : column(id).books) l.add(book(b));
		for (Book b : books) if (b.press == id && !l.contains(b)) l.add(b);
		return l;
	}

	private List<Book> categoryBooks(int code) {
		List<Book> l = new ArrayList<Book>();
		for (Book b : books) {
			int parent = 0;
			for (Category c : categories) for (Category e : c.children) if (e.code == b.category) parent = c.code;
			if (b.category == code || parent == code) l.add(b);
		}
		return l;
	}

	private String categoryName(int code) {
		for (Category c : categories) {
			if (c.code == code) return c.name;
			for (Category e : c.children) if (e.code == code) return e.name;
		}
		return "";
	}

	private List<Book> search(String key) {
		List<Book> l = new ArrayList<Book>();
		String k = key == null ? "" : key.trim().toLowerCase();
		for (Book b : books) {
			String all = (b.name + " " + b.author + " " + b.keywords + " " + column(b.press).name + " " + categoryName(b.category)).toLowerCase();
			if (!k.isEmpty() && all.contains(k)) l.add(b);
		}
		return l;
	}

	private List<Comment> comments(String book) {
		List<Comment> l = new ArrayList<Comment>();
		for (Comment c : comments) if (c.book.equals(book)) l.add(c);
		return l;
	}

	private List<User> officeUsers(String office) {
		List<User> l = new ArrayList<User>();
		for (User u : users) if (!u.officeId.isEmpty() && u.officeId.equals(office)) l.add(u);
		return l;
	}

	/** The user's reading minutes in the book, or -1 when the user has not read it. */
	private int minutes(String user, String book) {
		int n = -1;
		for (Read r : reads) if (r.user.equals(user) && r.book.equals(book)) n = Math.max(n, 0) + r.minutes;
		return n;
	}

	private boolean owned(User u, String book) {
		for (Purchase e : purchases) if (e.user.equals(u.id) && e.book.equals(book)) return true;
		return false;
	}

	static String verId(Book b) {
		return b.id + "0" + b.version;
	}

	/** The average star level, 0-10 like the posted starLevel. */
	static double grade(List<Comment> cs) {
		double sum = 0;
		for (Comment c : cs) sum += c.stars;
		return cs.isEmpty() ? 0 : Math.round(sum * 10 / cs.size()) / 10.0;
	}

	// ---------------------------------------------------------------- HTTP helpers

	static <T> List<T> page(List<T> all, Map<String, String> p) {
		int from = Math.min(Math.max(0, num(p.get("start"), 0)), all.size());
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + Math.max(0, num(p.get("pageSize"), all.size())))));
	}

	static int num(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	private static void xml(HttpExchange ex, String body) throws IOException {
		send(ex, 200, XML, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(UTF8));
	}

	static String json(Map<String, Object> m, int code, String msg, Object data) {
		m.put("code", code);
		if (msg != null) m.put("msg", msg);
		if (data != null) m.put("data", data);
		return new Gson().toJson(m);
	}

	/** Elements from name/value pairs, values escaped; null prints as empty. */
	static String elements(Object... kv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) sb.append('<').append(kv[i]).append('>').append(esc(kv[i + 1])).append("</").append(kv[i]).append('>');
		return sb.toString();
	}

	static String esc(Object o) {
		return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>"
				+ body + "</body></html>").getBytes(UTF8);
	}

	private static String status(String root, int status) {
		return "<" + root + "><STATUS>" + status + "</STATUS></" + root + ">";
	}
}
