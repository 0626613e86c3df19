/*
 * A Runnable that renames its thread while it works: run sets the task's name, calls execute and
 * then onFinish, and restores the thread's previous name last. run is final, so subclasses change
 * behaviour only through execute and onFinish.
 */
package com.bririrex.app.sdk.utils;

/**
 * A task with a thread name. Subclasses put their work in execute(); onFinish() runs after it,
 * even when execute() throws. startTask() runs the task on a new thread with that name; an
 * executor may also run it, and the executor's thread carries the name while it does.
 */
public abstract class NamedTask implements Runnable {

    private final String name;

    public NamedTask(String name) {
        this.name = name;
    }

    /** The work of the task, run off the caller's thread. */
    public abstract void execute();

    /** Called after execute(). Subclasses that override it call super.onFinish(). */
    protected void onFinish() {
    }

    /** Runs the task on a new thread named after it. */
    public void startTask() {
        new Thread(this, name).start();
    }

    @Override
    public final void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(name);
        try {
            execute();
        } finally {
            // The finally blocks are nested so the old name is restored even when onFinish throws;
            // otherwise a pooled thread would keep this task's name.
            try {
                onFinish();
            } finally {
                thread.setName(oldName);
            }
        }
    }
}
