/*
 * Stand-in for the remote hosts the app names (prayer times, news, recipes, TV programmes,
 * audio corner). The JVM's HTTP proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=stub.port)
 * sends every http:// request of the app here, fixed IP included; the request line holds the
 * whole URL. A plain ServerSocket reads it, since the recipe URLs hold a '|'.
 */
package mobi.galteza.dotramadhan.stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.format.TextStyle;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FeedServer {

	static final String DATA = "stubs/data/";
	static final String[] MONTHS_FR = { "Mouharram", "Safar", "Rabi al-Awal", "Rabi al-Thani",
			"Joumada al-Oula", "Joumada al-Akhira", "Rajab", "Chaabane", "Ramadan", "Chawwal",
			"Dhou al-Qida", "Dhou al-Hijja" };

	/** Starts the server once on the port the proxy setting names. */
	public static synchronized void start() {
		try {
			final ServerSocket server = new ServerSocket(Integer.getInteger("stub.port", 18089));
			Thread accept = new Thread(() -> {
				while (true) {
					try {
						Socket socket = server.accept();
						new Thread(() -> serve(socket)).start();
					} catch (IOException e) {
						return;
					}
				}
			});
			accept.setDaemon(true);
			accept.start();
		} catch (BindException e) {
			// already running (another test sandbox started it)
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static void serve(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			// through the proxy setting the request line holds the whole URL: http://host/path
			String url = in.readLine().split(" ")[1].substring("http://".length());
			for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
				// the headers say nothing the URL does not
			}
			String host = url.contains("/") ? url.substring(0, url.indexOf('/')) : url;
			String target = url.substring(host.length());
			int status = 200;
			String type = "text/xml; charset=UTF-8";
			byte[] body;
			try {
				body = answer(host, target);
				// A .jpg path is still answered with PNG bytes and an image/png type, since
				// image() writes only PNG.
				if (target.endsWith(".png") || target.endsWith(".jpg")) type = "image/png";
			} catch (IllegalArgumentException e) {
				status = 404;
				body = "Not found".getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			}
			OutputStream out = s.getOutputStream();
			// Every reply closes the connection, where HTTP/1.1 keeps it open by default, so each
			// request needs a new connection.
			out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
					+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The body for a URL, by its host and path. */
	static byte[] answer(String host, String target) throws Exception {
		String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
		Map<String, String> query = query(target);
		if (path.endsWith(".png") || path.endsWith(".jpg")) return image(path);
		String xml;
		if (host.equals("salat.example") && path.equals("/salat.php")) {
			xml = salat(query);
		} else if (host.equals("prayer-feed.example") && path.equals("/rss/Pray.php")) {
			xml = prayFeed(LocalDate.now());
		} else if (host.equals("www.bbc.co.uk") && path.equals("/arabic/index.xml")) {
			return Files.readAllBytes(Paths.get(DATA + "news.xml"));
		} else if (host.equals("recipes.example") && path.startsWith("/recipes/xml/")) {
			xml = recipes(segments(path));
		} else if (host.equals("company.example") && path.matches("/rss/iphone_(nessma|hannibal)_xml\\.php")) {
			xml = channelFeed(path.substring(12, path.indexOf("_xml")));
		} else if (host.equals("ramadan.company.example") && path.equals("/tv.php")) {
			xml = channelPrograms(query.get("channel_id"));
		} else if (host.equals("203.0.113.10:100") && path.startsWith("/programs/xml/")) {
			xml = portalPrograms(segments(path));
		} else if (host.equals("feeds.vendor.example") && path.equals("/")) {
			return "OK".getBytes(StandardCharsets.UTF_8);
		} else if (host.equals("feeds.vendor.example") && path.startsWith("/categories/xml/")) {
			xml = categories(segments(path));
		} else if (host.equals("feeds.vendor.example") && path.startsWith("/ringtones/xml/")) {
			xml = tracks(segments(path));
		} else {
			// Any host or path not listed gets a 404, rather than whatever the real host would
			// serve.
			throw new IllegalArgumentException(host + target);
		}
		return xml.getBytes(StandardCharsets.UTF_8);
	}

	static Map<String, String> query(String target) {
		Map<String, String> query = new HashMap<>();
		if (target.contains("?")) {
			for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
		return query;
	}

	/** The "key:value" segments of a path. */
	static Map<String, String> segments(String path) {
		Map<String, String> segments = new HashMap<>();
		for (String segment : path.split("/")) {
			int colon = segment.indexOf(':');
			if (colon > 0) segments.put(segment.substring(0, colon), segment.substring(colon + 1));
		}
		return segments;
	}

	// ------------------------------------------------------------ prayer times

	/** Prayer times as HH:MM (dawn, noon, afternoon, sunset, nightfall) for a place and a date. */
	public static String[] prayerTimes(double latitude, double longitude, double timezone, LocalDate date) {
		double d = date.toEpochDay() + 2440587.5 + 0.5 - longitude / 360 - 2451545.0;
		double g = Math.toRadians(357.529 + 0.98560028 * d);
		double q = fix(280.459 + 0.98564736 * d, 360);
		double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
		double e = Math.toRadians(23.439 - 0.00000036 * d);
		double ra = fix(Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15, 24);
		double decl = Math.asin(Math.sin(e) * Math.sin(l));
		double eqt = q / 15 - ra;
		eqt = eqt - 24 * Math.round(eqt / 24);
		double noon = 12 + timezone - longitude / 15 - eqt;
		double lat = Math.toRadians(latitude);
		double asrAltitude = Math.atan(1 / (1 + Math.tan(Math.abs(lat - decl))));
		return new String[] { hhmm(noon - hourAngle(-18, lat, decl)), hhmm(noon),
				hhmm(noon + hourAngle(Math.toDegrees(asrAltitude), lat, decl)),
				hhmm(noon + hourAngle(-0.833, lat, decl)), hhmm(noon + hourAngle(-17, lat, decl)) };
	}

	static double fix(double value, double range) {
		return value - range * Math.floor(value / range);
	}

	/** Hours between noon and the sun standing at this altitude (degrees). */
	static double hourAngle(double altitude, double lat, double decl) {
		double cos = (Math.sin(Math.toRadians(altitude)) - Math.sin(lat) * Math.sin(decl))
				/ (Math.cos(lat) * Math.cos(decl));
		return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15;
	}

	static String hhmm(double hours) {
		int minutes = (int) Math.round(hours * 60);
		minutes = ((minutes % 1440) + 1440) % 1440;
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	/** "<day name> <day> <month name> <year>", French names, of the Hijri date. */
	public static String hijriDate(LocalDate date) {
		HijrahDate hijri = HijrahDate.from(date);
		String day = date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.FRENCH);
		return Character.toUpperCase(day.charAt(0)) + day.substring(1) + " " + hijri.get(ChronoField.DAY_OF_MONTH)
				+ " " + MONTHS_FR[hijri.get(ChronoField.MONTH_OF_YEAR) - 1] + " " + hijri.get(ChronoField.YEAR);
	}

	static String salat(Map<String, String> q) {
		LocalDate date = LocalDate.of(Integer.parseInt(q.get("year")), Integer.parseInt(q.get("month")),
				Integer.parseInt(q.get("day")));
		String[] t = prayerTimes(Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude")),
				Double.parseDouble(q.get("timezone")), date);
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data><As-Sobh>" + t[0] + "</As-Sobh><Ad-Dhohr>" + t[1]
				+ "</Ad-Dhohr><Al-Asr>" + t[2] + "</Al-Asr><Al-Maghrib>" + t[3] + "</Al-Maghrib><Al-Icha>" + t[4]
				+ "</Al-Icha><Hijri-Date>" + hijriDate(date) + "</Hijri-Date></data>\n";
	}

	/** The cities of the feed: name, latitude, longitude, timezone. */
	public static List<String[]> cities() throws IOException {
		List<String[]> cities = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(DATA + "cities.txt"))) {
			String[] t = line.trim().split("\\s+");
			if (t.length < 4) continue;
			String name = String.join(" ", Arrays.copyOf(t, t.length - 3));
			cities.add(new String[] { name, t[t.length - 3], t[t.length - 2], t[t.length - 1] });
		}
		return cities;
	}

	static String prayFeed(LocalDate date) throws IOException {
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
				+ "<title>Horaires des prieres</title><link>http://prayer-feed.example/</link>"
				+ "<description>Horaires du " + date + "</description>\n");
		for (String[] c : cities()) {
			String[] t = prayerTimes(Double.parseDouble(c[1]), Double.parseDouble(c[2]), Double.parseDouble(c[3]), date);
			rss.append("<item><title>").append(c[0]).append("</title><description><![CDATA[<i>Ville :</i> ").append(c[0])
					.append("<br /><i>Sobh :</i> ").append(t[0]).append("<br /><i>Dhohr :</i> ").append(t[1])
					.append("<br /><i>Asr :</i> ").append(t[2]).append("<br /><i>Maghreb :</i> ").append(t[3])
					.append("<br /><i>Icha :</i> ").append(t[4]).append("<br />]]></description></item>\n");
		}
		return rss.append("</channel></rss>\n").toString();
	}

	// ------------------------------------------------------------ stored data

	static List<Element> elements(String file, String tag) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DATA + file));
		NodeList nodes = doc.getElementsByTagName(tag);
		List<Element> list = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
		return list;
	}

	/** Writes a root element holding elements of one tag, with the attributes asked (or all). */
	static String write(String root, List<Element> items, String tag, List<String> fields) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element top = doc.createElement(root);
		doc.appendChild(top);
		for (Element item : items) {
			Element copy = doc.createElement(tag);
			for (int i = 0; i < item.getAttributes().getLength(); i++) {
				String name = item.getAttributes().item(i).getNodeName();
				if (fields == null || fields.contains(name)) copy.setAttribute(name, item.getAttribute(name));
			}
			top.appendChild(copy);
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}

	static String recipes(Map<String, String> s) throws Exception {
		List<Element> recipes = new ArrayList<>();
		for (Element recipe : elements("recipes.xml", "recipe")) {
			boolean keep = true;
			for (String key : new String[] { "cuisine_id", "type_id" }) {
				if (s.containsKey(key)) keep &= Arrays.asList(s.get(key).split("\\|")).contains(recipe.getAttribute(key));
			}
			if (keep) recipes.add(recipe);
		}
		if ("rand()".equals(s.get("order_by"))) Collections.shuffle(recipes);
		if (s.containsKey("limit")) recipes = recipes.subList(0, Math.min(recipes.size(), Integer.parseInt(s.get("limit"))));
		return write("data", recipes, "recipe", null);
	}

	/** The programmes of the channel of that attribute's value, ordered by time. */
	static List<Element> programs(String attribute, String value) throws Exception {
		for (Element channel : elements("programs.xml", "channel")) {
			if (channel.getAttribute(attribute).equals(value)) {
				List<Element> programs = new ArrayList<>();
				NodeList nodes = channel.getElementsByTagName("program");
				for (int i = 0; i < nodes.getLength(); i++) programs.add((Element) nodes.item(i));
				programs.sort(Comparator.comparing(p -> p.getAttribute("time")));
				return programs;
			}
		}
		throw new IllegalArgumentException("no channel " + value);
	}

	static String portalPrograms(Map<String, String> s) throws Exception {
		List<Element> programs = programs("name", s.get("Channel.name"));
		Document doc = programs.isEmpty() ? null : programs.get(0).getOwnerDocument();
		List<Element> rows = new ArrayList<>();
		for (int i = 0; i < programs.size(); i++) {
			Element p = programs.get(i);
			Element row = doc.createElement("program");
			String[][] fields = { { "id", String.valueOf(i + 1) }, { "time", p.getAttribute("time") },
					{ "icon", p.getAttribute("image") }, { "title_from", p.getAttribute("title") },
					{ "title_to", p.getAttribute("presenter") }, { "date", LocalDate.now().toString() },
					{ "description_from", p.getAttribute("description") } };
			for (String[] f : fields) row.setAttribute(f[0], f[1]);
			rows.add(row);
		}
		return write("data", rows, "program", Arrays.asList(s.get("fields").split(",")));
	}

	static String channelFeed(String name) throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<items>\n");
		for (Element p : programs("name", name)) {
			xml.append("<item><title>").append(p.getAttribute("time"), 0, 5).append(' ').append(text(p, "title"))
					.append("</title><time>").append(p.getAttribute("time")).append("</time><description>")
					.append(text(p, "description")).append("</description><img>").append(p.getAttribute("image"))
					.append("</img></item>\n");
		}
		return xml.append("</items>\n").toString();
	}

	static String channelPrograms(String channelId) throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n");
		for (Element p : programs("id", channelId)) {
			xml.append("<program><title>").append(text(p, "title")).append("</title><time>")
					.append(p.getAttribute("time")).append("</time><description>").append(text(p, "description"))
					.append("</description></program>\n");
		}
		return xml.append("</data>\n").toString();
	}

	static String text(Element e, String attribute) {
		return e.getAttribute(attribute).replace("&", "&amp;").replace("<", "&lt;");
	}

	static String categories(Map<String, String> s) throws Exception {
		return write("data", elements("media.xml", "category"), "category", Arrays.asList(s.get("fields").split(",")));
	}

	static String tracks(Map<String, String> s) throws Exception {
		List<Element> tracks = new ArrayList<>();
		for (Element track : elements("media.xml", "ringtone")) {
			if (((Element) track.getParentNode()).getAttribute("id").equals(s.get("category_id"))) {
				track.setAttribute("category_id", s.get("category_id"));
				tracks.add(track);
			}
		}
		return write("data", tracks, "ringtone", Arrays.asList(s.get("fields").split(",")));
	}

	/** A photo's stand-in: one solid thumbnail, its colour taken from the file name so that photos differ. */
	static byte[] image(String path) throws IOException {
		int[] pixels = new int[80 * 60];
		Arrays.fill(pixels, java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 256f, 0.4f, 0.8f));
		java.awt.image.BufferedImage photo = new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
		photo.setRGB(0, 0, 80, 60, pixels, 0, 80);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(photo, "png", out);
		return out.toByteArray();
	}
}
