/*
 * Defines the action values the messaging code works with: eleven int constants plus many
 * MmsAction fields. Each MmsAction field is produced once by a StatusResult factory (ofSuccess,
 * ofPlain, ofFailure, ofFlagged, ofFailureFlagged, ofPending, ofCode700, ofCode800, ofCode1000 or
 * ofCode1100) from a number and, for some, true and a second number. The four abstract getters at
 * the end are how any field is read, whichever factory built it. The fields are static and final,
 * so all readers share the same objects and none can be swapped at run time. If any factory call
 * throws, MmsAction fails to initialize and later reads of its non-constant fields throw
 * NoClassDefFoundError. Nothing here maps a number back to a field, so a lookup has to compare
 * getter results.
 */
package cn.com.valvirio.mms.config;

/**
 * The int fields are compile-time constants, and reading one does not initialize this interface.
 * The MmsAction fields are built by StatusResult factory calls, in textual order, the first time a
 * non-constant field is read.
 *
 * Names: the nine notifying constants are the push actions PushMessageHandler registers, named
 * by the push each one fetches. Kinds 200 and 1100 and the 400 SMS-cloud and V-message actions follow the server's error
 * code families in ErrorCodes (kind_level_nn); the rest are assigned by kind: group chat 7xx,
 * talkie 8xx, circle 800. Servers dispatch on (getKind, getLevel).
 */
public interface MmsAction {

    /**
     * These ints are plain literals that no factory call below refers to, even where a number
     * matches, as CODE_602 does the 602 given to CODE700_602, so changing one leaves the other as
     * it is.
     */
    int CODE_200 = 200;

    int CODE_400 = 400;

    int CODE_700 = 700;

    int CODE_800 = 800;

    int CODE_1000 = 1000;

    int CODE_1100 = 1100;

    int CODE_901 = 901;

    int CODE_902 = 902;

    int CODE_903 = 903;

    int CODE_5 = 5;

    int CODE_602 = 602;

    /**
     * The same number goes through different factories: 301 also feeds ofPlain
     * (QUERY_ATTENDEES_MOBILES) and 302 also feeds ofFailure (MOBILE_FLAG). The number alone
     * therefore does not identify a single constant here.
     */
    MmsAction SEND_LOGIN_SMS = StatusResult.ofSuccess(109);

    MmsAction LOGIN_BY_EMAIL = StatusResult.ofSuccess(301);

    MmsAction VERIFY_BIND_EMAIL = StatusResult.ofSuccess(302);

    MmsAction LOGIN = StatusResult.ofCode1100(1);

    MmsAction LOGIN_BY_PASSWORD = StatusResult.ofCode1100(2);

    MmsAction LOGIN_BY_CODE = StatusResult.ofCode1100(3);

    MmsAction SEND_VERIFY_CODE = StatusResult.ofCode1100(4);

    MmsAction CHECK_APP_TOKEN = StatusResult.ofCode1100(5);

    MmsAction CHANGE_MOBILE = StatusResult.ofCode1100(6);

    /**
     * The ofCode1100 arguments cover 1 to 10, but 8 is declared before 7, so VERIFY_ACCOUNT's
     * factory call runs before CHANGE_PASSWORD's.
     */
    MmsAction VERIFY_ACCOUNT = StatusResult.ofCode1100(8);

    MmsAction CHANGE_PASSWORD = StatusResult.ofCode1100(7);

    MmsAction RESET_PASSWORD = StatusResult.ofCode1100(9);

    MmsAction VERIFY_RESET_CODE = StatusResult.ofCode1100(10);

    /**
     * 804 and 805 are passed to ofCode1100 here and to ofCode700 again in DISSOLVE and
     * JOIN.
     */
    MmsAction LOGIN_TOKEN = StatusResult.ofCode1100(804);

    MmsAction LOGOUT = StatusResult.ofCode1100(805);

    MmsAction GET_FILE_SHORT_LINKS = StatusResult.ofPlain(21);

    MmsAction GET_MSG_STATUS = StatusResult.ofPlain(43);

    MmsAction PLAIN_44 = StatusResult.ofPlain(44);

    MmsAction SEND_V_MSG = StatusResult.ofPlain(110);

    MmsAction SYNC_V_USER = StatusResult.ofPlain(111);

    MmsAction QUERY_ATTENDEES_MOBILES = StatusResult.ofPlain(301);

    MmsAction USER_HEAD_URL = StatusResult.ofPlain(317);

    MmsAction GET_UNSYNC_MSG_IDS = StatusResult.ofPlain(401);

    MmsAction GET_SYNC_MSGS = StatusResult.ofPlain(402);

    MmsAction RECEIPT_SYNC_MSGS = StatusResult.ofPlain(403);

