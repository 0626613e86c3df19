/*
 * Runs PaiyouqService against the in-process test servers. setUp starts them, registers a fresh
 * account so every test has its own signed-in user, and subscribes to four message ids so that
 * each delivery lands in heard as "what:obj". The tests call the service, then check the rows the
 * cloud server kept, reached through table. They also check the messages heard once the main
 * looper has been idled.
 */
package com.bririrex.app.sdk.bz.paiyouq.service;

import static com.bririrex.app.TestServers.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.bririrex.app.TestServers;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.paiyouq.dao.SubtitlesDao;
import com.bririrex.app.sdk.bz.paiyouq.model.*;
import com.bririrex.app.sdk.bz.report.model.ViolationInfo;
import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.bz.usermgr.CloudConfig;
import com.bririrex.app.sdk.bz.usermgr.listener.UploadCallback;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.stubs.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PaiyouqServiceTest {

    private SdkClient sdk;
    private PaiyouqService svc;
    private long me;
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() {
        TestServers.start();
        sdk = SdkClient.getInstance();
        svc = sdk.paiyouqService;
        // regist answers 0 on success; the nanoTime suffix keeps the name from repeating one
        // registered earlier.
        assertEquals(0, sdk.accountMgr.regist("u" + System.nanoTime(), "pw", "Me"));
        me = sdk.accountMgr.getCurrentUser().id;
        for (int id : new int[]{655618, 655619, 917505, 987141}) {
            sdk.messageCenter.register(id, (what, obj) -> heard.add(what + ":" + obj));
        }
    }

    /**
     * heard is only checked after this, since the message deliveries are posted to the main
     * looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The live rows of the cloud server's table, keyed by id; putting into the map plants data the
     * service will read.
     */
    private static Map<Long, Map<String, Object>> table(String name) {
        return TestServers.cloud.table(name);
    }

    @Test
    public void uploads() throws Exception {
        File f = File.createTempFile("cover", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        List<Object> done = new ArrayList<>();
        // Only onFailure and onFinish record anything, and onFinish records the remote path, so
        // done grows by one per completed upload.
        UploadCallback cb = new UploadCallback() {
            public void onSuccess(Object o) { }
            public void onFailure(Object o) { done.add("failure"); }
            public void onError(Object o, Exception e) { }
            public void onFinish(Object o) { done.add(((UploadInfo) o).remotePath); }
        };
        svc.uploadFile(f.getPath(), sdk.accountMgr.getCurrentUser(), cb);
        waitFor(() -> done.size() == 1);
        // The uploaded path becomes the signed-in user's coverPath.
        assertEquals(done.get(0), table("users").get(me).get("coverPath"));

        CloudConfig.cloudEnabled = true;
        UploadInfo info = new UploadInfo();
        info.localPath = f.getPath();
        svc.uploadWithCallback(info, cb);
        waitFor(() -> done.size() == 2);
        // Cleared before the assert, so a failing assert cannot leave cloud mode on for later
        // tests.
        CloudConfig.cloudEnabled = false;
        assertTrue(info.remotePath.contains("/s3/res/"));

        // the server refuses the record of a user not signed in: the caller hears of it
        User other = new User();
        other.id = me + 1;
        svc.uploadFile(f.getPath(), other, cb);
        waitFor(() -> done.size() == 3);
        assertEquals("failure", done.get(2));
    }

    @Test
    public void tripsAndTheirMessages() throws Exception {
        long id = svc.publishFrag(new Resfrag(), true).data;
        // A follow row that makes user 77 a fan of this user, so the frag shows up in the list
        // fetched for 77.
        table("follows").put(-id, CloudServer.map("userId", me, "fansId", 77L));
        assertEquals(id, svc.fetchFrags(1, 10, 77).get(0).id);
        assertEquals(id, svc.getFrag(id).data.id);
        for (String text : new String[]{"a", "b", "c"}) {
            ResComment c = new ResComment();
            c.fragId = id;
            c.comment = text;
            assertEquals(0, svc.addComment(c));
        }
        List<ResComment> all = svc.getComments(id, 1, 10);
        // Comments come newest first, and a page anchored at the id of "c" starts from "b".
        assertEquals("c", all.get(0).comment);
        assertEquals("b", svc.getCommentsPage(id, all.get(0).id, 1, 10).get(0).comment);

        ResFav fav = new ResFav();
        fav.fragId = id;
        assertEquals(0, svc.setFav(fav, true, id));
        assertEquals(0, svc.setFav(null, false, id));
        ResEnshrine collect = new ResEnshrine();
        collect.fragId = id;
        assertEquals(0, svc.setEnshrine(collect, true, id));
        assertEquals(0, svc.setEnshrine(null, false, id));
        idle();
        // The four toggles together produce exactly two messages, 655618 then 655619, each
        // carrying the frag id.
        assertEquals("[655618:" + id + ", 655619:" + id + "]", heard.toString());
        assertTrue(svc.checkMsgServer());
        assertEquals(3, svc.getFragMsgs(-1, 1, 3, me).size());
        assertEquals(2, svc.getMsgCount());
    }

    @Test
    public void eventStateChangesOnlyOnSuccess() {
        EventInfo e = new EventInfo();
        e.resfrag = new Resfrag();
        assertEquals(0, svc.createEvent(e));
        // createEvent fills e.id, which then appears in the user's event list.
        assertEquals(e.id, svc.getEvents(me, 1, 10).get(0).id);
        assertEquals(0, svc.joinEvent(e, "hi"));
        // Plants user 99 as joined with state 1, so the first kick succeeds and the repeated one
        // is refused.
        table("event_users").put(-e.id, CloudServer.map("eventId", e.id, "userId", 99L, "state", 1));
        assertEquals(0, svc.kickUser(99, e, "no"));
        assertNotEquals(0, svc.kickUser(99, e, "no"));
        // hasJoinUser is still 0 after the refused kick.
        assertEquals(0, e.hasJoinUser);
        assertEquals(0, svc.finishEvent(e));
        assertEquals(0, svc.removeEvent(e, "bye"));
        assertTrue(e.isDelete);
        assertNotEquals(0, svc.rejectEvent(e));
        assertEquals(9, e.resfrag.status);
        idle();
        // Only the successful kick was announced, carrying the kicked user's id.
        assertEquals("[987141:99]", heard.toString());
    }

    @Test
    public void systemMessagesShopsAndSubtitles() throws Exception {
        table("sysmsgs").put(5L, CloudServer.map("id", 5L, "user", me, "msg", "hi", "isNew", true));
        // The one new message for this user is synced, after which none are pending, and it is
        // stored locally with the text hi.
        assertEquals(1, svc.syncCommonMsgs().size());
        assertFalse(svc.hasCommonMsgs());
        assertEquals("hi", sdk.pushManager.msgDao.get(10005).msgContent);
        idle();
        assertEquals(1, heard.size());

        for (double lat : new double[]{30.5, 31.5}) {
            table("shops").put((long) lat, CloudServer.map("latitude", lat, "longitude", 120.5));
        }
        // Of the shops at latitudes 30.5 and 31.5, only the first lies inside the box from 30, 120
        // to 31, 121.
        assertEquals(1, svc.shopLocationDao.queryNearby(30, 120, 31, 121, 10).size());
        table("subtitles").put(1L, CloudServer.map("id", 1L, "content", "sun"));
        assertEquals("sun", new SubtitlesDao().fetchSubtitles(1, 10).get(0).content);
    }

    @Test
    public void driveDataUpload() throws Exception {
        String serial = "12345678-ab12-cd34-ef56-0123456789ab";
        Camera cam = new Camera();
        cam.devUuid = serial;
        sdk.deviceManager.add(cam);
        File dir = new File(StorageConfig.driveDataPath, serial);
        dir.mkdirs();
        // The file name carries the time, a number and the camera serial after the @; the bad name
        // holds a malformed serial.
        File good = new File(dir, "20160102030405_8@" + serial + ".zip");
        File bad = new File(dir, "20160102030405_9@12345678-ab,2-cd 4-ef56-0123456789ab.zip");
        Files.write(good.toPath(), new byte[]{9});
        Files.write(bad.toPath(), new byte[]{8});
        sdk.deviceManager.state.gpsSensorOn = true;
        sdk.messageCenter.dispatch(131841, null);
        // Both files are gone once the dispatch has been handled: the good one was uploaded, and
        // the bad one was renamed to carry the right serial.
        waitFor(() -> !good.exists() && !bad.exists());
        File renamed = new File(dir, "20160102030405_9@" + serial + ".zip");
        // The remote path splits the name's date 20160102 into 2016/01/02 under the serial and
        // drops the serial from the name.
        String path = "s3/drivedata/" + serial + "/2016/01/02/20160102030405_8.zip";
        assertTrue(table("uploads").values().stream().anyMatch(r -> r.get("path").equals(path)));

        shadowOf((android.net.ConnectivityManager) sdk.context.getSystemService("connectivity")).setActiveNetworkInfo(null);
        svc.uploadDriveData();
        // With no active network, uploadDriveData leaves the renamed file in place.
        assertTrue(renamed.exists());
    }

    @Test
    public void carInfoRules() {
        CarInfo car = new CarInfo();
        car.engineNum = "E1";
        car.violationInfoList = new ArrayList<>();
        // Violation 0 is unhandled with 1 point, 1 is handled with 2 points, and 2 is an exception
        // with 4 points.
        for (int i = 0; i < 3; i++) {
            ViolationInfo v = new ViolationInfo();
            v.handled = i == 1;
            v.exception = i == 2;
            v.violationPoints = 1 << i;
            car.violationInfoList.add(v);
        }
        assertEquals(1, car.getUnHandleNum());
        // Only violation 0 counts as unhandled, yet the points add up 1 + 4 = 5, so the exception
        // is counted in points but not in number.
        assertEquals(5, car.getUnHandlePoint());
        // Each city field comes back with five parts: after the first two numbers the rest become
        // 0, and a field holding only a name gets four zeros in front of it.
        assertEquals("1-2-0-0-X,0-0-0-0-Y", CarInfo.getViolationCityString(CarInfo.getViolationCitys("1-2-6-8-X,Y")));

        Parcel p = Parcel.obtain();
        car.writeToParcel(p, 0);
        p.setDataPosition(0);
        CarInfo back = CarInfo.CREATOR.createFromParcel(p);
        assertEquals(5, back.getUnHandlePoint());
        back.id = 7;
        back.frameNum = "F9";
        // After the parcel round trip, changing id and frameNum still leaves the objects equal
        // with the same hash, so these two fields are left out of equality.
        assertEquals(car, back);
        assertEquals(car.hashCode(), back.hashCode());
    }
}
