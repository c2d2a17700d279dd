/*
 * Passes the reader's raw value to the presenter and reposts itself after delay ms while updating
 * is set. It reads reader and dataSource without null checks, so GraphFragment starts it only when
 * both are set.
 */
package com.obtera.emfcamera.ui.fragment;

class GraphUpdater implements Runnable {
    final int delay;
    final GraphFragment fragment;

    GraphUpdater(GraphFragment fragment, int delay) {
        this.fragment = fragment;
        this.delay = delay;
    }

    @Override
    public void run() {
        Object values = fragment.reader.getValue();
        fragment.dataSource.update(values);
        if (fragment.updating) {
            fragment.handler.postDelayed(this, delay);
        }
    }
}
