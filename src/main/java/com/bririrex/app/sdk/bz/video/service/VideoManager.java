/*
 * Turns the camera's playback segments into TransGroupInfo records, keeping the order the playback
 * service returns them in.
 */
package com.bririrex.app.sdk.bz.video.service;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.playback.model.PlaybackSegment;
import com.bririrex.app.sdk.bz.video.model.TransGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's recorded videos.
 */
public class VideoManager {

    /** The camera's recordings, one group a recorded segment. */
    public List<TransGroupInfo> getGroupInfos(Camera camera) {
        List<TransGroupInfo> groups = new ArrayList<TransGroupInfo>();
        for (PlaybackSegment seg : SdkClient.getInstance().playbackService.getSegments(camera)) {
            TransGroupInfo group = new TransGroupInfo();
            group.startTime = seg.startTime;
            group.endTime = seg.endTime;
            // The duration is derived, not read: a segment from 100 to 160 gives 60.
            group.duration = seg.endTime - seg.startTime;
            groups.add(group);
        }
        return groups;
    }
}
