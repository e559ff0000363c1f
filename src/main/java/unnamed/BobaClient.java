package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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
import java.net.URLConnection;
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

/**
 * Each instance's role is fixed by kind and by the constructor used. payload holds a different
 * type per role, and each method casts it to the type it expects. Calling a method on an instance
 * built for another role therefore fails with ClassCastException.
 */
public final class BobaClient implements EventHandler, LoaderCallback, ChangeObserver, ResultCallback, DiagnosticsListener, MethodHandler, InstanceProvider, CancelHandler, ValueSupplier
{
  /**
   * Only the first call builds the instance, using the application context. Later calls return
   * that instance, and their ctx matters only in that it must be non-null.
   */
  public static synchronized BobaClient getInstance( Context ctx )
  {
    ctx = ctx.getApplicationContext();
    synchronized ( BobaClient.class )
    {
      BobaClient client = sharedInstance;
      if ( client == null ) sharedInstance = client = new BobaClient( ctx );
      return client;
    }
  }

  public static BobaClient sharedInstance;

  public final int kind;
  public Object payload;


  public synchronized void clearPreferences()
  {
    PreferenceStore preferenceStore = (PreferenceStore) payload;
    // The clear runs under the store's lock. apply() commits to memory at once and writes to disk
    // in the background.
    preferenceStore.lock.lock();
    try {
      preferenceStore.preferences.edit().clear().apply();
    } finally {
      preferenceStore.lock.unlock();
    }
  }

  public boolean hasCredentials()
  {
    Context context = (ContextWrapper) payload;
    String baseURL = context.getSharedPreferences( "boba_keyboard", 0 ).getString( "baseUrl", null );
    // Both a non-empty base URL and a non-empty token are required.
    if ( TextUtils.isEmpty( baseURL ) ) return false;
    String string = context.getSharedPreferences( "boba_keyboard", 0 ).getString( "token", null );
    if ( !TextUtils.isEmpty( string ) ) return true;
    return false;
  }

  public List loadCharacters()
  {
    List list;
    SharedPreferences sharedPreferences = ( (ContextWrapper) payload ).getSharedPreferences( "boba_keyboard", 0 );
    Object obj = null;
    String string = sharedPreferences.getString( "charactersJson", null );
    if ( string != null ) {
      Object throwNpe;
      try {
        // Any failure, including a single character missing its id or name, discards the whole
        // cached list.
        throwNpe = parseCharacters( new JSONObject( string ) );
      } catch ( Throwable e ) {
        throwNpe = new ErrorResult( e );
      }
      if ( ( throwNpe instanceof ErrorResult ) ) {
        throwNpe = obj;
      }
      list = (List) throwNpe;
      if ( list != null ) return list;
    }
    // Also returned when no list is cached, so callers always get a non-null list.
    list = EmptyItems.INSTANCE;
    return list;
  }

  public static ArrayList parseCharacters( JSONObject object )
  {
    try {
      JSONArray jSONArray = object.getJSONArray( "characters" );
      IntRange range = CollectionHelpers.until( 0, jSONArray.length() );
      ArrayList arrayList = new ArrayList( CollectionHelpers.collectionSizeOrDefault( range, 10 ) );
      Iterator it = range.iterator();
      while ( it.hasNext() ) {
        JSONObject jSONObject = jSONArray.getJSONObject( ( (IntIterator) it ).nextInt() );
        JSONArray colors = jSONObject.optJSONArray( "colors" );
        Object color;
        try {
          color = Color.parseColor( colors != null ? colors.getString( 0 ) : null );
        } catch ( Throwable e ) {
          color = new ErrorResult( e );
        }
        // fallback colour when the first entry is missing or unparsable
        Integer fallbackColor = -429290;
        if ( color instanceof ErrorResult ) {
          color = fallbackColor;
        }
        int colorValue = ( (Number) color ).intValue();
        String avatarUrl;
        // Missing, JSON null and blank avatar URLs all become null.
        if ( !jSONObject.isNull( "avatarUrl" ) ) {
          avatarUrl = jSONObject.optString( "avatarUrl" );
          if ( StringHelpers.isBlank( avatarUrl ) ) avatarUrl = null;
        } else {
          avatarUrl = null;
        }
        // id and name are required, and a missing one throws JSONException for the whole parse.
        // Every other field falls back to a default.
        arrayList.add( new CharacterInfo( jSONObject.getString( "id" ),
          jSONObject.getString( "name" ),
          jSONObject.optString( "emoji", "\ud83d\ude42" ), colorValue, avatarUrl,
          jSONObject.optString( "tagline", "" ),
          jSONObject.optBoolean( "official", false ), jSONObject.optInt( "saves", 0 ),
          jSONObject.optString( "lang", "pcm" ),
          jSONObject.optString( "description", "" ),
          jSONObject.optBoolean( "saved", false ) ) );
      }
      return arrayList;
    } catch ( Throwable th ) {
      throw rethrowUnchecked( th );
    }
  }


