/*
 * Holds the response codes as int constants, each named CODE_ followed by its own decimal value,
 * so every name reads as its number. The values form families by leading digits: 100000 to 100022,
 * 200000 to 200051, 210000, 300001 to 300113 with gaps, 400000 to 400128, 500000 to 500043, 600001
 * to 600042, 610001 to 610016, 620001 to 620004, 700001 to 700006, 800001 to 800011 and 900001 to
 * 900003. Outside these sit 9004 to 9009, 90010 and 88888888. Declaration order is not numeric,
 * because families are split into blocks interleaved through the file. The interface declares no
 * methods, so it only supplies names for comparisons and switch labels.
 */
package cn.com.valvirio.mms.config;

/**
 * Interface fields are implicitly public, static and final, and each initializer is a constant
 * expression, so javac copies the value into every class that uses it; a changed number here takes
 * effect there only after those classes are recompiled. No two constants share a value, so any of
 * them can be case labels in one switch.
 */
public interface ResponseCodes {

    /**
     * 200003 to 200028 start the 200000 family, which resumes at 200029 further down, while 200000
     * to 200002 close the file; together they give 200000 to 200051 with no gap.
     */
    int CODE_200003 = 200003;

    int CODE_200004 = 200004;

    int CODE_200005 = 200005;

    int CODE_200006 = 200006;

    int CODE_200007 = 200007;

    int CODE_200008 = 200008;

    int CODE_200009 = 200009;

    int CODE_200010 = 200010;

    int CODE_200011 = 200011;

    int CODE_200012 = 200012;

    int CODE_200013 = 200013;

    int CODE_200014 = 200014;

    int CODE_200015 = 200015;

    int CODE_200016 = 200016;

    int CODE_200017 = 200017;

    int CODE_200018 = 200018;

    int CODE_200019 = 200019;

    int CODE_200020 = 200020;

    int CODE_200021 = 200021;

    int CODE_200022 = 200022;

    int CODE_200023 = 200023;

    int CODE_200024 = 200024;

    int CODE_200025 = 200025;

    int CODE_200026 = 200026;

    int CODE_200027 = 200027;

    int CODE_200028 = 200028;

    /**
     * 88888888 is the only eight-digit value here; dividing it by 100000 gives 888, whereas a
     * six-digit code such as 400084 gives a single digit, 4.
     */
    int CODE_88888888 = 88888888;

    /**
     * 300003 to 300029 skip 300014, since no constant lies between CODE_300013 and CODE_300015, so
     * that value has no name.
     */
    int CODE_300003 = 300003;

    int CODE_300004 = 300004;

    int CODE_300005 = 300005;

    int CODE_300006 = 300006;

    int CODE_300007 = 300007;

    int CODE_300008 = 300008;

    int CODE_300009 = 300009;

    int CODE_300010 = 300010;

    int CODE_300011 = 300011;

    int CODE_300012 = 300012;

    int CODE_300013 = 300013;

    int CODE_300015 = 300015;

    int CODE_300016 = 300016;

    int CODE_300017 = 300017;

    int CODE_300018 = 300018;

    int CODE_300019 = 300019;

    int CODE_300020 = 300020;

    int CODE_300021 = 300021;

    int CODE_300022 = 300022;

    int CODE_300023 = 300023;

    int CODE_300024 = 300024;

    int CODE_300025 = 300025;

    int CODE_300026 = 300026;

    int CODE_300027 = 300027;

    int CODE_300028 = 300028;

    int CODE_300029 = 300029;

    /**
     * The 200000 family resumes here right after 300029, one of several places where the file
     * jumps between families.
     */
    int CODE_200029 = 200029;

    int CODE_200030 = 200030;

    int CODE_200031 = 200031;

    int CODE_200032 = 200032;

    int CODE_200033 = 200033;

    int CODE_200034 = 200034;

    int CODE_200035 = 200035;

    int CODE_200036 = 200036;

    int CODE_200037 = 200037;

    int CODE_200038 = 200038;

