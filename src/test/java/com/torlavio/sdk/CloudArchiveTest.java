package com.torlavio.sdk;

import com.torlavio.sdk.platform.MARPlatform;
import com.torlavio.sdk.verify.UGameArchive;
import com.unity3d.player.UnityPlayer;
import com.zendavio.game.mx.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.StubServer;

import static com.torlavio.sdk.CloudTestSupport.*;
import static com.zendavio.game.mx.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The game's cloud saves, from MainActivity after a login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CloudArchiveTest {
    private MainActivity game;
    private String uid;
    /**
     * A random amount, so a save left on the shared server by an earlier test never equals this
     * one.
     */
    private final String save = "{\"gold\":" + new Random().nextInt(100000) + "}";

    @Before
    public void setUp() throws Exception {
        game = start();
        uid = visitorLogin();
    }

    private String getArchive() throws Exception {
        return getArchive(1);
    }

    private String getArchive(int slot) throws Exception {
        // Counted before the call so that await takes only a reply sent after it.
        int before = UnityPlayer.messages.size();
        game.GetGameArchive(slot);
        return await("OnGetGameArchive", before);
    }

    private String onServer() throws Exception {
        return onServer(1);
    }

    /** The text the server keeps for this user's save in that slot, or null. */
    private String onServer(int slot) throws Exception {
        // Keyed by app id, user and slot, e.g. "2001/42/1"; 2001 is the ARCHIVE_APP_ID this game
        // uses.
        JSONObject a = ((Map<String, JSONObject>) StubServer.shared().state.get("archives")).get("2001/" + uid + "/" + slot);
        return a == null ? null : a.getString("gameArchive");
    }

    /** Saves and lets the 20-second upload window run out. */
    private void saveAndUpload(String text) throws Exception {
        game.UpdateGameArchive(text, 1);
        // 21 seconds: one past the 20-second window, so the upload has been due.
        runClock(21);
        waitFor(() -> text.equals(onServer()));
    }

    @Test
    public void newUserGetsAnEmptyArchive() throws Exception {
        assertEquals("{}", getArchive());
    }

    @Test
    public void saveComesBackAfterTheUploadWindowAlsoAfterARestart() throws Exception {
        getArchive();
        saveAndUpload(save);
        assertEquals(save, getArchive());
        game = start();
        assertEquals(uid, visitorLogin());
        assertEquals(save, getArchive());
    }

    @Test
    public void newerLocalSaveWinsAndIsUploaded() throws Exception {
        getArchive();
        saveAndUpload("{\"gold\":1}");
        getArchive();
        game.UpdateGameArchive(save, 1);
        // the app stops before the upload window ends
        game = start();
        assertEquals(uid, visitorLogin());
        assertEquals(save, getArchive());
        runClock(21);
        waitFor(() -> save.equals(onServer()));
    }

    @Test
    public void logoutWithinTheUploadWindowStillUploadsTheSaveOfItsUser() throws Exception {
        getArchive();
        game.UpdateGameArchive(save, 1);
        game.logout(game);
        runClock(21);
        waitFor(() -> save.equals(onServer()));
    }

    @Test
    public void eachSlotReadsItsOwnSave() throws Exception {
        getArchive();
        String s1 = "{\"slot\":1}", s2 = "{\"slot\":2}";
        game.UpdateGameArchive(s2, 2);
        game.UpdateGameArchive(s1, 1); // uploads slot 2's save
        runClock(21);
        waitFor(() -> s1.equals(onServer(1)) && s2.equals(onServer(2)));
        assertEquals(s2, getArchive(2));
        // a newer save of slot 1, kept on the device during the upload window
        game.UpdateGameArchive(save, 1);
        // Slot 2 still reads its own save while slot 1 holds a newer one not yet sent.
        assertEquals(s2, getArchive(2));
    }

    @Test
    public void aLaterSaverHearsOfItsUpload() throws Exception {
        getArchive();
        saveAndUpload("{\"gold\":1}");
        List<String> told = new CopyOnWriteArrayList<>();
        MARPlatform.getInstance().updateGameArchive(save, 1, archive -> told.add(archive.getGameArchive()));
        runClock(21);
        // The listener hears twice; only the second call carries this save, after the upload.
        waitFor(() -> told.size() == 2 && save.equals(told.get(1)));
    }

    @Test
    public void clearGameArchiveRemovesIt() throws Exception {
        getArchive();
        saveAndUpload(save);
        UGameArchive[] result = new UGameArchive[1];
        // Cleared through a new CloudArchive rather than MainActivity.
        new CloudArchive(game).clearGameArchive(1, archive -> result[0] = archive);
        waitFor(() -> result[0] != null);
        assertNull(onServer());
        // After clearing, a read gives "{}", as for a new user.
        assertEquals("{}", getArchive());
    }

    @Test
    public void wrongSignatureIsRefused() throws Exception {
        getArchive();
        saveAndUpload(save);
        SDKParams wrongKey = new SDKParams();
        wrongKey.put("ARCHIVE_APP_ID", "2001");
        wrongKey.put("ARCHIVE_APP_KEY", "00000000000000000000000000000000");
        // Replaces the archive parameters for the rest of this test; the next test's start() drops
        // the instance.
        CloudArchiveSDK.getInstance().init(wrongKey);
        UGameArchive[] result = new UGameArchive[1];
        CloudArchiveSDK.getInstance().getGameArchive(1, archive -> result[0] = archive);
        waitFor(() -> result[0] != null);
        // A refused read gives "", unlike the "{}" of a user with no save.
        assertEquals("", result[0].getGameArchive());
    }
}