  public ArrayList listConversations( int i )
  {
    try {
      JSONArray jSONArray = requestJson( "GET", "/v1/conversations?kind=ask&limit=" + i, null ).getJSONArray( "conversations" );
      IntRange range = CollectionHelpers.until( 0, jSONArray.length() );
      ArrayList arrayList = new ArrayList( CollectionHelpers.collectionSizeOrDefault( range, 10 ) );
      Iterator it = range.iterator();
      while ( it.hasNext() ) {
        JSONObject jSONObject = jSONArray.getJSONObject( ( (IntIterator) it ).nextInt() );
        String string = jSONObject.getString( "id" );
        String optString = jSONObject.optString( "title" );
        // A blank or missing title is shown as "Chat".
        if ( StringHelpers.isBlank( optString ) ) optString = "Chat";
        String optString2 = jSONObject.optString( "preview" );
        // isNull is true both for a missing key and for JSON null, so either gives a null
        // characterId.
        String optString3 = jSONObject.isNull( "characterId" ) ? null : jSONObject.optString( "characterId" );
        arrayList.add( new AskChat( string, optString, optString2, optString3 ) );
      }
      return arrayList;
    } catch ( Throwable th ) {
      throw rethrowUnchecked( th );
    }
  }


  public ArrayList listMessages( String str )
  {
    try {
      // The id is inserted into the path as is, so it must already be URL-safe.
      JSONArray jSONArray = requestJson( "GET", StringHelpers.concat( "/v1/conversations/", str, "/messages?limit=40" ), null ).getJSONArray( "messages" );
      IntRange range = CollectionHelpers.until( 0, jSONArray.length() );
      ArrayList arrayList = new ArrayList( CollectionHelpers.collectionSizeOrDefault( range, 10 ) );
      Iterator it = range.iterator();
      while ( it.hasNext() ) {
        JSONObject jSONObject = jSONArray.getJSONObject( ( (IntIterator) it ).nextInt() );
        String optString = jSONObject.optString( "role" );
        String optString2 = jSONObject.optString( "text" );
        arrayList.add( new ChatMessage( optString, optString2 ) );
      }
      return arrayList;
    } catch ( Throwable th ) {
      throw rethrowUnchecked( th );
    }
  }

  public ArrayList listMyVoices()
  {
    try {
      JSONArray jSONArray = requestJson( "GET", "/v1/voices", null ).getJSONArray( "mine" );
      ArrayList arrayList = new ArrayList();
      IntRange range = CollectionHelpers.until( 0, jSONArray.length() );
      ArrayList arrayList2 = new ArrayList( CollectionHelpers.collectionSizeOrDefault( range, 10 ) );
      Iterator it = range.iterator();
      while ( it.hasNext() ) {
        arrayList2.add( jSONArray.getJSONObject( ( (IntIterator) it ).nextInt() ) );
      }
      Iterator it2 = arrayList2.iterator();
      while ( it2.hasNext() ) {
        Object next = it2.next();
        // Voices whose status is anything but "ready" are dropped. The kept ones must have id and
        // name, or the call throws.
        if ( Objects2.areEqual( ( (JSONObject) next ).optString( "status" ), "ready" ) ) {
          arrayList.add( next );
        }
      }
      ArrayList arrayList3 = new ArrayList( CollectionHelpers.collectionSizeOrDefault( arrayList, 10 ) );
      Iterator it3 = arrayList.iterator();
      while ( it3.hasNext() ) {
        JSONObject jSONObject = (JSONObject) it3.next();
        String string = jSONObject.getString( "id" );
        String string2 = jSONObject.getString( "name" );
        arrayList3.add( new ValuePair( string, string2 ) );
      }
      return arrayList3;
    } catch ( Throwable th ) {
      throw rethrowUnchecked( th );
    }
  }

