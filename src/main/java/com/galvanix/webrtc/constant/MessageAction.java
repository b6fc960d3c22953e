/*
 * Defines the action codes for messages exchanged between server and client, as decimal strings
 * grouped by their hundreds digit. Each code is a String rather than a number, so comparing with
 * equals matches only the exact text; a padded or numerically converted value such as "0900" will
 * not equal ACTION_900.
 */
package com.galvanix.webrtc.constant;

public interface MessageAction {

    /**
     * 服务器与客户端通信消息
     */
    String ACTION_0                 = "0";
    /**
     * The single-digit group skips 1; only 0, 2, 3 and 4 are defined.
     */
    String ACTION_2                 = "2";
    String ACTION_3                 = "3";
    String ACTION_4                 = "4";

    /**
     * 1xx消息指令为普通消息传送操作指令
     */

    String ACTION_100               = "100";
    String ACTION_101               = "101";
    String ACTION_102               = "102";
    String ACTION_103               = "103";
    String ACTION_104               = "104";
    String ACTION_105               = "105";
    String ACTION_106               = "106";
    String ACTION_107               = "107";
    String ACTION_108               = "108";
    String ACTION_109               = "109";

    /**
     * The 2xx group defines 200 and 202 to 204, with no 201.
     */
    String ACTION_200               = "200";

    String ACTION_202               = "202";
    String ACTION_203               = "203";
    String ACTION_204               = "204";

    /**
     * 3xx is the largest group and runs without gaps from 300 to 321.
     */
    String ACTION_300               = "300";
    String ACTION_301               = "301";
    String ACTION_302               = "302";
    String ACTION_303               = "303";
    String ACTION_304               = "304";
    String ACTION_305               = "305";
    String ACTION_306               = "306";
    String ACTION_307               = "307";
    String ACTION_308               = "308";
    String ACTION_309               = "309";
    String ACTION_310               = "310";

    String ACTION_311               = "311";

    String ACTION_312               = "312";

    String ACTION_313               = "313";

    String ACTION_314               = "314";

    String ACTION_315               = "315";

    String ACTION_316               = "316";

    String ACTION_317               = "317";

    String ACTION_318               = "318";

    String ACTION_319               = "319";

    String ACTION_320               = "320";

    String ACTION_321               = "321";


    /**
     * The 4xx group runs without gaps from 400 to 406.
     */
    String ACTION_400               = "400";
    String ACTION_401               = "401";
    String ACTION_402               = "402";
    String ACTION_403               = "403";
    String ACTION_404               = "404";
    String ACTION_405               = "405";
    String ACTION_406               = "406";


    /**
     * The 5xx group runs without gaps from 500 to 504.
     */
    String ACTION_500               = "500";
    String ACTION_501               = "501";
    String ACTION_502               = "502";
    String ACTION_503               = "503";
    String ACTION_504               = "504";


    /**
     * The 6xx group defines only 600, 603 and 604.
     */
    String ACTION_600               = "600";
    String ACTION_603               = "603";

    String ACTION_604               = "604";


    /**
     * 900 is the code that Action900MessageHandler handles as an incoming call from a friend; the
     * codes from 900 to 909 have no gaps.
     */
    String ACTION_900               = "900";
    String ACTION_901               = "901";
    String ACTION_902               = "902";
    String ACTION_903               = "903";
    String ACTION_904               = "904";
    String ACTION_905               = "905";

    String ACTION_906               = "906";

    String ACTION_907               = "907";
    String ACTION_908               = "908";

    String ACTION_909               = "909";


    /**
     * 928 and 929 stand apart from the 90x block, with nothing defined from 910 to 927.
     */
    String ACTION_928               = "928";

    String ACTION_929               = "929";


    /**
     * 998 and 999 are the highest codes defined.
     */
    String ACTION_998               = "998";
    String ACTION_999               = "999";


}
