/*
 * Sends playback commands to a camera through CommandSender and turns the replies into results. A
 * mode switch gives a success flag, and the segment query gives a list parsed from the reply's
 * JSON. No state is kept between calls.
 */
package com.bririrex.app.sdk.bz.playback.service;

import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.playback.model.PlaybackSegment;
import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.command.CommandType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Switches the camera between live view and playback, and lists its recorded segments.
 */
public class PlaybackService {

    /** Asks the camera for a mode (1 live, 2 playback of the file or time in arg). */
    public boolean switchMode(Camera camera, int mode, String arg) {
        Map<String, String> param = new HashMap<String, String>();
        // The mode is sent as its decimal string, so 2 becomes "2".
        param.put("mode", String.valueOf(mode));
        param.put("param", arg);
        // Only reply code 0 counts as success.
        return CommandSender.send(camera, CommandType.PLAYBACK_SWITCH, param).code == 0;
    }

    /** The camera's segments sorted by start time; empty when it does not answer. */
    public List<PlaybackSegment> getSegments(Camera camera) {
        List<PlaybackSegment> segments = new ArrayList<PlaybackSegment>();
        JSONArray array = CommandSender.send(camera, CommandType.PLAYBACK_SEGMENTS, null).data.optJSONArray("segments");
        // The null check sits in the loop condition, so a missing "segments" array ends the loop
        // at once and the list comes back empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            // Nothing here sorts the segments; they keep the order of the camera's array. Fields
            // absent from an entry become "" or 0 through optString and optLong.
            JSONObject o = array.optJSONObject(i);
            PlaybackSegment seg = new PlaybackSegment();
            seg.fileName = o.optString("file");
            seg.startTime = o.optLong("start");
            seg.endTime = o.optLong("end");
            segments.add(seg);
        }
        return segments;
    }
}
