// Stand-in for the app's server and the sign-in services: the state in memory, the start data
// (data.xml) and the 52 service.svc calls, each answered from that state.
package backend;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

final class Store {
	static final class User {
		int uid;
		String guid, first, last, email, password, sex, mobile, birthday, photo, fbId, answer, status = "";
		final List<String[]> teams = new ArrayList<>();              // name, category1, category2
		final Map<String, String[]> links = new LinkedHashMap<>();   // provider -> link id, token
		final Map<String, String[]> posts = new LinkedHashMap<>();   // source -> checkins, badges, chat, mascot, friends
		final List<Map<String, String>> earned = new ArrayList<>();  // badges and sites, in the order won
		final Set<User> friends = new LinkedHashSet<>();
		String name() { return first + " " + last; }
	}
	record Checkin(User user, Map<String, String> place, LocalDateTime time, boolean official, int points) {}
	record Entry(User user, String text, LocalDateTime time) {}
	static final class Note {
		final User user; final String what; final LocalDateTime time = now(); boolean read;
		Note(User user, String what) { this.user = user; this.what = what; }
	}

	static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	final Map<String, List<Map<String, String>>> data = new HashMap<>();   // start data: element name -> attribute maps
	final Map<String, byte[]> files = new HashMap<>();                     // served path -> image bytes
	final List<User> users = new ArrayList<>();
	final List<User[]> requests = new ArrayList<>();                       // pending friend requests: from, to
	final List<Checkin> checkins = new ArrayList<>();
	final List<Entry> wall = new ArrayList<>();
	final List<Note> notes = new ArrayList<>();
	final List<String[]> photos = new ArrayList<>();                       // location id, image path
	final Map<String, Map<String, String>> fbTokens = new HashMap<>();     // Facebook token -> stand-in account
	final Map<String, Function<String[], String>> calls = new HashMap<>();
	int nextId = 1;

	Store(InputStream in) throws Exception {
		NodeList n = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement().getChildNodes();
		for (int i = 0; i < n.getLength(); i++) {
			if (!(n.item(i) instanceof Element e)) continue;
			Map<String, String> m = new LinkedHashMap<>();
			NamedNodeMap at = e.getAttributes();
			for (int j = 0; j < at.getLength(); j++) m.put(at.item(j).getNodeName(), at.item(j).getNodeValue());
			data.computeIfAbsent(e.getTagName(), k -> new ArrayList<>()).add(m);
			String img = m.get("image");
			if (img != null) files.put(img.substring(1), BackendServer.png("site".equals(m.get("kind")) ? 0x2E8B57
					: e.getTagName().equals("badge") ? 0xDAA520 : e.getTagName().equals("place") ? 0xD2691E : 0x808080));
		}
		defineCalls();
	}

	List<Map<String, String>> all(String tag) { return data.getOrDefault(tag, List.of()); }
	String rule(String key) { return all("rules").get(0).get(key); }
	static LocalDateTime now() { return LocalDateTime.now().withNano(0); }
	static String ts(LocalDateTime t) { return t.format(TS); }
	static String norm(String email) { return email.replace('~', '@').toLowerCase(); }
	static String join(String[] a, int from, int to) { return String.join("/", Arrays.asList(a).subList(from, Math.max(from, to))); }

	// ---- XML replies: a DocumentElement holding the rows (null rows are left out)
	static String x(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	static String row(String tag, Object... kv) {
		StringBuilder b = new StringBuilder("<" + tag + ">");
		for (int i = 0; i < kv.length; i += 2) b.append('<').append(kv[i]).append('>').append(x(kv[i + 1])).append("</").append(kv[i]).append('>');
		return b.append("</").append(tag).append('>').toString();
	}
	static String de(Collection<String> rows) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><DocumentElement>");
		for (String r : rows) if (r != null) b.append(r);
		return b.append("</DocumentElement>").toString();
	}
	static String de(String... rows) { return de(Arrays.asList(rows)); }
	static String count(Object n) { return de(row("CountNots", "CountNots1", n)); }
	static String person(String tag, User u, Object... more) {
		List<Object> kv = new ArrayList<>(Arrays.asList("UserFirstName", u.first, "UserLastName", u.last, "ImageURL", u.photo, "USERGUID", u.guid, "UserID", u.uid));
		kv.addAll(Arrays.asList(more));
		return row(tag, kv.toArray());
	}