    int CODE_200039 = 200039;

    int CODE_200040 = 200040;

    int CODE_200041 = 200041;

    int CODE_200042 = 200042;

    int CODE_200043 = 200043;

    int CODE_200044 = 200044;

    int CODE_200045 = 200045;

    int CODE_200046 = 200046;

    int CODE_200047 = 200047;

    int CODE_200048 = 200048;

    int CODE_200049 = 200049;

    int CODE_200050 = 200050;

    int CODE_200051 = 200051;

    /**
     * 210000 stands alone; it shares the leading 2 with the 200000 family but lies 9949 above that
     * family's top value, 200051.
     */
    int CODE_210000 = 210000;

    /**
     * 300001 and 300002 sit here, apart from 300003, which heads its block higher up.
     */
    int CODE_300001 = 300001;

    int CODE_300002 = 300002;

    /**
     * 100000 opens the 100000 family, whose members are scattered: 100001, 100002, 100003, 100004
     * and 100006 each stand before a new block, 100007 to 100022 come near the end, and 100005 has
     * no constant.
     */
    int CODE_100000 = 100000;

    /**
     * 300059 is the top of the 300030 run, though it is declared before that run begins further
     * down.
     */
    int CODE_300059 = 300059;

    /**
     * 300100 to 300113 leave 300060 to 300099 without names.
     */
    int CODE_300100 = 300100;

    int CODE_300101 = 300101;

    int CODE_300102 = 300102;

    int CODE_300103 = 300103;

    int CODE_300104 = 300104;

    int CODE_300105 = 300105;

    int CODE_300106 = 300106;

    int CODE_300107 = 300107;

    int CODE_300108 = 300108;

    int CODE_300109 = 300109;

    int CODE_300110 = 300110;

    int CODE_300111 = 300111;

    int CODE_300112 = 300112;

    int CODE_300113 = 300113;

    /**
     * 400000 to 400010 start the 400000 family; the rest comes in blocks declared out of order
     * (400037, 400011, 400089, 400063, 400116), covering 400000 to 400128 except 400097.
     */
    int CODE_400000 = 400000;

    int CODE_400001 = 400001;

    int CODE_400002 = 400002;

    int CODE_400003 = 400003;

    int CODE_400004 = 400004;

    int CODE_400005 = 400005;

    int CODE_400006 = 400006;

    int CODE_400007 = 400007;

    int CODE_400008 = 400008;

    int CODE_400009 = 400009;

    int CODE_400010 = 400010;

    /**
     * The run from 300030 to 300058 skips 300031, 300033 and 300037; its top value, 300059, was
     * declared earlier.
     */
    int CODE_300030 = 300030;

    int CODE_300032 = 300032;

    int CODE_300034 = 300034;

    int CODE_300035 = 300035;

    int CODE_300036 = 300036;

    int CODE_300038 = 300038;

    int CODE_300039 = 300039;

    int CODE_300040 = 300040;

    int CODE_300041 = 300041;

    int CODE_300042 = 300042;

    int CODE_300043 = 300043;

    int CODE_300044 = 300044;

    int CODE_300045 = 300045;

    int CODE_300046 = 300046;

    int CODE_300047 = 300047;

    int CODE_300048 = 300048;

    int CODE_300049 = 300049;

    int CODE_300050 = 300050;

    int CODE_300051 = 300051;

    int CODE_300052 = 300052;

    int CODE_300053 = 300053;

    int CODE_300054 = 300054;

    int CODE_300055 = 300055;

    int CODE_300056 = 300056;

    int CODE_300057 = 300057;

    int CODE_300058 = 300058;

    int CODE_100001 = 100001;

    int CODE_400037 = 400037;

    int CODE_400038 = 400038;

    int CODE_400039 = 400039;

    int CODE_400040 = 400040;

    int CODE_400041 = 400041;

    int CODE_400042 = 400042;

    int CODE_400043 = 400043;

    int CODE_400044 = 400044;

    int CODE_400045 = 400045;

    int CODE_400046 = 400046;

