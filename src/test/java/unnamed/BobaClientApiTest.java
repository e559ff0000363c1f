/*
 * Exercises BobaClient's request, parsing, streaming and audio methods under Robolectric. The
 * client reads its base URL and token from the boba_keyboard SharedPreferences, which use writes
 * before calls. A class-wide BackendServer answers most requests, reply builds a canned
 * HttpURLConnection for error parsing, and one test starts its own HttpServer to feed a hand-made
 * event stream. Failures are checked through apiError, which matches ApiException codes and
 * returns the exception so its message can be checked too.
 */
package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ng.boba.keyboard.BackendServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BobaClient's API methods: their rules and error paths, against the backend stand-in where a server is needed. */
@RunWith(RobolectricTestRunner.class)
public class BobaClientApiTest {
    /**
     * A class rule starts this server once for the whole class; tests point the client at its
     * baseUrl.
     */
    @ClassRule
    public static final BackendServer server = new BackendServer();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same preferences file the client reads, so writing baseUrl and token here signs the client
     * in or out.
     */
    final SharedPreferences prefs = app.getSharedPreferences("boba_keyboard", Context.MODE_PRIVATE);
    final BobaClient client = new BobaClient(4, app);

    /**
     * Asserts that the call throws ApiException with exactly this code and returns it so the
     * caller can check its message.
     */
    static ApiException apiError(String code, ThrowingRunnable call) {
        ApiException e = assertThrows(ApiException.class, call);
        assertEquals(code, e.code);
        return e;
    }

    void use(String baseUrl, String token) {
        // commit writes synchronously, so the very next client call sees the new values; a null
        // token removes the key.
        prefs.edit().putString("baseUrl", baseUrl).putString("token", token).commit();
    }

    @Test
    public void connectionNeedsBaseUrlAndSendsTheToken() throws Exception {
        // With no baseUrl stored, opening a connection fails with signed_out and a sign-in
        // message.
        assertFalse(client.hasCredentials());
        assertEquals("Open the Boba app once to sign in.",
                apiError("signed_out", () -> client.openApiConnection("GET", "/v1/characters")).getMessage());
        // A base URL with a trailing slash but no token: the client reports no credentials and a
        // request fails with unauthorized.
        use(server.baseUrl + "/", null);
        assertFalse(client.hasCredentials());
        apiError("unauthorized", () -> client.requestJson("GET", "/v1/characters", null));
        use(server.baseUrl + "/", "test-token");
        assertTrue(client.hasCredentials());
        // Once the token is set, the trailing slash still joins with the path and the server
        // returns two characters.
        assertEquals(2, client.requestJson("GET", "/v1/characters", null).getJSONArray("characters").length());
        assertEquals("No such endpoint: GET /v1/nothing",
                apiError("not_found", () -> client.requestJson("GET", "/v1/nothing", null)).getMessage());
    }

