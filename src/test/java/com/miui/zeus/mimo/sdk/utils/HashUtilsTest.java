/*
 * Pins the outputs of HashUtils: murmur3 with a fixed seed, hex formatting, MD5 in several forms,
 * file digests and URL-safe SHA-256 Base64. Null inputs and missing files are covered as well.
 */
package com.miui.zeus.mimo.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HashUtilsTest {
    private static final int SEED = 0x9747b28c;
    private static final String MD5_ABC = "900150983cd24fb0d6963f7d28e17f72";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static int murmur3(String s) {
        // Hashes the whole string; s.length() equals the byte count only for single-byte
        // characters, as in these inputs.
        return HashUtils.murmur3(s.getBytes(), s.length(), SEED);
    }

    @Test
    public void murmur3MatchesPublishedVectorsWithTheSignBitCleared() {
        assertEquals(0x5A97808A, murmur3("aaaa"));
        assertEquals(0x7FA09EA6, murmur3("a"));
        assertEquals(0x5D211726, murmur3("aa"));
        assertEquals(0x283E0130, murmur3("aaa"));
        // murmur3 clears the sign bit of the 32-bit hash: 0xF0478627 masked with 0x7fffffff gives
        // 0x70478627.
        assertEquals(0xF0478627 & 0x7fffffff, murmur3("abcd"));
        // The length argument limits the input, so the first three bytes of aaab hash the same as
        // aaa.
        assertEquals(murmur3("aaa"), HashUtils.murmur3("aaab".getBytes(), 3, SEED));
    }

    @Test
    public void hexAndMd5OfStringsAndBytes() {
        // Each byte becomes two lowercase digits, unsigned and zero-padded: -1 gives ff, 10 gives
        // 0a and -128 gives 80.
        assertEquals("ff", HashUtils.byteToHex((byte) -1));
        assertEquals("0a80", HashUtils.bytesToHex(new byte[] {10, -128}));
        assertEquals(MD5_ABC, HashUtils.md5("abc"));
        assertEquals(MD5_ABC, HashUtils.md5Bytes("abc".getBytes()));
        assertEquals(MD5_ABC, HashUtils.md5Hex("abc"));
        // md5 of null gives a fixed digest rather than null, while md5Hex of an empty string gives
        // null.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", HashUtils.md5(null));
        assertNull(HashUtils.md5Hex(""));
    }

    @Test
    public void fileDigestsAndMissingFiles() throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), "abc".getBytes());
        // fileMd5 uses uppercase hex and md5File lowercase for the same digest; shaFile gives 40
        // hex digits.
        assertEquals(MD5_ABC.toUpperCase(), HashUtils.fileMd5(file));
        assertEquals(MD5_ABC, HashUtils.md5File(file));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HashUtils.shaFile(file));

        File missing = new File(folder.getRoot(), "missing");
        // Every file digest is null for a missing file, and fileDigest is null for an unknown
        // algorithm name.
        assertNull(HashUtils.fileMd5(missing));
        assertNull(HashUtils.md5File(missing));
        assertNull(HashUtils.shaFile(missing));
        assertNull(HashUtils.fileDigest(file, "NO-SUCH-DIGEST"));
    }

    @Test
    public void sha256Base64IsUrlSafeAndUnpadded() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("abc".getBytes("UTF-8"));
        // The expected value comes from java.util.Base64's URL encoder without padding, which the
        // method must match exactly.
        assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(digest), HashUtils.sha256Base64("abc"));
        assertNull(HashUtils.sha256Base64(null));
    }
}
