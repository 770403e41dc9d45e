/*
 * Part of the server stand-in: the system area, which records the log messages clients report
 * (aphrodite.system.recordlog) and counts activations (aphrodite.system.activation).
 */
package server;

import com.aphrodite.model.pb.System;

import java.util.ArrayList;
import java.util.List;

public final class Systems {
    private final List<System.RecordLogReq> recordLogs = new ArrayList<>();
    private int activations;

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
    }

    public synchronized List<System.RecordLogReq> recordLogs() {
        return new ArrayList<>(recordLogs);
    }

    public synchronized int activations() {
        return activations;
    }
}
