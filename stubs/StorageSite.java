import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the storage site that SiteComm talks to. It keeps, while it runs, the users (ids
 * from 1), each user's uploaded collection, the uploaded files and the posted messages, and an
 * update log from which getupdate.php and getmessages.php answer.
 *
 * Start: java stubs/StorageSite.java [port]   (port 0 or none takes a free one)
 * The program reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>; requests then
 * come in absolute form, and only their path counts.
 */
public class StorageSite implements HttpHandler
{
	static final String ROOT = "/tools/storage/";

	static class User
	{
		long id;
		String name, pass, device = "", file;
		long date;
	}

	ArrayList<User> users = new ArrayList<User>();
	/** stored bytes by their path below ROOT */
	Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** update log entries: datatype, name, incrementer, datemod */
	ArrayList<String[]> log = new ArrayList<String[]>();
	long lastMod = 0;

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(ROOT, new StorageSite());
		server.start();
		System.out.println("Storage site stand-in on port " + server.getAddress().getPort());
	}

	public void handle(HttpExchange ex) throws IOException
	{
		String name = ex.getRequestURI().getPath().substring(ROOT.length());
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());

		StringBuilder out = new StringBuilder();
		if (name.equals("newuser.php"))
			newUser(q, out);
		else if (name.equals("getupdate.php") || name.equals("getmessages.php"))
			updates(q, name.equals("getmessages.php"), out);
		else if (name.endsWith(".php"))
		{
			User user = user(q);
			if (user == null)
				out.append("Error: wrong user name or password.\n");
			else if (name.equals("upload.php"))
				upload(user, q, body, out);
			else if (name.equals("userinfo.php"))
				info(user, out);
			else if (name.equals("fileupdate.php"))
				fileUpdate(q, body, out);
			else if (name.equals("dataupdate.php"))
				dataUpdate(q, out);
			else
				out.append("Error: unknown request.\n");
		}
		else
		{
			byte[] file = files.get(name);
			ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
			if (file != null)
				ex.getResponseBody().write(file);
			ex.close();
			return;
		}
		byte[] text = out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, text.length);
		OutputStream os = ex.getResponseBody();
		os.write(text);
		os.close();
	}

	static Map<String, String> query(String raw)
	{
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	User user(Map<String, String> q)
	{
		for (User u : users)
			if (u.name.equals(q.get("user")))
				return u.pass.equals(q.get("data")) ? u : null;
		return null;
	}

	void newUser(Map<String, String> q, StringBuilder out)
	{
		String name = q.get("user"), pass = q.get("data");
		if (name == null || pass == null || name.isEmpty() || pass.isEmpty())
		{
			out.append("Error: user name and password are needed.\n");
			return;
		}
		for (User u : users)
			if (u.name.equals(name))
			{
				out.append("Error: the user name is taken.\n");
				return;
			}
		User u = new User();
		u.id = users.size() + 1;
		u.name = name;
		u.pass = pass;
		users.add(u);
		out.append("Success;" + u.id + "\n");
	}

	void upload(User u, Map<String, String> q, byte[] body, StringBuilder out)
	{
		u.file = "users/" + u.id + "/collect.cld";
		files.put(u.file, body);
		u.device = q.containsKey("device") ? q.get("device") : "";
		u.date = System.currentTimeMillis() / 1000;
		out.append("Success\ndate=" + u.date + "\nid=" + u.id + "\n");
	}

	void info(User u, StringBuilder out)
	{
		out.append("id=" + u.id + "\n");
		if (u.file == null)
			out.append("Error: no collection has been uploaded.\ndate=\ndevice=\n");
		else
			out.append("date=" + u.date + "\ndevice=" + u.device + "\nfile=" + u.file + "\n");
	}

	void fileUpdate(Map<String, String> q, byte[] body, StringBuilder out)
	{
		String file = q.get("file");
		String image = q.get("image");
		int incr = log.size() + 1;
		String type = "file";
		String path = (incr % 61) + "/" + file;
		if (image != null)
		{
			type = image.equals("hd") ? "image-hd" : "image";
			path = "image/" + file;
		}
		files.put(path, body);
		addLog(type, file, incr);
		out.append("Success\n");
	}

	void dataUpdate(Map<String, String> q, StringBuilder out)
	{
		String type = q.containsKey("type") ? q.get("type") : "msg";
		addLog(type, q.get("info"), log.size() + 1);
		out.append("Success\n");
	}

	void addLog(String type, String name, int incr)
	{
		// datemod is the log time in ms, kept rising so a "date=" query never skips an entry
		lastMod = Math.max(lastMod + 1, System.currentTimeMillis());
		log.add(new String[] { type, name, String.valueOf(incr), String.valueOf(lastMod) });
	}

	/**
	 * Answers the log entries newer than date (all for version=), general and device messages
	 * (msg_...) through getmessages.php, the rest through getupdate.php.
	 */
	void updates(Map<String, String> q, boolean messages, StringBuilder out)
	{
		long after = q.containsKey("date") ? Long.parseLong(q.get("date")) : 0;
		StringBuilder json = new StringBuilder();
		for (String[] e : log)
			if (Long.parseLong(e[3]) > after && e[0].startsWith("msg_") == messages)
				json.append(json.length() > 0 ? "," : "").append("{\"datatype\":" + quote(e[0])
						+ ",\"name\":" + quote(e[1]) + ",\"incrementer\":" + quote(e[2])
						+ ",\"datemod\":" + quote(e[3]) + "}");
		if ("true".equals(q.get("mark")))
		{
			if (json.length() > 0)
				out.append("updates available\n");
		}
		else
			out.append("[" + json + "]\n");
	}

	static String quote(String s)
	{
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
	}
}
