package unnamed;

/**
 * Told by BobaClient.createVoiceNote that the server is still making the audio; it gets the
 * phrase's text, which exists before the audio does.
 */
public interface Listener {
    void accept(Object phraseText);
}
