/*
 * Switches one PlayerEngine for a camera between live play and playback, asking playbackService to
 * change the device mode before playing. lastUrl records the segment file url being played. When
 * it is empty, switchByUrl has nothing to undo and seekTo treats the request as coming from live.
 * SegmentPlayer instances seek within segment files located by findPoint, other players play the
 * device's virtual url, and playNext steps to the following segment.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.playback.model.PlaybackSegment;
import com.bririrex.app.sdk.player.PlayerEngine;
import com.bririrex.app.sdk.player.PlayerException;
import com.bririrex.app.sdk.player.SegmentPlayer;
import com.bririrex.app.sdk.player.StreamPlayer;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.List;

/**
 * 播放切换功能委托类
 **/
public class PlaySwitcher {

    private PlayerEngine player;

    private String lastUrl = "";

    private Camera camera;

    public PlaySwitcher(PlayerEngine player, Camera camera) {

        this.player = player;
        this.camera = camera;
    }

    public void reset() {

        lastUrl = "";
    }

    /**
     * Returns true at once when lastUrl is empty. Otherwise it switches the mode to 1, plays
     * playbackUrl with type 0 and clears lastUrl. It returns false, keeping lastUrl, if the switch
     * fails or play throws.
     */
    public boolean switchByUrl(String playbackUrl) {

        // 当前不在回放中，无需切换
        if (StringUtils.isEmpty(lastUrl)) {
            return true;
        }

        if (SdkClient.getInstance().playbackService.switchMode(camera.getDevice(),
                1, "")) {

            // StreamPlayer instances are not stopped before play, here or in seekTo.
            if(!(player instanceof StreamPlayer)){
                player.stop();         
            }

            try {
                player.play(playbackUrl, 0, false);
                lastUrl = "";
                return true;
            } catch (PlayerException e) {
                Logger.error("PlaySwitcherProxy", e);
            }
        }
        return false;
    }

    /**
     * 在播放中间的时候进行逻辑回访
     */
    public boolean seekTo(int progress, long playback) {

        if (player instanceof SegmentPlayer) {
            PlaybackPoint point = findPoint(playback);
            if (point == null) {
                Logger.debug("PlaySwitcherProxy", "get playback point failed.");
                return false;
            }

            // Segments and decode mode come from the device manager's current camera, while file
            // urls and the mode switch use the camera given to the constructor.
            try {
                ((SegmentPlayer) player)
                        .setSegments(SdkClient.getInstance().playbackService.getSegments(SdkClient.getInstance().deviceManager.getCurrentCamera().getDevice()));
                ((SegmentPlayer) player)
                        .setDecodeMode(SdkClient.getInstance().deviceManager.getCurrentCamera().getDevice().decodeMode);

                String fileUrl = camera.getDevice().getFileUrl(point.url);
                Logger.debug("PlaySwitcherProxy", "spoint:" + point.toString() + " fileUrl:" + fileUrl);
                // 从直播切过来
                if (StringUtils.isEmpty(lastUrl)) {
                    if (!SdkClient.getInstance().playbackService.switchMode(
                            camera.getDevice(),
                            2,
                            String.valueOf(playback))) {
                        return false;
                    }
                    // 开启虚拟设备
                    player.play(fileUrl, 1, false);
                    player.seekTo(point.offset);
                } else {
                    // 本身就是虚拟设备，播放一个新的地址
                    if (fileUrl.equalsIgnoreCase(lastUrl)) {
                        player.seekTo(point.offset);
                    } else {
                        player.play(fileUrl, 1, false);
                        player.seekTo(point.offset);
                    }
                }
                // Set only after play and seek succeed; a thrown PlayerException leaves the old
                // value.
                lastUrl = fileUrl;
                return true;
            } catch (PlayerException e) {
                Logger.error("PlaySwitcherProxy", e);
            }
        } else {

            // Reconnect is turned off before the mode switch and stays off even if the switch
            // fails, and this branch does not change lastUrl.
            if(player instanceof StreamPlayer){
                ((StreamPlayer)player).setReconnect(false);
            }
            // 从直播切过来
            if (SdkClient.getInstance().playbackService.switchMode(camera.getDevice(),2,
                    String.valueOf(playback))) {
                if(!(player instanceof StreamPlayer)){
                    player.stop();             
                }
                try {
                    player.play(camera.getDevice().getVirtualUrl(), 1, false);
                    return true;
                } catch (PlayerException e) {
                    Logger.error("PlaySwitcherProxy", e);
                }
            }
        }
        return false;
    }

    /**
     * 播放下一个片段
     */
    public PlaybackSegment playNext(String currentUrl) {

        PlaybackSegment next = null;

        List<PlaybackSegment> segmentsTemp = SdkClient.getInstance().playbackService.getSegments(camera.getDevice());
        for (int i = 0; i < segmentsTemp.size(); ++i) {
            if (segmentsTemp.get(i).fileName.equalsIgnoreCase(currentUrl) && i + 1 < segmentsTemp.size()) {
                next = segmentsTemp.get(i + 1);
                break;
            }
        }

        if (next != null) {
            try {
                String url = camera.getDevice().getFileUrl(next.fileName);
                player.play(url, 1, false);
                lastUrl = url;
                return next;
            } catch (PlayerException e) {
                Logger.error("PlaySwitcherProxy", e);
            }
        }
        return null;
    }

    /**
     * Binary search that needs the segments sorted by startTime without overlaps. A time inside a
     * segment, ends included, selects that segment; a gap or an empty list gives null.
     */
    private PlaybackPoint findPoint(long playback) {

        int index = -1;
        PlaybackPoint spoint = null;
        List<PlaybackSegment> segmentsTemp = SdkClient.getInstance().playbackService.getSegments(camera.getDevice());
        int first = 0;
        int last = segmentsTemp.size() - 1;
        int middle = (first + last) / 2;
        while (first <= last) {
            if (playback < segmentsTemp.get(middle).startTime) {
                last = middle - 1;
            } else if (playback <= segmentsTemp.get(middle).endTime) {
                index = middle;
                break;
            } else {
                first = middle + 1;
            }

            middle = (first + last) / 2;
        }

        if (-1 != index) {
            PlaybackSegment seg = segmentsTemp.get(index);
            spoint = new PlaybackPoint();
            spoint.url = seg.fileName;
            // Example: playback 25, startTime 10 and timeUnit 5 give 15 / 5 = 3, ceil 3, offset
            // 3000.
            spoint.offset = (int) Math.ceil((playback - seg.startTime) / seg.timeUnit) * 1000;
        }
        return spoint;
    }
}
