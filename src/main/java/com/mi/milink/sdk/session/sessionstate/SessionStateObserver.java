/*
 * Runs a background poller, started by the constructor, that compares the state given to
 * setSessionState with the value it saw on its previous pass, and reports BLOCKING to the listener
 * when both are 1.
 */
package com.mi.milink.sdk.session.sessionstate;

/**
 * 每10秒检测一次会话状态，若状态停留在1未变化则通知阻塞事件
 */
public class SessionStateObserver {

    private ObserverListener mObserver;

    /**
     * Starts at 0, so the first pass never reports blocking, even if the state is already 1.
     */
    private int mLastSessionState;

    private int mSessionState;

    public interface ObserverListener {
        public void onEvent(ObserverEvent event);
    }

    public enum ObserverEvent {
        BLOCKING, UNKNOWN;
    }

    public synchronized void setSessionState(int state) {
        mSessionState = state;
    }

    public SessionStateObserver(ObserverListener listener) {
        mObserver = listener;

        new Thread() {
            public void run() {

                super.run();
                while (true) {
                    try {
                        boolean blocking = false;
                        synchronized (SessionStateObserver.class) {
                            // Example: a state of 1 on one pass and still 1 ten seconds later
                            // reports blocking; any other value in between resets it.
                            blocking = (mSessionState == mLastSessionState) && mSessionState == 1;
                            mLastSessionState = mSessionState;
                        }

                        if (blocking) {
                            blocking = false;
                            if (mObserver != null) {
                                mObserver.onEvent(ObserverEvent.BLOCKING);
                            }
                        }

                        sleep(10 * 1000);

                    } catch (InterruptedException e) {
                        // An interrupt only cuts the sleep short, and the loop keeps polling.
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}
