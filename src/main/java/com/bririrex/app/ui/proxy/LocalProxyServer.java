package com.bririrex.app.ui.proxy;

import com.bririrex.app.sdk.player.download.FileBlockDownloader;
import com.bririrex.app.sdk.player.download.PlayerListener;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A local HTTP server for the player: GET http://127.0.0.1:port/remote-url (with Range) answers
 * the remote file's bytes from the cache that its FileBlockDownloader fills, waiting for the
 * blocks not yet downloaded.
 */
public class LocalProxyServer implements Runnable {

    /**
     * The most bytes read from the temp file and written in one pass: 65536.
     */
    private static final int PIECE = 64 * 1024;

    private final ServerSocket serverSocket;
    private final FileBlockDownloader downloader;
    private final String tempPath;
    private volatile boolean running = true;

    public LocalProxyServer(String url, PlayerListener listener) throws IOException {
        // Port 0 lets the system pick a free port, read back through getPort; the backlog is 8.
        // Binding to loopback accepts connections from this device only.
        serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        downloader = FileBlockDownloader.start(url, FileUtils.getFileName(url), listener);
        // The path is kept once, and serve opens this file afresh for every piece.
        tempPath = downloader.getTempFile().getPath();
        Thread thread = new Thread(this, "LocalProxyServer");
        // A daemon thread, so the accept loop does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Stops serving and the download; a complete download stays in the cache. */
    public void stop() {
        // running is cleared before the close, so the IOException this causes in accept is not
        // logged and the loop ends.
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
            Logger.error("LocalProxyServer", e);
        }
        downloader.stop();
    }

    @Override
    public void run() {
        while (running) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "LocalProxyClient").start();
            } catch (IOException e) {
                if (running) {
                    Logger.error("LocalProxyServer", e);
                }
            }
        }
    }

    private void serve(Socket socket) {
        try {
            // Headers are read as ISO-8859-1, one byte per char. The request line is never parsed,
            // so any path gets the same file.
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String line;
            long from = 0;
            boolean ranged = false;
            // Reads up to the blank line that ends the headers, or to the end of the stream.
            while ((line = in.readLine()) != null && line.length() > 0) {
                if (line.toLowerCase().startsWith("range: bytes=")) {
                    ranged = true;
                    // Takes the number between "bytes=" and the dash, so "Range: bytes=1000-"
                    // gives from = 1000. Any end of range is ignored, and the reply always runs to
                    // the end of the file.
                    from = Long.parseLong(line.substring(13).split("-")[0].trim());
                }
            }
            // Waits until the downloader reports a size; stop ends the wait.
            while (running && downloader.getFileSize() <= 0) {
                Thread.sleep(20);
            }
            long size = downloader.getFileSize();
            OutputStream out = socket.getOutputStream();
            // With size 5000 and from 1000 the reply is a 206 with Content-Range bytes
            // 1000-4999/5000 and Content-Length 4000; without Range it is a 200 with
            // Content-Length 5000.
            out.write(((ranged ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + (size - 1) + "/" + size
                    : "HTTP/1.1 200 OK") + "\r\nContent-Type: video/mp4\r\nContent-Length: " + (size - from)
                    + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            byte[] buf = new byte[PIECE];
            for (long pos = from; running && pos < size; ) {
                int len = (int) Math.min(PIECE, size - pos);
                // When the downloader does not yet cover the piece, the loop sleeps 20 ms and
                // retries the same position.
                if (!downloader.coversRange(0, pos, len)) {
                    Thread.sleep(20);
                    continue;
                }
                // A new read-only handle for each piece reads whatever the downloader has written
                // by then.
                RandomAccessFile file = new RandomAccessFile(new File(tempPath), "r");
                file.seek(pos);
                file.readFully(buf, 0, len);
                file.close();
                out.write(buf, 0, len);
                pos += len;
            }
            out.flush();
        } catch (Exception e) {
            // A client disconnect or a bad header ends here, logged only at debug; the finally
            // closes the socket in every case.
            Logger.debug("LocalProxyServer", e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                Logger.error("LocalProxyServer", e);
            }
        }
    }
}