	// ---- lookups
	User user(String guid) {
		for (User u : users) if (u.guid.equals(guid)) return u;
		return null;
	}
	User user(String guid, String uid) {   // the two ids of one user: either one will do
		User u = user(guid);
		if (u != null) return u;
		for (User v : users) if (String.valueOf(v.uid).equals(uid)) return v;
		return null;
	}
	User byEmail(String email) {
		for (User u : users) if (norm(u.email).equals(norm(email))) return u;
		return null;
	}
	User byFb(String fbId) {
		for (User u : users) if (fbId.equals(u.fbId)) return u;
		return null;
	}
	Map<String, String> find(String tag, String key, String value) {
		for (Map<String, String> m : all(tag)) if (value.equals(m.get(key))) return m;
		return null;
	}
	List<Checkin> of(Predicate<Checkin> p) {
		List<Checkin> l = new ArrayList<>();
		for (Checkin c : checkins) if (p.test(c)) l.add(c);
		return l;
	}
	/** The latest check-in of each user among the given ones, newest first. */
	static List<Checkin> latest(List<Checkin> l) {
		Map<User, Checkin> m = new LinkedHashMap<>();
		for (Checkin c : l) m.put(c.user, c);
		List<Checkin> r = new ArrayList<>(m.values());
		r.sort(Comparator.comparing(Checkin::time).reversed());
		return r;
	}
	void note(User u, String what) { notes.add(new Note(u, what)); }
	void link(User u, String fbId) {
		for (User v : users) if (fbId.equals(v.fbId)) v.fbId = null;
		u.fbId = fbId;
	}

	// ---- places
	static double feet(Map<String, String> p, double lat, double lon) {
		double dl = Math.toRadians(Double.parseDouble(p.get("lat")) - lat), dn = Math.toRadians(Double.parseDouble(p.get("long")) - lon);
		double h = Math.pow(Math.sin(dl / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(Double.parseDouble(p.get("lat")))) * Math.pow(Math.sin(dn / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h)) * 3.28084;
	}
	static double num(String s) {
		try { return Double.parseDouble(s); } catch (NumberFormatException e) { return 0; }
	}
	String places(String[] a, Predicate<Map<String, String>> keep) {
		double lat = num(a[1]), lon = num(a[2]);
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> p : all("place")) if (keep.test(p)) l.add(p);
		l.sort(Comparator.comparingDouble(p -> feet(p, lat, lon)));
		List<String> rows = new ArrayList<>();
		LocalDateTime since = now().minusHours(Long.parseLong(rule("herehours")));
		for (Map<String, String> p : l) {
			long here = latest(checkins).stream().filter(c -> c.place == p && !c.time.isBefore(since)).count();
			long fans = of(c -> c.place == p).stream().map(Checkin::user).distinct().count();
			rows.add(row("TempLocationTable2", "id", p.get("id"), "LocationName", p.get("name"), "lat", p.get("lat"), "long", p.get("long"),
					"address", p.get("address"), "crosstreet", p.get("crosstreet"), "city", p.get("city"), "state", p.get("state"),
					"phone", p.get("phone"), "distance", Math.round(feet(p, lat, lon)), "herenow", here, "FanCount", fans,
					"Expr1", p.get("featured"), "Special", p.get("special")));
		}
		return de(rows);
	}

