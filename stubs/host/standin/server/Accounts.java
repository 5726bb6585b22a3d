package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the user database of the app's servers: the accounts (one per mobile), the
 * Valvirio IDs (e-mail accounts with the mobiles bound to them), the tokens handed out at login and
 * the verify codes sent by SMS.
 */
final class Accounts {
    /**
     * A verify code stays valid this long after it is sent.
     */
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;

    /**
     * The number verify codes are sent from.
     */
    static final String SMS_SENDER = "1069011000";

    static final class Account {
        long mobile;
        String passwordMd5;
        String valvirioId;
        String nickname = "";
        String directId = "";
        String uuId = UUID.randomUUID().toString().replace("-", "");
        String appToken;
        String imei;
        String deviceId;
        String loginType;
        byte vmessageFlag = 1;
        byte syncFlag = 1;
        int vmessage = 1;
        String mobileFlag;
        long resetAllowedUntil;
        final Set<String> blacklist = new LinkedHashSet<>();
        final Set<String> addressBook = new LinkedHashSet<>();

        Account(long mobile) {
            this.mobile = mobile;
        }

        boolean loggedIn() {
            return appToken != null;
        }

        /**
         * Where the account is logged in: "valvirio" for a device login through the system
         * service (login type 1), "app" otherwise.
         */
        String loginFlag() {
            return "1".equals(loginType) ? "valvirio" : "app";
        }
    }

    static final class ValvirioId {
        final String id;
        String passwordMd5;
        final Set<Long> mobiles = new LinkedHashSet<>();

        ValvirioId(String id, String passwordMd5) {
            this.id = id;
            this.passwordMd5 = passwordMd5;
        }
    }

    /**
     * What a valvirio token was handed out for: one mobile, or a Valvirio ID and so every mobile
     * bound to it.
     */
    static final class Grant {
        final Long mobile;
        final String valvirioId;

        Grant(Long mobile, String valvirioId) {
            this.mobile = mobile;
            this.valvirioId = valvirioId;
        }
    }

    private static final class Code {
        final String value;
        final long expires;

        Code(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    enum CodeCheck { OK, EMPTY, WRONG, EXPIRED }

    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<String, ValvirioId> valvirioIds = new HashMap<>();
    private final Map<String, Account> byAppToken = new HashMap<>();
    private final Map<String, Grant> grants = new HashMap<>();
    private final Map<Long, Code> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private SmsHook smsHook;

    void setSmsHook(SmsHook hook) {
        this.smsHook = hook;
    }

    Account get(long mobile) {
        return accounts.get(mobile);
    }

    Account getOrCreate(long mobile) {
        Account account = accounts.get(mobile);
        if (account == null) {
            account = new Account(mobile);
            accounts.put(mobile, account);
        }
        return account;
    }

    /**
     * Moves an account to another mobile, with its Valvirio ID binding.
     */
    void changeMobile(Account account, long newMobile) {
        accounts.remove(account.mobile);
        ValvirioId id = account.valvirioId == null ? null : valvirioIds.get(account.valvirioId);
        if (id != null) {
            id.mobiles.remove(account.mobile);
            id.mobiles.add(newMobile);
        }
        account.mobile = newMobile;
        accounts.put(newMobile, account);
    }

    ValvirioId valvirioId(String id) {
        return id == null ? null : valvirioIds.get(id.toLowerCase());
    }

    ValvirioId registerValvirioId(String id, String passwordMd5) {
        ValvirioId valvirioId = new ValvirioId(id.toLowerCase(), passwordMd5);
        valvirioIds.put(valvirioId.id, valvirioId);
        return valvirioId;
    }

    void bind(ValvirioId id, Account account) {
        if (account.valvirioId != null && !account.valvirioId.equals(id.id)) {
            ValvirioId old = valvirioIds.get(account.valvirioId);
            if (old != null) {
                old.mobiles.remove(account.mobile);
            }
        }
        account.valvirioId = id.id;
        id.mobiles.add(account.mobile);
    }

    /**
     * The account of a live app token, or null.
     */
    Account byAppToken(String appToken) {
        return appToken == null ? null : byAppToken.get(appToken);
    }

    /**
     * Starts a new app session for the account; the previous token stops working.
     */
    String newAppToken(Account account) {
        if (account.appToken != null) {
            byAppToken.remove(account.appToken);
        }
        account.appToken = token();
        byAppToken.put(account.appToken, account);
        return account.appToken;
    }

    void endSession(Account account) {
        if (account.appToken != null) {
            byAppToken.remove(account.appToken);
            account.appToken = null;
        }
    }

    String grantForMobile(long mobile) {
        String token = token();
        grants.put(token, new Grant(mobile, null));
        return token;
    }

    String grantForValvirioId(ValvirioId id) {
        String token = token();
        grants.put(token, new Grant(null, id.id));
        return token;
    }

    Grant grant(String valvirioToken) {
        return valvirioToken == null ? null : grants.get(valvirioToken);
    }

    /**
     * Whether the valvirio token was handed out for this mobile, directly or through a Valvirio ID
     * the mobile is bound to.
     */
    boolean grants(String valvirioToken, long mobile) {
        Grant grant = grant(valvirioToken);
        if (grant == null) {
            return false;
        }
        if (grant.mobile != null) {
            return grant.mobile == mobile;
        }
        ValvirioId id = valvirioIds.get(grant.valvirioId);
        return id != null && id.mobiles.contains(mobile);
    }

    /**
     * Sends a new random six digit code to the mobile by SMS; it replaces any earlier one.
     */
    void sendCode(long mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new Code(code, System.currentTimeMillis() + CODE_LIFETIME_MS));
        String body = "Your verification code is " + code + ". It is valid for five minutes.";
        String address = String.valueOf(mobile);
        if (smsHook != null) {
            smsHook.deliver(address, SMS_SENDER, body);
        }
    }

    CodeCheck checkCode(long mobile, String value) {
        if (value == null || value.isEmpty()) {
            return CodeCheck.EMPTY;
        }
        Code code = codes.get(mobile);
        if (code == null || !code.value.equals(value)) {
            return CodeCheck.WRONG;
        }
        return code.expires < System.currentTimeMillis() ? CodeCheck.EXPIRED : CodeCheck.OK;
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /**
     * The MD5 digest as lower-case hex, the form the app sends passwords in.
     */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean sameMd5(String a, String b) {
        return a != null && b != null && a.equalsIgnoreCase(b);
    }

    /**
     * The mobile as a number; -1 for anything that is no 11 digit mobile starting with 1.
     */
    static long mobile(String text) {
        if (text == null || !text.matches("1\\d{10}")) {
            return -1;
        }
        return Long.parseLong(text);
    }
}
