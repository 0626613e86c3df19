/*
 * Records where one block of a download task starts in the file, plus two counters named written
 * and pending; blocks sort by start offset alone.
 */
package com.bririrex.app.sdk.player.download;

/**
 * 数据块下载区间
 * 
 */
class BlockRange implements Comparable {

	/* 该块的下载任务的引用 */
	final DownloadTask parent;
	/* 该部分数据在文件中的起始偏移量 */
	long start;
	long written;
	long pending;

	BlockRange(DownloadTask downloadTask) {
		parent = downloadTask;
		start = 0L;
		written = 0L;
		pending = 0L;
	}

	@Override
	public int compareTo(Object another) {
		// The cast throws ClassCastException if compared with anything that is not a BlockRange.
		return compareStart((BlockRange) another);
	}

	/**
	 * 区间偏移量比较
	 * 
	 * @return -1，当前偏移量小;1，当前偏移量大;0，偏移量相同
	 */
	public int compareStart(BlockRange range) {
		if (range.start > this.start) {
			return -1;
		} else if (range.start < this.start) {
			return 1;
		} else {
			return 0;
		}
	}
}