    int CODE_400047 = 400047;

    int CODE_400048 = 400048;

    int CODE_400049 = 400049;

    int CODE_400050 = 400050;

    int CODE_400051 = 400051;

    int CODE_400052 = 400052;

    int CODE_400053 = 400053;

    int CODE_400054 = 400054;

    int CODE_400055 = 400055;

    int CODE_400056 = 400056;

    int CODE_400057 = 400057;

    int CODE_400058 = 400058;

    int CODE_400059 = 400059;

    int CODE_400060 = 400060;

    int CODE_400061 = 400061;

    int CODE_400062 = 400062;

    /**
     * 400011 to 400036 fill the span between 400010 and the 400037 block declared before this one.
     */
    int CODE_400011 = 400011;

    int CODE_400012 = 400012;

    int CODE_400013 = 400013;

    int CODE_400014 = 400014;

    int CODE_400015 = 400015;

    int CODE_400016 = 400016;

    int CODE_400017 = 400017;

    int CODE_400018 = 400018;

    int CODE_400019 = 400019;

    int CODE_400020 = 400020;

    int CODE_400021 = 400021;

    int CODE_400022 = 400022;

    int CODE_400023 = 400023;

    int CODE_400024 = 400024;

    int CODE_400025 = 400025;

    int CODE_400026 = 400026;

    int CODE_400027 = 400027;

    int CODE_400028 = 400028;

    int CODE_400029 = 400029;

    int CODE_400030 = 400030;

    int CODE_400031 = 400031;

    int CODE_400032 = 400032;

    int CODE_400033 = 400033;

    int CODE_400034 = 400034;

    int CODE_400035 = 400035;

    int CODE_400036 = 400036;

    int CODE_100002 = 100002;

    int CODE_400089 = 400089;

    int CODE_400090 = 400090;

    int CODE_400091 = 400091;

    int CODE_400092 = 400092;

    int CODE_400093 = 400093;

    int CODE_400094 = 400094;

    int CODE_400095 = 400095;

    int CODE_400096 = 400096;

    /**
     * The list steps from 400096 straight to 400098, so 400097 has no name.
     */
    int CODE_400098 = 400098;

    int CODE_400099 = 400099;

    int CODE_400100 = 400100;

    int CODE_400101 = 400101;

    int CODE_400102 = 400102;

    int CODE_400103 = 400103;

    int CODE_400104 = 400104;

    int CODE_400105 = 400105;

    int CODE_400106 = 400106;

    int CODE_400107 = 400107;

    int CODE_400108 = 400108;

    int CODE_400109 = 400109;

    int CODE_400110 = 400110;

    int CODE_400111 = 400111;

    int CODE_400112 = 400112;

    int CODE_400113 = 400113;

    int CODE_400114 = 400114;

    int CODE_400115 = 400115;

    /**
     * 400063 to 400088 fill the span between 400062 and the 400089 block declared above.
     */
    int CODE_400063 = 400063;

    int CODE_400064 = 400064;

    int CODE_400065 = 400065;

    int CODE_400066 = 400066;

    int CODE_400067 = 400067;

    int CODE_400068 = 400068;

    int CODE_400069 = 400069;

    int CODE_400070 = 400070;

    int CODE_400071 = 400071;

    int CODE_400072 = 400072;

    int CODE_400073 = 400073;

    int CODE_400074 = 400074;

    int CODE_400075 = 400075;

    int CODE_400076 = 400076;

    int CODE_400077 = 400077;

    int CODE_400078 = 400078;

    int CODE_400079 = 400079;

    int CODE_400080 = 400080;

    int CODE_400081 = 400081;

    int CODE_400082 = 400082;

    int CODE_400083 = 400083;

    int CODE_400084 = 400084;

    int CODE_400085 = 400085;

    int CODE_400086 = 400086;

    int CODE_400087 = 400087;

    int CODE_400088 = 400088;

    int CODE_100003 = 100003;

