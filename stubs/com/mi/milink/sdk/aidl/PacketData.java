/*
 * Stand-in for the MiLink SDK's packet: a command name and its protobuf bytes. busiCode is the
 * server's error code for the packet, 0 when it was handled.
 */
package com.mi.milink.sdk.aidl;

public class PacketData {
    private String command;
    private byte[] data;
    private int busiCode;
    private String busiErrMsg;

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
}
