package com.valletro.aphrodite.common.rpc;

/**
 * Server command strings, by area.
 */
public final class RPCCommand {
    /**
     * Holds only constants; never made.
     */
    private RPCCommand() {
    }

    public static final class Login {
        /** Account.RefreshH5TokenReq → RefreshH5TokenRsp: a new token for the H5 pages. */
        public static final String REFRESH_H5_TOKEN = "aphrodite.account.refreshh5token";

        private Login() {
        }
    }
}
