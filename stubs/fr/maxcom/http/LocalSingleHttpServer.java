// Stand-in for libmedia's LocalSingleHttpServer: an HTTP server on 127.0.0.1 (ephemeral port,
// one daemon thread, one connection at a time) that serves the local files named through
// getURL(), decrypted through the cipher when one is set.
package fr.maxcom.http;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import fr.maxcom.libmedia.Licensing;

public class LocalSingleHttpServer {
	private final Set<String> served = Collections.synchronizedSet(new HashSet<String>());
	private volatile ServerSocket socket;
	private Cipher cipher;

	/** The served bytes are passed through it (a cipher made for DECRYPT_MODE). */
	public void setCipher(Cipher cipher) {
		this.cipher = cipher;
	}

	/** Throws IllegalStateException unless Licensing.allow() was called. */
	public void start() throws IOException {
		if (!Licensing.isAllowed()) {
			throw new IllegalStateException("Licensing.allow() was not called");
		}
		socket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				ServerSocket s = socket;
				while (s != null && !s.isClosed()) {
					try {
						Socket client = s.accept();
						try {
							serve(client);
						} finally {
							client.close();
						}
					} catch (IOException e) {
						// a closed socket ends the loop; a broken connection is dropped
					}
				}
			}
		}, "LocalSingleHttpServer");
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
		socket = null;
	}

	/** The address this server serves the local file at path under (after start()). */
	public String getURL(String path) {
		served.add(new File(path).getAbsolutePath());
		ServerSocket s = socket;
		try {
			return new URI("http", null, "127.0.0.1", s == null ? 0 : s.getLocalPort(), new File(path).getAbsolutePath(), null, null).toASCIIString();
		} catch (Exception e) {
			throw new IllegalArgumentException(path, e);
		}
	}

	private void serve(Socket client) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), ISO_8859_1));
		String[] request = String.valueOf(in.readLine()).split(" ");
		for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
			// headers are not needed
		}
		OutputStream out = client.getOutputStream();
		String path = null;
		try {
			path = request.length > 1 ? new URI(request[1]).getPath() : null;
		} catch (Exception e) {
			// answered as not found
		}
		File file = path == null ? null : new File(path);
		if (file == null || !served.contains(file.getAbsolutePath()) || !file.isFile()) {
			out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(ISO_8859_1));
			out.flush();
			return;
		}
		Cipher c = cipher;
		// Decrypted, the length is not known ahead: the end of the connection marks the end.
		String head = "HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nConnection: close\r\n"
				+ (c == null ? "Content-Length: " + file.length() + "\r\n" : "") + "\r\n";
		out.write(head.getBytes(ISO_8859_1));
		if (!"HEAD".equals(request[0])) {
			InputStream body = new FileInputStream(file);
			if (c != null) {
				body = new CipherInputStream(body, c);
			}
			byte[] b = new byte[16384];
			try {
				for (int n; (n = body.read(b)) != -1;) {
					out.write(b, 0, n);
				}
			} finally {
				// A cipher is only ready for the next request once it has seen its whole input,
				// so a dropped connection still reads the file to its end.
				while (body.read(b) != -1) {
				}
				body.close();
			}
		}
		out.flush();
	}
}