	// ---- check-in: stores it, awards points, badges and sites, notifies friends, answers the card
	String checkin(User u, Map<String, String> p, String status, boolean official) {
		if (u == null || p == null) return de();
		checkins.add(new Checkin(u, p, now(), official, Integer.parseInt(official ? p.get("points") : rule("standardpoints"))));
		if (status != null && !status.isEmpty()) post(u, status);
		for (User f : u.friends) note(f, u.name() + " checked in at " + p.get("name"));
		List<Checkin> mine = of(c -> c.user == u);
		List<Map<String, String>> won = new ArrayList<>();
		for (Map<String, String> b : all("badge")) {
			String r = b.get("rule");
			long have = r.equals("checkins") ? mine.size() : r.equals("official") ? mine.stream().filter(Checkin::official).count()
					: r.equals("places") ? mine.stream().map(Checkin::place).distinct().count()
					: mine.stream().filter(c -> c.place.get("id").equals(b.get("place"))).count();
			if (!u.earned.contains(b) && have >= Long.parseLong(b.getOrDefault("count", "1"))) {
				u.earned.add(b);
				won.add(b);
				note(u, "You unlocked the " + b.get("kind") + " " + b.get("name"));
			}
		}
		Map<String, String> badge = null, site = find("badge", "place", p.get("id"));
		for (Map<String, String> b : u.earned) if (b.get("kind").equals("badge")) badge = b;
		for (Map<String, String> b : u.earned) if (site == null && b.get("kind").equals("site")) site = b;
		Map<User, Integer> n = new HashMap<>();
		User holder = null;
		for (Checkin c : of(c -> c.place == p)) {
			n.merge(c.user, 1, Integer::sum);
			if (holder == null || n.get(c.user) > n.get(holder)) holder = c.user;
		}
		List<Object> kv = new ArrayList<>(Arrays.asList("CheckinCount", mine.size(), "Mascot", p.get("mascot"), "MascotFirstname", holder.first,
				"Mascotimage", p.get("image"), "Mascotlastnname", holder.last, "MascotUserimage", holder.photo));
		if (badge != null) kv.addAll(Arrays.asList("badge", badge.get("name"), "badgeimage", badge.get("image"), "badgetext", (won.contains(badge) ? "Unlocked: " : "") + badge.get("description")));
		if (site != null) kv.addAll(Arrays.asList("site", site.get("name"), "siteimage", site.get("image"), "sitetext", (won.contains(site) ? "Unlocked: " : "") + site.get("description")));
		if (official) kv.addAll(Arrays.asList("SpecialTitle", p.get("offertitle"), "SpecialText", p.get("offertext"), "points", p.get("points"), "pointsxmldesc", p.get("pointsdesc")));
		return de(row("Checkin", kv.toArray()));
	}
	void post(User u, String text) {
		u.status = text;
		wall.add(new Entry(u, text, now()));
	}
	String top5(String[] a, boolean official) {
		Map<String, String> p = find("place", "id", a[1]);
		Map<User, Integer> n = new LinkedHashMap<>();
		for (Checkin c : of(c -> c.place == p && c.official == official)) n.merge(c.user, 1, Integer::sum);
		List<User> l = new ArrayList<>(n.keySet());
		l.sort(Comparator.comparing(n::get).reversed());
		List<String> rows = new ArrayList<>();
		for (User u : l.subList(0, Math.min(5, l.size()))) rows.add(person("CheckIns", u, "CheckinCount", n.get(u)));
		return de(rows);
	}
	String team(String tag, String[] t) { return row(tag, "Nameit", t[0], "NameCategorydown2", t[1], "NameCategorydown", t[2]); }
	String teams(String tag, User u) {
		List<String> rows = new ArrayList<>();
		if (u != null) for (String[] t : u.teams) rows.add(team(tag, t));
		return de(rows);
	}
	String users(String tag, Collection<User> l) {
		List<String> rows = new ArrayList<>();
		for (User u : l) rows.add(person(tag, u));
		return de(rows);
	}
	String friendReply(String[] a, boolean confirm) {
		User me = user(a[0]);
		for (User[] r : requests) if (r[1] == me && String.valueOf(r[0].uid).equals(a[1])) {
			requests.remove(r);
			if (confirm) {
				me.friends.add(r[0]);
				r[0].friends.add(me);
				note(r[0], me.name() + " confirmed your friend request");
			}
			return de(row("friends", "friends1", confirm ? "Confirmed" : "Ignored"));
		}
		return de();
	}
	String link(String tag, User u, String provider) {
		String[] l = u.links.get(provider);
		return row(tag, "id", l[0], "openid", provider, "EmailAddress", " ");
	}
	String posts(User u, String source) {
		String[] s = u.posts.get(source);
		return row("SocialUserPosts", "id", u.uid + source, "userid", u.uid, "Postcheckins", s[0], "Postbadges", s[1], "Postchat", s[2],
				"PostMascot", s[3], "PostFriends", s[4], "source", source);
	}
	String socialId(User u) {
		return u == null || u.fbId == null ? de() : de(row("UserSocialID", "id", u.uid, "USERGUID", u.guid, "UserID", u.uid, "SocialID", u.fbId));
	}

