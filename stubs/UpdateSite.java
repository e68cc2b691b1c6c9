import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the update site (https://updates.example/tools/), which cannot be reached from here.
 * It serves the files of one folder by name: GET /<name> answers 200 with the file's bytes, or 404
 * when the folder holds no such file. Point the program at it with the preference updateAddr (or
 * altAddr) set to the address it prints.
 *
 * Usage: java stubs/UpdateSite.java <folder> [<port>]   (port 0 or none picks a free port)
 */
public class UpdateSite
{
	public static void main(String[] args) throws IOException
	{
		final File folder = new File(args[0]);
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
				int code = 404;
				byte[] body = new byte[0];
				if (exchange.getRequestMethod().equals("GET") && file.isFile())
				{
					code = 200;
					body = Files.readAllBytes(file.toPath());
				}
				System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + code);
				exchange.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
