/*
 * Checks the crypto module through Host calls: MD5 and SHA-1 hex digests of a short input, an AES
 * round trip whose key is itself an MD5 hex string, and three inputs that must be refused. Every
 * call is awaited, and a refusal is read off the Call as settled with a code and no resolved
 * value.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import cn.com.garrivik.aiananas.parent.start.Host;
import cn.com.garrivik.aiananas.parent.start.Host.Call;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** AbCryptoManager's calls. */
@RunWith(RobolectricTestRunner.class)
public class AbCryptoManagerTest {

    @Test
    public void digestsAndAesRoundTripAndRejects() {
        Host host = new Host();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", host.call("AbCryptoManager", "md5", "abc").await().resolved);
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", host.call("AbCryptoManager", "sha1", "abc").await().resolved);

        // The 32-character MD5 hex of a string serves as the AES key, while the five-character key
        // used further down must be refused.
        String key = (String) host.call("AbCryptoManager", "md5", "key-1").await().resolved;
        // Non-ASCII characters and a number beyond the range of long check that the text comes
        // back as the exact same string.
        String text = "{\"name\":\"孩子 1\",\"n\":12345678901234567890}";
        String sealed = (String) host.call("AbCryptoManager", "aes256CBCPadEncrypt", text, key).await().resolved;
        assertNotNull(sealed);
        assertNotEquals(text, sealed);
        // same key and text give the same text (the servers and JS rely on it)
        assertEquals(sealed, host.call("AbCryptoManager", "aes256CBCPadEncrypt", text, key).await().resolved);
        assertEquals(text, host.call("AbCryptoManager", "aes256CBCPadDecrypt", sealed, key).await().resolved);

        String otherKey = (String) host.call("AbCryptoManager", "md5", "key-2").await().resolved;
        // A different key, text that is not Base64, and a short key must each settle with a code
        // and resolve nothing.
        assertRejected(host.call("AbCryptoManager", "aes256CBCPadDecrypt", sealed, otherKey).await());
        assertRejected(host.call("AbCryptoManager", "aes256CBCPadDecrypt", "not*base64!", key).await());
        assertRejected(host.call("AbCryptoManager", "aes256CBCPadEncrypt", text, "short").await());
    }

    /**
     * The Call's own text becomes the failure message, so a call that resolved instead of
     * rejecting shows what it returned.
     */
    private static void assertRejected(Call call) {
        assertTrue(call.toString(), call.settled && call.code != null);
        assertNull(call.resolved);
    }
}
