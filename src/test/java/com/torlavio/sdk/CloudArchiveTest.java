package com.torlavio.sdk;

import com.torlavio.sdk.verify.UGameArchive;
import com.unity3d.player.UnityPlayer;
import com.zendavio.game.mx.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.Random;

import stub.server.StubServer;

import static com.torlavio.sdk.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Issue 8: the game's cloud saves, from MainActivity after a login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CloudArchiveTest {
    private MainActivity game;
    private String uid;
    private final String save = "{\"gold\":" + new Random().nextInt(100000) + "}";

    @Before
    public void setUp() throws Exception {
        game = start();
        uid = login();
    }

    private String getArchive() throws Exception {
        int before = UnityPlayer.messages.size();
        game.GetGameArchive(1);
        return await("OnGetGameArchive", before);
    }

    /** The text the server keeps for this user's save 1, or null. */
    private String onServer() throws Exception {
        JSONObject a = ((Map<String, JSONObject>) StubServer.shared().state.get("archives")).get("2001/" + uid + "/1");
        return a == null ? null : a.getString("gameArchive");
    }

    /** Saves and lets the 20-second upload window run out. */
    private void saveAndUpload(String text) throws Exception {
        game.UpdateGameArchive(text, 1);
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
        assertEquals(uid, login());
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
        assertEquals(uid, login());
        assertEquals(save, getArchive());
        runClock(21);
        waitFor(() -> save.equals(onServer()));
    }

    @Test
    public void clearGameArchiveRemovesIt() throws Exception {
        getArchive();
        saveAndUpload(save);
        UGameArchive[] result = new UGameArchive[1];
        new CloudArchive(game).clearGameArchive(1, archive -> result[0] = archive);
        waitFor(() -> result[0] != null);
        assertEquals(200, result[0].getStatus());
        assertNull(onServer());
        assertEquals("{}", getArchive());
    }

    @Test
    public void wrongSignatureIsRefused() throws Exception {
        SDKParams wrongKey = new SDKParams();
        wrongKey.put("ARCHIVE_APP_ID", "2001");
        wrongKey.put("ARCHIVE_APP_KEY", "00000000000000000000000000000000");
        CloudArchiveSDK.getInstance().init(wrongKey);
        UGameArchive[] result = new UGameArchive[1];
        CloudArchiveSDK.getInstance().getGameArchive(1, archive -> result[0] = archive);
        waitFor(() -> result[0] != null);
        assertEquals(400, result[0].getStatus());
    }
}
