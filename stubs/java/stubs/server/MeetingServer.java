/*
 * Stand-in for the app's meeting server, for running and testing this app on 127.0.0.1 only.
 * Own code written from the app's callers (ServerUrlUtil, ReceiverAsyncTaskApplicationImpl,
 * TransmitterAsyncTask, ReceiverLoopThread, PreferenceApplicationImpl and the DB*ApplicationImpl
 * readers). It serves autolist/autoconfig/clientconfig, RestViewer.php, the course, room and file
 * lists, the PDFs, the active users, the message relay (polling and event stream) and an SSDP
 * answer. Users, rooms, courses and PDFs are read from a data folder; all other state is in memory.
 * Run: java -cp <classes> stubs.server.MeetingServer <http port> <ssdp port> <data dir> [version [viewer type]]
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class MeetingServer {

	/** Added by ServerUrlUtil.getValidatedBaseUrl to a base URL without a path. */
	private static final String PREFIX = "/ivserver3";
	/** The text of Constants.Setting.UPNP_IDENTIFY. */
	private static final String UPNP_IDENTIFY = "talroRel E-Server";
	private static final int COST_PER_MINUTE = 10;
	private static final long PING_MILLIS = 1000;
	/** Sync messages are relayed byte for byte, as the UTF-8 the client sends. */
	private static final Charset RELAY = StandardCharsets.ISO_8859_1;
	private static final Pattern UID_COOKIE = Pattern.compile("(?:^|[;,\\s])uid=\"?([^\";,]*)");

	private final HttpServer http;
	private final DatagramSocket ssdp;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final File dataDir;
	/** login id|password|user id|user name|cust cd */
	private final List<String[]> users;
	/** room id|room name */
	private final List<String[]> rooms;
	/** course id|name|sch id|date|start|end|room id|user ids */
	private final List<String[]> courses;
	private volatile String version = "2";
	private volatile String viewerType = "1";
	private volatile String serverList;
	/** course id/file name → memo XML */
	private final Map<String, String> memos = new ConcurrentHashMap<>();
	/** course id|room id|user id → join time in ms */
	private final Map<String, Long> joined = new ConcurrentHashMap<>();
	/** room id → user id → messages not yet received */
	private final Map<String, Map<String, BlockingQueue<String>>> members = new ConcurrentHashMap<>();

	private MeetingServer(int httpPort, int ssdpPort, File dataDir) throws IOException {
		this.dataDir = dataDir;
		users = read("users.txt");
		rooms = read("rooms.txt");
		courses = read("courses.txt");
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		ssdp = new DatagramSocket(new InetSocketAddress(loopback, ssdpPort));
	}

	public static MeetingServer start(int httpPort, int ssdpPort, File dataDir) throws IOException {
		MeetingServer server = new MeetingServer(httpPort, ssdpPort, dataDir);
		server.http.start();
		Thread responder = new Thread(server::answerSearches, "MeetingServer-SSDP");
		responder.setDaemon(true);
		responder.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		MeetingServer server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), new File(args[2]));
		if (args.length > 3) {
			server.setVersion(args[3]);
		}
		if (args.length > 4) {
			server.setViewerType(args[4]);
		}
		System.out.println("Meeting server at " + server.baseUrl() + ", SSDP on 127.0.0.1:" + server.ssdpPort());
		Thread.currentThread().join();
	}

	public void stop() {
		ssdp.close();
		http.stop(0);
		pool.shutdownNow();
	}

	/** "2" (polling, the default) or "3" (event stream), as sent in the autoconfig key version. */
	public void setVersion(String version) {
		this.version = version;
	}

	/** "1" (meeting use, the default) or "0" (training use), as sent in the autoconfig key viewer_type. */
	public void setViewerType(String viewerType) {
		this.viewerType = viewerType;
	}

	/** The autolist.php entries; by default the server's own base URL only, which the client ignores. */
	public void setServerList(String... baseUrls) {
		serverList = String.join("|", baseUrls);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public int ssdpPort() {
		return ssdp.getLocalPort();
	}

	private List<String[]> read(String name) throws IOException {
		return Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8).stream()
				.filter(line -> !line.isBlank() && !line.startsWith("#"))
				.map(line -> line.split("\\|", -1))
				.collect(Collectors.toList());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
			if (path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			String page = path.startsWith(PREFIX + "/") ? path.substring(PREFIX.length()) : "";
			if (page.equals("/autolist.php")) {
				text(ex, serverList != null ? serverList : base);
			} else if (page.equals("/autoconfig.php") || page.equals("/clientconfig.php")) {
				text(ex, config(base));
			} else if (page.equals("/RestViewer.php")) {
				restViewer(ex, query.get("mode"), body);
			} else if (page.equals("/courses.php")) {
				String userId = tag(xml(body), "UserID");
				userId = userId != null ? userId : query.get("uid");
				text(ex, viewerType.equals("0") ? trainingCourseList(userId) : courseList(userId));
			} else if (page.equals("/restroom.php")) {
				text(ex, rooms.stream().map(room -> room[0] + "," + room[1]).collect(Collectors.joining(",")));
			} else if (page.equals("/viewer/eventActiveUsers.php")) {
				text(ex, activeUsers(query.get("eventid"), query.get("roomid")));
			} else if (page.equals("/restmessage.php")) {
				message(ex, query, body);
			} else if (page.equals("/eventstream.php")) {
				eventStream(ex, query.get("from"), query.get("group"));
			} else if (page.startsWith("/doc/")) {
				document(ex, page.substring("/doc/".length()));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> map = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
		return map;
	}

	/** The client writes "xml=" and the XML unencoded, in UTF-8. */
	private static String xml(byte[] body) {
		return stripName(new String(body, StandardCharsets.UTF_8));
	}

	private static String stripName(String body) {
		return body.startsWith("xml=") ? body.substring(4) : body;
	}

	/** SAVE alone is sent form-encoded in UTF-8 (TransmitterAsyncTask.doPost). */
	private static Map<String, String> form(byte[] body) {
		Map<String, String> map = new HashMap<>();
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return map;
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + "(?:/>|>(.*?)</" + name + ">)", Pattern.DOTALL).matcher(xml);
		if (!m.find()) {
			return null;
		}
		String value = m.group(1) == null ? "" : m.group(1);
		return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&");
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String cookieUid(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		Matcher m = UID_COOKIE.matcher(cookie == null ? "" : cookie);
		return m.find() ? m.group(1) : null;
	}

	/** Keys and value shapes read by PreferenceApplicationImpl; no value may hold '=' or '|'. */
	private String config(String base) {
		String root = base + PREFIX;
		return "server_type=2|version=" + version + "|server_url=" + base + "|doc_url=" + root + "/doc/"
				+ "|relay_url=" + root + "|control_url=" + root + "/courses.php|msgserver=1"
				+ "|msgserver_url=" + root + "/restmessage.php|msgserver_interval=1|localmsg=0|localcashe=1"
				+ "|hyperlink=1|oaboard=0|sync=1|synconly=0|quiz=1|admin_ip=127.0.0.1|viewer_type=" + viewerType;
	}

	private void restViewer(HttpExchange ex, String mode, byte[] body) throws IOException {
		String xml = xml(body);
		String userId = tag(xml, "UserID");
		String key = tag(xml, "CourseID") + "|" + tag(xml, "RoomID") + "|" + userId;
		switch (mode == null ? "" : mode) {
		case "auth":
			text(ex, auth(tag(xml, "LoginID"), tag(xml, "Password")));
			break;
		case "join":
			joined.putIfAbsent(key, System.currentTimeMillis());
			queue(tag(xml, "RoomID"), userId);
			text(ex, "");
			break;
		case "exit":
			String leaving = userId != null ? userId : cookieUid(ex);
			joined.keySet().removeIf(k -> k.endsWith("|" + leaving));
			text(ex, "");
			break;
		case "syncon":
		case "syncoff":
			text(ex, "");
			break;
		case "cost":
			long seconds = (System.currentTimeMillis() - joined.getOrDefault(key, System.currentTimeMillis())) / 1000;
			text(ex, String.format("%02d:%02d:%02d|%d", seconds / 3600, seconds / 60 % 60, seconds % 60,
					seconds / 60 * COST_PER_MINUTE));
			break;
		case "get":
			text(ex, memos.getOrDefault(tag(xml, "CourseID") + "/" + tag(xml, "FileName"), ""));
			break;
		case "save":
			Map<String, String> fields = form(body);
			String request = fields.getOrDefault("xml", "");
			memos.put(tag(request, "CourseID") + "/" + tag(request, "FileName"), fields.getOrDefault("xmldata", ""));
			text(ex, "");
			break;
		default:
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** Read by DBUserApplicationImpl.getUser: UserID, UserName and CustCD, or a Message. */
	private String auth(String loginId, String password) {
		for (String[] user : users) {
			if (user[0].equals(loginId) && user[1].equals(password)) {
				return "<?xml version=\"1.0\" encoding=\"utf-8\"?><XMLData><UserID>" + esc(user[2]) + "</UserID><UserName>"
						+ esc(user[3]) + "</UserName><CustCD>" + esc(user[4]) + "</CustCD></XMLData>";
			}
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><XMLData><Message>The login ID or password is wrong.</Message></XMLData>";
	}

	/** Read by DBDatumApplicationImpl.setMettingCourse (viewer_type 1). */
	private String courseList(String userId) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOM>");
		for (String[] course : coursesOf(userId)) {
			xml.append("<Cource id=\"").append(esc(course[0])).append("\" name=\"").append(esc(course[1]))
					.append("\" schid=\"").append(esc(course[2])).append("\" date=\"").append(esc(course[3]))
					.append("\" start=\"").append(esc(course[4])).append("\" end=\"").append(esc(course[5]))
					.append("\" room=\"").append(esc(course[6])).append("\" roomname=\"")
					.append(esc(roomName(course[6]))).append("\"/>");
		}
		return xml.append("</ROOM>").toString();
	}

	/** Read by DBDatumApplicationImpl.setTrainingCourse (viewer_type 0): parallel lists, entry i of each for course i. */
	private String trainingCourseList(String userId) {
		StringBuilder ids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		StringBuilder roomIds = new StringBuilder();
		StringBuilder dates = new StringBuilder();
		for (String[] course : coursesOf(userId)) {
			ids.append("<CourseID>").append(esc(course[0])).append("</CourseID>");
			names.append("<CourseName>").append(esc(course[1])).append("</CourseName>");
			roomIds.append("<RoomID>").append(esc(course[6])).append("</RoomID>");
			dates.append("<StartDate>").append(esc(course[3])).append("</StartDate>");
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><XMLData>" + ids + names + roomIds + dates + "</XMLData>";
	}

	private String roomName(String roomId) {
		return rooms.stream().filter(room -> room[0].equals(roomId)).map(room -> room[1]).findFirst().orElse("");
	}

	/** The courses whose user list holds the user. */
	private List<String[]> coursesOf(String userId) {
		return courses.stream().filter(course -> Arrays.asList(course[7].split(",")).contains(userId))
				.collect(Collectors.toList());
	}

	private String[] course(String courseId) {
		return courses.stream().filter(course -> course[0].equals(courseId)).findFirst().orElse(null);
	}

	private String activeUsers(String courseId, String roomId) {
		String prefix = courseId + "|" + roomId + "|";
		return joined.entrySet().stream().filter(entry -> entry.getKey().startsWith(prefix))
				.sorted(Map.Entry.comparingByValue()).map(entry -> entry.getKey().substring(prefix.length()))
				.map(userId -> users.stream().filter(user -> user[2].equals(userId)).map(user -> user[3]).findFirst().orElse(userId))
				.collect(Collectors.joining("<br>"));
	}

	/** doc_url + course + ".xml" is the file list (DBDatumFileApplicationImpl); doc_url/course/file a PDF. */
	private void document(HttpExchange ex, String name) throws IOException {
		String[] parts = name.split("/");
		String[] course = course(parts[0].replaceAll("\\.xml$", ""));
		if (parts.length == 1 && name.endsWith(".xml") && course != null) {
			String courseId = course[0];
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><talroRel_Course id=\"")
					.append(esc(courseId)).append("\">");
			for (File pdf : pdfs(courseId)) {
				String file = pdf.getName();
				xml.append("<talroRel_eKit uid=\"").append(esc(course[7].split(",")[0])).append("\" file=\"")
						.append(esc(file)).append("\" name=\"").append(esc(file.substring(0, file.length() - 4))).append("\"/>");
			}
			text(ex, xml.append("</talroRel_Course>").toString());
			return;
		}
		if (parts.length == 2 && course != null) {
			for (File pdf : pdfs(parts[0])) {
				if (pdf.getName().equals(parts[1])) {
					ex.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
							.format(Instant.ofEpochMilli(pdf.lastModified()).atZone(ZoneOffset.UTC)));
					send(ex, 200, "application/pdf", Files.readAllBytes(pdf.toPath()));
					return;
				}
			}
		}
		send(ex, 404, "text/plain", new byte[0]);
	}

	private List<File> pdfs(String courseId) {
		File[] files = new File(dataDir, courseId).listFiles((dir, file) -> file.endsWith(".pdf"));
		List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
		list.sort(null);
		return list;
	}

	private BlockingQueue<String> queue(String roomId, String userId) {
		return members.computeIfAbsent(roomId, room -> new ConcurrentHashMap<>())
				.computeIfAbsent(userId, user -> new LinkedBlockingQueue<>());
	}

	/** restmessage.php: mode=send&from&to, mode=recv&from&group, and (with a trailing '/') mode=end&from&group. */
	private void message(HttpExchange ex, Map<String, String> query, byte[] body) throws IOException {
		String from = query.get("from");
		switch (query.getOrDefault("mode", "")) {
		case "send":
			String message = stripName(new String(body, RELAY)).strip();
			if (!message.isEmpty()) {
				members.getOrDefault(query.get("to"), Map.of()).forEach((userId, queue) -> {
					if (!userId.equals(from)) {
						queue.add(message);
					}
				});
			}
			text(ex, "");
			break;
		case "recv":
			List<String> messages = new ArrayList<>();
			queue(query.get("group"), from).drainTo(messages);
			text(ex, String.join("\n", messages), RELAY);
			break;
		case "end":
			members.getOrDefault(query.get("group"), new HashMap<>()).remove(from);
			text(ex, "");
			break;
		default:
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** The version 3 receive: the same queue as recv, one event per message, "ping" to keep the line open. */
	private void eventStream(HttpExchange ex, String from, String group) throws IOException {
		BlockingQueue<String> queue = queue(group, from);
		ex.getResponseHeaders().set("Content-Type", "text/event-stream");
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(200, 0);
		OutputStream out = ex.getResponseBody();
		out.flush();
		try {
			while (true) {
				String message = queue.poll(PING_MILLIS, TimeUnit.MILLISECONDS);
				String data = message == null ? "ping" : message;
				out.write(("data: " + data.replace("\n", "\ndata: ") + "\n\n").getBytes(RELAY));
				out.flush();
			}
		} catch (InterruptedException | IOException e) {
			// the client closed the stream or the server stopped
		}
	}

	/** Text replies are read by IOUtil.inputStreamToString, which stops at the first empty line. */
	private static void text(HttpExchange ex, String text) throws IOException {
		text(ex, text, StandardCharsets.UTF_8);
	}

	private static void text(HttpExchange ex, String text, Charset charset) throws IOException {
		String oneBlock = text.lines().filter(line -> !line.isBlank()).collect(Collectors.joining("\n"));
		send(ex, 200, oneBlock.startsWith("<") ? "text/xml" : "text/plain", oneBlock.getBytes(charset));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean empty = body.length == 0 || ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(status, empty ? -1 : body.length);
		if (!empty) {
			ex.getResponseBody().write(body);
		}
	}

	/** Answers an M-SEARCH sent to 127.0.0.1 with the base URL and Constants.Setting.UPNP_IDENTIFY. */
	private void answerSearches() {
		byte[] buffer = new byte[2048];
		while (!ssdp.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				ssdp.receive(packet);
				String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				if (!request.startsWith("M-SEARCH")) {
					continue;
				}
				Matcher st = Pattern.compile("(?im)^ST:\\s*(.*?)\\s*$").matcher(request);
				String answer = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + baseUrl()
						+ "\r\nSERVER: " + UPNP_IDENTIFY + "\r\nST: " + (st.find() ? st.group(1) : "upnp:rootdevice") + "\r\n\r\n";
				byte[] data = answer.getBytes(StandardCharsets.UTF_8);
				ssdp.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
			} catch (IOException e) {
				// closed by stop(), or a bad packet
			}
		}
	}
}
