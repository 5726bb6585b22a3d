package standin.server;

/**
 * Stands in for the carrier's SMS delivery to the phone: the stand-in server hands each verify
 * code SMS it sends to this hook, which the test or the start command sets to put the message on
 * the phone (the SMS provider and the SMS_RECEIVED broadcast).
 */
public interface SmsHook {
    /**
     * @param to   the mobile the SMS is sent to
     * @param from the sender's number
     * @param body the text
     */
    void deliver(String to, String from, String body);
}
