// Stand-in for Vivo's push notification message (vendor SDK, not served).
package com.vivo.push.model;

public class UPSNotificationMessage {
}