    /**
     * 500013 to 500038 precede 500000 to 500012 in the file; with 500039 to 500043 further down,
     * the family runs 500000 to 500043 with no gap.
     */
    int CODE_500013 = 500013;

    int CODE_500014 = 500014;

    int CODE_500015 = 500015;

    int CODE_500016 = 500016;

    int CODE_500017 = 500017;

    int CODE_500018 = 500018;

    int CODE_500019 = 500019;

    int CODE_500020 = 500020;

    int CODE_500021 = 500021;

    int CODE_500022 = 500022;

    int CODE_500023 = 500023;

    int CODE_500024 = 500024;

    int CODE_500025 = 500025;

    int CODE_500026 = 500026;

    int CODE_500027 = 500027;

    int CODE_500028 = 500028;

    int CODE_500029 = 500029;

    int CODE_500030 = 500030;

    int CODE_500031 = 500031;

    int CODE_500032 = 500032;

    int CODE_500033 = 500033;

    int CODE_500034 = 500034;

    int CODE_500035 = 500035;

    int CODE_500036 = 500036;

    int CODE_500037 = 500037;

    int CODE_500038 = 500038;

    /**
     * 400116 to 400128 end the 400000 family, and 400128 is its largest value.
     */
    int CODE_400116 = 400116;

    int CODE_400117 = 400117;

    int CODE_400118 = 400118;

    int CODE_400119 = 400119;

    int CODE_400120 = 400120;

    int CODE_400121 = 400121;

    int CODE_400122 = 400122;

    int CODE_400123 = 400123;

    int CODE_400124 = 400124;

    int CODE_400125 = 400125;

    int CODE_400126 = 400126;

    int CODE_400127 = 400127;

    int CODE_400128 = 400128;

    int CODE_500000 = 500000;

    int CODE_500001 = 500001;

    int CODE_500002 = 500002;

    int CODE_500003 = 500003;

    int CODE_500004 = 500004;

    int CODE_500005 = 500005;

    int CODE_500006 = 500006;

    int CODE_500007 = 500007;

    int CODE_500008 = 500008;

    int CODE_500009 = 500009;

    int CODE_500010 = 500010;

    int CODE_500011 = 500011;

    int CODE_500012 = 500012;

    int CODE_100004 = 100004;

    /**
     * 600022 to 600042 come before 600001 to 600021 further down; together they cover 600001 to
     * 600042.
     */
    int CODE_600022 = 600022;

    int CODE_600023 = 600023;

    int CODE_600024 = 600024;

    int CODE_600025 = 600025;

    int CODE_600026 = 600026;

    int CODE_600027 = 600027;

    int CODE_600028 = 600028;

    int CODE_600029 = 600029;

    int CODE_600030 = 600030;

    int CODE_600031 = 600031;

    int CODE_600032 = 600032;

    int CODE_600033 = 600033;

    int CODE_600034 = 600034;

    int CODE_600035 = 600035;

    int CODE_600036 = 600036;

    int CODE_600037 = 600037;

    int CODE_600038 = 600038;

    int CODE_600039 = 600039;

    int CODE_600040 = 600040;

    int CODE_600041 = 600041;

    int CODE_600042 = 600042;

    /**
     * 610001 to 610005 are followed, after two other blocks, by 610006 to 610016, giving 610001 to
     * 610016 in all.
     */
    int CODE_610001 = 610001;

    int CODE_610002 = 610002;

    int CODE_610003 = 610003;

    int CODE_610004 = 610004;

    int CODE_610005 = 610005;

    /**
     * 500039 to 500043 finish the 500000 family and are placed between the 610000 and 600000
     * blocks.
     */
    int CODE_500039 = 500039;

    int CODE_500040 = 500040;
    int CODE_500041 = 500041;
    int CODE_500042 = 500042;
    int CODE_500043 = 500043;

    int CODE_600001 = 600001;

    int CODE_600002 = 600002;

    int CODE_600003 = 600003;

    int CODE_600004 = 600004;

    int CODE_600005 = 600005;

    int CODE_600006 = 600006;

