// Stand-in for the Unity engine's host (the engine is not rebuilt here): starts the stand-in server,
// lets Robolectric create XApplication and MainActivity as Android would, then calls the public
// MainActivity methods named in the system property host.args (for example
// "login pay '{json}' GetGameArchive 1") as the engine would, idling the main looper after each,
// and prints each UnitySendMessage and each screen the app opened.
package stub.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zendavio.game.mx.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        StubServer.shared();
        ShadowLog.stream = System.out;
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("'([^']*)'|(\\S+)").matcher(System.getProperty("host.args", ""));
        while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
        for (int i = 0; i < words.size(); ) {
            Method call = find(words.get(i++));
            Object[] args = new Object[call.getParameterCount()];
            for (int k = 0; k < args.length; k++) {
                Class<?> type = call.getParameterTypes()[k];
                args[k] = type == Activity.class ? game
                        : type == int.class ? Integer.parseInt(words.get(i++)) : words.get(i++);
            }
            System.out.println("UnityHost: " + call.getName() + " -> " + call.invoke(game, args));
            settle();
        }
    }

    private static Method find(String name) {
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(name)) return method;
        }
        throw new IllegalArgumentException("MainActivity has no public method " + name);
    }

    /** Runs the main looper for a few seconds so that server replies arrive, printing each screen opened. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("UnityHost: screen opened " + started.getComponent().getClassName());
            }
            Thread.sleep(100);
        }
    }
}
