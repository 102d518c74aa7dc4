package cn.com.garrivik.aiananas.parent.start;

import cn.com.garrivik.update.UpdateHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudServer;
import standin.NatsResponder;
import standin.RouterStandIn;

/**
 * Starts the stand-ins of stubs/standin for a run of Start, in a build of its own, and keeps them
 * up for -Dminutes (default 30). They run on Robolectric too: the NATS responder and the router
 * take the inner key from the app's own code. Each starts only when its settings are given:
 *
 * <pre>mvn -q test -Dbuild.dir=target-standins -Dtest=StandIns -Dsurefire.failIfNoSpecifiedTests=false \
 *     -Dcloud.port=8700 -Dcloud.account=parent -Dcloud.password=secret \
 *     -Dupgrade.code=2379 -Dupgrade.apk=some.apk \
 *     -Dnats.url=nats://127.0.0.1:4222 -Dnats.user=parent -Dnats.pass=secret \
 *     -Drouter.port=9999</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class StandIns {

    @Test
    public void serve() throws Exception {
        CloudServer cloud = null;
        NatsResponder responder = null;
        RouterStandIn router = null;
        if (System.getProperty("cloud.port") != null) {
            cloud = new CloudServer(Integer.getInteger("cloud.port"),
                    System.getProperty("cloud.account"), System.getProperty("cloud.password"));
            cloud.start();
            System.out.println("cloud stand-in at " + cloud.baseUrl());
            if (System.getProperty("upgrade.apk") != null) {
                File apk = new File(System.getProperty("upgrade.apk"));
                int code = Integer.getInteger("upgrade.code");
                cloud.addVersion("parent", code, "1.2." + code, "Version " + code, Files.readAllBytes(apk.toPath()),
                        UpdateHelper.getFileMD5(apk));
                System.out.println("  serves version " + code + " of the parent app");
            }
        }
        if (System.getProperty("nats.url") != null) {
            responder = new NatsResponder(System.getProperty("nats.url"),
                    System.getProperty("nats.user"), System.getProperty("nats.pass"));
            responder.start();
            System.out.println("NATS responder on " + System.getProperty("nats.url"));
        }
        if (System.getProperty("router.port") != null) {
            router = new RouterStandIn(Integer.getInteger("router.port"), "router-1");
            System.out.println("router stand-in on 127.0.0.1:" + router.getPort());
        }
        Thread.sleep(Long.getLong("minutes", 30) * 60000);
        if (cloud != null) cloud.stop();
        if (responder != null) responder.stop();
        if (router != null) router.stop();
    }
}
