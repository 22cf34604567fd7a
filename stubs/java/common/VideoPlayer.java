// Stands in for the video player SDK: a device that runs play/pause/resume/stop/release and keeps its state (no decoding).
package common;

public class VideoPlayer {
    public static final int IDLE = 0, PLAYING = 1, PAUSED = 2, STOPPED = 3, RELEASED = 4;
    private int state = IDLE;

    public int getState() { return state; }
    public void play() { state = PLAYING; }
    public void pause() { if (state == PLAYING) state = PAUSED; }
    public void resume() { if (state == PAUSED) state = PLAYING; }
    public void stop() { if (state != RELEASED) state = STOPPED; }
    public void release() { state = RELEASED; }
}
