/*
 * Three pause modes: none, pause only, and pause with resume.
 */
package unnamed;

public enum PauseMode {
    NONE,

    PAUSE,

    PAUSE_RESUME
}
