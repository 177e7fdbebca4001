/*
 * Runs one daemon accept thread and one daemon thread per connection. Each connection reads a
 * request line and headers, looks up the source that localUrl registered in the shared concurrent
 * map, resolves it to a file through fileFor and answers once with send before the socket closes.
 * Downloads are serialized on the server's monitor, while cached files and local paths are served
 * without waiting.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A local HTTP server on 127.0.0.1 for video playback. localUrl(source) gives a player an address
 * on this server; the first request fetches a remote source whole into {@code dir} (a ".part" file
 * renamed when complete), and every request is then served from that file, byte ranges included.
 * A local source (a path or file://) is served in place.
 */
public final class StreamServer {
    private final File dir;
    private final ServerSocket socket;
    /**
     * Maps the 16-character name in each URL path to its source; localUrl writes it on any thread
     * while connection threads read it.
     */
    private final Map<String, String> sources = new ConcurrentHashMap<String, String>();
    /**
     * Volatile so the accept thread sees stop() without locking.
     */
    private volatile boolean stopped;

    public StreamServer(File dir) throws IOException {
        this.dir = dir;
        // Port 0 lets the system choose a free port, read back in localUrl; binding to loopback
        // keeps the server reachable only from this device.
        this.socket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "StreamServer");
        accept.setDaemon(true);
        accept.start();
    }

    /** The address on this server that plays {@code source}. */
    public String localUrl(String source) throws Exception {
        // The same source always yields the same name, so registering it again reuses the cached
        // file; the name is the first 8 digest bytes as two hex digits each.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(source.getBytes(StandardCharsets.UTF_8));
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < 8; i++) name.append(String.format(Locale.ROOT, "%02x", digest[i]));
        sources.put(name.toString(), source);
        return "http://127.0.0.1:" + socket.getLocalPort() + "/" + name;
    }

    public void stop() {
        stopped = true;
        try {
            socket.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket client = socket.accept();
                // The socket's close waits for this accept to return, so a connection can still
                // come in after stop(); a stopped server serves nothing.
                if (stopped) {
                    client.close();
                    return;
                }
                Thread t = new Thread(() -> serve(client), "StreamServer-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // An accept failure while running is ignored and the loop tries again; after stop
                // it ends the thread.
                if (stopped) return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String line = in.readLine();
            if (line == null) return;
            String[] parts = line.split(" ");
            String range = null;
            String header;
            // Headers end at the blank line; only Range is kept, the last one if repeated.
            while ((header = in.readLine()) != null && header.length() > 0) {
                if (header.toLowerCase(Locale.ROOT).startsWith("range:")) range = header.substring(6).trim();
            }
            OutputStream out = s.getOutputStream();
            // The path without its leading slash is the map key; an unknown name or a line with no
            // path gets 404.
            String source = parts.length > 1 ? sources.get(parts[1].substring(1)) : null;
            File file = source != null ? fileFor(source, parts[1].substring(1)) : null;
            if (file == null || !file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            send(out, file, source, range, !parts[0].equals("HEAD"));
        } catch (Exception e) {
            // The player went away or the source failed; this connection is done.
        }
    }

    /** The file that holds {@code source}, fetched into dir first when it is remote. */
    private File fileFor(String source, String name) throws Exception {
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            return new File(StringChecks.removePrefix(source, "file://"));
        }
        File file = new File(dir, name);
        // A cached source is served at once, even while another one downloads.
        if (file.isFile()) return file;
        // Checked again under the lock, so a thread that waited while another fetched the same
        // name returns the finished file instead of fetching again.
        synchronized (this) {
            if (file.isFile()) return file;
            dir.mkdirs();
            // Writing to .part and then renaming means the final name appears only once the whole
            // body is on disk, so the isFile checks never see a half-written file.
            File part = new File(dir, name + ".part");
            try (OutgoingRequest response = new HttpCall(CoreUtils.defaultClient(), new RequestHeaders(source), false).execute()) {
                if (!response.isSuccessful()) return null;
                try (FileOutputStream fos = new FileOutputStream(part)) {
                    IoUtils.copy(response.body.byteStream(), fos);
                }
            }
            return part.renameTo(file) ? file : null;
        }
    }

    private static void send(OutputStream out, File file, String source, String range, boolean withBody) throws IOException {
        long length = file.length();
        long start = 0L;
        long end = length - 1;
        // Only "bytes=" ranges are honoured; any other Range value is served whole with 200.
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            // Limit -1 keeps an empty trailing part, so "bytes=100-" gives "100" and "".
            String[] bounds = range.substring(6).split("-", -1);
            if (bounds[0].length() > 0) {
                start = Long.parseLong(bounds[0].trim());
                // An end past the file is clamped: on a 1000-byte file, "bytes=100-5000" serves
                // 100 to 999.
                if (bounds.length > 1 && bounds[1].trim().length() > 0) end = Math.min(end, Long.parseLong(bounds[1].trim()));
            } else {
                // A suffix range counts from the end: "bytes=-300" on 1000 bytes starts at 700,
                // and a suffix longer than the file starts at 0.
                start = Math.max(0L, length - Long.parseLong(bounds[1].trim()));
            }
            // For example "bytes=1000-" on a 1000-byte file starts past the end and gets 416 with
            // the total length.
            if (start >= length || start > end) {
                out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
        }
        String type = URLConnection.guessContentTypeFromName(source);
        StringBuilder head = new StringBuilder(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Content-Type: ").append(type != null ? type : "video/mp4").append("\r\n");
        head.append("Accept-Ranges: bytes\r\nContent-Length: ").append(end - start + 1).append("\r\n");
        if (partial) head.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!withBody) return;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(start);
            byte[] buf = new byte[65536];
            long left = end - start + 1;
            while (left > 0) {
                int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) break;
                out.write(buf, 0, n);
                left -= n;
            }
        }
        out.flush();
    }
}
