package com.valletro.aphrodite.common;

/**
 * Addresses and keys of the services the app uses. The web pages and the file upload are served
 * from webHost, a setting that points at this machine.
 */
public final class AppConfig {
    /** The app's web host: a setting, by default this machine. */
    public static String webHost = "http://127.0.0.1:18089";
    /** Where log files are uploaded; the reply is the address of the stored file. */
    public static String uploadUrl = webHost + "/upload";
    /** The customer-service answer page of a user id, for users without the in-app chat. */
    public static String answerUrlTemplate = webHost + "/answer?uid=%d";
    /**
     * These addresses are built from webHost when the class loads. Assigning webHost later does
     * not change them or the ones above.
     */
    public static String userAgreementUrl = webHost + "/agreement";
    public static String privacyPolicyUrl = webHost + "/privacy";
    /**
     * This has the same value as privacyPolicyUrl, but it is final, so reassigning
     * privacyPolicyUrl does not change it.
     */
    public static final String PRIVACY_POLICY_URL = webHost + "/privacy";
    public static final String RECRUIT_PAGE_URL = webHost + "/recruit";
    public static final String CASH_INTRODUCE_URL = webHost + "/cash";
    public static String rankContributionUrl = "";
    public static String rankCharmUrl = "";

    /**
     * The class only holds settings and is never instantiated.
     */
    private AppConfig() {
    }

    /** The QiYu customer-service app keys, licence keys that the build supplies. */
    public static final class CustomService {
        public static final String TEST_APP_KEY = "YOUR_QIYU_TEST_APP_KEY";
        public static final String RELEASE_APP_KEY = "YOUR_QIYU_RELEASE_APP_KEY";

        private CustomService() {
        }
    }
}
