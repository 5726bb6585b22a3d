package cn.com.valvirio.mms.config;

/**
 * The int fields are compile-time constants, and reading one does not initialize this interface.
 * The MmsAction fields are built by StatusResult factory calls, in textual order, the first time a
 * non-constant field is read.
 */
public interface MmsAction {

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

    /**
     * 602 also appears as CODE700_602 further down. This field is a plain int, while that one is
     * built by ofCode700.
     */
    int CODE_602 = 602;

    /**
     * The same number goes through different factories: 301 also feeds ofPlain (PLAIN_301) and 302
     * also feeds ofFailure (FAILURE_302). The number alone therefore does not identify a single
     * constant here.
     */
    MmsAction SUCCESS_109 = StatusResult.ofSuccess(109);

    MmsAction SUCCESS_301 = StatusResult.ofSuccess(301);

    MmsAction SUCCESS_302 = StatusResult.ofSuccess(302);

    MmsAction FAILURE_1 = StatusResult.ofCode1100(1);

    MmsAction FAILURE_2 = StatusResult.ofCode1100(2);

    MmsAction FAILURE_3 = StatusResult.ofCode1100(3);

    MmsAction FAILURE_4 = StatusResult.ofCode1100(4);

    MmsAction FAILURE_5 = StatusResult.ofCode1100(5);

    MmsAction FAILURE_6 = StatusResult.ofCode1100(6);

    MmsAction FAILURE_8 = StatusResult.ofCode1100(8);

    MmsAction FAILURE_7 = StatusResult.ofCode1100(7);

    MmsAction FAILURE_9 = StatusResult.ofCode1100(9);

    MmsAction FAILURE_10 = StatusResult.ofCode1100(10);

    /**
     * 804 and 805 are passed to ofCode1100 here and to ofCode700 again in CODE700_804 and
     * CODE700_805.
     */
    MmsAction CODE1100_804 = StatusResult.ofCode1100(804);

    MmsAction CODE1100_805 = StatusResult.ofCode1100(805);

    MmsAction PLAIN_21 = StatusResult.ofPlain(21);

    MmsAction PLAIN_43 = StatusResult.ofPlain(43);

    MmsAction PLAIN_44 = StatusResult.ofPlain(44);

    MmsAction PLAIN_110 = StatusResult.ofPlain(110);

    MmsAction PLAIN_111 = StatusResult.ofPlain(111);

    MmsAction PLAIN_301 = StatusResult.ofPlain(301);

    MmsAction PLAIN_317 = StatusResult.ofPlain(317);

    MmsAction PLAIN_401 = StatusResult.ofPlain(401);

    MmsAction PLAIN_402 = StatusResult.ofPlain(402);

    MmsAction PLAIN_403 = StatusResult.ofPlain(403);

    MmsAction PLAIN_404 = StatusResult.ofPlain(404);

    /**
     * The third argument equals ResponseCodes.CODE_600005. It is written as a literal, so
     * renumbering in ResponseCodes will not carry over, and the two must be kept in step by hand.
     */
    MmsAction FLAGGED_1110 = StatusResult.ofFlagged(1110, true, 600005);

    /**
     * 620001 and 620002 match ResponseCodes.CODE_620001 and CODE_620002, and they are literals as
     * well.
     */
    MmsAction FLAGGED_40023 = StatusResult.ofFlagged(40023, true, 620001);

    MmsAction FLAGGED_40024 = StatusResult.ofFlagged(40024, true, 620002);

    MmsAction FAILURE_18 = StatusResult.ofFailure(18);

    MmsAction FAILURE_40 = StatusResult.ofFailure(40);

    MmsAction FAILURE_51 = StatusResult.ofFailure(51);

    MmsAction FAILURE_307 = StatusResult.ofFailure(307);

    MmsAction FAILURE_306 = StatusResult.ofFailure(306);

    MmsAction FAILURE_304 = StatusResult.ofFailure(304);

    MmsAction FAILURE_308 = StatusResult.ofFailure(308);

    MmsAction FAILURE_302 = StatusResult.ofFailure(302);

    MmsAction FAILURE_314 = StatusResult.ofFailure(314);

    MmsAction FAILURE_309 = StatusResult.ofFailure(309);

    MmsAction FAILURE_311 = StatusResult.ofFailure(311);

    MmsAction FAILURE_312 = StatusResult.ofFailure(312);

    MmsAction FAILURE_313 = StatusResult.ofFailure(313);

    MmsAction FAILURE_406 = StatusResult.ofFailure(406);

    MmsAction PLAIN_501 = StatusResult.ofPlain(501);

    /**
     * 610001 matches ResponseCodes.CODE_610001 and is also a literal.
     */
    MmsAction FLAGGED_502 = StatusResult.ofFlagged(502, true, 610001);

    MmsAction PLAIN_503 = StatusResult.ofPlain(503);

    MmsAction CODE700_701 = StatusResult.ofCode700(701);

    MmsAction CODE700_702 = StatusResult.ofCode700(702);

    MmsAction CODE700_703 = StatusResult.ofCode700(703);

    MmsAction CODE700_704 = StatusResult.ofCode700(704);

    MmsAction CODE700_707 = StatusResult.ofCode700(707);

    MmsAction CODE700_709 = StatusResult.ofCode700(709);