    MmsAction SYNC_MSG_LIST = StatusResult.ofPlain(404);

    /**
     * The third arguments here, 600005, 620001, 620002 and later 610001, are literals equal in
     * value to the ResponseCodes constants of the same number but do not refer to them, so
     * renumbering either side leaves the other unchanged.
     */
    MmsAction PUSH_V_MSG = StatusResult.ofFlagged(1110, true, 600005);

    MmsAction PUSH_BURN_MSG = StatusResult.ofFlagged(40023, true, 620001);

    MmsAction PUSH_BURN_MSG_READ = StatusResult.ofFlagged(40024, true, 620002);

    MmsAction ADD_BLACKLIST = StatusResult.ofFailure(18);

    MmsAction DELETE_BLACKLIST = StatusResult.ofFailure(40);

    MmsAction SYNC_MOBILES = StatusResult.ofFailure(51);

    MmsAction UPDATE_NICKNAME = StatusResult.ofFailure(307);

    MmsAction UPDATE_FLAG = StatusResult.ofFailure(306);

    MmsAction UPDATE_AVATAR = StatusResult.ofFailure(304);

    MmsAction APP_FLAG = StatusResult.ofFailure(308);

    MmsAction MOBILE_FLAG = StatusResult.ofFailure(302);

    MmsAction MOBILE_VERIFICATION = StatusResult.ofFailure(314);

    MmsAction ROOM_HEAD_FLAG = StatusResult.ofFailure(309);

    MmsAction ROOM_INTRUDE_SWITCH = StatusResult.ofFailure(311);

    MmsAction PC_LOGIN_BIND = StatusResult.ofFailure(312);

    MmsAction PC_LOGIN_CONFIRM = StatusResult.ofFailure(313);

    MmsAction SUGGESTION = StatusResult.ofFailure(406);

    /**
     * 501, 502 and 503 are consecutive but split over two factories: 501 and 503 go through
     * ofPlain, while 502 goes through ofFlagged with true and 610001.
     */
    MmsAction SYNC_MSG_STATUS = StatusResult.ofPlain(501);

    MmsAction PUSH_V_FUNCTION = StatusResult.ofFlagged(502, true, 610001);

    MmsAction PUSH_MSG_RECEIPT = StatusResult.ofPlain(503);

    MmsAction CREATE_ROOM = StatusResult.ofCode700(701);

    MmsAction DISSOLVE_ROOM = StatusResult.ofCode700(702);

    MmsAction INVITE_ROOM_MEMBERS = StatusResult.ofCode700(703);

    MmsAction GET_ROOM_LIST = StatusResult.ofCode700(704);

    MmsAction JOIN_ROOM = StatusResult.ofCode700(707);

    MmsAction REMOVE_ROOM_MEMBERS = StatusResult.ofCode700(709);

    MmsAction CHANGE_ROOM_ADMIN = StatusResult.ofCode700(710);

    MmsAction LEAVE_ROOM = StatusResult.ofCode700(711);

    MmsAction OUT_ROOM = StatusResult.ofCode700(712);

    MmsAction GET_ROOM = StatusResult.ofCode700(716);

    MmsAction SET_ROOM_NAME = StatusResult.ofCode700(723);

    /**
     * 601 goes to ofCode700 although it lies outside the 701 to 723 room values; CODE700_602, 603,
     * 605 and 606 below are built the same way.
     */
    MmsAction SEND_ROOM_CHAT = StatusResult.ofCode700(601);

    MmsAction SET_ROOM_SHOW_PHONE = StatusResult.ofCode700(721);

    /**
     * 719 and 720 sit inside the 7xx room numbering but are built by ofPending with true rather
     * than ofCode700.
     */
    MmsAction ROOM_PRIVATE_CHAT = StatusResult.ofPending(719, true);

    MmsAction PUSH_ROOM_MSG = StatusResult.ofPending(720, true);

    /**
     * The only field built by ofCode1000.
     */
    MmsAction CODE1000_103 = StatusResult.ofCode1000(103);

    MmsAction CODE700_602 = StatusResult.ofCode700(602);

    MmsAction CODE700_603 = StatusResult.ofCode700(603);

    MmsAction CODE700_605 = StatusResult.ofCode700(605);

    MmsAction CODE700_606 = StatusResult.ofCode700(606);

    /**
     * 801 to 828 also go through ofCode700, like the 7xx room fields, so the factory alone does
     * not separate the two ranges; 820 and 827 go through ofPending instead.
     */
    MmsAction INVITE = StatusResult.ofCode700(801);

    MmsAction REMOVE = StatusResult.ofCode700(802);

    MmsAction ADMIN_CHANGE = StatusResult.ofCode700(803);

    MmsAction DISSOLVE = StatusResult.ofCode700(804);

    MmsAction JOIN = StatusResult.ofCode700(805);

