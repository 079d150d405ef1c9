/*
 * Runs a looper on its own daemon thread that stops on message 15 and forwards any other message,
 * with the same what, args and object, to the owner handler. The handler is made inside run under
 * the thread's lock, and sendMessage waits on that lock until it exists.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.norvavio.moffice.writer.view.TextEditor;

/**
 * The writer's background thread. It takes messages for work off the UI thread; message 15 stops
 * it. Message 0 asks the editor's owner (the writer's handler) to refresh the layout.
 */
public final class RenderThread extends Thread {
    private final TextEditor editor;
    private final Handler owner;
    private Handler handler;
    private volatile boolean running;

    public RenderThread(TextEditor editor, Handler owner) {
        super("WriterRender");
        this.editor = editor;
        this.owner = owner;
        setDaemon(true);
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 15) {
                        running = false;
                        Looper.myLooper().quit();
                    } else if (owner != null) {
                        // A fresh Message is obtained because the looper recycles msg once
                        // handleMessage returns.
                        owner.sendMessage(Message.obtain(owner, msg.what, msg.arg1, msg.arg2, msg.obj));
                    }
                }
            };
            running = true;
            // Wakes any sendMessage caller waiting for the handler.
            notifyAll();
        }
        Looper.loop();
        running = false;
    }

    public synchronized void sendMessage(Message msg) {
        // Waits in 100 ms steps for run to make the handler; if the thread is not alive or the
        // wait is interrupted, the message is dropped.
        while (handler == null && isAlive()) {
            try {
                wait(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void dispose() {
        if (handler != null) {
            handler.getLooper().quit();
        }
        running = false;
    }
}