    int CODE_600007 = 600007;

    int CODE_600008 = 600008;

    int CODE_600009 = 600009;

    int CODE_600010 = 600010;

    int CODE_600011 = 600011;

    int CODE_600012 = 600012;

    int CODE_600013 = 600013;

    int CODE_600014 = 600014;

    int CODE_600015 = 600015;

    int CODE_600016 = 600016;

    int CODE_600017 = 600017;

    int CODE_600018 = 600018;

    int CODE_600019 = 600019;

    int CODE_600020 = 600020;

    int CODE_600021 = 600021;

    int CODE_100006 = 100006;

    /**
     * 800006 to 800011 come before 800001 to 800005, which sit near the end; together they cover
     * 800001 to 800011.
     */
    int CODE_800006 = 800006;

    int CODE_800007 = 800007;

    int CODE_800008 = 800008;

    int CODE_800009 = 800009;

    int CODE_800010 = 800010;

    int CODE_800011 = 800011;

    /**
     * Only 900001 to 900003 are six-digit; the constants after them, 9004 to 9009 and 90010, have
     * four and five digits and so lie below 900000.
     */
    int CODE_900001 = 900001;

    int CODE_900002 = 900002;

    int CODE_900003 = 900003;

    int CODE_9004 = 9004;

    int CODE_9005 = 9005;

    int CODE_9006 = 9006;

    int CODE_9007 = 9007;

    int CODE_9008 = 9008;

    int CODE_9009 = 9009;

    /**
     * 90010 has five digits and is smaller than every six-digit constant here, including 100000.
     */
    int CODE_90010 = 90010;

    /**
     * 610006 to 610016 complete the family begun by 610001 to 610005, declared earlier.
     */
    int CODE_610006 = 610006;

    int CODE_610007 = 610007;

    int CODE_610008 = 610008;

    int CODE_610009 = 610009;

    int CODE_610010 = 610010;

    int CODE_610011 = 610011;

    int CODE_610012 = 610012;

    int CODE_610013 = 610013;

    int CODE_610014 = 610014;

    int CODE_610015 = 610015;

    int CODE_610016 = 610016;

    /**
     * 620001 and 620002 equal the literals MmsAction passes for PUSH_BURN_MSG and
     * PUSH_BURN_MSG_READ, but that code does not refer to these names.
     */
    int CODE_620001 = 620001;

    int CODE_620002 = 620002;

    int CODE_620003 = 620003;

    int CODE_620004 = 620004;

    /**
     * 700001 to 700006 form one unbroken block, the only constants with a leading 7.
     */
    int CODE_700001 = 700001;

    int CODE_700002 = 700002;

    int CODE_700003 = 700003;

    int CODE_700004 = 700004;

    int CODE_700005 = 700005;

    int CODE_700006 = 700006;

    /**
     * 800001 to 800005 complete the family begun by 800006 to 800011 above.
     */
    int CODE_800001 = 800001;

    int CODE_800002 = 800002;

    int CODE_800003 = 800003;

    int CODE_800004 = 800004;

    int CODE_800005 = 800005;

    /**
     * 100007 to 100022 finish the 100000 family, which holds every value from 100000 to 100022
     * except 100005.
     */
    int CODE_100007 = 100007;

    int CODE_100008 = 100008;

    int CODE_100009 = 100009;

    int CODE_100010 = 100010;

    int CODE_100011 = 100011;

    int CODE_100012 = 100012;

    int CODE_100013 = 100013;

    int CODE_100014 = 100014;

    int CODE_100015 = 100015;

    int CODE_100016 = 100016;

    int CODE_100017 = 100017;

    int CODE_100018 = 100018;

    int CODE_100019 = 100019;

    int CODE_100020 = 100020;

    int CODE_100021 = 100021;

    int CODE_100022 = 100022;

    /**
     * 200000 to 200002 are declared last although they are the lowest of the 200000 family.
     */
    int CODE_200000 = 200000;

    int CODE_200001 = 200001;

    int CODE_200002 = 200002;

}
