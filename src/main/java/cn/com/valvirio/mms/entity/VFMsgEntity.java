/*
 * Holds one sender number, arrays of other-side numbers and message ids, and a delete time and
 * type kept as plain strings. None of these values is checked or converted.
 */
package cn.com.valvirio.mms.entity;

import java.util.Arrays;

public class VFMsgEntity {


    /**
     * srcSideNumber : 用户手机号
     * otherSideNumber : 对象手机号
     * vDeleteTime : 阅后即焚时间
     * msgIdList : 消息编号
     * type : 消息类型
     */

    private String srcSideNumber;
    private String[] otherSideNumber;
    private String vDeleteTime;
    private String[] msgIdList;
    private String type;

    public String getSrcSideNumber() {
        return srcSideNumber;
    }

    public void setSrcSideNumber(String srcSideNumber) {
        this.srcSideNumber = srcSideNumber;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's writes to it change this object.
     */
    public String[] getOtherSideNumber() {
        return otherSideNumber;
    }

    public void setOtherSideNumber(String[] otherSideNumber) {
        this.otherSideNumber = otherSideNumber;
    }

    public String getvDeleteTime() {
        return vDeleteTime;
    }

    public void setvDeleteTime(String vDeleteTime) {
        this.vDeleteTime = vDeleteTime;
    }

    public String[] getMsgIdList() {
        return msgIdList;
    }

    /**
     * The caller's array is kept as passed, so later changes to it show through getMsgIdList and
     * toString.
     */
    public void setMsgIdList(String[] msgIdList) {
        this.msgIdList = msgIdList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Arrays.toString prints the array contents, such as [a, b], and prints null for an unset
     * array, where plain concatenation would show only an identity hash.
     */
    @Override
    public String toString() {
        return "VFMsgEntity{" +
                "srcSideNumber='" + srcSideNumber + '\'' +
                ", otherSideNumber=" + Arrays.toString(otherSideNumber) +
                ", vDeleteTime='" + vDeleteTime + '\'' +
                ", msgIdList=" + Arrays.toString(msgIdList) +
                ", type='" + type + '\'' +
                '}';
    }
}
