/*
 * Playback states of a timing node; CommonTimeNode starts in IDLE.
 */
package unnamed;

public enum TimingState
{
    IDLE,
    READY,
    WAIT_FOR_TRIG,
    PLAYING,
    SUSPENDED,
    CANCELED,
    DONE,

}
