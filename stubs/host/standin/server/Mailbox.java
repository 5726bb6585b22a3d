package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the servers' store of pushed contents: a push carries only the id of a content
 * (a V message, a room event, a chat message, a circle notice), which the phone then fetches
 * through the gateway and confirms with a receipt.
 */
final class Mailbox {
    private final PushServer push;
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() / 1000);
    private final Map<String, Letter> letters = new HashMap<>();

    static final class Letter {
        final long to;
        final Object content;
        boolean receipted;

        Letter(long to, Object content) {
            this.to = to;
            this.content = content;
        }
    }

    Mailbox(PushServer push) {
        this.push = push;
    }

    /**
     * Stores the content for the mobile and pushes its id with the module and function codes.
     *
     * @return the content's id
     */
    String post(long to, int modCode, int funCode, Object content) {
        String id = String.valueOf(ids.incrementAndGet());
        letters.put(id, new Letter(to, content));
        push.send(to, modCode, funCode, id);
        return id;
    }

    /**
     * The JSON fetch of a pushed content: {msgId, token, appToken} answered with the content's
     * fields; code 4004404 when the requester got no such content.
     */
    Gateway.JsonHandler jsonFetch(final Accounts accounts) {
        return call -> {
            Accounts.Account account = accounts.byAppToken(call.str("appToken"));
            if (account == null) {
                return Gateway.fail("8001");
            }
            Letter letter = open(call.str("msgId"), account.mobile);
            if (letter == null || !(letter.content instanceof JSONObject)) {
                return Gateway.fail("4004404");
            }
            JSONObject result = Gateway.ok();
            result.putAll((JSONObject) letter.content);
            return result;
        };
    }

    Letter find(String id) {
        return id == null ? null : letters.get(id);
    }

    /**
     * The content of the id when it was sent to the requester, else null.
     */
    Letter open(String id, long requester) {
        Letter letter = id == null ? null : letters.get(id);
        return letter != null && letter.to == requester ? letter : null;
    }
}
