// Stand-in for the pjsua2 AudDevManager of the pjsip SIP library (native, not served); no sound device is opened.
package org.pjsip.pjsua2;

public class AudDevManager {

    private final Endpoint endpoint;
    private final AudioMedia captureDevMedia;
    private final AudioMedia playbackDevMedia;
    private long ecTail = 200;

    AudDevManager(Endpoint endpoint) {
        this.endpoint = endpoint;
        captureDevMedia = new AudioMedia(endpoint, "capture device");
        playbackDevMedia = new AudioMedia(endpoint, "playback device");
    }

    public AudioMedia getCaptureDevMedia() {
        return captureDevMedia;
    }

    public AudioMedia getPlaybackDevMedia() {
        return playbackDevMedia;
    }

    public void setEcOptions(long tailMsec, long options) {
        ecTail = tailMsec;
        endpoint.log(4, "Echo canceller tail " + tailMsec + " ms, options " + options);
    }

    public long getEcTail() {
        return ecTail;
    }

    public void setOutputVolume(long volume) {
        endpoint.log(4, "Output volume set to " + volume);
    }
}