	// ---- uploads (iphone/*.aspx); false = refused
	boolean savePlacePhoto(Map<String, String> f, byte[] jpeg) {
		User u = user(f.get("guid"));
		if (u == null || jpeg == null || find("place", "id", String.valueOf(f.get("locationid"))) == null) return false;
		String path = "/PlacePhotos/" + nextId++ + ".jpg";
		files.put(path, jpeg);
		photos.add(new String[] { f.get("locationid"), "~" + path });
		return true;
	}
	boolean saveUserPhoto(Map<String, String> f, byte[] jpeg) {
		User u = user(f.get("guid"));
		if (u == null || jpeg == null) return false;
		String path = "/UserImages/" + u.uid + "_" + nextId++ + ".jpg";
		files.put(path, jpeg);
		u.photo = "~" + path;
		return true;
	}

	// ---- the service.svc calls by name; a = the percent-decoded path segments after "v1"
	String call(String rest) {
		String[] s = rest.split("/", -1);
		Function<String[], String> f = calls.get(s[0]);
		if (f == null || s.length < 2 || !s[1].equals("v1")) return null;
		String[] a = new String[s.length - 2];
		for (int i = 0; i < a.length; i++) a[i] = BackendServer.decode(s[i + 2]);
		return f.apply(a);
	}

