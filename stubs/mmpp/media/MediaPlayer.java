/*
 * start() prints the clip and volume instead of playing sound, unlike the real player.
 */
package mmpp.media;

/**
 * Stand-in for the handset maker's sound API (mmpp.media.MediaPlayer), which no registry serves.
 * It stands for the phone's sound device: nothing is played, and start() writes one line naming
 * the clip and the volume, so a run shows which sound played.
 */
public class MediaPlayer {
    private String location;
    private String volume;

    public void setMediaLocation(String location) {
        this.location = location;
    }

    public void setVolumeLevel(String volume) {
        this.volume = volume;
    }

    public void start() {
        System.out.println("sound " + location + " volume " + volume);
    }
}