    /**
     * Builds an unconnected HttpURLConnection that reports a fixed status and serves body as its
     * error stream, or none when body is null; connect and disconnect do nothing, so no socket is
     * opened.
     */
    static HttpURLConnection reply(int code, String body) throws Exception {
        return new HttpURLConnection(new URL("http://127.0.0.1/")) {
            @Override
            public int getResponseCode() {
                return code;
            }

            @Override
            public InputStream getErrorStream() {
                return body == null ? null : new ByteArrayInputStream(body.getBytes(UTF_8));
            }

            @Override
            public void connect() {}

            @Override
            public void disconnect() {}

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
    }

    @Test
    public void readApiErrorFallsBackToTheStatus() throws Exception {
        // A JSON error object supplies both code and message.
        ApiException e = BobaClient.readApiError(reply(402, "{\"error\":{\"code\":\"insufficient_credits\",\"message\":\"Top up\"}}"));
        assertEquals("insufficient_credits", e.code);
        assertEquals("Top up", e.getMessage());
        // Without an error body, the code becomes http_ plus the status, and the message is a
        // generic one naming the status.
        e = BobaClient.readApiError(reply(502, null));
        assertEquals("http_502", e.code);
        assertEquals("Something went wrong (HTTP 502).", e.getMessage());
        // Bodies that are not JSON, or JSON without an error object, fall back to the status code
        // the same way.
        assertEquals("http_500", BobaClient.readApiError(reply(500, "<html>oops</html>")).code);
        assertEquals("http_400", BobaClient.readApiError(reply(400, "{\"detail\":\"x\"}")).code);
        // An error object without fields yields empty strings rather than the status fallback.
        e = BobaClient.readApiError(reply(400, "{\"error\":{}}"));
        assertEquals("", e.code);
        assertEquals("", e.getMessage());
    }

    @Test
    public void parseCharactersFallsBackPerFieldButNeedsIdAndName() throws Exception {
        // Three entries: a with only required fields, b with a valid color and a blank avatar URL,
        // c with an unparseable color and every optional field set.
        List list = BobaClient.parseCharacters(new JSONObject("{\"characters\":[{\"id\":\"a\",\"name\":\"A\"},"
                + "{\"id\":\"b\",\"name\":\"B\",\"colors\":[\"#112233\"],\"avatarUrl\":\" \"},"
                + "{\"id\":\"c\",\"name\":\"C\",\"colors\":[\"nope\"],\"avatarUrl\":\"http://x/c.png\",\"official\":true,"
                + "\"saves\":7,\"lang\":\"en\",\"saved\":true}]}"));
        CharacterInfo a = (CharacterInfo) list.get(0), b = (CharacterInfo) list.get(1), c = (CharacterInfo) list.get(2);
        // Missing optional fields get defaults: a fixed emoji, a fixed color, no avatar, empty
        // tagline, lang pcm, and false or zero flags.
        assertEquals("\ud83d\ude42", a.emoji);
        assertEquals(-429290, a.color);
        assertNull(a.avatarUrl);
        assertEquals("", a.tagline);
        assertEquals("pcm", a.lang);
        assertFalse(a.official || a.saved || a.saves != 0);
        // A #RRGGBB color becomes an opaque ARGB int, and a whitespace-only avatar URL counts as
        // absent.
        assertEquals(0xFF112233, b.color);
        assertNull(b.avatarUrl);
        // An unparseable color falls back to the same default as a missing one instead of failing
        // the parse.
        assertEquals(-429290, c.color);
        assertEquals("http://x/c.png", c.avatarUrl);
        assertTrue(c.official && c.saved && c.saves == 7 && c.lang.equals("en"));
        // A missing name fails the whole parse, even though the first entry is valid.
        String noName = "{\"characters\":[{\"id\":\"a\",\"name\":\"A\"},{\"id\":\"x\"}]}";
        assertThrows(JSONException.class, () -> BobaClient.parseCharacters(new JSONObject(noName)));

        // loadCharacters reads cached charactersJson: no cache and a cache that fails to parse
        // both give an empty list, not an exception.
        assertTrue(client.loadCharacters().isEmpty());
        prefs.edit().putString("charactersJson", noName).commit();
        assertTrue(client.loadCharacters().isEmpty());
        prefs.edit().putString("charactersJson", "{\"characters\":[{\"id\":\"a\",\"name\":\"A\"}]}").commit();
        assertEquals("a", ((CharacterInfo) client.loadCharacters().get(0)).id);
    }

    @Test
    public void askQuestionStreamsTheAnswerAndStopsAtAnErrorEvent() throws Exception {
        use(server.baseUrl, "test-token");
        List<Object> chats = new ArrayList<>();
        StringBuilder deltas = new StringBuilder();
        // With no chat id a new chat is created and passed to the chat callback, while each text
        // delta goes to the delta callback.
        String answer = client.askQuestion("Who are you", "mama-put", null, chats::add, deltas::append);
        assertEquals("Mama Put heard you ask: \"Who are you\" (answer 1 in this chat)", answer);
        // The deltas, joined, equal the returned answer.
        assertEquals(answer, deltas.toString());
        AskChat chat = (AskChat) chats.get(0);
        assertEquals("Who are you", chat.title);
        assertEquals("mama-put", chat.characterId);
        chats.clear();
        // Passing the chat id continues that chat without reporting a new one; the server's
        // counter shows the second answer.
        assertTrue(client.askQuestion("Again", null, chat.id, chats::add, d -> {}).endsWith("(answer 2 in this chat)"));
        assertTrue(chats.isEmpty());
        // listConversations shows the chat with a preview of its latest answer, and listMessages
        // holds both question and answer pairs, user before model.
        AskChat listed = (AskChat) client.listConversations(5).get(0);
        assertEquals(chat.id, listed.id);
        assertTrue(listed.preview.startsWith("Mama Put heard you ask: \"Again\""));
        List messages = client.listMessages(chat.id);
        assertEquals(4, messages.size());
        assertEquals("user", ((ChatMessage) messages.get(2)).role);
        assertEquals("model", ((ChatMessage) messages.get(3)).role);

        // A whitespace-only question counts as empty.
        assertEquals("Ask a question first.",
                apiError("bad_request", () -> client.askQuestion(" ", null, null, x -> {}, x -> {})).getMessage());
        apiError("character_not_found", () -> client.askQuestion("Hi", "nobody", null, x -> {}, x -> {}));
        apiError("not_found", () -> client.askQuestion("Hi", null, "gone", x -> {}, x -> {}));
        use(server.baseUrl, "guest-token");
        // Switching to the guest token makes asking require an account.
        apiError("account_required", () -> client.askQuestion("Hi", null, null, x -> {}, x -> {}));

        // "data:" with or without a space; other lines and event types are skipped; done without text keeps the deltas.
        HttpServer stream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves a fixed event stream on a free local port picked by binding to port 0.
        stream.createContext("/v1/ask", exchange -> {
            byte[] body = ("data:{\"type\":\"text\",\"delta\":\"Hel\"}\n\n: ping\ndata: {\"type\":\"usage\"}\n\n"
                    + "data: {\"type\":\"text\",\"delta\":\"lo \"}\n\ndata: {\"type\":\"done\"}\n\n").getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        stream.start();
        try {
            use("http://127.0.0.1:" + stream.getAddress().getPort(), "test-token");
            // The deltas join to "Hello " yet the answer is "Hello", so trailing whitespace is
            // trimmed from the result.
            assertEquals("Hello", client.askQuestion("q", null, null, x -> {}, x -> {}));
        } finally {
            // Stopped in finally so the port is released even when the assertion fails.
            stream.stop(0);
        }
    }

    @Test
    public void voicesVoiceNotesAndDictation() throws Exception {
        use(server.baseUrl, "test-token");
        // Each voice is a pair whose first element is the voice id.
        List voices = client.listMyVoices();
        assertEquals(1, voices.size());
        assertEquals("voice-mine-1", ((ValuePair) voices.get(0)).first);

        File dir = new File(app.getCacheDir(), "notes");
        dir.mkdirs();
        // Twelve old files with rising timestamps, so old0 is the oldest and old11 the newest.
        for (int i = 0; i < 12; i++) {
            File old = new File(dir, "old" + i + ".ogg");
            old.createNewFile();
            old.setLastModified(1_000_000L * (i + 1));
        }
        List<Object> progress = new ArrayList<>();
        // The progress callback receives the note text exactly once.
        PhraseAudio note = client.createVoiceNote("danfo-driver", "Owa", true, dir, "yo", null, true, progress::add);
        assertEquals("[yo] Danfo Driver says: Owa", note.text);
        assertEquals(List.of(note.text), progress);
        assertEquals("audio/wav", note.mime);
        // The saved file is a boba_ WAV named with digits and longer than a 44-byte WAV header, so
        // it holds audio data.
        assertTrue(note.file.getName().matches("boba_\\d+\\.wav") && note.file.length() > 44);
        // Only the ten newest files are kept besides the new note.
        assertEquals(11, dir.list().length);
        // The new note makes 13 files; keeping ten old ones removes the two oldest, old0 and old1,
        // and leaves old2.
        assertFalse(new File(dir, "old0.ogg").exists() || new File(dir, "old1.ogg").exists());
        assertTrue(new File(dir, "old2.ogg").exists());
        // A voice id that is not ready fails with voice_not_ready.
        apiError("voice_not_ready", () -> client.createVoiceNote("danfo-driver", "Owa", false, dir, "", "voice-mine-2", false, x -> {}));
        // A path the server has no audio for fails with download_failed, and bytes that are not
        // audio fail transcription with bad_audio.
        apiError("download_failed", () -> client.downloadVoiceNote(new File(dir, "x.wav"), "/v1/audio/none.wav"));
        apiError("bad_audio", () -> BobaClient.transcribeAudio(client, "not audio".getBytes(UTF_8)));
    }
}
