/*
 * Downloads one URL into a temp file as several ranged tasks on a thread pool, so that any
 * requested span can be fetched out of order. start replaces any earlier singleton and at once
 * launches a task at offset 0. The player then polls coversRange with the span it needs; the
 * answer says whether that span is already covered, and the call may add tasks to fill gaps. The
 * blocks list, fileSize and removedBytes are shared state for every check. stop halts all tasks,
 * then either moves the temp file into the cache directory when isComplete finds no gaps, or
 * deletes it.
 */
package com.bririrex.app.sdk.player.download;

import android.text.TextUtils;

import com.bririrex.app.sdk.player.StoragePaths;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 文件区块下载器
 * 
 * <ul>
 * <li>使用静态方法获取实例，{@link #start}</li>
 * <li>判断请求的区块是否已经缓存，{@link #coversRange}</li>
 * <li>结束所有任务，清空缓存对象实例并进行文件完整性检查，如完好则将下载目录下的临时文件更改为正式文件，如有缺失则删除临时文件，{@link #stop}</li>
 * </ul>
 */
public class FileBlockDownloader {

	/**
	 * Holds the one active downloader; it is only replaced inside start, under the class lock.
	 */
	private static FileBlockDownloader instance = null;

	private boolean running = false;

	/**
	 * -1 means unknown. While the size is not positive, coversRange always answers false and the
	 * triple-size cap is skipped.
	 */
	private long fileSize = -1;
	/**
	 * Bytes written by tasks that coversRange discarded; they still count toward the triple-size
	 * cap.
	 */
	private long removedBytes;
	/**
	 * Every task started so far, re-sorted on each add and in isComplete; the scans and the
	 * first-task check below depend on that order.
	 */
	private ArrayList<BlockTask> blocks = new ArrayList<BlockTask>();
	private String url; // 下载的http url
	private String fileName;
	/** 回调 */
	private PlayerListener callback = null;
	/**
	 * A cached pool gives each added task a thread right away, with no upper limit.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	public StringBuffer logBuffer = new StringBuffer();

	private FileBlockDownloader(String url, String fileName, PlayerListener callback) {
		running = true;
		setUrl(url);
		setFileName(fileName);
		setCallback(callback);

		// 初始化第一个缓存线程
		BlockTask first = new BlockTask(this, 0, true, false, -1);
		blocks.add(first);
		// The first task is already running before start returns the instance.
		executor.execute(first);
	}

	/**
	 * 开始连接服务器下载文件
	 * 
	 * @param url 已编码好的url
	 * @param fileName 文件名,可为null，一般用于日志
	 * @return 单例
	 */
	public static FileBlockDownloader start(String url, String fileName, PlayerListener callback) {
		// Holding the class lock makes stopping the old instance and creating the new one a single
		// step for concurrent callers.
		synchronized (FileBlockDownloader.class) {
			if (instance != null) {
				instance.stop();
				instance = null;
			}
			instance = new FileBlockDownloader(url, fileName, callback);
			return instance;
		}
	}

	/**
	 * 判断是否已经下载该文件的某段
	 * 
	 * @return true已经下载，false正在下载
	 */
	public synchronized boolean coversRange(long media_start, long off, long piece_size) {
		if (getFileSize() <= 0) {
			return false;// 文件大小未知，等待
		}
		// Example: media_start 1000, off 200, piece_size 300 gives [1200, 1500); with fileSize
		// 1400 the end is clamped to 1400.
		long media_end = media_start + off + piece_size;

		long media_off_start = media_start + off;
		long media_off_end = media_end;

		if (media_end > getFileSize()) {// 已超过文件尾，调整结束时间至文件大小
			media_off_end = getFileSize();
		}

		// 请求区块包含在正在下载区块中
		for (BlockTask bt : blocks) {
			// Tasks are checked in list order, and the first one that matches decides the answer.
			if (bt.getStart() <= media_off_start && media_off_end <= bt.getEnd()) {// 已在现有区间
				if (bt.isRunning() || bt.getEnd() >= getFileSize()) {
					return true;// 该任务仍在下载或者已下载至文件末尾
				}

				// An idle task that ends short of the file end needs a successor that starts
				// exactly at its end; otherwise nothing would fetch the bytes after it.
				boolean miss = true;// 缺少后续下载任务
				for (BlockTask sbt : blocks) {
					if (sbt.getStart() == bt.getEnd()) {
						miss = false;
						break;
					}
				}
				if (miss) {
					// 完全落在已下区间，但缺少后续的下载任务，新增补充后续的任务
					Logger.debug("FileBlockDownloadLoader", "完全落在已下区间，且没有后续的下载任务，顺序补齐后续 ：" + String.valueOf(bt.getEnd()));
					addDownloadTask(bt.getEnd(), true,
							media_start);
				}

				return true;
			} else if (bt.getStart() <= media_off_start
					&& media_off_start < bt.getEnd()
					&& bt.getEnd() < media_off_end) {// 部分落在现有区间
				if (media_off_end > getFileSize()
						&& bt.getEnd() == getFileSize()) {// 请求文件超过边界，但已经下载到文件末尾
					Logger.debug("FileBlockDownloadLoader", "文件已经下载完");
					return true;
				}

				// The request starts inside this task but runs past its end. While the task is
				// still running it may still reach that end, so the caller waits.
				if (bt.isRunning()) {
					return false;
				}

				// 已存在下载任务，覆盖后续部分
				long nextStart = bt.getEnd();
				// Example: a task ending at 5000 and a request ending at 9000 leave an overflow of
				// 4000 bytes starting at 5000.
				long overSize = media_off_end - nextStart;
				Logger.debug("FileBlockDownloadLoader", "部分数据存在区间，超出部分大小 " + String.valueOf(overSize)
						+ "  文件请求start: " + media_off_start + "   超出部分start: "
						+ nextStart + "   超出部分end : " + media_off_end);

				// 判断后续区间是否可以完全覆盖，如果不能的话，删除超出部分中的碎片
				for (BlockTask sbt : blocks) {
					// If any single task spans the whole overflow, no new work is needed.
					if (sbt.getStart() <= nextStart && media_off_end <= sbt.getEnd()) {
						Logger.debug("FileBlockDownloadLoader", "有区间连续覆盖，继续！");
						return true;
					}
				}
				synchronized (blocks) {
					Logger.debug("FileBlockDownloadLoader", "没有连续区间覆盖，清除超出部分内的碎片");
					for (Iterator<BlockTask> it = blocks.iterator(); it
							.hasNext();) {
						final BlockTask bTask = it.next();
						// Idle tasks that lie wholly inside the overflow are dropped, and their
						// bytes move into removedBytes; running tasks are kept.
						if (nextStart <= bTask.getStart()
								&& bTask.getEnd() < media_off_end && !bTask.isRunning()) {
							Logger.debug("FileBlockDownloadLoader", "发现并删除连接区间内碎片："
									+ bTask.getStart() + "--" + bTask.getEnd());
							removedBytes += bTask.getWrittenBytes();
							it.remove();
						}

						// A task that starts inside the overflow but ends past it has its start
						// moved to media_off_end, leaving the overflow to the task added next.
						if (nextStart <= bTask.getStart()
								&& bTask.getStart() < media_off_end
								&& bTask.getEnd() > media_off_end) {
							Logger.debug("FileBlockDownloadLoader",
									"强行修改不完全碎片：" + bTask.getStart() + "  为  : "
											+ media_off_end);
							bTask.setStart(media_off_end);
						}
					}

					Logger.debug("FileBlockDownloadLoader", "部分数据存在区间，启动一条任务补充超出部分:"
							+ String.valueOf(nextStart));

					// Returning right after the add means neither loop steps again over the list
					// it just changed.
					addDownloadTask(nextStart, true, media_start);
					return false;
				}
			}
		} // for block

		// 是否超出正在下载区间，只检查排在最前的任务
		Iterator<BlockTask> first = blocks.iterator();
		if (!first.hasNext()) {
			Logger.debug("FileBlockDownloadLoader", "no match thread task . error .");
			return false;
		}
		BlockTask bt = first.next();
		// 524288 is 512 KiB. Example: if the first task spans [0, 1000000), a request at 1400000
		// is within 1524288, so the caller waits for it and no new connection opens.
		if (bt.primary && bt.getStart() <= media_off_start
				&& (bt.getEnd() + 524288L) >= media_off_start) {
			// 快定位到正在下载区间 ，按开始位置在当前区间末端计算，如果请求开始在当前区间 + 一个块大小,等待下载
			// 区间交接处，不新发起下载线程
			Logger.debug("FileBlockDownloadLoader",
					"无交集，距离近等待 : " + media_off_start);
			return false;
		}

		// 超出部分因为也将发起一个新的线程
		Logger.debug("FileBlockDownloadLoader",
				"无交集，发起一条新的连接进行下载 : " + media_off_start);
		// The request is far from every task, so a fresh task starts exactly at the requested
		// offset, with async false and changeStart -1.
		addDownloadTask(media_off_start, false, -1);

		return false;
	}

	/**
	 * 添加新的下载任务
	 * 
	 * @param async : 请求区间和正在下载区间是否相接
	 * @return true if added; false if a task with this start already exists or too much has been written
	 */
	private synchronized boolean addDownloadTask(long start, boolean async,
			long changeStart) {
		long writenNum = 0;
		for (BlockTask task : blocks) {
			// A duplicate start is refused. The cap is tested as the sum grows: with fileSize
			// 10000000, once written plus removed bytes pass 30000000, no more tasks are added.
			if (start == task.getStart()) {
				return false;
			}

			writenNum += task.getWrittenBytes();
			// 检查下载任务是否超过3倍文件大小
			if (getFileSize() > 0
					&& (writenNum + removedBytes) > (getFileSize() * 3L)) {
				Logger.info("FileBlockDownloadLoader",
						"addThreadDownloadTask check writenNum larger than the file size : "
								+ start + ",writenNum=" + writenNum);
				return false;
			}
		}

		Logger.debug("FileBlockDownloadLoader", "addThreadDownloadTask  : " + start);

		BlockTask thread = new BlockTask(this, start, false, async, changeStart);
		blocks.add(thread);
		Collections.sort(blocks);
		executor.execute(thread);
		return true;
	}

	/**
	 * 计算自定义区块起始时间是否合理
	 * 
	 * @return -1无交集，其余为交集大小
	 */
	synchronized long calcOverlap(BlockTask task, long start, long pieceSize) {
		// Example: start 100 and pieceSize 50 against another task starting at 120 gives an
		// overlap of 30; the task passed in is skipped.
		for (BlockTask bt : blocks) {
			if (bt != task) {
				// 判断该start是否在区间内
				if (start < bt.getStart() && start + pieceSize >= bt.getStart()) {
					// A neighbour that is idle and has written nothing holds no data, so it counts
					// as no overlap.
					if (!bt.isRunning() && bt.getWrittenBytes() <= 0) {
						return -1;
					}
					Logger.debug("FileBlockDownloadLoader",
							"isSingleThreadDownloadComplete find : "
									+ bt.getStart());

					// 和下一个线程的交集大小
					return start + pieceSize - bt.getStart();
				}
			}
		}

		return -1;
	}

	/**
	 * 取消并清空所有下载任务，如果下载任务完整，则直接将临时文件重命名为正式文件
	 */
	public void stop() {
		Logger.debug("FileBlockDownloadLoader", "stop");
		running = false;

		// Every task is marked not running before completeness is checked; the byte total is only
		// logged.
		long writenNum = 0;
		for (BlockTask task : blocks) {
			task.setRunning(false);
			writenNum += task.getWrittenBytes();
		}
		Logger.info("FileBlockDownloadLoader", "stop writenNum : " + writenNum);

		long stime = System.currentTimeMillis();
		// isComplete also removes zero-byte tasks from the list.
		if (isComplete()) {
			// 下载完成
			Logger.info("FileBlockDownloadLoader",
					"Download file success url : " + url + "  fileSize : "
							+ getFileSize());
			File dirFile = new File(StoragePaths.getCacheDir());
			// The saved name is the MD5 hex of the url, the same name the temp file has in the tmp
			// subfolder.
			File saveFile = new File(dirFile, md5Hash(url));

			// 此处需要保证保存路径子目录存在，否则后面保存文件会失败；
			if(saveFile != null && saveFile.getParentFile() != null && !saveFile.getParentFile().exists()){
				boolean reMkDirs = saveFile.getParentFile().mkdirs();
				if(!reMkDirs){
					Logger.debug("FileBlockDownloadLoader", "save Foler not exits, reMkDirs = "+reMkDirs);
				}
			}

			boolean isCacheExist = false;
			boolean result = false;
			File cache = getTempFile();
			if(cache.exists()){
				isCacheExist = true;
				// renameTo reports failure by returning false; that is only logged, and the temp
				// file stays where it is.
				result = cache.renameTo(saveFile);
			}

			if (result) {
				Logger.info("FileBlockDownloadLoader", "Set file write complete success !");
			} else {
				Logger.info("FileBlockDownloadLoader", "remove video file to save Foler failed! isCacheExist="+isCacheExist);
			}
		} else {
			// 下载中断，删除临时文件
			Logger.info("FileBlockDownloadLoader",
					"Download file fail url : " + url + "  fileSize : "
							+ getFileSize());
			String filePath = getTempFile().getAbsolutePath();
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
		setCallback(null);
		Logger.debug("FileBlockDownloadLoader", "stop use time : "
				+ String.valueOf(System.currentTimeMillis() - stime));
	}

	/**
	 * 取临时文件
	 */
	public File getTempFile() {
		// Same name as the saved file, but under a tmp subfolder of the cache directory.
		return new File(StoragePaths.getCacheDir() + "tmp/", md5Hash(url));
	}

	/**
	 * 判断文件是否下载完成
	 */
	public synchronized boolean isComplete() {
		Logger.debug("FileBlockDownloadLoader", "--isFileCacheFinish--");
		// Also drops blocks that wrote nothing. An empty list, or one not starting at 0, is never complete. Blocks may
		// overlap but not leave gaps, and the last must end exactly at the file size.
		Collections.sort(blocks);
		for (Iterator<BlockTask> it = blocks.iterator(); it.hasNext();) {
			BlockTask t = it.next();
			Logger.debug("FileBlockDownloadLoader",
					"checkFileCache :  [" + t.getStart() + "--"
							+ String.valueOf(t.getEnd()) + "]");
			if (t.getWrittenBytes() <= 0) {
				it.remove();
			}
		}

		if (blocks.size() <= 0 || blocks.get(0).getStart() != 0)
			return false;

		// Example with fileSize 1000: [0,400], [300,700], [700,1000] is complete; [0,400],
		// [500,1000] has a gap and is not.
		for (int i = 0; i < blocks.size(); i++) {
			// 最后一个区块
			if (i == blocks.size() - 1) {
				if (blocks.get(i).getEnd() != getFileSize()) {
					return false;
				}
			} else {
				// 数据不连贯,如果区块之间有空隙
				if (blocks.get(i).getEnd() < blocks.get(i + 1).getStart()) {
					return false;
				}
			}
		}

		return true;

	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		Logger.debug("FileBlockDownloadLoader", "===setFileSize : " + fileSize);
		this.fileSize = fileSize;
	}

	public PlayerListener getCallback() {
		return callback;
	}

	public void setCallback(PlayerListener callback) {
		this.callback = callback;
	}

	/**
	 * md5加密
	 * 
	 * @return md5
	 */
	public static String md5Hash(String url) {
		// A null or empty url yields null, and so does a missing MD5 provider.
		if (TextUtils.isEmpty(url)) {
			Logger.error("FileBlockDownloadLoader", "md5Hash input key is null");
			return null;
		}
		
		MessageDigest mDigest;
		try {
			mDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		mDigest.update(url.getBytes());
		byte[] bytes = mDigest.digest();
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Two lowercase hex digits per byte, high nibble first. Masking with 0xf drops sign
			// bits from negative bytes, so a 16-byte digest gives 32 characters.
			sb.append(Integer.toHexString((b >> 4) & 0xf));
			sb.append(Integer.toHexString((b >> 0) & 0xf));
		}
		return sb.toString();
	}
	
	/**判断该文件是否超出最大可以下载的空间
	 * @return 超出空间返回true,否则false
	 */
	final synchronized boolean isOverWritten() {
		long writenNum = 0;
		for (Iterator<BlockTask> it = blocks.iterator(); it.hasNext();) {
			BlockTask task = it.next();
			writenNum += task.getWrittenBytes();
			// Idle tasks that wrote nothing are removed as a side effect, and their zero bytes
			// leave the total unchanged. The scan returns as soon as the cap is passed, so later
			// tasks go unchecked.
			if (!task.isRunning() && task.getWrittenBytes() <= 0) {
				Logger.info("FileBlockDownloadLoader",
						"checkDownNum Write=0 remove : " + task.getStart());
				it.remove();
			}

			if (getFileSize() > 0
					&& (writenNum + removedBytes) > (getFileSize() * 3L)) {
				Logger.info("FileBlockDownloadLoader",
						"checkDownNum larger than the file size : " + writenNum);
				return true;
			}
		}
		return false;
	}
}
