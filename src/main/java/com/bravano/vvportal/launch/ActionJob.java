package com.bravano.vvportal.launch;

// Sends a local broadcast of the action from a worker thread.
final class ActionJob implements Runnable {
    final String action;

    ActionJob(String action) {
        this.action = action;
    }

    @Override
    public void run() {
        BroadcastSender.sendAction(action);
    }
}
