// Stand-in for the pjsua2 AudioMedia of the pjsip SIP library (native, not served); no sound is carried.
package org.pjsip.pjsua2;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An audio port of the conference bridge. It keeps the ports it transmits to and its levels, and
 * logs every change through the endpoint's log writer.
 */
public class AudioMedia extends Media {

    private final Endpoint endpoint;
    private final Set<AudioMedia> sinks = new LinkedHashSet<>();

    AudioMedia(Endpoint endpoint, String name) {
        super(name);
        this.endpoint = endpoint;
    }

    public static AudioMedia typecastFromMedia(Media media) {
        return (AudioMedia) media;
    }

    public void startTransmit(AudioMedia sink) {
        synchronized (sinks) {
            if (sinks.add(sink)) {
                endpoint.log(4, "Port " + name + " transmitting to port " + sink.name);
            }
        }
    }

    public void stopTransmit(AudioMedia sink) {
        synchronized (sinks) {
            if (sinks.remove(sink)) {
                endpoint.log(4, "Port " + name + " stop transmitting to port " + sink.name);
            }
        }
    }

    public void adjustTxLevel(float level) {
        endpoint.log(5, "Port " + name + " tx level " + level);
    }

    public void adjustRxLevel(float level) {
        endpoint.log(5, "Port " + name + " rx level " + level);
    }

    /**
     * Drops every link from and to this port, as the bridge does when a call's media goes away.
     */
    void disconnect(AudioMedia... others) {
        synchronized (sinks) {
            sinks.clear();
        }
        for (AudioMedia other : others) {
            other.stopTransmit(this);
        }
    }
}
