/*
 * Runs one ranged download stream into the temp file shared by its FileBlockDownloader. Each task
 * reads from start onward and writes at start plus written. For each chunk it asks the owner,
 * through calcOverlap, how much runs into bytes another block covers, so it stops where the next
 * block begins. start and written are volatile because they are read and moved from other threads
 * while the task runs, and running is the stop flag. Tasks compare by their start offset.
 */
package com.bririrex.app.sdk.player.download;

import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One connection of a FileBlockDownloader: fetches the file from start with an HTTP Range into the
 * temp file, until the file end, the next block, the write limit or stop.
 */
class BlockTask implements Runnable, Comparable<BlockTask> {

    final FileBlockDownloader owner;
    /** The first block, from offset 0. */
    final boolean primary;
    final boolean async;
    final long changeStart;
    private volatile long start;
    private volatile long written;
    /**
     * Clearing it stops the read loop before its next chunk; run always clears it when it ends.
     */
    private volatile boolean running = true;

    BlockTask(FileBlockDownloader owner, long start, boolean primary, boolean async, long changeStart) {
        this.owner = owner;
        this.start = start;
        this.primary = primary;
        this.async = async;
        this.changeStart = changeStart;
    }

    public long getStart() {
        return start;
    }

    /**
     * The next byte this task writes, one past its last written byte.
     */
    public long getEnd() {
        return start + written;
    }

    public long getWrittenBytes() {
        return written;
    }

    /** Moves the start forward; the bytes before it no longer count. */
    public void setStart(long newStart) {
        // Example: start 100 with written 50 covers 100 to 149. setStart(120) leaves written 30;
        // setStart(200) leaves 0, since none of the written bytes lie past it.
        written = Math.max(0, start + written - newStart);
        start = newStart;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public int compareTo(BlockTask another) {
        // Compares by start only, so two different tasks with the same start compare as equal.
        return start < another.start ? -1 : (start == another.start ? 0 : 1);
    }

    @Override
    public void run() {
        Logger.debug("BlockTask", "start " + start + " async=" + async + " media start=" + changeStart);
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        try {
            conn = (HttpURLConnection) new URL(owner.getUrl()).openConnection();
            // An open-ended range, so the read runs to the file end unless the loop stops it
            // first.
            conn.setRequestProperty("Range", "bytes=" + start + "-");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any 2xx passes, so both 206 partial and 200 full answers are accepted.
            if (conn.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            // The first task to connect sets the size from the total after the slash in
            // Content-Range, so bytes 0-99/5000 gives 5000; without that header it uses
            // Content-Length.
            if (owner.getFileSize() <= 0) {
                String range = conn.getHeaderField("Content-Range");
                owner.setFileSize(range != null ? Long.parseLong(range.substring(range.lastIndexOf('/') + 1))
                        : conn.getContentLength());
            }
            File file = owner.getTempFile();
            // Every task opens the same file in rw mode and writes only at its own offsets.
            file.getParentFile().mkdirs();
            out = new RandomAccessFile(file, "rw");
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[16 * 1024];
            int n;
            while (running && (n = in.read(buf)) > 0) {
                // A negative overlap means the chunk runs into no other block; otherwise it is the
                // number of bytes past the limit. Example: n 200 with overlap 50 writes 150 bytes
                // and then stops.
                long overlap = owner.calcOverlap(this, getEnd(), n);
                int len = overlap < 0 ? n : (int) Math.max(0, n - overlap);
                // Seeks before every write because setStart can move the end between reads.
                out.seek(getEnd());
                out.write(buf, 0, len);
                written += len;
                if (overlap >= 0) {
                    break;
                }
                // Stops at the file size or once the owner reports that writing is over.
                if (getEnd() >= owner.getFileSize() || owner.isOverWritten()) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error("BlockTask", e);
            PlayerListener callback = owner.getCallback();
            // Reports only while still running, so a task stopped through the flag fails silently.
            if (running && callback != null) {
                callback.onPlayerEvent();
            }
        } finally {
            // Cleared on every exit so isRunning shows the task has ended.
            running = false;
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Logger.error("BlockTask", e);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
