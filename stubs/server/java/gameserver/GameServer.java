// Stand-in for the game's server (the real service is not rebuilt). A small program on the JDK's HTTP server that
// answers every call the game makes, computed from the data in stubs/server/data (game.properties, pages.txt, init/,
// image/, scenario/) and from the request, with per-user state in memory: issued ids, agreement, names, mail, play
// progress and purchases (none paid unless the store stand-in's purchase record reaches comfirm_ggl_receipt_finish).
// The game reaches it as an HTTP proxy (http.proxyHost/http.proxyPort), so requests carry absolute URLs; it routes on
// the path. JSON replies are ASCII with \\uXXXX escapes. An unknown path is logged and answered 404.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class GameServer {

	/** One player, keyed by dlap_uid. */
	static class User {
		/**
		 * uid is the key in users; mainId ("2" + uid) and subId (six random digits) form the ID
		 * and password pair that transfer() shows and searches; deviceId lets userIdCreate find an
		 * account again for the same device; lastScenario feeds the next story in status().
		 */
		String uid, mainId, subId, deviceId = "", lastScenario = "";
		boolean agreed;
		String lastName = "", firstName = "", mail = "";
		/**
		 * played holds finished scenario ids, which unlock the next chapter link in chapter();
		 * bought holds "G-T" type keys recorded by receiptFinish; purchaseIds and buyTempData hold
		 * the tokens receiptStart issues, and their sizes number the next token.
		 */
		final Set<String> played = new HashSet<>();
		final Set<String> bought = new HashSet<>();
		final Set<String> purchaseIds = new HashSet<>();
		final Set<String> buyTempData = new HashSet<>();
	}

	private final HttpServer http;
	private final File dataDir = new File("stubs/server/data");
	/**
	 * All state lives in these maps for the life of the process. The server sets no executor, so
	 * the JDK runs every handler on its one dispatch thread, one request after another.
	 */
	private final Properties data = new Properties();
	private final Map<String, String> pages = new HashMap<>();
	private final Map<String, User> users = new HashMap<>();
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Counter behind the new account ids that userIdCreate hands out, starting at 100001.
	 */
	private int issued;

	private GameServer(int port) throws IOException {
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dataDir, "game.properties")), StandardCharsets.UTF_8)) {
			data.load(in);
		}
		// pages.txt: a line "== name" starts a page and the lines after it, each ending in a
		// newline, are its body up to the next header. Lines before the first header are cleared
		// by that header's setLength(0). Example: "== policy" then "Hi" gives pages{policy:
		// "Hi\n"}.
		String name = null;
		StringBuilder page = new StringBuilder();
		for (String line : Files.readAllLines(new File(dataDir, "pages.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("== ")) {
				if (name != null) pages.put(name, page.toString());
				name = line.substring(3).trim();
				page.setLength(0);
			} else {
				page.append(line).append('\n');
			}
		}
		// The last page has no header after it to store it, so it is stored here.
		if (name != null) pages.put(name, page.toString());
		// Binds to loopback only; port 0 lets the system choose a free port, which port() reads
		// back.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// A single context on "/" sends every path to handle(), and route() decides from there.
		http.createContext("/", this::handle);
	}

	public static GameServer start(int port) throws IOException {
		// The constructor only binds, so nothing is answered until start() has called
		// http.start().
		GameServer server = new GameServer(port);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		// A delay of 0 closes the server at once, without waiting for open exchanges to finish.
		http.stop(0);
	}

	/** Sets a value of the data (game.properties) for the rest of the run. */
	public void set(String key, String value) {
		// Handlers read data afresh on each request, so the new value applies from the next
		// request on.
		data.setProperty(key, value);
		log("set " + key + "=" + value);
	}

	public static void main(String[] args) throws IOException {
		// Prints the bound port so a process that launched this one can read it from its output;
		// with no argument the port is 0 and the system chooses one.
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).port());
	}

	// ---- request handling ----

	/** The parts of one request the handlers read. */
	static class Request {
		String path, base;
		final Map<String, String> query = new HashMap<>();
		final Map<String, String> form = new HashMap<>();
		Map<String, Object> json = new HashMap<>();

		/**
		 * Looks in the JSON first, then the form, then the query; a missing key gives "". JSON
		 * numbers arrive as Double, and a whole number is printed without its fraction: 12.0 gives
		 * "12", 1.5 stays "1.5".
		 */
		String get(String key) {
			Object value = json.containsKey(key) ? json.get(key) : form.containsKey(key) ? form.get(key) : query.get(key);
			return value == null ? "" : value instanceof Double && (Double) value == Math.rint((Double) value)
					? String.valueOf(((Double) value).longValue()) : String.valueOf(value);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.path = exchange.getRequestURI().getPath();
		String host = exchange.getRequestHeaders().getFirst("Host");
		request.base = "http://" + (host != null ? host : exchange.getRequestURI().getHost()) + "/ggl";
		parseForm(exchange.getRequestURI().getRawQuery(), request.query);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String text = new String(body, StandardCharsets.UTF_8).trim();
		Object reply;
		try {
			// A body starting with "{" is read as JSON; any other body is read as form fields.
			if (text.startsWith("{")) {
				request.json = Json.object(text);
			} else {
				parseForm(text, request.form);
			}
			// An "ada" field, taken from the form before the query, replaces any body JSON: it is
			// read as JSON if it starts with "{", otherwise it is run through unpass first.
			String ada = request.form.containsKey("ada") ? request.form.get("ada") : request.query.get("ada");
			if (ada != null) request.json = Json.object(ada.startsWith("{") ? ada : unpass(ada));
			reply = route(request);
		} catch (RuntimeException e) {
			// A RuntimeException from parsing or a handler ends like an unknown path: logged, then
			// answered 404. This covers Integer.parseInt on a missing number field ("") and a
			// split on a property that is not set.
			log("error on " + request.path + ": " + e);
			reply = null;
		}
		// The reply's type picks the answer: null gives 404, a byte array is a file, a Map is
		// JSON, and any String is sent as HTML. passReply's Base64 strings are Strings, so they
		// also go out as text/html.
		if (reply == null) {
			log("404 " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
		} else if (reply instanceof byte[]) {
			send(exchange, 200, request.path.endsWith(".ogg") ? "audio/ogg" : request.path.endsWith(".png") ? "image/png"
					: "application/octet-stream", (byte[]) reply);
		} else if (reply instanceof Map) {
			send(exchange, 200, "application/json", Json.write(reply).getBytes(StandardCharsets.US_ASCII));
		} else {
			send(exchange, 200, "text/html; charset=UTF-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object route(Request r) throws IOException {
		String p = r.path;
		String name = p.substring(p.lastIndexOf('/') + 1);
		// The file paths are checked before the name switch, so downloads never look up a user.
		// name is the last path segment, and it is "" for a path ending in "/", which the endsWith
		// checks below handle.
		if (p.contains("/script/")) return scenarioPack(name);
		if (p.contains("/init/")) return file("init", name);
		if (p.contains("/img/")) return file("image", name);
		// Accounts are digit strings; the transfer page gets its account encoded.
		User user = r.get("dlap_uid").matches("[0-9]+") ? user(r.get("dlap_uid")) : null;
		// A user of null counts as not agreed and owning nothing in the handlers below; user()
		// takes on any all-digit uid it has not seen.
		switch (name) {
		case "transfer_user_id_create.cgi": return userIdCreate(r);
		case "transfer_illegal_user_handler.cgi":
			log("id file mismatch: account " + r.get("plist_dlap_uid") + ", file " + r.get("text_dlap_uid"));
			return map("result", 1);
		case "appli_check_maintenance.cgi": return map("maintenance_flag", num("maintenance"));
		case "appli_check_version.cgi":
			// Example: apl_ver 5 with min_version 7 gives update_flag 1, and apl_ver 7 gives 0.
			return map("update_flag", Integer.parseInt(r.get("apl_ver")) < num("min_version") ? 1 : 0);
		// 0 means already agreed; an unknown player always gets 1.
		case "appli_check_agreement.cgi": return map("agreement_flag", user != null && user.agreed ? 0 : 1);
		case "appli_reg_agreement.cgi":
			if (user != null) user.agreed = true;
			return map("result", 1);
		case "identify_device.cgi":
			log("device of " + r.get("dlap_uid") + ": " + r.get("device_identifier_key"));
			return map("result", 1);
		case "appli_reg_device_ex.cgi": return map("result", 1, "time_zone_number", timeZone(r.get("device_time")));
		case "appli_download_list.cgi": return downloadList();
		case "get_status2.cgi": return status(r, user);
		case "appli_get_genre.cgi": return genres();
		case "appli_get_scenario.cgi":
		case "appli_get_scenario_substory.cgi": return characters(r.get("genre_id"), user);
		case "appli_get_scenario_type.cgi": return scenarioTypes(Integer.parseInt(r.get("gstory_type_id")), user);
		case "get_first_scenario_id.cgi": return firstScenario(Integer.parseInt(r.get("gstory_type_id")));
		case "temp_user_play_check.cgi": return playCheck(r, user);
		case "push_open_result.cgi":
			log("push " + r.get("reserve_id") + " opened by " + r.get("dlap_uid") + " (pattern " + r.get("open_pattern_id") + ")");
			return map("result", 0);
		case "comfirm_ggl_receipt_start.php": return receiptStart(user);
		case "comfirm_ggl_receipt_finish.php": return receiptFinish(r, user);
		case "regmail.cgi": return regmail(r);
		case "temp_user_chapter.cgi": return chapter(r, user);
		case "user_scene_list.cgi": return scenes(r, user);
		case "transfer_playhistory.cgi": return transfer(r);
		case "pg.cgi":
		case "question.cgi": return page(r, r.get("tf"));
		case "view_license.cgi": return page(r, "license");
		case "view_policy.cgi": return page(r, "policy");
		case "view_inquire.cgi": return page(r, "inquire");
		case "view_maintenance.cgi": return page(r, "maintenance");
		case "ad_install_conversion.cgi": return page(r, "install");
		// Names not listed fall through to the path checks below.
		default:
		}
		if (p.endsWith("/edit_account/") || p.endsWith("/login_top/")) return page(r, "account");
		if (p.endsWith("/mail_magazine/cancel_input/")) return page(r, "mail_cancel");
		if (p.endsWith("/rule_preca/")) return page(r, "rule");
		// null makes handle() answer 404.
		return null;
	}

	// ---- account and start-up ----

	private User user(String uid) {
		User user = users.get(uid);
		if (user == null) {
			// An id this run did not issue (the server restarted while the game kept its account) is taken on.
			user = new User();
			user.uid = uid;
			// Example: uid 100001 gets main id 2100001 and a sub id from 100000 to 999999.
			user.mainId = "2" + uid;
			user.subId = String.valueOf(100000 + RANDOM.nextInt(900000));
			users.put(uid, user);
		}
		return user;
	}

	private Object userIdCreate(Request r) {
		String uid = r.get("dlap_uid");
		String device = r.get("device_id");
		// An account is chosen in this order: the uid given, created if it is new; then an account
		// with the same non-empty device id; then a newly numbered one.
		User user = uid.isEmpty() ? null : user(uid);
		for (User known : users.values()) {
			// The user == null test keeps the first match in the map's iteration order.
			if (user == null && !device.isEmpty() && known.deviceId.equals(device)) user = known;
		}
		if (user == null) {
			do {
				// Skips numbers already taken. Example: issued 0 and 100001 already taken on
				// through user() gives 100001, then 100002.
				uid = String.valueOf(100001 + issued++);
			} while (users.containsKey(uid));
			user = user(uid);
			// The device id is stored only on newly numbered accounts.
			user.deviceId = device;
		}
		log("user id " + user.uid + " (main " + user.mainId + ", sub " + user.subId + ")");
		return map("data00", map("dlap_uid", user.uid, "main_id", user.mainId, "sub_id", user.subId));
	}

	private static int timeZone(String deviceTime) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
			// The device's offset from UTC in hours, -12 to 11 (a clock set to another day only shifts the date).
			long hours = Math.round((format.parse(deviceTime).getTime() - System.currentTimeMillis()) / 3600000.0);
			// Adding 36 keeps the remainder positive for negative hours before the fold. Examples:
			// 9 gives 45%24-12 = 9, 33 (a day ahead) also gives 9, -5 gives 31%24-12 = -5, and -13
			// gives 11.
			return (int) (((hours % 24) + 36) % 24) - 12;
		} catch (Exception e) {
			// An empty or unparsable device_time gives 0.
			return 0;
		}
	}

	private Object downloadList() {
		Map<String, Object> list = new LinkedHashMap<>();
		// If the init folder is missing, list() gives null, and the call ends as a 404.
		String[] files = new File(dataDir, "init").list();
		Arrays.sort(files);
		for (String file : files) {
			list.put(String.format("data%02d", list.size() + 1), map("file_name", file, "ver", data.getProperty("ver." + file, "1")));
		}
		return list;
	}

	private Object status(Request r, User user) {
		if (user != null) {
			// The names were URL-decoded once by parseForm and are decoded a second time here; the
			// mail address is decoded only once.
			user.lastName = decodeUrl(r.get("user_lname"));
			user.firstName = decodeUrl(r.get("user_fname"));
			user.mail = r.get("mail_address");
		}
		log("status of " + r.get("dlap_uid") + ": name " + decodeUrl(r.get("user_lname")) + " " + decodeUrl(r.get("user_fname"))
				+ ", mail " + r.get("mail_address") + ", chara_mail_flag " + r.get("chara_mail_flag") + ", mag_flag " + r.get("mag_flag"));
		Map<String, Object> status = map("pop_disp_span", num("pop_disp_span"), "news_filename", "news",
				"news_flag", num("news_flag"), "incentive_flag", 0, "last_update", num("last_update"));
		// Lead slots 2 to 4. Each image path falls under /img/, so route() serves it from the
		// image folder, and each link opens the news page.
		for (int i = 2; i <= 4; i++) {
			status.put("lead_img_path_" + i, r.base + "/img/lead_" + i + ".png");
			status.put("lead_url_" + i, r.base + "/cgi-bin/appli/pg.cgi?tf=news");
		}
		// Without a last scenario the next story is 0; otherwise it is the story whose list holds
		// that scenario.
		String last = user == null ? "" : user.lastScenario;
		status.put("next_gstory_type_id", last.isEmpty() ? 0 : storyOf(last));
		status.put("last_scenario_name", data.getProperty("name." + last, ""));
		return status;
	}

	// ---- stories ----

	/** story.G = genre, sort number, display flag, background image, icon image */
	private String[] story(int gstory) {
		// An unknown G leaves getProperty null and throws, which ends as a 404.
		return data.getProperty("story." + gstory).split(",");
	}

	/** The scenario ids of story G, scenario type T, in play order (none: empty). */
	private List<String> scenarios(int gstory, int type) {
		// Property "scenarios.G.T". Example: scenarios.3.1=a,b,c gives [a, b, c] for story 3, type
		// 1.
		String list = data.getProperty("scenarios." + gstory + "." + type, "");
		return list.isEmpty() ? new ArrayList<>() : Arrays.asList(list.split(","));
	}

	private int storyOf(String scenario) {
		return Integer.parseInt(typeKey(scenario).split("-")[0]);
	}

	/** "G-T" of the story type that holds the scenario, or null. */
	private String typeKey(String scenario) {
		// Key order from stringPropertyNames is not fixed, so when a scenario sits in two lists,
		// either list may answer. Example: key scenarios.3.1 gives "3-1".
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith("scenarios.") && Arrays.asList(data.getProperty(key).split(",")).contains(scenario)) {
				return key.substring("scenarios.".length()).replace('.', '-');
			}
		}
		return null;
	}

	private List<Integer> stories(String genre) {
		TreeMap<Integer, Integer> bySort = new TreeMap<>();
		for (String key : data.stringPropertyNames()) {
			// Stories of the genre, ordered by their sort number; two stories with the same sort
			// number keep only the one put last.
			if (key.startsWith("story.") && story(Integer.parseInt(key.substring(6)))[0].equals(genre)) {
				bySort.put(Integer.parseInt(story(Integer.parseInt(key.substring(6)))[1]), Integer.parseInt(key.substring(6)));
			}
		}
		return new ArrayList<>(bySort.values());
	}

	/** Stories (gstory ids) read without buying them. */
	private boolean free(String gstory) {
		// free_stories is a comma list of gstory ids and must be set, or the split throws.
		return Arrays.asList(data.getProperty("free_stories").split(",")).contains(gstory);
	}

	private boolean owned(User user, String typeKey) {
		return user != null && user.bought.contains(typeKey);
	}

	private Object genres() {
		Map<String, Object> genres = new LinkedHashMap<>();
		Map<String, Object> prologues = new LinkedHashMap<>();
		Map<String, Object> items = new LinkedHashMap<>();
		// genre.<id> holds display flag, new flag and gstory type id; keys run genre00, genre01
		// and so on, in the order of the genres property.
		for (String genre : data.getProperty("genres").split(",")) {
			String[] g = data.getProperty("genre." + genre).split(",");
			genres.put(String.format("genre%02d", genres.size()), map("m_genre_id", Integer.parseInt(genre),
					"display_flag", Integer.parseInt(g[0]), "new_flag", Integer.parseInt(g[1]), "m_gstory_type_id", Integer.parseInt(g[2])));
			// Every non-empty type of each story becomes an item keyed "G-T", with its product id
			// as the value.
			for (int gstory : stories(genre)) {
				for (int type = 1; type <= 4; type++) {
					if (!scenarios(gstory, type).isEmpty()) items.put(gstory + "-" + type, product(gstory + "-" + type));
				}
			}
		}
		// Reads prologue.1, prologue.2 and so on, and stops at the first number that is not set.
		for (int i = 1; data.getProperty("prologue." + i) != null; i++) {
			String[] prologue = data.getProperty("prologue." + i).split(",");
			prologues.put(String.valueOf(i), map("type", Integer.parseInt(prologue[0]), "id", prologue[1]));
		}
		return map("genre", genres, "prologue", prologues, "item", items);
	}

	private String product(String typeKey) {
		// Example: "3-2" gives "story_3_2"; receiptFinish matches the store's productId against
		// this form.
		return "story_" + typeKey.replace('-', '_');
	}

	private Object characters(String genre, User user) {
		Map<String, Object> list = new LinkedHashMap<>();
		for (int gstory : stories(genre)) {
			String[] s = story(gstory);
			// payment_flag follows ownership of type 1 only.
			list.put(String.format("scenario%02d", list.size()), map("m_gstory_type_id", String.valueOf(gstory),
					"display_flag", s[2], "sort_number", s[1], "image_file_name", s[3], "chara_story_image_file_name", s[4],
					"payment_flag", owned(user, gstory + "-1") ? "1" : "0"));
		}
		return list;
	}

	private Object scenarioTypes(int gstory, User user) {
		Map<String, Object> list = new LinkedHashMap<>();
		// Always four entries, scenario00 to scenario03 for types 1 to 4; a type with no scenarios
		// gets display_flag "0".
		for (int type = 1; type <= 4; type++) {
			list.put(String.format("scenario%02d", type - 1), map("scenario_type", String.valueOf(type),
					"display_flag", scenarios(gstory, type).isEmpty() ? "0" : "1", "sort_number", String.valueOf(type),
					"payment_flag", owned(user, gstory + "-" + type) ? "1" : "0",
					"before_buy_image_file_name", "button_buy_t" + type + ".png",
					"after_buy_image_file_name", "button_read_t" + type + ".png", "sale_flag", "0"));
		}
		return list;
	}

	private Object firstScenario(int gstory) {
		// The first scenario of type 1. An empty list makes get(0) throw, which ends as a 404.
		return map("scenario_id", scenarios(gstory, 1).get(0), "before_buy_image_file_name", "button_buy_extra.png",
				"after_buy_image_file_name", "button_read_extra.png", "sale_flag", "0");
	}

	// ---- play ----

	private Object scenarioPack(String name) throws IOException {
		// Example: "abc.dat" maps to scenario/abc.txt.
		File file = new File(dataDir, "scenario/" + name.replaceFirst("\\.dat$", "") + ".txt");
		// Served only if the name ends in .dat, the id is in some scenarios.* list and its file
		// exists; otherwise null gives 404.
		if (!name.endsWith(".dat") || typeKey(name.replaceFirst("\\.dat$", "")) == null || !file.isFile()) return null;
		return ScenarioPack.build(file, dataDir);
	}

	/** The end of a scenario: where the story goes next. */
	private Object playCheck(Request r, User user) {
		// Example with scenarios.3.1=a,b,c and story 3 not free: after a, an owner gets b with
		// save_flag 1, and anyone else gets TICKET_U with root_clear 1. After c, the reply is
		// CLEAR with story_clear 1, or CLEAR with root_clear 1 when the story is free.
		String played = r.get("scenario_id");
		String typeKey = typeKey(played);
		log("played " + played + " by " + r.get("dlap_uid") + ", choices " + r.json.get("choice_answer"));
		if (typeKey == null) {
			// An unknown scenario id answers NOT_FOUND, echoing the request's gstory_type_id with
			// type "1".
			return next("NOT_FOUND", r.get("gstory_type_id"), "1", "1", "0", "0");
		}
		String gstory = typeKey.split("-")[0];
		String type = typeKey.split("-")[1];
		if (user != null) {
			user.played.add(played);
			user.lastScenario = played;
		}
		List<String> order = scenarios(Integer.parseInt(gstory), Integer.parseInt(type));
		int at = order.indexOf(played);
		boolean free = free(gstory);
		if (at + 1 < order.size()) {
			// A story that is neither free nor bought stops at its next scenario; a null user
			// counts as not owning.
			if (!free && !owned(user, typeKey)) return next("TICKET_U", gstory, type, "1", "0", "0");
			return next(order.get(at + 1), gstory, type, "0", "0", "1");
		}
		// The last scenario: a prologue ends its route (character choice follows), any other story is cleared.
		return free ? next("CLEAR", gstory, type, "1", "0", "0") : next("CLEAR", gstory, type, "0", "1", "0");
	}

	/**
	 * All values are strings. The three flags are "0" or "1", and the next-story fields are always
	 * "0".
	 */
	private static Map<String, Object> next(String scenario, String gstory, String type, String rootClear, String storyClear, String save) {
		return map("scenario_id", scenario, "m_scenario_type_id", type, "m_gstory_type_id", gstory, "root_clear", rootClear,
				"story_clear", storyClear, "save_flag", save, "free_limit_flag", "0", "next_m_gstory_type_id", "0",
				"next_scenario_type", "0");
	}

	// ---- purchase ----

	private Object receiptStart(User user) {
		// An unknown player is answered result "0" with no tokens.
		if (user == null) return passReply(map("result", "0"));
		// Tokens are numbered by how many the player already has: the first purchase of uid 100001
		// gets P100001-1 and T100001-1.
		String purchaseId = "P" + user.uid + "-" + (user.purchaseIds.size() + 1);
		String temp = "T" + user.uid + "-" + (user.buyTempData.size() + 1);
		user.purchaseIds.add(purchaseId);
		user.buyTempData.add(temp);
		log("receipt start by " + user.uid + ": purchase " + purchaseId);
		return passReply(map("result", "1", "purchase_id", purchaseId, "buy_temp_data", temp));
	}

	/** Records the purchase named in the store's purchase record, if that record is the store's and for this user. */
	private Object receiptFinish(Request r, User user) {
		String record = r.get("purchase_data");
		// A record that is not JSON gives an empty map; productId is then "null", no product
		// matches it, and the purchase is refused.
		Map<String, Object> purchase = record.startsWith("{") ? Json.object(record) : new HashMap<>();
		String product = String.valueOf(purchase.get("productId"));
		String typeKey = null;
		// Maps the store's product id back to its "G-T" key; the last matching key wins.
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith("scenarios.") && product(key.substring(10).replace('.', '-')).equals(product)) {
				typeKey = key.substring(10).replace('.', '-');
			}
		}
		// All must hold: a known player; a product that maps to a type key; a buy_temp_data and a
		// developerPayload that receiptStart issued; purchaseState 0 (JSON numbers arrive as
		// Double); and signature_data equal to the Base64 SHA-1 of the exact record text, which is
		// how StoreBuyActivity signs.
		boolean valid = user != null && typeKey != null && user.buyTempData.contains(r.get("buy_temp_data"))
				&& user.purchaseIds.contains(String.valueOf(purchase.get("developerPayload")))
				&& Double.valueOf(0).equals(purchase.get("purchaseState")) && sha1(record).equals(r.get("signature_data"));
		log("purchase of " + product + " by " + r.get("dlap_uid") + (valid ? " recorded" : " refused"));
		if (!valid) return passReply(map("result", "0", "give_status", 0));
		// Stored by type key, so owned() and later payment flags and play checks see the purchase.
		user.bought.add(typeKey);
		return passReply(map("result", "1", "give_status", 1));
	}

	private static String sha1(String text) {
		try {
			// Standard (not URL-safe) Base64, padded, of the UTF-8 bytes, the same form that
			// StoreBuyActivity's signature takes.
			return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Billing replies go through ApiConnectMgr.decodeGetString on the client: JSON in ApiConnectMgr.pass's encoding. */
	private static Object passReply(Map<String, Object> reply) {
		// URL-safe Base64 without padding of the ASCII JSON. The result is a String, so handle()
		// sends it as text/html.
		return Base64.getUrlEncoder().withoutPadding().encodeToString(Json.write(reply).getBytes(StandardCharsets.US_ASCII));
	}

	private Object regmail(Request r) {
		// Both fields are read through unpass. The account is taken on without the digit check
		// that route() applies, and the reply is the plain text "OK".
		User user = user(unpass(r.get("where_str")));
		user.mail = unpass(r.get("mail"));
		log("mail of " + user.uid + ": " + user.mail);
		return "OK";
	}

	// ---- web pages ----

	private String page(Request r, String name) {
		// A page name missing from pages.txt gives null, which becomes a 404; pg.cgi without tf
		// looks up "".
		String body = pages.get(name);
		if (body == null) return null;
		// The {base}, {host} and {uid} placeholders are filled from this request.
		return html(body.replace("{base}", r.base).replace("{host}", host(r)).replace("{uid}", r.get("dlap_uid")));
	}

	/** The address of the game server's host (pictures to save are under /common/img/download/ on it). */
	private static String host(Request r) {
		// Relies on base ending in "/ggl", which handle() always builds.
		return r.base.substring(0, r.base.length() - "/ggl".length());
	}

	private static String html(String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>Koi Game</title></head><body>\n" + body + "</body></html>\n";
	}

	private String chapter(Request r, User user) {
		int gstory = Integer.parseInt(r.get("gstory_id"));
		int type = Integer.parseInt(r.get("route"));
		String typeKey = gstory + "-" + type;
		// A bought or free story lists its chapters in play order.
		boolean bought = owned(user, typeKey) || free(String.valueOf(gstory));
		String link = r.base + "/cgi-bin/appli/temp_user_chapter.cgi?";
		StringBuilder page = new StringBuilder("<h1>Chapters</h1>\n");
		// start_rec 8 adds a line at the top; other values add nothing.
		if ("8".equals(r.get("start_rec"))) page.append("<p>Route finished.</p>\n");
		List<String> order = scenarios(gstory, type);
		for (int i = 0; i < order.size(); i++) {
			String id = order.get(i);
			String title = data.getProperty("name." + id, id);
			// A chapter is a link when it is the first one or when the chapter before it was
			// played. Example: bought, played {a}: a and b are links and c is plain text.
			if (bought && (i == 0 || user != null && user.played.contains(order.get(i - 1)))) {
				page.append("<p><a href=\"").append(link).append("view_id=65&scenario_id=").append(id).append("&free_limit_flag=0\">")
						.append(title).append("</a></p>\n");
			} else if (!bought && i == 0 && story(gstory)[0].equals("1")) {
				page.append("<p><a href=\"").append(link).append("view_id=65&scenario_id=").append(id).append("&free_limit_flag=1\">")
						.append(title).append(" (free preview)</a></p>\n");
			} else {
				page.append("<p>").append(title).append(bought ? " (read the chapter before)" : " (buy the story to read)").append("</p>\n");
			}
		}
		// This path contains "/img/", so route() serves it from the image folder as still_G.png.
		page.append("<p><a href=\"").append(host(r)).append("/common/img/download/ggl/still_").append(gstory).append(".png\">Save the picture</a></p>\n");
		page.append("<p><a href=\"").append(link).append("view_id=4\">Back to the profile</a></p>\n");
		page.append("<p><a href=\"").append(link).append("view_id=67\">Choose a character</a></p>\n");
		return html(page.toString());
	}

	private String scenes(Request r, User user) {
		int gstory = Integer.parseInt(r.get("gstory_id"));
		StringBuilder page = new StringBuilder("<h1>Scenes</h1>\n");
		// Scenes follow ownership of type 1. route() reads only the path, so the image's query
		// fields do not change which file is served.
		if (owned(user, gstory + "-1")) {
			page.append("<p><a href=\"").append(host(r)).append("/common/img/download/ggl/still_").append(gstory)
					.append(".png?model_id=").append(gstory).append("&image_no=1\">Scene 1</a></p>\n");
		} else {
			page.append("<p>Buy the story to see its scenes.</p>\n");
		}
		page.append("<p><a href=\"").append(r.base).append("/cgi-bin/appli/user_scene_list.cgi?view_id=69\">Back</a></p>\n");
		return html(page.toString());
	}

	/** Play-data transfer: shows the player's transfer id (main_id) and password (sub_id), and finds the play data of another pair. */
	private String transfer(Request r) {
		String link = r.base + "/cgi-bin/appli/transfer_playhistory.cgi";
		// With old_uid present, the reply is only the confirmation text; no player state is
		// changed here.
		if (!r.get("old_uid").isEmpty()) {
			return html("<p>The play data was taken over. Close this page and start the game again.</p>\n");
		}
		StringBuilder page = new StringBuilder("<h1>Transfer play data</h1>\n");
		// dlap_uid comes in the pass encoding here and is run through unpass before the lookup.
		if (!r.get("dlap_uid").isEmpty()) {
			User user = user(unpass(r.get("dlap_uid")));
			page.append("<p>Your transfer ID: ").append(user.mainId).append("<br>Your password: ").append(user.subId).append("</p>\n");
		}
		// Searches every player for the ID and password; the last match in iteration order wins.
		// Its link carries the found uid as old_uid, and the next request turns that into the
		// confirmation.
		if (!r.get("main_id").isEmpty()) {
			User found = null;
			for (User user : users.values()) {
				if (user.mainId.equals(r.get("main_id")) && user.subId.equals(r.get("sub_id"))) found = user;
			}
			page.append(found == null ? "<p>No play data has this ID and password.</p>\n" : "<p><a href=\"" + link + "?transfer_uid="
					+ r.get("main_id") + "&old_uid=" + found.uid + "\">Take over this play data</a></p>\n");
		}
		page.append("<form action=\"").append(link).append("\">ID <input name=\"main_id\"> Password <input name=\"sub_id\">")
				.append(" <input type=\"submit\" value=\"Find play data\"></form>\n");
		return html(page.toString());
	}

	// ---- helpers ----

	private int num(String key) {
		// A missing key throws NullPointerException and a non-number throws NumberFormatException;
		// both end as a 404.
		return Integer.parseInt(data.getProperty(key).trim());
	}

	private Object file(String folder, String name) throws IOException {
		File file = new File(new File(dataDir, folder), name);
		// Names starting with "." are refused, which keeps "." and ".." out; name is a single path
		// segment, so it holds no slash.
		return name.isEmpty() || name.startsWith(".") || !file.isFile() ? null : Files.readAllBytes(file.toPath());
	}

	/** Undoes ApiConnectMgr.pass (URL-safe Base64 of the Shift_JIS bytes); text that is not in it stays as it is. */
	static String unpass(String text) {
		try {
			// Bad Base64 throws IllegalArgumentException and the text comes back unchanged. Any
			// text that is valid Base64 is decoded, whether or not it was encoded.
			return new String(Base64.getUrlDecoder().decode(text), "Shift_JIS");
		} catch (Exception e) {
			return text;
		}
	}

	private static String decodeUrl(String text) {
		try {
			// '+' becomes a space; a malformed escape throws IllegalArgumentException and leaves
			// the text as it is.
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	private static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no '=' or an empty name are skipped; a repeated name keeps its last
			// value.
			if (eq > 0) into.put(decodeUrl(pair.substring(0, eq)), decodeUrl(pair.substring(eq + 1)));
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// The length is known in advance, so the body goes out with a fixed length; close() ends
		// the exchange.
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		// Keys and values alternate, and insertion order is kept so JSON fields come out as
		// listed; an odd count throws on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static void log(String message) {
		// The prefix marks server lines in output shared with other code.
		System.out.println("[gameserver] " + message);
	}
}
