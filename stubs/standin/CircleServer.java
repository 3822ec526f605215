/*
 * Stand-in for the reading circle's server (CommonData.SERVER_ADDRESS = circle.server + "/readBook/"), not the real
 * backend. It keeps a small in-memory store (users, contacts, labels, posts with likes and comments, favourites,
 * areas, books, uploads), loaded fresh from /standin/circle/circle.json at each start, and answers on 127.0.0.1
 * with com.sun.net.httpserver. Requests are form POSTs (query strings are read too) and one multipart upload;
 * replies are the JSON objects the com.brilevia.read screens parse. Images are small PNGs drawn in code; a user's QR
 * code (userArea/getQrcode) is a PNG made with zxing that encodes the user's 书友号 (userRealName).
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

public class CircleServer extends LocalServer {

	public static class User {
		public String id, userName, nickName = "", userRealName = "", userIcon, userSex = "201", personSign = "";
		public String email = "", userDepartname = "", userPosition = "", userLevel = "", userLoginDev = "", areaId;
		public int readMinutes;
		public List<String> contacts = new ArrayList<String>(), readBooks = new ArrayList<String>(),
				favBooks = new ArrayList<String>();
	}

	public static class Label {
		public int id;
		public String userId, labelName;
		public List<String> friendIds = new ArrayList<String>();
	}

	/** albumType "1" all contacts, "2" only members of labelIds, "3" all but members of labelIds. */
	public static class Post {
		public String id, userId, albumTitle = "", albumContent = "", albumType = "1";
		public List<String> images = new ArrayList<String>(), labelIds = new ArrayList<String>();
		public long modifyTime;
		public List<Comment> comments = new ArrayList<Comment>();
	}

	/** commentType "0" comment, "1" like. */
	public static class Comment {
		public String id, userId, content = "", commentType = "0", toUserId;
		public long time;
	}

	public static class Favourite {
		public String storeId, userId, albumId;
	}

	/** A province has no parentId; a city names its province. */
	public static class Area {
		public String areaId, areaName, parentId;
	}

	public static class Book {
		public String id, bookName, coverUrl, bookSummary;
	}

	private static final String ROOT = "/readBook/";
	private static final Gson GSON = new GsonBuilder().serializeNulls().create();

	public List<User> users = new ArrayList<User>();
	public List<Label> labels = new ArrayList<Label>();
	public List<Post> posts = new ArrayList<Post>();
	public List<Favourite> favourites = new ArrayList<Favourite>();
	public List<Area> areas = new ArrayList<Area>();
	public List<Book> books = new ArrayList<Book>();
	public int nextId = 1000;
	/** Uploaded files by name, served at base() + "/readBook/files/" + name. */
	public transient Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private transient String upName;
	private transient byte[] upData;

	private CircleServer() {
	}

	public static CircleServer start() throws IOException {
		Reader r = new InputStreamReader(CircleServer.class.getResourceAsStream("/standin/circle/circle.json"), "UTF-8");
		final CircleServer s;
		try {
			s = new Gson().fromJson(r, CircleServer.class);
		} finally {
			r.close();
		}
		for (User u : s.users) {
			for (String c : u.contacts) {
				User o = s.find(c);
				if (o != null && o != u && !o.contacts.contains(u.id)) o.contacts.add(u.id);
			}
		}
		s.listen(null);
		return s;
	}

	synchronized void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		try {
			if (!path.startsWith(ROOT)) {
				send(ex, 404, "text/plain", ("no such path: " + path).getBytes("UTF-8"));
				return;
			}
			String p = path.substring(ROOT.length());
			if (p.startsWith("img/") && p.endsWith(".png")) {
				send(ex, 200, "image/png", png(p));
				return;
			}
			if (p.startsWith("files/")) {
				byte[] f = files.get(p.substring(6));
				String n = p.toLowerCase();
				String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg")
						? "image/jpeg" : "application/octet-stream";
				send(ex, f == null ? 404 : 200, type, f == null ? new byte[0] : f);
				return;
			}
			Map<String, String> q = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), q);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			upName = null;
			upData = null;
			if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) multipart(body, ct, q);
			else form(new String(body, "UTF-8"), q);
			Object reply = answer(p, q);
			if (reply == null) send(ex, 404, JSON, GSON.toJson(fail("no such path: " + p)).getBytes("UTF-8"));
			else send(ex, 200, JSON, GSON.toJson(reply).getBytes("UTF-8"));
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private Object answer(String p, Map<String, String> q) throws IOException {
		User me = me(q);
		String meId = me == null ? "" : me.id;
		if (p.equals("message/getPsersonInfo")) {
			String fId = q.get("fUserId");
			User u = empty(fId) ? me : find(fId);
			if (u == null) return fail("用户不存在");
			Area city = area(u.areaId), prov = city == null ? null : city.parentId == null ? city : area(city.parentId);
			String labelName = null;
			List<String> imgs = new ArrayList<String>();
			for (Label l : labels) {
				if (l.userId.equals(meId) && l.friendIds.contains(u.id))
					labelName = labelName == null ? l.labelName : labelName + "、" + l.labelName;
			}
			for (Post post : sorted()) {
				if (post.userId.equals(u.id) && visible(post, me)) for (String i : post.images) imgs.add(url(i));
			}
			return m("resCode", "0", "personSign", u.personSign,
					"provinceArea", prov == null ? null : m("areaId", prov.areaId, "areaName", prov.areaName),
					"cityArea", m("areaId", city == null || city == prov ? "" : city.areaId,
							"areaName", city == null || city == prov ? "" : city.areaName),
					"tableUserBean", m("id", u.id, "userName", u.userName, "nickName", u.nickName,
							"userRealName", u.userRealName, "userIcon", url(u.userIcon), "userSex", u.userSex,
							"labelName", labelName, "email", u.email, "userDepartname", u.userDepartname,
							"userPosition", u.userPosition, "userLevel", u.userLevel, "userLoginDev", u.userLoginDev),
					"albumImgUrl", imgs);
		} else if (p.equals("config/noImg")) {
			return m("resCode", "0", "noImg", url("img/noimg.png"));
		} else if (p.equals("message/index")) {
			List<Object> list = new ArrayList<Object>();
			if (me != null) for (String c : me.contacts) if (find(c) != null) list.add(brief(find(c)));
			return m("resCode", "0", "userBeanList", list);
		} else if (p.equals("album/getFriendGroupList") || p.equals("album/findAlbumByUserId")) {
			User owner = p.startsWith("album/find") && !empty(q.get("fUserId")) ? find(q.get("fUserId")) : me;
			List<Object> list = new ArrayList<Object>();
			if (owner == null && me != null) return m("resCode", "1", "resMessag", "用户不存在", "albumList", list);
			if (owner != null && owner != me && (me == null || !me.contacts.contains(owner.id)))
				return m("resCode", "1", "resMessag", "不是好友，无法查看相册", "albumList", list);
			for (Post post : sorted()) {
				boolean mine = owner != null && post.userId.equals(owner.id);
				if ((mine || p.startsWith("album/get") && me != null && me.contacts.contains(post.userId))
						&& visible(post, me)) list.add(postJson(post));
			}
			return m("resCode", "0", "resMessag", "", "albumList", list);
		} else if (p.equals("album/addComment")) {
			Post post = post(q.get("albumId"));
			if (me == null || post == null) return fail("动态不存在");
			String type = "1".equals(q.get("commentType")) ? "1" : "0";
			for (Comment c : post.comments) {
				if (type.equals("1") && c.commentType.equals("1") && c.userId.equals(me.id))
					return m("resCode", "0", "resMessag", "已赞", "commentId", c.id);
			}
			Comment c = new Comment();
			c.id = String.valueOf(nextId++);
			c.userId = me.id;
			c.commentType = type;
			c.content = q.get("content") == null ? "" : q.get("content");
			c.toUserId = empty(q.get("toUserId")) ? null : q.get("toUserId");
			c.time = System.currentTimeMillis();
			if (type.equals("0") && c.content.trim().length() == 0) return fail("评论内容不能为空");
			post.comments.add(c);
			return m("resCode", "0", "resMessag", "评论成功", "commentId", c.id);
		} else if (p.equals("album/deleteComment")) {
			for (Post post : posts) {
				for (Comment c : post.comments) {
					if (c.id.equals(q.get("commentId"))) {
						post.comments.remove(c);
						return ok("删除成功");
					}
				}
			}
			return fail("评论不存在");
		} else if (p.equals("album/delUserAlbum")) {
			Post post = post(q.get("albumId"));
			if (post == null || !post.userId.equals(meId)) return fail("删除失败");
			posts.remove(post);
			return ok("删除成功");
		} else if (p.equals("album/publishAlbum")) {
			if (me == null) return fail("用户不存在");
			Post post = new Post();
			post.id = String.valueOf(nextId++);
			post.userId = me.id;
			post.albumTitle = or(q.get("albumTitle"), "");
			post.albumContent = or(q.get("albumContent"), "");
			post.images = split(q.get("albumImg"));
			post.albumType = or(q.get("albumType"), "1");
			post.labelIds = split(q.get("labelIds"));
			post.modifyTime = System.currentTimeMillis();
			if (post.images.isEmpty() && post.albumContent.trim().length() == 0) return fail("内容不能为空");
			posts.add(post);
			return m("resCode", "0", "resMessag", "发布成功", "albumId", post.id);
		} else if (p.equals("storeInfo/getStoreInfo")) {
			List<Object> albums = new ArrayList<Object>(), bookList = new ArrayList<Object>();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (Favourite fav : favourites) {
				Post post = post(fav.albumId);
				if (!fav.userId.equals(meId) || post == null || find(post.userId) == null) continue;
				User u = find(post.userId);
				albums.add(m("storeId", fav.storeId, "albumId", post.id, "albumImgUrl", joined(post),
						"albumContent", post.albumContent, "modifyTime", f.format(post.modifyTime),
						"nickName", name(u), "albumTitle", post.albumTitle, "userIcon", url(u.userIcon)));
			}
			if (me != null) for (String b : me.favBooks) if (book(b) != null) bookList.add(bookJson(book(b)));
			return m("resCode", "0", "resMessag", "", "storeList", albums, "tableUserFavoriteBookList", bookList);
		} else if (p.equals("storeInfo/updateStoreInfo")) {
			if (me == null) return fail("用户不存在");
			if (!"0".equals(or(q.get("storeType"), "0"))) {
				Book b = book(q.get("storeUrl"));
				if (b == null) return fail("书籍不存在");
				if (!me.favBooks.contains(b.id)) me.favBooks.add(b.id);
				return ok("收藏成功");
			}
			if (post(q.get("albumId")) == null) return fail("动态不存在");
			for (Favourite fav : favourites) {
				if (fav.userId.equals(me.id) && fav.albumId.equals(q.get("albumId"))) return ok("已收藏");
			}
			Favourite fav = new Favourite();
			fav.storeId = String.valueOf(nextId++);
			fav.userId = me.id;
			fav.albumId = q.get("albumId");
			favourites.add(fav);
			return ok("收藏成功");
		} else if (p.equals("storeInfo/deleteStoreInfo")) {
			for (Favourite fav : favourites) {
				if (fav.userId.equals(meId) && fav.storeId.equals(q.get("storeId"))) {
					favourites.remove(fav);
					return ok("删除成功");
				}
			}
			return fail("收藏不存在");
		} else if (p.equals("tag/index") || p.equals("tag/getLableAndUserList")) {
			List<Object> list = new ArrayList<Object>();
			for (Label l : labels) {
				if (!l.userId.equals(meId)) continue;
				if (p.equals("tag/index")) {
					list.add(m("id", l.id, "labelName", l.labelName, "friendNum", String.valueOf(l.friendIds.size())));
					continue;
				}
				List<Object> members = new ArrayList<Object>();
				for (String f : l.friendIds) if (find(f) != null) members.add(m("id", f, "nickName", name(find(f))));
				list.add(m("id", String.valueOf(l.id), "labelName", l.labelName, "userInfoList", members));
			}
			return p.equals("tag/index") ? m("resCode", "0", "labelManagerList", list)
					: m("resCode", "0", "lableList", list);
		} else if (p.equals("tag/getFriends")) {
			List<Object> list = new ArrayList<Object>();
			Label l = label(q.get("labelId"));
			if (l != null) for (String f : l.friendIds) if (find(f) != null) list.add(brief(find(f)));
			return m("resCode", "0", "tableUserList", list);
		} else if (p.equals("tag/addTag") || p.equals("tag/updateTag")) {
			boolean add = p.equals("tag/addTag");
			Label l = add ? new Label() : label(q.get("labelId"));
			String name = or(q.get("labelName"), "").trim();
			if (me == null || l == null || !add && !l.userId.equals(me.id)) return m("message", add ? "用户不存在" : "标签不存在");
			if (name.length() == 0) return m("message", "标签名不能为空");
			for (Label o : labels) {
				if (o != l && o.userId.equals(me.id) && o.labelName.equals(name)) return m("message", "标签名已存在");
			}
			l.labelName = name;
			l.friendIds = new ArrayList<String>();
			for (String f : split(q.get("friendIds"))) if (find(f) != null && !l.friendIds.contains(f)) l.friendIds.add(f);
			if (!add) return m("message", "修改成功");
			l.id = nextId++;
			l.userId = me.id;
			labels.add(l);
			return m("message", "添加成功", "labelId", l.id);
		} else if (p.equals("tag/deleteTag")) {
			Label l = label(q.get("labelId"));
			if (l == null) return m("message", "标签不存在");
			labels.remove(l);
			return m("message", "删除成功");
		} else if (p.equals("chat/getToken")) {
			return me == null ? fail("用户不存在") : m("resCode", "0", "token", me.id + ":standin");
		} else if (p.equals("userArea/index") || p.equals("userArea/getChildCity")) {
			List<Object> list = new ArrayList<Object>();
			String parent = p.endsWith("index") ? null : or(q.get("areaId"), "");
			for (Area a : areas) {
				if (parent == null ? a.parentId == null : parent.equals(a.parentId))
					list.add(m("areaId", a.areaId, "areaName", a.areaName));
			}
			return m("resCode", "0", "readUserAreaBeanList", list);
		} else if (p.equals("userArea/getQrcode")) {
			if (me == null) return fail("用户不存在");
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			try {
				MatrixToImageWriter.writeToStream(
						new QRCodeWriter().encode(me.userRealName, BarcodeFormat.QR_CODE, 300, 300), "PNG", png);
			} catch (WriterException e) {
				return fail("二维码生成失败");
			}
			String n = "qr_" + me.id + ".png";
			files.put(n, png.toByteArray());
			return m("resCode", "0", "resMessag", "", "qrcodeUrl", base() + ROOT + "files/" + n);
		} else if (p.equals("userArea/addAddress")) {
			if (me == null) return fail("用户不存在");
			if (!q.containsKey("areaId") && !q.containsKey("personSign")) return fail("没有要修改的内容");
			if (q.containsKey("areaId")) {
				if (area(q.get("areaId")) == null) return fail("地区不存在");
				me.areaId = q.get("areaId");
			}
			if (q.containsKey("personSign")) me.personSign = q.get("personSign");
			return ok("修改成功");
		} else if (p.equals("percentCenter/updatePercentCenterInfo")) {
			if (me == null) return fail("用户不存在");
			String icon = q.get("userIcon");
			if (!empty(icon) && !icon.equals("null")) me.userIcon = icon;
			me.email = or(q.get("email"), me.email);
			me.userSex = or(q.get("userSex"), me.userSex);
			me.userDepartname = or(q.get("userDepartName"), me.userDepartname);
			me.userPosition = or(q.get("userPosition"), me.userPosition);
			me.userLevel = or(q.get("userLevel"), me.userLevel);
			me.userLoginDev = or(q.get("userLoginDev"), me.userLoginDev);
			me.nickName = or(q.get("nickName"), me.nickName);
			me.userName = or(q.get("userName"), me.userName);
			return ok("修改成功");
		} else if (p.equals("bookCenter/getReadBook")) {
			List<Object> list = new ArrayList<Object>();
			if (me != null) for (String b : me.readBooks) if (book(b) != null) list.add(bookJson(book(b)));
			return m("resCode", "0", "bookList", list);
		} else if (p.equals("bookCenter/getLeadReaders")) {
			List<User> ranked = new ArrayList<User>(users);
			Collections.sort(ranked, new Comparator<User>() {
				@Override
				public int compare(User a, User b) {
					return b.readMinutes - a.readMinutes;
				}
			});
			List<Object> list = new ArrayList<Object>();
			for (User u : ranked) {
				if (u.readMinutes > 0) list.add(m("userId", u.id, "nickName", name(u), "readTime", u.readMinutes + "分钟"));
			}
			return m("resCode", "0", "leadReadersList", list);
		} else if (p.equals("upload/uploadFile")) {
			if (upData == null) return fail("没有收到文件");
			String n = (nextId++) + "_" + (upName == null ? "file" : upName.replaceAll("[^A-Za-z0-9._-]", "_"));
			files.put(n, upData);
			return m("resCode", "0", "resMessag", "上传成功", "fileUrl", base() + ROOT + "files/" + n);
		}
		return null;
	}

	// ---- store helpers

	/** The caller's own record; an id the store has not seen yet gets a fresh profile (a new sign-in). */
	private User me(Map<String, String> q) {
		String id = q.get("userId");
		if (empty(id)) return null;
		User u = find(id);
		if (u == null) {
			u = new User();
			u.id = id;
			u.userName = "书友" + id;
			u.userRealName = "SY" + id;
			users.add(u);
		}
		return u;
	}

	private User find(String id) {
		for (User u : users) if (u.id.equals(id)) return u;
		return null;
	}

	private Post post(String id) {
		for (Post p : posts) if (p.id.equals(id)) return p;
		return null;
	}

	private Label label(String id) {
		for (Label l : labels) if (String.valueOf(l.id).equals(id)) return l;
		return null;
	}

	private Area area(String id) {
		for (Area a : areas) if (a.areaId.equals(id)) return a;
		return null;
	}

	private Book book(String id) {
		for (Book b : books) if (b.id.equals(id)) return b;
		return null;
	}

	/** Whether viewer v may see the post: its owner, or a contact allowed by the post's albumType. */
	private boolean visible(Post p, User v) {
		if (v != null && p.userId.equals(v.id)) return true;
		if (v == null || !v.contacts.contains(p.userId)) return false;
		boolean in = false;
		for (String id : p.labelIds) {
			Label l = label(id);
			if (l != null && l.userId.equals(p.userId) && l.friendIds.contains(v.id)) in = true;
		}
		return "2".equals(p.albumType) ? in : "3".equals(p.albumType) ? !in : true;
	}

	private List<Post> sorted() {
		List<Post> list = new ArrayList<Post>(posts);
		Collections.sort(list, new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				return Long.valueOf(b.modifyTime).compareTo(a.modifyTime);
			}
		});
		return list;
	}

	private Map<String, Object> postJson(Post p) {
		User u = find(p.userId);
		List<Object> comments = new ArrayList<Object>();
		for (Comment c : p.comments) {
			User a = find(c.userId), to = c.toUserId == null ? null : find(c.toUserId);
			if (a == null) continue;
			comments.add(m("id", c.id, "albumId", p.id, "userId", a.id, "nickName", name(a), "userName", a.userName,
					"userIcon", url(a.userIcon), "commentType", c.commentType, "content", c.content,
					"toUserId", to == null ? "" : to.id, "toNickName", to == null ? "" : name(to), "commentTime", c.time));
		}
		return m("id", p.id, "userId", p.userId, "userIcon", u == null ? null : url(u.userIcon),
				"nickName", u == null ? "" : u.nickName, "userName", u == null ? "" : u.userName,
				"albumTitle", p.albumTitle, "albumContent", p.albumContent, "albumImgUrl", joined(p),
				"modifyTime", p.modifyTime, "albumType", p.albumType, "commentList", comments);
	}

	private String joined(Post p) {
		StringBuilder b = new StringBuilder();
		for (String i : p.images) b.append(b.length() == 0 ? "" : ";").append(url(i));
		return b.toString();
	}

	private Map<String, Object> brief(User u) {
		return m("id", u.id, "userName", u.userName, "nickName", u.nickName, "userIcon", url(u.userIcon));
	}

	private static Map<String, Object> bookJson(Book b) {
		return m("id", b.id, "coverUrl", b.coverUrl, "bookName", b.bookName, "bookSummary", b.bookSummary);
	}

	private static String name(User u) {
		return empty(u.nickName) ? u.userName : u.nickName;
	}

	/** A stored image is either an absolute URL (uploads) or a path under this server (img/...). */
	private String url(String v) {
		return empty(v) ? null : v.startsWith("http") ? v : base() + ROOT + v;
	}

	// ---- plain helpers

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	private static Map<String, Object> ok(String message) {
		return m("resCode", "0", "resMessag", message);
	}

	private static Map<String, Object> fail(String message) {
		return m("resCode", "1", "resMessag", message);
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static String or(String s, String def) {
		return s == null ? def : s;
	}

	private static List<String> split(String s) {
		List<String> list = new ArrayList<String>();
		if (s != null) for (String x : s.split(";")) if (x.trim().length() > 0) list.add(x.trim());
		return list;
	}

	/** Fields go to q; the (last) file part to upName/upData. */
	private void multipart(byte[] body, String contentType, Map<String, String> q) throws IOException {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!b.find()) return;
		for (String part : new String(body, "ISO-8859-1").split(Pattern.quote("--" + b.group(1)))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			String name = attr(head, "name"), file = attr(head, "filename");
			if (file != null) {
				upName = file;
				upData = data.getBytes("ISO-8859-1");
			} else if (name != null) {
				q.put(name, new String(data.getBytes("ISO-8859-1"), "UTF-8"));
			}
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	/** A 96x96 PNG: a disc on a background whose colour comes from the name (grey for the default image). */
	static byte[] png(String key) throws IOException {
		int n = 96, h = key.hashCode();
		int bg = key.contains("noimg") ? 0xB0B0B0
				: (64 + (h & 0x7F)) << 16 | (64 + (h >> 8 & 0x7F)) << 8 | (64 + (h >> 16 & 0x7F));
		int fg = ((bg >> 16) + 255) / 2 << 16 | ((bg >> 8 & 255) + 255) / 2 << 8 | ((bg & 255) + 255) / 2;
		BufferedImage img = new BufferedImage(n, n, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < n; y++) {
			for (int x = 0; x < n; x++) {
				int dx = x - n / 2, dy = y - n / 2;
				img.setRGB(x, y, dx * dx + dy * dy < n * n / 9 ? fg : bg);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