  public JSONObject requestJson( String str, String str2, JSONObject jSONObject )
  {
    try {
      HttpURLConnection openApiConnection = openApiConnection( str, str2 );
      try {
        if ( jSONObject != null ) {
          OutputStream outputStream = openApiConnection.getOutputStream();
          try {
            String jSONObject2 = jSONObject.toString();
            byte[] bytes = jSONObject2.getBytes( Charsets.UTF_8 );
            outputStream.write( bytes );
          } catch ( Throwable th2 ) {
            try {
              throw th2;
            } catch ( Throwable th3 ) {
              IoUtils.closeFinally( outputStream, th2 );
              throw th3;
            }
          }
          outputStream.close();
        }
        int responseCode = openApiConnection.getResponseCode();
        // Any 2xx status is accepted. Everything else becomes an ApiException parsed from the
        // error body.
        if ( 200 > responseCode || responseCode >= 300 ) throw readApiError( openApiConnection );
        InputStream inputStream = openApiConnection.getInputStream();
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( inputStream, Charsets.UTF_8 ), 8192 );
        String body;
        try {
          body = IoUtils.readText( bufferedReader );
        } catch ( Throwable th4 ) {
          try {
            throw th4;
          } catch ( Throwable th5 ) {
            IoUtils.closeFinally( bufferedReader, th4 );
            throw th5;
          }
        }
        bufferedReader.close();
        return new JSONObject( body );
      } finally {
        // Runs on success and on every exception, including body write failures and error replies.
        openApiConnection.disconnect();
      }
    } catch ( Throwable th6 ) {
      throw rethrowUnchecked( th6 );
    }
  }

  public DownloadTask createDownloadTask( String str, String str2, PlatformViewHolder retryPolicy, DownloadListener downloadListener )
  {
    HttpURLConnection httpURLConnection;
    try {
      httpURLConnection = (HttpURLConnection) new URL( str ).openConnection();
    } catch ( MalformedURLException e ) {
      throw new IllegalArgumentException( "Url is malformed.", e );
    } catch ( IOException e ) {
      throw new IllegalStateException( "Http connection could not be created.", e );
    }
    return new DownloadTask( httpURLConnection, str2, retryPolicy, downloadListener, new HeaderMapper( 9 ), (Executor) payload );
  }

  public void downloadVoiceNote( File file, String str )
  {
    try {
      if ( !StringHelpers.startsWith( str, "http" ) ) {
        String string = ( (ContextWrapper) payload ).getSharedPreferences( "boba_keyboard", 0 ).getString( "baseUrl", null );
        str = StringHelpers.trimEnd( string, '/' ) + str;
      }
      URLConnection openConnection = new URL( str ).openConnection();
      HttpURLConnection httpURLConnection = (HttpURLConnection) openConnection;
      httpURLConnection.setConnectTimeout( 15000 );
      httpURLConnection.setReadTimeout( 60000 );
      try {
        // Only exactly 200 is accepted; redirects that are not followed and other 2xx codes fail
        // with download_failed.
        if ( httpURLConnection.getResponseCode() != 200 ) throw new ApiException( "download_failed", "Could not download the voice note." );
        InputStream inputStream = httpURLConnection.getInputStream();
        try {
          FileOutputStream fileOutputStream = new FileOutputStream( file );
          try {
            IoUtils.copyTo( inputStream, fileOutputStream );
          } catch ( Throwable th ) {
            try {
              throw th;
            } catch ( Throwable th2 ) {
              IoUtils.closeFinally( fileOutputStream, th );
              throw th2;
            }
          }
          fileOutputStream.close();
        } catch ( Throwable th ) {
          try {
            throw th;
          } catch ( Throwable th2 ) {
            IoUtils.closeFinally( inputStream, th );
            throw th2;
          }
        }
        inputStream.close();
      } finally {
        httpURLConnection.disconnect();
      }
    } catch ( Throwable th3 ) {
      throw rethrowUnchecked( th3 );
    }
  }


  public String askQuestion( String str, String str2, String str3, ProgressListener progressListener, ProgressListener chunkListener )
  {
    try {
      HttpURLConnection openApiConnection = openApiConnection( "POST", "/v1/ask" );
      try {
        openApiConnection.setRequestProperty( "Accept", "text/event-stream" );
        openApiConnection.setReadTimeout( 90000 );
        JSONObject put = new JSONObject().put( "question", str );
        if ( str2 != null ) put.put( "characterId", str2 );
        if ( str3 != null ) put.put( "conversationId", str3 );
        OutputStream outputStream = openApiConnection.getOutputStream();
        try {
          String jSONObject = put.toString();
          byte[] bytes = jSONObject.getBytes( Charsets.UTF_8 );
          outputStream.write( bytes );
        } catch ( Throwable th ) {
          try {
            throw th;
          } catch ( Throwable th2 ) {
            IoUtils.closeFinally( outputStream, th );
            throw th2;
          }
        }
        outputStream.close();
        // Unlike requestJson, only exactly 200 starts reading the event stream.
        if ( openApiConnection.getResponseCode() != 200 ) throw readApiError( openApiConnection );
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( openApiConnection.getInputStream(), Charsets.UTF_8 ) );
        try {
          while (true) {
            String readLine = bufferedReader.readLine();
            if ( readLine == null ) break;
            // server-sent events: each payload line starts with "data:"
            if ( readLine.startsWith( "data:" ) ) {
              // Drops the five characters of "data:" and trims, so "data: {...}" and "data:{...}"
              // both parse. Lines without the prefix, such as blank separators, are skipped.
              JSONObject jSONObject = new JSONObject( StringHelpers.trim( readLine.substring( 5 ) ).toString() );
              String optString = jSONObject.optString( "type" );
              if ( optString != null ) {
                // Event types other than the four handled here are ignored.
                switch ( optString ) {
                  case "done":
                    // The server's final text replaces the accumulated deltas. If the done event has
                    // no "text", the deltas are kept.
                    sb = new StringBuilder( jSONObject.optString( "text", sb.toString() ) );
                    break;
                  case "text":
                    String string = jSONObject.getString( "delta" );
                    sb.append( string );
                    // Each delta goes to the listener as it arrives; the full answer is returned
                    // only after the stream closes.
                    chunkListener.accept( string );
                    break;
                  case "error":
                    String optString2 = jSONObject.optString( "code" );
                    String optString3 = jSONObject.optString( "message", "Something went wrong." );
                    // An error event aborts the stream mid-way. The catch below closes the reader
                    // and rethrows it.
                    throw new ApiException( optString2, optString3 );

                  case "conversation":
                    JSONObject optJSONObject = jSONObject.optJSONObject( "conversation" );
                    if ( optJSONObject != null ) {
                      String string2 = optJSONObject.getString( "id" );
                      String optString4 = optJSONObject.optString( "title" );
                      if ( StringHelpers.isBlank( optString4 ) ) optString4 = "Chat";
                      String optString5 = optJSONObject.isNull( "characterId" ) ? null : optJSONObject.optString( "characterId" );
                      // The preview is always empty here because a new conversation has no messages
                      // yet.
                      progressListener.accept( new AskChat( string2, optString4, "", optString5 ) );
                    }
                    break;
                }
              }
            }
          }
        } catch ( Throwable th3 ) {
          try {
            throw th3;
          } catch ( Throwable th4 ) {
            IoUtils.closeFinally( bufferedReader, th3 );
            throw th4;
          }
        }
        bufferedReader.close();
        return StringHelpers.trim( sb.toString() ).toString();
      } finally {
        // Runs on success, on a reply other than 200 and on an error event alike.
        openApiConnection.disconnect();
      }
    } catch ( Throwable th5 ) {
      throw rethrowUnchecked( th5 );
    }
  }

  public PhraseAudio createVoiceNote(
    String characterId,
    String text,
    boolean z,
    File dir,
    String translateTo,
    String voiceId,
    boolean retake,
    Listener onProgress )
  {
    try {
      // Optional fields are sent only when non-blank, and retake is sent only when true, so the
      // server sees its own defaults otherwise.
      JSONObject put = new JSONObject().put( "characterId", characterId ).put( "text", text ).put( "styled", z ).put( "format", "opus" );
      if ( ( translateTo != null ) && !StringHelpers.isBlank( translateTo ) ) put.put( "translateTo", translateTo );
      if ( ( voiceId != null ) && !StringHelpers.isBlank( voiceId ) ) put.put( "voiceId", voiceId );
      if ( retake ) put.put( "retake", true );
      JSONObject requestJson = requestJson( "POST", "/v1/phrases", put );
      String phraseText = requestJson.getString( "text" );
      String optString2 = requestJson.optString( "status" );
      // If the first reply is not "pending", it must already carry url, mime and balance.
      // Otherwise those fields are read from the last job reply instead.
      if ( Objects2.areEqual( optString2, "pending" ) ) {
        // The caller gets the phrase text right away, before any audio exists.
        onProgress.accept( phraseText );
        String string = requestJson.getString( "jobId" );
        // Hard deadline of 960000 ms (16 minutes) from the first pending reply. Before each poll
        // the loop checks the deadline and then thread interruption, so cancelling takes effect
        // only between requests. The loop ends only when a job reply has status "done".
        long currentTimeMillis = System.currentTimeMillis() + 960000;
        do {
          if ( System.currentTimeMillis() >= currentTimeMillis ) throw new ApiException( "voice_timeout", "The voice note is taking too long. Try again in a minute." );
          if ( Thread.currentThread().isInterrupted() ) throw new ApiException( "cancelled", "Cancelled." );
          requestJson = requestJson( "GET", "/v1/audio-jobs/".concat( string ), null );
        } while ( !Objects2.areEqual( requestJson.optString( "status" ), "done" ) );
      }
      String string2 = requestJson.getString( "url" );
      dir.mkdirs();
      // listFiles returns null when dir is not a readable directory; pruning is then skipped.
      File[] listFiles = dir.listFiles();
      if ( listFiles != null ) {
        // keep the first ten files in sorted order and delete the rest
        FileComparator comparator = new FileComparator( 0 );
        if ( listFiles.length != 0 ) {
          listFiles = Arrays.copyOf( listFiles, listFiles.length );
          if ( listFiles.length > 1 ) Arrays.sort( listFiles, comparator );
        }
        List sorted = Arrays.asList( listFiles );
        int size = sorted.size();
        int i = 10;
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
      String optString3 = requestJson.optString( "mime", "audio/ogg" );
      String str = "ogg";
      // The contains check is case-sensitive. Without "ogg" in the mime, the extension is the text
      // after the last '.' of the URL, or "mp3" when there is none. For example, ".../clip.wav"
      // gives "wav".
      if ( !StringHelpers.contains( optString3, "ogg", false ) ) {
        str = StringHelpers.substringAfterLast( string2, '.', "mp3" );
      }
      // The name is unique only per millisecond; two notes saved in the same millisecond share a
      // file.
      File file3 = new File( dir, "boba_" + System.currentTimeMillis() + "." + str );
      downloadVoiceNote( file3, string2 );
      // getDouble makes balance mandatory; a reply without it throws JSONException after the file
      // has been downloaded.
      return new PhraseAudio( phraseText, file3, optString3, requestJson.getDouble( "balance" ) );
    } catch ( Throwable th ) {
      throw rethrowUnchecked( th );
    }
  }

  public static ValuePair transcribeAudio( BobaClient client, byte[] bArr )
  {
    try {
      // nanoTime makes the boundary unlikely to occur inside the audio bytes. The same string must
      // open both parts and close the body.
      String boundary = "----boba" + System.nanoTime();
      HttpURLConnection openApiConnection = client.openApiConnection( "POST", "/v1/stt" );
      openApiConnection.setRequestProperty( "Content-Type", "multipart/form-data; boundary=".concat( boundary ) );
      openApiConnection.setReadTimeout( 60000 );
      OutputStream outputStream = openApiConnection.getOutputStream();
      try {
        StringBuilder sb = new StringBuilder( "--" );
        sb.append( boundary );
        // Multipart requires CRLF line endings and a blank line between part headers and content.
        // The lang field is always "pcm".
        sb.append( "\r\nContent-Disposition: form-data; name=\"lang\"\r\n\r\npcm\r\n" );
        Charset charset = Charsets.UTF_8;
        String sb2 = sb.toString();
        byte[] bytes = sb2.getBytes( charset );
        outputStream.write( bytes );
        StringBuilder sb3 = new StringBuilder( "--" );
        sb3.append( boundary );
        sb3.append( "\r\nContent-Disposition: form-data; name=\"audio\"; filename=\"speech.wav\"\r\nContent-Type: audio/wav\r\n\r\n" );
        String sb4 = sb3.toString();
        byte[] bytes2 = sb4.getBytes( charset );
        outputStream.write( bytes2 );
        outputStream.write( bArr );
        // The leading CRLF ends the audio part. The trailing "--" after the boundary marks the end
        // of the body.
        StringBuilder sb5 = new StringBuilder( "\r\n--" );
        sb5.append( boundary );
        sb5.append( "--\r\n" );
        String sb6 = sb5.toString();
        byte[] bytes3 = sb6.getBytes( charset );
        outputStream.write( bytes3 );
      } catch ( Throwable th ) {
        try {
          throw th;
        } catch ( Throwable th2 ) {
          IoUtils.closeFinally( outputStream, th );
          throw th2;
        }
      }
      outputStream.close();
      ValuePair result;
      try {
        int responseCode = openApiConnection.getResponseCode();
        if ( 200 > responseCode || responseCode >= 300 ) throw readApiError( openApiConnection );
        InputStream inputStream = openApiConnection.getInputStream();
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( inputStream, Charsets.UTF_8 ), 8192 );
        String body;
        try {
          body = IoUtils.readText( bufferedReader );
        } catch ( Throwable th3 ) {
          try {
            throw th3;
          } catch ( Throwable th4 ) {
            IoUtils.closeFinally( bufferedReader, th3 );
            throw th4;
          }
        }
        bufferedReader.close();
        JSONObject jSONObject = new JSONObject( body );
        String optString = jSONObject.optString( "text" );
        String obj = StringHelpers.trim( optString ).toString();
        // optDouble yields NaN when balance is missing or not numeric.
        Double optDouble = jSONObject.optDouble( "balance" );
        result = new ValuePair( obj, optDouble );
      } finally {
        openApiConnection.disconnect();
      }
      return result;
    } catch ( Throwable th ) {
      throw rethrowUnchecked( th );
    }
  }


  @Override
  public void onCancel()
  {
    payload = null;
  }

  @Override
  public void onEvent( Event event )
  {
    payload = event;
  }

  @Override
  public void onLoadCanceled( Track track, long elapsedRealtimeMs, long loadDurationMs, boolean released )
  {
    ( (TrackPlayer) payload ).onLoadCanceled( (TrackRequest) track, loadDurationMs );
  }

  @Override
  public void onLoadCompleted( Track track, long elapsedRealtimeMs, long loadDurationMs )
  {
    TrackRequest trackRequest = (TrackRequest) track;
    TrackPlayer trackPlayer = (TrackPlayer) payload;
    Object idSource = LoadEvent.idSource;
    long taskId = trackRequest.taskId;
    Uri uri = trackRequest.dataSource.uri;
    LoadEvent loadEvent = new LoadEvent( loadDurationMs );
    trackPlayer.errorPolicy.getClass();
    trackPlayer.eventDispatcher.loadCompleted( loadEvent, trackRequest.type, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L );
    // The offset is the request's result minus elapsedRealtimeMs and is stored before refresh(true) reads it.
    trackPlayer.timeOffsetMs = (Long) trackRequest.result - elapsedRealtimeMs;
    trackPlayer.refresh( true );
  }

  public void applyFlag( int i, boolean z )
  {
    Pool pool = (Pool) payload;
    // Only true adds i. false leaves the pool unchanged, though a null payload still throws.
    if ( z ) {
      pool.add( i );
    } else {
      pool.getClass();
    }
  }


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
    // Codes 6 to 8 carry a Throwable in data and are logged at error level; everything else is
    // logged at debug. Unknown codes log an empty name. The result code is stored in every case.
    if(code == 6 || code == 7 || code == 8){
      Log.e("ProfileInstaller", name, (Throwable) data);
    }else {
      Log.d("ProfileInstaller", name);
    }
    ((ProfileInstallReceiver)this.payload).setResultCode(code);
  }

  @Override
  public void accept(Object obj)
  {
    ActivityResult activityResult = (ActivityResult) obj;
    FragmentManagerState fragmentManagerState = (FragmentManagerState) payload;
    // Results are matched to launches in FIFO order, so each result pairs with the oldest pending
    // launch.
    PendingLaunch pendingLaunch = (PendingLaunch)fragmentManagerState.launchedFragments.pollFirst();
    if (pendingLaunch == null) {
      // With nothing pending, the result is dropped after logging.
      Log.w("FragmentManager", "No IntentSenders were started for " + this);
      return;
    }
    else {
      String str = pendingLaunch.who;
      int i = pendingLaunch.requestCode;
      Fragment fragment = fragmentManagerState.fragmentStore.findFragmentByWho(str);
      if (fragment == null) {
        Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + str);
        return;
      }
      else {
        fragment.onActivityResult(i, activityResult.resultCode, activityResult.data);
        return;
      }
    }
  }

  @Override
  public LoadErrorAction onLoadError(Track track, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount)
  {
    TrackRequest trackRequest = (TrackRequest) track;
    TrackPlayer trackPlayer = (TrackPlayer) payload;
    EventDispatcher dispatcher = trackPlayer.eventDispatcher;
    Object idSource = LoadEvent.idSource;
    long taskId = trackRequest.taskId;
    Uri uri = trackRequest.dataSource.uri;
    dispatcher.loadError( new LoadEvent( loadDurationMs ), trackRequest.type, error, true );
    trackPlayer.errorPolicy.getClass();
    trackPlayer.onSyncError( error );
    // Load errors are never retried; the error goes to onSyncError instead.
    return LoadErrorAction.DONT_RETRY;
  }

  @Override
  public void onMethodCall( MethodCall methodCall, MethodResult methodResult )
  {
    boolean z = false;
    switch ( kind ) {
      case 19: {
        ChannelHandler channelHandler = (ChannelHandler) payload;
        PlatformViewHolder platformViewHolder = (PlatformViewHolder) channelHandler.target;
        if ( platformViewHolder != null ) {
          String str = (String) methodCall.method;
          Object obj = methodCall.arguments;

          switch ( str ) {
            case "create": {
              Map map2 = (Map) obj;
              if ( map2.containsKey( "params" ) ) ByteBuffer.wrap( (byte[]) map2.get( "params" ) );
              try {
                ( (Integer) map2.get( "id" ) ).intValue();
                String str2 = (String) map2.get( "viewType" );
                ( (Integer) map2.get( "direction" ) ).intValue();
                if ( ( (PlatformViews) ( (PlatformViewHolder) channelHandler.target ).target ).registry.factories.get( str2 ) == null ) {
                  throw new IllegalStateException( "Trying to create a platform view of unregistered type: " + str2 );
                }
                throw new ClassCastException();
              } catch ( IllegalStateException e ) {
                // Only IllegalStateException becomes an error reply; other exceptions propagate
                // out of onMethodCall.
                methodResult.error( "error", Log.getStackTraceString( e ), null );
                break;
              }
            }
            case "clearFocus": {
              int intValue5 = (Integer) obj;
              try {
                if ( ( (PlatformViews) ( (PlatformViewHolder) channelHandler.target ).target ).views.get( intValue5 ) != null ) throw new ClassCastException();
                Log.e( "PlatformViewsController2", "Clearing focus on an unknown view with id: " + intValue5 );
                methodResult.success( null );
                break;
              } catch ( IllegalStateException e3 ) {
                methodResult.error( "error", Log.getStackTraceString( e3 ), null );
                break;
              }
            }
            case "touch": {
              // Touch arguments are a fixed positional list of 16 values. The casts enforce each
              // element's type, and a shorter list throws IndexOutOfBoundsException.
              List list = (List) obj;
              int intValue7 = (Integer) list.get( 0 );
              Number number = (Number) list.get( 1 );
              Number number2 = (Number) list.get( 2 );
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
                PlatformViewHolder platformViewHolder3 = (PlatformViewHolder) channelHandler.target;
                PlatformViews platformViews2 = (PlatformViews) platformViewHolder3.target;
                float f = platformViews2.context.getResources().getDisplayMetrics().density;
                if ( platformViews2.views.get( intValue7 ) != null ) throw new ClassCastException();
                Log.e( "PlatformViewsController2", "Sending touch to an unknown view with id: " + intValue7 );
                methodResult.success( null );
                break;
              } catch ( IllegalStateException e4 ) {
                methodResult.error( "error", Log.getStackTraceString( e4 ), null );
                break;
              }
            }
            case "setDirection": {
              Map map = (Map) obj;
              int intValue = (Integer) map.get( "id" );
              ( (Integer) map.get( "direction" ) ).intValue();
              try {
                if ( ( (PlatformViews) ( (PlatformViewHolder) channelHandler.target ).target ).views.get( intValue ) != null ) throw new ClassCastException();
                Log.e( "PlatformViewsController2", "Setting direction to an unknown view with id: " + intValue );
                methodResult.success( null );
                break;
              } catch ( IllegalStateException e ) {
                methodResult.error( "error", Log.getStackTraceString( e ), null );
                break;
              }
            }
            case "isSurfaceControlEnabled": {
              FlutterJNI flutterJni = ( (PlatformViews) platformViewHolder.target ).flutterJni;
              // Reports false when no FlutterJNI is attached.
              methodResult.success( flutterJni != null ? flutterJni.IsSurfaceControlEnabled() : z );
              break;
            }
            case "dispose": {
              int intValue4 = (Integer) ( (Map) obj ).get( "id" );
              try {
                ( (PlatformViewHolder) channelHandler.target ).dispose( intValue4 );
                methodResult.success( null );
                break;
              } catch ( IllegalStateException e2 ) {
                methodResult.error( "error", Log.getStackTraceString( e2 ), null );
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
        String method = (String) methodCall.method;
        Object arguments = methodCall.arguments;
        if ( !method.equals( "get" ) ) {
          if ( !method.equals( "put" ) ) {
            methodResult.notImplemented();
          } else {
            // put replaces any stored data outright.
            byteStore.data = (byte[]) arguments;
            methodResult.success( null );
          }
        } else {
          // The flag is set before answering, so a later engine update can tell the framework
          // already asked.
          byteStore.frameworkRequested = true;
          // answer later if the engine has not supplied the data yet
          if ( !byteStore.engineProvided && byteStore.waitForData ) {
            byteStore.pendingResult = methodResult;
          } else {
            // May answer with data that is still null when no put has arrived.
            methodResult.success( ByteStore.packageData( byteStore.data ) );
          }
        }
        return;
      }
      default: {
        ChannelHandler channelHandler2 = (ChannelHandler) payload;
        if ( (SpellChecker) channelHandler2.target != null ) {
          String str3 = (String) methodCall.method;
          Object obj6 = methodCall.arguments;
          if ( str3.equals( "SpellCheck.initiateSpellCheck" ) ) {
            try {
              ArrayList arrayList = (ArrayList) obj6;
              // The arguments must be a list with two strings at indices 0 and 1.
              String str4 = (String) arrayList.get( 0 );
              String str5 = (String) arrayList.get( 1 );
              ( (SpellChecker) channelHandler2.target ).initiateSpellCheck( str4, str5, methodResult );
            } catch ( IllegalStateException e5 ) {
              methodResult.error( "error", e5.getMessage(), null );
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

  public BobaClient( Context ctx )
  {
    this.kind = 0;
    // The kind-0 instance keeps the PreferenceStore as payload, which clearPreferences relies on.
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

  public BobaClient( boolean z )
  {
    this.kind = 2;
    this.payload = new AtomicBoolean( z );
  }

  public BobaClient( int i, boolean z )
  {
    // payload stays null for this constructor.
    this.kind = i;
  }

  public BobaClient( int i )
  {
    this.kind = i;
    switch (i ) {
      case 16:
        // The third argument true makes iteration run from least to most recently accessed entry.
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
        Defaults defaults = Defaults.INSTANCE;
        MessageInfoFactory messageInfoFactory;
        try {
          // Looked up by name so the factory is used only when the class is present; otherwise
          // fallbackFactory stands in.
          Class<?> cls = Class.forName( "androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory" );
          messageInfoFactory = (MessageInfoFactory) cls.getDeclaredMethod( "getInstance" ).invoke( null );
        } catch ( Exception unused ) {
          messageInfoFactory = fallbackFactory;
        }
        // The generated factory comes first in the composite, ahead of the descriptor or fallback
        // factory.
        MessageInfoFactory[] messageInfoFactoryArr = { DefaultFactory.generatedFactory, messageInfoFactory };
        CompositeMessageInfoFactory compositeMessageInfoFactory = new CompositeMessageInfoFactory();
        compositeMessageInfoFactory.factories = messageInfoFactoryArr;
        Charset charset = Charsets.UTF_8;
        this.payload = compositeMessageInfoFactory;
        return;
    }
  }

  public BobaClient( BinaryMessenger messenger, int i )
  {
    this.kind = i;
    switch ( i ) {
      case 17: {
        // For kinds 17 and 24 the registered handler holds this instance, and payload stays null.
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
        // In the default case payload keeps the back-gesture channel.
        this.payload = backGestureChannel;
        backGestureChannel.setHandler( handler );
        return;
      }
    }
  }

  public BobaClient( int i, Object obj )
  {
    this.kind = i;
    this.payload = obj;
  }

  public static HashMap backEventToMap( BackEvent event )
  {
    HashMap map = new HashMap( 3 );
    float touchX = event.getTouchX();
    float touchY = event.getTouchY();
    // touchOffset is null when either coordinate is NaN, so consumers must allow for a missing
    // offset.
    map.put( "touchOffset",
      ( !Float.isNaN( touchX ) && !Float.isNaN( touchY ) ) ? Arrays.asList( Float.valueOf( touchX ), Float.valueOf( touchY ) ) : null );
    map.put( "progress", event.getProgress() );
    map.put( "swipeEdge", event.getSwipeEdge() );
    return map;
  }

  public static BobaClient wrap( Object obj )
  {
    // Wrapped instances always get kind 15, and get() returns obj unchanged.
    if ( obj != null ) return new BobaClient( 15, obj );
    Checks.throwNullPointer( "instance cannot be null" );
    return null;
  }

  // '0'-'9', '#' or '*'
  public static boolean isDialpadKey( int i )
  {
    return 48 <= i && i <= 57 || i == 35 || i == 42;
  }

  public static ApiException readApiError( HttpURLConnection httpURLConnection ) throws IOException
  {
    Object body;
    try {
      InputStream errorStream = httpURLConnection.getErrorStream();
      if ( errorStream != null ) {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( errorStream, Charsets.UTF_8 ), 8192 );
        try {
          body = IoUtils.readText( bufferedReader );
        } catch ( Throwable th ) {
          try {
            throw th;
          } catch ( Throwable th1 ) {
            IoUtils.closeFinally( bufferedReader, th );
            throw th1;
          }
        }
        bufferedReader.close();
      } else body = null;
    } catch ( Throwable th2 ) {
      // Failure to read the error stream is swallowed, so callers still get an ApiException built
      // from the response code.
      body = new ErrorResult( th2 );
    }
    String str = (String) ( body instanceof ErrorResult ? null : body );
    Object error;
    try {
      // A null or empty error body makes the JSONObject constructor throw. That is caught below
      // and leads to the status-code fallbacks.
      JSONObject jSONObject2 = new JSONObject( str == null ? "" : str );
      error = jSONObject2.getJSONObject( "error" );
    } catch ( Throwable th3 ) {
      error = new ErrorResult( th3 );
    }
    JSONObject jSONObject3 = (JSONObject) ( error instanceof ErrorResult ? null : error );
    String optString = jSONObject3 != null ? jSONObject3.optString( "code" ) : null;
    // org.json's optString returns "" for a missing key, never null. The HTTP-status fallbacks
    // therefore apply only when no "error" object could be read. An error object without "code" or
    // "message" yields an empty string instead.
    if ( optString == null ) optString = StringHelpers.concat( "http_", httpURLConnection.getResponseCode() );
    String optString2 = jSONObject3 != null ? jSONObject3.optString( "message" ) : null;
    if ( optString2 == null ) optString2 = StringHelpers.concat( "Something went wrong (HTTP ", httpURLConnection.getResponseCode(), ")." );
    return new ApiException( optString, optString2 );
  }

  public HttpURLConnection openApiConnection( String str, String str2 ) throws IOException, ApiException
  {
    Context context = (ContextWrapper) payload;
    String string = context.getSharedPreferences( "boba_keyboard", 0 ).getString( "baseUrl", null );
    // A missing base URL is reported as signed out. A missing token only drops the Authorization
    // header, and the request is still sent.
    if ( string == null ) throw new ApiException( "signed_out", "Open the Boba app once to sign in." );
    URLConnection openConnection = new URL( StringHelpers.trimEnd( string, '/' ) + str2 ).openConnection();
    HttpURLConnection httpURLConnection = (HttpURLConnection) openConnection;
    httpURLConnection.setRequestMethod( str );
    httpURLConnection.setConnectTimeout( 15000 );
    // Defaults for all API calls: 15 s to connect, 120 s per read. askQuestion and transcribeAudio
    // lower the read timeout after opening.
    httpURLConnection.setReadTimeout( 120000 );
    httpURLConnection.setRequestProperty( "Content-Type", "application/json" );
    String string2 = context.getSharedPreferences( "boba_keyboard", 0 ).getString( "token", null );
    if ( string2 != null ) {
      httpURLConnection.setRequestProperty( "Authorization", "Bearer ".concat( string2 ) );
    }
    httpURLConnection.setRequestProperty( "X-Boba-Client", "keyboard" );
    // Only POST enables output. A non-null body with any other method makes getOutputStream throw
    // a ProtocolException, so requestJson callers must pass null for GET.
    if ( str.equals( "POST" ) ) httpURLConnection.setDoOutput( true );
    return httpURLConnection;
  }

  public Settings parseSettings( JSONObject jSONObject ) throws JSONException
  {
    SettingsTransform settingsTransform;
    int i = jSONObject.getInt( "settings_version" );
    // Only settings version 3 uses the full transform. Any other version is logged and built with
    // the default transform, and a missing settings_version throws JSONException.
    if ( i != 3 ) {
      Log.e( "FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + i + ". Using default settings values.", null );
      settingsTransform = new DefaultSettingsTransform( 29 );
    } else {
      settingsTransform = new SettingsV3Transform(28);
    }
    return settingsTransform.buildFromJson( (Clock) payload, jSONObject );
  }

  /**
   * Rethrows any Throwable, checked ones included, without wrapping or declaring it. T is inferred
   * as RuntimeException at each call site, so the compiler accepts it. The declared return type
   * lets callers write "throw rethrowUnchecked(th)", which tells the compiler the method ends
   * there. The method itself never returns.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable thrown ) throws T
  {
    throw (T) thrown;
  }

  /**
   * Used when the descriptor-based factory cannot be loaded by reflection.
   */
  public static final DefaultFactory fallbackFactory;
  static {
    DefaultFactory defaultFactory = new DefaultFactory(1);
    fallbackFactory = defaultFactory;
  }
}
