/*
 * Part of the server stand-in: the system area, which records the log messages clients report
 * (aphrodite.system.recordlog) and counts activations (aphrodite.system.activation).
 * It also keeps the home-page config (which voice-match pages the first tab has and which one is
 * active) that aphrodite.system.gethomepageconfig answers.
 */
package server;

import com.aphrodite.model.pb.System;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Systems {
    private final List<System.RecordLogReq> recordLogs = new ArrayList<>();
    private int activations;
    private final List<System.HomePageConfig> homePageConfig = new ArrayList<>();

    Systems(Server server) {
        server.on("aphrodite.system.recordlog", (uid, bytes) -> {
            System.RecordLogReq req = System.RecordLogReq.parseFrom(bytes);
            synchronized (this) {
                recordLogs.add(req);
            }
            return new byte[0];
        });
        server.on("aphrodite.system.activation", (uid, bytes) -> {
            System.ActivationReq.parseFrom(bytes);
            synchronized (this) {
                activations++;
            }
            return new byte[0];
        });
        server.on("aphrodite.system.gethomepageconfig", (uid, bytes) -> {
            System.GetHomePageConfigReq.parseFrom(bytes);
            synchronized (this) {
                return System.GetHomePageConfigRsp.newBuilder().addAllHomePageConfig(homePageConfig).build().toByteArray();
            }
        });
    }

    /** Replaces the home-page config, in the order the tab shows its pages. */
    public synchronized void setHomePageConfig(Collection<System.HomePageConfig> config) {
        homePageConfig.clear();
        homePageConfig.addAll(config);
    }

    public synchronized List<System.RecordLogReq> recordLogs() {
        return new ArrayList<>(recordLogs);
    }

    public synchronized int activations() {
        return activations;
    }
}
