/*
 * Pins the low-level rules the SDK's flows depend on: ID card and name checks, phone number
 * checks, MD5 hex output, reading the channel from an apk entry, the saved-accounts table, and how
 * the two HTTP classes encode requests and handle replies. The HTTP tests go through send, which
 * picks NetServer or NetServerUtils and GET or POST and turns the callback into a string, and
 * request, which idles the main looper until that string arrives. Tests that need the SDK
 * initialised call startGame first, and each loopback server a test creates is stopped in a
 * finally block.
 */
package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.interf.HttpCallBackListener;
import com.a602.game602sdk.servers.NetServer;
import com.a602.game602sdk.servers.NetServerUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.IDCard;
import com.a602.game602sdk.utils.MD5Util;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules the jobs rest on: checks, hashing, the channel, the accounts table, encodings and URL shapes. */
public class RulesTest extends SdkTestBase {

    @Test
    public void idCardNumbersAndNames() {
        // The final check character is accepted both as upper-case X and as lower-case x, so these
        // two lines differ only in case.
        assertTrue(IDCard.checkIdCardNo("11010519491231002X"));
        assertTrue(IDCard.checkIdCardNo("11010519491231002x"));
        assertTrue(IDCard.checkIdCardNo("110101199003071233"));
        assertTrue(IDCard.checkIdCardNo("110105200002291235")); // 29 February of a leap year
        // Same body as the line above with the last digit changed by one, so only the check-digit
        // rule can reject it.
        assertFalse(IDCard.checkIdCardNo("110101199003071234")); // wrong check digit
        assertFalse(IDCard.checkIdCardNo("110105199002300028")); // 30 February, right check digit
        assertFalse(IDCard.checkIdCardNo("1101051949123100AX")); // letters in the body
        // The 15-character form has no trailing check character, so the rejection on the next line
        // comes from its date alone.
        assertTrue(IDCard.checkIdCardNo("110105491231002")); // 15 digits: 1949-12-31
        assertFalse(IDCard.checkIdCardNo("110105491331002")); // 15 digits: month 13
        // Null and empty input must return false rather than throw, and lengths of 17, 16 and 19
        // are all rejected.
        for (String bad : new String[]{null, "", "11010519491231002", "1101051949123100", "11010519491231002X1"}) {
            assertFalse(bad, IDCard.checkIdCardNo(bad));
        }
        // Two Chinese characters pass; a Latin letter, a space, a middle dot between parts, a
        // digit or an all-Latin name each makes the check fail.
        assertTrue(IDCard.checkName("张三"));
        for (String bad : new String[]{"", "张三a", "张 三", "John", "阿依·买买提", "张三1"}) {
            assertFalse(bad, IDCard.checkName(bad));
        }
    }

    @Test
    public void mainlandMobileNumbers() {
        // Accepted numbers are eleven digits starting with 1; the rejects cover a second digit of
        // 2, a leading 2, ten and twelve digits, a letter, a leading space and a +86 prefix, so
        // nothing is trimmed or stripped first.
        for (String good : new String[]{"13800138000", "19912345678", "15000000000"}) {
            assertTrue(good, CommonUtils.isPhoneNumberValid(good));
        }
        for (String bad : new String[]{"", "12800138000", "23800138000", "1380013800", "138001380000",
                "1380013800a", " 13800138000", "+8613800138000"}) {
            assertFalse(bad, CommonUtils.isPhoneNumberValid(bad));
        }
    }

    @Test
    public void md5IsUppercaseHexOfTheUtf8Bytes() {
        // The expected values are the standard MD5 digests written in upper-case hex; the Chinese
        // input also pins how characters become bytes.
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", MD5Util.MD5(""));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Util.MD5("abc"));
        assertEquals("A7BAC2239FCDCB3A067903D8077C4A07", MD5Util.MD5("中文"));
        // Null input yields null rather than an exception, so callers must check the result.
        assertNull(MD5Util.MD5(null));
    }

    @Test
    public void theChannelEntrySplitsIntoUidAndSuid() throws Exception {
        File apk = new File(app.getCacheDir(), "channel.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // No data is written to either entry: only the entry name under META-INF carries the
            // channel.
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.putNextEntry(new ZipEntry("META-INF/channel_abc_1#def"));
        }
        // Pointing the application's sourceDir at this archive is what makes getChannelByFile open
        // it.
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("abc_1#def", CommonUtils.getChannelByFile(app)); // all after the first '_'
        // startGame initialises the SDK, which fills the Statistic from the channel string:
        // "abc_1#def" is split at '#', giving uid "abc_1" with its own underscore kept and suid
        // "def".
        startGame();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        assertEquals("abc_1", statistic.getUid());
        assertEquals("def", statistic.getSuid());
    }

