// Stand-in for the pjsua2 Media of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

/**
 * A port of the library's conference bridge.
 */
public class Media {

    final String name;

    Media(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
