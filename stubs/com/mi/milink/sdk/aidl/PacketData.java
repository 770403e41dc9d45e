/*
 * Stand-in for the MiLink SDK's packet: a command name and its protobuf bytes. busiCode is the
 * server's error code for the packet, 0 when it was handled; mnsCode the transport's, 0 when the
 * packet went through.
 */
package com.mi.milink.sdk.aidl;

public class PacketData {
    private String command;
    private byte[] data;
    private int busiCode;
    private String busiErrMsg;
    private int mnsCode;
    private String mnsErrorMsg;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getBusiCode() {
        return busiCode;
    }

    public void setBusiCode(int busiCode) {
        this.busiCode = busiCode;
    }

    public String getBusiErrMsg() {
        return busiErrMsg;
    }

    public void setBusiErrMsg(String busiErrMsg) {
        this.busiErrMsg = busiErrMsg;
    }

    public int getMnsCode() {
        return mnsCode;
    }

    public void setMnsCode(int mnsCode) {
        this.mnsCode = mnsCode;
    }

    public String getMnsErrorMsg() {
        return mnsErrorMsg;
    }

    public void setMnsErrorMsg(String mnsErrorMsg) {
        this.mnsErrorMsg = mnsErrorMsg;
    }
}