    @Test
    public void savedAccountsComeNewestFirstAndUpdateAndDeleteByColumn() {
        SqlLiteUtils db = SqlLiteUtils.getIntence();
        // Each row sets only user_name and user_id, so telephone_number starts out null.
        for (String name : new String[]{"first", "second", "third"}) {
            ContentValues row = new ContentValues();
            row.put("user_name", name);
            row.put("user_id", name + "-id");
            db.insert(app, row);
        }
        // queryAll lists rows newest first, the reverse of insertion order.
        assertEquals(List.of("third", "second", "first"), names(db.queryAll(app)));
        ContentValues phone = new ContentValues();
        phone.put("telephone_number", "13800138000");
        // upData takes the new column values and a map of column to value that picks the rows to
        // change.
        db.upData(app, phone, Map.of("user_name", "second"));
        List<UserInforBean> all = db.queryAll(app);
        // In the newest-first list index 1 is second, which got the number, and index 0 is third,
        // which must stay untouched.
        assertEquals("13800138000", all.get(1).getTelephone_number());
        assertNull(all.get(0).getTelephone_number());
        db.delete(app, "user_name", "second");
        assertEquals(List.of("third", "first"), names(db.queryAll(app)));
        // queryCount and query use the same column-and-value match as delete; query returns whole
        // rows, here with the user_id set at insert.
        assertEquals(1, db.queryCount(app, "user_name", "first"));
        assertEquals("first-id", db.query(app, "user_name", "first").get(0).getUser_id());
        // A match map with two columns still finds the row when both values agree with it.
        db.upData(app, phone, Map.of("user_name", "first", "user_id", "first-id"));
        assertEquals("13800138000", db.query(app, "user_name", "first").get(0).getTelephone_number());
    }

    @Test
    public void netServerFormEncodesValuesForGetAndPost() {
        startGame();
        // The role name mixes Chinese with a space and the characters &, =, +, %, /, ? and #, each
        // of which would split or alter a form field if sent unescaped.
        String tricky = "勇者 a&b=c+d%/?#";
        Map<String, String> role = new LinkedHashMap<>();
        // The LinkedHashMap keeps these keys in this order, and the sign concatenates the values
        // in that same order, so reordering the keys changes the sign.
        for (String key : new String[]{"game_id", "role_id", "role_level", "role_name", "role_time", "server_id",
                "server_name", "user_id"}) {
            role.put(key, key.equals("role_name") ? tricky : key);
        }
        // The sign is the MD5 of all values joined with no separator plus the key text, computed
        // before sign itself is added so it is not part of its own input.
        role.put("sign", MD5Util.MD5(String.join("", role.values()) + "example-sign-key"));
        assertEquals("{\"errno\":0,\"msg\":\"\"}", request(false, UrlUtils.UP_ROLE_INFOR, role));
        // The server's newest recorded role must equal the sent map exactly, so every value, the
        // tricky name included, decoded back to what was sent.
        assertEquals(role, server.roles().get(server.roles().size() - 1));

        // The crash report goes by POST with the same characters inside a JSON string, so the form
        // body encoding is checked as well.
        Map<String, String> crash = Map.of("logType", "crash", "logData", "{\"k\":\"" + tricky + "\"}");
        request(true, UrlUtils.SDK_CRASH, crash);
        assertEquals(crash, server.crashReports().get(server.crashReports().size() - 1));
    }

    /** The stand-in never sends "data":"", so a throwaway loopback server gives that reply. */
    @Test
    public void anEmptyStringDataBecomesAnEmptyObjectOnGetAndAFilledOneOnPost() throws Exception {
        startGame();
        // Port 0 lets the system pick a free loopback port, which is read back through getAddress
        // below.
        HttpServer empty = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", ex -> {
            byte[] body = "{\"errno\":0,\"msg\":\"\",\"data\":\"\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        empty.start();
        try {
            String url = "http://localhost:" + empty.getAddress().getPort() + "/x";
            // GET turns the empty-string data into an empty object, while POST turns it into an
            // object holding abc set to aaa; errno and msg stay as sent.
            assertEquals("{\"errno\":0,\"msg\":\"\",\"data\":{}}", request(false, url, Map.of("a", "1")));
            assertEquals("{\"errno\":0,\"msg\":\"\",\"data\":{\"abc\":\"aaa\"}}", request(true, url, Map.of("a", "1")));
        } finally {
            empty.stop(0);
        }
    }