    MmsAction CODE700_710 = StatusResult.ofCode700(710);

    MmsAction CODE700_711 = StatusResult.ofCode700(711);

    MmsAction CODE700_712 = StatusResult.ofCode700(712);

    MmsAction CODE700_716 = StatusResult.ofCode700(716);

    MmsAction CODE700_723 = StatusResult.ofCode700(723);

    MmsAction CODE700_601 = StatusResult.ofCode700(601);

    MmsAction CODE700_721 = StatusResult.ofCode700(721);

    /**
     * Every ofPending, ofFlagged and ofFailureFlagged call in this interface passes true. No
     * constant is declared with false.
     */
    MmsAction PENDING_719 = StatusResult.ofPending(719, true);

    MmsAction PENDING_720 = StatusResult.ofPending(720, true);

    MmsAction CODE1000_103 = StatusResult.ofCode1000(103);

    MmsAction CODE700_602 = StatusResult.ofCode700(602);

    MmsAction CODE700_603 = StatusResult.ofCode700(603);

    MmsAction CODE700_605 = StatusResult.ofCode700(605);

    MmsAction CODE700_606 = StatusResult.ofCode700(606);

    MmsAction CODE700_801 = StatusResult.ofCode700(801);

    MmsAction CODE700_802 = StatusResult.ofCode700(802);

    MmsAction CODE700_803 = StatusResult.ofCode700(803);

    MmsAction CODE700_804 = StatusResult.ofCode700(804);

    MmsAction CODE700_805 = StatusResult.ofCode700(805);

    MmsAction CODE700_806 = StatusResult.ofCode700(806);

    MmsAction CODE700_809 = StatusResult.ofCode700(809);

    MmsAction CODE700_811 = StatusResult.ofCode700(811);

    MmsAction CODE700_812 = StatusResult.ofCode700(812);

    MmsAction CODE700_813 = StatusResult.ofCode700(813);

    MmsAction CODE700_814 = StatusResult.ofCode700(814);

    MmsAction CODE700_816 = StatusResult.ofCode700(816);

    MmsAction PENDING_820 = StatusResult.ofPending(820, true);

    MmsAction CODE700_821 = StatusResult.ofCode700(821);

    MmsAction CODE700_822 = StatusResult.ofCode700(822);

    MmsAction CODE700_823 = StatusResult.ofCode700(823);

    MmsAction CODE700_824 = StatusResult.ofCode700(824);

    MmsAction CODE700_826 = StatusResult.ofCode700(826);

    MmsAction PENDING_827 = StatusResult.ofPending(827, true);

    MmsAction CODE700_828 = StatusResult.ofCode700(828);

    MmsAction CODE800_400 = StatusResult.ofCode800(400);

    MmsAction CODE800_410 = StatusResult.ofCode800(410);

    MmsAction CODE800_411 = StatusResult.ofCode800(411);

    MmsAction CODE800_412 = StatusResult.ofCode800(412);

    MmsAction CODE800_413 = StatusResult.ofCode800(413);

    MmsAction CODE800_420 = StatusResult.ofCode800(420);

    MmsAction CODE800_423 = StatusResult.ofCode800(423);

    MmsAction CODE800_430 = StatusResult.ofCode800(430);

    MmsAction CODE800_431 = StatusResult.ofCode800(431);

    MmsAction CODE800_422 = StatusResult.ofCode800(422);

    MmsAction CODE800_460 = StatusResult.ofCode800(460);

    MmsAction CODE800_450 = StatusResult.ofCode800(450);

    MmsAction CODE800_440 = StatusResult.ofCode800(440);

    MmsAction CODE800_447 = StatusResult.ofCode800(447);

    MmsAction CODE800_441 = StatusResult.ofCode800(441);

    MmsAction CODE800_442 = StatusResult.ofCode800(442);

    MmsAction CODE800_445 = StatusResult.ofCode800(445);

    MmsAction CODE800_451 = StatusResult.ofCode800(451);

    MmsAction CODE800_453 = StatusResult.ofCode800(453);

    MmsAction CODE800_454 = StatusResult.ofCode800(454);

    MmsAction CODE800_452 = StatusResult.ofCode800(452);

    MmsAction CODE800_455 = StatusResult.ofCode800(455);

    MmsAction CODE800_421 = StatusResult.ofCode800(421);

    MmsAction CODE800_443 = StatusResult.ofCode800(443);

    MmsAction CODE800_448 = StatusResult.ofCode800(448);

    MmsAction CODE800_446 = StatusResult.ofCode800(446);

    MmsAction CODE800_470 = StatusResult.ofCode800(470);

    MmsAction CODE800_471 = StatusResult.ofCode800(471);

    /**
     * This is the only use of ofFailureFlagged. 400084 matches ResponseCodes.CODE_400084 and is
     * kept as a literal.
     */
    MmsAction FAILURE_FLAGGED_490 = StatusResult.ofFailureFlagged(490, true, 400084);

    MmsAction CODE800_485 = StatusResult.ofCode800(485);

    MmsAction CODE800_444 = StatusResult.ofCode800(444);

    MmsAction CODE800_480 = StatusResult.ofCode800(480);

    MmsAction CODE800_481 = StatusResult.ofCode800(481);

    int getCode();

    int getKind();

    int getLevel();

    boolean isEnabled();

}