    MmsAction LEAVE = StatusResult.ofCode700(806);

    MmsAction GET_ROOM_USERS = StatusResult.ofCode700(809);

    MmsAction AGREE = StatusResult.ofCode700(811);

    MmsAction OUT = StatusResult.ofCode700(812);

    MmsAction INVITE_IN_ROOM = StatusResult.ofCode700(813);

    MmsAction INVITE_MEMBERS_IN_ROOM = StatusResult.ofCode700(814);

    MmsAction REQUIRE_MIC = StatusResult.ofCode700(816);

    MmsAction PUSH_TALK_ROOM_MSG = StatusResult.ofPending(820, true);

    MmsAction RELEASE_MIC = StatusResult.ofCode700(821);

    MmsAction SET_NAME = StatusResult.ofCode700(822);

    MmsAction SET_SHOW_PHONE = StatusResult.ofCode700(823);

    MmsAction ROOM_RTP = StatusResult.ofCode700(824);

    MmsAction CODE700_826 = StatusResult.ofCode700(826);

    MmsAction TALK_ROOM_P2P_INVITE = StatusResult.ofPending(827, true);

    MmsAction CODE700_828 = StatusResult.ofCode700(828);

    /**
     * ofCode800 receives 400 to 485 rather than 8xx numbers, declared out of order (420, 423, 430,
     * 431, 422, ...), so scanning by number needs a sort first.
     */
    MmsAction UPLOAD_CONTACTS = StatusResult.ofCode800(400);

    MmsAction UPLOAD_CIRCLE_BOOK = StatusResult.ofCode800(410);

    MmsAction UPLOAD_GROUP_BOOK = StatusResult.ofCode800(411);

    MmsAction CIRCLE_EVENTS = StatusResult.ofCode800(412);

    MmsAction CIRCLE_DISPATCH = StatusResult.ofCode800(413);

    MmsAction UPDATE_GROUP_SETTINGS = StatusResult.ofCode800(420);

    MmsAction REFRESH_CIRCLE_LIST = StatusResult.ofCode800(423);

    MmsAction REMOVE_GROUP_MEMBER = StatusResult.ofCode800(430);

    MmsAction PUBLISH_CIRCLE_THEME = StatusResult.ofCode800(431);

    MmsAction REQUEST_GROUP_INFO = StatusResult.ofCode800(422);

    MmsAction GROUP_MEMBER_LIST = StatusResult.ofCode800(460);

    MmsAction DIRECTORY_CONTENT = StatusResult.ofCode800(450);

    MmsAction CIRCLE_LIST = StatusResult.ofCode800(440);

    MmsAction FORWARD_TARGETS = StatusResult.ofCode800(447);

    MmsAction UPDATE_CIRCLE_STATUS = StatusResult.ofCode800(441);

    MmsAction CIRCLE_EVENT_LIST = StatusResult.ofCode800(442);

    MmsAction CIRCLE_EVENT_REFRESH = StatusResult.ofCode800(445);

    MmsAction CIRCLE_GROUP_EVENT = StatusResult.ofCode800(451);

    MmsAction GROUP_BIG_IMG_LIST = StatusResult.ofCode800(453);

    MmsAction GROUP_INFO = StatusResult.ofCode800(454);

    MmsAction SET_GROUP_OPEN = StatusResult.ofCode800(452);

    MmsAction SET_GROUP_PUSH = StatusResult.ofCode800(455);

    MmsAction ADD_GROUP_MEMBER = StatusResult.ofCode800(421);

    MmsAction BIG_IMG_LIST = StatusResult.ofCode800(443);

    MmsAction QUERY_TARGET_TYPE = StatusResult.ofCode800(448);

    MmsAction SEND_TARGET_MESSAGE = StatusResult.ofCode800(446);

    MmsAction SHARE_FORWARD = StatusResult.ofCode800(470);

    MmsAction SHARE_TEXT = StatusResult.ofCode800(471);

    /**
     * 490 is the one value in this range built by ofFailureFlagged; its 400084 equals
     * ResponseCodes.CODE_400084 but is written as a literal.
     */
    MmsAction PUSH_CIRCLE_MSG = StatusResult.ofFailureFlagged(490, true, 400084);

    MmsAction CIRCLE_LIST_BY_INDEX = StatusResult.ofCode800(485);

    MmsAction CIRCLE_LIST_PAGE = StatusResult.ofCode800(444);

    MmsAction CIRCLE_INFO = StatusResult.ofCode800(480);

    MmsAction GET_SHARE_ID = StatusResult.ofCode800(481);

    /**
     * What these four return for a field depends on the object its factory built; the interface
     * itself stores nothing per field.
     */
    int getCode();

    int getKind();

    int getLevel();

    boolean isEnabled();

}