	void defineCalls() {
		Map<String, Function<String[], String>> c = calls;
		// accounts
		c.put("GetGUIDandUseridByEmailPassword", a -> {
			User u = byEmail(a[a.length - 1]);
			return de(u != null && u.password.equals(join(a, 0, a.length - 1)) ? row("UserTable1", "USERGUID", u.guid, "UserID", u.uid) : null);
		});
		c.put("UsersGuiduseridonFbid", a -> {
			User u = byFb(a[0]);
			Map<String, String> acct = find("facebook", "id", a[0]);
			if (u == null && acct != null) u = byEmail(acct.get("email"));
			return de(u == null ? null : row("UserSocialID", "id", u.uid, "USERGUID", u.guid, "UserID", u.uid, "SocialID", a[0]));
		});
		c.put("adduserv2", a -> {
			if (byEmail(a[2]) != null) return de();
			User u = new User();
			u.uid = users.size() + 1;
			u.guid = UUID.randomUUID().toString();
			u.first = a[0]; u.last = a[1]; u.email = a[2]; u.password = a[3]; u.sex = a[4]; u.mobile = a[5]; u.birthday = a[6];
			u.photo = all("photo").get(0).get("image");
			for (Map<String, String> d : all("social"))
				u.posts.put(d.get("source"), new String[] { d.get("checkins"), d.get("badges"), d.get("chat"), d.get("mascot"), d.get("friends") });
			users.add(u);
			return de(row("In", "guid", u.guid, "uid", u.uid));
		});
		c.put("UpdateFBIDonEmail", a -> {
			User u = byEmail(a[1]);
			if (u != null) link(u, a[0]);
			return de(row("Updated", "Updated1", u != null ? 1 : 0));
		});
		// teams and graduation
		c.put("GraduationQuestion", a -> {
			User u = user(a[0]);
			Map<String, String> q = find("question", "id", a[1]);
			int year = now().getYear(), y = (int) num(a[2]);
			if (u == null || q == null || !(a[2].equals(q.get("fans")) || String.valueOf(y).equals(a[2]) && y <= year && y > year - Integer.parseInt(q.get("years"))))
				return de();
			u.answer = a[2];
			return de(row("QuestionAnswerTbl", "id", u.uid, "QuestionId", q.get("id"), "AppID", q.get("app"), "QuestionAnswer", u.answer, "UserID", u.uid));
		});
		c.put("SetUsersSportTeamonDivision", a -> {
			User u = user(a[0]);
			Map<String, String> t = null;
			for (Map<String, String> m : all("team")) if (m.get("name").equals(a[3]) && m.get("category1").equals(a[1])) t = m;
			if (u == null || t == null) return de();
			if (u.teams.stream().noneMatch(s -> s[0].equals(a[3]) && s[1].equals(a[1])))
				u.teams.add(new String[] { t.get("name"), t.get("category1"), t.get("category2") });
			return count(u.teams.size());
		});
		c.put("deleteUsersSport", a -> {
			User u = user(a[0]);
			if (u != null) for (String[] t : u.teams) if (t[0].equals(a[1]) && t[1].equals(a[2])) {
				u.teams.remove(t);
				return de(team("UserCategoryDetails", t));
			}
			return de();
		});
		c.put("GetUsersSports", a -> teams("UserCategoryDetails", user(a[0])));
		c.put("GetusersFansofUserid", a -> teams("CategoryDetail", user(a[0], a[1])));
		c.put("SelectAllSports", a -> {
			List<String> rows = new ArrayList<>();
			for (Map<String, String> t : all("team")) rows.add(team("CategoryDetail", new String[] { t.get("name"), t.get("category1"), t.get("category2") }));
			return de(rows);
		});
		// places and check-in
		c.put("GetLocationsWithSpecials", a -> places(a, p -> true));
		c.put("GetLocationsKeywordsWithSpeicals", a -> {
			String k = join(a, 3, a.length).toLowerCase();
			return places(a, p -> (p.get("name") + " " + p.get("address")).toLowerCase().contains(k));
		});
		c.put("GetLocationsFeatured", a -> places(a, p -> p.get("featured").equals("1")));
		c.put("PlaceinfoonIDverified", a -> {
			Map<String, String> p = find("place", "id", a[1]);
			return de(p == null ? null : row("LocationTable", "id", p.get("id"), "LocationName", p.get("name"), "Active", p.get("special")));
		});
		c.put("OfficialCheckinInfo", a -> {
			Map<String, String> p = find("place", "id", a[1]);
			return de(p == null || p.get("offertitle") == null ? null : row("PlaceSpecialTable", "TitleSpecial", p.get("offertitle"),
					"SpecialText", p.get("offertext"), "SpecialRestrictions", p.get("restrictions"), "LocationName", p.get("name")));
		});
		c.put("checkin", a -> checkin(user(a[0]), find("place", "id", a[1]), null, false));
		c.put("checkinWithStatus", a -> checkin(user(a[0]), find("place", "id", a[1]), join(a, 4, a.length), false));
		c.put("officialcheckin", a -> checkin(user(a[0]), find("place", "code", join(a, 3, a.length)), null, true));
		c.put("GetUsersAtLocation", a -> {
			List<String> rows = new ArrayList<>();
			for (Checkin k : latest(of(k -> k.place.get("id").equals(a[1])))) rows.add(person("UsersLocationSelect", k.user, "timeStamp", ts(k.time)));
			return de(rows);
		});
		c.put("TeamsAtLocation", a -> {
			Map<String, String[]> t = new LinkedHashMap<>();
			Map<String, Integer> n = new HashMap<>();
			for (Checkin k : of(k -> k.place.get("id").equals(a[1]))) for (String[] s : k.user.teams) {
				t.put(s[0] + "|" + s[1], s);
				n.merge(s[0] + "|" + s[1], 1, Integer::sum);
			}
			List<String> keys = new ArrayList<>(t.keySet()), rows = new ArrayList<>();
			keys.sort(Comparator.comparing(n::get).reversed());
			for (String k : keys) rows.add(row("CheckIns", "Nameit", t.get(k)[0], "NameCategorydown2", t.get(k)[1], "NameCategorydown", t.get(k)[2], "CheckinCount", n.get(k)));
			return de(rows);
		});
		c.put("top5Official", a -> top5(a, true));
		c.put("top5standleaders", a -> top5(a, false));
		// friends
		c.put("PendingFriendsCount", a -> {
			User u = user(a[0]);
			return u == null ? de() : count(requests.stream().filter(r -> r[1] == u).count());
		});
		c.put("GetFriendsLocations", a -> {
			User u = user(a[0]);
			List<String> rows = new ArrayList<>();
			if (u != null) for (Checkin k : latest(of(k -> u.friends.contains(k.user)))) {
				Map<String, String> p = k.place;
				rows.add(person("UT", k.user, "timeStamp", ts(k.time), "LocationName", p.get("name"), "address", p.get("address"),
						"LocationID", p.get("id"), "lat", p.get("lat"), "long", p.get("long")));
			}
			return de(rows);
		});
		c.put("SelectUsersThatWantToBeMyFriend", a -> {
			List<String> rows = new ArrayList<>();
			for (User[] r : requests) if (r[1] == user(a[0])) rows.add(person("Friends", r[0], "UserIDFrom", r[0].uid));
			return de(rows);
		});
		c.put("FriendConfirmUserId", a -> friendReply(a, true));
		c.put("FriendIgnoreUserId", a -> friendReply(a, false));
		c.put("GetFriendsListwithAuthuserid", a -> {
			User u = user(a[0], a[1]);
			return users("UT", u == null ? List.of() : u.friends);
		});
		c.put("SearchUsersWithGuid", a -> {
			String k = join(a, 1, a.length).toLowerCase();
			List<User> l = new ArrayList<>();
			for (User u : users)
				if (!u.guid.equals(a[0]) && (u.name() + " " + norm(u.email)).toLowerCase().contains(k)) l.add(u);
			return users("friendresult", l);
		});
		c.put("AreWeFriendsUserId", a -> {
			User me = user(a[0]), o = user(null, a[1]);
			if (me == null || o == null) return de();
			String st = me == o || me.friends.contains(o) ? "2"
					: requests.stream().anyMatch(r -> r[0] == me && r[1] == o || r[0] == o && r[1] == me) ? "1" : null;
			return de(st == null ? null : row("Friends", "FriendStatus", st, "UserID", o.uid));
		});
		c.put("sendFriendRequestuserid", a -> {
			User me = user(a[0]), o = user(null, a[1]);
			if (me == null || o == null) return de();
			String msg = me == o ? "You can not send a friend request to yourself" : me.friends.contains(o) ? "You are already friends"
					: requests.stream().anyMatch(r -> r[0] == me && r[1] == o || r[0] == o && r[1] == me) ? "Friend request already pending" : null;
			if (msg == null) {
				requests.add(new User[] { me, o });
				note(o, me.name() + " sent you a friend request");
				msg = "Friend request sent";
			}
			return de(row("friend", "friends", msg));
		});
		c.put("FacebookFriends", a -> {
			User u = user(a[0]);
			Map<String, String> acct = u == null || u.fbId == null ? null : find("facebook", "id", u.fbId);
			List<String> rows = new ArrayList<>();
			if (acct != null) for (String id : acct.get("friends").split(" ")) {
				User f = byFb(id);
				if (f != null) rows.add(row("UserTempFriendTable", "userid", f.uid, "FriendFname", f.first, "FriendLName", f.last, "FriendPhoto", f.photo, "FacebookID", id));
			}
			return de(rows);
		});
		// profile, badges, notifications
		c.put("GetProfileimageusernameandlastnameuid", a -> {
			User u = user(a[0], a[1]);
			return de(u == null ? null : row("Image", "ImageURL", u.photo, "UserFirstName", u.first, "UserLastName", u.last));
		});
		c.put("Basicinfo", a -> {
			User u = user(a[0], a[1]);
			return de(u == null ? null : row("userBasicinfo", "UserFirstName", u.first, "UserLastName", u.last, "UserEmailAddress", u.email.replace('~', '@'),
					"UIBirthDay", u.birthday, "UISex", u.sex, "UICity", "", "UICountry", "", "UIRegion", "", "UIZip", ""));
		});
		c.put("UserPoints", a -> {
			User u = user(a[0], a[1]);
			return u == null ? de() : count(of(k -> k.user == u).stream().mapToInt(Checkin::points).sum());
		});
		c.put("UserCheckinCount", a -> {
			User u = user(a[0], a[1]);
			return u == null ? de() : count(of(k -> k.user == u).size());
		});
		c.put("UserCurrentStatus", a -> {
			User u = user(a[0], a[1]);
			return u == null ? de() : count(u.status);
		});
		c.put("Poststatus", a -> {
			User u = user(a[0]);
			String text = join(a, 1, a.length - 1);
			if (u != null && !text.isEmpty()) post(u, text);
			return de(row("string", "string", u == null ? "User not found" : text.isEmpty() ? "Status is empty" : "Status updated"));
		});
		c.put("WallforUser", a -> {
			User u = user(a[0], a[1]);
			List<String> rows = new ArrayList<>();
			if (u != null) for (int i = wall.size() - 1; i >= 0; i--) {
				Entry e = wall.get(i);
				if (e.user == u || u.friends.contains(e.user)) rows.add(person("WallTable", e.user, "WallStatus", e.text, "timeStamp", ts(e.time)));
			}
			return de(rows);
		});
		c.put("GetusersCheckInHistoryuserid", a -> {
			User u = user(a[0], a[1]);
			List<String> rows = new ArrayList<>();
			for (Checkin k : of(k -> k.user == u)) rows.add(0, row("UsersLocationSelect", "LocationID", k.place.get("id"), "LocationName", k.place.get("name"),
					"address", k.place.get("address"), "timeStamp", ts(k.time)));
			return de(rows);
		});
		c.put("UserBadgeorSites", a -> {
			User u = user(a[0], a[2]);
			List<String> rows = new ArrayList<>();
			if (u != null) for (Map<String, String> b : u.earned) if (b.get("kind").equals(a[1]))
				rows.add(row("SiteBadgeTable", "SiteImageUrl", b.get("image"), "SiteBadgeName", b.get("name"), "SiteBadgeDescription", b.get("description")));
			return de(rows);
		});
		c.put("NotificationCount", a -> {
			User u = user(a[0]);
			return u == null ? de() : count(notes.stream().filter(n -> n.user == u && !n.read).count());
		});
		c.put("Notifications", a -> {
			User u = user(a[0]);
			List<String> rows = new ArrayList<>();
			for (Note n : notes) if (n.user == u && (!n.read || !a[1].equals("0"))) rows.add(0, row("NotficiationTable", "What", n.what, "DateTimeof", ts(n.time)));
			return de(rows);
		});
		c.put("NotficationRead", a -> {
			int n = 0;
			for (Note o : notes) if (o.user == user(a[0]) && !o.read) { o.read = true; n++; }
			return count(n);
		});
		// social links and sharing settings
		c.put("SocialLinksList", a -> {
			User u = user(a[0]);
			List<String> rows = new ArrayList<>();
			if (u != null) for (String p : u.links.keySet()) rows.add(link("Oauthtable", u, p));
			return de(rows);
		});
		c.put("OauthTableAdd", a -> {
			User u = user(a[0]);
			if (u == null) return de();
			String token = join(a, 3, a.length);
			u.links.put(a[2], new String[] { u.links.containsKey(a[2]) ? u.links.get(a[2])[0] : String.valueOf(nextId++), token });
			if (a[2].equals("facebook.com") && fbTokens.containsKey(token)) link(u, fbTokens.get(token).get("id"));
			return de(link("Oauthtable", u, a[2]));
		});
		c.put("UserSocialID", a -> socialId(a[1].equals("facebook.com") ? user(a[0]) : null));
		c.put("AddUserSocialID", a -> {
			User u = user(a[0]);
			if (u != null && a[1].equals("facebook.com") && !a[2].isEmpty()) link(u, a[2]);
			return socialId(u);
		});
		c.put("SocialPostTable", a -> {
			User u = user(a[0]);
			List<String> rows = new ArrayList<>();
			if (u != null) for (String s : u.posts.keySet()) rows.add(posts(u, s));
			return de(rows);
		});
		c.put("UpdateSocialPostTable", a -> {
			User u = user(a[0]);
			if (u == null || !u.posts.containsKey(a[6])) return de();
			u.posts.put(a[6], Arrays.copyOfRange(a, 1, 6));
			return de(posts(u, a[6]));
		});
		c.put("DeleteOauthTokenSocialLink", a -> {   // the Facebook id link (SocialID) stays, so Facebook sign-in still finds the user
			User u = user(a[0]);
			return de(u == null || u.links.remove(a[1]) == null ? null : row("Delete", "Deleted", 1));
		});
		// photos
		c.put("LocationPhotos", a -> {
			List<String> rows = new ArrayList<>();
			for (String[] p : photos) if (p[0].equals(a[1])) rows.add(0, row("LocationPhotos", "ImageURL", p[1]));
			return de(rows);
		});
	}
}
