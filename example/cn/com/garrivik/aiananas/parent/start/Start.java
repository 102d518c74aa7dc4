package cn.com.garrivik.aiananas.parent.start;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start on this machine: RN's JS runtime can't run here, so this does the host's part on
 * Robolectric and calls module methods by their JS names with the arguments given on the command
 * line, printing each promise's result and every event.
 *
 * <pre>mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false \
 *     -Dcalls='AbCryptoManager.md5 hello; AbSdkManager.getDeviceVendor'</pre>
 *
 * Calls are separated by ';', arguments by spaces ("..." keeps spaces); -Dwait=ms is how long
 * each promise is given (default 20000), -Dlinger=ms how long events are awaited after the last
 * call (default 3000).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final Pattern ARG = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    @Test
    public void run() {
        Host host = new Host();
        host.out = System.out;
        System.out.println("modules: " + host.modules.keySet());
        System.out.println("view managers: " + host.viewManagers.keySet());
        long wait = Long.parseLong(System.getProperty("wait", "20000"));
        for (String spec : System.getProperty("calls", "").split(";")) {
            if (spec.trim().isEmpty()) continue;
            List<String> words = new ArrayList<>();
            Matcher matcher = ARG.matcher(spec);
            while (matcher.find()) words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
            String[] name = words.remove(0).split("\\.", 2);
            System.out.println("call " + name[0] + "." + name[1] + " " + words);
            try {
                System.out.println("  " + host.callWithText(name[0], name[1], words).await(wait));
            } catch (IllegalArgumentException e) {
                System.out.println("  " + e.getMessage());
            }
        }
        // events that come after the last call
        long end = System.currentTimeMillis() + Long.parseLong(System.getProperty("linger", "3000"));
        while (System.currentTimeMillis() < end) Host.idle();
    }
}