    /**
     * Both request classes, GET and POST, against a throwaway loopback server: a body whose
     * character is split between two reads, an error reply handled only after another request has
     * finished, a 204 without a body, and a close for a tag with no connection.
     */
    @Test
    public void repliesKeepWholeCharactersAndTheirOwnStatus() throws Exception {
        startGame();
        NetServerUtils.getIntence().setActivity(game);
        // Closing a tag that never started a request must return quietly for both classes.
        NetServer.getIntence().close(new Object());
        NetServerUtils.getIntence().close(new Object());
        HttpServer replies = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        replies.createContext("/split", ex -> {
            byte[] body = "{\"msg\":\"勇者\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            // The flush and the pause before the rest make the client receive the body in two
            // reads, so a decoder that turned each read into text separately would break the
            // character.
            ex.getResponseBody().write(body, 0, 9); // ends after the first byte of 勇
            ex.getResponseBody().flush();
            pause(300);
            ex.getResponseBody().write(body, 9, body.length - 9);
            ex.close();
        });
        // /busy fails with 500; /ok succeeds and serves as a later request that finishes while the
        // failed one is still queued.
        replies.createContext("/busy", ex -> reply(ex, 500, "busy"));
        replies.createContext("/ok", ex -> reply(ex, 200, "{}"));
        replies.createContext("/none", ex -> {
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        // A cached thread pool runs handlers at the same time, so the sleeping /split handler does
        // not hold up the others.
        replies.setExecutor(Executors.newCachedThreadPool());
        replies.start();
        String base = "http://localhost:" + replies.getAddress().getPort() + "/";
        try {
            for (boolean utils : new boolean[]{false, true}) {
                for (boolean post : new boolean[]{false, true}) {
                    String how = (utils ? "NetServerUtils " : "NetServer ") + (post ? "POST" : "GET");
                    assertEquals(how, "{\"msg\":\"勇者\"}", request(utils, post, base + "split", Map.of()));
                    // A 204 reaches onError with the status as the code and an empty message,
                    // which leaves the trailing space.
                    assertEquals(how, "error 204 ", request(utils, post, base + "none", Map.of()));
                    // send returns without idling, so the /busy error stays queued on the main
                    // looper while /ok runs; idle then delivers both, and the busy reply must keep
                    // its own 500 and body.
                    AtomicReference<String> busy = send(utils, post, base + "busy", Map.of());
                    pause(500);
                    send(utils, post, base + "ok", Map.of());
                    pause(500);
                    idle();
                    assertEquals(how, "error 500 busy", busy.get());
                }
            }
        } finally {
            replies.stop(0);
        }
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Sends through NetServer's own GET or POST and returns the parsed reply as JSON text. */
    private String request(boolean post, String url, Map<String, String> params) {
        return request(false, post, url, params);
    }

    private String request(boolean utils, boolean post, String url, Map<String, String> params) {
        // waitFor idles the main looper between checks and fails the test after about a thousand
        // rounds of 10 ms.
        AtomicReference<String> reply = send(utils, post, url, params);
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /** Starts a request through NetServer or NetServerUtils; the reply is set once the main thread has run. */
    private AtomicReference<String> send(boolean utils, boolean post, String url, Map<String, String> params) {
        // Each call has its own reference and its own tag, so the replies of overlapping requests
        // cannot mix.
        AtomicReference<String> reply = new AtomicReference<>();
        HttpCallBackListener listener = new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                reply.set(object.toString());
            }

            @Override
            public void onError(String errorCode, String msg) {
                // Errors become "error", the code and the message joined by spaces.
                reply.set("error " + errorCode + " " + msg);
            }

            @Override
            public void onLockOpen() {
            }
        };
        // The two flags choose one of four calls; each passes JsonObject.class as the reply type,
        // so a success delivers a JsonObject whose toString is the compared text.
        if (utils && post) {
            NetServerUtils.postString(url, new Object(), JsonObject.class, params, listener, false);
        } else if (utils) {
            NetServerUtils.getString(url, new Object(), JsonObject.class, params, listener, false);
        } else if (post) {
            NetServer.postString(url, new Object(), JsonObject.class, params, listener, false);
        } else {
            NetServer.getString(url, new Object(), JsonObject.class, params, listener, false);
        }
        return reply;
    }

    private static List<String> names(List<UserInforBean> rows) {
        return rows.stream().map(UserInforBean::getUser_name).collect(Collectors.toList());
    }
}
