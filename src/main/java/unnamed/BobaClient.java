/*
 * Combines a keyboard-side HTTP client for the Boba backend with a set of small callback and
 * provider adapters. The int kind chosen at construction and the untyped payload decide which role
 * an instance plays. The network methods read baseUrl and token from the boba_keyboard shared
 * preferences through a ContextWrapper payload, open requests with openApiConnection, and turn
 * replies outside 2xx into ApiException through readApiError. Every other method casts payload to
 * the type its role needs, such as PreferenceStore, TrackPlayer, FragmentHolder, ChannelHandler or
 * ByteStore, so it works only on an instance built with that payload. Checked failures leave these
 * methods unwrapped through rethrowUnchecked.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.window.BackEvent;

import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BobaClient implements EventHandler, LoaderCallback, ChangeObserver, ResultCallback, DiagnosticsListener, MethodHandler, InstanceProvider, CancelHandler, ValueSupplier
{
  /**
   * Returns one process-wide instance built with the Context constructor, so its payload is a
   * PreferenceStore. Only the first call's context is used; later calls ignore ctx. The static
   * synchronized method and the inner block lock the same BobaClient.class monitor, so the block
   * simply re-enters it.
   */
  public static synchronized BobaClient getInstance( Context ctx )
  {
    // The constructor receives the application context rather than the caller's context.
    ctx = ctx.getApplicationContext();
    synchronized ( BobaClient.class )
    {
      BobaClient client = sharedInstance;
      if ( client == null ) sharedInstance = client = new BobaClient( ctx );
      return client;
    }
  }

  /**
   * Written only by getInstance. It stays null until the first call.
   */
  public static BobaClient sharedInstance;

  /**
   * Selects the role in get() and onMethodCall and chooses the payload in the int and messenger
   * constructors. It never changes after construction.
   */
  public final int kind;
  /**
   * Its runtime type depends on the constructor and kind. Each method casts it without checking,
   * so calling a method on an instance of the wrong role throws ClassCastException.
   */
  public Object payload;


  /**
   * Needs the PreferenceStore payload made by the Context constructor. The store's lock is held
   * only while the edit is queued; apply() writes asynchronously.
   */
  public synchronized void clearPreferences()
  {
    PreferenceStore preferenceStore = (PreferenceStore) payload;
    preferenceStore.lock.lock();
    try {
      preferenceStore.preferences.edit().clear().apply();
    } finally {
      preferenceStore.lock.unlock();
    }
  }

  /**
   * True only when both baseUrl and token are non-empty. An empty string counts as missing here,
   * while openApiConnection rejects only a null baseUrl.
   */
  public boolean hasCredentials()
  {
    Context context = (ContextWrapper) payload;
    String baseUrl = context.getSharedPreferences( "boba_keyboard", Context.MODE_PRIVATE ).getString( "baseUrl", null );
    if ( TextUtils.isEmpty( baseUrl ) ) return false;
    String token = context.getSharedPreferences( "boba_keyboard", Context.MODE_PRIVATE ).getString( "token", null );
    return !TextUtils.isEmpty( token );
  }

  /**
   * Reads the cached charactersJson string and never throws on bad data. A missing key, malformed
   * JSON, or any failure inside parseCharacters all end in the shared EmptyItems list.
   */
  public List loadCharacters()
  {
    List list;
    SharedPreferences sharedPreferences = ( (ContextWrapper) payload ).getSharedPreferences( "boba_keyboard", Context.MODE_PRIVATE );
    String json = sharedPreferences.getString( "charactersJson", null );
    if ( json != null ) {
      Object parsed;
      try {
        parsed = parseCharacters( new JSONObject( json ) );
      } catch ( Throwable e ) {
        parsed = new ErrorResult( e );
      }
      // Any parse failure is dropped here, so the caller cannot tell a broken cache from an empty
      // one.
      if ( ( parsed instanceof ErrorResult ) ) {
        parsed = null;
      }
      list = (List) parsed;
      if ( list != null ) return list;
    }
    list = EmptyItems.INSTANCE;
    return list;
  }

  /**
   * Builds one CharacterInfo per element of the characters array, in array order. id and name are
   * required, and getString throws when either is missing. The other fields fall back to fixed
   * defaults. Any failure is rethrown unchecked and fails the whole list, not just one entry.
   */
  public static ArrayList parseCharacters( JSONObject json )
  {
    try {
      JSONArray characters = json.getJSONArray( "characters" );
      IntRange range = CollectionHelpers.until( 0, characters.length() );
      ArrayList list = new ArrayList( CollectionHelpers.collectionSizeOrDefault( range, 10 ) );
      Iterator it = range.iterator();
      while ( it.hasNext() ) {
        JSONObject character = characters.getJSONObject( ( (IntIterator) it ).nextInt() );
        JSONArray colors = character.optJSONArray( "colors" );
        Object color;
        try {
          // Only the first entry of colors is used. An empty array makes getString(0) throw, which
          // also ends in the fallback colour.
          color = Color.parseColor( colors != null ? colors.getString( 0 ) : null );
        } catch ( Throwable e ) {
          color = new ErrorResult( e );
        }
        // fallback colour when the first entry is missing or unparsable
        if ( color instanceof ErrorResult ) {
          color = -429290;
        }
        int colorValue = ( (Number) color ).intValue();
        String avatarUrl;
        // isNull is true both for a missing key and an explicit JSON null. A present but blank
        // string is also turned into null, so callers see either a usable URL or null.
        if ( !character.isNull( "avatarUrl" ) ) {
          avatarUrl = character.optString( "avatarUrl" );
          if ( StringHelpers.isBlank( avatarUrl ) ) avatarUrl = null;
        } else {
          avatarUrl = null;
        }
        // Defaults are a fixed emoji, empty tagline and description, official false, saves 0, lang
        // pcm and saved false.
        list.add( new CharacterInfo( character.getString( "id" ),
          character.getString( "name" ),
          character.optString( "emoji", "\ud83d\ude42" ), colorValue, avatarUrl,
          character.optString( "tagline", "" ),
          character.optBoolean( "official", false ), character.optInt( "saves", 0 ),
          character.optString( "lang", "pcm" ),
          character.optString( "description", "" ),
          character.optBoolean( "saved", false ) ) );
      }
      return list;
    } catch ( Throwable th ) {
      throw rethrowUnchecked( th );
    }
  }


  /**
   * Fetches ask-kind conversations. limit is placed in the query string unchecked. Network, HTTP
   * and JSON failures, including ApiException from requestJson, reach the caller unchecked.
   */
  public ArrayList listConversations( int limit )
  {
    try {
      JSONArray conversations = requestJson( "GET", "/v1/conversations?kind=ask&limit=" + limit, null ).getJSONArray( "conversations" );
      IntRange range = CollectionHelpers.until( 0, conversations.length() );
      ArrayList list = new ArrayList( CollectionHelpers.collectionSizeOrDefault( range, 10 ) );
      Iterator it = range.iterator();
      while ( it.hasNext() ) {
        JSONObject conversation = conversations.getJSONObject( ( (IntIterator) it ).nextInt() );
        String id = conversation.getString( "id" );
        // optString gives an empty string for a missing title, so the isBlank check covers
        // missing, empty and whitespace-only titles alike, all becoming Chat.
        String title = conversation.optString( "title" );
        if ( StringHelpers.isBlank( title ) ) title = "Chat";
        String preview = conversation.optString( "preview" );
        // A missing or null characterId becomes null rather than an empty string.
        String characterId = conversation.isNull( "characterId" ) ? null : conversation.optString( "characterId" );
        list.add( new AskChat( id, title, preview, characterId ) );
      }
      return list;
    } catch ( Throwable th ) {
      throw rethrowUnchecked( th );
    }
  }


  /**
   * conversationId is inserted into the path as is, without URL encoding. Only the server's first
   * 40 messages are requested, and missing role or text become empty strings.
   */
  public ArrayList listMessages( String conversationId )
  {
    try {
      JSONArray messages = requestJson( "GET", StringHelpers.concat( "/v1/conversations/", conversationId, "/messages?limit=40" ), null ).getJSONArray( "messages" );
      IntRange range = CollectionHelpers.until( 0, messages.length() );
      ArrayList list = new ArrayList( CollectionHelpers.collectionSizeOrDefault( range, 10 ) );
      Iterator it = range.iterator();
      while ( it.hasNext() ) {
        JSONObject message = messages.getJSONObject( ( (IntIterator) it ).nextInt() );
        String role = message.optString( "role" );
        String text = message.optString( "text" );
        list.add( new ChatMessage( role, text ) );
      }
      return list;
    } catch ( Throwable th ) {
      throw rethrowUnchecked( th );
    }
  }

  /**
   * Reads the mine array and keeps only voices whose status is exactly ready. For example, entries
   * with statuses ready, pending and ready yield two ValuePairs of id and name, in their original
   * order. A ready voice lacking id or name fails the whole call.
   */
  public ArrayList listMyVoices()
  {
    try {
      JSONArray voices = requestJson( "GET", "/v1/voices", null ).getJSONArray( "mine" );
      ArrayList ready = new ArrayList();
      IntRange range = CollectionHelpers.until( 0, voices.length() );
      ArrayList all = new ArrayList( CollectionHelpers.collectionSizeOrDefault( range, 10 ) );
      Iterator it = range.iterator();
      while ( it.hasNext() ) {
        all.add( voices.getJSONObject( ( (IntIterator) it ).nextInt() ) );
      }
      Iterator allIt = all.iterator();
      while ( allIt.hasNext() ) {
        Object next = allIt.next();
        if ( Objects2.areEqual( ( (JSONObject) next ).optString( "status" ), "ready" ) ) {
          ready.add( next );
        }
      }
      ArrayList pairs = new ArrayList( CollectionHelpers.collectionSizeOrDefault( ready, 10 ) );
      Iterator readyIt = ready.iterator();
      while ( readyIt.hasNext() ) {
        JSONObject voice = (JSONObject) readyIt.next();
        String id = voice.getString( "id" );
        String name = voice.getString( "name" );
        pairs.add( new ValuePair( id, name ) );
      }
      return pairs;
    } catch ( Throwable th ) {
      throw rethrowUnchecked( th );
    }
  }

  /**
   * Sends one JSON request and parses the whole reply as a JSONObject. A body is only writable on
   * POST, because openApiConnection enables output for that method alone. The connection is
   * disconnected in the finally block whether the call succeeds, gets an error status or fails
   * while parsing.
   */
  public JSONObject requestJson( String method, String path, JSONObject body )
  {
    try {
      HttpURLConnection connection = openApiConnection( method, path );
      try {
        if ( body != null ) {
          OutputStream outputStream = connection.getOutputStream();
          try {
            outputStream.write( body.toString().getBytes( Charsets.UTF_8 ) );
          } catch ( Throwable th ) {
            // On a write failure the stream is closed before rethrowing. On success it is closed
            // just below, before the response code is read.
            IoUtils.closeFinally( outputStream, th );
            throw th;
          }
          outputStream.close();
        }
        int responseCode = connection.getResponseCode();
        // Any status from 200 to 299 is accepted. Others are converted by readApiError, which
        // returns the exception so it can be thrown here.
        if ( 200 > responseCode || responseCode >= 300 ) throw readApiError( connection );
        InputStream inputStream = connection.getInputStream();
        // The whole body is read into one string before parsing, so a reply that is not a JSON
        // object throws JSONException and is rethrown unchecked.
        BufferedReader reader = new BufferedReader( new InputStreamReader( inputStream, Charsets.UTF_8 ), 8192 );
        String responseText;
        try {
          responseText = IoUtils.readText( reader );
        } catch ( Throwable th ) {
          IoUtils.closeFinally( reader, th );
          throw th;
        }
        reader.close();
        return new JSONObject( responseText );
      } finally {
        connection.disconnect();
      }
    } catch ( Throwable th ) {
      throw rethrowUnchecked( th );
    }
  }

  /**
   * Only opens the connection object; nothing is sent until the task runs. A malformed URL becomes
   * IllegalArgumentException, and other open failures become IllegalStateException. The payload
   * must be the Executor the task runs on.
   */
  public DownloadTask createDownloadTask( String url, String path, PlatformViewHolder retryPolicy, DownloadListener downloadListener )
  {
    HttpURLConnection connection;
    try {
      connection = (HttpURLConnection) new URL( url ).openConnection();
    } catch ( MalformedURLException e ) {
      throw new IllegalArgumentException( "Url is malformed.", e );
    } catch ( IOException e ) {
      throw new IllegalStateException( "Http connection could not be created.", e );
    }
    return new DownloadTask( connection, path, retryPolicy, downloadListener, new HeaderMapper( 9 ), (Executor) payload );
  }

  /**
   * Writes the response body into file, replacing its contents. No Authorization header is sent,
   * unlike requests made through openApiConnection.
   */
  public void downloadVoiceNote( File file, String url )
  {
    try {
      // Any URL not starting with http, which also covers https, is treated as a server path. For
      // example, baseUrl B/ and url /a.ogg give B/a.ogg after the trailing slash is trimmed.
      if ( !StringHelpers.startsWith( url, "http" ) ) {
        String baseUrl = ( (ContextWrapper) payload ).getSharedPreferences( "boba_keyboard", Context.MODE_PRIVATE ).getString( "baseUrl", null );
        url = StringHelpers.trimEnd( baseUrl, '/' ) + url;
      }
      HttpURLConnection connection = (HttpURLConnection) new URL( url ).openConnection();
      connection.setConnectTimeout( 15000 );
      connection.setReadTimeout( 60000 );
      try {
        // Only an exact 200 is accepted, and the server's error body is not read here, unlike
        // readApiError.
        if ( connection.getResponseCode() != HttpURLConnection.HTTP_OK ) throw new ApiException( "download_failed", "Could not download the voice note." );
        InputStream in = connection.getInputStream();
        try {
          // The output stream is closed before the input stream. Each is closed on failure too
          // before the error moves on.
          FileOutputStream out = new FileOutputStream( file );
          try {
            IoUtils.copyTo( in, out );
          } catch ( Throwable th ) {
            IoUtils.closeFinally( out, th );
            throw th;
          }
          out.close();
        } catch ( Throwable th ) {
          IoUtils.closeFinally( in, th );
          throw th;
        }
        in.close();
      } finally {
        connection.disconnect();
      }
    } catch ( Throwable th ) {
      throw rethrowUnchecked( th );
    }
  }


  /**
   * Streams an answer as server-sent events and returns the full, trimmed text.
   * conversationListener and chunkListener are called synchronously on the reading thread as
   * events arrive. The read timeout is lowered from 120 to 90 seconds, and only an exact 200 is
   * accepted.
   */
  public String askQuestion( String question, String characterId, String conversationId, ProgressListener conversationListener, ProgressListener chunkListener )
  {
    try {
      HttpURLConnection connection = openApiConnection( "POST", "/v1/ask" );
      try {
        connection.setRequestProperty( "Accept", "text/event-stream" );
        connection.setReadTimeout( 90000 );
        JSONObject request = new JSONObject().put( "question", question );
        // The ids are sent only when non-null. Omitting conversationId leaves the choice of
        // conversation to the server, which may announce one through a conversation event.
        if ( characterId != null ) request.put( "characterId", characterId );
        if ( conversationId != null ) request.put( "conversationId", conversationId );
        OutputStream outputStream = connection.getOutputStream();
        try {
          outputStream.write( request.toString().getBytes( Charsets.UTF_8 ) );
        } catch ( Throwable th ) {
          IoUtils.closeFinally( outputStream, th );
          throw th;
        }
        outputStream.close();
        if ( connection.getResponseCode() != HttpURLConnection.HTTP_OK ) throw readApiError( connection );
        StringBuilder answer = new StringBuilder();
        BufferedReader reader = new BufferedReader( new InputStreamReader( connection.getInputStream(), Charsets.UTF_8 ) );
        try {
          while (true) {
            String line = reader.readLine();
            if ( line == null ) break;
            // server-sent events: each payload line starts with "data:"
            if ( line.startsWith( "data:" ) ) {
              // Dropping the five-character prefix and trimming lets both data: {...} and
              // data:{...} parse. A data line that is not a JSON object throws and aborts the
              // whole answer.
              JSONObject event = new JSONObject( StringHelpers.trim( line.substring( 5 ) ).toString() );
              String type = event.optString( "type" );
              // A missing type yields an empty string, which matches no case, so such events and
              // unknown types are skipped.
              if ( type != null ) {
                switch ( type ) {
                  case "done":
                    // The final text replaces everything collected so far. When done carries no
                    // text, the accumulated deltas are kept. For example, deltas Hi and  there,
                    // then done without text, give Hi there.
                    answer = new StringBuilder( event.optString( "text", answer.toString() ) );
                    break;
                  case "text":
                    String delta = event.getString( "delta" );
                    answer.append( delta );
                    // The listener receives each delta as it arrives, before done may replace the
                    // collected text.
                    chunkListener.accept( delta );
                    break;
                  case "error":
                    String code = event.optString( "code" );
                    String message = event.optString( "message", "Something went wrong." );
                    // Text already streamed is discarded. The catch below closes the reader, and
                    // the outer catch rethrows the ApiException unchanged.
                    throw new ApiException( code, message );

                  case "conversation":
                    JSONObject conversation = event.optJSONObject( "conversation" );
                    if ( conversation != null ) {
                      String id = conversation.getString( "id" );
                      String title = conversation.optString( "title" );
                      if ( StringHelpers.isBlank( title ) ) title = "Chat";
                      String chatCharacterId = conversation.isNull( "characterId" ) ? null : conversation.optString( "characterId" );
                      // The preview is always empty for a conversation announced mid-stream.
                      conversationListener.accept( new AskChat( id, title, "", chatCharacterId ) );
                    }
                    break;
                }
              }
            }
          }
        } catch ( Throwable th ) {
          IoUtils.closeFinally( reader, th );
          throw th;
        }
        reader.close();
        // A stream that ends without a done event still returns whatever deltas arrived.
        return StringHelpers.trim( answer.toString() ).toString();
      } finally {
        // Runs on success, on a reply other than 200 and on an error event alike.
        connection.disconnect();
      }
    } catch ( Throwable th ) {
      throw rethrowUnchecked( th );
    }
  }

  /**
   * Requests a spoken phrase, waits for it if the server queues it, prunes the cache directory,
   * downloads the audio and returns it with the new balance. Blank translateTo and voiceId are
   * left out of the request, and retake is sent only when true.
   */
  public PhraseAudio createVoiceNote(
    String characterId,
    String text,
    boolean styled,
    File dir,
    String translateTo,
    String voiceId,
    boolean retake,
    Listener onProgress )
  {
    try {
      JSONObject request = new JSONObject().put( "characterId", characterId ).put( "text", text ).put( "styled", styled ).put( "format", "opus" );
      if ( ( translateTo != null ) && !StringHelpers.isBlank( translateTo ) ) request.put( "translateTo", translateTo );
      if ( ( voiceId != null ) && !StringHelpers.isBlank( voiceId ) ) request.put( "voiceId", voiceId );
      if ( retake ) request.put( "retake", true );
      JSONObject reply = requestJson( "POST", "/v1/phrases", request );
      String phraseText = reply.getString( "text" );
      String status = reply.optString( "status" );
      // When the job is queued, the text is reported through onProgress before polling starts, so
      // the caller can show it while waiting.
      if ( Objects2.areEqual( status, "pending" ) ) {
        onProgress.accept( phraseText );
        String jobId = reply.getString( "jobId" );
        // 960000 ms is 16 minutes. Both the deadline and the interrupt checks run only between
        // polls, so one slow request can run past the deadline.
        long deadline = System.currentTimeMillis() + 960000;
        do {
          if ( System.currentTimeMillis() >= deadline ) throw new ApiException( "voice_timeout", "The voice note is taking too long. Try again in a minute." );
          // isInterrupted does not clear the flag, so the caller's thread stays marked as
          // interrupted.
          if ( Thread.currentThread().isInterrupted() ) throw new ApiException( "cancelled", "Cancelled." );
          // Each poll is sent as soon as the previous reply is read. The last reply replaces the
          // first one, so url, mime and balance come from the finished job.
          reply = requestJson( "GET", "/v1/audio-jobs/".concat( jobId ), null );
        } while ( !Objects2.areEqual( reply.optString( "status" ), "done" ) );
      }
      String url = reply.getString( "url" );
      dir.mkdirs();
      File[] files = dir.listFiles();
      if ( files != null ) {
        // keep the first ten files in sorted order and delete the rest
        FileComparator comparator = new FileComparator( 0 );
        if ( files.length != 0 ) {
          // The listing is copied before sorting. Sorting only happens when there are at least two
          // files.
          files = Arrays.copyOf( files, files.length );
          if ( files.length > 1 ) Arrays.sort( files, comparator );
        }
        List sorted = Arrays.asList( files );
        int size = sorted.size();
        int i = 10;
        // For example, 13 files give excess 3, so sorted positions 10, 11 and 12 are deleted.
        // Excess 1 deletes just the last file. The new download is added afterwards, so the
        // directory can end with eleven files.
        int excess = size - 10;
        List stale;
        if ( excess <= 0 ) {
          stale = EmptyItems.INSTANCE;
        } else if ( excess == 1 ) {
          stale = CollectionHelpers.listOf( CollectionHelpers.last( sorted ) );
        } else {
          ArrayList staleFiles = new ArrayList( excess );
          stale = staleFiles;
          if ( sorted instanceof RandomAccess ) {
            int sortedSize = sorted.size();
            for ( ; i < sortedSize; i++ ) {
              staleFiles.add( sorted.get( i ) );
            }
          } else {
            Iterator it = sorted.listIterator( 10 );
            while ( it.hasNext() ) {
              staleFiles.add( it.next() );
            }
          }
        }
        Iterator iterator = stale.iterator();
        while ( iterator.hasNext() ) {
          ( (File) iterator.next() ).delete();
        }
      }
      String mime = reply.optString( "mime", "audio/ogg" );
      String extension = "ogg";
      // When the MIME type does not mention ogg, the extension is taken from the text after the
      // last dot of the URL, or mp3 when the URL has no dot. For example, mime audio/mp4 and a URL
      // ending clip.m4a give m4a.
      if ( !StringHelpers.contains( mime, "ogg", false ) ) {
        extension = StringHelpers.substringAfterLast( url, '.', "mp3" );
      }
      // The millisecond timestamp in the name makes files sort by time under FileComparator.
      File file = new File( dir, "boba_" + System.currentTimeMillis() + "." + extension );
      downloadVoiceNote( file, url );
      // getDouble throws when balance is missing, failing the call after the file has already been
      // downloaded.
      return new PhraseAudio( phraseText, file, mime, reply.getDouble( "balance" ) );
    } catch ( Throwable th ) {
      throw rethrowUnchecked( th );
    }
  }

  /**
   * Uploads audio as a handmade multipart form to the speech-to-text endpoint and returns the
   * trimmed transcript with the balance. The boundary includes System.nanoTime(), so it changes on
   * every call. The read timeout is lowered to 60 seconds.
   */
  public static ValuePair transcribeAudio( BobaClient client, byte[] audio )
  {
    try {
      String boundary = "----boba" + System.nanoTime();
      HttpURLConnection connection = client.openApiConnection( "POST", "/v1/stt" );
      // This replaces the application/json Content-Type set by openApiConnection. It must be set
      // before getOutputStream, which starts the request.
      connection.setRequestProperty( "Content-Type", "multipart/form-data; boundary=".concat( boundary ) );
      connection.setReadTimeout( 60000 );
      OutputStream outputStream = connection.getOutputStream();
      try {
        StringBuilder langPart = new StringBuilder( "--" );
        langPart.append( boundary );
        // Each part is dashes and the boundary, its headers, a blank line, then the content. Here
        // the lang field is sent with the fixed value pcm.
        langPart.append( "\r\nContent-Disposition: form-data; name=\"lang\"\r\n\r\npcm\r\n" );
        Charset charset = Charsets.UTF_8;
        outputStream.write( langPart.toString().getBytes( charset ) );
        StringBuilder audioPartHead = new StringBuilder( "--" );
        audioPartHead.append( boundary );
        audioPartHead.append( "\r\nContent-Disposition: form-data; name=\"audio\"; filename=\"speech.wav\"\r\nContent-Type: audio/wav\r\n\r\n" );
        outputStream.write( audioPartHead.toString().getBytes( charset ) );
        // The bytes are written raw as the file content. The CRLF that ends this part opens the
        // closing boundary string below.
        outputStream.write( audio );
        StringBuilder closingBoundary = new StringBuilder( "\r\n--" );
        closingBoundary.append( boundary );
        // The trailing two dashes after the boundary mark the end of the form for the server.
        closingBoundary.append( "--\r\n" );
        outputStream.write( closingBoundary.toString().getBytes( charset ) );
      } catch ( Throwable th ) {
        IoUtils.closeFinally( outputStream, th );
        throw th;
      }
      outputStream.close();
      ValuePair result;
      try {
        int responseCode = connection.getResponseCode();
        // Like requestJson, any status from 200 to 299 is accepted and anything else becomes an
        // ApiException from readApiError.
        if ( 200 > responseCode || responseCode >= 300 ) throw readApiError( connection );
        InputStream inputStream = connection.getInputStream();
        BufferedReader reader = new BufferedReader( new InputStreamReader( inputStream, Charsets.UTF_8 ), 8192 );
        String responseText;
        try {
          responseText = IoUtils.readText( reader );
        } catch ( Throwable th ) {
          IoUtils.closeFinally( reader, th );
          throw th;
        }
        reader.close();
        JSONObject reply = new JSONObject( responseText );
        String trimmed = StringHelpers.trim( reply.optString( "text" ) ).toString();
        // optDouble yields NaN when balance is missing, so the pair always has a non-null balance.
        Double balance = reply.optDouble( "balance" );
        result = new ValuePair( trimmed, balance );
      } finally {
        connection.disconnect();
      }
      return result;
    } catch ( Throwable th ) {
      throw rethrowUnchecked( th );
    }
  }


  /**
   * Drops the payload reference. Methods that later cast payload will then fail with
   * NullPointerException.
   */
  @Override
  public void onCancel()
  {
    payload = null;
  }

  /**
   * Keeps only the latest event; each call overwrites the previous one.
   */
  @Override
  public void onEvent( Event event )
  {
    payload = event;
  }

  /**
   * Only the load duration is forwarded. elapsedRealtimeMs and released are not used.
   */
  @Override
  public void onLoadCanceled( Track track, long elapsedRealtimeMs, long loadDurationMs, boolean released )
  {
    ( (TrackPlayer) payload ).onLoadCanceled( (TrackRequest) track, loadDurationMs );
  }

  /**
   * Reports the finished load to the player's event dispatcher, then stores a time offset and
   * refreshes. trackRequest.result must be a non-null Long, or the unboxing throws.
   */
  @Override
  public void onLoadCompleted( Track track, long elapsedRealtimeMs, long loadDurationMs )
  {
    TrackRequest trackRequest = (TrackRequest) track;
    TrackPlayer trackPlayer = (TrackPlayer) payload;
    LoadEvent loadEvent = new LoadEvent( loadDurationMs );
    // getClass() here is only a null check: a missing errorPolicy throws NullPointerException
    // before any event is sent.
    trackPlayer.errorPolicy.getClass();
    trackPlayer.eventDispatcher.loadCompleted( loadEvent, trackRequest.type, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L );
    // The offset is the request's result minus elapsedRealtimeMs and is stored before refresh(true) reads it.
    trackPlayer.timeOffsetMs = (Long) trackRequest.result - elapsedRealtimeMs;
    trackPlayer.refresh( true );
  }

  /**
   * Needs the Pool payload that the int constructor creates for kind 20.
   */
  public void applyFlag( int flag, boolean set )
  {
    Pool pool = (Pool) payload;
    // Only true adds flag. false leaves the pool unchanged, though a null payload still throws.
    if ( set ) {
      pool.add( flag );
    } else {
      pool.getClass();
    }
  }


  /**
   * Needs a FragmentHolder payload. A null value does nothing.
   */
  @Override
  public void onChanged( Object value )
  {
    ViewLifecycleOwner lifecycleOwner = (ViewLifecycleOwner) value;
    FragmentHolder fragmentHolder = (FragmentHolder) payload;
    // The check fires only when a lifecycle owner is passed and the holder shows a dialog.
    if ( lifecycleOwner != null && fragmentHolder.showsDialog ) {
      throw new IllegalStateException( "Fragment " + fragmentHolder + " did not return a View from onCreateView() or this was called before onCreateView()." );
    }
  }

  @Override
  public Object get()
  {
    String packageName;
    // Kind 11 returns the package name and rejects null. Kind 6 builds a new CreationContext on each
    // call. Any other kind returns payload unchanged.
    switch ( kind ) {
      case 11:
        // ContextHolder.get() must return a Context.
        packageName = ( (Context) ( (ContextHolder) payload ).get() ).getPackageName();
        if ( packageName == null ) {
          Checks.throwNullPointer( "Cannot return null from a non-@Nullable @Provides method" );
          return null;
        }
        break;
      case 6:
        Context context = (Context) ( (ContextProvider) payload ).value;
        Clock wallClock = new Clock( 8 );
        Clock monotonicClock = new Clock( 5 );
        return new CreationContext( context, wallClock, monotonicClock, 10 );
      default:
        return payload;
    }
    return packageName;
  }

  /**
   * Maps a profile installation result code to a constant name and logs it, then stores the code
   * on the ProfileInstallReceiver payload. Codes 6, 7 and 8 are logged as errors with data as the
   * throwable, so data must be a Throwable or null for them. Codes without a name, such as 9, log
   * an empty message.
   */
  @Override
  public void onInstallResult( int code, Object data )
  {
    String name;

    switch(code){
      case 1: name = "RESULT_INSTALL_SUCCESS"; break;
      case 2: name = "RESULT_ALREADY_INSTALLED"; break;
      case 3: name = "RESULT_UNSUPPORTED_ART_VERSION"; break;
      case 4: name = "RESULT_NOT_WRITABLE"; break;
      case 5: name = "RESULT_DESIRED_FORMAT_UNSUPPORTED"; break;
      case 6: name = "RESULT_BASELINE_PROFILE_NOT_FOUND"; break;
      case 7: name = "RESULT_IO_EXCEPTION"; break;
      case 8: name = "RESULT_PARSE_EXCEPTION"; break;
      case 10: name = "RESULT_INSTALL_SKIP_FILE_SUCCESS"; break;
      case 11: name = "RESULT_DELETE_SKIP_FILE_SUCCESS"; break;
      default: name = ""; break;
    }
    if(code == 6 || code == 7 || code == 8){
      Log.e("ProfileInstaller", name, (Throwable) data);
    }else {
      Log.d("ProfileInstaller", name);
    }
    ((ProfileInstallReceiver)this.payload).setResultCode(code);
  }

  @Override
  public void accept(Object result)
  {
    ActivityResult activityResult = (ActivityResult) result;
    FragmentManagerState fragmentManagerState = (FragmentManagerState) payload;
    // The oldest pending launch is removed before its fragment is looked up, so a result for an
    // unknown fragment still consumes that entry.
    PendingLaunch pendingLaunch = (PendingLaunch)fragmentManagerState.launchedFragments.pollFirst();
    if (pendingLaunch == null) {
      // The message names this object, not a fragment.
      Log.w("FragmentManager", "No IntentSenders were started for " + this);
      return;
    }
    else {
      String who = pendingLaunch.who;
      int requestCode = pendingLaunch.requestCode;
      Fragment fragment = fragmentManagerState.fragmentStore.findFragmentByWho(who);
      if (fragment == null) {
        Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who);
        return;
      }
      else {
        // The stored request code is passed back so the fragment can match the result to its
        // launch.
        fragment.onActivityResult(requestCode, activityResult.resultCode, activityResult.data);
        return;
      }
    }
  }

  /**
   * Reports the failure to the dispatcher and the player's sync error handler. It always returns
   * DONT_RETRY, whatever errorCount is.
   */
  @Override
  public LoadErrorAction onLoadError(Track track, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount)
  {
    TrackRequest trackRequest = (TrackRequest) track;
    TrackPlayer trackPlayer = (TrackPlayer) payload;
    trackPlayer.eventDispatcher.loadError( new LoadEvent( loadDurationMs ), trackRequest.type, error, true );
    trackPlayer.errorPolicy.getClass();
    trackPlayer.onSyncError( error );
    return LoadErrorAction.DONT_RETRY;
  }

  /**
   * Dispatches channel calls by kind: 19 handles platform-view calls, 23 gets or puts a byte
   * array, and every other kind handles spell check. For kinds 19 and default, a null target means
   * the call gets no reply at all.
   */
  @Override
  public void onMethodCall( MethodCall methodCall, MethodResult methodResult )
  {
    switch ( kind ) {
      case 19: {
        ChannelHandler channelHandler = (ChannelHandler) payload;
        PlatformViewHolder platformViewHolder = (PlatformViewHolder) channelHandler.target;
        if ( platformViewHolder != null ) {
          String method = methodCall.method;
          Object arguments = methodCall.arguments;

          switch ( method ) {
            case "create": {
              Map args = (Map) arguments;
              // Missing id or direction entries throw NullPointerException when unboxed, before
              // any reply is sent.
              if ( args.containsKey( "params" ) ) ByteBuffer.wrap( (byte[]) args.get( "params" ) );
              try {
                ( (Integer) args.get( "id" ) ).intValue();
                String viewType = (String) args.get( "viewType" );
                ( (Integer) args.get( "direction" ) ).intValue();
                // An unregistered viewType is answered with an error reply that carries the stack
                // trace.
                if ( ( (PlatformViews) ( (PlatformViewHolder) channelHandler.target ).target ).registry.factories.get( viewType ) == null ) {
                  throw new IllegalStateException( "Trying to create a platform view of unregistered type: " + viewType );
                }
                throw new ClassCastException();
              } catch ( IllegalStateException e ) {
                methodResult.error( "error", Log.getStackTraceString( e ), null );
                break;
              }
            }
            case "clearFocus": {
              int viewId = (Integer) arguments;
              try {
                // A view id that is not found is only logged and then acknowledged with success.
                if ( ( (PlatformViews) ( (PlatformViewHolder) channelHandler.target ).target ).views.get( viewId ) != null ) throw new ClassCastException();
                Log.e( "PlatformViewsController2", "Clearing focus on an unknown view with id: " + viewId );
                methodResult.success( null );
                break;
              } catch ( IllegalStateException e ) {
                methodResult.error( "error", Log.getStackTraceString( e ), null );
                break;
              }
            }
            case "touch": {
              List list = (List) arguments;
              // The list must hold at least 16 elements. Each one is read and cast, so a short
              // list or wrong element type throws before any reply.
              int viewId = (Integer) list.get( 0 );
              Number downTime = (Number) list.get( 1 );
              Number eventTime = (Number) list.get( 2 );
              ( (Integer) list.get( 3 ) ).intValue();
              ( (Integer) list.get( 4 ) ).intValue();
              list.get( 5 );
              list.get( 6 );
              ( (Integer) list.get( 7 ) ).intValue();
              ( (Integer) list.get( 8 ) ).intValue();
              ( (Double) list.get( 9 ) ).doubleValue();
              ( (Double) list.get( 10 ) ).doubleValue();
              ( (Integer) list.get( 11 ) ).intValue();
              ( (Integer) list.get( 12 ) ).intValue();
              ( (Integer) list.get( 13 ) ).intValue();
              ( (Integer) list.get( 14 ) ).intValue();
              ( (Number) list.get( 15 ) ).longValue();
              try {
                PlatformViews platformViews = (PlatformViews) ( (PlatformViewHolder) channelHandler.target ).target;
                float density = platformViews.context.getResources().getDisplayMetrics().density;
                if ( platformViews.views.get( viewId ) != null ) throw new ClassCastException();
                Log.e( "PlatformViewsController2", "Sending touch to an unknown view with id: " + viewId );
                methodResult.success( null );
                break;
              } catch ( IllegalStateException e ) {
                methodResult.error( "error", Log.getStackTraceString( e ), null );
                break;
              }
            }
            case "setDirection": {
              Map args = (Map) arguments;
              int viewId = (Integer) args.get( "id" );
              ( (Integer) args.get( "direction" ) ).intValue();
              try {
                if ( ( (PlatformViews) ( (PlatformViewHolder) channelHandler.target ).target ).views.get( viewId ) != null ) throw new ClassCastException();
                Log.e( "PlatformViewsController2", "Setting direction to an unknown view with id: " + viewId );
                methodResult.success( null );
                break;
              } catch ( IllegalStateException e ) {
                methodResult.error( "error", Log.getStackTraceString( e ), null );
                break;
              }
            }
            case "isSurfaceControlEnabled": {
              FlutterJNI flutterJni = ( (PlatformViews) platformViewHolder.target ).flutterJni;
              // Answers false when no FlutterJNI is attached.
              methodResult.success( flutterJni != null ? flutterJni.IsSurfaceControlEnabled() : false );
              break;
            }
            case "dispose": {
              int viewId = (Integer) ( (Map) arguments ).get( "id" );
              try {
                ( (PlatformViewHolder) channelHandler.target ).dispose( viewId );
                methodResult.success( null );
                break;
              } catch ( IllegalStateException e ) {
                methodResult.error( "error", Log.getStackTraceString( e ), null );
                break;
              }
            }
            default: {
              methodResult.notImplemented();
              break;
            }
          }
        }
        return;
      }
      case 23: {
        ByteStore byteStore = (ByteStore) payload;
        String method = methodCall.method;
        Object arguments = methodCall.arguments;
        if ( !method.equals( "get" ) ) {
          if ( !method.equals( "put" ) ) {
            methodResult.notImplemented();
          } else {
            // put replaces the stored bytes, with no check that the argument is non-null.
            byteStore.data = (byte[]) arguments;
            methodResult.success( null );
          }
        } else {
          // Recorded so the store knows the framework has asked for data.
          byteStore.frameworkRequested = true;
          // answer later if the engine has not supplied the data yet
          if ( !byteStore.engineProvided && byteStore.waitForData ) {
            // pendingResult holds a single result, so another get before the data arrives replaces
            // the one held here.
            byteStore.pendingResult = methodResult;
          } else {
            methodResult.success( ByteStore.packageData( byteStore.data ) );
          }
        }
        return;
      }
      default: {
        ChannelHandler channelHandler = (ChannelHandler) payload;
        if ( (SpellChecker) channelHandler.target != null ) {
          String method = methodCall.method;
          Object arguments = methodCall.arguments;
          if ( method.equals( "SpellCheck.initiateSpellCheck" ) ) {
            try {
              // The arguments must be a list of locale then text. initiateSpellCheck receives
              // methodResult and answers it itself.
              ArrayList args = (ArrayList) arguments;
              String locale = (String) args.get( 0 );
              String text = (String) args.get( 1 );
              ( (SpellChecker) channelHandler.target ).initiateSpellCheck( locale, text, methodResult );
            } catch ( IllegalStateException e ) {
              // Only the exception message is sent, unlike the platform-view errors, which send a
              // stack trace.
              methodResult.error( "error", e.getMessage(), null );
            }
          } else {
            methodResult.notImplemented();
          }
        }
        return;
      }
    }
  }

  @Override
  public void onProfileCompressed()
  {
    Log.d( "ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED" );
  }

  /**
   * Builds the kind 0 instance that getInstance returns, with a PreferenceStore payload. When a
   * default account id is stored, its saved sign-in options JSON is parsed and the result
   * discarded. Malformed JSON is ignored.
   */
  public BobaClient( Context ctx )
  {
    this.kind = 0;
    PreferenceStore store = PreferenceStore.getInstance( ctx );
    payload = store;
    store.loadDefaultAccount();
    String accountId = store.get( "defaultGoogleSignInAccount" );
    if ( !TextUtils.isEmpty( accountId ) ) {
      String optionsJson = store.get( PreferenceStore.keyFor( "googleSignInOptions", accountId ) );
      if ( optionsJson != null ) {
        try {
          GoogleSignInOptions.fromJsonString( optionsJson );
        } catch ( JSONException unused ) {}
      }
    }
  }

  /**
   * Kind 2, holding the flag in an AtomicBoolean.
   */
  public BobaClient( boolean value )
  {
    this.kind = 2;
    this.payload = new AtomicBoolean( value );
  }

  /**
   * Leaves payload null; the boolean only selects this overload.
   */
  public BobaClient( int kind, boolean unused )
  {
    this.kind = kind;
  }

  /**
   * Chooses the payload from kind. Kinds 16, 20, 27 and 28 get fresh containers or transforms, and
   * all other kinds get a composite message info factory.
   */
  public BobaClient( int kind )
  {
    this.kind = kind;
    switch (kind ) {
      case 16:
        // The third argument turns on access order, so reading an entry moves it to the end.
        this.payload = new LinkedHashMap( 0, 0.75f, true );
        return;
      case 20:
        this.payload = new Pool( 3 );
        return;
      case 27:
        this.payload = new SettingsV3Transform(0);
        return;
      case 28:
        this.payload = new SparseArray();
        return;
      default:
        MessageInfoFactory messageInfoFactory;
        try {
          // The factory is looked up by reflection, so any failure, such as a missing class or
          // method, falls back to fallbackFactory instead of failing construction.
          Class<?> cls = Class.forName( "androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory" );
          messageInfoFactory = (MessageInfoFactory) cls.getDeclaredMethod( "getInstance" ).invoke( null );
        } catch ( Exception unused ) {
          messageInfoFactory = fallbackFactory;
        }
        CompositeMessageInfoFactory compositeMessageInfoFactory = new CompositeMessageInfoFactory();
        // The located factory is listed after DefaultFactory.generatedFactory.
        compositeMessageInfoFactory.factories = new MessageInfoFactory[] { DefaultFactory.generatedFactory, messageInfoFactory };
        this.payload = compositeMessageInfoFactory;
        return;
    }
  }

  /**
   * Registers a handler on a Flutter channel chosen by kind: 17 for mouse cursor, 24 for scribe
   * with the JSON codec, and every other kind for back gestures. Only the back gesture branch
   * keeps its channel as payload; 17 and 24 leave payload null.
   */
  public BobaClient( BinaryMessenger messenger, int kind )
  {
    this.kind = kind;
    switch ( kind ) {
      case 17: {
        PlatformViewHolder handler = new PlatformViewHolder( 13, this );
        new MethodChannel( messenger, "flutter/mousecursor", MethodCodec.INSTANCE ).setHandler( handler );
        return;
      }
      case 24: {
        PlatformViewHolder handler = new PlatformViewHolder( 18, this );
        new MethodChannel( messenger, "flutter/scribe", MethodCodec.JSON_INSTANCE ).setHandler( handler );
        return;
      }
      default: {
        BackGestureHandler handler = new BackGestureHandler( 19 );
        MethodChannel backGestureChannel = new MethodChannel( messenger, "flutter/backgesture", MethodCodec.INSTANCE );
        this.payload = backGestureChannel;
        backGestureChannel.setHandler( handler );
        return;
      }
    }
  }

  /**
   * Stores any payload for the role kind selects. wrap uses it with kind 15.
   */
  public BobaClient( int kind, Object payload )
  {
    this.kind = kind;
    this.payload = payload;
  }

  /**
   * Converts a back gesture event into a channel-ready map. touchOffset is null when either
   * coordinate is NaN, otherwise a two-element list of x then y.
   */
  public static HashMap backEventToMap( BackEvent event )
  {
    HashMap map = new HashMap( 3 );
    float touchX = event.getTouchX();
    float touchY = event.getTouchY();
    map.put( "touchOffset",
      ( !Float.isNaN( touchX ) && !Float.isNaN( touchY ) ) ? Arrays.asList( Float.valueOf( touchX ), Float.valueOf( touchY ) ) : null );
    map.put( "progress", event.getProgress() );
    map.put( "swipeEdge", event.getSwipeEdge() );
    return map;
  }

  /**
   * A null instance is rejected through Checks.throwNullPointer.
   */
  public static BobaClient wrap( Object instance )
  {
    // Wrapped instances always get kind 15, and get() returns instance unchanged.
    if ( instance != null ) return new BobaClient( 15, instance );
    Checks.throwNullPointer( "instance cannot be null" );
    return null;
  }

  // '0'-'9', '#' or '*'
  public static boolean isDialpadKey( int code )
  {
    return 48 <= code && code <= 57 || code == 35 || code == 42;
  }

  /**
   * Builds an ApiException from an error reply without throwing it, so callers write throw
   * readApiError(connection). A missing or unreadable error body is treated as no body.
   */
  public static ApiException readApiError( HttpURLConnection connection ) throws IOException
  {
    Object body;
    try {
      InputStream errorStream = connection.getErrorStream();
      if ( errorStream != null ) {
        BufferedReader reader = new BufferedReader( new InputStreamReader( errorStream, Charsets.UTF_8 ), 8192 );
        try {
          body = IoUtils.readText( reader );
        } catch ( Throwable th ) {
          IoUtils.closeFinally( reader, th );
          throw th;
        }
        reader.close();
      } else body = null;
    } catch ( Throwable th ) {
      body = new ErrorResult( th );
    }
    String text = (String) ( body instanceof ErrorResult ? null : body );
    Object error;
    try {
      // An empty or non-JSON body, or one without an error object, leaves errorObject null.
      JSONObject json = new JSONObject( text == null ? "" : text );
      error = json.getJSONObject( "error" );
    } catch ( Throwable th ) {
      error = new ErrorResult( th );
    }
    JSONObject errorObject = (JSONObject) ( error instanceof ErrorResult ? null : error );
    // optString gives an empty string for a missing key, so the HTTP fallbacks apply only when
    // there is no error object. For example, a 503 with no body gives code http_503 and the
    // message with HTTP 503, while an error object without code gives an empty code.
    String code = errorObject != null ? errorObject.optString( "code" ) : null;
    if ( code == null ) code = StringHelpers.concat( "http_", connection.getResponseCode() );
    String message = errorObject != null ? errorObject.optString( "message" ) : null;
    if ( message == null ) message = StringHelpers.concat( "Something went wrong (HTTP ", connection.getResponseCode(), ")." );
    return new ApiException( code, message );
  }

  /**
   * Returns an unconnected request to baseUrl plus path, so callers can still change headers and
   * timeouts. A null baseUrl throws signed_out. The payload must be a ContextWrapper.
   */
  public HttpURLConnection openApiConnection( String method, String path ) throws IOException, ApiException
  {
    Context context = (ContextWrapper) payload;
    String baseUrl = context.getSharedPreferences( "boba_keyboard", Context.MODE_PRIVATE ).getString( "baseUrl", null );
    if ( baseUrl == null ) throw new ApiException( "signed_out", "Open the Boba app once to sign in." );
    // Trailing slashes are trimmed so a path starting with a slash joins cleanly. For example,
    // baseUrl B/ and path /v1/ask give B/v1/ask.
    HttpURLConnection connection = (HttpURLConnection) new URL( StringHelpers.trimEnd( baseUrl, '/' ) + path ).openConnection();
    connection.setRequestMethod( method );
    connection.setConnectTimeout( 15000 );
    // Callers can lower this default: askQuestion uses 90 seconds and transcribeAudio 60.
    connection.setReadTimeout( 120000 );
    connection.setRequestProperty( "Content-Type", "application/json" );
    String token = context.getSharedPreferences( "boba_keyboard", Context.MODE_PRIVATE ).getString( "token", null );
    // Without a token the request goes out without an Authorization header.
    if ( token != null ) {
      connection.setRequestProperty( "Authorization", "Bearer ".concat( token ) );
    }
    connection.setRequestProperty( "X-Boba-Client", "keyboard" );
    // Output is enabled only for POST, so only POST requests can carry a body.
    if ( method.equals( "POST" ) ) connection.setDoOutput( true );
    return connection;
  }

  /**
   * Chooses the settings transform from settings_version: 3 uses the version 3 transform, and any
   * other number is logged and falls back to defaults. A missing settings_version throws
   * JSONException. The payload must be a Clock.
   */
  public Settings parseSettings( JSONObject json ) throws JSONException
  {
    SettingsTransform settingsTransform;
    int settingsVersion = json.getInt( "settings_version" );
    if ( settingsVersion != 3 ) {
      Log.e( "FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + settingsVersion + ". Using default settings values.", null );
      settingsTransform = new DefaultSettingsTransform( 29 );
    } else {
      settingsTransform = new SettingsV3Transform(28);
    }
    return settingsTransform.buildFromJson( (Clock) payload, json );
  }

  /**
   * The cast to T has no effect at run time, so any throwable, checked or not, is thrown unchanged
   * without wrapping. The RuntimeException return type lets callers write throw
   * rethrowUnchecked(th) so their method ends in a throw.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable thrown ) throws T
  {
    throw (T) thrown;
  }

  /**
   * Used by the int constructor when the reflective factory lookup fails.
   */
  public static final DefaultFactory fallbackFactory = new DefaultFactory(1);
}
