package com.bravano.vvportal.launch;

import android.content.Intent;

import com.bravano.vvportal.util2.BroadcastHelper;

// Sends a local broadcast of the action carrying a count, from a worker thread.
final class ActionTask implements Runnable {
    final String action;
    final int count;

    ActionTask(String action, int count) {
        this.action = action;
        this.count = count;
    }

    @Override
    public void run() {
        Intent intent = new Intent(action);
        intent.putExtra("count", count);
        BroadcastHelper.sendBroadcast(intent);
    }
}
